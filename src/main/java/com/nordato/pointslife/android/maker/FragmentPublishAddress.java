/*
 * Offers two radio options for a publish address: a current location chosen through
 * ActivityGetMyLocation, or a service city chosen from a dialog filled by the getAllServiceArea
 * request. Each change is reported to an OnServiceFragmentListener. Every report carries a
 * completeness flag, address_type (1 for location, 2 for city), coordinates, address text and an
 * area id. For a location the area id is the adcode from an AMap reverse geocode; for a city it is
 * the id of the chosen service area. city_area_id keeps the city's id so that switching back to
 * the city option can restore it after a geocode has overwritten area_id. setMoidfy only takes
 * effect if called before initData runs, and the listener must be set before any report, because
 * reports call it without a null check.
 */
package com.nordato.pointslife.android.maker;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowLocation;
import com.nordato.pointslife.util.MapUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.CityPickerDialog;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.map.ActivityGetMyLocation;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 发布地址选择
 */
@Deprecated
public class FragmentPublishAddress extends BaseFragment implements PopupWindowLocation.OnLocationClickListener {
    
    private RadioGroup rg_loaction;
    
    private TextView tv_get_my_city;
    
    private TextView tv_get_my_location;
    
    /**
     * Popup anchored to the location text; it calls back into onReLocationClick and
     * onDelLocationClick.
     */
    private PopupWindowLocation popupWindowLocation;
    /**
     * 当前位置的经纬度
     */
    private double latitude = 0.0;
    /**
     * Longitude paired with latitude above; both stay 0.0 until a location or a saved value
     * arrives.
     */
    private double longitude = 0.0;
    /**
     *当前位置选中
     */
    private String address = "";
    /**
     * 地址类型 1:当前位置 2:当前城市
     */
    private int address_type = 1;
    /**
     * 地址ID
     */
    private String area_id = "";
    /**
     * 当前城市的地址ID
     */
    private String city_area_id = "";
    
    /**
     * Set only by setMoidfy; it makes initData restore the saved choice and report it.
     */
    private boolean isModify = false;
    
    @Override
    protected void init(View rootView) {
        // initView must run first, because initData uses the popup and the views that it creates.
        initView(rootView);
        initData();
        initListener();
    }
    
    @Override
    protected int setLayoutId() {
        return R.layout.fragment_publish_address;
    }
    
    public void initView(View v) {
        rg_loaction = (RadioGroup) v.findViewById(R.id.rg_loaction);
        tv_get_my_city = (TextView) v.findViewById(R.id.tv_get_my_city);
        tv_get_my_location = (TextView) v.findViewById(R.id.tv_get_my_location);
        popupWindowLocation = new PopupWindowLocation(getActivity(), tv_get_my_location);
    }
    
    public void initData() {
        popupWindowLocation.setListener(this);
        if (isModify) {
            if (address_type == 1) {
                rg_loaction.check(R.id.rb_address);
                tv_get_my_location.setEnabled(true);
                tv_get_my_city.setEnabled(true);
                tv_get_my_location.setText(address);
                // A non-null tag marks a stored location, so the next tap on the location text
                // opens the popup instead of the picker.
                tv_get_my_location.setTag(address);
            } else {
                rg_loaction.check(R.id.rb_city);
                tv_get_my_location.setEnabled(true);
                tv_get_my_city.setEnabled(true);
                tv_get_my_city.setText(address);
                // Saves the restored id as the city's id, so selecting the city option again
                // brings it back.
                city_area_id = area_id;
            }
            // The restored choice is reported as complete straight away, with the saved
            // coordinates and area id.
            fragmentListener.addressFragmentListener(true,
                address_type,
                latitude,
                longitude,
                address,
                "",
                area_id);
        }
    }
    
    /**
     * Only stores the values; initData applies them later.
     */
    public void setMoidfy(int addressType, String address, String areaId, double latitude, double longitude) {
        this.isModify = true;
        this.address_type = addressType;
        this.area_id = areaId;
        this.address = address;
        this.latitude = latitude;
        this.longitude = longitude;
    }
    
    public void setFragmentListener(OnServiceFragmentListener listener) {
        this.fragmentListener = listener;
    }
    
    private OnServiceFragmentListener fragmentListener;
    
