/*
 * A quantity stepper: an inflated row with plus and minus buttons around an editable number, where
 * the int field number follows the text and each change is passed to the optional callback. The
 * buttons read the current text, adjust it and write it back, a text watcher re-parses every text
 * change and caps it at maxNumber, and a focus listener refills empty text with minNumber.
 * initView must run before initListener, because the listeners attach to the views it looks up.
 */
package com.nordato.pointslife.t4.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;

/**
 * 购买数量控件
 */
public class BuyNumberView extends LinearLayout {

	private TextView tvAdd = null; // + 加号
	private TextView tvReduce = null; // - 减号

	private EditText etNumber = null; // 数量显示

	 private int minNumber = 1;//最小购买件数
	 private int maxNumber = 100;//最大购买件数
	 private int number = 0; //当前件数

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public BuyNumberView(Context context) {
		super(context);
		// initView writes the default text before the text watcher exists, so building the view
		// reports nothing to the callback.
		initView(); // 初始化UI
		initListener(); // 初始化事件
	}

	// 通过属性定义注册
	public BuyNumberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(); // 初始化UI
		initListener(); // 初始化事件
	}


	/**
	 * 数量改变回调
	 */
	private BuyNumberViewCallback callback = null;
	public BuyNumberViewCallback getCallback() {
		return callback;
	}
	public void setCallback(BuyNumberViewCallback callback) {
		this.callback = callback;
	}
	/**
	 * Receives each new quantity. The button handlers call it directly, and their setText also
	 * runs the text watcher, which calls it as well.
	 */
	public interface BuyNumberViewCallback {
		public void changeNumber(int num);
	}

	/**
	 * 添加组件
	 */
	private void initView() {
		View view = View.inflate(getContext(), R.layout.view_buy_number, null);
		tvAdd = (TextView) view.findViewById(R.id.buy_number_tv_add);
		etNumber = (EditText) view.findViewById(R.id.buy_number_tv_number);
		tvReduce = (TextView) view.findViewById(R.id.buy_number_tv_reduce);

		setNumber(1); // 默认数量显示为1。
		
		addView(view);
	}

	/**
	 * 初始化事件
	 */
	private void initListener() {
		tvAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the text rather than the field, so a typed value counts; e.g. text "5"
				// gives number 5 and the field then shows 6.
				String num = etNumber.getText().toString();
				if (num==null||num.equals("")){
					number = minNumber;
				} else {
					number = Integer.parseInt(num);
					if (number>maxNumber) {
						number = maxNumber;
						Toast.makeText(getContext(), "最大数量为"+maxNumber, Toast.LENGTH_SHORT).show();
					}
				}
				etNumber.setText((++number) + "");
				if (callback != null)
					callback.changeNumber(number);
			}
		});

		tvReduce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String num = etNumber.getText().toString();
				if (num==null||num.equals("")){
					number = minNumber;
				} else {
					number = Integer.parseInt(num);
				}
				// Decrements only while the value is above minNumber, so pressing minus at 1
				// leaves 1.
				if (number > minNumber) {
					etNumber.setText((--number) + "");
					if (callback != null)
						callback.changeNumber(number);
				}
			}
		});

		etNumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable et) {
				// Runs on every text change, including those made by setNumber and the buttons.
				// Empty text sets number to minNumber without writing it back. A value above
				// maxNumber, e.g. 150 with max 100, is replaced by "100", and that setText runs
				// this watcher again with the capped text.
				String num = et.toString();
				if (num==null||num.equals("")){
					number = minNumber;
					if (callback != null)
						callback.changeNumber(number);
				}else {
					number = Integer.parseInt(num);
					if (number>maxNumber){
						number = maxNumber;
						etNumber.setText(maxNumber+"");
						Toast.makeText(getContext(), "最大数量为"+maxNumber, Toast.LENGTH_SHORT).show();
					}
					if (callback != null)
						callback.changeNumber(number);
				}
			}
		});
		
		//失去焦点时数量为空则恢复为最小数量，并回调数量变化接口
		etNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus){
					String num = etNumber.getText().toString();
					if (num==null||num.equals("")){
						number = minNumber;
						etNumber.setText(number+"");
						if (callback!=null)
							callback.changeNumber(number);
					}
				}
			}
		});
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
		etNumber.setText(number+""); 
	}
	
	/**
	 * Passing false removes both click listeners and makes the field unfocusable, so the value can
	 * then change only through setNumber; passing true leaves the current state as it is.
	 */
	public void setIsEdit(boolean b){
		if (!b) {
			this.tvAdd.setOnClickListener(null);
			this.tvReduce.setOnClickListener(null);
			this.etNumber.setFocusable(false);
			this.etNumber.setFocusableInTouchMode(false);
		}
	}

}
