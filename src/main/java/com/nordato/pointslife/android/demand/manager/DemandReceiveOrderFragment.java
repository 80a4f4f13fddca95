/*
 * Shows received demand orders in a pull-to-refresh list, twenty per request, filtered by a status
 * set through setOrderStatus. onCreateView builds the views and the adapter, then loads the first
 * page at once. Pulling down reloads from the start, and pulling up appends the next page. Each
 * server reply is parsed into receiveOrderEntityList, which the adapter holds by reference, so
 * notifyDataSetChanged is what makes new rows appear. Tapping a row opens the detail screen for
 * that order's receiving id.
 */
package com.nordato.pointslife.android.demand.manager;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.widget.SmallDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 需求接单列表Fragment
 *
 */
public class DemandReceiveOrderFragment extends Fragment implements PullToRefreshBase.OnRefreshListener2 {

	private SociaxUIUtils soc;
	private SmallDialog dialog;

	private LinearLayout default_share_bg;
	private PullToRefreshListView pullToRefreshListView;
	private DemandReceiveOrderListAdapter receiveOrderListAdapter;

	/**
	 * Backing list shared with the adapter; it is only cleared and appended to, never replaced, so
	 * the adapter's reference stays valid.
	 */
	private ArrayList<DemandReceiveOrderEntity.DataBean> receiveOrderEntityList = new ArrayList<DemandReceiveOrderEntity.DataBean>();

	private boolean isRefresh = true;
	/**
	 * True until a reply parses without error; while true, requests show the loading dialog and a
	 * failed load shows the empty-state background.
	 */
	private boolean isFirst = true;
	/**
	 * Receiving id of the last loaded row, sent as max_id for the next page; for example, a page
	 * ending with id "57" makes the next pull-up request max_id "57".
	 */
	private String Maxid = "";

	/**
	 * Read each time a request is built and 0 until setOrderStatus is called, so it must be set
	 * before onCreateView runs to affect the first load.
	 */
	private int OrderStatus;
	protected ListView listView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_evalua, null);
		soc = new SociaxUIUtils();
		initView(view);
		initData();
		// The first load is a refresh, so it sends max_id 0 and replaces any rows.
		getRecevieOrderList(true);
		isFirst = true;
		return view;
	}

	public void initView(View view) {
		dialog = new SmallDialog(getActivity(), "加载中...");
		dialog.setCanceledOnTouchOutside(false);
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		default_share_bg = (LinearLayout) view.findViewById(R.id.default_share_bg);
		// The empty-state background starts visible and is hidden once a reply arrives.
		default_share_bg.setVisibility(View.VISIBLE);

		listView = pullToRefreshListView.getRefreshableView();
		listView.setDivider(new ColorDrawable(0xffdddddd));
		listView.setDividerHeight(1);
		pullToRefreshListView.setOnRefreshListener(this);
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), DemandOrderTakerDetailActivity.class);
				intent.putExtra("type",0);
				// Positions from the pull-to-refresh list run one ahead of the data list, so the
				// row at position 1 maps to index 0.
				intent.putExtra("demand_receiving_id", receiveOrderEntityList.get(position - 1).getDemand_receiving_id());
				startActivity(intent);
			}
		});
	}

	public void initData() {
		receiveOrderListAdapter = new DemandReceiveOrderListAdapter(getActivity(), receiveOrderEntityList);
		pullToRefreshListView.setAdapter(receiveOrderListAdapter);
	}


	//获取接个订单列表
	public void getRecevieOrderList(final boolean isRefresh) {
		// Only the first load shows the blocking dialog; later loads rely on the pull indicator.
		if (isFirst) {
			dialog.show();
		}
		final Map<String, String> params = new HashMap();
		// A refresh asks from max_id 0; a load-more continues after Maxid.
		if (isRefresh) {
			params.put("max_id", String.valueOf(0));
		} else {
			params.put("max_id", Maxid);
		}
		params.put("count", String.valueOf(20));
		params.put("template", String.valueOf(0));
		// Status filter as stored by setOrderStatus, for example -1 when the caller passed 3.
		params.put("status", String.valueOf(OrderStatus));//用户需求订单状态	
		OkHttpHelper.getInstance().postHttps("DemandExt", "demandReceivingList", null, params, new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast("请求失败");
				dialog.dismiss();
				// Ends the pull animation so the list can be pulled again after a failure.
				pullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onResponse(String response, int id) {
				dialog.dismiss();
				pullToRefreshListView.onRefreshComplete();
				int size = 0;
				if (!StringUtil.isEmpty(response)) {
					try {
						Gson gson = new Gson();
						// Hidden before parsing, so on a parse error shoudefaultbg has to show it
						// again on the first load.
						default_share_bg.setVisibility(View.GONE);
						DemandReceiveOrderEntity orderEntity = gson.fromJson(response, DemandReceiveOrderEntity.class);
						// Only status 1 replies change the list; other statuses leave the rows as
						// they were but still clear isFirst.
						if (orderEntity.getStatus() == 1) {
							if (orderEntity.getData() != null) {
								size = orderEntity.getData().size();
							}
							// The list is cleared only after a good reply, so a failed refresh
							// keeps the old rows.
							if (isRefresh) {
								receiveOrderEntityList.clear();
							}
							for (int i = 0; i < size; i++) {
								receiveOrderEntityList.add(orderEntity.getData().get(i));
							}
							// An empty page keeps the old Maxid, so the next pull-up sends the
							// same max_id again.
							if (size > 0) {
								Maxid = orderEntity.getData().get(size - 1).getDemand_receiving_id();
							}
							receiveOrderListAdapter.notifyDataSetChanged();
						}
						isFirst = false;
					} catch (Exception e) {
						e.printStackTrace();
						shoudefaultbg();
					}
				} else {
					shoudefaultbg();
				}
			}
		});
	}

	/**
	 * Shows the empty-state background only while nothing has loaded yet, so a failed later load
	 * leaves the screen as it was.
	 */
	private void shoudefaultbg() {
		if (isFirst) {
			default_share_bg.setVisibility(View.VISIBLE);
		}
	}

	//转换订单状态条件
	public void setOrderStatus(int orderStatus){
		// Maps the caller's value 3 to server status -1; any other value passes through unchanged,
		// for example 1 stays 1.
		if (orderStatus==3){
			OrderStatus=-1;
		}else{
			OrderStatus=orderStatus;
	    }	
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		getRecevieOrderList(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		getRecevieOrderList(false);
	}
}
