/*
 * Shows a bottom-sheet form for a service price: description, amount, unit and a per-day checkbox.
 * The same form serves both adding and editing. Callers pick the mode with setShowType and, for
 * editing, fill the form with setData. The commit button validates the fields, scales the price by
 * 100, reports it with editId through onPriceAdded, then clears and closes. In add mode, closing
 * by tapping outside keeps a draft that the next setShowType(Add_STATUS) restores; the close icon
 * and a successful commit discard it.
 */
package com.nordato.pointslife.android.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.commonutils.FormatUtils;
import com.nordato.pointslife.util.ToastUtils;

/**
 * 服务价格编辑的 PopupWindow
 */
public class ServicePricePop extends PopupWindow implements OnClickListener {
	private View myMenuView;
	private EditText et_price;
	private EditText et_desc;
	private EditText et_unit;
	private CheckBox ck_price_multiply_by_day;
	private Button btn_commit;
	private ScrollView scrollView;
	private TextView tv_hint;
	private Context mCtx;
	private InputMethodManager imm;
	private ShowType showType;
	/**
	 * Draft of the add form, saved only by an outside tap in Add_STATUS and emptied by clearData.
	 */
	private String uncommitPrice;
	private String uncommitDesc;
	private String uncommitUnit;
	private boolean uncommitCk;
	/**
	 * Empty means a new price; setData stores the edited entity's id here, and onAdded hands it
	 * back.
	 */
	private String editId = "";

	public enum ShowType {
		Add_STATUS, EDIT_STATUS;
	}

	/**
	 * 添加价格完成时，通知回调
	 */
	public interface onPriceAdded {
		/**
		 * The price arrives already multiplied by 100 and passed through FormatUtils.formatDouble;
		 * editId is empty for additions.
		 */
		public void onAdded(String desc, String price, String unit, boolean priceMultiplyTime, String editId);
	}

	/**
	 * 价格添加时回调接口
	 */
	private ServicePricePop.onPriceAdded addCallback;

	public ServicePricePop(Context context, ServicePricePop.onPriceAdded addCallback) {
		this.mCtx = context;
		this.addCallback = addCallback;
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
		initListener();
		setPopup();
	}

