/*
 * Shows a list of demands loaded page by page from the DemandExt/demandList endpoint, with
 * pull-down to reload and pull-up to fetch more. onCreate builds the views, the wait dialog and
 * the adapter in that order, then shows the dialog and loads the first page. Pull-up uses
 * demand_id as a cursor, taken from the last row received. Tapping a row opens
 * DemandDetailsActivity. Delete removes a demand on the server, and both a successful delete and a
 * RESULT_OK from a child activity trigger a full reload, while a static instance field exposes the
 * live activity to other classes.
 */
package com.nordato.pointslife.android.demand.manager;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.AdapterDemandList;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.entity.DemandDeleteEntity;
import com.nordato.pointslife.entity.TouristDemandEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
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

/**
 * 需求列表
 */

public class DemandListActivity extends QuaretoAbscractActivity {

    private ImageButton demand_list_left;
    private PullToRefreshListView pull_refresh_list;
    /**
     * Rows passed to adapterdemand at creation; getDemandList clears and appends to this same
     * object rather than assigning a new one, then calls notifyDataSetChanged.
     */
    private ArrayList<TouristDemandEntity.DataBean> list = new ArrayList<>();
    private ListView listView;
    private AdapterDemandList adapterdemand;
    private LinearLayout default_share_bg;
    private SmallDialog smallDialog;
    /**
     * Paging cursor holding the demand_id of the last row received, sent as max_id on pull-up; it
     * keeps its previous value when a page comes back empty.
     */
    private String demand_id;
    /**
     * Set to the most recently created activity in onCreate and cleared when that activity is
     * destroyed. getInstance returns null before that.
     */
    private static DemandListActivity instance;

    public static DemandListActivity getInstance(){
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);

