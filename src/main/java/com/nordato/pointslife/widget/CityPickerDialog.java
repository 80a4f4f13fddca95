/*
 * Shows a dialog anchored at the bottom of the screen with two linked wheels, one of provinces
 * from the given list and one of the selected province's cities, and reports the chosen pair
 * through a listener. The constructor copies the province list, builds wheel adapters over the
 * mServiceAreaEntity and mCities lists, and sets both wheels to the given defaults. Turning the
 * province wheel posts a delayed message, whose handler refills mCities from that province and
 * puts the city wheel back on its first entry. The done button runs any pending refill before
 * reading both wheels, then calls the listener and dismisses.
 */
package com.nordato.pointslife.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.widget.CityWheelView.Adapter.AbstractWheelTextAdapter;
import com.nordato.pointslife.widget.CityWheelView.OnWheelChangedListener;
import com.nordato.pointslife.widget.CityWheelView.OnWheelClickedListener;
import com.nordato.pointslife.widget.CityWheelView.WheelView;

import java.util.ArrayList;

public class CityPickerDialog extends Dialog {

	private static final int DEFAULT_ITEMS = 5;

	WheelView provinceWheel, citiesWheel;
	AbstractWheelTextAdapter provinceAdapter, cityAdapter;
	private ArrayList<ServiceAreaEntity> mServiceAreaEntity = new ArrayList<ServiceAreaEntity>();
	private ArrayList<ServiceAreaEntity.AreaChild> mCities = new ArrayList<ServiceAreaEntity.AreaChild>();

	private ServiceAreaEntity serviceAreaEntity=new ServiceAreaEntity();
	private Activity mContext;