    public void initListener() {
        rg_loaction.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_address:
                        address_type = 1;
                        // With location text present, the report comes later from the reverse
                        // geocode callback in getAddressId, not from here.
                        if (StringUtil.isNotEmpty(tv_get_my_location.getText().toString())){
                            address = tv_get_my_location.getText().toString();
                            getAddressId();
                        }else{
                            // An incomplete report, with zero coordinates, a null address and an
                            // empty area id.
                            fragmentListener.addressFragmentListener(false, address_type,
                                0.0, 0.0, null, "", "");
                        }
                        break;
                    
                    case R.id.rb_city:
                        address_type = 2;
                        // The city option counts as complete only when city text is shown; the
                        // complete report carries the chosen city.
                        if ( ! StringUtil.isNotEmpty(tv_get_my_city.getText().toString())) {
                            fragmentListener.addressFragmentListener(false,
                                address_type,
                                latitude,
                                longitude,
                                address,
                                "",
                                area_id);
                        } else {
                            address = tv_get_my_city.getText().toString();
                            // Restores the city's id, which getAddressId may have replaced with an
                            // adcode.
                            area_id = city_area_id;
                            fragmentListener.addressFragmentListener(true,
                                address_type,
                                latitude,
                                longitude,
                                address,
                                "",
                                area_id);
                        }
                        break;
                        
                    default:
                        break;
                }
            }
        });
        
        tv_get_my_location.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Selecting the option fires onCheckedChanged only when the checked option
                // actually changes.
                rg_loaction.check(R.id.rb_address);
                // No tag means no stored location, so the map picker opens; otherwise the popup
                // offers relocate or delete.
                if (v.getTag() == null) {
                    startActivityForResult(new Intent(getActivity(), ActivityGetMyLocation.class), GET_LOCATION);
                } else {
                    popupWindowLocation.show();
                }
            }
        });
        
        tv_get_my_city.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Checking the city option first sets address_type to 2, so the report from the
                // picker carries type 2. The area list is fetched again on every tap.
                rg_loaction.check(R.id.rb_city);
                getServiceArea();
            }
        });
        
    }
    
    private CityPickerDialog cityPickerDialog;
    
    /**
     * 服务区域列表
     */
    private ArrayList<ServiceAreaEntity> serviceAreaList = new ArrayList<ServiceAreaEntity>();
    
    /**
     * Posts state=1 and expects a JSON array of areas. If the response is not an array, the outer
     * catch skips the dialog.
     */
    private void getServiceArea() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("state", "1");
        OkHttpHelper.getInstance().postHttps("WeiboExt",
            "getAllServiceArea",
            null,
            params,
            new StringCallback() {
                @Override
                public void onError(Call arg0, Exception arg1, int arg2) {
                    ToastUtils.showToast("加载地址失败..");
                }
                
                @Override
                public void onResponse(String json, int arg1) {
                    ServiceAreaEntity serviceAreaEntity;
                    // 解析json
                    try {
                        JSONArray jsonArray = new JSONArray(json);
                        int length = jsonArray.length();
                        Gson gson = new Gson();

                        // Cleared and refilled in place, so this stays the same list object that
                        // the cached dialog was built with.
                        serviceAreaList.clear();
                        for (int i = 0; i < length; i++) {
                            try {
                                serviceAreaEntity = gson.fromJson(jsonArray.getString(i), ServiceAreaEntity.class);
                                serviceAreaList.add(serviceAreaEntity);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        showAddressDialog();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
    }
    
    private void showAddressDialog(){
        // The dialog is built once and reused on later taps.
        if ( cityPickerDialog == null ) {
            cityPickerDialog = new CityPickerDialog(getActivity(), serviceAreaList, null, null, new CityPickerDialog.onCityPickedListener() {
                
                @Override
                public void onPicked(ServiceAreaEntity selectProvince, ServiceAreaEntity.AreaChild selectCity) {
                    // If a city with a title was picked, its id is used and the address is
                    // "province city", for example "A B". Otherwise the province's id and title
                    // are used.
                    if (selectCity != null && StringUtil.isNotEmpty(selectCity.getTitle())) {
                        System.out.println(selectProvince.getTitle()+":"+selectCity.getTitle());
                        area_id = selectCity.getUu_service_area_id()+"";
                        address = selectProvince.getTitle() + " "+ selectCity.getTitle();
                    }else{
                        area_id = selectProvince.getUu_service_area_id()+"";
                        address = selectProvince.getTitle();
                    }
                    tv_get_my_city.setText(address);
                    // The id is kept as the city's id for later switches back to the city option.
                    city_area_id = area_id;
                    fragmentListener.addressFragmentListener(true, address_type, latitude, longitude, address, "", area_id);
                }
            });
        }
        
        cityPickerDialog.show();
    }
    
    public static final int GET_LOCATION = 5;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity act = getActivity();
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            // 从高德地图获取地址
                case GET_LOCATION:
                    try {
                        address = data.getStringExtra("address");
                        latitude = data.getDoubleExtra("latitude", 0.0);
                        longitude = data.getDoubleExtra("longitude", 0.0);
                        // If the address comes back empty, the text is left unchanged and no
                        // geocode or report follows. A null data intent ends in the catch.
                        if (!StringUtil.isEmpty(address)) {
                            tv_get_my_location.setText(address);
                            tv_get_my_location.setTag(address);
                            getAddressId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                    break;
                case 123:
                    String[] abbrNames = data.getStringArrayExtra("extra_abbr_names");
                    abbrIds = data.getStringArrayExtra("extra_abbr_ids");
                    StringBuilder sb = new StringBuilder();
                    // Non-empty names are joined with a trailing space, so {"A", "", "C"} becomes
                    // "A C ".
                    for (String n : abbrNames) {
                        if (!TextUtils.isEmpty(n))
                            sb.append(n).append(" ");
                    }
                    // The last non-empty id wins: {"11", "1101", ""} leaves area_id as "1101". If
                    // every id is empty, the previous area_id stays.
                    for (int i = 0; i < abbrIds.length; i++) {
                        Log.e("Area", i + "," + abbrIds[i]);
                        if (abbrIds[i] != null && !abbrIds[i].equals("")) {
                            area_id = abbrIds[i];
                        }
                    }
                    city_area_id = area_id;
                    latitude = data.getDoubleExtra("extra_latitude", 0.0d);
                    longitude = data.getDoubleExtra("extra_longitude", 0.0d);
                    
                    address = sb.toString();
                    tv_get_my_city.setText(sb.toString());
                    // Reports only when the city option is checked and city text is shown.
                    if ( rg_loaction.getCheckedRadioButtonId() == R.id.rb_city
                        && StringUtil.isNotEmpty(tv_get_my_city.getText().toString())) {
                        fragmentListener.addressFragmentListener(true,
                            address_type,
                            latitude,
                            longitude,
                            address,
                            "",
                            area_id);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    
    
    
    private String[] abbrIds;
    
    /**
     * Reverse geocodes the stored coordinates. On success, area_id becomes the returned adcode, and
     * the report is sent from the async callback.
     */
    public void getAddressId() {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        MapUtil.getRegeocodeSearched(getActivity(), latLonPoint, new GeocodeSearch.OnGeocodeSearchListener() {
            
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // On failure it returns without a report, and area_id keeps its previous value.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null
                    || result.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress reAddress = result.getRegeocodeAddress();
                area_id = reAddress.getAdCode();
                fragmentListener.addressFragmentListener(true,
                    address_type,
                    latitude,
                    longitude,
                    address,
                    "",
                    area_id);
            }
            
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
                
            }
        });
    }
    
    @Override
    public void onReLocationClick() {
        // Relocating opens the same picker, and its result comes back through GET_LOCATION.
        startActivityForResult(new Intent(getActivity(), ActivityGetMyLocation.class), GET_LOCATION);
    }
    
    @Override
    public void onDelLocationClick() {
        // Acts only when a location is stored. Clearing the tag makes the next tap open the picker
        // again.
        if (tv_get_my_location.getTag() != null) {
            tv_get_my_location.setTag(null);
            tv_get_my_location.setText("");
            tv_get_my_location.setHint(getResources().getText(R.string.show_current_location));
            // Reported as incomplete. The stored coordinates, address and area_id are left as they
            // were and go into the report.
            fragmentListener.addressFragmentListener(false,
                address_type,
                latitude,
                longitude,
                address,
                "",
                area_id);
        }
        
    }
    
}
