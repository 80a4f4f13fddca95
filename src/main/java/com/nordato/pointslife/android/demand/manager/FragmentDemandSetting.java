/*
 * A form for the settings part of a new demand: location, start and end dates, budget, description
 * and one or more service tags. Each change to any input ends in checkContent, which reads all
 * current values and reports them through OnDemandFragmentListener.demandSettingCallback. The flag
 * is true, and the tag list is passed, only when description, budget, address, end date and at
 * least one tag are all present. The tags are fetched from the server using the host activity's
 * modetype and picked in AdapterDemandService, which reports back through serviceCheckedCallback.
 * The location comes from a map screen, and its coordinates are reverse-geocoded to get the area
 * id.
 */
package com.nordato.pointslife.android.demand.manager;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.ActivityServiceLocation;
import com.nordato.pointslife.entity.DemandServiceTagEntity;
import com.nordato.pointslife.entity.ServiceAreaEntity;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.MapUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.CityPickerDialog;
import com.nordato.pointslife.widget.DateTimePickDialog;
import com.nordato.pointslife.widget.PreViewGridView;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

/**
 * 需求设置
 *
 */
public class FragmentDemandSetting extends Fragment implements OnDemandAdapterListener {
    private List<DemandServiceTagEntity.ServiceTag> list;
    private TextView tv_demand_address;
    private TextView tv_demand_start_time;
    private TextView tv_demand_end_time;
    private PreViewGridView gv_demand_service;
    private EditText et_demand_money;
    private EditText et_demand_describe;
    /**
     * Area id sent with each report; it is filled from the adcode of the reverse-geocoded
     * location.
     */
    private String area_id = "";
    /**
     * Coordinates from the location screen; they stay 0 until a location is picked.
     */
    private double latitude = 0;
    private double longitude = 0;
    private String address = "";//需求详细地址
    /**
     * Must be set before the user edits anything, because checkContent calls it directly.
     */
    private OnDemandFragmentListener onDemandFragmentListener;
    private AdapterDemandService adapterDemandService;
    /**
     * Host activity; initData casts getActivity to ActivityCreateDemand, so this fragment can only
     * live in that activity.
     */
    private ActivityCreateDemand mActivity;
    private ArrayList<ServiceAreaEntity> serviceAreaList = new ArrayList<>();
    private String startTime;
    private String endTime;
    private String money;
    private CityPickerDialog cityPickerDialog;
    private String detail;
    private String[] abbrIds;

