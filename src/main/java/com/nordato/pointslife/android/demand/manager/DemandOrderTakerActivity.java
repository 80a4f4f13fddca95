/*
 * Lists the users who took one demand, identified by the demand_id extra and fetched in a single
 * request from DemandExt/demandReceivingUser. onCreate reads the extra, builds the views, dialog
 * and adapter, then loads the list. The back button finishes with RESULT_OK so the caller can
 * reload. Tapping a row opens DemandOrderTakerDetailActivity for that row's demand_receiving_id,
 * and Delete ignores a taker on the server and reloads on success.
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
import com.nordato.pointslife.adapter.AdapterDemandOrderTaker;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.entity.DemandDeleteEntity;
import com.nordato.pointslife.entity.OrderTakerEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 需求的接单人列表
 */

public class DemandOrderTakerActivity extends QuaretoAbscractActivity {

    private ImageButton demand_list_left;
    private ListView pull_refresh_list;
    /**
     * Rows passed to adapterDemandOrderTaker at creation; getList clears and refills this same
     * object rather than assigning a new one, then notifies the adapter.
     */
    private ArrayList<OrderTakerEntity.Data> list = new ArrayList<>();
    private AdapterDemandOrderTaker adapterDemandOrderTaker;
    private LinearLayout default_share_bg;
    private SmallDialog smallDialog;
    /**
     * Starts as the demand_id extra and is sent with every getList request; after a non-empty
     * response it is replaced by the demand_id of the last row returned, and later getList calls
     * send that value.
     */
    private String demand_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Read before getList so that the first request already carries the demand.
        demand_id = getIntent().getStringExtra("demand_id");
        initView();
        initData();
        initListen();
        // No wait dialog is shown for the first load; the dismiss calls in the callbacks only
        // close it when Delete has opened it.
        getList(true);
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_demand_order_taker;
    }

    public void initView() {
        demand_list_left = (ImageButton) findViewById(R.id.order_list_left);
        default_share_bg = (LinearLayout) findViewById(R.id.default_share_bg);
        pull_refresh_list = (ListView) findViewById(R.id.pull_refresh_list);
        pull_refresh_list.setDivider(new ColorDrawable(0xFFDDDDDD));  //设置分割线颜色
        pull_refresh_list.setDividerHeight(1); //设置分割线高度

    }

    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        adapterDemandOrderTaker = new AdapterDemandOrderTaker(this, list);
        pull_refresh_list.setAdapter(adapterDemandOrderTaker);

    }

    public void initListen() {

        demand_list_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RESULT_OK tells the caller, through its onActivityResult, that the takers may
                // have changed; finishing without setResult would return RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });

        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DemandOrderTakerActivity.this, DemandOrderTakerDetailActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("isShowTop",false);
                // A plain ListView has no header row, so position indexes list directly: position
                // 0 reads list.get(0).
                intent.putExtra("demand_receiving_id", list.get(position).getDemand_receiving_id());
                startActivity(intent);
            }
        });
    }

    /**
     * isRefresh is not read; every successful call replaces the whole list from one request, with
     * no paging. A network error only toasts, and a status other than 1 or an empty body leaves
     * the rows as they were.
     */
    public void getList( final boolean isRefresh) {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("demand_id", demand_id);
            OkHttpHelper.getInstance().postHttps("DemandExt","demandReceivingUser",
                    null, params, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    smallDialog.dismiss();
                    ToastUtils.showToast("获取数据失败！");
                }

                @Override
                public void onResponse(String response, int id) {
                    smallDialog.dismiss();
                    if (!StringUtil.isEmpty(response)) {
                        Gson gson = new Gson();
                        OrderTakerEntity demandEntity = gson.fromJson(response, OrderTakerEntity.class);
                        if (demandEntity.getStatus() == 1) {
                            if(list.size()>0){
                                list.clear();
                            }
                            int size = demandEntity.getData() == null ? 0 : demandEntity.getData().size();
                            if (size != 0) {
                                for (int i = 0; i < size; i++) {
                                    list.add(demandEntity.getData().get(i));
                                }
                                demand_id = demandEntity.getData().get(size - 1).getDemand_id() ;
                            }
                            adapterDemandOrderTaker.notifyDataSetChanged();
                            // The adapter is notified as soon as the rows change; the empty-view
                            // toggle and another notifyDataSetChanged are posted together and run
                            // after this callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {

                                    if (list.size() == 0) {
                                        default_share_bg.setVisibility(View.VISIBLE);
                                    } else {
                                        default_share_bg.setVisibility(View.GONE);
                                    }
                                    adapterDemandOrderTaker.notifyDataSetChanged();
                                }
                            });

                        }
                    }
                }
            });
        }

    }

    /**
     * 忽略接单   demand_receiving_id
     */

    public void Delete( final String demand_receiving_id) {

        // Ignores one taker on the server, identified by demand_receiving_id, and toasts the
        // outcome.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
        } else {
            // Failure paths below close this dialog themselves; on success it stays open until the
            // getList(true) reload's callback dismisses it.
            smallDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("demand_receiving_id", demand_receiving_id);
            OkHttpHelper.getInstance().postHttps("DemandExt","neglectDemandReceiving",
                    null, params, new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            smallDialog.dismiss();
                            ToastUtils.showToast("暂时无法忽略！");
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            if (!StringUtil.isEmpty(response)) {
                                Gson gson = new Gson();
                                DemandDeleteEntity demandEntity = gson.fromJson(response, DemandDeleteEntity.class);
                                if (demandEntity.getStatus() == 1) {
                                    Toast.makeText(DemandOrderTakerActivity.this, "已忽略！", Toast.LENGTH_SHORT).show();
                                    // Reloads the whole list so that the ignored taker's row goes
                                    // away.
                                    getList(true);
                                } else {
                                    smallDialog.dismiss();
                                    Toast.makeText(DemandOrderTakerActivity.this, "暂时无法忽略！", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                smallDialog.dismiss();
                                Toast.makeText(DemandOrderTakerActivity.this, "暂时无法忽略！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
            );
        }
    }


}
