/*
 * A full-screen payment confirmation popup that shows the formatted amount with a "元" suffix and
 * appears immediately over the Activity. Close calls cancelClick and dismisses. Confirm calls only
 * confirmClick and leaves the popup open, so the listener side must dismiss it. backgroundAlpha
 * changes the host window's opacity.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.listener.OnConfirmListener;
import com.nordato.pointslife.util.StringUtil;

public class PopupWindowConfirmBalancePay extends PopupWindow{
	
	public Activity mContext;
	
	public PopupWindowConfirmBalancePay(Activity context, String money, final OnConfirmListener confirmCallback)
	{
		this.mContext = context;
		View view = View.inflate(context, R.layout.popupwindow_confirm_balance_pay, null);
		TextView tv_pay_money = ((TextView) view.findViewById(R.id.tv_pay_money));
		// The raw money string is formatted by getMsyPrice before the currency suffix is added.
		tv_pay_money.setText(StringUtil.getMsyPrice(money) +"元");
		
		ImageView iv_close = ((ImageView) view.findViewById(R.id.iv_close));
		TextView tv_confirm_pay = ((TextView) view.findViewById(R.id.tv_confirm_pay));
		
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				confirmCallback.cancelClick();
				dismiss();
			}
		});
		
		tv_confirm_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// There is no dismiss here, so the popup stays up until the caller dismisses it or
				// the user touches outside it.
				confirmCallback.confirmClick();
			}
		});
		
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The popup is anchored to the Activity's decor view, so no parent view is needed and it
		// is visible as soon as construction ends.
		this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
		this.update();
	}
	
	/**
	 * 设置背景窗口透明度
	 * @param bgAlpha
	 */
	@SuppressWarnings("unused")
	public void backgroundAlpha(float bgAlpha)
	{
		// This changes the host Activity's window, not the popup; a value of 1.0 restores full
		// opacity. Any exception from setAttributes is swallowed, leaving the window unchanged
		// without notice.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; // 0.0-1.0
		try {
			mContext.getWindow().setAttributes(lp);
		} catch (Exception e) {
		}
	}
	
}
