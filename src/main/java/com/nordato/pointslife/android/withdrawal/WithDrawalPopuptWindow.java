/*
 * Shows a full-screen popup where the user picks a withdrawal account, either the Alipay row (type
 * 1) or the UnionPay row (type 3), and then confirms or cancels. The constructor inflates the
 * layout and wires the clicks at once, so setAlipyData and setUnionData can fill and show rows
 * before showBottom opens the popup. Row taps move the check mark and record accountType. The done
 * and cancel buttons close the popup and report to the ISelectWithDrawalAccount callback. The host
 * window is dimmed while the popup is open and is restored on any dismissal.
 */
package com.nordato.pointslife.android.withdrawal;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;

public class WithDrawalPopuptWindow implements OnClickListener {
	private PopupWindow mPopupWindow;
	private TextView withdraw_pop_tv_cancel, withdraw_pop_tv_done, withdrawala_pop_tv_alipy_number,
			withdrawala_pop_tv_union, withdrawala_pop_tv_union_name, withdrawala_opp_tv_union_number;
	private ImageView withdrawala_img_alipy_done, withdrawala_img_union_done;
	private RelativeLayout withdrawala_pop_rl_alipy,withdrawala_pop_rl_union;
	private LayoutInflater inflater;
	/**
	 * onClick calls this without a null check, so the constructor must be given a non-null
	 * callback.
	 */
	private ISelectWithDrawalAccount mCallBack;
	private Context mContext;
	/**
	 * Set by a row tap or by showBottom from the preselected type; 0 while no row is selected.
	 */
	private int accountType = 0;// 1:支付宝 3：银联

	/**
	 * This makes the row visible and sets its text only; it does not select the row or change
	 * accountType.
	 */
	public void setAlipyData(String alipyNumber) {
		withdrawala_pop_rl_alipy.setVisibility(View.VISIBLE);
		withdrawala_pop_tv_alipy_number.setText(alipyNumber);
	}

	public void setUnionData(String bankName, String bankCardNumber) {
		withdrawala_pop_rl_union.setVisibility(View.VISIBLE);
		withdrawala_pop_tv_union_name.setText(bankName);
		withdrawala_opp_tv_union_number.setText(bankCardNumber);
	}

	/**
	 * The popup is built here rather than lazily, so the row views already exist when the data
	 * setters are called.
	 */
	public WithDrawalPopuptWindow(Context context, ISelectWithDrawalAccount callBack) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		mCallBack = callBack;
		initPopuptWindow();
	}

	private void initPopuptWindow() {
		View view = inflater.inflate(R.layout.withdrawal_pop, null);
		withdraw_pop_tv_cancel = (TextView) view.findViewById(R.id.withdraw_pop_tv_cancel);
		withdraw_pop_tv_done = (TextView) view.findViewById(R.id.withdraw_pop_tv_done);
		withdrawala_pop_tv_alipy_number = (TextView) view.findViewById(R.id.withdrawala_pop_tv_alipy_number);
		withdrawala_img_alipy_done = (ImageView) view.findViewById(R.id.withdrawala_img_alipy_done);
		withdrawala_pop_tv_union = (TextView) view.findViewById(R.id.withdrawala_pop_tv_union);
		withdrawala_pop_tv_union_name = (TextView) view.findViewById(R.id.withdrawala_pop_tv_union_name);
		withdrawala_opp_tv_union_number = (TextView) view.findViewById(R.id.withdrawala_opp_tv_union_number);
		withdrawala_img_union_done = (ImageView) view.findViewById(R.id.withdrawala_img_union_done);
		withdrawala_pop_rl_union = (RelativeLayout) view.findViewById(R.id.withdrawala_pop_rl_union);
		withdrawala_pop_rl_alipy = (RelativeLayout) view.findViewById(R.id.withdrawala_pop_rl_alipy);
		withdraw_pop_tv_cancel.setOnClickListener(this);
		withdraw_pop_tv_done.setOnClickListener(this);
		withdrawala_pop_rl_union.setOnClickListener(this);
		withdrawala_pop_rl_alipy.setOnClickListener(this);
		// 创建PopupWindow对象，其中：
		// 第一个参数是弹出窗口的内容
		// 第二个和第三个参数分别是宽度和高度
		mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 软键盘弹出时调整布局大小
		mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// A focusable popup takes key and touch input away from the host window while it is shown.
		mPopupWindow.setFocusable(true);
		// 设置PopupWindow的背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// A background drawable must be set for the focusable popup to handle the back key; the
		// popup is MATCH_PARENT, so this colour fills the area around the content.
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setOutsideTouchable(false);
		// Every dismissal, whether by a button, the back key or code, ends here and restores the
		// full alpha that showBottom lowered to 0.4.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.withdraw_pop_tv_cancel:
			// dismiss runs the dismiss listener first, so the host window is back at full alpha
			// before the callback runs.
			mPopupWindow.dismiss();
			mCallBack.cancle();
			break;
		case R.id.withdraw_pop_tv_done:
			mPopupWindow.dismiss();
			// This reports whatever showBottom or the last row tap set. For example, after
			// showBottom(parent, 2) with no row tapped, confirm receives 0.
			mCallBack.confirm(accountType);
			break;
		case R.id.withdrawala_pop_rl_alipy:
			// The two check marks are always set together so that only one row appears chosen.
			withdrawala_img_alipy_done.setVisibility(View.VISIBLE);
			withdrawala_img_union_done.setVisibility(View.GONE);
			accountType = 1;
			break;
		case R.id.withdrawala_pop_rl_union:
			withdrawala_img_alipy_done.setVisibility(View.GONE);
			withdrawala_img_union_done.setVisibility(View.VISIBLE);
			accountType = 3;
			break;
		default:
			break;
		}
	}

	public interface ISelectWithDrawalAccount {
		void confirm(int accountType);

		void cancle();
	}

	/**
	 * 
	 * @param parent
	 *            ：锚点View，PopupWindow从其所在窗口底部弹出
	 * @param showType
	 *            ：选中的账户类型 1:支付宝 3：银联
	 */
	public void showBottom(View parent, int showType) {
		if(mPopupWindow==null){
			initPopuptWindow();
		}
		// Sets the check marks and the type that confirm reports until the user taps another row.
		accountType = (showType == 1 || showType == 3) ? showType : 0;
		if (showType == 1) {
			withdrawala_img_alipy_done.setVisibility(View.VISIBLE);
			withdrawala_img_union_done.setVisibility(View.GONE);
		} else if (showType == 3) {
			withdrawala_img_alipy_done.setVisibility(View.GONE);
			withdrawala_img_union_done.setVisibility(View.VISIBLE);
		} else {
			withdrawala_img_alipy_done.setVisibility(View.GONE);
			withdrawala_img_union_done.setVisibility(View.GONE);
		}
		// Gravity.BOTTOM with zero offsets anchors the popup to the bottom of the parent's window.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		backgroundAlpha(0.4f);
	}

	/**
	 * 设置屏幕透明度
	 * 
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha) {
		// Only an Activity context has a window to dim; with any other context, the popup opens
		// and closes without changing the alpha.
		if (mContext instanceof Activity) {
			Window window = ((Activity) mContext).getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.alpha = bgAlpha; // 0.0-1.0
			window.setAttributes(lp);
		}
	}

}