	public CityPickerDialog(Activity context,
							ArrayList<ServiceAreaEntity> serviceAreaList,
							ServiceAreaEntity defaultProvince, ServiceAreaEntity.AreaChild defaultCity,
							final onCityPickedListener listener) {
		super(context);
		mContext = context;
		// requestFeature must be called before any content is set, so the window is configured
		// before setContentView.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.parseColor("#00000000")));
		getWindow().setWindowAnimations(R.style.AnimBottom);
		View view = getLayoutInflater().inflate(R.layout.dialog_city_picker,
				null);
		// The content width is the display width, so the dialog spans the screen.
		int width = mContext.getWindowManager().getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(view, params);
		// Entries are added to this dialog's own list, so adding or removing items in the caller's
		// list later does not change the wheels.
		mServiceAreaEntity.addAll(serviceAreaList);
		initViews();
		setDefaultArea(defaultProvince, defaultCity);
		View done = findViewById(R.id.done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					ServiceAreaEntity province=null;
					ServiceAreaEntity.AreaChild city=null;
					if (mHandler.hasMessages(UPDATE_CITY_WHEEL)) {
						// A pending city reload runs now, so the city matches the selected province.
						mHandler.removeMessages(UPDATE_CITY_WHEEL);
						mHandler.handleMessage(Message.obtain(mHandler, UPDATE_CITY_WHEEL,
								provinceWheel.getCurrentItem(), 0));
					}
							// A null province or city is passed when the matching list is empty.
							if(mServiceAreaEntity.size()>0) {
								province = mServiceAreaEntity.get(provinceWheel
										.getCurrentItem());
							}
							if(mCities.size()>0){
										city = mCities.get(citiesWheel
												.getCurrentItem());
									}
					listener.onPicked(province, city);
				}
				dismiss();
			}
		});

		View cancel = findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置默认城市
	 * 
	 * @param defaultProvince
	 * @param defaultCity
	 */
	private void setDefaultArea(ServiceAreaEntity defaultProvince,
			ServiceAreaEntity.AreaChild defaultCity) {
		// Both indices start at 0, which stays in use when a default is null or not found by id.
		int provinceIndex = 0;
		int cityIndex = 0;

		if (defaultProvince != null) {
			for (int i = 0; i < mServiceAreaEntity.size(); i++) {
				if (mServiceAreaEntity.get(i).getUu_service_area_id() == defaultProvince.getUu_service_area_id()) {
					provinceIndex = i;
					break;
				}
			}
		} else {
			// With no default province the first entry is used, so serviceAreaList must hold at
			// least one entry.
			defaultProvince = mServiceAreaEntity.get(0);
		}

		mCities.clear();
		if(defaultProvince.getChild()!=null){
			mCities.addAll(defaultProvince.getChild());
		}
		// A province with no children gets one blank AreaChild so the city wheel has a row to
		// show; done then reports that blank entry as the city.
		if(mCities.size()==0){
			mCities.add(serviceAreaEntity.new AreaChild());
		}else{
			if (defaultCity != null) {
				for (int i = 0; i < mCities.size(); i++) {
					if(mCities.get(i).getUu_service_area_id()==defaultCity.getUu_service_area_id()){
						cityIndex = i;
						break;
					}
				}
			} else {
				defaultCity = mCities.get(0);
			}
		}


		provinceWheel.setCurrentItem(provinceIndex, false);
		citiesWheel.setCurrentItem(cityIndex, false);
	}

	private static final int UPDATE_CITY_WHEEL = 11;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages handled while the dialog is not showing do nothing, leaving mCities as it
			// was.
			if (isShowing()) {
				switch (msg.what) {
				case UPDATE_CITY_WHEEL:
					mCities.clear();
					ServiceAreaEntity model = mServiceAreaEntity.get(msg.arg1);
					// No blank entry is added here, unlike setDefaultArea, so a province with no
					// children leaves mCities empty and done reports a null city.
					if(model.getChild()!=null){
						mCities.addAll(model.getChild());
					}
					citiesWheel.invalidateWheel(true); // clear cache
					citiesWheel.setCurrentItem(0, false);
					break;
				}
			}
		}
	};

	private void initViews() {
		provinceWheel = (WheelView) findViewById(R.id.provinceWheel);
		citiesWheel = (WheelView) findViewById(R.id.citiesWheel);

		provinceAdapter = new AbstractWheelTextAdapter(mContext,
				R.layout.wheel_text) {
			@Override
			public int getItemsCount() {
				return mServiceAreaEntity.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mServiceAreaEntity.get(index).getTitle();
			}
		};

		cityAdapter = new AbstractWheelTextAdapter(mContext, R.layout.wheel_text) {
			@Override
			public int getItemsCount() {
				return mCities.size();
			}

			@Override
			protected CharSequence getItemText(int index) {
				return mCities.get(index).getTitle();
			}
		};
		provinceWheel.setViewAdapter(provinceAdapter);
		provinceWheel.setCyclic(false);
		provinceWheel.setVisibleItems(DEFAULT_ITEMS);
		citiesWheel.setViewAdapter(cityAdapter);
		citiesWheel.setCyclic(false);
		citiesWheel.setVisibleItems(DEFAULT_ITEMS);

		OnWheelClickedListener click = new OnWheelClickedListener() {
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping a row other than the current one scrolls the wheel to it over 500 ms;
				// tapping the current row does nothing.
				if (itemIndex != wheel.getCurrentItem()) {
					wheel.setCurrentItem(itemIndex, true, 500);
				}
			}
		};
		provinceWheel.addClickingListener(click);
		citiesWheel.addClickingListener(click);

		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A pending refill is dropped and a new one delayed 50 ms, so quick changes load
				// cities only for the last province; changes to 2, 3 and 4 within 50 ms leave one
				// message with arg1 = 4.
				mHandler.removeMessages(UPDATE_CITY_WHEEL);
				Message msg = Message.obtain();
				msg.what = UPDATE_CITY_WHEEL;
				msg.arg1 = newValue;
				mHandler.sendMessageDelayed(msg, 50);
			}
		});
	}

	public interface onCityPickedListener {
		void onPicked(ServiceAreaEntity serviceAreaEntity,
				ServiceAreaEntity.AreaChild city);
	}
}
