/*
 * Collects contact details for creating a marker (phone, email, address, a weixin value and a
 * service city) and reports them to an OnMarkerFragmentListener. init reads the isOrg argument,
 * binds the views, sets labels and hints for organisation or individual mode, fills the fields,
 * then attaches text watchers and registers on the EventBus. A tap on the city label opens
 * AreaSearchActivity tagged with TAG, and the matching SearchAreaBean event stores the chosen
 * area. Every edit and every city pick runs checkedContent, which copies the inputs into fields
 * and pushes them, with a completion flag, to the listener. Callers set up edit mode through
 * setModify and setViewEnable before the view is built.
 */
package com.nordato.pointslife.android.maker.create.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.AreaSearchActivity;
import com.nordato.pointslife.android.homepage.Bean.SearchAreaBean;
import com.nordato.pointslife.android.maker.create.api.OnMarkerFragmentListener;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.util.StringUtil;
import com.quareto.sociax.thinksnsbase.fragment.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentMarkerContact extends BaseFragment {
    private static final String TAG = FragmentMarkerContact.class.getSimpleName();
    private OnMarkerFragmentListener fragmentListener;

    private double latitude = 0;
    private double longitude = 0;
    private String address = "";
    private String city = "";
    private String phone = "";
    private String email = "";
    /**
     * Area id from the city picker or from setModify's cityCode; it is required for completion and
     * is passed to the listener.
     */
    private String area_id = "";
    private String cityName = "";
    private String weixin = "";
    /**
     * Result of the last checkedContent run.
     */
    private boolean isFinish = false;

    private boolean isOrg = false;
    private boolean isModify = false;
    /**
     * Applied to the inputs only in modify mode, so setViewEnable must run before init to have any
     * effect.
     */
    private boolean isEnable = true;
    private EditText et_marker_phone,et_marker_email,et_marker_address,et_marker_weixin;
    private TextView tv_marker_city,tv_marker_phone,tv_marker_email,tv_marker_address,tv_marker_weixin,textview_marker_city;

    /**
     * The flag is stored under the "isOrg" key, which init reads back unless setModify has already
     * run.
     */
    public static FragmentMarkerContact newInstance(boolean isOrg) {
        FragmentMarkerContact fragment = new FragmentMarkerContact();
        Bundle b = new Bundle();
        /**是否是机构认证**/
        b.putBoolean("isOrg",isOrg);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    protected void init(View view) {
        // When setModify ran earlier, its isOrg value takes precedence over the argument bundle.
        if (!isModify && getArguments() != null) {
            isOrg = getArguments().getBoolean("isOrg", isOrg);
        }
        // Views must be bound first because every later step dereferences them. Listeners are
        // attached last, so the setText calls in initViewData do not fire the watchers.
        initView(view);
        initViewStatus();
        initViewData();
        initListener();

        // Paired with unregister in onDestroy. From here on the fragment receives SearchAreaBean
        // events on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_marker_contact;
    }

    public void initView(View v) {
        et_marker_phone = (EditText) v.findViewById(R.id.et_marker_phone);
        et_marker_email = (EditText) v.findViewById(R.id.et_marker_email);
        et_marker_address = (EditText) v.findViewById(R.id.et_marker_address);
        et_marker_weixin = (EditText) v.findViewById(R.id.et_marker_weixin);
        tv_marker_city = (TextView) v.findViewById(R.id.tv_marker_city);
        tv_marker_phone = (TextView) v.findViewById(R.id.tv_marker_phone);
        tv_marker_email = (TextView) v.findViewById(R.id.tv_marker_email);
        tv_marker_address = (TextView) v.findViewById(R.id.tv_marker_address);
        tv_marker_weixin = (TextView) v.findViewById(R.id.tv_marker_weixin);
        textview_marker_city = (TextView) v.findViewById(R.id.textview_marker_city);
    }

    /**
     * Only labels, hints and the city placeholder differ between the two modes. In individual mode
     * the address hint is cleared.
     */
    public void initViewStatus(){
        //根据认证类型展示不同文字
        if(isOrg){
            et_marker_phone.setHint("请输入对接人联系方式");
            et_marker_email.setHint("请填写联系人常用邮箱");
            et_marker_address.setHint("请填写机构所在详细地址");
            et_marker_weixin.setHint("微信可帮助您更快速的通过认证");
            tv_marker_city.setText("请选择线下认证的城市");
            tv_marker_city.setTextColor(getResources().getColor(R.color.edit_hint));

            tv_marker_phone.setText("对接人联系电话");
            tv_marker_weixin.setText("对接人微信");
            tv_marker_email.setText("联系人邮箱");
            tv_marker_address.setText("机构详细地址");
            textview_marker_city.setText("请选择服务城市");

        }else {
            et_marker_phone.setHint("请输入联系人的电话");
            et_marker_email.setHint("填写您的常用邮箱");
            et_marker_address.setHint("");
            tv_marker_city.setText("请选择线下认证的城市");
            tv_marker_city.setTextColor(getResources().getColor(R.color.edit_hint));
            et_marker_weixin.setHint("微信可帮助您更快速的通过认证");
            tv_marker_phone.setText("联系人电话");
            tv_marker_weixin.setText("微信");
            tv_marker_email.setText("联系邮箱");
            tv_marker_address.setText("详细地址");
            textview_marker_city.setText("请选择服务城市");

        }
    }

    public void initViewData(){
        if(isModify){
            et_marker_phone.setEnabled(isEnable);
            et_marker_email.setEnabled(isEnable);
            et_marker_address.setEnabled(isEnable);
            tv_marker_city.setEnabled(isEnable);
            et_marker_weixin.setEnabled(isEnable);


            et_marker_weixin.setText(weixin);
            // An empty stored phone is replaced by the signed-in user's phone before it is shown.
            if(StringUtil.isNotEmpty(phone)){

            }else {
                phone = Quareto.getMy().getUserPhone();
            }
            et_marker_phone.setText(phone);
            et_marker_email.setText(email);
            et_marker_address.setText(address);
            if(StringUtil.isNotEmpty(cityName)){
                tv_marker_city.setText(cityName);
                tv_marker_city.setTextColor(getResources().getColor(R.color.title_background));
            }else {
                tv_marker_city.setText("请选择线下认证的城市");
                tv_marker_city.setTextColor(getResources().getColor(R.color.edit_hint));
            }

            // Called explicitly because the watchers are not attached yet. The listener gets the
            // prefilled state once, so a form loaded with every required value reports finished
            // immediately.
            checkedContent();
        }else {
            // New entries prefill only the phone. With no watcher attached yet, nothing is
            // reported until the first edit or city pick.
            et_marker_phone.setText(Quareto.getMy().getUserPhone());
        }
    }

    public void setViewEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public void initListener() {
        tv_marker_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TAG is passed as the origin so that onUserEvent can ignore area events meant for
                // other screens.
                AreaSearchActivity.callActivity(getActivity(), TAG);
            }
        });

        // All four watchers react in onTextChanged, so the listener is updated on every keystroke
        // in any field.
        et_marker_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkedContent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_marker_email.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkedContent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_marker_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkedContent();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_marker_weixin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkedContent();
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setFragmentListener(OnMarkerFragmentListener fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    /**
     * Stores values for edit mode. They only reach the screen if this is called before init,
     * because initViewData reads them once. cityCode becomes area_id.
     */
    public void setModify(boolean isOrg, String phone, String email, String address,
                          String cityCode, String cityName, String weixin)
    {
        this.isModify = true;
        /**是否是机构认证**/
        this.isOrg = isOrg;
        this.phone = phone;
        this.email = email;
        this.address = address;
        this.area_id = cityCode;
        this.cityName = cityName;
        this.weixin = weixin;
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SearchAreaBean searchAreaBean) {
        // Events from any other sender are ignored.
        if (TAG.equals(searchAreaBean.getFrom())) {
            area_id = searchAreaBean.getArea_id();
            // A null or non-numeric latitude or longitude makes Double.valueOf throw before the
            // city is shown.
            latitude = Double.valueOf(searchAreaBean.getLatitude());
            longitude = Double.valueOf(searchAreaBean.getLongitude());
            cityName = searchAreaBean.getTitle();
            tv_marker_city.setText(cityName);
            tv_marker_city.setTextColor(getResources().getColor(R.color.title_background));
            checkedContent();
        }
    }


    public void checkedContent(){
        try {
            phone = et_marker_phone.getText().toString();
            email = et_marker_email.getText().toString();
            address = et_marker_address.getText().toString();
            weixin = et_marker_weixin.getText().toString();
            // Completion needs phone, trimmed address, area_id and trimmed weixin to be non-empty,
            // and email is never required. Example: phone "138", address "  ", a chosen area and
            // weixin "x" gives false because the trimmed address is empty. Phone is not trimmed,
            // so a single space counts as filled.
            if(StringUtil.isNotEmpty(phone)
                    && StringUtil.isNotEmpty(address.trim())
                    && StringUtil.isNotEmpty(area_id)
                    && StringUtil.isNotEmpty(weixin.trim())){
                isFinish = true;
            }else {
                isFinish = false;
            }

            // The listener receives the raw strings, including an untrimmed address and weixin,
            // plus the last city name.
            fragmentListener.contactFragmentListener(isFinish,phone,email,address,area_id,cityName,weixin);
        }catch (Exception e){
            Log.i(TAG,"error  "+e);
        }
    }

    /**
     * Validates the phone cached by the last checkedContent or setModify call, not the live field
     * text.
     */
    public boolean checkPhone(){
        return StringUtil.isMobileNO(phone);
    }

    /**
     * Like checkPhone, this uses the cached email, which may lag the field until a watcher fires.
     */
    public boolean checkEmail(){
        return StringUtil.isEmail(email);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops event delivery, so a late SearchAreaBean cannot touch views of a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
    }
}
