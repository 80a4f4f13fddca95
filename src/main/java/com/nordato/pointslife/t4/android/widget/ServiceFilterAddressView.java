/*
 * A location filter panel: a list of service areas fetched from the server, headed by the located
 * current city and four distance options, whose picks go to an AddressViewCallBack. The
 * constructors start a one-shot location request, build the list and its header, wire the click
 * handlers and create the area request; the caller then calls setData, which sets the adapter and
 * starts the fetch. OnSuccess puts an all-country entry before the fetched areas, and setDate
 * marks the entry matching addressCode. onLocationChanged fills in the city and coordinates used
 * by the current-city and distance picks, and setAllUnchecked resets the shared highlight state.
 */
package com.nordato.pointslife.t4.android.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.request.GetServiceAreaRequest;
import com.nordato.pointslife.android.util.SharedPreferencesUitl;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.adapter.AdapterAddressList;
import com.nordato.pointslife.t4.adapter.AdapterServiceFilterAddress;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：筛选地址 选择
 *
 */
public class ServiceFilterAddressView extends LinearLayout implements AdapterAddressList.onItemAddressClickListener, AMapLocationListener, GetServiceAreaRequest.IgetServiceArea {
    private Context context;
    private ListView service_filter_list;//数据列表
    private AdapterServiceFilterAddress mAdapter;
    private View view;
    private TextView tv_filter_clear; //清空
    private TextView tv_filter_close; //关闭
    private TextView tv_selected_tag; //当前城市
    private TextView tv_distance_500; //距离500
    private TextView tv_distance_1000; //距离1000
    private TextView tv_distance_2000; //距离2000
    private TextView tv_distance_5000; //距离5000

    private GetServiceAreaRequest getServiceAreaRequest;
    private String path = "/address/area.xml";
    private SmallDialog smallDialog;
    /**
     * Rebuilt on each successful fetch with the all-country entry first; setDate hands it to the
     * adapter, and setAllUnchecked clears its flags in place.
     */
    private ArrayList<ServiceAreaEntity> mServiceAreaList = new ArrayList<ServiceAreaEntity>();
    private LinearLayout ll_refresh;//刷新
    private LinearLayout ll_distance;//距离筛选
    protected LoadingView loadingView;//加载中

    private AddressViewCallBack addressViewCallBack;


    /**
     * 定位
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * 当前选中的地址id
     */
    private String addressCode = "-1";
    /**
     * Filled only by a successful location fix, after the four-prefix normalization; while it is
     * null or empty, a tap on the current-city tag retries location instead of selecting.
     */
    private String cityCode;//当前定位城市code
    private String cityName;//当前定位城市name
    /**
     * Both coordinates stay 0.0 until a fix arrives, and the distance handlers send whatever is
     * held.
     */
    private double latitude;//当前纬度
    private double longitude;//当前经度
    /**
     * Compared in setDate against the exact strings "500.0", "1000.0", "2000.0" and "5000.0", so a
     * value such as "500" highlights nothing.
     */
    private String distance;//当前距离
    private boolean isCallBack = false;//筛选时是否需要回调

    /**
     * closeAddress follows each address selection and the clear button, but not a distance pick;
     * selectAddress(null, null) means the filter was cleared.
     */
    public interface AddressViewCallBack {
        void closeAddress();

        void selectAddress(String cityCode, String cityName);

        void selectDistance(double latitude, double longitude, double distance);
    }


    public ServiceFilterAddressView(Context context) {
        super(context);
        this.context = context;
        // initView must precede initListener, whose handlers attach to views found in initView and
        // setHeader, and initData must run before setData uses the request.
        initLocation();
        initView(); // 初始化UI
        initListener(); // 初始化事件
        initData();
    }

