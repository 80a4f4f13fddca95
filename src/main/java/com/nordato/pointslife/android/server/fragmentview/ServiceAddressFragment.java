/*
 * Lets the user set a service address either as a map location, whose coordinates are
 * reverse-geocoded into an area code, or as a region picked from a list fetched from the server,
 * plus optional free text. The fields address, area_id, latitude, longitude, address_type and
 * isFinish hold the current choice, and every change pushes all of them to
 * fragmentListener.addressFragmentListener. setFragmentListener, and setMoidfy when editing, must
 * be called before init runs, because initData checks a radio button and the change listener calls
 * fragmentListener at once.
 */
package com.nordato.pointslife.android.server.fragmentview;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.ActivityServiceLocation;
import com.nordato.pointslife.android.maker.OnServiceFragmentListener;
import com.nordato.pointslife.android.server.dao.RequestServiceArea;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowLocation;
import com.nordato.pointslife.util.MapUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.widget.CityPickerDialog;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * 服务地址碎片
 */
public class ServiceAddressFragment extends BaseFragment implements PopupWindowLocation.OnLocationClickListener {

    /**
     * Request code for the map location activity; onActivityResult matches it, and
     * onReLocationClick reuses it.
     */
    public static final int GET_LOCATION = 5;

    private RadioGroup service_address_rg;
    private RadioButton service_address_rb_location;
    private TextView    service_address_tv_location;
    private RadioButton service_address_rb_select;
    private TextView    service_address_tv_select;
    private EditText    service_address_edt_input;

