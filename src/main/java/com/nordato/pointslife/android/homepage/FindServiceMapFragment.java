/*
 * Shows service entries as round avatar markers on an AMap map and keeps them in step with a
 * ViewPager strip of service cards. setServiceMapData either rebuilds every marker through
 * refreshData or merges a new batch through notifyDataChanged, which first drops markers outside
 * the last visible bounds saved by the camera listener. A marker only appears once its avatar
 * bitmap has loaded asynchronously. markerDataMap links each Marker to its bean, and markerViewMap
 * links that bean to its round bitmap, so changeMarkerSize can redraw a marker at 50 or 75 dp
 * without loading it again. Tapping a marker opens the strip at the matching card, and paging the
 * strip enlarges that card's marker and shrinks the one selected before.
 */
package com.nordato.pointslife.android.homepage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.homepage.adapter.FindServiceMapItemFragmentAdapter;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.t4.android.ActivityHome;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.unit.BitmapUtil;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * @Describe 高德地图服务找人界面
 */
public class FindServiceMapFragment extends FragmentSociax implements LocationSource, AMap.OnMapLoadedListener {
    private final static String TAG = FindServiceMapFragment.class.getSimpleName();
    private MapView mapView = null;//地图视图
    private ViewPager vpService = null;//服务滑动条窗口
    /**
     * Filled only in setBitmapToMarker, so an entry exists only for a marker whose avatar load has
     * finished and been added to the map.
     */
    private ConcurrentHashMap<Marker, HomeFragmentServiceBean> markerDataMap = new ConcurrentHashMap<>();//用markerdata来存储地图上的mark信息
    /**
     * Current position used by onLocationChanged to place the blue location marker; both fields
     * are set from outside and stay 0 until assigned.
     */
    public double latitude;
    public double longitude;
    private OnLocationChangedListener mListener;
    private AMap aMap;//地图对象
    /**
     * Saved in onCameraChangeFinish. notifyDataChanged reads it to drop off-screen markers, so a
     * camera move must have finished before any incremental update.
     */
    private LatLngBounds bounds;//地图边界
    /**
     * The same list is handed to the ViewPager adapter, so an index into it is a page position.
     */
    private ArrayList<HomeFragmentServiceBean> serviceData = null;//用于把一个总的serviceData显示的数据存进来。
    /**
     * Bean whose marker is currently drawn enlarged; it is read to shrink that marker when another
     * page is selected or the strip hides.
     */
    private HomeFragmentServiceBean selectService = null;//上次选中的服务
    /**
     * Marker sizes in dp, converted with dip2px before scaling the bitmap.
     */
    private final int noSelectMarkerSize = 50;

    private final int selectMarkerSize = 75;
    private OnMapMovedListener onMapMovedListener;
    /**
     * Keeps the round avatar for each bean so a marker can be resized without fetching the image
     * again.
     */
    private ConcurrentHashMap<HomeFragmentServiceBean, Bitmap> markerViewMap = new ConcurrentHashMap<>();//markerViewMap，用marker的数据来存bitmap
    private boolean mapLoaded = false;
    private ImageView iv_location;
    private LinearLayout ll_vp_service_container;
    /**
     * Feed ids of entries currently in serviceData, used to skip duplicates when a new batch is
     * merged.
     */
    private ConcurrentSkipListSet<String> feedIdSet = new ConcurrentSkipListSet();
    /**
     * Example: a load started while the count was 3 that finishes after refreshData raised it to 4
     * is dropped.
     */
    private int refreshCount = 0;//每次清空地图时递增，用于丢弃之前数据的头像回调
    private Marker locationMarker;//当前位置的定位标注
    private Bundle savedState;//重建时保存的地图状态

    @Override
    public int setLayoutId() {
        return R.layout.fragment_find_service_map;
    }