    public void setOnDemandFragmentListener(OnDemandFragmentListener onDemandFragmentListener) {
        this.onDemandFragmentListener = onDemandFragmentListener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_demand_setting, null);
        initView(view);
        initListener();
        initData();
        return view;
    }

    public void initView(View v) {
        tv_demand_address = (TextView) v.findViewById(R.id.tv_demand_address);
        tv_demand_start_time = (TextView) v.findViewById(R.id.tv_demand_start_time);
        tv_demand_end_time = (TextView) v.findViewById(R.id.tv_demand_end_time);
        gv_demand_service = (PreViewGridView) v.findViewById(R.id.gv_demand_service);
        et_demand_money = (EditText) v.findViewById(R.id.et_demand_money);
        et_demand_describe = (EditText) v.findViewById(R.id.et_demand_describe);
    }

    public void initData() {
        adapterDemandService = new AdapterDemandService(getActivity());
        adapterDemandService.setOnDemandAdapterListener(this);
        gv_demand_service.setAdapter(adapterDemandService);
        // Must be assigned before getDemandServiceTags, which reads modetype from it.
        mActivity = (ActivityCreateDemand) getActivity();
        getDemandServiceTags();
    }

    /**
     * 选择地址
     */
    private void showAddressDialog() {
        if (cityPickerDialog == null) {
            cityPickerDialog = new CityPickerDialog(getActivity(), serviceAreaList,null,null, new CityPickerDialog.onCityPickedListener() {
                @Override
                public void onPicked(ServiceAreaEntity selectProvince, ServiceAreaEntity.AreaChild selectCity) {
                    if (selectCity == null || StringUtil.isEmpty(selectCity.getTitle())) {
                        // 选择的省
                        tv_demand_address.setText(selectProvince.getTitle());
                        area_id = selectProvince.getUu_service_area_id() + "";
                    } else {
                        // 选择的市
                        tv_demand_address.setText(selectProvince.getTitle() + "-" + selectCity.getTitle());
                        area_id = selectCity.getUu_service_area_id() + "";
                    }
                    checkContent();
                }
            });
        }
        cityPickerDialog.show();
    }

    public void initListener() {
        tv_demand_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(getActivity(), ActivityServiceLocation.class);
                // Opens the location screen with request code 0, which onActivityResult matches to
                // read the picked address.
                it.putExtra("type", 1);
                startActivityForResult(it, 0);
            }
        });

        tv_demand_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialog dialog = new DateTimePickDialog(getActivity());
                dialog.setCallBack(new DateTimePickDialog.CallBack() {
                    @Override
                    public void doSomething(final String dateTime) {
                        //设置开始时间
                        long startTimeLong = Long.parseLong(DateUtil.getTime(dateTime.split(" ")[0]));
                        // Today is formatted with this date-only pattern before conversion, so the
                        // comparison is between whole days.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                        String date = sdf.format(new Date());
                        long currentTimeLong = Long.parseLong(DateUtil.getTime(date));

                        // A start before today is refused; a start equal to today passes, since
                        // only strictly earlier values fail.
                        if (startTimeLong < currentTimeLong) {
                            ToastUtils.showToast("生效日期需不能小于当前时间");
                        } else {
                            // If an end date is already shown, the start must not be after it;
                            // equal dates pass.
                            if (StringUtil.isNotEmpty(tv_demand_end_time.getText().toString())) {
                                long endTimeLong = Long.parseLong(DateUtil.getTime(tv_demand_end_time.getText().toString()));
                                if ((startTimeLong > endTimeLong)) {
                                    ToastUtils.showToast("生效日期需不能大于过期时间");
                                } else {
                                    tv_demand_start_time.setText(dateTime.split(" ")[0]);
                                    checkContent();
                                }
                            } else {
                                tv_demand_start_time.setText(dateTime.split(" ")[0]);
                                checkContent();
                            }
                        }
                    }
                });
                try {
                    dialog.dateTimePicKDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        tv_demand_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateTimePickDialog dialog = new DateTimePickDialog(getActivity());
                dialog.setCallBack(new DateTimePickDialog.CallBack() {
                    @Override
                    public void doSomething(String dateTime) {
                        // Stores only the date part of the picked value, then revalidates.
                        tv_demand_end_time.setText(dateTime.split(" ")[0]);
                        checkContent();
                    }
                });
                try {
                    dialog.dateTimePicKDialog();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        et_demand_money.addTextChangedListener(new MyTextChangedListener());
        et_demand_describe.addTextChangedListener(new MyTextChangedListener());
    }

    /**
     * Revalidates on each edit of budget or description, so the reported state follows every
     * keystroke.
     */
    public class MyTextChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            checkContent();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 校验信息完整性
     */
    public void checkContent() {
        // Reads every field again on each call, so the result does not depend on which input
        // changed.
        money = et_demand_money.getText().toString();
        address = tv_demand_address.getText().toString();
        startTime = tv_demand_start_time.getText().toString();
        endTime = tv_demand_end_time.getText().toString();
        detail = et_demand_describe.getText().toString().trim();

        // The tag list is null-checked before size because nothing is stored until the adapter
        // first reports a selection.
        if (list != null && StringUtil.isNotEmpty(detail) && StringUtil.isNotEmpty(money) && StringUtil.isNotEmpty(address)
                && StringUtil.isNotEmpty(endTime) && list.size() > 0) {
            onDemandFragmentListener.demandSettingCallback(true, area_id, latitude, longitude, address, startTime, endTime, money,
                    list, detail);
        } else {
            // On the incomplete path the tag list is sent as null, while the other current values
            // are still passed.
            onDemandFragmentListener.demandSettingCallback(false, area_id, latitude, longitude, address, startTime, endTime, money,
                    null, detail);
        }
    }


    /**
     * 获取需求服务标签
     */
    public void getDemandServiceTags() {
        HashMap<String, String> params = new HashMap<>();
        // The tags offered depend on the host activity's modetype, sent as text.
        params.put("mode_type", mActivity.modetype + "");
        OkHttpHelper.getInstance().postHttps("DemandExt", "getDemandServiceLabel", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    DemandServiceTagEntity demandServiceTag = gson.fromJson(response, DemandServiceTagEntity.class);
                    // Only a status 1 reply updates the grid; otherwise the tags stay as they
                    // were.
                    if (demandServiceTag.getStatus() == 1) {
                        adapterDemandService.setServiceTags(demandServiceTag.getData());
                        adapterDemandService.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * AdapterDemandService的回调接口
     *
     * @param list 选中的需求服务标签
     */
    @Override
    public void serviceCheckedCallback(List<DemandServiceTagEntity.ServiceTag> list) {
        // Keeps the adapter's current selection and revalidates, so picking or unpicking a tag can
        // flip the flag.
        this.list = list;
        checkContent();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the location screen opened from the address field.
        if (requestCode == 0) {
            if (resultCode == getActivity().RESULT_OK) {
                address = data.getStringExtra("address");
                // Missing extras give coordinates of 0.
                latitude = data.getDoubleExtra("latitude", 0);
                longitude = data.getDoubleExtra("longitude", 0);
                // An empty address leaves the shown text and area_id unchanged, although the
                // stored address and coordinates have already been replaced.
                if (!StringUtil.isEmpty(address)) {
                    tv_demand_address.setText(address);
                    getAddressId();
                }

            }
        }
    }

    /**
     * 根据经纬度搜索城市id
     */
    public void getAddressId() {
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        MapUtil.getRegeocodeSearched(getActivity(), latLonPoint, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int arg1) {
                // A null result or address keeps the previous area_id and skips revalidation.
                if (result == null || result.getRegeocodeAddress() == null) {
                    return;
                }
                RegeocodeAddress reAddress = result.getRegeocodeAddress();
                // The adcode becomes the area id, replacing any earlier value.
                area_id = reAddress.getAdCode();
                checkContent();
            }
        });
    }
}
