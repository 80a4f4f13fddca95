/*
 * Shows demands around a city, as a paged list or on a map, filtered by a tag menu, and offers a
 * slide-down menu for creating a new demand. During setup the city comes from saved preferences or
 * from a single AMap fix. Either path then fetches the tags. The tag reply passes through the
 * main-thread handler, which selects the first tag, loads page one of the list and builds the
 * menu. Tag changes, list pulls, map moves, a city picked through EventBus (applied in onResume)
 * and a newly created demand all lead back to requestDemandListData or requestDemandMapData. Both
 * requests read the same tag_id, area_id and map fragment coordinates.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLngBounds;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.SlideTopMenuView;
import com.nordato.pointslife.android.demand.manager.ActivityCreateDemand;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.android.homepage.dialogUtil.DialogGuidanceUtil;
import com.nordato.pointslife.android.search.ui.SearchActivity;
import com.nordato.pointslife.android.server.dao.GetDemandListBiz;
import com.nordato.pointslife.android.server.dao.ServiceTagsBiz;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.android.widget.horizontalscrollmenu.BaseAdapter;
import com.nordato.pointslife.android.widget.horizontalscrollmenu.HorizontalScrollMenu;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FindDemandFragment extends FragmentSociax implements AMapLocationListener, FindDemandListFragment.OnRefreshListener, FindDemandMapFragment.OnMapMovedListener {
	private static final String TAG = FindDemandFragment.class.getSimpleName();

	/**
	 * Current city, used by the title bar and by every request; filled from preferences in
	 * initView or from the location fix.
	 */
	private SearchAreaBean searchAreaBean = new SearchAreaBean() ;
	/**
	 * Last city picked through a changeCity event; onResume applies it only when its title differs
	 * from searchAreaBean.
	 */
	private SearchAreaBean selectSearchAreaBean = new SearchAreaBean();
	/**
	 * Loading dialog shown at the end of initView and dismissed by whichever tag, list or map
	 * callback finishes first, errors and an empty tag list included.
	 */
	private SmallDialog smallDialog ;

	private TextView home_fragmeng_titlebar_edt_type,home_fragmeng_titlebar_tv_address;
	private ImageView demand_iv_change;
	private LinearLayout home_fragmeng_titlebar_ll_address;

	private FindDemandListFragment listFragment;
	private FindDemandMapFragment mapFragment;
	private HorizontalScrollMenu horizontalScrollMenu = null;
	private final int HANDLER_REQUEST_TAG = 1;
	private ServiceTagsBiz tagBiz;
	/**
	 * Top-level tags from the last reply; setMenuData and the menu adapter both read it.
	 */
	private List<ServiceTagsBean> tagList = null;
	/**
	 * Selected tag id, sent with every list and map request; it stays 0 until the first tag reply
	 * or a menu selection sets it.
	 */
	private int tag_id;
	private GetDemandListBiz listBiz = null;

	private AMapLocationClient locationClient = null;
	/**
	 * 声明AMapLocationClientOption对象
	 */
	private AMapLocationClientOption locationOption = null;
	/**
	 * City code sent with every request; null until preferences, a location fix or a picked city
	 * sets it.
	 */
	private String area_id;
	private String area_name = null;

	/**
	 * Entries shown by the horizontal menu: every top-level tag in reply order, followed by the
	 * children of the selected tag.
	 */
	private ArrayList<SimpleMenuEntity> menuData = new ArrayList<>();
	private ImageButton iBtnAdd = null;
	private SlideTopMenuView headView;
	/**
	 * True while the slide-down create menu is open; every path that opens or closes the menu
	 * updates it.
	 */
	private boolean scrollTop = false;
	private LinearLayout headContainerView;
	private LinearLayout fragment_swhome_layout;
	private TextView tvLocationAdress = null;

	private ArrayList<DemandBean> demandListData = new ArrayList<>(); // 列表需求数据集合
	private ArrayList<DemandBean> demandMapData = new ArrayList<>(); // 地图模式需求数据集合
	private int pageIndex = 1; // 列表请求页码
	private int pageCount = 20; // 列表请求一页数量
	private boolean mapFragmentVisible = false; // 当前是否显示地图模式
	private LatLngBounds bounds ; // 地图放大缩小移动后获取的地图边界器

	@Override 
	public int setLayoutId() {
		return R.layout.fragment_find_demand;
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Registered from attach to detach, so a city picked while this fragment is paused still
		// reaches onUserEvent.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Applies a city picked in AreaSearchActivity, which arrives as an EventBus event, when
		// it differs from the current one, which is empty when no city was located. After the
		// assignment both fields point to the same bean, so later resumes do nothing until a new
		// event arrives.
		if(!StringUtil.isEmpty(selectSearchAreaBean.getTitle())){
			if(!selectSearchAreaBean.getTitle().equals(searchAreaBean.getTitle())){
				searchAreaBean = selectSearchAreaBean ;
				home_fragmeng_titlebar_tv_address.setText(searchAreaBean.getTitle());
				mapFragment.latitude = Double.valueOf(searchAreaBean.getLatitude());
				mapFragment.longitude = Double.valueOf(searchAreaBean.getLongitude());
				mapFragment.onLocationChanged();

				// Both requests below read area_id and the map fragment's coordinates, so these
				// must be assigned before the calls.
				area_id = searchAreaBean.getArea_id();
				demandListData.clear();
				pageIndex = 1 ;
				requestDemandListData();
				requestDemandMapData(true);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the slide-down menu when the screen is left, so that the flag and the menu agree
		// when the fragment is shown again.
		if (scrollTop)
		{
			headView.stopAniator(fragment_swhome_layout);
			scrollTop = false;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(SearchAreaBean searchAreaBean) {
		// Only events tagged changeCity, the value the address click passes to AreaSearchActivity,
		// are kept; all other events are ignored.
		if("changeCity".equals(searchAreaBean.getFrom())) {
			//记录选择的城市，在onResume中更新界面
			selectSearchAreaBean = searchAreaBean;
		}
	}

	@Override
	public void initView() {
		smallDialog = new SmallDialog(getActivity(),"请稍候") ;
		home_fragmeng_titlebar_ll_address = (LinearLayout) findViewById(R.id.home_fragmeng_titlebar_ll_address);
		home_fragmeng_titlebar_tv_address = (TextView) findViewById(R.id.home_fragmeng_titlebar_tv_address);
		home_fragmeng_titlebar_edt_type = (TextView) findViewById(R.id.home_fragmeng_titlebar_edt_type);
		horizontalScrollMenu = (HorizontalScrollMenu) findViewById(R.id.find_demand_horizontal_menu);
		// Uses the same view id as home_fragmeng_titlebar_tv_address, so both fields refer to one
		// TextView.
		tvLocationAdress = (TextView) findViewById(R.id.home_fragmeng_titlebar_tv_address);
		demand_iv_change = (ImageView) findViewById(R.id.demand_iv_change);

		listFragment = new FindDemandListFragment();
		listFragment.setOnRefreshListener(this);
		mapFragment = new FindDemandMapFragment();
		mapFragment.setOnMapMovedListener(this);

		// Only the list is added here; the map fragment is added on the first switch to map mode.
		getChildFragmentManager().beginTransaction().add(R.id.content_view, listFragment).commit();

		String spCityCodeStr = SharedPreferencesUitl.getStringData("cityIDKey");
		String cityNameStr = SharedPreferencesUitl.getStringData("cityNameKey");
		String latitudeStr = SharedPreferencesUitl.getStringData("cityLatitudeKey");
		String longitudeStr = SharedPreferencesUitl.getStringData("cityLongitudeKey");

		// A saved city needs an id, a name and a latitude; with all three, tags are requested at
		// once and the location client is never started. Otherwise initLocation waits for a fix
		// before the tags are requested.
		if (!StringUtil.isEmpty(spCityCodeStr) && !StringUtil.isEmpty(cityNameStr) && !StringUtil.isEmpty(latitudeStr)) {
			area_id = spCityCodeStr;
			area_name = cityNameStr;
			tvLocationAdress.setText(cityNameStr);

			searchAreaBean.setTitle(cityNameStr);
			searchAreaBean.setArea_id(area_id);
			searchAreaBean.setLatitude(latitudeStr);
			searchAreaBean.setLongitude(longitudeStr);

			// These coordinates are also sent as the centre of list requests, so they must be set
			// before requestDemandTag triggers the first list load.
			mapFragment.latitude = Double.parseDouble(latitudeStr);
			mapFragment.longitude = Double.parseDouble(longitudeStr);

			requestDemandTag();
		} else
		{
			initLocation();
		}

		headContainerView = (LinearLayout) findViewById(R.id.head_container);
		fragment_swhome_layout = (LinearLayout) findViewById(R.id.fragment_swhome_layout);
		headView = new SlideTopMenuView(getContext(), "酒店需求", "飞行需求", "生活需求");
		headContainerView.addView(headView);
		iBtnAdd = (ImageButton) findViewById(R.id.add);

		// Must run after headView and fragment_swhome_layout are created above, because it sizes
		// the layout and passes it to the head view.
		setLayoutHeight();


		DialogGuidanceUtil.showGuidDialog(getActivity(), R.string.fragment_demand_guid_lable,TAG);
		smallDialog.show();
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initData() {
	}

	/**
	 * Starts a single high-accuracy fix; the result reaches onLocationChanged because this
	 * fragment is the listener.
	 */
	private void initLocation() {
		//初始化client
		locationClient = new AMapLocationClient(getActivity());
		locationOption = new AMapLocationClientOption();
//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//只定位一次
		locationOption.setOnceLocation(true);
//设置定位监听

		locationClient.setLocationListener(this);
//设置定位参数
		locationClient.setLocationOption(locationOption);
// 启动定位
		locationClient.startLocation();

	}


	/**
	 * 定位回调
	 * @param aMapLocation 定位结果
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A non-null result triggers requestDemandTag exactly once: in this branch when the error
		// code is 0 and an ad code exists, otherwise in the second check below. A null result
		// requests nothing.
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				if(!android.text.TextUtils.isEmpty(aMapLocation.getAdCode())){
					if(!StringUtil.isEmpty(aMapLocation.getAdCode())){
						searchAreaBean.setTitle(aMapLocation.getCity());
						searchAreaBean.setArea_id(aMapLocation.getAdCode());
						searchAreaBean.setLatitude(""+aMapLocation.getLatitude());
						searchAreaBean.setLongitude(""+aMapLocation.getLongitude());

						area_id = aMapLocation.getAdCode() ;
						area_name = aMapLocation.getCity() ;
						//取到地址
						tvLocationAdress.setText(area_name);
					}
					mapFragment.latitude = aMapLocation.getLatitude();
					mapFragment.longitude = aMapLocation.getLongitude();

					requestDemandTag();
				}
			}
			if (aMapLocation.getErrorCode() != 0 || android.text.TextUtils.isEmpty(aMapLocation.getAdCode())) {
				// Without a usable fix the tags and demands are loaded for no city.
				requestDemandTag();
			}
		}
	}

	@Override
	public void initListener() {
		iBtnAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (scrollTop)
				{
					headView.stopAniator(fragment_swhome_layout);
					scrollTop = false;
				} else
				{
					headView.startAniator(fragment_swhome_layout);
					scrollTop = true;
				}
			}
		});

		headView.setOnItemClickListener(new SlideTopMenuView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int status) {
				// The status of the chosen item is sent as mode_type. Request code 1 is the code
				// onActivityResult checks before reloading the list.
				Intent intent = new Intent(getContext(), ActivityCreateDemand.class);
				intent.putExtra("mode_type", status);
				startActivityForResult(intent, 1);
				Anim.in(getActivity());
				headView.stopAniator(fragment_swhome_layout);
				scrollTop = false;
			}
		});

		demand_iv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				// Both children stay attached and only their visibility changes, so each keeps its
				// loaded data across switches.
				if (mapFragmentVisible) {
					demand_iv_change.setImageResource(R.mipmap.find_service_fragment_image_list);
					transaction.show(listFragment).hide(mapFragment).commit();
					mapFragmentVisible = false;
				} else {
					demand_iv_change.setImageResource(R.mipmap.find_service_fragment_image_map);
					// The map fragment is added once, on first use, because adding an already
					// added fragment throws.
					if (!mapFragment.isAdded()) {
						transaction.add(R.id.content_view, mapFragment);
					}
					transaction.show(mapFragment).hide(listFragment).commit();
					mapFragmentVisible = true;
				}
			}
		});

		home_fragmeng_titlebar_ll_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The changeCity tag comes back on the SearchAreaBean event, and onUserEvent
				// filters on it.
				AreaSearchActivity.callActivity(getActivity(),"changeCity");
			}
		});
		home_fragmeng_titlebar_edt_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchActivity.callActivity(getActivity(),2);
			}
		});
	}

	/**
	 * Makes the content layout taller than the screen by the top bar height minus the bottom bar
	 * height. For example, with a 1920 px screen and dip2px returning 159 and 288, the height is
	 * 1920 - 159 + 288 = 2049 px.
	 */
	private void setLayoutHeight()
	{
		int screenHeight = DisplayUtil.getScreenHeight();
		int screenWidth = DisplayUtil.getScreenWidth();

		int bottomBarHeight = DisplayUtil.dip2px(53);
		int topBarHeight = DisplayUtil.dip2px(96);
		int height = screenHeight - bottomBarHeight + topBarHeight;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, height);
		fragment_swhome_layout.setLayoutParams(layoutParams);
		headView.stopAniator(fragment_swhome_layout, topBarHeight);
	}

	// 通过接口获取需求标签
	private void requestDemandTag() {
		if(tagBiz == null){
			tagBiz = new ServiceTagsBiz();
		}
		Map<String, String> params = new HashMap<>();
		params.put("scope","1") ;
		tagBiz.getTags(new ServiceTagsBiz.TagsDataCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				smallDialog.dismiss();
			}

			@Override
			public void onResponse(ArrayList<ServiceTagsBean> response, int id) {
				Message msg = new Message();
				msg.what = HANDLER_REQUEST_TAG;
				try {
					msg.obj = response;
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		},params);
	}

	/**
	 * Handles messages on the main looper whichever thread sent them; HANDLER_REQUEST_TAG is its
	 * only case.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_REQUEST_TAG:
					tagList = (List<ServiceTagsBean>) msg.obj;
					// With no tags there is nothing to select or list.
					if (tagList == null || tagList.isEmpty()) {
						smallDialog.dismiss();
						break;
					}
					// The first tag becomes the selection, and its id must parse as an int. tag_id
					// is set before requestDemandListData reads it, and setMenuData fills menuData
					// before the adapter set next reads it.
					int firstTagId = Integer.parseInt(tagList.get(0).getId());
					tag_id = firstTagId;
					requestDemandListData();
					setMenuData(firstTagId);
					setDemandTagDataAndChangeListener();
					break;
			}
		}
	};

	private void setDemandTagDataAndChangeListener() {
		horizontalScrollMenu.setAdapter(new BaseAdapter() {
			@Override
			public List<String> getMenuItems() {
				List<String> tagStrList = new ArrayList<>();
				if (menuData != null && menuData.size() > 0) {
					for (int i = 0; i < menuData.size(); i++) {
						SimpleMenuEntity entity = menuData.get(i);
						tagStrList.add(entity.title);
					}
				}
				return tagStrList;
			}

			@Override
			public int changeMaxMenuCount() {
				// Returns the number of top-level tags, not the menu length, since the menu also
				// holds the selected tag's children.
				return tagList.size();
			}

			// position indexes menuData, so it can point at a top-level tag or at a child. Any
			// selection restarts the list at page one and reloads the map. Only an id that matches
			// a top-level tag rebuilds the menu with that tag's children. Example: with the menu
			// A(3), B(7), a1(31), clicking B sets tag_id to 7 and rebuilds the menu as A, B and
			// B's children; clicking a1 only sets tag_id to 31.
			@Override
			public void onPageChanged(int position, boolean visitStatus) {
				int selectId = menuData.get(position).id;
				tag_id = selectId;
				demandListData.clear();
				pageIndex = 1;
				requestDemandListData();
				requestDemandMapData(true);

				for (int i2 = 0; i2 < tagList.size(); i2++) {
					ServiceTagsBean tagItem = tagList.get(i2);
					if (selectId == Integer.parseInt(tagItem.getId())) {
						setMenuData(selectId);
						horizontalScrollMenu.notifyDataSetChanged(this, position);
					}
				}
			}
		});
	}

	// 需求列表刷新回调接口实现
	@Override
	public void onRefreshDown() {
		demandListData.clear();
		pageIndex = 1;
		requestDemandListData();
	}

	// 需求列表刷新回调接口实现
	@Override
	public void onRefreshUp() {
		// Requests the next page; its rows are appended to those already loaded.
		pageIndex += 1;
		requestDemandListData();
	}


	/**
	 * Rebuilds menuData as all top-level tags, then the children of the tag whose id equals
	 * selectID. If selectID is 0 and there are two or more tags, the second tag's children are
	 * shown. Example: tags All(0) and Hotel(5, children 51 and 52) give All, Hotel, 51, 52 for
	 * selectID 0 and for 5, and only All, Hotel for 9.
	 */
	private void setMenuData(int selectID) {
		menuData.clear();
		for (int i = 0; i < tagList.size(); i++) {
			ServiceTagsBean tagItem = tagList.get(i);
			SimpleMenuEntity menuItem = new SimpleMenuEntity();
			// An empty id leaves the entry at its default id of 1 and is only logged.
			if (!StringUtil.isEmpty(tagItem.getId())) {
				menuItem.id = Integer.parseInt(tagItem.getId());
			} else {
				Logger.e(TAG, "标签id为空");
			}
			menuItem.title = tagItem.getTitle();
			menuData.add(menuItem);
		}

		for (int i = 0; i < tagList.size(); i++) {
			ServiceTagsBean tagItem = tagList.get(i);
			if (i == 0 && selectID == 0 && tagList.size() > 1) {
				ServiceTagsBean item = tagList.get(1);
				List<ServiceTagsBean.ChildBean> child = item.getChild();
				if (child != null && child.size() > 0) {
					for (int j = 0; j < child.size(); j++) {
						ServiceTagsBean.ChildBean childItem = child.get(j);
						if(childItem != null){
							SimpleMenuEntity menuItem = new SimpleMenuEntity();
							menuItem.id = Integer.parseInt(childItem.getId());
							menuItem.title = childItem.getTitle();
							menuData.add(menuItem);
						}
					}
				}
			}
			else if (selectID == Integer.parseInt(tagItem.getId())) {
				List<ServiceTagsBean.ChildBean> child = tagItem.getChild();
				if (child != null && child.size() > 0) {
					for (int j = 0; j < child.size(); j++) {
						ServiceTagsBean.ChildBean childItem = child.get(j);
						if(childItem != null){
							SimpleMenuEntity menuItem = new SimpleMenuEntity();
							menuItem.id = Integer.parseInt(childItem.getId());
							menuItem.title = childItem.getTitle();
							menuData.add(menuItem);
						}
					}
				}
			}
		}

	}

	/**
	 * One menu entry: the title shown and the id that becomes tag_id when the entry is chosen.
	 */
	private class SimpleMenuEntity {
		String title;
		int id = 1;
	}

	/**
	 * Requests page pageIndex for tag_id with -1 for the four map bounds and with the map
	 * fragment's coordinates as the centre. Replies are appended to demandListData, and the whole
	 * list goes to the list fragment, so a caller that wants a fresh list must clear it and reset
	 * pageIndex first.
	 */
	private void requestDemandListData() {
		if (listBiz == null) {
			listBiz = new GetDemandListBiz();
		}
		listBiz.getFilterDemandList(pageIndex, tag_id, -1, -1, -1, -1, mapFragment.latitude,mapFragment.longitude,
				area_id,new GetDemandListBiz.FilterListCallBack() {
			@Override
			public void onError(Call call, Exception e, int id) {
				smallDialog.dismiss();
				// Ends the pull animation on failure too, so the list does not stay in its
				// refreshing state.
				listFragment.setRefreshComplete();
			}

			@Override
			public void onResponse(ArrayList<DemandBean> response, int id) {
				if (response != null) {
					demandListData.addAll(response);
				}
				listFragment.setDemandListData(demandListData);
				smallDialog.dismiss();
				listFragment.setRefreshComplete();
			}
		});
	}

	@Override
	public void onMapMoved(LatLngBounds bounds) { // 回调接口实现 获取地图放大缩小移动后的地图边界器对象
		// Map moves store the new bounds and fetch with refresh false; tag and city changes pass
		// true.
		this.bounds = bounds;
		requestDemandMapData(false);
	}
	private void requestDemandMapData(boolean refresh) {
		if (listBiz == null) {
			listBiz = new GetDemandListBiz();
		}

		// Nothing is requested until the map has reported bounds at least once, so earlier tag or
		// city changes reload only the list.
		if (bounds != null) {
			double lef_bot_lat = bounds.southwest.latitude;
			double lef_bot_lon = bounds.southwest.longitude;

			double ri_top_lat = bounds.northeast.latitude;
			double ri_top_lon = bounds.northeast.longitude;

			// Always asks for page 1 inside the southwest and northeast corners, and each reply
			// replaces demandMapData instead of being appended to it.
			listBiz.getFilterDemandList(1, tag_id, lef_bot_lat, lef_bot_lon, ri_top_lat, ri_top_lon,mapFragment.latitude,mapFragment.longitude,
					area_id,new GetDemandListBiz.FilterListCallBack() {
				@Override
				public void onError(Call call, Exception e, int id) {
					smallDialog.dismiss();
				}

				@Override
				public void onResponse(ArrayList<DemandBean> response, int id) {
					demandMapData.clear();
					if (response != null) {
						demandMapData.addAll(response);
					}
					mapFragment.setDemandMapData(demandMapData,refresh);
					smallDialog.dismiss();
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from the create menu; a RESULT_OK return reloads the list from page
		// one, while the map is left as it is.
		if (requestCode == 1) {
			if (resultCode == FragmentActivity.RESULT_OK) {
				demandListData.clear();
				pageIndex = 1;
				requestDemandListData();
			}
		}
	}
}
