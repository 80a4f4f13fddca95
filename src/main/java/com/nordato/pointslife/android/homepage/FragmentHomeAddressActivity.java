/*
 * Lets the user pick either an area or distance, or a service tag, on one screen, with the mode
 * set by the integer "type" extra (1 for address, 2 for tag). Static launchers put the type and
 * any preselected address code, distance, tag id or JSON tag tree into the Intent. Most of them
 * also record in the static toDescribe which caller opened the screen. onCreate reads the extras,
 * builds and preselects the two filter views, wires the back button and registers with EventBus.
 * Choices go back as posted SelectAddressBean or EventBusBean events tagged with toDescribe, and
 * the registration is dropped in onDestroy.
 */
package com.nordato.pointslife.android.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.homepage.Bean.EventBusBean;
import com.nordato.pointslife.android.homepage.Bean.SelectAddressBean;
import com.nordato.pointslife.android.homepage.Bean.SelectTagBean;
import com.nordato.pointslife.android.server.domain.ServiceTagsBean;
import com.nordato.pointslife.android.server.fragmentview.ServiceListFragment;
import com.nordato.pointslife.android.util.StatusBarUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.widget.ServiceFilterAddressView;
import com.nordato.pointslife.t4.android.widget.ServiceFilterTagsView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
* 地址，标签共用一个的页面
* */
public class FragmentHomeAddressActivity extends QuaretoAbscractActivity{
    private static final String TAG = FragmentHomeAddressActivity.class.getSimpleName();
    /**
     * Intent extra keys written by the launchers and read back in initIntentData; both sides must
     * use the same key for a value to arrive.
     */
    private static final String KEY_SERVICE_TAG_BEAN = "serviceTagBean";
    private static final String KEY_TAG_ID = "tag_id";
    public static String KEY_TYPE = "type";
    private static final String KEY_ADDRESS_CODE = "address_code";
    private static final String KEY_DISTANCE = "distance";


    /**
     * Stays 0 when the Intent has no type extra, and then neither mode branch in initView runs.
     */
    private int typeData = 0;//传来的类型，1为地址，  2为标签
    private String addressCode = null;
    private String tagId = null;
    private String distance = null;
    private ServiceTagsBean serviceTagBean;

    private TextView fragment_home_address_tv_title_center;
    private ImageView fragment_home_address_img_back;
    private ServiceFilterAddressView fragment_home_address_view;
    private ServiceFilterTagsView fragment_home_tags_view;
    private SelectTagBean selectTagBean;

    /**
     * Static, so one value is shared by every instance; it is set before startActivity and is kept
     * unchanged if fromName matches none of the three fragment names.
     */
    public static String toDescribe="";

    /**
     * Does not touch toDescribe, so events from this launch carry whatever value the previous
     * launcher left.
     */
    public static void callActivity(Context mContext,int type) {
        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        mContext.startActivity(intent);
    }

    public static void callActivity(Context mContext,int type,String fromName) {
        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        // fromName must not be null, because equals is called on it.
        if (fromName.equals(ServiceListFragment.class.getSimpleName())){//服务列表的地址搜索
            toDescribe = "sendServiceList";
        }else if (fromName.equals(HomeFragment.class.getSimpleName())){//首页的地址搜索
            toDescribe = "sendHomeFragment";
        }else if(fromName.equals(SWHomeFragment.class.getSimpleName())){
            toDescribe = "sendSWHomeFragment";
        }
        mContext.startActivity(intent);
    }

    public static void callActivityByLevelOneTag(Context mContext,int type,ServiceTagsBean serviceTagBean, String tagId,String fromName) {
        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        // The tag tree is serialized only when it has a non-empty id and at least one child;
        // otherwise no JSON extra is sent and initView makes the tags view load its own data.
        if(serviceTagBean!=null&&!TextUtils.isEmpty(serviceTagBean.getId())&&serviceTagBean.getChild()!=null&&serviceTagBean.getChild().size()>0) {
            intent.putExtra(KEY_SERVICE_TAG_BEAN, new Gson().toJson(serviceTagBean));
        }
        intent.putExtra(KEY_TAG_ID,tagId);

        if (fromName.equals(ServiceListFragment.class.getSimpleName())){//服务列表的标签搜索
            toDescribe = "sendServiceList";
        }else if (fromName.equals(HomeFragment.class.getSimpleName())){//首页的标签搜索
            toDescribe = "sendHomeFragment";
        }else if(fromName.equals(SWHomeFragment.class.getSimpleName())){
            toDescribe = "sendSWHomeFragment";
        }

        mContext.startActivity(intent);
    }

