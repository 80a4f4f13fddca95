/*
 * Wraps an AutoCompleteTextView, a clear button, a country-code text and a divider view, all
 * inflated from one layout into this RelativeLayout. An internal TextWatcher on the field shows
 * the clear button only while there is text, and it forwards every callback to a single outside
 * watcher. Taps on the clear button empty the field, and taps on the country-code text go to an
 * optional listener.
 */
package com.nordato.pointslife.android.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;

/**
 * TextView 带有清楚文本按钮的RelativeLayout
 */
public class ClearAutoCompleteTextView extends RelativeLayout {
	private Context mContext;
	private AutoCompleteTextView et_clearview;
	private ImageView iv_clear_btn;
	private TextView et_phone_select;
	private View et_view;
	/**
	 * The one outside watcher; setting a new one replaces the old one, and null stops forwarding.
	 */
	private TextWatcher outerWatcher;

	public ClearAutoCompleteTextView(Context context) {
		this(context, null);
	}

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClearAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ClearAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Runs from both the three- and four-argument constructors. Views must be looked up after
	 * inflating and before listeners are attached, and the clear button stays hidden until the
	 * first text change.
	 */
	private void init() {
		mContext = getContext();
		View.inflate(mContext, R.layout.layoutsheet_clear_editview, this);

		et_clearview = (AutoCompleteTextView) findViewById(R.id.et_clearview);
		iv_clear_btn = (ImageView) findViewById(R.id.iv_clear_btn);
		et_phone_select = (TextView) findViewById(R.id.et_phone_select);
		et_view = findViewById(R.id.view);

		initListener();
		setClearIconVisible(false);

	}
	
	
	public void setInputType(int flag){
		et_clearview.setInputType(flag);
	}

	/**
	 * Does not add to the field's own watcher list. It stores the watcher that the internal
	 * watcher forwards to, so only the most recently set one receives calls.
	 */
	public void addTextChangedListener(TextWatcher watcher) {
		this.outerWatcher = watcher;
	}

	private void initListener() {
		iv_clear_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Setting empty text fires onTextChanged with length 0, which hides this button
				// and also reaches the outside watcher.
				et_clearview.setText("");
			}
		});

		et_clearview.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if (outerWatcher != null) {
					outerWatcher
							.beforeTextChanged(s, start, count, after);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Runs before forwarding, so the outside watcher already sees the button
				// visibility that matches s.
				setClearIconVisible(s.length() > 0);
				if (outerWatcher != null) {
					outerWatcher.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (outerWatcher != null) {
					outerWatcher.afterTextChanged(s);
				}
			}
		});

		et_phone_select.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (countryCodeClickListener != null) {
					countryCodeClickListener.countryCodeClickListener();
				}
			}
		});
		
		
	}

	public AutoCompleteTextView getAutoCompleteTextView() {
		return et_clearview;
	}

	private void setClearIconVisible(boolean visible) {
		iv_clear_btn.setVisibility(visible ? VISIBLE : GONE);
	}
	
	public TextView getWorldPhoneTextView() {
		return et_phone_select;
	}
	
	public void setAutoCompletehintText(String hintText) {
		et_clearview.setHint(hintText);
	}
	
	/**
	 * Hides both the country-code text and the view stored as et_view; GONE also removes the space
	 * they take up in the layout.
	 */
	public void setPhoneSelectViewGone(){
		et_phone_select.setVisibility(GONE);
		et_view.setVisibility(GONE);
	}
	

	public interface OnCountryCodeClickListener {
		void countryCodeClickListener();
	}

	private OnCountryCodeClickListener countryCodeClickListener;

	public void setCountryCodeClickListener(
			OnCountryCodeClickListener countryCodeClickListener) {
		this.countryCodeClickListener = countryCodeClickListener;
	}

}