	/**
	 * 新增、编辑过程中，隐藏虚拟键盘
	 */
	@Override
	public void onClick(View v) {
		// Both hide targets close the soft keyboard using the tapped view's window token.
		switch (v.getId()) {
		case R.id.rl_hidekeyboard: {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		case R.id.ll_hidekeyboard: {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		}
		}
	}

	/**
	 * Only originalValue "1" shows the per-day row, checked; null, empty or any other
	 * value unchecks and hides it. day=true locks the checkbox and row and greys the hint.
	 */
	public void isDisablePriceByDay(boolean day, String originalValue) {
		if (TextUtils.isEmpty(originalValue) || !originalValue.equals("1")) {
			ck_price_multiply_by_day.setChecked(false);
			myMenuView.findViewById(R.id.ll_price_multiply_by_day).setVisibility(View.GONE);
		} else {
			ck_price_multiply_by_day.setChecked(true);
			myMenuView.findViewById(R.id.ll_price_multiply_by_day).setVisibility(View.VISIBLE);
		}

		ck_price_multiply_by_day.setEnabled(!day);
		myMenuView.findViewById(R.id.ll_price_multiply_by_day).setEnabled(!day);
		if (day) {
			tv_hint.setTextColor(tv_hint.getContext().getResources().getColor(R.color.edit_hint));
		} else {
			tv_hint.setTextColor(tv_hint.getContext().getResources().getColor(R.color.black));
		}
	}

	/**
	 * Add_STATUS restores the saved draft and forgets any edit id. EDIT_STATUS only records the
	 * mode, leaving the form as setData filled it. The stored mode later decides whether an
	 * outside tap saves a draft; while no mode is set, none is saved.
	 */
	public void setShowType(ShowType type) {
		this.showType = type;
		if (type == ServicePricePop.ShowType.Add_STATUS) {
			et_unit.setText(uncommitUnit);
			et_price.setText(uncommitPrice);
			et_desc.setText(uncommitDesc);
			this.editId = "";
			ck_price_multiply_by_day.setChecked(uncommitCk);
		}
	}

	private void initListener() {
		// Unlike an outside tap, the close icon wipes both the form and the draft.
		myMenuView.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearData();
				dismiss();
			}
		});

		myMenuView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				// Only releases above the scroll view or to either side of it count as outside;
				// every touch is consumed.
				int top = scrollView.getTop();
				int left = scrollView.getLeft();
				int right = scrollView.getRight();

				int y = (int) e.getY();
				int x = (int) e.getX();

				if (e.getAction() == MotionEvent.ACTION_UP) {
					if (y < top || x < left || x > right) {
						saveUncommitAddedData();
						dismiss();
					}
				}
				return true;
			}
		});

		myMenuView.findViewById(R.id.ll_price_multiply_by_day).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ck_price_multiply_by_day.setChecked(!ck_price_multiply_by_day.isChecked());
			}
		});

		et_price.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves a non-empty price, the text is rewritten through
				// FormatUtils.formatDouble.
				if (!hasFocus) {
					String price = et_price.getText().toString().trim();
					if (!TextUtils.isEmpty(price)) {
						et_price.setText(FormatUtils.formatDouble(price));
					}
				}
			}
		});

		btn_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String desc = et_desc.getText().toString().trim();
				String price = et_price.getText().toString().trim();
				String unit = et_unit.getText().toString().trim();
				// Checks run description, price present, price above 0, price at least 0.01, unit;
				// only the first failure is toasted. Non-numeric price text counts as 0.
				if (TextUtils.isEmpty(et_desc.getText().toString().trim())) {
					et_desc.setFocusable(true);
					ToastUtils.showToast("计价方式不能为空");
				} else if (TextUtils.isEmpty(et_price.getText().toString().trim())) {
					et_price.setFocusable(true);
					ToastUtils.showToast("价格不能为空");
				} else if (parsePrice(et_price.getText().toString().trim()) <= 0) {
					ToastUtils.showToast("价格必须大于0");
				} else if (Double.parseDouble(et_price.getText().toString().trim()) < 0.01) {
					ToastUtils.showToast("价格不能小于0.01");
				} else if (TextUtils.isEmpty(et_unit.getText().toString().trim())) {
					et_unit.setFocusable(true);
					ToastUtils.showToast("计价单位不能为空");
				} else {
					// Example: "12.5" becomes 1250.0 before formatting.
					price = FormatUtils.formatDouble(Double.parseDouble(price) * 100);
					// Without a callback, the form is still cleared and closed.
					if (addCallback != null) {
						addCallback.onAdded(desc, price, unit, ck_price_multiply_by_day.isChecked(), editId);
					}
					editId = "";
					clearData();
					dismiss();
				}
			}
		});
		myMenuView.findViewById(R.id.rl_hidekeyboard).setOnClickListener(this);
		myMenuView.findViewById(R.id.ll_hidekeyboard).setOnClickListener(this);
	}

	/**
	 * Only NumberFormatException is caught; callers pass trimmed text, which is never null.
	 */
	private static double parsePrice(String text) {
		try {
			return Double.parseDouble(text);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void saveUncommitAddedData() {
		// In EDIT_STATUS an outside tap leaves the fields on screen but stores nothing.
		if (showType == ShowType.Add_STATUS) {
			uncommitCk = ck_price_multiply_by_day.isChecked();
			uncommitPrice = et_price.getText().toString().trim();
			uncommitDesc = et_desc.getText().toString().trim();
			uncommitUnit = et_unit.getText().toString().trim();
		}
	}

	private void initView() {
		myMenuView = View.inflate(mCtx, R.layout.popup_service_price, null);
		scrollView = (ScrollView) myMenuView.findViewById(R.id.sv_content);
		ck_price_multiply_by_day = (CheckBox) myMenuView.findViewById(R.id.ck_price_multiply_by_day);
		et_desc = (EditText) myMenuView.findViewById(R.id.et_desc);
		et_price = (EditText) myMenuView.findViewById(R.id.et_price);
		et_unit = (EditText) myMenuView.findViewById(R.id.et_unit);
		btn_commit = (Button) myMenuView.findViewById(R.id.btn_commit);
		tv_hint = (TextView) myMenuView.findViewById(R.id.tv_hint);
	}

	private void setPopup() {
		// 设置弹出窗体的View
		this.setContentView(myMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体可获取焦点
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom);
		// 实例化一个ColorDrawable颜色为全透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
	}

	/**
	 * Prices are held scaled by 100, so "1250" shows as 12.5 after FormatUtils.formatDouble, and
	 * type "1" ticks the per-day box. A null entity changes nothing, while a null or non-numeric
	 * price makes Double.parseDouble throw. The mode is left unchanged.
	 */
	public void setData(PriceEntity entity) {
		if (entity != null) {
			et_desc.setText(entity.getTitle());
			et_unit.setText(entity.getUnit());
			et_price.setText(FormatUtils.formatDouble(Double.parseDouble(entity.getPrice()) / 100));
			if (entity.getType() != null && entity.getType().equals("1")) {
				ck_price_multiply_by_day.setChecked(true);
			} else {
				ck_price_multiply_by_day.setChecked(false);
			}
			this.editId = entity.getId();
		}
	}

	/**
	 * Also empties the add draft and the edit id, so the next Add_STATUS opens blank.
	 */
	public void clearData() {
		et_desc.setText("");
		et_unit.setText("");
		et_price.setText("");
		ck_price_multiply_by_day.setChecked(false);
		this.editId = "";
		uncommitCk = false;
		uncommitDesc = "";
		uncommitUnit = "";
		uncommitPrice = "";
	}

}
