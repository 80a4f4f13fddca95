/*
 * Lists locally saved drafts through AdapterDraftWeiboList, which does all the loading. onResume
 * calls loadInitData each time the page shows, pull-down calls doRefreshHeader and pull-up calls
 * doRefreshFooter. The fragment's own work is sending a tapped draft, by its type, to the screen
 * that edits that kind of draft.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
import com.nordato.pointslife.android.share.ui.CreateHotelWBActivity;
import com.nordato.pointslife.t4.adapter.AdapterDraftWeiboList;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelDraft;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * 草稿箱（ActivityMyDraft）：本机保存的草稿（Quareto.getWeiboDraftSQL()），新的在前，每页 20 条，
 * 由 {@link AdapterDraftWeiboList} 显示。每次显示时重新读取，下拉重新读取，上拉读取更早的草稿。
 * 点分享草稿回到发分享页继续编辑，点服务草稿回到发布服务页继续编辑。
 */
public class FragmentMyDraft extends FragmentSociax {
    private static final String TAG = FragmentMyDraft.class.getSimpleName();

    /** 草稿类型：分享 */
    private static final int DRAFT_SHARE = 1;
    /** 草稿类型：服务 */
    private static final int DRAFT_SERVICE = 2;
    /** 发分享页的草稿类型（CreateHotelWBActivity 的 type） */
    private static final int SHARE_DRAFT_TYPE = 179;

    private PullToRefreshListView pullRefreshListView;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_my_draft;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public void initView() {
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Stores the wrapped inner ListView in the base class's listView field.
        listView = pullRefreshListView.getRefreshableView();
        list = new ListData<SociaxItem>();
        // The adapter is tied to the logged-in user's uid, read once when the view is built.
        adapter = new AdapterDraftWeiboList(this, list, Quareto.getMy().getUid());
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullRefreshListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.doRefreshHeader();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.doRefreshFooter();
            }
        });
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 草稿行带有 tag_object（空列表的提示行没有）
                Object item = view.getTag(R.id.tag_object);
                // Going by the row tag means the position never has to be mapped back to a draft.
                // Any row without a ModelDraft tag is ignored.
                if (item instanceof ModelDraft) {
                    openDraft((ModelDraft) item);
                }
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // 编辑或发送草稿回来后草稿可能已改变，每次显示都重新读取
        adapter.loadInitData();
    }

    /**
     * 回到草稿对应的编辑页。认证草稿（类型 3）没有可以继续编辑的页面，点了不响应。
     */
    private void openDraft(ModelDraft draft) {
        // Type 1 goes to the share editor with type 179 and the whole draft. Type 2 goes to the
        // service editor with the draft's content JSON and its id.
        if (draft.getType() == DRAFT_SHARE) {
            // 发分享页按 draft 恢复正文、图片、视频和酒店评分
            Intent intent = new Intent(getActivity(), CreateHotelWBActivity.class);
            intent.putExtra("type", SHARE_DRAFT_TYPE);
            intent.putExtra("draft", draft);
            startActivity(intent);
        } else if (draft.getType() == DRAFT_SERVICE) {
            Intent intent = new Intent(getActivity(), CreateServiceActivity.class);
            intent.putExtra("serviceJson", draft.getContent());
            // The id goes out as text under serviceDraftId, so the service editor receives a
            // String, not an int.
            intent.putExtra("serviceDraftId", String.valueOf(draft.getId()));
            startActivity(intent);
        }
    }

    @Override
    public PullToRefreshListView getPullRefreshView() {
        return pullRefreshListView;
    }
}
