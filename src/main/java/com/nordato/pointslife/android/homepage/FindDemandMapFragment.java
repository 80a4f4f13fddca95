/*
 * Shows demand items as circular avatar markers on an AMap map, paired with a ViewPager of item
 * cards in a strip that can be shown or hidden. Callers push lists through setDemandMapData, which
 * either rebuilds every marker or merges new items by demand_id while dropping markers outside the
 * last visible bounds. Those bounds are reported through OnMapMovedListener after each finished
 * camera move. Avatar icons load asynchronously, so a marker is only added, and linked to its
 * DemandBean and cached bitmap, when its image callback arrives. Tapping a marker opens the strip
 * on the matching card, selecting a card enlarges its marker, and a drag or the location button
 * hides the strip again.
 */
package com.nordato.pointslife.android.homepage;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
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
import com.amap.api.maps.model.AMapGestureListener;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.DemandBean;
import com.nordato.pointslife.android.homepage.adapter.FindDemandMapItemFragmentAdapter;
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
 * @describe 需求地图模块
 */

public class FindDemandMapFragment extends FragmentSociax implements LocationSource, AMap.OnMapLoadedListener{

    private static final String TAG = FindDemandMapFragment.class.getSimpleName();

    private MapView mapView = null;

    private ViewPager vpDemand = null;

    private LinearLayout ll_vp_demand_container;
    private ImageView iv_location;
    private OnMapMovedListener onMapMovedListener;
    /**
     * Visible region from the most recent finished camera move; it stays null until the first move
     * finishes.
     */
    private LatLngBounds bounds;

    /**
     * Set once from mapView.getMap() in initMap; refreshData and onLocationChanged skip map work
     * while it is null.
     */
    private AMap aMap;

    /**
     * 小徽标 点击关联的 map
     */
    private ConcurrentHashMap<Marker, DemandBean> markerDataMap = new ConcurrentHashMap<>();
    /**
     * List backing the pager, so page i is demandData.get(i); refreshData keeps the caller's list
     * object itself, and notifyDataChanged then removes from and appends to that same object.
     */
    private ArrayList<DemandBean> demandData = null;

    // 当前选中的 DemandBean
    private DemandBean selectDemand = null;

    // 兴趣点 大小
    private final int noSelectMarkerSize = 50;
    /**
     * Both sizes are in dp and go through DisplayUtil.dip2px before the avatar is scaled; the
     * selected marker is drawn at 75 and the others at 50.
     */
    private final int selectMarkerSize = 75;

    // 兴趣点 图标 map
    private ConcurrentHashMap<DemandBean, Bitmap> markerViewMap = new ConcurrentHashMap<>();

    // 定位成功才可以
    public double latitude;
    public double longitude;

    private boolean mapLoaded = false;
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Ids are added as soon as addMarker is called, before the avatar loads, so an item whose
     * marker is still pending, or was skipped for empty coordinates, still counts as present.
     */
    private ConcurrentSkipListSet<String> demandIdSet = new ConcurrentSkipListSet<>();

    // 刷新代数，用于丢弃旧数据的头像回调
    private int markerGeneration = 0;

    // 当前定位点 marker
    private Marker locationMarker = null;

