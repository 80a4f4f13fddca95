/*
 * Lists service orders of one type, optionally filtered by status, fetched from the
 * "OrderExt"/"myorder_List_new" endpoint into a pull-to-refresh list. type and status come from
 * the arguments. The first page reloads on every onResume, on pull-down, on the adapter's refresh
 * request and when the order detail screen returns RESULT_OK. Pull-up sends the last order's id as
 * max_id and appends the result. Each response is first checked as a JSON object whose status "0"
 * means no orders, then parsed as an order array into myOrderEntities, which both the adapter and
 * the item click handler read.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.adapters.ServerOrderAdapter;
import com.nordato.pointslife.android.server.iserver.OnRefreshOrderListener;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.entity.MyOrderEntity;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 说明：我的服务订单
 */
public class FragmentServerOrder extends Fragment {

    private PullToRefreshListView pull_refresh_list;
    protected ListView listView;
    private LinearLayout default_share_bg;
    private int status = 0;//传0时，不传status
    private String type;
    private String max_id;//已加载的最后一条订单id
    private MyOrderEntity[] myOrderEntities;
    private ServerOrderAdapter serverAdapter;
    /**
     * Set by the adapter's refresh request; the next successful parse sets the adapter on the list
     * again and clears this flag.
     */
    private boolean isReset = false;
    /**
     * Marks a user pull-down so that an empty result shows a toast; cleared after every response
     * or error.
     */
    private boolean isPullDown = false;

    public static FragmentServerOrder newInstance(String type, int status) {
        FragmentServerOrder fragmentServerOrder = new FragmentServerOrder();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("status", status);
        fragmentServerOrder.setArguments(bundle);
        return fragmentServerOrder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must not be null here, so the fragment has to be created through
        // newInstance.
        type = getArguments().getString("type");
        status = getArguments().getInt("status");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_server, null);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the first page each time the fragment resumes, including the first time it is
        // shown.
        getOrderList(true);

    }

    public void onRefreshList(){
        getOrderList(true);
    }
    public void initView(View v) {
        pull_refresh_list = (PullToRefreshListView) v.findViewById(R.id.pull_refresh_list);
        default_share_bg = (LinearLayout) v.findViewById(R.id.default_share_bg);

        listView = pull_refresh_list.getRefreshableView();
        listView.setDivider(null);
        listView.setDividerHeight(0);

        pull_refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                isPullDown = true;
                getOrderList(true);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Load-more needs the last order's id as its cursor. With nothing loaded, no
                // request is made and the indicator closes after 200 ms.
                if (myOrderEntities != null && myOrderEntities.length > 0) {
                    max_id = myOrderEntities[myOrderEntities.length - 1].getOrder_id();
                    getOrderList(false);
                } else {
                    final PullToRefreshBase<ListView> pullView = refreshView;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            pullView.onRefreshComplete();
                        }
                    }, 200);
                }
            }
        });


        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(),ActivityOrderDetail.class);
                intent.putExtra("type",type);
                // Request code 1 brings the detail screen's result back to onActivityResult.
                intent.putExtra("order_id",myOrderEntities[i-1].getOrder_id());
                startActivityForResult(intent,1);
            }
        });
        serverAdapter = new ServerOrderAdapter(getActivity(), type);
        serverAdapter.setOnRefreshOrderAdapter(new OnRefreshOrderListener() {

            @Override
            public void onRefresh() {
                isReset=true;
                getOrderList(true);
            }
        });
        // myOrderEntities is null until a load succeeds, so the adapter starts empty.
        serverAdapter.setOrderEntities(myOrderEntities);
        pull_refresh_list.setAdapter(serverAdapter);
    }

    /**
     * isRefresh true requests the first page without max_id; false sends max_id and appends. The
     * response is handled in two passes, first as a status object and then as an order array.
     */
    public void getOrderList(final boolean isRefresh) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("type", type);
        if (status != 0 || status != 0) {
            params.put("status", "" + status);
        }
        if (!isRefresh) {
            params.put("max_id", max_id);
        }

        OkHttpHelper.getInstance().postHttps("OrderExt", "myorder_List_new", null, params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                pull_refresh_list.onRefreshComplete();
                isPullDown = false;
                ToastUtils.showToast(Api.mContext.getResources().getString(R.string.net_work_error));
            }

            @Override
            public void onResponse(String respinse, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(respinse);
                    // A JSON object with status "0" is treated as an empty answer: load-more only
                    // shows a toast, while a refresh clears the list and shows the empty
                    // background. An array response throws here and falls through to the catch.
                    String status1 = jsonObject.getString("status");
                    if (status1.equals("0")) {
                        if (!isRefresh) {
                            ToastUtils.showToast(getResources().getString(R.string.list_load_no_data));
                        } else {
                            if (isPullDown) {
                                ToastUtils.showToast(getResources().getString(R.string.list_refresh_no_data));
                            }
                            myOrderEntities = null;
                            serverAdapter.setOrderEntities(null);
                            serverAdapter.notifyDataSetChanged();
                            default_share_bg.setVisibility(View.VISIBLE);
                        }


                    }

                } catch (Exception e) {
                    e.printStackTrace();

                }
                try {
                    Gson gson = new Gson();
                    // For the status object this parse throws, so the empty state set above stays.
                    // For an array the background is hidden, even when the array is empty.
                    MyOrderEntity[] order = gson.fromJson(respinse, MyOrderEntity[].class);
                    default_share_bg.setVisibility(View.GONE);

                    //不是刷新时认定为上拉加载，上拉加载没获取到数据提示“没有更多”，否则认为是刷新
                    if (!isRefresh){
                        if (order == null || order.length <= 0){
                            ToastUtils.showToast(getResources().getString(R.string.list_load_no_data));
                        }
                        // For example, 5 loaded orders plus a page of 5 give 10, and the next
                        // pull-up sends the tenth order's id.
                        myOrderEntities = concat(myOrderEntities, order);
                    }else{
                        if (isPullDown && (order == null || order.length <=0)){
                            ToastUtils.showToast(getResources().getString(R.string.list_refresh_no_data));
                        }
                        myOrderEntities = order;
                    }

                    //加载数据
                    serverAdapter.setOrderEntities(myOrderEntities);

                    // After an adapter-requested refresh, the adapter is set on the list again
                    // before it is notified.
                    if(isReset){
                        pull_refresh_list.setAdapter(serverAdapter);
                        isReset = false;
                    }
                    serverAdapter.notifyDataSetChanged();
                } catch (Exception e) {

                }
                // Runs after both passes whether they succeed or fail, closing the indicator and
                // clearing the pull-down flag.
                pull_refresh_list.onRefreshComplete();
                isPullDown = false;
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reloads the first page; requestCode is not checked.
        if (resultCode == Activity.RESULT_OK) {
            getOrderList(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Same merge as in FragmentMyServer: first's items followed by second's, in a new array.
     */
    public static <T> T[] concat(T[] first, T[] second)
    {
        T[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
