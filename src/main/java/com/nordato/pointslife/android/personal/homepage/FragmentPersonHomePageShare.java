/*
 * Shows a user's shared posts on the profile page by reusing the base weibo list with a
 * user-specific adapter. createAdapter builds that adapter from the profile activity's user id.
 * initListener hooks the adapter's HTTP results so they show or hide the empty placeholder and
 * stop the refresh and the wait dialog. Every onResume reloads remote data. Releasing the list
 * after pulling it past its top calls animatorShow(true) on the profile activity.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.AnimatorCompatLayout;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterUserWeiboList;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.fragment.FragmentWeibo;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class FragmentPersonHomePageShare
        extends FragmentWeibo {

    private AdapterUserWeiboList                 adapterWeibo;
    private SmallDialog                          smallDialog;
    private PullToRefreshListView                pull_refresh_list;
    protected ListView                           listView;
    protected boolean                            isFirstLoad             = true;
    private AnimatorCompatLayout                 ac_compat_ani;
    private boolean                              fullscreen              = false;
    private ActivityUserInfo_2   context;

    public interface HideTitleCallBack {
        public void hideTitle(boolean isHidden);
    }

    public void initIntentData() {

    }

    @Override
    public void initReceiver() {

    }

    @Override
    public void initView() {
        super.initView();
        loadingView = (LoadingView) findViewById(R.id.lv_weibolist);
        ac_compat_ani = (AnimatorCompatLayout) findViewById(R.id.ac_compat_ani);
        pull_refresh_list =
                (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        listView = pull_refresh_list.getRefreshableView();

        // The profile activity listens to this layout's animations, so initContext must have run
        // before initView.
        ac_compat_ani.setOnAnimatorListener(context);
        pull_refresh_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger release is checked, and a negative scrollY means the list was
                // pulled down beyond its top. Returning false leaves the event to the
                // pull-to-refresh handling.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (!fullscreen && pull_refresh_list.getScrollY() < 0) {
                        context.animatorShow(true);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        smallDialog =
                new SmallDialog(getActivity(), getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        // adapterWeibo is assigned in createAdapter, which has to have run before this point.
        adapterWeibo.setHttpListener(new ApiHttpClient.HttpResponseListener() {

            public void onSuccess(Object data) {
                smallDialog.dismiss();
                // A null result hides the placeholder only if rows are already listed; any
                // non-null result hides it.
                if (data == null) {
                    if (adapterWeibo.getList() != null && adapterWeibo
                            .getList().size() > 0) {
                        getDefaultView().setVisibility(View.GONE);
                    } else {
                        getDefaultView().setVisibility(View.VISIBLE);
                    }
                } else {
                    getDefaultView().setVisibility(View.GONE);
                }
                pull_refresh_list.onRefreshComplete();
            }

            // Failures leave the placeholder as it was.
            public void onError(Object data) {
                smallDialog.dismiss();
                pull_refresh_list.onRefreshComplete();
            }
        });
    }

    @Override
    public AdapterSociaxList createAdapter() {
        // Replaces the inherited list with a fresh ListData each time an adapter is created.
        list = new ListData<>();
        adapterWeibo =
                new AdapterUserWeiboList(this, list, context.users.getUid());
        return adapterWeibo;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, not just the first time.
        loadRemoteData();
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_recommend_all;
    }

    @Override
    protected boolean getFirstLoad() {
        return isFirstLoad;
    }

    @Override
    public View getDefaultView() {
        return findViewById(R.id.default_share_bg);
    }

    @Override
    protected void onFinishLoad(boolean isSuccess) {
        // A failed load keeps isFirstLoad true, so getFirstLoad keeps reporting a first load until
        // one succeeds.
        isFirstLoad = !isSuccess;
    }

    public void initContext(ActivityUserInfo_2 context) {
        this.context = context;
    }
}
