/*
 * Shows the signed-in user's posts by placing FragmentMyWeibo in ActivityFragmentContent. The
 * nested fragment builds on FragmentWeibo but uses its own layout and reads no intent extras. It
 * builds an AdapterUserWeiboList over a fresh list for the uid from Quareto.getMy(). Tapping a
 * ModelWeibo row opens ActivityWeiboDetail with its id, and the empty-state view is hidden or
 * shown from the flag passed to onFinishLoad.
 */
package com.nordato.pointslife.t4.android.weibo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterUserWeiboList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.fragment.FragmentWeibo;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 我的分享：我发布的分享（与个人主页的分享页同一个列表 {@link AdapterUserWeiboList}，Weibo/user_timeline），
 * 从"我的"页打开，没有参数。点一条打开分享详情。
 */
public class ActivityMyWeibo extends ActivityFragmentContent {
    private static final String TAG = ActivityMyWeibo.class.getSimpleName();

    @Override
    protected Fragment createFragment() {
        return new FragmentMyWeibo();
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.social2_my_weibo);
    }

    /**
     * 当前登录用户的分享列表，没有分享时显示提示。
     */
    public static class FragmentMyWeibo extends FragmentWeibo {

        @Override
        public int setLayoutId() {
            return R.layout.fragment_my_weibo;
        }

        @Override
        public void initIntentData() {
        }

        @Override
        public AdapterSociaxList createAdapter() {
            // The new list is also stored in the inherited list field, so the fragment and the
            // adapter share one ListData.
            list = new ListData<SociaxItem>();
            return new AdapterUserWeiboList(this, list, Quareto.getMy().getUid());
        }

        @Override
        public void initListener() {
            super.initListener();
            // Set after super.initListener, so it replaces any item click listener the base class
            // put on the same list.
            pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Object item = parent.getItemAtPosition(position);
                    // Rows holding anything other than a ModelWeibo are ignored.
                    if (item instanceof ModelWeibo) {
                        Intent intent = new Intent(getActivity(), ActivityWeiboDetail.class);
                        intent.putExtra("weibo_id", ((ModelWeibo) item).getWeiboId());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        protected void onFinishLoad(boolean finish) {
            super.onFinishLoad(finish);
            View defaultView = getDefaultView();
            if (defaultView != null) {
                // finish true hides the empty hint and false shows it; the null check covers a
                // layout without default_share_bg.
                defaultView.setVisibility(finish ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public View getDefaultView() {
            return findViewById(R.id.default_share_bg);
        }
    }
}