    /**
     * Set only by setMoidfy; makes initData refill the views with saved values instead of
     * defaulting to the location option.
     */
    private boolean                  isModify               = false;
    private ArrayList<ServiceAreaEntity> serviceAreaList = new ArrayList<>();
    private String area_id;
    /**
     * Area id of the last picked region, kept apart from area_id because the location branch
     * overwrites area_id with a geocoded code; choosing the region option again restores area_id
     * from here.
     */
    private String selectAreaId;
    private int    address_type; //1.定位地址 2.选择区域
    private String address;
    private String inputAddress           = "";//补充地址
    private String[] areaIDs;
    private OnServiceFragmentListener fragmentListener;
    /**
     * Whether the checked option holds a complete address; it goes out with every report, and the
     * free-text field never changes it.
     */
    private boolean isFinish = false;
    private double latitude;
    private double longitude;
    private PopupWindowLocation popupWindowLocation;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_create_service_address;
    }

    @Override
    protected void init(View rootView) {
        // Listeners are attached before initData so the radio check it makes already fires
        // onCheckedChanged and reports.
        initView(rootView);
        initListener();
        initData();
    }

    private void initView(View rootView) {
        service_address_rg = (RadioGroup) rootView.findViewById(R.id.service_address_rg);
        service_address_rb_location = (RadioButton) rootView.findViewById(R.id.service_address_rb_location);
        service_address_tv_location = (TextView) rootView.findViewById(R.id.service_address_tv_location);
        service_address_rb_select = (RadioButton) rootView.findViewById(R.id.service_address_rb_select);
        service_address_tv_select = (TextView) rootView.findViewById(R.id.service_address_tv_select);
        service_address_edt_input = (EditText) rootView.findViewById(R.id.service_address_edt_input);
        // The popup is anchored on the location text and calls back into onReLocationClick or
        // onDelLocationClick once initData sets this fragment as its listener.
        popupWindowLocation = new PopupWindowLocation(getActivity(), service_address_tv_location);
    }

    public void initData() {
        popupWindowLocation.setListener(this);
        // Checking the button fires onCheckedChanged while its text view is still empty, so an
        // unfinished state is reported first; the final report below then sends the saved values
        // with isFinish true. The tag marks a location as chosen, so a click shows the popup
        // instead of opening the map.
        if (isModify) {
            if (address_type == 1) {
                service_address_rg.check(R.id.service_address_rb_location);
                service_address_tv_location.setText(address);
                service_address_tv_location.setTag(address);
            } else {
                service_address_rg.check(R.id.service_address_rb_select);
                service_address_tv_select.setText(address);
                selectAreaId = area_id;
            }
            // inputAddress may arrive as null through setMoidfy.
            if (inputAddress != null) {
                service_address_edt_input.setText(inputAddress);
            }
            isFinish = true;
            fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
        } else {
            service_address_rg.check(R.id.service_address_rb_location);
        }
    }

    public void initListener() {
        service_address_edt_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit reports the full current state together with the new text, leaving
                // isFinish as it was.
                inputAddress = s.toString();
                fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
            }
        });
        service_address_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.service_address_rb_location:
                        address_type = 1;
                        isFinish = false;
                        // With no location text the report carries zero coordinates and empty
                        // address and area; otherwise the stored coordinates are geocoded again,
                        // and that asynchronous callback sends the report.
                        if (!StringUtil.isNotEmpty(service_address_tv_location.getText().toString())) {
                            fragmentListener.addressFragmentListener(isFinish, address_type, 0, 0, "", inputAddress, "");
                        } else {
                            getAddressId();
                        }
                        break;
                    case R.id.service_address_rb_select:
                        address_type = 2;
                        // Without a picked area it reports the current fields. Otherwise it
                        // restores the picked area's address and id.
                        if (!StringUtil.isNotEmpty(service_address_tv_select.getText().toString())) {
                            isFinish = false;
                            fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
                        } else {
                            isFinish = true;
                            address = service_address_tv_select.getText().toString();
                            area_id = selectAreaId;
                            fragmentListener.addressFragmentListener(isFinish, address_type, 0, 0, address, inputAddress, area_id);
                        }
                        break;
                }
            }
        });
        service_address_tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                service_address_rg.check(R.id.service_address_rb_location);
                // A null tag means no location is chosen yet, so the map activity opens with extra
                // "type" set to 1; otherwise the popup offers re-locating or deleting.
                if (v.getTag() == null) {
                    Intent it = new Intent(getActivity(), ActivityServiceLocation.class);
                    it.putExtra("type", 1);
                    startActivityForResult(it, GET_LOCATION);
                } else {
                    popupWindowLocation.show();
                }
            }
        });
        service_address_tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking first sets address_type to 2 before the area list arrives, so the
                // picker callback reports the region type.
                service_address_rg.check(R.id.service_address_rb_select);
                getServiceArea();
            }
        });
    }

    /**
     * Fetches the area list on each click and shows the picker on success; a failure does nothing,
     * so no dialog appears.
     */
    private void getServiceArea() {
        new RequestServiceArea(new RequestServiceArea.IServiceArea() {
            @Override
            public void OnSuccess(ArrayList<ServiceAreaEntity> mServiceAreaList) {
                serviceAreaList = mServiceAreaList;
                showAddressDialog();
            }

            @Override
            public void OnFailure() {

            }
        });
    }

    private CityPickerDialog cityPickerDialog;

    private void showAddressDialog() {
        //未选城市时取省级区域
        if (cityPickerDialog == null) {
            cityPickerDialog = new CityPickerDialog(getActivity(), serviceAreaList, null, null, new CityPickerDialog.onCityPickedListener() {
                @Override
                public void onPicked(ServiceAreaEntity selectProvince, ServiceAreaEntity.AreaChild selectCity) {
                    // With province "A" and city "B" the address becomes "A B" and area_id the
                    // city's id; without a named city both come from the province.
                    if (selectCity != null && StringUtil.isNotEmpty(selectCity.getTitle())) {
                        System.out.println(selectProvince.getTitle() + ":" + selectCity.getTitle());
                        area_id = selectCity.getUu_service_area_id() + "";
                        address = selectProvince.getTitle() + " " + selectCity.getTitle();
                    } else {
                        area_id = selectProvince.getUu_service_area_id() + "";
                        address = selectProvince.getTitle();
                    }

                    service_address_tv_select.setText(address);
                    // Saved so switching away to the location option and back restores this
                    // region's id.
                    selectAreaId = area_id;
                    isFinish = true;
                    fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
                }
            });

        }

        cityPickerDialog.show();
    }

    /**
     * Only stores values; they take effect when init calls initData, so this must run first.
     */
    public void setMoidfy(int _address_type, String _address, String _inputAddress, String _area_ID, double _latitude, double _longitude) {
        isModify = true;
        address_type = _address_type;
        area_id = _area_ID;
        address = _address;
        inputAddress = _inputAddress;
        latitude = _latitude;
        longitude = _longitude;
    }

    public void setFragmentListener(OnServiceFragmentListener _fragmentListener) {
        fragmentListener = _fragmentListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case GET_LOCATION:
                    // Any exception, such as a null data intent, is printed and swallowed.
                    try {
                        address = data.getStringExtra("address");
                        latitude = data.getDoubleExtra("latitude", 0);
                        longitude = data.getDoubleExtra("longitude", 0);
                        // An empty address leaves the text and tag untouched, although latitude
                        // and longitude were already overwritten.
                        if (!StringUtil.isEmpty(address)) {
                            service_address_tv_location.setText(address);
                            service_address_tv_location.setTag(address);
                            // Geocodes the new coordinates; the report with the new area_id comes
                            // from that callback.
                            getAddressId();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 123:
                    // Each non-empty name is followed by one space, so ["X", "", "Y"] gives "X Y
                    // ".
                    String[] abbrNames = data.getStringArrayExtra("extra_abbr_names");
                    areaIDs = data.getStringArrayExtra("extra_abbr_ids");
                    StringBuilder sb = new StringBuilder();
                    for (String str : abbrNames) {
                        if (!TextUtils.isEmpty(str)) {
                            sb.append(str).append(" ");
                        }
                    }
                    // The last non-empty id wins: for ["11", "22", ""] area_id becomes "22"; if
                    // all are empty, area_id keeps its previous value.
                    for (int i = 0; i < areaIDs.length; i++) {
                        Log.e("Area", i + "," + areaIDs[i]);
                        if (areaIDs[i] != null && !areaIDs[i].equals("")) {
                            area_id = areaIDs[i];
                        }
                    }

                    latitude = data.getDoubleExtra("extra_latitude", 0.0d);
                    longitude = data.getDoubleExtra("extra_longitude", 0.0d);
                    address = sb.toString();
                    selectAreaId = area_id;
                    service_address_tv_select.setText(sb.toString());
                    // Fields are always updated, but the listener hears about it only when the
                    // checked button is R.id.rb_city and the text is non-empty.
                    if (service_address_rg.getCheckedRadioButtonId() == R.id.rb_city && StringUtil.isNotEmpty(service_address_tv_select.getText().toString())) {
                        isFinish = true;
                        fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
                    }
                    break;
            }
        }
    }

    @Override
    public void onReLocationClick() {
        // Unlike the first launch from the text click, no "type" extra is sent.
        startActivityForResult(new Intent(getActivity(), ActivityServiceLocation.class), GET_LOCATION);
    }

    @Override
    public void onDelLocationClick() {
        // Acts only when a location is set; clearing the tag makes the next click open the map
        // again. The report still carries the old address, coordinates and area id, now with
        // isFinish false.
        if (service_address_tv_location.getTag() != null) {
            service_address_tv_location.setTag(null);
            service_address_tv_location.setText("");
            service_address_tv_location.setHint("请选择服务所在地址");
            isFinish = false;
            fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
        }
    }

    //根据经纬度获取区域编码
    public void getAddressId() {
        // Uses the coordinates stored from the last location result or from setMoidfy.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        MapUtil.getRegeocodeSearched(getActivity(), latLonPoint, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // The result arrives asynchronously. It is ignored unless the location option is
                // still checked and an address was returned.
                if (address_type != 1 || regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress reAddress = regeocodeResult.getRegeocodeAddress();
                // The administrative area code from the reverse-geocode result becomes the area id
                // for the location option.
                area_id = reAddress.getAdCode();
                isFinish = true;
                fragmentListener.addressFragmentListener(isFinish, address_type, latitude, longitude, address, inputAddress, area_id);
            }
        });
    }
}
