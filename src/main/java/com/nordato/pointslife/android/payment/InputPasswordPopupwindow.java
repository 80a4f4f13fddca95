/*
 * Shows a full-screen popup with a numeric code entry view at the bottom of an activity and routes
 * its events to the caller's callback. The constructor inflates the layout, wires the entry view's
 * result, forget and close events, sets size and focus, then shows the popup at once, so creating
 * an instance is enough to display it. Only some types pass the entered code on to the caller.
 * Forget opens the security-phone screen for a result on the host activity.
 */
package com.nordato.pointslife.android.payment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.nordato.pointslife.R;
import com.nordato.pointslife.widget.NumberCodeView;

public class InputPasswordPopupwindow extends PopupWindow {

	/**
	 * Host activity; onForget starts the next screen from it so the result returns to that
	 * activity.
	 */
	public Activity mContext;
	
	public InputPasswordPopupwindow(final Activity context , final int type , final NumberCodeView.OnInputNumberCodeCallback codeCallback) {
		this.mContext = context;
		View view = View.inflate(context, R.layout.popupwindow_payment_password, null);

		NumberCodeView number = (NumberCodeView) view.findViewById(R.id.number_code_View);
		number.setHintVisible(View.GONE);
		// This inner callback wraps the caller's: it filters results by type and adds navigation
		// and dismissal around forget and close.
		number.setNumberCodeCallback(new NumberCodeView.OnInputNumberCodeCallback() {

            /**
             * type 0:提现
             *      1:设置密码
             *      2:确定密码
             *      3:修改密码
             *      4：设置新密码
             *      5：确认设置新密码
             *      6：忘记密码中设置新密码
             *      7：忘记密码中确认设置新密码
             */
            @Override
            public void onResult(String string) {
                // Only type 0 and MODIFY_PASSWORD (3) forward the code to the caller; every other
                // listed type, and any unlisted one, drops it and leaves the popup open.
                switch (type) {
                    //提现
                    case 0:
                        if (codeCallback != null) {
                            codeCallback.onResult(string);
                        }
                        break;
                    //设置密码
                    case PaymentPasswordType.ADD_PASSWORD:
                        break;
                    //确定密码
                    case PaymentPasswordType.CONFIRM_PASSWORD:
                        break;
                    //修改密码
                    case PaymentPasswordType.MODIFY_PASSWORD:
                        if (codeCallback != null) {
                            codeCallback.onResult(string);
                        }

                        break;
                    case PaymentPasswordType.SET_NEW_PASSWORD:
                        break;
                    case PaymentPasswordType.CONFIRM_SET_NEW_PASSWORD:
                        break;
                    case PaymentPasswordType.FORGET_SET_NEW_PASSWORD:
                        break;
                    case PaymentPasswordType.FORGET_CONFIRM_SET_NEW_PASSWORD:
                        break;
                }
            }

			@Override
			public void onForget() {
				// The caller hears about forget first, then the security-phone screen opens and
				// the popup closes.
				if (codeCallback != null) {
					codeCallback.onForget();
				}
				// The request code equals CHECK_SECURITY_PHONE (9), the same value passed as the
				// type extra, so the host's onActivityResult can tell this flow apart.
				Intent intent = new Intent(InputPasswordPopupwindow.this.mContext, PaymentSecurityPhoneActivity.class);
				intent.putExtra("type", PaymentPasswordType.CHECK_SECURITY_PHONE);
				InputPasswordPopupwindow.this.mContext.startActivityForResult(intent, PaymentPasswordType.CHECK_SECURITY_PHONE);
				dismiss();
			}
			@Override
			public void onClose() {
				if (codeCallback != null) {
					codeCallback.onClose();
				}
				dismiss();
			}
		});
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable together with focusable and outside-touchable lets touches outside
		// the popup and the back key dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setContentView(view);
		// Resize mode shrinks the window when the soft keyboard opens, keeping the entry view in
		// sight.
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Shown against the activity's decor view, so the activity window must already be attached
		// when this constructor runs.
		showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		update();
	}
}
