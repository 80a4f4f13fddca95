/*
 * Drives a service-finding screen: it gets a city from cached preferences or a single
 * high-accuracy AMap fix, fetches service tags, then loads paged service lists into a child list
 * fragment and viewport-bounded results into a child map fragment. Tag loading leads to the first
 * list request through a main-looper handler. Taps on the tag menu reset paging and reload both
 * views. The list and map requests share tag_id, area_id and the map fragment's latitude and
 * longitude, so these must be set before a request goes out. A city picked elsewhere arrives over
 * EventBus and is applied on the next resume, and a successful creation screen result reloads the
 * list.
 */
package com.nordato.pointslife.android.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.android.homepage.dialogUtil.DialogGuidanceUtil;
import com.nordato.pointslife.android.search.ui.SearchActivity;
import com.nordato.pointslife.android.server.dao.GetServiceListBiz;
import com.nordato.pointslife.android.server.dao.ServiceTagsBiz;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.android.server.ui.CreateServiceActivity;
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

public class FindServiceFragment extends FragmentSociax implements
		AMapLocationListener,
		FindServiceListFragment.OnRefreshListener,
		FindServiceMapFragment.OnMapMovedListener {

	private static final String TAG=FindServiceFragment.class.getSimpleName();
	private TextView home_fragmeng_titlebar_edt_type;
	private LinearLayout home_fragmeng_titlebar_ll_address;
	private TextView home_fragmeng_titlebar_tv_address;
	private LinearLayout fragment_swhome_layout;
	private SearchAreaBean searchAreaBean=new SearchAreaBean();//用来暂时保存选择城市，在化出fragment的时候，替换原来view
	/**
	 * Written only by onUserEvent; onResume compares its title with searchAreaBean's to decide
	 * whether to reload.
	 */
	private SearchAreaBean selectSearchAreaBean=new SearchAreaBean();//用来暂时保存选择城市，在滑出fragment的时候，替换原来view
	
	private HorizontalScrollMenu horizontalScrollMenu = null;
	private final int HANDLER_REQUEST_TAG=1;
	private List<ServiceTagsBean> tagList=null;
	private GetServiceListBiz listBiz=null;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;
	private String area_name=null;
	private ArrayList<SimpleMenuEntity> menuData=new ArrayList<>();
	private ImageButton iBtnAdd=null;
	/**
	 * Tracks whether the slide-top menu is open; toggled by the add button and reset to false by
	 * onStop and by menu item clicks.
	 */
	private boolean scrollTop=false;
	private LinearLayout headContainerView;
	private SlideTopMenuView headView;
	private SmallDialog smallDialog;
	private TextView tvLocationAdress=null;
	private FindServiceListFragment listFragment;
	private FindServiceMapFragment mapFragment;
	private ArrayList<HomeFragmentServiceBean> serviceListData=new ArrayList<>();
	private ArrayList<HomeFragmentServiceBean> serviceMapData=new ArrayList<>();
	/**
	 * One-based page for list requests. It is reset to 1 on refresh, tag change, city change and
	 * successful creation, and raised by pull-up. Map requests always ask for page 1.
	 */
	private int pageIndex=1;
	private int pageCount=20;
	/**
	 * Records which child is showing. The map fragment is added to the container only on the first
	 * switch to it.
	 */
	private boolean mapFragmentVisible=false;
	private ImageView service_iv_change;//切换地图与列表
	/**
	 * Last visible map region reported by onMapMoved; while null, requestServiceMapData sends
	 * nothing.
	 */
	private LatLngBounds bounds;
	/**
	 * Selected tag or child-tag id; set to the first tag's id once tags load, then to whatever
	 * menu entry is tapped.
	 */
	private int tag_id;
	private ServiceTagsBiz tagBiz;
	private String area_id;

	@Override
	public int setLayoutId() {
		return R.layout.fragment_find_service;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Subscribing from attach to detach keeps city events arriving while the city picker
		// activity covers this fragment.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the slide menu when the fragment stops, so it is not left open on return.
		if (scrollTop){
			headView.stopAniator(fragment_swhome_layout);
			scrollTop=false;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads only when a city was picked and differs from the current one, which is empty
		// when no city was located. After the assignment, both fields refer to the same bean, so
		// later resumes do nothing until a new city is picked.
		if (!StringUtil.isEmpty(selectSearchAreaBean.getTitle()) && !selectSearchAreaBean.getTitle().equals(searchAreaBean.getTitle())){
			searchAreaBean=selectSearchAreaBean;
			home_fragmeng_titlebar_tv_address.setText(searchAreaBean.getTitle());

			//定位到选中的城市中心
			mapFragment.latitude=Double.valueOf(searchAreaBean.getLatitude());
			mapFragment.longitude=Double.valueOf(searchAreaBean.getLongitude());
			// The list and map requests below also read these new coordinates.
			mapFragment.onLocationChanged();

			//数据更新
			area_id = searchAreaBean.getArea_id();
			// Clearing before the request makes the new city's first page replace the old results
			// instead of being appended to them.
			serviceListData.clear();
			pageIndex = 1;
			requestServiceListData();
			// true marks this as a fresh data set for the map fragment; nothing is sent if bounds
			// is still null.
			requestServiceMapData(true);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(SearchAreaBean searchAreaBean) {
		// Only events tagged changeCity are kept. The bean is just stored here and applied by
		// onResume.
		if ("changeCity".equals(searchAreaBean.getFrom()))
		selectSearchAreaBean=searchAreaBean;
	}

	@Override
	public void initView() {
		smallDialog=new SmallDialog(getActivity(),"请稍候");
		home_fragmeng_titlebar_ll_address = (LinearLayout)findViewById(R.id.home_fragmeng_titlebar_ll_address);
		home_fragmeng_titlebar_tv_address=(TextView)findViewById(R.id.home_fragmeng_titlebar_tv_address);
		home_fragmeng_titlebar_edt_type=(TextView)findViewById(R.id.home_fragmeng_titlebar_edt_type);
		horizontalScrollMenu = (HorizontalScrollMenu) findViewById(R.id.find_service_horizontal_menu);
		tvLocationAdress=(TextView)findViewById(R.id.home_fragmeng_titlebar_tv_address);
		service_iv_change=(ImageView)findViewById(R.id.service_iv_change);

		listFragment=new FindServiceListFragment();
		listFragment.setOnRefreshListener(this);
		mapFragment=new FindServiceMapFragment();
		mapFragment.setOnMapMovedListener(this);
		// Only the list fragment is attached now; the map fragment waits for the first switch.
		getChildFragmentManager().beginTransaction()
				.add(R.id.content_view, listFragment)
				.commit();

		//先判断是否有缓存
		String spCityCodeStr = SharedPreferencesUitl.getStringData("cityIDKey");
		String cityNameStr = SharedPreferencesUitl.getStringData("cityNameKey");
		String latitudeStr = SharedPreferencesUitl.getStringData("cityLatitudeKey");
		String longitudeStr = SharedPreferencesUitl.getStringData("cityLongitudeKey");

		// The cache is used only when id, name and latitude are all non-empty. Otherwise a
		// location fix is started, and its callback requests the tags.
		if (!StringUtil.isEmpty(spCityCodeStr) && !StringUtil.isEmpty(cityNameStr) && !StringUtil.isEmpty(latitudeStr)) {
			area_id=spCityCodeStr;
			area_name = cityNameStr;
			tvLocationAdress.setText(cityNameStr);
			//保存选择城市数据，在化出fragment的时候，替换原来view
			searchAreaBean.setTitle(cityNameStr);
			searchAreaBean.setArea_id(spCityCodeStr);
			searchAreaBean.setLatitude(latitudeStr);
			searchAreaBean.setLongitude(longitudeStr);

			tvLocationAdress.setText(area_name);//设置显示文本
			mapFragment.latitude =Double.parseDouble(latitudeStr);
			mapFragment.longitude =Double.parseDouble(longitudeStr);
			// With coordinates known from the cache, tags can be requested straight away.
			requestServiceTag();
		} else {
			//初始化定位
			initLocation();
		}
		headContainerView = (LinearLayout) findViewById(R.id.head_container);
		fragment_swhome_layout = (LinearLayout) findViewById(R.id.fragment_swhome_layout);
		headView = new SlideTopMenuView(getContext(), "酒店服务", "飞行服务", "生活服务");
		headContainerView.addView(headView);
		iBtnAdd = (ImageButton) findViewById(R.id.add);
		// Must follow headView's creation, since setLayoutHeight calls stopAniator on it.
		setLayoutHeight();

		// 显示首页向导
		DialogGuidanceUtil.showGuidDialog(getActivity(),
				R.string.fragment_service_guid_lable, TAG);
		// Dismissed by whichever tag, list or map callback finishes first, including error
		// callbacks and an empty tag list.
		smallDialog.show();
	}

	@Override
	public void initIntentData() {

	}

	@Override
	public void initData() {

	}

	/**
	 * 初始化定位
	 */
	private void initLocation() {
		//初始化client
		locationClient = new AMapLocationClient(getActivity());
		// One-shot mode means a single onLocationChanged call is expected per startLocation.
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置为单次定位
		locationOption.setOnceLocation(true);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 设置定位参数
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}
	
	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// A null fix requests nothing.
		if (aMapLocation != null) {
			// Error code 0 is a successful fix. On failure or an empty adcode, the tags and lists
			// are requested for no city.
			if (aMapLocation.getErrorCode() == 0) {
				// 定位成功回调信息，设置相关消息
				if (!TextUtils.isEmpty(aMapLocation.getAdCode())) {//检验是否有效
					
					if (!StringUtil.isEmpty(aMapLocation.getAdCode())) {
						area_id = aMapLocation.getAdCode();//具体地址id
						area_name = aMapLocation.getCity();//地址名称
						
						//保存选择城市数据，在化出fragment的时候，替换原来view
                        searchAreaBean.setTitle(aMapLocation.getCity());
						searchAreaBean.setArea_id(aMapLocation.getAdCode());
						// Coordinates are kept as strings, the form onResume parses back with
						// Double.valueOf.
						searchAreaBean.setLatitude(aMapLocation.getLatitude()+"");
						searchAreaBean.setLongitude(aMapLocation.getLongitude()+"");
						
						tvLocationAdress.setText(area_name);//设置显示文本
					}
					mapFragment.latitude=aMapLocation.getLatitude();
					mapFragment.longitude=aMapLocation.getLongitude();

					requestServiceTag();				
				}
			}
			// Covers failure and an empty adcode. A success with an adcode already requested tags
			// above, so each non-null fix makes exactly one tag request.
			if (aMapLocation.getErrorCode() != 0 || TextUtils.isEmpty(aMapLocation.getAdCode())) {
				requestServiceTag();
			}
		}
	}

	@Override
	public void initListener() {

		iBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The add button toggles the menu between open and closed.
				if (scrollTop) {
					headView.stopAniator(fragment_swhome_layout);
					scrollTop=false;
				} else {
					headView.startAniator(fragment_swhome_layout);
					scrollTop=true;
				}
			}
		});

		headView.setOnItemClickListener(new SlideTopMenuView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int status) {

				Intent i=new Intent(getContext(), CreateServiceActivity.class);
				// The status reported by the slide menu is passed on as mode_type.
				i.putExtra("mode_type",status);
                // Request code 1 is the case onActivityResult handles to reload the list.
                startActivityForResult(i,1);
				Anim.in(getActivity());
				headView.stopAniator(fragment_swhome_layout);
				scrollTop=false;
            }
		});

		service_iv_change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
				if (mapFragmentVisible){
					service_iv_change.setImageResource(R.mipmap.find_service_fragment_image_list);
					transaction.show(listFragment).hide(mapFragment).commit();
					mapFragmentVisible=false;
				}else {
					service_iv_change.setImageResource(R.mipmap.find_service_fragment_image_map);
					// The map fragment is added only once. Later switches just show and hide, so
					// both fragments keep their state.
					if (!mapFragment.isAdded()){
						transaction.add(R.id.content_view,mapFragment);
					}
					transaction.show(mapFragment).hide(listFragment).commit();
					mapFragmentVisible=true;
				}
			}
		});
		
		home_fragmeng_titlebar_ll_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The changeCity tag matches the value onUserEvent filters on.
				AreaSearchActivity.callActivity(getActivity(),"changeCity");//城市选择界面
			}
		});
		
		home_fragmeng_titlebar_edt_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SearchActivity.callActivity(getActivity(), 1);//搜索界面
			}
		});
	}

	/**
	 * 为视图设置高度
	 */
	private void setLayoutHeight() {

		int screenHeight = DisplayUtil.getScreenHeight();
		int screenWidth = DisplayUtil.getScreenWidth();
		int bottomBarHeight = DisplayUtil.dip2px(53f);
		int headHeight = DisplayUtil.dip2px(96f);
		// The layout is taller than the screen by the header minus the bottom bar. At density 2 on
		// a 1920px screen: 1920 - 106 + 192 = 2006px.
		int layoutHeight = screenHeight - bottomBarHeight+headHeight;
		fragment_swhome_layout.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, layoutHeight));
		// Puts the layout in its closed position, passing the header height.
		headView.stopAniator(fragment_swhome_layout,headHeight);
	}
	
	/**
	 * 请求服务标签
	 */
	private void requestServiceTag() {
		
		if (tagBiz == null) {
			tagBiz = new ServiceTagsBiz();
		}
		Map<String,String> params=new HashMap<String,String>();
		params.put("scope","1");
		tagBiz.getTags(new ServiceTagsBiz.TagsDataCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				smallDialog.dismiss();
			}

			@Override
			public void onResponse(ArrayList<ServiceTagsBean> response, int id) {
				// The response is handed to the main-looper handler, so tag and menu work runs on
				// the UI thread.
				Message msg = new Message();
				msg.what = HANDLER_REQUEST_TAG;
				try {
					msg.obj = response;// 返回的list
				} catch (Exception e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		},params);
	}
	
	/**
	 * handler处理
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_REQUEST_TAG:
				tagList=(List<ServiceTagsBean>)msg.obj;
				// With no tags there is nothing to select or list.
				if (tagList == null || tagList.isEmpty()) {
					smallDialog.dismiss();
					break;
				}
				// The first tag becomes the selection. parseInt throws if its id is not numeric.
				int firstTagId= Integer.parseInt(tagList.get(0).getId());
				tag_id=firstTagId;
				// Uses the tag_id just assigned, before the menu is built.
				requestServiceListData();//获取服务列表
				// Builds the menu with the first tag's children appended after the top-level tags.
				setMenuData(firstTagId);
				setServiceTagDataAndChangeListener();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * 设置标签与其相对应的切换监听
	 */
	private void setServiceTagDataAndChangeListener() {
		// Reads menuData live, so each setMenuData call changes what getMenuItems returns.
		horizontalScrollMenu.setAdapter(new BaseAdapter() {

			@Override
			public List<String> getMenuItems() {

				List<String> tagStrList=new ArrayList<>();
				if (menuData!=null && menuData.size()>0) {

					for (int i = 0; i < menuData.size(); i++) {

						SimpleMenuEntity entity=menuData.get(i);
						tagStrList.add(entity.title);
					}
				}
				return tagStrList;
			}

			@Override
			public int changeMaxMenuCount() {
				// Counts only top-level tags, not the child entries that menuData may also hold.
				return tagList.size();
			}

			@Override
			public void onPageChanged(int position, boolean visitStatus) {

				// position indexes menuData, so it may point at a top-level tag or at one of its
				// children.
				SimpleMenuEntity entity=menuData.get(position);
				int selectId=entity.id;
				tag_id=selectId;
				serviceListData.clear();
				pageIndex=1;
				requestServiceListData();
				requestServiceMapData(true);

				// The menu is rebuilt and redrawn at position only when the chosen id matches a
				// top-level tag. Picking a child entry reloads the data but leaves the menu as it
				// is.
				for (int i=0;i<tagList.size();i++) {

					ServiceTagsBean tagItem = tagList.get(i);
					if (selectId == Integer.parseInt(tagItem.getId())) {
						setMenuData(selectId);
						horizontalScrollMenu.notifyDataSetChanged(this, position);
					}
				}
			}
		});
	}

	@Override
	public void onRefreshDown() {
		// Pull-down starts again from page 1 with an empty list.
		serviceListData.clear();
		pageIndex=1;
		requestServiceListData();
	}

	@Override
	public void onRefreshUp() {
		// Pull-up asks for the next page; the list callback appends the results.
		pageIndex++;
		requestServiceListData();
	}

	/**
	 * 设置菜单数据
	 */
	private void setMenuData(int selectID) {

		// The result is every top-level tag in order, followed by the children of the tag whose id
		// equals selectID.
		menuData.clear();
		for (int i = 0; i < tagList.size(); i++) {

			ServiceTagsBean tagItem = tagList.get(i);
			SimpleMenuEntity menuItem = new SimpleMenuEntity();
			if (!StringUtil.isEmpty(tagItem.getId())){
				// An empty id leaves SimpleMenuEntity's default id of 1.
				menuItem.id= Integer.parseInt(tagItem.getId());
			}else {
				Logger.e(TAG,"标签id为空");
			}
			menuItem.title=tagItem.getTitle();
			menuData.add(menuItem);
		}

		for (int i = 0; i < tagList.size(); i++) {

			ServiceTagsBean tagItem = tagList.get(i);

			// Special case for selectID 0 with more than one tag: the second tag's children are
			// added at index 0. With tags A(id 0) and B(id 5, children x, y), i=0 adds x and y,
			// and i=1 compares 0 with 5 and adds nothing, giving A, B, x, y.
			if (i==0 && selectID==0 && tagList.size()>1) {

				ServiceTagsBean item=tagList.get(1);
				List<ServiceTagsBean.ChildBean> child=item.getChild();
				if (child!=null && child.size()>0) {

					for (int j=0;j<child.size();j++) {

						ServiceTagsBean.ChildBean childItem=child.get(j);
						if (childItem!=null){
							SimpleMenuEntity menuItem = new SimpleMenuEntity();
							menuItem.id=Integer.parseInt(childItem.getId());
							menuItem.title=childItem.getTitle();
							menuData.add(menuItem);
						}
					}
				}
			}else {
				// Any tag whose id equals selectID adds its children, so duplicate ids add
				// children more than once.
				if (selectID == Integer.parseInt(tagItem.getId())) {

					List<ServiceTagsBean.ChildBean> child = tagItem.getChild();

					if (child != null && child.size() > 0) {

						for (int j = 0; j < child.size(); j++) {

							ServiceTagsBean.ChildBean childItem = child.get(j);
							if (childItem != null) {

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
	}

	/**
	 * 请求服务列表
	 */
	private void requestServiceListData(){

		if (listBiz==null){
			listBiz=new GetServiceListBiz();
		}

		// The four -1 arguments sit where requestServiceMapData passes the viewport corners.
		listBiz.getFilterServiceList(pageIndex, pageCount, 2, tag_id,
				-1, -1, -1, -1,
				mapFragment.latitude, mapFragment.longitude,
				area_id, new GetServiceListBiz.FilterListCallBack() {
					@Override
					public void onError(Call call, Exception e, int id) {
						smallDialog.dismiss();
						// Ends the pull indicator even on failure.
						listFragment.setRefreshComplete();
					}

					@Override
					public void onResponse(ArrayList<HomeFragmentServiceBean> response, int id) {
						if (response != null) {
							// Appending lets pull-up pages accumulate; the whole list is handed to
							// the list fragment each time.
							serviceListData.addAll(response);
						}
						listFragment.setServiceListData(serviceListData);
						smallDialog.dismiss();
						listFragment.setRefreshComplete();
					}
				});
	}
	
	/**
	 * id defaults to 1, and that default stays when a tag's id is empty.
	 */
	private class SimpleMenuEntity {
		String title;
		int id=1;
	}

	/**
	 * 地图移动后按可见范围请求服务
	 */
	@Override
	public void onMapMoved(LatLngBounds bounds) {
		this.bounds=bounds;
		// false marks a viewport move, unlike tag and city changes, which pass true.
		requestServiceMapData(false);
	}

	private void requestServiceMapData(final boolean refresh){

		if (listBiz==null){
			listBiz=new GetServiceListBiz();
		}

		// Nothing is sent until onMapMoved has supplied a region.
		if (bounds!=null){
			double lef_bot_lat=bounds.southwest.latitude;
			double lef_bot_lon=bounds.southwest.longitude;
			double ri_top_lat=bounds.northeast.latitude;
			double ri_top_lon=bounds.northeast.longitude;
			// Always page 1, bounded by the southwest and northeast corners of the visible region.
			listBiz.getFilterServiceList(1, pageCount, 2, tag_id, lef_bot_lat, lef_bot_lon, ri_top_lat, ri_top_lon,
					mapFragment.latitude, mapFragment.longitude, area_id, new GetServiceListBiz.FilterListCallBack() {
						@Override
						public void onError(Call call, Exception e, int id) {
							smallDialog.dismiss();
						}

						@Override
						public void onResponse(ArrayList<HomeFragmentServiceBean> response, int id) {
							// Each map response replaces the previous set rather than adding to
							// it.
							serviceMapData.clear();
							if (response!=null) {
								serviceMapData.addAll(response);
							}
							mapFragment.setServiceMapData(serviceMapData,refresh);
							smallDialog.dismiss();
						}
					});
		}
	}

	/**
	 * 发布成功后刷新
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 1:
				// Only RESULT_OK for request code 1 reloads, and only the list; the map keeps its
				// data.
				if (resultCode == Activity.RESULT_OK) {
					serviceListData.clear();
					pageIndex = 1;
					requestServiceListData();
				}
				break;
		}
	}
}