    public ServiceFilterAddressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLocation();
        initView(); // 初始化UI
        initListener(); // 初始化事件
        initData();
    }

    public ServiceFilterAddressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLocation();
        initView(); // 初始化UI
        initListener(); // 初始化事件
        initData();
    }

    /**
     * 添加组件
     */
    public void initView() {
        View view = View.inflate(getContext(), R.layout.view_service_filter, null);
        service_filter_list = (ListView) view.findViewById(R.id.service_filter_list);
        service_filter_list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ll_refresh = (LinearLayout) view.findViewById(R.id.ll_refresh);

        // setHeader needs service_filter_list already looked up, because it adds the header to
        // that list.
        setHeader();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置头布局
     */
    public void setHeader() {
        view = View.inflate(getContext(), R.layout.view_service_filter_header, null);

        ll_distance = (LinearLayout) view.findViewById(R.id.ll_distance);
        //当前地址
        tv_selected_tag = (TextView) view.findViewById(R.id.tv_selected_tag);
        tv_filter_clear = (TextView) view.findViewById(R.id.tv_filter_clear);//清空
        tv_filter_close = (TextView) view.findViewById(R.id.tv_filter_close);//关闭
        tv_distance_500 = (TextView) view.findViewById(R.id.tv_distance_500);
        tv_distance_1000 = (TextView) view.findViewById(R.id.tv_distance_1000);
        tv_distance_2000 = (TextView) view.findViewById(R.id.tv_distance_2000);
        tv_distance_5000 = (TextView) view.findViewById(R.id.tv_distance_5000);
        service_filter_list.addHeaderView(view);
    }

    /**
     * 初始化数据
     */
    public void initData() {
        getServiceAreaRequest = new GetServiceAreaRequest(this);
    }

    //定位
    public void initLocation() {
        // Each call builds a new client; the current-city retry destroys the old one first, and
        // onDetachedFromWindow releases whichever one is current.
        locationClient = new AMapLocationClient(context.getApplicationContext());
        locationOption = new AMapLocationClientOption();
        // 设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // true表示单次定位；false表示连续定位
        locationOption.setOnceLocation(true);
        // 设置定位监听
        locationClient.setLocationListener(this);
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * @param smallDialog  传递dialog
     * @param isShowHeader 是否显示头布局
     */
    public void setData(SmallDialog smallDialog, boolean isShowHeader) {
        // Must be called once after construction: the refresh button and both request results use
        // smallDialog, and setDate and setAllUnchecked use the adapter created here.
        this.smallDialog = smallDialog;
        // Hiding the header hides clear, close and the distance row but leaves the current-city
        // tag visible.
        if (!isShowHeader) {
            tv_filter_clear.setVisibility(View.GONE);
            tv_filter_close.setVisibility(View.GONE);
            ll_distance.setVisibility(View.GONE);
        }

        mAdapter = new AdapterServiceFilterAddress(context, false);
        mAdapter.setAddressClickListener(this);
        service_filter_list.setAdapter(mAdapter);
        // The result arrives in OnSuccess or onFailure.
        getServiceAreaRequest.GetServiceArea();
    }

    /**
     * 设置地址id，直辖市统一为市级code
     */
    public void setSelectedAddress(String cityID) {
        // cityID must be non-null and, unless it is "-1", at least three characters long. A code
        // starting with one of the four listed prefixes keeps the prefix and ends in "000", e.g.
        // "110105" becomes "110000", the same normalization onLocationChanged applies to the
        // located city.
        if (!cityID.equals("-1")) {
            String subCityCode = cityID.substring(0, 3);
            if (subCityCode.equals("110") || subCityCode.equals("120") || subCityCode.equals("310") || subCityCode.equals("500")) {
                addressCode = subCityCode + "000";
                return;
            }
        }

        // Any other id, and "-1" for the all-country entry, is stored unchanged.
        addressCode = cityID;
    }

    /**
     * 设置筛选距离
     */
    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * 设置筛选是否需要回调
     */
    public void setIsCallBack(boolean isCallBack) {
        this.isCallBack = isCallBack;
    }

    /**
     * 初始化事件
     */
    public void initListener() {
        //清空条件
        tv_filter_clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing reports a null city and name, then resets every highlight and every
                // selected flag in the list.
                if (addressViewCallBack != null) {
                    addressViewCallBack.selectAddress(null, null);
                    addressViewCallBack.closeAddress();
                }
                setAllUnchecked();
            }
        });
        //关闭
        tv_filter_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addressViewCallBack != null) {
                    addressViewCallBack.closeAddress();
                }
            }
        });
        ll_refresh.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed in setDate after a successful reload, or in onFailure.
                        smallDialog.show();
                        getServiceAreaRequest.GetServiceArea();
                    }
                });


        //当前城市
        tv_selected_tag.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                // Without a located city the tag acts as a retry: the old client is destroyed and
                // initLocation builds and starts a new one.
                if (cityCode == null || cityCode.equals("")) {
                    tv_selected_tag.setText("定位中...");
                    if (null != locationClient) {
                        locationClient.onDestroy();
                    }
                    initLocation();
                } else {
                    if (addressViewCallBack != null) {
                        addressViewCallBack.selectAddress(cityCode, cityName);
                        addressViewCallBack.closeAddress();
                    }
                    // false keeps any distance highlight and only adds the current-city highlight.
                    setViewChecked(clickedView, false);
                }
            }
        });


        //500
        tv_distance_500.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (addressViewCallBack != null) {
                    // The panel stays open after a distance pick, and passing true resets the
                    // other highlights so that only one distance is highlighted.
                    addressViewCallBack.selectDistance(latitude, longitude, 500);
                }
                setViewChecked(clickedView, true);
            }
        });
        //1000
        tv_distance_1000.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (addressViewCallBack != null) {
                    addressViewCallBack.selectDistance(latitude, longitude, 1000);
                }
                setViewChecked(clickedView, true);
            }
        });

        //2000
        tv_distance_2000.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (addressViewCallBack != null) {
                    addressViewCallBack.selectDistance(latitude, longitude, 2000);
                }
                setViewChecked(clickedView, true);
            }
        });

        //5000
        tv_distance_5000.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                if (addressViewCallBack != null) {
                    addressViewCallBack.selectDistance(latitude, longitude, 5000);
                }
                setViewChecked(clickedView, true);
            }
        });


    }

    @Override
    public void onFailure() {
        // Only dismisses the dialog; the list and the refresh row are left as they were.
        smallDialog.dismiss();
    }

    @Override
    public void OnSuccess(ArrayList<ServiceAreaEntity> serviceAreaList) {
        // The all-country entry is added first so it is the top row, ahead of the fetched areas.
        mServiceAreaList.clear();
        setAllCity();
        mServiceAreaList.addAll(serviceAreaList);
        setDate();
    }

    /**
     * 加载数据成功,赋值
     */
    @SuppressWarnings("rawtypes")
    public void setDate() {
        // Shows the list in place of the refresh row and dismisses the dialog, which setData must
        // have set.
        smallDialog.dismiss();
        ll_refresh.setVisibility(View.GONE);
        service_filter_list.setVisibility(View.VISIBLE);
        int lengt = mServiceAreaList.size();
        // Marks the first child whose id, as a string, equals addressCode and stops scanning all
        // groups there, so this loop marks at most one child. With the default "-1" the
        // all-country child in the first group matches. An exception from a malformed entry is
        // printed and the scan moves on to the next group.
        for (int i = 0; i < lengt; i++) {
            try {
                boolean isBreak = false;
                ServiceAreaEntity serviceAreaEntity = mServiceAreaList.get(i);
                if (StringUtil.isNotEmpty(addressCode)) {
                    if (serviceAreaEntity.getChild() != null && serviceAreaEntity.getChild().size() > 0) {
                        int size = serviceAreaEntity.getChild().size();
                        for (int j = 0; j < size; j++) {
                            if (addressCode.equals("" + serviceAreaEntity.getChild().get(j).getUu_service_area_id())) {
                                serviceAreaEntity.getChild().get(j).setSelected(true);
                                isBreak = true;
                                break;
                            }
                        }
                    }
                }
                if (isBreak) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mAdapter.setServiceAreaEntities(mServiceAreaList);
        service_filter_list.setAdapter(mAdapter);
        //设置当前城市
        if (!StringUtil.isNotEmpty(addressCode)) {
            setViewChecked(tv_selected_tag, false);
        }
        //设置距离
        if (StringUtil.isNotEmpty(distance)) {
            if (distance.equals("500.0")) {
                setViewChecked(tv_distance_500, true);
            }
            if (distance.equals("1000.0")) {
                setViewChecked(tv_distance_1000, true);
            }
            if (distance.equals("2000.0")) {
                setViewChecked(tv_distance_2000, true);
            }
            if (distance.equals("5000.0")) {
                setViewChecked(tv_distance_5000, true);
            }
        }
    }

    /**
     * 设置全国
     */
    private void setAllCity() {
        // Builds the all-country entry with one child whose id and parent are -1; the child starts
        // selected when addressCode is "-1", which is the value setSelectedAddress keeps for this
        // entry.
        ServiceAreaEntity serviceAreaEntity = new ServiceAreaEntity();
        serviceAreaEntity.setTitle("全国");
        serviceAreaEntity.setSelected(false);
        List<ServiceAreaEntity.AreaChild> child = new ArrayList<ServiceAreaEntity.AreaChild>();
        ServiceAreaEntity outerEntity = new ServiceAreaEntity();
        // AreaChild is an inner class, so an enclosing ServiceAreaEntity instance is needed to
        // create it.
        ServiceAreaEntity.AreaChild areaChild = outerEntity.new AreaChild();
        if (addressCode.equals("-1")) {
            areaChild.setSelected(true);
        } else {
            areaChild.setSelected(false);
        }
        areaChild.setTitle("全国");
        areaChild.setPid(-1);
        areaChild.setLevel(2);
        areaChild.setUu_service_area_id(-1);
        child.add(areaChild);
        serviceAreaEntity.setChild(child);
        mServiceAreaList.add(serviceAreaEntity);
    }

    /**
     * 设置选中效果
     */
    public void setViewChecked(View view, boolean isAllUnchecked) {
        // With true, every header option and list flag is reset first; the current-city tag passes
        // false so that an existing distance highlight stays.
        if (isAllUnchecked) {
            setAllUnchecked();
        }
        ((TextView) view).setTextColor(context.getResources().getColor(R.color.msy_color));
        view.setBackgroundResource(R.drawable.weiba_dashang_bg);
    }

    /**
     * 设置未选中效果
     */
    public void setAllUnchecked() {
        tv_selected_tag.setTextColor(context.getResources().getColor(R.color.bar));
        tv_selected_tag.setBackgroundResource(R.drawable.rec_bg_3_white);

        tv_distance_500.setTextColor(context.getResources().getColor(R.color.bar));
        tv_distance_500.setBackgroundResource(R.drawable.rec_bg_3_white);
        tv_distance_1000.setTextColor(context.getResources().getColor(R.color.bar));
        tv_distance_1000.setBackgroundResource(R.drawable.rec_bg_3_white);
        tv_distance_2000.setTextColor(context.getResources().getColor(R.color.bar));
        tv_distance_2000.setBackgroundResource(R.drawable.rec_bg_3_white);
        tv_distance_5000.setTextColor(context.getResources().getColor(R.color.bar));
        tv_distance_5000.setBackgroundResource(R.drawable.rec_bg_3_white);

        // Clears the selected flag on every group and child, then refreshes the adapter; mAdapter
        // must already exist, so setData has to have run.
        for (int i = 0; i < mServiceAreaList.size(); i++) {
            mServiceAreaList.get(i).setSelected(false);
            if (mServiceAreaList.get(i).getChild() != null && mServiceAreaList.get(i).getChild().size() > 0) {
                List<ServiceAreaEntity.AreaChild> childs = mServiceAreaList.get(i).getChild();
                for (int j = 0; j < childs.size(); j++) {
                    childs.get(j).setSelected(false);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setAddressViewCallBack(AddressViewCallBack addressViewCallBack) {
        this.addressViewCallBack = addressViewCallBack;
    }

    /**
     * 选中子城市
     * title:标题名
     * position:所在行数
     * id:该地址的id
     */
    @Override
    public void onTitleClick(String title, int position, String id) {
        // The view hides itself and keeps no local record of the pick: the id and title go to
        // shared preferences and to the callback, and all highlights are cleared.
        setVisibility(View.GONE);
        SharedPreferencesUitl.saveStringData("cityIDKey", id);
        SharedPreferencesUitl.saveStringData("cityNameKey", title);
        setAllUnchecked();
        if (addressViewCallBack != null) {
            addressViewCallBack.selectAddress(id, title);
            addressViewCallBack.closeAddress();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix is used only when the error code is 0. The tag then shows the city and is
        // highlighted when addressCode already equals the normalized city code.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                latitude = aMapLocation.getLatitude();
                longitude = aMapLocation.getLongitude();
                tv_selected_tag.setText(aMapLocation.getCity());
                cityName = aMapLocation.getCity();
                cityCode = aMapLocation.getAdCode();
                // Applies the same four-prefix normalization as setSelectedAddress so the two
                // codes can be compared; e.g. an ad code starting "310" becomes "310000".
                String subCityCode = cityCode.substring(0, 3);
                if (subCityCode.equals("110") || subCityCode.equals("120") || subCityCode.equals("310") || subCityCode.equals("500")) {
                    cityCode = subCityCode + "000";
                }
                if (StringUtil.isNotEmpty(addressCode)) {
                    if (addressCode.equals(cityCode)) {
                        setViewChecked(tv_selected_tag, false);
                    }
                }
            } else {
                // On failure the tag reads 重新定位, and a tap on it retries while cityCode is unset.
                // Error code 12 opens the settings dialog, and any other code shows the location
                // SDK's error text.
                tv_selected_tag.setText("重新定位");
                if (aMapLocation.getErrorCode() == 12) {
                    showDiaolog();
                } else {
                    ToastUtils.showToast(aMapLocation.getErrorInfo());
                }
            }
        }

    }

    //弹出消息框
    private void showDiaolog() {
        // The positive button opens the system settings screen, and the negative button does
        // nothing.
        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(context);
        builder.setMessage("定位服务未开启\n请在设置中开启定位权限", 18);
        builder.setTitle(null, 0);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                context.startActivity(intent);
            }
        });

        builder.setNegativeButton("暂不", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Destroys the location client when the view leaves the window. A later tap on the tag
        // without a city calls initLocation, which creates a new client.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDetachedFromWindow();
    }
}
