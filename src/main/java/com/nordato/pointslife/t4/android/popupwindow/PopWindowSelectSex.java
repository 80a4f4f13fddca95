/*
 * A full-screen bottom popup for picking a sex, shown as soon as it is constructed. The man and
 * woman buttons close it, return "男" or "女" under the "input" extra with RESULT_OK, and finish the
 * hosting Activity. Cancel only closes the popup and sets no result, so the Activity keeps
 * running.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.temp.SelectImageListener;

public class PopWindowSelectSex extends PopupWindow {


	private String path = "";

	SelectImageListener listener;

	Activity context;
	/**
	 * The constructor shows the popup itself, so the caller never calls show; parent must already
	 * be attached to a window for showAtLocation to work.
	 */
	public PopWindowSelectSex(final Activity mContext, View parent) {
		
		View view = View.inflate(mContext, R.layout.popuwindows_selectsex, null);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		context = mContext;
		Animation fadeIn = AnimationUtils.loadAnimation(mContext, R.anim.fade_ins);
		view.startAnimation(fadeIn);
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
		
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// A non-null background together with focusable and outside-touchable lets a touch outside
		// or the back key dismiss the popup.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);
		this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		this.update();

		Button man = (Button) view
				.findViewById(R.id.item_popupwindows_man);
		
		Button woman = (Button) view
				.findViewById(R.id.item_popupwindows_woman);

		Button bt_cancle = (Button) view
				.findViewById(R.id.item_popupwindows_cancel);




		man.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View v) {

				// The popup is dismissed before finish so its window is removed before the
				// Activity is torn down.
				dismiss();
				Intent intent = new Intent();
				// The caller reads the chosen value from the "input" extra in its
				// onActivityResult.
				intent.putExtra("input", "男");
				context.setResult(Activity.RESULT_OK,intent);
				context.finish();
			}
		});

		woman.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {

				dismiss();
				Intent intent = new Intent();
				intent.putExtra("input", "女");
				context.setResult(Activity.RESULT_OK,intent);
				context.finish();
			}
		});
		bt_cancle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dismiss();
			}
		});
	}

	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}

}
