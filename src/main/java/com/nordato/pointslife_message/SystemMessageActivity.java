/*
 * Shows one paged list of messages whose kind comes from the intent's "type" extra, which also
 * sets the screen title. Pages come from the MessageExt get_message_list endpoint, twenty at a
 * time. Paging uses a cursor: max_id starts at 0, is sent with each request and then moves to the
 * last loaded item's max_id, while a pull-down resets it and clears data. isRequest stops refresh
 * gestures from starting a second request. Tapping an item opens a screen chosen by the item's
 * function_name.
 */
package com.nordato.pointslife_message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.adapter.SystemMessageAdapter;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.android.server.ui.ActivityMyServer;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.SystemMessageEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.gift.ActivityMyMoney;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.util.StringUtil;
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
 * 所有系统类型的消息
 */
public class SystemMessageActivity extends QuaretoAbscractActivity {
    // 底部列表view
    protected ListView listView;
    // 进度
    private LoadingView loadingView;
    /**
     * Read in initData before initView, because initView picks the title and the order-status
     * button from it; any other value keeps the layout's default title.
     */
    private int type = 0; // 1为订单,2为财富,3为系统
    private RelativeLayout rl_default_bg;
    private PullToRefreshListView pullToRefreshListView = null;
    private TextView tv_title_center = null;
    private ImageButton tv_title_left = null;
    private SystemMessageAdapter adapter = null;
    private ArrayList<SystemMessageEntity.SystemMessageItemEntity> data = new ArrayList<SystemMessageEntity.SystemMessageItemEntity>();
    private ImageButton ivOrderStatus = null;
    /**
     * True from the start of requestMessage until either callback runs; both refresh handlers do
     * nothing while it is set.
     */
    private boolean isRequest = false;
    /**
     * Paging cursor sent as max_id; 0 asks for the first page and also marks that nothing has
     * loaded yet.
     */
    private int max_id = 0;
    /**
     * Only the first request shows the full loading view; either callback clears this flag, so
     * later pulls show only the pull-to-refresh indicator.
     */
    private boolean isFirstLoad = true;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, which reads type, and initLintener must run after
        // initView, which finds the views it uses.
        super.onCreateNoTitle(savedInstanceState);
        initData();
        initView();
        initLintener();
    }

    private void initData() {
        type = getIntentBundle().getInt("type");
    }

    private void initLintener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivOrderStatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SystemMessageActivity.this,
                        BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                // BrowerActivity gets this relative path wrapped in a serialized BrowerEntity
                // under the "data" key.
                browerEntity
                        .setUrl("/index.php?app=mobile&mod=Order&act=status");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        rl_default_bg = (RelativeLayout) findViewById(R.id.rl_default_bg);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        adapter = new SystemMessageAdapter(this);
        pullToRefreshListView.setAdapter(adapter);
        loadingView = (LoadingView) findViewById(3306);
        listView = pullToRefreshListView.getRefreshableView();
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        ivOrderStatus = (ImageButton) findViewById(R.id.iv_order_status);
        // Only order messages show the order-status button, whose click handler opens the status
        // page.
        if (type == 1) {
            ivOrderStatus.setVisibility(View.VISIBLE);
            tv_title_center.setText("订单消息");
        }
        if (type == 2) {
            tv_title_center.setText("财富消息");
        }
        if (type == 3) {
            tv_title_center.setText("系统消息");
        }

        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);

        pullToRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                        if (!isRequest) {
                            // Resetting max_id to 0 and clearing data before the request makes the
                            // response replace the list instead of adding to it.
                            max_id = 0;
                            data.clear();
                            requestMessage();
                        }
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                        // Keeps max_id from the last response, so the request fetches the page
                        // after the items already shown.
                        if (!isRequest) {
                            requestMessage();
                        }
                    }
                });
        pullToRefreshListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // Positions are offset by one because the pull-to-refresh list puts its
                        // header row first, so position 1 maps to data index 0.
                        SystemMessageEntity.SystemMessageItemEntity entity = data.get(position - 1);
                        if ("order".equals(entity.getFunction_name())) {
                            Intent i = new Intent();
                            i.setClass(SystemMessageActivity.this,
                                    ActivityOrderDetail.class);
                            i.putExtra("order_id", "" + entity.getOrder_id());
                            startActivity(i);
                        } else if ("withdraw".equals(entity.getFunction_name())) { //跳转到财富界面
                            Intent intent = new Intent(SystemMessageActivity.this, ActivityMyMoney.class);
                            startActivity(intent);
                        } else if ("demand_receiving".equals(entity.getFunction_name())) { //去点需求抢单详情
                            // Both demand branches pass the message id as the target id, with type
                            // extras of 1 and 4.
                            String demand_receiving_id = "" + entity.getMessage_id();
                            Intent demandIntent = new Intent(SystemMessageActivity.this, DemandOrderTakerDetailActivity.class);
                            demandIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle demandBundle = new Bundle();
                            demandBundle.putInt("type", 1);
                            demandBundle.putString("demand_receiving_id",demand_receiving_id);
                            demandIntent.putExtras(demandBundle);
                            startActivity(demandIntent);
                        } else if ("demand".equals(entity.getFunction_name())) { //跳转到点需详情
                            String demand_id = "" + entity .getMessage_id();
                            Intent demandDetailIntent = new Intent(SystemMessageActivity.this, DemandDetailsActivity.class);
                            demandDetailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle demandDetailBundle = new Bundle();
                            demandDetailBundle.putInt("type", 4);
                            demandDetailBundle.putString("demand_id",demand_id);
                            demandDetailIntent.putExtras(demandDetailBundle);
                            startActivity(demandDetailIntent);
                        }else if ("service_manage".equals(entity.getFunction_name())) { //跳转到我的服务
                            Intent demandDetailIntent = new Intent(SystemMessageActivity.this, ActivityMyServer.class);
                            String state=entity.getState();
                            // Only pass and no_pass choose a starting tab, 0 or 3; any other state
                            // opens the screen without the indexFragment extra.
                            if (state.equals("pass")){
                                demandDetailIntent.putExtra("indexFragment", 0);
                            }else if (state.equals("no_pass")){
                                demandDetailIntent.putExtra("indexFragment", 3);
                            }
                            startActivity(demandDetailIntent);
                        }
                    }
                });

        // Loads the first page once all views and listeners exist.
        requestMessage();
    }


    private void requestMessage() {

        if (isFirstLoad) {
            loadingView.show(listView);
        }
        // Set before the call so that a refresh gesture during the request is ignored.
        isRequest = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", String.valueOf(type));
        params.put("max_id", String.valueOf(max_id));
        params.put("count", String.valueOf(20));

        OkHttpHelper.getInstance().postHttps("MessageExt", "get_message_list", null, params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure both indicators are dismissed, but data and max_id stay unchanged, so
                // the next pull-up asks for the same page again.
                isFirstLoad = false;
                isRequest = false;
                pullToRefreshListView.onRefreshComplete();
                loadingView.hide(listView);
                Toast.makeText(SystemMessageActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                isRequest = false;
                isFirstLoad = false;
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    SystemMessageEntity entity = gson.fromJson(response, SystemMessageEntity.class);
                    // Status 1 means success; the new items are added to data, which already holds
                    // the earlier pages.
                    if (entity.getStatus() == 1) {
                        data.addAll(entity.getData());
                        adapter.setData(data);
                        adapter.notifyDataSetChanged();
                        if (!data.isEmpty()) {
                            // Moves the cursor to the last item: if the first page has twenty
                            // items and the last has max_id 57, the next pull-up sends max_id=57.
                            // While data is empty the cursor stays 0.
                            max_id = data.get(data.size() - 1).getMax_id();
                        }

                        rl_default_bg.setVisibility(View.GONE);
                    } else {
                        // The empty-state background appears only when nothing has loaded yet;
                        // after a failed later page the current list stays visible.
                        if (max_id == 0) {
                            rl_default_bg.setVisibility(View.VISIBLE);
                        }
                        Toast.makeText(SystemMessageActivity.this, entity.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (max_id == 0) {
                        rl_default_bg.setVisibility(View.VISIBLE);
                    }
                }
                // Runs for every response outcome, so both the pull indicator and the loading view
                // are dismissed.
                pullToRefreshListView.onRefreshComplete();
                loadingView.hide(listView);
            }
        });

    }

    @Override
    public String getTitleCenter() {
        // The visible title comes from tv_title_center, which initView sets from type.
        return null;
    }
}
