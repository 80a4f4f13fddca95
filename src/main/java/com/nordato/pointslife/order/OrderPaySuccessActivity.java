/*
 * Shows the amount just paid and lets the buyer go to the home screen or reopen the order detail.
 * It reads "total" and "orderid" from the intent bundle, as OrderManageAction fills it after a
 * successful payment. The detail button and the back arrow do the same thing: finish any detail
 * screen already open, start a new one for this order as buyer, and then finish this screen.
 */
package com.nordato.pointslife.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.StringUtil;

public class OrderPaySuccessActivity extends QuaretoAbscractActivity {
	private TextView tvPrice = null;// 价格
	private Button btnLookOrder = null;// 查看订单详情
	private Button btnBackIndex = null;// 返回首页
	private ImageView ivBack = null;// 返回按钮
	private String priceStr = null;// 价格的字符串
	private String orderId = null;// 订单id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData must run before initView, because initView formats priceStr, which initData
		// fills.
		super.onCreateNoTitle(savedInstanceState);
		initData();
		initView();
		initListener();
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_order_pay_success;
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// "total" and "orderid" are the keys used in OrderManageAction; if either is missing, the
		// matching field stays null.
		Bundle bundle = getIntentBundle();
		priceStr = bundle.getString("total");
		orderId = bundle.getString("orderid");
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tvPrice = (TextView) findViewById(R.id.pay_success_tv_price);
		// The raw total string is formatted by StringUtil.getMsyPrice before the label is added in
		// front.
		tvPrice.setText("付款金额:" + StringUtil.getMsyPrice(priceStr));
		btnBackIndex = (Button) findViewById(R.id.pay_success_bt_back_index);
		btnLookOrder = (Button) findViewById(R.id.pay_success_bt_look_order);
		ivBack = (ImageView) findViewById(R.id.tv_title_left);
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		// 返回首页
		btnBackIndex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderPaySuccessActivity.this,
						ActivityHome.class);
				startActivity(intent);
				finish();
			}
		});
		// 查看订单
		btnLookOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any detail screen already open is finished first, so only the new one started
				// below holds this order.
				Activity activityOrderDetail = Quareto
						.getActivityByName(ActivityOrderDetail.class.getName());
				if (activityOrderDetail != null) {
					activityOrderDetail.finish();
				}
				Intent i = new Intent();
				i.setClass(OrderPaySuccessActivity.this,
						ActivityOrderDetail.class);
				// "buyer" opens the detail in the buyer's view of the order.
				i.putExtra("order_id", orderId);
				i.putExtra("type", "buyer");
				startActivity(i);
				finish();
			}
		});
		// The title bar's back arrow goes to the order detail, not to the screen below this one.
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Activity activityOrderDetail = Quareto
						.getActivityByName(ActivityOrderDetail.class.getName());
				if (activityOrderDetail != null) {
					activityOrderDetail.finish();
				}
				Intent i = new Intent();
				i.setClass(OrderPaySuccessActivity.this,
						ActivityOrderDetail.class);
				i.putExtra("order_id", orderId);
				i.putExtra("type", "buyer");
				startActivity(i);
				finish();
			}
		});
	}

	@Override
	public String getTitleCenter() {
		// Returns null for the centre title, so no centre title is supplied.
		return null;
	}

}