    @Override
    public void initView() {
        iv_location = (ImageView) findViewById(R.id.iv_location);//定位图标
        ll_vp_service_container = (LinearLayout) findViewById(R.id.ll_vp_service_container);//服务滑动窗口容器
        vpService = (ViewPager) findViewById(R.id.vp_service);//服务滑动窗口
        // Keeps up to five pages on each side of the current one alive, so swiping between nearby
        // cards does not rebuild their fragments.
        vpService.setOffscreenPageLimit(5);
        initMap();
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        mListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        try {
            // An initialization failure is only printed, and setup goes on with the MapView
            // anyway.
            MapsInitializer.initialize(getContext());//地图SDK精密处理初始化接口
            MapsInitializer.loadWorldGridMap(true);//加载世界图层
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mapView = (MapView) findViewById(R.id.map);
        // The MapView needs onCreate before getMap. The state saved in onSaveInstanceState is
        // passed back when the fragment is recreated.
        mapView.onCreate(savedState);// 此方法必须重写   里面有了地图得onCreate(Bundle savedInstanceState)
        // The map object and all its listeners are set up once; a later initMap call on the same
        // instance keeps the existing aMap.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
            aMap.getUiSettings().setMyLocationButtonEnabled(false);//控制地图定位符是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);//控制地图缩放控件是否显示
            // 设置定位的类型为定位模式，可以由定位、跟随或地图根据面向方向旋转几种
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.setOnMapLoadedListener(this);
            //高德地图屏幕滑动监听器
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // After each pan or zoom finishes, the visible rectangle is stored in bounds
                    // and passed on. A listener must be registered through setOnMapMovedListener
                    // before the first camera change, because it is called without a null check.
                    Projection projection = aMap.getProjection();
                    //获取可视区域
                    final VisibleRegion visibleRegion = projection.getVisibleRegion();
                    LatLngBounds latLngBounds = visibleRegion.latLngBounds;
                    bounds = latLngBounds;
                    onMapMovedListener.onMapMoved(latLngBounds);
                }
            });
            //maker点击监听器
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @TargetApi(19)
                @Override
                public boolean onMarkerClick(Marker marker) {
                    //显示点触及的地图的服务的资料
                    setViewPageVisiable();
                    //用点中marker对应的bean的id与serviceData中的bean对比得到下标，设置当前条目
                    HomeFragmentServiceBean s = markerDataMap.get(marker);
                    // A tap on a marker not in markerDataMap, such as the blue location marker, is
                    // consumed without changing the page.
                    if (s == null) {
                        return true;
                    }
                    int size = serviceData.size();
                    // Matching is by feed id, and the loop does not stop at the first hit, so if
                    // ids repeat, the last matching page wins.
                    for (int i = 0; i < size; i++) {
                        HomeFragmentServiceBean serviceBean = serviceData.get(i);
                        if (s.getFeed_id().equals(serviceBean.getFeed_id())) {
                            vpService.setCurrentItem(i);
                        }
                    }
                    return true;
                }
            });
            aMap.setAMapGestureListener(new AMapGestureListener() {
                // Screen coordinates of the last touch-down, compared against the release point in
                // onUp.
                float downX;
                float downY;

                @Override
                public void onDoubleTap(float v, float v1) {

                }

                @Override
                public void onSingleTap(float v, float v1) {
                }

                @Override
                public void onFling(float v, float v1) {
                }

                @Override
                public void onScroll(float v, float v1) {

                }

                @Override
                public void onLongPress(float v, float v1) {

                }

                @Override
                public void onDown(float x, float y) {
                    downX = x;
                    downY = y;
                }

                @Override
                public void onUp(float x, float y) {
                    // A move of more than 100 px on either axis counts as a pan and hides the card
                    // strip. For example, down at (200,300) and up at (250,420) is 120 px
                    // vertically and hides it, while taps and small moves leave it open.
                    if (Math.abs(x - downX) > 100 || Math.abs(y - downY) > 100) {
                        setViewPageGone();
                    }
                }

                @Override
                public void onMapStable() {

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Kept so that initMap can pass it to mapView.onCreate when the map is restored.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView lifecycle is forwarded here and in the next three methods so the map pauses,
        // resumes, saves its state and is freed together with the fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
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
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
        //这个方法主要是当用户手动滑动ViewPage时，让对应坐标的Marker放大
        vpService.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                //这个方法主要是当用户手动滑动ViewPage时，让对应坐标的Marker放大
                if (serviceData != null && serviceData.size() > 0) {
                    // position indexes serviceData, the list the current adapter was built from.
                    HomeFragmentServiceBean serviceBean = serviceData.get(position);
                    Set<Map.Entry<Marker, HomeFragmentServiceBean>> markermap = markerDataMap.entrySet();
                    for (Map.Entry<Marker, HomeFragmentServiceBean> entry : markermap) {
                        HomeFragmentServiceBean sdata = entry.getValue();
                        // The selected marker is drawn at 75 dp and raised above overlapping
                        // markers. Only the previously selected marker is shrunk back, and all
                        // others are left as they are.
                        if (sdata.getFeed_id().equals(serviceBean.getFeed_id())) {
                            changeMarkerSize(selectMarkerSize, selectMarkerSize, entry.getKey());
                            entry.getKey().setToTop();
                        } else {
                            if (selectService != null && sdata.getFeed_id().equals(selectService.getFeed_id())) {
                                changeMarkerSize(noSelectMarkerSize, noSelectMarkerSize, entry.getKey());
                            }
                        }
                    }
                    // Remembered so that the next page change, or setViewPageGone, knows which
                    // marker to shrink.
                    selectService = serviceBean;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setViewPageGone();
                // Re-centres the map on the stored latitude and longitude and redraws the location
                // marker.
                onLocationChanged();
            }
        });
    }

    /**
     * 动态添加地图标注点
     */
    private void addMarker(HomeFragmentServiceBean entity, boolean isMoveCamera, boolean isSelect) {
        // Only prepares the options. The marker itself is added later by setBitmapToMarker once
        // the avatar is ready, so an entry missing either coordinate never gets a marker.
        MarkerOptions markerOption = new MarkerOptions();
        String last_latitude;
        String last_longitude;

        if (!StringUtils.isEmpty(entity.getLatitude()) && !StringUtils.isEmpty(entity.getLongitude())) {
            last_latitude = entity.getLatitude();
            last_longitude = entity.getLongitude();
            // A non-numeric coordinate string makes parseDouble throw NumberFormatException, and
            // it is not caught here.
            double lalo = Double.parseDouble(last_latitude);
            double lolo = Double.parseDouble(last_longitude);
            LatLng latLng = new LatLng(lalo, lolo);
            markerOption.position(latLng);
            if (isSelect) {
                setMarkerSize(selectMarkerSize, selectMarkerSize, markerOption, entity);
            } else {
                setMarkerSize(noSelectMarkerSize, noSelectMarkerSize, markerOption, entity);
            }
            markerOption.setFlat(false);// 设置标注是否使用平面坐标系。
            // Every shown caller passes false here, so adding markers never moves the camera.
            if (isMoveCamera) {
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 移动地图视角
            }
            markerOption.draggable(true);// 是否可拖拽
            markerOption.setFlat(true);
        }
    }

    //给地图上的marker设置头像图标以得到想要的样子
    private void setMarkerSize(final int x, final int y, final MarkerOptions markerOptions, final HomeFragmentServiceBean selectEntity) {
        String avatarStr = selectEntity.getUser_info().getAvatar().getAvatar_middle();
        //dip转px
        final int w = DisplayUtil.dip2px(x);
        final int h = DisplayUtil.dip2px(y);
        // Snapshot of refreshCount taken before the asynchronous load. Both callbacks compare it
        // to the current value, so a result that arrives after refreshData cleared the map does
        // not add a stale marker.
        final int count = refreshCount;

        try {
            GlideUtils.getBitmapOnCallBack(GlideUtils.createGlideImpl(avatarStr, ActivityHome.getInstance()).asBitmap()
                    .transform(new GlideCircleWithBorder(getActivity())), new GlideUtils.OnBitmapCallBack() {
                @Override
                public void onSuccess(Bitmap myBitmap) {
                    if (count != refreshCount) {
                        return;
                    }
                    setBitmapToMarker(w, h, myBitmap, markerOptions, selectEntity);
                }

                @Override
                public void failed() {
                    if (count != refreshCount) {
                        return;
                    }
                    // If the avatar fails, the default_user drawable is used instead, so the entry
                    // still gets a marker.
                    Bitmap myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user);
                    setBitmapToMarker(w, h, myBitmap, markerOptions, selectEntity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 把圆形头像设置为marker图标，并在地图上不存在时添加marker
     */
    private void setBitmapToMarker(int w, int h, Bitmap bitmap, final MarkerOptions markerOptions, HomeFragmentServiceBean selectEntity) {
        // Scales the bitmap to w×h pixels and crops it to a circle. This cropped copy is what
        // markerViewMap stores and what changeMarkerSize rescales later.
        Bitmap crcleBitmap = BitmapUtil.getCrcleBitmap(BitmapUtil.decodeBitmap(bitmap, w, h));
        markerOptions.icon(null);
        markerOptions.icons(null);
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(crcleBitmap));
        // Options are compared by reference, so the same MarkerOptions delivered twice is added
        // only once. Only markers returned by getMapScreenMarkers are checked.
        List<Marker> aMapMarkerList = aMap.getMapScreenMarkers();
        boolean isExist = false;//判断地图上是否已经存在,防止并发请求添加了多次
        if (aMapMarkerList != null && aMapMarkerList.size() > 0) {
            for (int i = 0; i < aMapMarkerList.size(); i++) {
                if (markerOptions == aMapMarkerList.get(i).getOptions()) {
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            Marker marker = aMap.addMarker(markerOptions);//添加Marker点
            // Both maps are written together, because changeMarkerSize needs the chain marker to
            // bean to bitmap.
            markerDataMap.put(marker, selectEntity);//将marker与地图位置数据绑定hashMap
            markerViewMap.put(selectEntity, crcleBitmap);//将marker与地图位置数据绑定hashMap.
        }
    }

    /**
     * 修改指定marker的大小
     */
    private void changeMarkerSize(int x, int y, Marker marker) {
        // A new MarkerOptions carrying just the old position and a resized icon replaces the
        // marker's options.
        MarkerOptions option = new MarkerOptions();
        option.position(marker.getOptions().getPosition());
        // The stored round bitmap is rescaled rather than the icon now shown, so shrinking a 75 dp
        // marker back to 50 dp starts from the same source image.
        Bitmap bitmap = markerViewMap.get(markerDataMap.get(marker));
        int w = DisplayUtil.dip2px(x);
        int h = DisplayUtil.dip2px(y);
        option.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getCrcleBitmap(BitmapUtil.decodeBitmap(bitmap, w, h))));
        marker.setMarkerOptions(option);
    }
    @Override
    public void initData() {
    }

    /**
     * A null response empties the list but leaves the markers already drawn. A refresh, or the
     * first call, rebuilds everything; any other call merges. The adapter is recreated on every
     * call so the pages match serviceData.
     */
    public void setServiceMapData(ArrayList<HomeFragmentServiceBean> response, boolean refresh) {
        if (response == null) {
            serviceData = new ArrayList<HomeFragmentServiceBean>();
        } else if (refresh || serviceData == null) {
            refreshData(response);
        } else {
            notifyDataChanged(response);
        }
        vpService.setAdapter(new FindServiceMapItemFragmentAdapter(getFragmentManager(), serviceData));
    }


    private void refreshData(ArrayList<HomeFragmentServiceBean> response) {
        //先把之前的跟新数据全部移除
        if (aMap != null) {
            // Removes every overlay from the map, including the location marker. The counter is
            // bumped in the same step so pending avatar callbacks for the old data are ignored.
            aMap.clear();//清掉地图上的marker点标注
            refreshCount++;
            markerDataMap.clear();
            markerViewMap.clear();
            feedIdSet.clear();
        }
        // The caller's list itself is kept, and notifyDataChanged later adds to it and removes
        // from it in place.
        serviceData = response;
        //添加当前数据的marker点标注
        int size = serviceData.size();
        for (int i = 0; i < size; i++) {
            // The first entry becomes selectService. Its marker is drawn at 75 dp only while the
            // card strip is visible, and at 50 dp otherwise.
            if (i == 0) {
                //第一次进来
                if (ll_vp_service_container.getVisibility() == View.GONE) {//服务滑动窗口隐藏时，不放大选中的服务
                    addMarker(serviceData.get(i), false, false);//添加标注点，但不移动视角
                } else {
                    addMarker(serviceData.get(i), false, true);//添加标注点，但不移动视角,代表放大一下
                }
                selectService = response.get(0);
            } else {
                addMarker(serviceData.get(i), false, false);
            }
            //添加进feedId集合，方便后期操作
            feedIdSet.add(serviceData.get(i).getFeed_id());
        }
    }

    private void notifyDataChanged(ArrayList<HomeFragmentServiceBean> response) {
        // Removes every bean outside bounds from serviceData, feedIdSet, the map and both lookup
        // maps. Entries whose avatar has not loaded yet are not in markerDataMap, so this pass
        // leaves them untouched.
        Set<Map.Entry<Marker, HomeFragmentServiceBean>> markermap = markerDataMap.entrySet();
        //移除不在当前地图内的marker
        for (Map.Entry<Marker, HomeFragmentServiceBean> m : markermap) {//m:maker的bean
            HomeFragmentServiceBean bean = m.getValue();//bean这里用的是maker的数据而不是markerview
            LatLng latLng = new LatLng(Double.valueOf(bean.getLatitude()), Double.valueOf(bean.getLongitude()));
            if (!bounds.contains(latLng)) {
                serviceData.remove(bean);
                feedIdSet.remove(bean.getFeed_id());
                m.getKey().remove();
                markerDataMap.remove(m.getKey());
                markerViewMap.remove(bean);
            }
        }
        // Keeps only response entries whose feed id is not already present. For example, existing
        // ids {a,b} and a response [b,c] add only c.
        ArrayList<HomeFragmentServiceBean> datas = new ArrayList<>();
        for (int i = 0; i < response.size(); i++) {
            HomeFragmentServiceBean bean = response.get(i);
            if (!feedIdSet.contains(bean.getFeed_id())) {
                datas.add(bean);
            }
        }
        for (int i = 0; i < datas.size(); i++) {
            addMarker(datas.get(i), false, false);
            feedIdSet.add(datas.get(i).getFeed_id());
        }
        // New entries are appended after the ones that survived, so their pages come last.
        serviceData.addAll(datas);
    }

    @Override
    public void onMapLoaded() {
        // On first load the map is centred on the stored position before mapLoaded is set.
        onLocationChanged();
        mapLoaded = true;
    }

    public void onLocationChanged() {
        // 添加显示当前位置的定位图标
        LatLng latLng = new LatLng(latitude, longitude);

        MarkerOptions markerOption = new MarkerOptions().icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .draggable(false).period(10).position(latLng);
        // Any previous location marker is removed first so only one is shown.
        if (aMap != null) {
            if (locationMarker != null) {
                locationMarker.remove();
            }
            locationMarker = aMap.addMarker(markerOption);
            // Zooms in by 10 levels relative to the current zoom, then centres on the position.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(10));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
    }

    //隐藏Viewpage，定位图标移到底部，并缩小选中的marker
    private void setViewPageGone() {
        // Acts only while the strip is visible, so repeat calls do nothing. selectService is kept
        // even though its marker is shrunk.
        if (ll_vp_service_container.getVisibility() == View.VISIBLE) {
            ll_vp_service_container.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
            // While the strip is hidden, the location button sits 30 dp above the bottom edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DisplayUtil.dip2px(30);
            iv_location.setLayoutParams(params);
            Set<Map.Entry<Marker, HomeFragmentServiceBean>> markermap = markerDataMap.entrySet();
            for (Map.Entry<Marker, HomeFragmentServiceBean> entry : markermap) {
                if (selectService != null && selectService.getFeed_id().equals(entry.getValue().getFeed_id())) {

                    changeMarkerSize(noSelectMarkerSize, noSelectMarkerSize, entry.getKey());
                }
            }
        }
    }

    //显示Viewpage，定位图标不再贴底
    @TargetApi(17)
    private void setViewPageVisiable() {
        // The reverse of setViewPageGone. The selected marker is not enlarged here; that happens
        // only on a later page selection. removeRule exists from API 17, which matches the
        // annotation.
        if (ll_vp_service_container.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iv_location.setLayoutParams(params);
            params.bottomMargin = DisplayUtil.dip2px(0);
            ll_vp_service_container.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be set before the first camera change, because onCameraChangeFinish calls it directly.
     */
    public void setOnMapMovedListener(OnMapMovedListener onMapMovedListener) {
        this.onMapMovedListener = onMapMovedListener;
    }

    /**
     * Receives the visible map bounds each time a pan or zoom finishes.
     */
    public interface OnMapMovedListener {
        void onMapMoved(LatLngBounds bounds);
    }
}
