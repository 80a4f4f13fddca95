/*
 * Lets the user pick a point on an AMap map and returns its address and coordinates to the calling
 * screen. A one-shot location fix, a map tap, the end of a camera drag and a matching search
 * result from EventBus all lead to onMapMoveCamera, which redraws one marker, recenters the map
 * and then reverse-geocodes the point. The latitude, longitude and currentAddras fields hold the
 * current choice, which the confirm button returns through setResult. The EventBus registration in
 * onCreate is paired with unregistering in onDestroy.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.AoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.MapUtil;
import com.nordato.pointslife.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActivityServiceLocation extends QuaretoAbscractActivity implements
		AMapLocationListener, AMap.OnMapClickListener,
		AMap.OnCameraChangeListener {
	/**
	 * Passed as the origin tag to AreaSearchActivity and compared in onUserEvent, so that only
	 * search results meant for this screen are handled.
	 */
	private static final String TAG = ActivityServiceLocation.class
			.getSimpleName();

	private TextView tv_title_center;
	private ImageView tv_title_left;
	private TextView tv_sure;
	private TextView et_search;
	private MapView mapView;
	private AMap aMap;
	private AMapLocationClient locationClient;
	private AMapLocationClientOption locationOption;
	/**
	 * Chosen address text, which the confirm button returns as it stands; it stays null until a
	 * search title or a geocode result sets it.
	 */
	private String currentAddras;

	/**
	 * Last chosen point, read by getAddressName and the confirm button; both are 0.0 until a fix,
	 * tap, drag or search result sets them.
	 */
	private double latitude, longitude;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreateNoTitle(savedInstanceState);
		initView();
		// Must come after initView has assigned mapView, and before initMap calls getMap.
		mapView.onCreate(savedInstanceState);

		initListener();
		// 初始化定位
		initLocation();
		// 初始化地图
		initMap();

		// Needed for onUserEvent to receive search results.
		EventBus.getDefault().register(this);

	}

	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_left = (ImageView) findViewById(R.id.tv_title_left);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		et_search = (TextView) findViewById(R.id.et_search);

		mapView = (MapView) findViewById(R.id.map);

	}

	private void initListener() {
		tv_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Anim.exit(ActivityServiceLocation.this);
			}
		});
		et_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "type" extra is passed on to the search screen, with 0 when it is absent.
				int type = getIntent().getIntExtra("type", 0);
				AreaSearchActivity.callActivity(ActivityServiceLocation.this,
						TAG, type);
			}
		});

		tv_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns whatever the fields hold at this moment, so the address may still be
				// null and the coordinates 0.0 if nothing has been chosen yet.
				Intent intent = new Intent();
				intent.putExtra("address", currentAddras);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);

				setResult(RESULT_OK, intent);
				finish();
				Anim.exit(ActivityServiceLocation.this);

			}
		});

	}

	/**
	 * Runs on the main thread because it touches the map and the view.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(SearchAreaBean bean) {
		if (TAG.equals(bean.getFrom())) {
			// Double.valueOf throws if the bean's coordinate string is null or not numeric.
			this.latitude = Double.valueOf(bean.getLatitude());
			this.longitude = Double.valueOf(bean.getLongitude());

			// getAddressName, called from onMapMoveCamera, may replace this title with the
			// reverse-geocoded name.
			currentAddras = bean.getTitle();

			// The fields are set first because this overload reads them for geocoding instead of
			// storing its arguments.
			onMapMoveCamera(latitude, longitude);

		}

	}

	/**
	 * Requests a single high-accuracy fix, which is delivered to onLocationChanged.
	 */
	private void initLocation() {
		locationClient = new AMapLocationClient(this);
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置为单次定位
		locationOption.setOnceLocation(true);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	private void initMap() {
		try {
			MapsInitializer.initialize(this);
			MapsInitializer.loadWorldGridMap(true);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		mapView = (MapView) findViewById(R.id.map);
		// 初始化地图控制器对象
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setMyLocationEnabled(true);
			aMap.getUiSettings().setMyLocationButtonEnabled(true);
			aMap.getUiSettings().setZoomControlsEnabled(true);
			aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
			// Zooms in five levels relative to the current zoom.
			CameraUpdate update = CameraUpdateFactory
					.zoomBy(5);
			aMap.moveCamera(update);

			// 监听拖动事件
			aMap.setOnCameraChangeListener(this);
			aMap.setOnMapClickListener(this);
		}

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// An error code of 0 means the fix succeeded; a fix with an empty adCode is also ignored,
		// and the map then stays where it is until the user acts.
		if (amapLocation != null && amapLocation.getErrorCode() == 0) {// 获取到定位信息
			if (!TextUtils.isEmpty(amapLocation.getAdCode())) {
				 latitude = amapLocation.getLatitude();
				 longitude = amapLocation.getLongitude();

				onMapMoveCamera(latitude, longitude);
			}
		}
	}

	@Override
	protected int setLayoutId() {
		return R.layout.activity_service_loaction;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume(); // 重新绘制加载地图
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		// 暂停地图的绘制
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The location client is stopped and released here, and the EventBus registration is
		// removed so no more events reach this activity.
		locationClient.stopLocation();
		locationClient.onDestroy();
		EventBus.getDefault().unregister(this);

	}

	@Override
	public void onCameraChange(CameraPosition cameraPosition) {

	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// When a drag ends, the new camera center becomes the chosen point.
		onMapMoveCamera(cameraPosition.target);

	}

	@Override
	public void onMapClick(LatLng latLng) {
		onMapMoveCamera(latLng);
	}

	/**
	 * 在指定位置添加标注并移动地图
	 */
	public void onMapMoveCamera(LatLng latLng) {
		// Clearing removes the previous marker so only one is shown.
		aMap.clear();

		this.latitude = latLng.latitude;
		this.longitude = latLng.longitude;

		MarkerOptions markerOption = new MarkerOptions()
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
				.draggable(false).period(10);

		markerOption.position(latLng);

		aMap.addMarker(markerOption);

		// changeLatLng only recenters the map and keeps the current zoom.
		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

		getAddressName();


	}
	/**
	 * Unlike the LatLng overload, this does not store lat and lng; getAddressName reads the fields,
	 * so callers must set them first.
	 */
	public void onMapMoveCamera(double lat, double lng) {
		aMap.clear();


		LatLng latLng = new LatLng(lat, lng);

		MarkerOptions markerOption = new MarkerOptions()
				.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
				.draggable(false).period(10);

		markerOption.position(latLng);

		aMap.addMarker(markerOption);

		aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

		getAddressName();


	}

	/**
	 * 逆地理编码获取当前地址
	 */
	public void getAddressName() {

		// Uses the fields and not a parameter, so callers must update latitude and longitude
		// before calling.
		LatLonPoint ll = new LatLonPoint(latitude, longitude);

		MapUtil.getRegeocodeSearched(this, ll,
				new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						// A missing result leaves both currentAddras and the text field unchanged.
						if (result == null || result.getRegeocodeAddress() == null) {
							return;
						}
						RegeocodeAddress reAddress = result.getRegeocodeAddress();
						String district = reAddress.getDistrict();
						String province = reAddress.getProvince();
						String township = reAddress.getTownship();

						// The name of the first AOI is preferred, with the formatted address as
						// the fallback. If neither is present, currentAddras keeps its earlier
						// value, such as a search title.
						if (reAddress.getAois() != null
								&& reAddress.getAois().size() > 0) {
							AoiItem item = reAddress.getAois().get(0);
							currentAddras = item.getAoiName();
						} else if (StringUtil.isNotEmpty(reAddress
								.getFormatAddress())) {
							currentAddras = reAddress.getFormatAddress();
						}

						// Shows the chosen address in the search field, which is also what the
						// confirm button returns.
						et_search.setText(currentAddras);

					}

					@Override
					public void onGeocodeSearched(GeocodeResult addr, int rCode) {

					}
				});
	}

}
