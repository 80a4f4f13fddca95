/*
 * Shows a group's members on an AMap map and lets the user pick whose last known positions to
 * plot. init reads weibaId, weibaName and room_id from the intent bundle, loads the member list
 * into a grid, and wires up the bottom panel and the back, chat and select-all controls. Selecting
 * members calls the mobileUser API, and each returned position goes through addMarker, which draws
 * a round avatar marker and records it in markersMap and markerUserMap, both keyed by uid;
 * deselecting removes those entries and redraws the rest. The activity also acts as the map's
 * LocationSource, takes one device fix, and plots the current user through the same marker path.
 */
package com.nordato.pointslife.t4.android.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.android.common.logging.Log;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.dialog.WeibaLocationDialog;
import com.nordato.pointslife.entity.UserMobileEntity;
import com.nordato.pointslife.entity.WeibaMemberEntity;
import com.nordato.pointslife.t4.adapter.AdapterWeibaGroupLocation;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.unit.BitmapUtil;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.util.MapUtil;
import com.nordato.pointslife.widget.Panel;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ModelChatUserList;
import com.quareto.tschat.ui.ActivityChatDetail;
import com.yixia.camera.util.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.apache.http.Header;

public class WeibaGroupLocationActivity extends QuaretoAbscractActivity implements LocationSource, AMapLocationListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = WeibaGroupLocationActivity.class.getSimpleName();
    private AMap aMap;
    private MapView mapView;

    Object  object = new Object();

    @Override
    public String getTitleCenter() {
        return "群位置";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weiba_group_location;
    }

    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private ImageView ivChatGroup=null;
    /**
     * MarkerOptions per plotted uid, kept so the remaining markers can be redrawn after
     * aMap.clear() when one member is deselected.
     */
    private HashMap<String, MarkerOptions> markersMap = new HashMap<String, MarkerOptions>();
    /**
     * Location entity per plotted uid, looked up by the marker click listener to open that
     * member's dialog.
     */
    private  HashMap<String, UserMobileEntity> markerUserMap = new HashMap<String, UserMobileEntity>();
    private ImageView img_back = null;
    private TextView tv_title_center = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // mapView must be found before init, which forwards savedInstanceState to mapView.onCreate
        // before any map call.
        mapView = (MapView) findViewById(R.id.map);
        // The application object supplies getWeibaExtApi, which every network call in this
        // activity goes through.
        quareto = (Quareto) getApplicationContext();
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，创建地图
        init(savedInstanceState);
    }

    private GridView gvMember = null;
    private Bundle bundle = null;
    private Quareto quareto = null;
    /**
     * Member list from the server, null until the member request succeeds; the grid and select-all
     * handlers return early while it is null.
     */
    private WeibaMemberEntity[] data = null;
    private AdapterWeibaGroupLocation adapter = null;
    private int weibaId = 0;
    private String weibaName = null;
    private int roomId = 0;
    private Button button;
    private Panel panel = null;
    private CheckBox chAllMember = null;


    private boolean isMoveCamera = true;
    /**
     * Plots the UserMobileEntity carried in msg.obj with a camera move; any other obj type fails
     * the cast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserMobileEntity entity = (UserMobileEntity) msg.obj;
            addMarker(entity);
        }
    };
    private boolean isAddMyLocation = false;

    /**
     * Reads the group ids, prepares the map, starts the member request and then binds every view
     * listener.
     */
    private void init(Bundle savedInstanceState) {
        bundle = getIntentBundle();
        weibaId = bundle.getInt("weibaId");
        weibaName = bundle.getString("weibaName");
        roomId = bundle.getInt("room_id");
        // The MapView has to receive onCreate before getMap is called, or the map is not ready for
        // the camera and location calls below.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //放大地图、
        aMap.moveCamera(CameraUpdateFactory.zoomBy(5));
        // Registering this activity as the location source makes AMap call activate, which starts
        // the device fix handled in onLocationChanged.
        setMyLocation();

        // The callback uses gvMember and panel, which are assigned further down in init, so both
        // must be set before the response is handled.
        quareto.getWeibaExtApi().member(weibaId, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println(statusCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                Gson gson = new Gson();
                data = gson.fromJson(responseString, WeibaMemberEntity[].class);
                // The uid is turned into a String because the member entity's uid is compared as a
                // String.
                String uid ="" + Quareto.getMy().getUid();
                for (int i = 0; i < data.length; i++) {
                    WeibaMemberEntity entity = data[i];
                    // The current user's entry starts selected, matching the own marker that
                    // onLocationChanged adds.
                    if(uid.equals(entity.getUid())){
                        entity.setSelect(true);
                    }
                    if(!entity.getWeiba_level().equals("1")){

                    }
                }
                adapter = new AdapterWeibaGroupLocation(WeibaGroupLocationActivity.this, data, panel);
                gvMember.setAdapter(adapter);
                System.out.println(data);

            }
        });
        gvMember = (GridView) findViewById(R.id.weiba_member);
        // Toggles one member: a selected member is removed from the map, and an unselected one is
        // fetched and plotted.
        gvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (WeibaGroupLocationActivity.this.data != null) {
                    WeibaMemberEntity selectEntity = WeibaGroupLocationActivity.this.data[position];
                    if (selectEntity.isSelect()) {
                        selectEntity.setSelect(false);
                        markersMap.remove(selectEntity.getUid());
                        markerUserMap.remove(selectEntity.getUid());
                        // No per-uid Marker handle is kept, so the whole map is cleared and every
                        // remaining MarkerOptions is re-added; false in addMarkers keeps the
                        // camera where it is.
                        aMap.clear();
                        ArrayList<MarkerOptions> markerList = new ArrayList<MarkerOptions>();
                        for (Map.Entry<String, MarkerOptions>entry:markersMap.entrySet()
                             ) {
                            entry.getKey();
                            markerList.add(entry.getValue());
                        }
                        aMap.addMarkers(markerList,false);
                    } else {
                        // The entry is marked selected before the response arrives; the request's
                        // onFailure clears the mark again.
                        requestUserMobile(selectEntity.getUid());
                        selectEntity.setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                }

            }
        });
        panel = (Panel) findViewById(R.id.bottomPanel);
        // The panel handle's icon tracks the panel: a down arrow while open and an up arrow while
        // closed.
        button = (Button) panel.getHandle();
        panel.setOnPanelListener(new Panel.OnPanelListener() {
            @Override
            public void onPanelOpened(Panel panel) {
                button.setBackgroundResource(R.drawable.ic_down);
            }

            @Override
            public void onPanelClosed(Panel panel) {
                button.setBackgroundResource(R.drawable.ic_up);
            }
        });
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeibaGroupLocationActivity.this.finish();
            }
        });
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        // Falls back to a fixed title when no group name came in the bundle.
        if(!StringUtils.isEmpty(weibaName)) {
            tv_title_center.setText(weibaName);
        }else {
            tv_title_center.setText("部落位置");
        }
        ivChatGroup = (ImageView) findViewById(R.id.chatGroup);
        ivChatGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chat room is described by room_id, is_group 0 and the group name, and handed
                // to ActivityChatDetail.initChatInfo rather than the intent, so that call comes
                // before startActivity.
                ModelChatUserList modelChatUserList = new ModelChatUserList();
                modelChatUserList.setRoom_id(roomId);
                modelChatUserList.setIs_group(0);
                modelChatUserList.setTitle(weibaName);
                Intent intent = new Intent(WeibaGroupLocationActivity.this, ActivityChat.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityChatDetail.initChatInfo(modelChatUserList);
                startActivity(intent);
            }
        });
        chAllMember = (CheckBox) findViewById(R.id.location_cb_all_member);
        chAllMember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking before the member list loads does nothing, because there is nothing to
                // select.
                if (data == null) {
                    return;
                }
                if(isChecked){
                    chAllMember.setText("取消全选");
                    // Builds a comma-separated uid list with no trailing comma, e.g. members 5, 7
                    // and 9 give "5,7,9".
                    String uids = "";
                    for (int i = 0; i < data.length; i++) {
                        WeibaMemberEntity entity = data[i];
                         entity.setSelect(true);
                         uids+=entity.getUid();
                        if(i!=data.length-1){
                            uids+=",";
                        }
                    }
                    // Everything is cleared before the combined request so already plotted members
                    // are not drawn twice.
                    markersMap.clear();
                    markerUserMap.clear();
                    aMap.clear();
                    // The list contains commas, so requestUserMobile plots every member without
                    // moving the camera.
                    requestUserMobile(uids);
                    adapter.notifyDataSetChanged();
                }else {
                    // Unchecking deselects every member and empties both maps and the map view;
                    // nothing is re-added.
                    chAllMember.setText("全选");
                    for (int i = 0; i < data.length; i++) {
                        WeibaMemberEntity entity = data[i];
                        entity.setSelect(false);
                    }
                    markersMap.clear();
                    markerUserMap.clear();
                    aMap.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Single-argument form; moves the camera unless uid holds several comma-separated ids.
     */
    private void requestUserMobile(String uid) {
        requestUserMobile(uid,true);
    }
    /**
     * Fetches positions for one uid or a comma-separated list and plots each returned entity; on
     * failure it unselects the requested members and shows a toast.
     */
    private void requestUserMobile(final  String uid, final boolean isMoveCamera) {
        quareto.getWeibaExtApi().mobileUser(uid, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Gson gson = new Gson();
                UserMobileEntity[] eserMobileEntity = gson.fromJson(data, UserMobileEntity[].class);
                for (int i = 0; i < eserMobileEntity.length; i++) {
                    Message msg = new Message();
                    // 多个用户时不移动镜头
                    if(isMoveCamera ) {
                        // With camera moves allowed, only a single-uid request moves it, e.g. "12"
                        // centers on that member while "12,15" leaves the camera alone.
                        if(uid.contains(",")){
                            addMarker(eserMobileEntity[i],false);
                        }else {
                            addMarker(eserMobileEntity[i]);
                        }
                    }else{
                        addMarker(eserMobileEntity[i],false);

                    }
                }
                System.out.println(eserMobileEntity);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Wrapping in commas matches whole ids only: for uid "3,12", ",3,12," contains
                // ",3," and ",12," but not ",1,".
                String ids = "," + uid + ",";
                for (WeibaMemberEntity entity : WeibaGroupLocationActivity.this.data) {
                    if (ids.contains("," + entity.getUid() + ",")) {
                        entity.setSelect(false);
                    }
                }
                adapter.notifyDataSetChanged();
                Toast.makeText(WeibaGroupLocationActivity.this, "获取位置失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is set again on every request and reads the shared markerUserMap at click
        // time.
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // 标记的zIndex即为用户uid
                String uid ="" + (int)marker.getZIndex();
              if(markerUserMap.containsKey(uid)) {
                  // Clicking your own marker shows a toast instead of the location dialog.
                  if (!uid.equals(""+Quareto.getMy().getUid())){
                      UserMobileEntity entity = markerUserMap.get(uid);
                      WeibaLocationDialog dialog = new WeibaLocationDialog(WeibaGroupLocationActivity.this,entity);
                      dialog.show();
                  }else{
                      Toast.makeText(WeibaGroupLocationActivity.this, "您点击了自己", Toast.LENGTH_SHORT).show();
                  }

              }

                // Returning false leaves the click unconsumed so the map's default marker handling
                // still runs.
                return false;
            }
        });
    }

    /**
     * Posts a fixed set of authentication fields to AccountExt doAuthenticate through OkHttpHelper
     * and only prints the response.
     */
    private void testAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("usergroup_id", String.valueOf(5));
        params.put("user_verified_category_id", String.valueOf(7));
        params.put("realname", "大侠");
        params.put("idcard", "110101000000000000");
        params.put("phone", "13000000000");
        params.put("reason", "认证补充资料");
        params.put("attach_ids", "|164|165|");

        OkHttpHelper.getInstance().postHttps("AccountExt", "doAuthenticate", null, params, new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                System.out.println(response);

            }
        });

    }


    /**
     * 添加坐标标记
     * @param entity
     */
    private void addMarker(UserMobileEntity entity,boolean isMoveCamera ) {
        // Plots one user: it needs both coordinates, uses the uid as zIndex, and adds the marker
        // only once the avatar bitmap has loaded.
        MarkerOptions markerOption = new MarkerOptions();
        // Both coordinates must be non-empty; otherwise no marker is made and a toast says the
        // user has not enabled GPS.
        if(!StringUtils.isEmpty(entity.getLast_latitude())&&!StringUtils.isEmpty(entity.getLast_longitude())){
        // parseDouble throws on a non-numeric coordinate string, and nothing here catches that.
        double latitude =Double.parseDouble(entity.getLast_latitude()) ;
        double longitude = Double.parseDouble(entity.getLast_longitude());
            LatLng latLng = new LatLng(latitude, longitude);
        markerOption.position(latLng);
        ImageView iv = new ImageView(this);

        // The zIndex carries the uid so the marker click listener can find the user again; it
        // requires a numeric uid.
        markerOption.zIndex(Float.parseFloat(entity.getUid()));
        // The avatar is sized to 30dp, converted to pixels for this screen's density.
        int w = DensityUtil.dip2px(this, 30);
        int h = DensityUtil.dip2px(this, 30);
        iv.setLayoutParams(new ViewGroup.LayoutParams(w, h));
            try {
                // The avatar loads asynchronously; only its success callback adds the marker and
                // fills both maps, so a failed load leaves the user off the map and out of both
                // maps.
                GlideUtils.getBitmapOnCallBack(GlideUtils.createGlideImpl(entity.getAvatar_small(), this).asBitmap(), new GlideUtils.OnBitmapCallBack() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        System.out.println("w======" + w + "   h====" + h);
                        // The bitmap is first decoded to the w×h marker size and then cropped to a
                        // circle.
                        Bitmap crcleBitmap = BitmapUtil.getCrcleBitmap(BitmapUtil.decodeBitmap(bitmap, w, h));
                        iv.setImageBitmap(crcleBitmap);
                        markerOption.icon(BitmapDescriptorFactory.fromView(iv));
                        aMap.addMarker(markerOption);
                        // The maps are filled here, at the same moment the marker appears, so they
                        // hold only users who are actually drawn.
                        markersMap.put(entity.getUid(), markerOption);
                        markerUserMap.put(entity.getUid(), entity);
                    }

                    @Override
                    public void failed() {

                    }
                });
            }catch( Exception e){
                Logger.e(TAG,"",e);
            }

        markerOption.setFlat(false);
        // The camera move happens straight away and does not wait for the avatar.
        if(isMoveCamera ) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
        }
        markerOption.getInfoWindowOffsetX();
        markerOption.getInfoWindowOffsetY();
        markerOption.draggable(true);           // 设置标记是否可以拖动，默认为false
            markerOption.setFlat(true);
        }else{
            Toast.makeText(this, entity.getNickname()+"未开启GPS", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Default form, which moves the camera to the plotted user.
     */
    private void addMarker(UserMobileEntity entity) {
        addMarker(entity,true);
    }

    /**
     * Makes this activity the map's location source and turns on the location layer in locate
     * mode.
     */
    private void setMyLocation() {
        //设置定位监听
        aMap.setLocationSource(this);
        //设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setMyLocationEnabled(true);
        //设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    //方法必须重写
    @Override
    protected void onResume() {
        super.onResume();
        // The MapView gets each lifecycle callback forwarded from the activity.
        mapView.onResume();
    }

    //方法必须重写
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    //方法必须重写
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    //方法必须重写
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The client is stopped, destroyed and set to null, so a later activate would build a new
        // one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Called by AMap once the location layer is enabled; it keeps the listener and creates and
        // starts the location client only if none exists yet.
        mListener = listener;
        if (mlocationClient == null) {
            //初始化定位
            mlocationClient = new AMapLocationClient(this);
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
            //设置定位回调监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
            // 注意设置合适的定位时间的间隔（最小间隔支持为2000ms），并且在合适时间调用stopLocation()方法来取消定位请求
            // 在定位结束后，在合适的生命周期调用onDestroy()方法
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();
        }
    }


    @Override
    public void deactivate() {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    private double latitude=0;
    private double longitude=0;
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is handled only while activate has stored a listener.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                 // The fix is kept in fields so getDeviation can compare it with the server's
                 // stored position.
                 latitude = amapLocation.getLatitude();
                 longitude = amapLocation.getLongitude();

                LatLng latLng = new LatLng(latitude, longitude);
                LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
                // The reverse geocode only logs the area and city codes; it does not change the
                // map.
                MapUtil.getRegeocodeSearched(this, latLonPoint, new GeocodeSearch.OnGeocodeSearchListener() {
                    @Override
                    public void onRegeocodeSearched(RegeocodeResult result, int i) {
                        if (result == null || result.getRegeocodeAddress() == null) {
                            return;
                        }
                        RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                        String adCode = regeocodeAddress.getAdCode();
                        String cityCode = regeocodeAddress.getCityCode();
                        Log.i("getAdCode()", adCode);
                        Log.i("CityCode()", cityCode);
                    }

                    @Override
                    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

                    }
                });
                // Centers on the device fix before plotting the current user there.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));// 移动地图
                // Builds an entity for the current user from the fix and profile so addMarker
                // treats it like any other member.
                UserMobileEntity entity = new UserMobileEntity();
                entity.setLast_latitude(latitude+"");
                entity.setLast_longitude(longitude+"");
                entity.setNickname(Quareto.getMy().getUserName());
                entity.setUid(Quareto.getMy().getUid()+"");
                entity.setAvatar_small(Quareto.getMy().getFace());
                // Stopping after the first successful fix keeps later updates from adding further
                // own markers.
                mlocationClient.stopLocation();

                isAddMyLocation = true;
                addMarker(entity);

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
            }
        }

    }

    private double devLatitude;
    private double devLongitude;
    /**
     * Fetches the current user's stored position and stores fix minus stored value in devLatitude
     * and devLongitude, e.g. a fix of 30.5 and a stored 30.4 give about 0.1; before any fix,
     * latitude is 0, so the result is the negated stored value.
     */
    public void getDeviation() {
        quareto.getWeibaExtApi().mobileUser(Quareto.getMy().getUid()+"", new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Gson gson = new Gson();
                Log.e("Map","---->"+data);
                UserMobileEntity[] eserMobileEntity = gson.fromJson(data, UserMobileEntity[].class);
                System.out.println(eserMobileEntity);
                if(eserMobileEntity!=null&&eserMobileEntity.length>0) {
                    Log.e("Map","---->"+eserMobileEntity[0].getLast_latitude()+","+eserMobileEntity[0].getLast_longitude());
                    Log.e("Map","====>"+latitude+","+longitude);

                    // Each axis is updated only when the server returned that coordinate;
                    // otherwise the previous deviation stays.
                    if(eserMobileEntity[0].getLast_latitude()!=null)
                    devLatitude = latitude - Double.parseDouble(eserMobileEntity[0].getLast_latitude());
                    if(eserMobileEntity[0].getLast_longitude()!=null)
                    devLongitude = longitude - Double.parseDouble(eserMobileEntity[0].getLast_longitude());
                }
                Log.e("Map","---->"+devLatitude+","+devLongitude);
            }
        });

    }

}
