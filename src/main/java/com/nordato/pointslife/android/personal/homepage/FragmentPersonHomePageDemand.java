/*
 * Shows one user's demand list in a pull-to-refresh list, twenty items per page. initContext
 * supplies the profile activity whose user id goes into each request. initView wires the pull
 * gestures and sends the first request, and initData attaches the adapter. getDemandList posts the
 * page number to the DemandExt/demandList endpoint and parses the reply with Gson. It replaces the
 * rows on page 1 or appends them on later pages, then hands the whole list to the adapter and
 * toggles the empty placeholder. pageIndex is shared by the gestures and the callbacks, and it is
 * rolled back when a later page cannot be loaded.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.Bean.DemandRSBean;
import com.nordato.pointslife.android.homepage.adapter.DemandListFragmentAdapter;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FragmentPersonHomePageDemand extends FragmentSociax {

    private PullToRefreshListView                pull_refresh_list;
    private ListView                             listView;
    private ArrayList<DemandBean>                list                    = new ArrayList<>();
    private DemandListFragmentAdapter            adapterdemand;
    private int                                  firstVisibleItem        = 0;
    /**
     * Page number of the current request, starting at 1. Pull-down resets it, pull-up advances it,
     * and a failed later page steps it back, so it never drops below 1.
     */
    private int                                  pageIndex               = 1;
    /**
     * Profile activity set by initContext; its users field gives the id sent as user_id.
     */
    private ActivityUserInfo_2                   context;
    /**
     * Empty-state placeholder, shown from initView until a reply fills the list.
     */
    private LinearLayout                         default_share_bg;
    public                 void initIntentData() {

    }

    @Override
    public void initView() {

        default_share_bg = (LinearLayout) findViewById(R.id.default_share_bg);
        pull_refresh_list =
                (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        default_share_bg.setVisibility(View.VISIBLE);
        listView = pull_refresh_list.getRefreshableView();

        pull_refresh_list.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-down starts again from page 1. The list is emptied when that page
                        // answers, so the first page is not appended after old rows.
                        pageIndex = 1;
                        getDemandList();
                    }

                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Pull-up asks for the next page. The counter advances before the request
                        // and is stepped back if the request cannot be made or fails.
                        pageIndex++;
                        getDemandList();
                    }
                });

        // Loads page 1 as soon as the views exist, so initContext must already have been called.
        getDemandList();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        adapterdemand = new DemandListFragmentAdapter(getActivity());
        // The adapter gets data only through setListData in the response handler, so the list
        // stays empty until then.
        pull_refresh_list.setAdapter(adapterdemand);
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_person_demand;
    }

    /**
     * Requests the page held in pageIndex. When offline it shows a toast, steps a later page back
     * (page 3 becomes 2) and ends the refresh. When online it builds the form parameters and posts
     * them.
     */
    public     void getDemandList() {
        if (!NetworkUtils.isNetwork(getActivity())) {
            ToastUtils.showToast(R.string.network_unavailable);
            if (pageIndex > 1) {
                pageIndex--;
            }
            // Ends the pull animation even though no request was sent, so the spinner does not
            // keep running.
            pull_refresh_list.onRefreshComplete();
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("page", pageIndex + "");
            // Page size 20 and type 2 are fixed for this list.
            params.put("count", String.valueOf(20));
            params.put("type", String.valueOf(2));
            params.put("user_id", String.valueOf(context.users.getUid()));

            OkHttpHelper.getInstance().postHttps("DemandExt", "demandList", null, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Same rollback as the offline path, so the next pull-up asks for this page
                    // again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    pull_refresh_list.onRefreshComplete();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Runs first so the spinner stops whatever the body holds; an empty body then
                    // changes nothing.
                    pull_refresh_list.onRefreshComplete();

                    if (!StringUtil.isEmpty(response)) {
                        Gson gson = new Gson();
                        DemandRSBean demandEntity = gson.fromJson(response, DemandRSBean.class);
                        int j, listsize;

                        // Status 1 counts as success. A null data list counts as zero items, and
                        // zero items leaves both list and adapter untouched, except on page 1.
                        if (demandEntity.getStatus() == 1) {
                            if (demandEntity.getData() == null) {
                                listsize = 0;
                            } else {
                                listsize = demandEntity.getData().size();
                            }

                            // Example: page 1 with no items clears the list and shows the
                            // placeholder, while page 2 with no items skips this block and keeps
                            // the rows already shown.
                            if (listsize != 0 || pageIndex == 1) {
                                if (pageIndex == 1) {
                                    list.clear();
                                }
                                for (j = 0; j < listsize; j++) {
                                    list.add(demandEntity.getData().get(j));
                                }

                                // Posted to a Handler on the current thread, so the update runs
                                // after this callback returns; the whole list, not only the new
                                // page, is passed each time.
                                new Handler().post(new Runnable() {
                                    public void run() {
                                        if (list.size() == 0) {

                                            if (default_share_bg.getVisibility() != View.VISIBLE) {
                                                default_share_bg.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            default_share_bg.setVisibility(View.GONE);
                                        }
                                        adapterdemand.setListData(list);
                                    }
                                });
                            }
                        } else {
                            // A non-success status only shows a toast and keeps the rows already
                            // listed.
                            ToastUtils.showToastBottom(R.string.list_refresh_no_data);
                        }
                    }
                }
            });
        }
    }
    public void initContext(ActivityUserInfo_2 context) {
        this.context = context;
    }
}