        // Set before initData because initData passes instance to the adapter; moving this line
        // after initData would give the adapter null.
        instance = this;
        initView();
        initData();
        initLinsnter();
        // The dialog stays up until the first getDemandList call dismisses it, either in its
        // no-network branch or in a response or error callback.
        smallDialog.show();
        getDemandList(true);


    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_demand_list;
    }

    public void initView() {
        demand_list_left = (ImageButton) findViewById(R.id.demand_list_left);
        default_share_bg = (LinearLayout) findViewById(R.id.default_share_bg);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        default_share_bg.setVisibility(View.VISIBLE);
        listView = pull_refresh_list.getRefreshableView();
        listView.setDivider(new ColorDrawable(0xFFDDDDDD));  //设置分割线颜色
        listView.setDividerHeight(1); //设置分割线高度

        // OnRefreshListener2 separates the two gestures: pulling down reloads from the first page,
        // and pulling up fetches the page after demand_id.
        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDemandList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getDemandList(false);
            }
        });
    }

    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        adapterdemand = new AdapterDemandList(this, list,true,instance);
        pull_refresh_list.setAdapter(adapterdemand);

    }

    public void initLinsnter() {

        demand_list_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemandListActivity.this.finish();
            }
        });

        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DemandListActivity.this, DemandDetailsActivity.class);
                // PullToRefreshListView places its loading header at position 0 of the inner
                // ListView, so row n of list arrives as position n+1; tapping the first demand
                // gives position 1 and reads list.get(0).
                intent.putExtra("demand_id", list.get(position - 1).getDemand_id());
                intent.putExtra("type", DemandDetailsActivity.DEMAND_DETAIL_SELF);
                startActivity(intent);
            }
        });
    }

    /**
     * Loads one page of up to 20 demands. With isRefresh true it starts from max_id 0 and replaces
     * list; with false it sends the demand_id cursor and appends. Every path dismisses the wait
     * dialog and ends the refresh animation.
     */
    public void getDemandList(final boolean isRefresh) {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            // Posted to the current thread's looper, so the dialog and the refresh state are reset
            // only after this call and its caller have returned.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (smallDialog.isShowing()) {
                        smallDialog.dismiss();
                    }
                    pull_refresh_list.onRefreshComplete();
                }
            });

            return;
        }

        // A first-page request sends max_id "0", count "20" and type "2"; a pull-up after a page
        // whose last row has demand_id "57" sends max_id "57" instead.
        Map<String, String> params = new HashMap<String, String>();
        if (isRefresh)
            params.put("max_id", "0");
        else
            params.put("max_id", demand_id);
        params.put("count", "20" + "");
        params.put("type", 2 + "");
        OkHttpHelper.getInstance().postHttps("DemandExt","demandList",
                null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        pull_refresh_list.onRefreshComplete();
                    }
                });
                smallDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                pull_refresh_list.onRefreshComplete();
                smallDialog.dismiss();
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    TouristDemandEntity demandEntity = gson.fromJson(response, TouristDemandEntity.class);
                    // Only status 1 changes the list; any other status leaves the rows as they
                    // were and just shows the no-data toast for the gesture used.
                    if (demandEntity.getStatus() == 1) {
                        int size = demandEntity.getData() == null ? 0 : demandEntity.getData().size();

                        // Cleared only after a successful status, so a failed refresh keeps the
                        // old rows on screen.
                        if (isRefresh) {
                            list.clear();
                        }
                        if (size != 0) {
                            for (int i = 0; i < size; i++) {
                                list.add(demandEntity.getData().get(i));
                            }
                            // The cursor advances to the last row of this page: with 20 rows
                            // returned, the 20th row's demand_id becomes the next max_id.
                            demand_id = demandEntity.getData().get(size - 1).getDemand_id() ;
                        }
                        // The empty view is shown whenever list has no rows, after a refresh or an
                        // append, and hidden otherwise; it is visible from initView until the
                        // first non-empty result.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {

                                if (list.size() == 0) {
                                    if(default_share_bg.getVisibility() != View.VISIBLE) {
                                        default_share_bg.setVisibility(View.VISIBLE);
                                    }
                                }else{
                                    default_share_bg.setVisibility(View.GONE);
                                }
                            }
                        });
                        adapterdemand.notifyDataSetChanged();

                        // A refresh warns when nothing exists at all, while a load-more warns only
                        // when this page added nothing, even if earlier rows remain.
                        if (isRefresh && list.size() == 0) {
                            Toast.makeText(DemandListActivity.this, getResources().getString(R.string.list_refresh_no_data), Toast.LENGTH_SHORT).show();
                        } else if (!isRefresh && size == 0) {
                            Toast.makeText(DemandListActivity.this, getResources().getString(R.string.list_load_no_data), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (isRefresh) {
                            Toast.makeText(DemandListActivity.this, getResources().getString(R.string.list_refresh_no_data), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(DemandListActivity.this, getResources().getString(R.string.list_load_no_data), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

    }

    /**
     * 删除等待接受订单   demand_id
     */

    public void Delete(final String demand_id) {

        // On success the wait dialog stays open through the reload that getDemandList(true)
        // starts, and that reload's callback dismisses it; every failure path dismisses it
        // directly.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
        } else {
            smallDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("demand_id", demand_id);
            OkHttpHelper.getInstance().postHttps("DemandExt","deleteDemand",
                    null, params, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            smallDialog.dismiss();
                            ToastUtils.showToast("删除失败！");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!StringUtil.isEmpty(response)) {
                                Gson gson = new Gson();
                                DemandDeleteEntity demandEntity = gson.fromJson(response, DemandDeleteEntity.class);
                                if (demandEntity.getStatus() == 1) {
                                    Toast.makeText(DemandListActivity.this, "删除成功！", Toast.LENGTH_SHORT).show();
                                    // Reloads from the first page so that the deleted row
                                    // disappears and the cursor is rebuilt.
                                    getDemandList(true);
                                } else {
                                    smallDialog.dismiss();
                                    Toast.makeText(DemandListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                smallDialog.dismiss();
                                Toast.makeText(DemandListActivity.this, "删除失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any activity started for result from here that returns RESULT_OK causes a full reload;
        // other result codes leave the list unchanged.
        if(resultCode == RESULT_OK){
            getDemandList(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
