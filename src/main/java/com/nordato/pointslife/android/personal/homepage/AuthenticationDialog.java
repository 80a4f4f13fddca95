/*
 * Builds a dialog that shows a user's verification record from a ModelUserVerified, with the ID
 * number and the phone partly masked. The constructor creates the Dialog, then inflates and sizes
 * the layout and fills it in one pass through setdata, so the content is fixed at construction;
 * show and dismiss only forward to the wrapped Dialog. Usergroup id "5" renders a personal record,
 * "6" an organisation record, and any other value only marks the user as not verified.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.model.ModelUserVerified;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;

public class AuthenticationDialog {

	/**
	 * Public, so callers can reach the Dialog directly as well as through show and dismiss.
	 */
	public Dialog dialog;

	private Context mContext;
	private LayoutInflater mInflater;
	private View layout;

	private LinearLayout authentication_lin;
	private TextView authentication_title;
	private TextView authentication_name;
	private TextView authentication_phone;
	private TextView authentication_shouji;
	private ImageView authentication_dialog_image;
	private TextView authentication_dialog_company_name;
	private TextView authentication_dialog_usergroup_id;
	private TextView authentication_dialog_verifi;
	private TextView authentication_dialog_phone;
	private TextView authentication_dialog_time;
	private ModelUserVerified Verified;


	/**
	 * init must run before initView, which sets the content on the Dialog, and Verified must be
	 * assigned before initView because setdata reads it during that call.
	 */
	public AuthenticationDialog(Context context,ModelUserVerified Verified) {
		this.mContext = context;
		init();
		this.Verified = Verified;
		initView();
	}

	public void init() {
		dialog = new Dialog(mContext, R.style.my_dialog);
	}

	public void initView() {
		mInflater = LayoutInflater.from(mContext);
		layout = mInflater.inflate(R.layout.authentication_dialog, null);
		// Content width is the window width less what dip2px returns for 70; a 1080 window with
		// dip2px returning 210 gives 870. Height wraps the content.
		int width = SociaxUIUtils.getWindowWidth(mContext);
		int pad = 70;
		int imageWidth = width - SociaxUIUtils.dip2px(mContext, pad);
		dialog.setContentView(layout, new RelativeLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.setCanceledOnTouchOutside(true);
		authentication_title = (TextView) layout.findViewById(R.id.authentication_title);
		authentication_dialog_image = (ImageView) layout.findViewById(R.id.authentication_dialog_image);
		authentication_dialog_company_name = (TextView) layout.findViewById(R.id.authentication_dialog_company_name);
		authentication_dialog_usergroup_id = (TextView) layout.findViewById(R.id.authentication_dialog_usergroup_id);
		authentication_dialog_phone = (TextView) layout.findViewById(R.id.authentication_dialog_phone);
		authentication_dialog_verifi = (TextView) layout.findViewById(R.id.authentication_dialog_verifi);
		authentication_dialog_time = (TextView) layout.findViewById(R.id.authentication_dialog_time);
		authentication_name = (TextView) layout.findViewById(R.id.authentication_name);
		authentication_phone = (TextView) layout.findViewById(R.id.authentication_phone);
		authentication_shouji = (TextView) layout.findViewById(R.id.authentication_shouji);
		authentication_lin = (LinearLayout) layout.findViewById(R.id.authentication_lin);
		setdata();
	}

	/**
	 * Phone and ID are read once up front; both verified branches mask them the same way but write
	 * the ID to different views.
	 */
	public void setdata() {
		String stringPhone = Verified.getPhone();
		String stringCard = Verified.getIdcard();
		
		// Personal branch: hides authentication_lin and relabels the rows for name, ID card and
		// mobile.
		if("5".equals(Verified.getUsergroup_id())){
			authentication_lin.setVisibility(View.GONE);
			authentication_title.setText("实名认证");
			authentication_title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.renzheng_btn_shenfen), null, null, null);
			authentication_name.setText("姓名：");
			authentication_phone.setText("身份证：");
			authentication_shouji.setText("手机：");
			authentication_dialog_image.setVisibility(View.VISIBLE);
			authentication_dialog_usergroup_id.setText("已认证");
			authentication_dialog_company_name.setText(Verified.getRealname());

			// When an ID number is present, its masked form replaces the label set just above on
			// the same view.
			if(!StringUtil.isEmpty(stringCard)){
				StringBuffer strb=new StringBuffer(stringCard);
				authentication_dialog_usergroup_id.setText(setMath(strb));
			}
			if(!StringUtil.isEmpty(stringPhone)){
				StringBuffer strb=new StringBuffer(stringPhone);
				authentication_dialog_phone.setText(setphone(strb));
			}else{
				// A missing phone shows eleven asterisks, the same width as a masked eleven-digit
				// number.
				authentication_dialog_phone.setText("***********");
			}
			// The verification time is formatted by DateUtil.getStrTime; the row is hidden when
			// there is none.
			if (!StringUtil.isEmpty(Verified.getVerified_time())){
				authentication_dialog_time.setVisibility(View.VISIBLE);
				authentication_dialog_time.setText(DateUtil.getStrTime(Verified.getVerified_time()));
			}else {
				authentication_dialog_time.setVisibility(View.GONE);
			}
		}
		else if("6".equals(Verified.getUsergroup_id())){
			authentication_title.setText("机构认证");
			authentication_dialog_image.setVisibility(View.VISIBLE);
			
			// Unlike the personal branch, authentication_lin and the row labels keep the values
			// from the layout.
			authentication_title.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.renzheng_btn_jigou), null, null, null);
			authentication_dialog_usergroup_id.setText("已认证");
			authentication_dialog_company_name.setText(Verified.getCompany());

			if(!StringUtil.isEmpty(stringCard)){
				StringBuffer strb=new StringBuffer(stringCard);
				authentication_dialog_verifi.setText(setMath(strb));
			}
			if(!StringUtil.isEmpty(stringPhone)){
				StringBuffer strb=new StringBuffer(stringPhone);
				authentication_dialog_phone.setText(setphone(strb));
			}else{
				authentication_dialog_phone.setText("***********");
			}
			if (!StringUtil.isEmpty(Verified.getVerified_time())){
				authentication_dialog_time.setVisibility(View.VISIBLE);
				authentication_dialog_time.setText(DateUtil.getStrTime(Verified.getVerified_time()));
			}else {
				authentication_dialog_time.setVisibility(View.GONE);
			}
		}
		else {
			// A null or any other group id only sets this text; title, image and the other rows
			// keep their layout values.
			authentication_dialog_usergroup_id.setText("未认证");
		}
	}

	/**
	 * 显示dialog
	 */
	public void show() {
		dialog.show();
	}

	/**
	 * dialog隐藏
	 */
	public void dismiss() {
		dialog.dismiss();
	}
	
	/**
	 * Masks in place from index 3 up to 18: an 18-character value keeps its first three characters
	 * followed by 15 asterisks, and a 10-character one becomes three characters plus 15 asterisks,
	 * since replace clips the end to the length. Input shorter than three characters makes replace
	 * throw.
	 */
	private StringBuffer setMath(StringBuffer math){
		math.replace(3, 18, "***************");
		return math;
	}
	/**
	 * Replaces indexes 3 to 6 with four asterisks, so an 11-digit number keeps its first three and
	 * last four digits; shorter input still gets four asterisks from index 3 on.
	 */
	private StringBuffer setphone(StringBuffer math){
		math.replace(3, 7, "****");
		return math;
	}

}