    /**
     * Setting toDescribe before building the Intent is harmless, because the field is static and
     * is read only after the activity starts.
     */
    public static void callActivityByCity(Context mContext,int type,String addressCode,String fromName) {
        if (fromName.equals(ServiceListFragment.class.getSimpleName())){//服务列表的地址搜索
            toDescribe = "sendServiceList";
        }else if (fromName.equals(HomeFragment.class.getSimpleName())){//首页的地址搜索
            toDescribe = "sendHomeFragment";
        }else if(fromName.equals(SWHomeFragment.class.getSimpleName())){
            toDescribe = "sendSWHomeFragment";
        }

        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_ADDRESS_CODE,addressCode);
        mContext.startActivity(intent);
    }

    public static void callActivityByDistance(Context mContext,int type,String distance,String fromName) {
        if (fromName.equals(ServiceListFragment.class.getSimpleName())){//服务列表的地址搜索
            toDescribe = "sendServiceList";
        }else if (fromName.equals(HomeFragment.class.getSimpleName())){//首页的地址搜索
            toDescribe = "sendHomeFragment";
        }else if(fromName.equals(SWHomeFragment.class.getSimpleName())){
            toDescribe = "sendSWHomeFragment";
        }

        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_DISTANCE,distance);
        mContext.startActivity(intent);
    }

    public static void callActivityByTag(Context mContext,int type,String tagId,String fromName) {
        if (fromName.equals(ServiceListFragment.class.getSimpleName())){//服务列表的标签搜索
            toDescribe = "sendServiceList";
        }else if (fromName.equals(HomeFragment.class.getSimpleName())){//首页的标签搜索
            toDescribe = "sendHomeFragment";
        }else if(fromName.equals(SWHomeFragment.class.getSimpleName())){
            toDescribe = "sendSWHomeFragment";
        }

        Intent intent = new Intent(mContext, FragmentHomeAddressActivity.class);
        intent.putExtra(KEY_TYPE,type);
        intent.putExtra(KEY_TAG_ID,tagId);
        mContext.startActivity(intent);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white));
    }

    @Override

    public void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // Order matters: initView reads typeData, tagId and serviceTagBean, so the extras must be
        // parsed first, and initListener needs the back button that initView finds.
        initIntentData();
        initView();
        initData();
        initListener();
        EventBus.getDefault().register(this);
    }

    private SmallDialog smallDialog;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(SelectAddressBean selectAddressBean) {
        // The activity is itself registered, so a SelectAddressBean it posts from selectAddress
        // also arrives here; only an id of "-1" in address mode changes the title, for example
        // name "X" gives "当前地址-X"; isEmpty runs before equals so a null id is skipped.
        if(!TextUtils.isEmpty(selectAddressBean.getAddressID()) && selectAddressBean.getAddressID().equals("-1") && typeData==1) {
            fragment_home_address_tv_title_center.setText("当前地址-"+selectAddressBean.getAddressName());
        }
    }

    private void initView() {
        // Created before the filter views because both views receive it through setData.
        smallDialog = new SmallDialog(this, "请稍候...");
        fragment_home_address_view = (ServiceFilterAddressView)findViewById(R.id.fragment_home_address_view);
        fragment_home_tags_view = (ServiceFilterTagsView)findViewById(R.id.fragment_home_tags_view);
        if(StringUtil.isNotEmpty(tagId)) {
            fragment_home_tags_view.setSelectedTag(tagId);
        }
        // A tag tree from the Intent is used directly without the dialog; otherwise the dialog is
        // handed to setData and shown, whichever mode is active.
        if(serviceTagBean!=null) {
            fragment_home_tags_view.setExternalData(serviceTagBean,false);
        }
        else{
            fragment_home_tags_view.setData(smallDialog,false);
            smallDialog.show();
        }

        fragment_home_address_img_back = (ImageView)findViewById(R.id.fragment_home_address_img_back);
        fragment_home_address_tv_title_center = (TextView)findViewById(R.id.fragment_home_address_tv_title_center);

        // Address mode shows the dialog again, shows the address view with any preselected code or
        // distance, and hides the tags view.
        if(typeData==1) {
            smallDialog.show();
            fragment_home_address_view.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(addressCode)) {
                fragment_home_address_view.setSelectedAddress(addressCode);
            }
            if(StringUtil.isNotEmpty(distance)) {
                fragment_home_address_view.setDistance(distance);
            }
            fragment_home_address_view.setIsCallBack(true);
            fragment_home_tags_view.setVisibility(View.GONE);
            // The second argument to setData is true only when the service list opened the screen.
            if(toDescribe=="sendServiceList") {
                fragment_home_address_view.setData(smallDialog, true);
            }else{
                fragment_home_address_view.setData(smallDialog, false);
            }
            fragment_home_address_view.setAddressViewCallBack(new ServiceFilterAddressView.AddressViewCallBack() {
                @Override
                public void selectAddress(String area_id, String address_name) {
                    // Picking an area only posts and leaves the screen open, unlike selectDistance
                    // and closeAddress, which both finish.
                    EventBus.getDefault().post(new SelectAddressBean(toDescribe,area_id,address_name));
                }

                @Override
                public void selectDistance(double lat,double lng,double distance) {
                    // Area id and name are null here and the numbers are sent as strings, for
                    // example distance 5.0 becomes "5.0".
                    EventBus.getDefault().post(new SelectAddressBean(toDescribe,null,null,""+distance,""+lat,""+lng));
                    finish();
                }

                @Override
                public void closeAddress() {
                    finish();
                }
            });
        }else if(typeData==2) {
            fragment_home_tags_view.setTagsViewCallBack(new ServiceFilterTagsView.TagsViewCallBack() {
                @Override
                public void selectTag(String tag_id, String tag_name) {
                    // finish only asks for teardown, so the event below is still built and posted
                    // in this same call.
                    finish();
                    selectTagBean = new SelectTagBean(tag_id, tag_name);
                    EventBus.getDefault().post(new EventBusBean(toDescribe, selectTagBean));
                }

                @Override
                public void closeTag() {
                    finish();
                }
            });
            // The title is set here only for tag mode; in address mode it keeps the layout text
            // until a "-1" address event arrives.
            fragment_home_address_tv_title_center.setText("请选择标签");
            fragment_home_address_view.setVisibility(View.GONE);
            fragment_home_tags_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies the selections again after the view setup, and unlike initView it also applies
     * address code and distance when not in address mode.
     */
    public void initData() {
        if(StringUtil.isNotEmpty(addressCode)) {
            fragment_home_address_view.setSelectedAddress(addressCode);
        }
        if(StringUtil.isNotEmpty(tagId)) {
            fragment_home_tags_view.setSelectedTag(tagId);
        }
        if(StringUtil.isNotEmpty(distance)) {
            fragment_home_address_view.setDistance(distance);
        }
    }

    private void initListener() {
        fragment_home_address_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentHomeAddressActivity.this.finish();
            }
        });
    }

    private void initIntentData() {
        typeData = getIntent().getIntExtra(KEY_TYPE,0);
        addressCode = getIntent().getStringExtra(KEY_ADDRESS_CODE);
        tagId = getIntent().getStringExtra(KEY_TAG_ID);
        distance = getIntent().getStringExtra(KEY_DISTANCE);

        // Malformed JSON is logged and serviceTagBean stays null, so initView falls back to
        // loading tags itself.
        String serviceTagBeanJson = getIntent().getStringExtra(KEY_SERVICE_TAG_BEAN);
        if(!TextUtils.isEmpty(serviceTagBeanJson)) {
            try {
                serviceTagBean = new Gson().fromJson(serviceTagBeanJson,ServiceTagsBean.class);
            } catch (JsonSyntaxException e) {
                Logger.e(TAG,"",e);
            }
        }

    }

    @Override
    public String getTitleCenter() {
        return "";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_address;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }
}