    // 重建时保存的状态
    private Bundle savedState = null;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_find_demand_map;
    }

    @Override
    public void initView() {
        iv_location = (ImageView) findViewById(R.id.iv_location);
        ll_vp_demand_container = (LinearLayout) findViewById(R.id.ll_vp_demand_container);
        vpDemand = (ViewPager) findViewById(R.id.vp_demand);
        // Keeps up to five pages on each side of the current one alive, so nearby cards are not
        // rebuilt while swiping.
        vpDemand.setOffscreenPageLimit(5);
        // initMap needs the layout's map view, so it runs after the views are looked up.
        initMap();
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // Stores the callback AMap hands over once it starts location through this source.
        mListener = listener;
    }

    @Override
    public void deactivate() {
    }

    private void initMap() {
        try {
            MapsInitializer.initialize(getContext());// 初始化高德地图sdk
            MapsInitializer.loadWorldGridMap(true);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mapView = (MapView) findViewById(R.id.map);
        // savedState is the bundle captured in onCreate; MapView must get onCreate before the map
        // is used, and the lifecycle overrides below forward the remaining events.
        mapView.onCreate(savedState);


        // Listeners are registered only while aMap is still null, that is on the first setup of
        // this fragment instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setLocationSource(this);// 设置定位监听
            aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
            aMap.getUiSettings().setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            aMap.setOnMapLoadedListener(this);
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {

                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // Requires setOnMapMovedListener to have been called before the first camera
                    // move finishes, since the listener is invoked directly here.
                    bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                    onMapMovedListener.onMapMoved(bounds);
                }
            });
            // 地图地点点击事件
            aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public boolean onMarkerClick(Marker marker) {
                    // The strip is opened before the page is chosen, so the selected card is on
                    // screen.
                    setViewPageVisiable();
                    DemandBean data = markerDataMap.get(marker);
                    // 定位点等没有关联 DemandBean 的 marker
                    if (data != null) {
                        // Pages are matched by demand_id rather than by object; if several items
                        // share an id, the last matching index wins.
                        for (int i = 0; i < demandData.size(); i++) {
                            if (data.getDemand_id().equals(demandData.get(i).getDemand_id())) {
                                vpDemand.setCurrentItem(i);
                            }
                        }
                    }

                    // Returning true consumes the click, so AMap does not run its own marker click
                    // handling.
                    return true;
                }
            });
            aMap.setAMapGestureListener(new AMapGestureListener() {
                // Screen position of the latest touch-down, compared in onUp to tell a drag from a
                // tap.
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
                public void onDown(float v, float v1) {
                    downX = v;
                    downY = v1;
                }

                @Override
                public void onUp(float x, float y) {
                    // A move of more than 100 on either axis counts as a drag: down at (200, 300)
                    // and up at (260, 420) gives dy = 120 and closes the strip, while a move of
                    // (30, 40) leaves it open.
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
    public void onCreate(Bundle savedInstanceState){
        // Kept so initMap can pass the bundle to mapView.onCreate.
        savedState = savedInstanceState;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume(){
        super.onResume();
        // MapView needs each host lifecycle event forwarded to it; resume, pause, state saving and
        // destroy are passed through here.
        mapView.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void initIntentData() {

    }

    @Override
    public void initListener() {
        // viewPage 的 页面切换监听
        vpDemand.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (demandData != null && demandData.size() > 0) {
                    // position indexes demandData, the same list the current adapter was built on.
                    DemandBean tappedDemand = demandData.get(position);
                    Set<Map.Entry<Marker, DemandBean>> markermap = markerDataMap.entrySet();
                    // Example: moving from card A to card B enlarges B's marker to 75 dp and
                    // raises it above the others, and shrinks A's back to 50 dp; items whose
                    // avatar has not loaded have no entry here and are skipped.
                    for (Map.Entry<Marker, DemandBean> entry : markermap) {
                        DemandBean bd = entry.getValue();
                        if (bd.getDemand_id().equals(tappedDemand.getDemand_id())) {
                            changeMarkerSize(selectMarkerSize, selectMarkerSize, entry.getKey());
                            entry.getKey().setToTop();
                        } else if (selectDemand != null && bd.getDemand_id().equals(selectDemand.getDemand_id())) {
                            /*
                             * 点击前的 DemandBean 还原成小徽标大小
                             */
                            changeMarkerSize(noSelectMarkerSize, noSelectMarkerSize, entry.getKey());
                        }
                    }
                    // Updated only after the loop, so the loop can still find the previous
                    // selection to shrink.
                    selectDemand = tappedDemand;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 定位图标的点击监听
        iv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the strip also shrinks the selected marker; then the camera recenters on
                // the stored position.
                setViewPageGone();
                onLocationChanged();
            }
        });
    }

    /**
     * 往地图上添加 DemandBean
     *
     * @param entity       service DemandBean
     * @param isMoveCamera 是否需要 地图移动到 当前的DemandBean
     * @param isSelect     是否默认选择 需要把 marker
     */
    private void addMarker(DemandBean entity, boolean isMoveCamera, boolean isSelect) {
        MarkerOptions markerOption = new MarkerOptions();
        // Nothing is added when either coordinate is empty; a non-numeric coordinate makes
        // Double.parseDouble throw NumberFormatException out of this method.
        if (!StringUtils.isEmpty(entity.getLatitude()) && !StringUtils.isEmpty(entity.getLongitude())) {
            double last_latitude = Double.parseDouble(entity.getLatitude());
            double last_longitude = Double.parseDouble(entity.getLongitude());
            LatLng latLng = new LatLng(last_latitude, last_longitude);
            markerOption.position(latLng);
            if (isSelect) {
                // Only the icon load starts here; the marker itself is added later by
                // setBitmapToMarker.
                setMarkerSize(selectMarkerSize, selectMarkerSize, markerOption, entity);
            } else {
                setMarkerSize(noSelectMarkerSize, noSelectMarkerSize, markerOption, entity);
            }
            markerOption.setFlat(false);
            if (isMoveCamera) {
                // The camera moves at once, before the marker exists.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
            markerOption.draggable(true);
            markerOption.setFlat(true);
        }

    }

    /**
     * 给marker不同的大小
     */
    private void setMarkerSize(final int x, final int y, final MarkerOptions markerOptions, final DemandBean selectEntity) {
        String avatarStr = selectEntity.getAvatar();
        final int w = DisplayUtil.dip2px(x);
        final int h = DisplayUtil.dip2px(y);
        // Snapshot of the refresh counter; a callback that finishes after refreshData has
        // incremented it belongs to discarded data and returns without touching the map.
        final int generation = markerGeneration;
        try {
            GlideUtils.getBitmapOnCallBack(GlideUtils.createGlideImpl(avatarStr, ActivityHome.getInstance()).asBitmap().transform(new GlideCircleWithBorder(getActivity())), new GlideUtils.OnBitmapCallBack() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    if (generation != markerGeneration) {
                        return;
                    }
                    setBitmapToMarker(w, h, bitmap, markerOptions, selectEntity);
                }

                @Override
                public void failed() {
                    if (generation != markerGeneration) {
                        return;
                    }
                    // A failed avatar load falls back to the default user drawable, so the item
                    // still gets a marker.
                    Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_user);
                    setBitmapToMarker(w, h, bgBitmap, markerOptions, selectEntity);
                }
            });
        } catch (Exception e) {
            // An exception while building the request is only printed; the item then never gets a
            // marker, although its id is already recorded by the caller.
            e.printStackTrace();
        }
    }

    private void setBitmapToMarker(int w, int h, Bitmap bitmap, final MarkerOptions markerOptions, final DemandBean selectEntity) {
        // 绘制圆形头像
        Bitmap circleImage = BitmapUtil.getCrcleBitmap(BitmapUtil.decodeBitmap(bitmap, w, h));
        // Any earlier icon on these options is cleared before the avatar is set.
        markerOptions.icon(null);
        markerOptions.icons(null);
        // 绘制该地点的DemandBean head图像
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(circleImage));
        boolean isExist = false;
        // Options are compared by reference, so only an on-screen marker built from this exact
        // MarkerOptions object prevents a second add.
        List<Marker> markerList = aMap.getMapScreenMarkers();
        if (markerList != null && markerList.size() > 0) {

            for (int i = 0; i < markerList.size(); i++) {
                if (markerOptions == markerList.get(i).getOptions()) {
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            Marker marker = aMap.addMarker(markerOptions);
            //把 marker 与DemandBean 关联起来
            markerDataMap.put(marker, selectEntity);
            markerViewMap.put(selectEntity, circleImage);
        }
    }

    private void changeMarkerSize(int x, int y, Marker marker) {
        // A fresh MarkerOptions carries only position and icon, so other settings made in
        // addMarker are not copied to the replaced marker.
        MarkerOptions option = new MarkerOptions();
        option.position(marker.getOptions().getPosition());
        // Rescales the avatar cached when the marker was added; no new image is loaded.
        Bitmap bitmap = markerViewMap.get(markerDataMap.get(marker));
        int w = DisplayUtil.dip2px(x);
        int h = DisplayUtil.dip2px(y);
        // 绘制圆形头像
        option.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.getCrcleBitmap(BitmapUtil.decodeBitmap(bitmap, w, h))));
        marker.setMarkerOptions(option);
    }

    @Override
    public void initData() {

    }

    /**
     * Example: null clears everything; the first list, or any list with isRefresh true, rebuilds
     * all markers; later lists with isRefresh false are merged.
     */
    public void setDemandMapData(ArrayList<DemandBean> demandMapData, boolean isRefresh) {
        // Null input resets the list, markers and ids to empty.
        if (demandMapData == null) {
            refreshData(new ArrayList<DemandBean>());
        } else if(isRefresh || demandData == null){
            // 需要刷新
            refreshData(demandMapData);
        }else {
            // 增量数据
            notifyDataChanged(demandMapData);
        }
        // A new adapter over demandData is set after every update, so the pages follow the rebuilt
        // or merged list.
        vpDemand.setAdapter(new FindDemandMapItemFragmentAdapter(getFragmentManager(), demandData));
    }

    private void refreshData(ArrayList<DemandBean> demandMapData){
        // Incremented before clearing, so pending avatar callbacks from the previous list are
        // dropped.
        markerGeneration++;
        if (aMap != null) {
            // aMap.clear removes all markers drawn by this fragment, the location marker included.
            aMap.clear();
            markerDataMap.clear();
            markerViewMap.clear();
            demandIdSet.clear();
        }

        demandData = demandMapData;
        for (int i = 0; i < demandData.size(); i++) {
            // The first item becomes selectDemand but is drawn large only when the strip is
            // already visible; an empty list leaves selectDemand unchanged.
            if (i == 0) {
                if (ll_vp_demand_container.getVisibility() == View.GONE) {
                    addMarker(demandData.get(i), false, false);
                } else {
                    addMarker(demandData.get(i), false, true);
                }
                selectDemand = demandMapData.get(0);
            } else {
                addMarker(demandData.get(i), false, false);
            }
            demandIdSet.add(demandData.get(i).getDemand_id());
        }
    }

    private void notifyDataChanged(ArrayList<DemandBean> demandMapData){
        // 将不在范围内的点排除掉
        for (Map.Entry<Marker, DemandBean> entry : markerDataMap.entrySet()) {
            // 如果maker的范围不在 屏幕内，在list中删除该 maker
            DemandBean bean = entry.getValue();
            // A bean reaches markerDataMap only after addMarker found both coordinates non-empty.
            LatLng latLng = new LatLng(Double.valueOf(bean.getLatitude()),Double.valueOf(bean.getLongitude()));
            // This needs bounds from a finished camera change. Out-of-view beans are removed from
            // the list and the id set, and their markers are removed from the map.
            if (!bounds.contains(latLng)) {
                // Removing entries while iterating is allowed because ConcurrentHashMap iterators
                // do not throw ConcurrentModificationException.
                entry.getKey().remove();
                markerDataMap.remove(entry.getKey());
                markerViewMap.remove(bean);
                demandData.remove(bean);
                demandIdSet.remove(bean.getDemand_id());
            }
        }

        // 添加去重后的数据
        ArrayList<DemandBean> data = new ArrayList<>();
        // Beans are deduplicated by demand_id against demandIdSet, so beans removed above can be
        // added again.
        for(int i = 0;i < demandMapData.size();i++){
            DemandBean bean = demandMapData.get(i);
            // Duplicates inside demandMapData itself are not filtered, because the set is only
            // updated in the next loop.
            if(!demandIdSet.contains(bean.getDemand_id())){
                data.add(bean);
            }
        }

        for(int i = 0;i < data.size(); i++){
            addMarker(data.get(i), false, false);
            demandIdSet.add(data.get(i).getDemand_id());
        }
        // New items are appended, so existing page indices shift only where out-of-view items were
        // removed.
        demandData.addAll(data);
    }

    @Override
    public void onMapLoaded() {

        // The location marker is first drawn once the map reports it has loaded.
        onLocationChanged();
        mapLoaded = true;

    }

    public void onLocationChanged() {

        // Uses the public latitude and longitude fields, which are 0.0 until the host assigns
        // them.
        LatLng latLng = new LatLng(latitude, longitude);

        final MarkerOptions markerOption1 = new MarkerOptions()
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
                .draggable(false)
                .period(10)
                .position(latLng);

        if (aMap != null) {
            // The previous location marker is replaced on every call.
            if (locationMarker != null) {
                locationMarker.remove();
            }
            locationMarker = aMap.addMarker(markerOption1);
            // zoomBy adds 10 to the current zoom level on each call, and the camera is then
            // centered on the position.
            aMap.moveCamera(CameraUpdateFactory.zoomBy(10));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }

    }

    private void setViewPageGone() {
        // Acts only while the strip is visible, so a repeated call changes nothing.
        if (ll_vp_demand_container.getVisibility() == View.VISIBLE) {
            ll_vp_demand_container.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
            // With the strip gone, the location button is pinned to the bottom with a 30 dp
            // margin.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DisplayUtil.dip2px(30.0F);
            iv_location.setLayoutParams(params);
            Set<Map.Entry<Marker, DemandBean>> markermap = markerDataMap.entrySet();
            for (Map.Entry<Marker, DemandBean> entry : markermap) {
                if (selectDemand != null && this.selectDemand.getDemand_id().equals(entry.getValue().getDemand_id())) {
                    //  设置为默认的大小
                    changeMarkerSize(noSelectMarkerSize, noSelectMarkerSize, entry.getKey());
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setViewPageVisiable() {
        if (ll_vp_demand_container.getVisibility() == View.GONE) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_location.getLayoutParams();
            // removeRule exists only from API level 17 (JELLY_BEAN_MR1), matching the TargetApi
            // annotation.
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            iv_location.setLayoutParams(params);
            params.bottomMargin = DisplayUtil.dip2px(0.0F);
            ll_vp_demand_container.setVisibility(View.VISIBLE);
        }
    }

    public void setOnMapMovedListener(OnMapMovedListener onMapMovedListener) {
        this.onMapMovedListener = onMapMovedListener;
    }

    public interface OnMapMovedListener {
        /**
         * bounds is the same region that notifyDataChanged later uses to drop out-of-view markers.
         */
        void onMapMoved(LatLngBounds bounds);
    }
}
