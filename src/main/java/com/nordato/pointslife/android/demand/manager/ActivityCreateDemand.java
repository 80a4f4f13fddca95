/*
 * Collects a new demand through two fragments, a settings fragment and a description fragment,
 * shown one at a time under two tabs, and then either previews it in DemandDetailsActivity or
 * posts it to the server. The fragments push their values into this activity through
 * demandSettingCallback and demandDescribeCallback, which store them in fields. checkeUpload reads
 * those fields, checks them in a fixed order and switches back to the fragment that holds the
 * first missing value. A RESULT_OK from the preview, or a successful post, closes this activity
 * with RESULT_OK. onCreate must create the fragments before initShowFragment adds the first one.
 */
package com.nordato.pointslife.android.demand.manager;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.DemandServiceTagEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 发布需求
 */
public class ActivityCreateDemand extends QuaretoAbscractActivity implements OnDemandFragmentListener {
    private ImageButton tv_title_left;
    private TextView tv_title_center;
    private TextView tv_title_right;
    private RelativeLayout rl_demand_setting;
    private ImageView iv_demand_setting;
    private RelativeLayout rl_demand_describe;
    private ImageView iv_demand_describe;
    private TextView tv_preview;

    /**
     * showFragment compares these by identity, so currentFragment must always be one of these two
     * instances.
     */
    private FragmentDemandSetting fragmentDemandSetting;
    private FragmentDemandDescribe fragmentDemandDescribe;
    private Fragment currentFragment;

    /**
     * Set from the settings callback's flag; checkeUpload refuses to continue until it is true.
     */
    private boolean isSettingFinish = false;
    private boolean isDescribeFinish = false;

    private FragmentTransaction transaction;
    private String cityCode;
    private String address;
    private String startTime;
    private String endTime;
    private String money;
    /**
     * Selected service tags from the settings fragment; checkeUpload requires at least one, and
     * commitDemand joins their ids.
     */
    private List<DemandServiceTagEntity.ServiceTag> list;
    /**
     * Written by both callbacks: the settings callback overwrites it with its detail argument,
     * while the describe callback writes it only when finished, so the later call decides the
     * text.
     */
    private String describe;
    /**
     * Read from the "mode_type" extra; it picks the first title and is posted as mode_type.
     */
    public int modetype;
    private double latitude;
    private double longitude;
    private String serviceContent;
    private SmallDialog smallDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initFragment();
        initData();
        // initRlStatus resets both tab backgrounds, so it runs before initShowFragment; otherwise
        // the highlight on the settings tab would be cleared.
        initRlStatus();
        initIvStatus();
        initShowFragment();
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        rl_demand_setting = (RelativeLayout) findViewById(R.id.rl_demand_setting);
        iv_demand_setting = (ImageView) findViewById(R.id.iv_demand_setting);
        rl_demand_describe = (RelativeLayout) findViewById(R.id.rl_demand_describe);
        iv_demand_describe = (ImageView) findViewById(R.id.iv_demand_describe);
        tv_preview = (TextView) findViewById(R.id.tv_preview);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_demand_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showFragment(fragmentDemandSetting);
            }
        });

        rl_demand_describe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                showFragment(fragmentDemandDescribe);
            }
        });

        tv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preview passes false and the title's right button passes true; both share the
                // same validation.
                checkeUpload(false);
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkeUpload(true);
            }
        });
    }

    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        // A missing extra gives 0, which matches no branch in initShowFragment, so the title keeps
        // its layout text.
        modetype = getIntent().getIntExtra("mode_type", 0);
    }

    public void initFragment() {
        fragmentDemandSetting = new FragmentDemandSetting();
        fragmentDemandDescribe = new FragmentDemandDescribe();
        fragmentDemandSetting.setOnDemandFragmentListener(this);
        fragmentDemandDescribe.setOnDemandFragmentListener(this);
    }

    public void initShowFragment() {
        transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragmentDemandSetting);
        transaction.commit();
        currentFragment = fragmentDemandSetting;
        // The settings tab starts highlighted to match the fragment just added.
        rl_demand_setting.setBackgroundResource(R.drawable.item_smallraduis_themecolor);
        //需求的什么服务，标题是什么
        if (modetype == 1) {
            tv_title_center.setText("酒店需求");

        } else if (modetype == 2) {
            tv_title_center.setText("飞行需求");
        } else if (modetype == 3) {
            tv_title_center.setText("生活需求");
        }
    }

    public void initRlStatus() {
        rl_demand_setting.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
        rl_demand_describe.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
    }

    public void initIvStatus() {
        iv_demand_setting.setVisibility(View.GONE);
        iv_demand_describe.setVisibility(View.GONE);
    }


    /**
     * Does nothing when the fragment is already shown. Otherwise it highlights the chosen tab,
     * replaces the title with the tab name, hides the current fragment and adds the target on its
     * first visit or shows it later. Because the fragments are hidden rather than replaced, their
     * views and input stay in place between switches.
     */
    public void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            initRlStatus();
            if (fragment == fragmentDemandSetting) {
                rl_demand_setting.setBackgroundResource(R.drawable.item_smallraduis_themecolor);
                tv_title_center.setText("需求设置");
            } else if (fragment == fragmentDemandDescribe) {
                rl_demand_describe.setBackgroundResource(R.drawable.item_smallraduis_themecolor);
                tv_title_center.setText("需求描述");
            }
            transaction = getFragmentManager().beginTransaction();
            // Adding an already added fragment again would fail, so show is used after the first
            // visit.
            if (!fragment.isAdded()) {
                transaction.hide(currentFragment).add(R.id.fragment_container, fragment);
            } else {
                transaction.hide(currentFragment).show(fragment);
            }
            transaction.commit();
            currentFragment = fragment;
        }
    }

    /**
     * Checks run in this order: address, end date, budget text, budget above zero, at least one
     * service tag, settings finished, description not empty. Each failure shows a toast and opens
     * the fragment that holds the value. The start time is not checked. If every check passes,
     * true posts the demand and false opens the preview.
     */
    public void checkeUpload(boolean isUpload) {
        if (!StringUtil.isNotEmpty(address)) {
            ToastUtils.showToast("请填写您的目的地");
            showFragment(fragmentDemandSetting);

        } else if (!StringUtil.isNotEmpty(endTime)) {
            ToastUtils.showToast("请选择过期日期");
            showFragment(fragmentDemandSetting);
        } else if (!StringUtil.isNotEmpty(money)) {
            ToastUtils.showToast("请输入您的预算");
            showFragment(fragmentDemandSetting);
        } else {
            double budget;
            try {
                budget = Double.valueOf(money);
            } catch (NumberFormatException e) {
                // Text that does not parse, such as "abc", counts as 0 and is rejected by the
                // check below.
                budget = 0;
            }
            if (budget <= 0) {
                ToastUtils.showToast("预算必须大于0");
                showFragment(fragmentDemandSetting);
            } else {
                // The tag check comes before isSettingFinish, so an empty selection gets its own
                // message.
                if (list != null && list.size() > 0) {
                    if (!isSettingFinish) {
                        ToastUtils.showToast("请填写完整的需求设置");
                        showFragment(fragmentDemandSetting);
                    } else {
                        if (StringUtil.isEmpty(describe)) {
                            ToastUtils.showToast("请填写需求描述");
                            showFragment(fragmentDemandDescribe);
                        } else {
                            if (isUpload) {
                                commitDemand();
                            } else {
                                jumpDetail();
                            }
                        }

                    }
                } else {
                    ToastUtils.showToast("请选择本次定制需要的服务");
                    showFragment(fragmentDemandSetting);
                }
            }

        }
    }

    public void jumpDetail() {
        // Passes the stored values to the preview screen; its "type" extra marks it as a preview.
        Intent intent = new Intent(ActivityCreateDemand.this, DemandDetailsActivity.class);
        intent.putExtra("type", DemandDetailsActivity.DEMAND_DETAIL_PREVIEW);
        intent.putExtra("cityCode", cityCode);
        intent.putExtra("address", address);
        // The preview shows the current time, formatted from Unix seconds, and ignores the stored
        // startTime.
        intent.putExtra("startTime", DateUtil.getStrTime(System.currentTimeMillis() / 1000 + ""));//当前时间
        intent.putExtra("endTime", endTime);
        intent.putExtra("money", money);
        intent.putExtra("serviceContent", serviceContent);
        intent.putExtra("list", (Serializable) list);
        intent.putExtra("describe", describe);
        // onActivityResult does not check the request code, so any RESULT_OK returned here ends
        // this activity.
        startActivityForResult(intent, 100);
    }

    /**
     * Only reached through checkeUpload, so list is non-empty and money parses to a value above
     * zero. It builds the form parameters, shows the wait dialog and posts them. The dialog is
     * dismissed on each outcome.
     */
    public void commitDemand() {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityCode);
        params.put("city_name", address);
        String service_category = "";
        // Joins the tag ids with commas; for example, ids "3" and "7" give "3,7".
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                service_category = list.get(i).getUu_service_category_id();
            } else {
                service_category = service_category + "," + list.get(i).getUu_service_category_id();
            }
        }
        params.put("service_category", service_category);
        // The start is the current time in Unix seconds; the end comes from DateUtil.getTime
        // applied to the chosen end date.
        params.put("effective_begin", (System.currentTimeMillis() / 1000) + "");
        params.put("effective_end", DateUtil.getTime(endTime));
        // The budget is multiplied by 100, rounded and sent as a double string; for example,
        // "12.5" becomes 1250, sent as "1250.0".
        params.put("budget", String.valueOf((double) Math.round(Double.parseDouble(money) * 100)));
        params.put("detail", describe);
        params.put("mode_type", "" + modetype);
        params.put("latitude", "" + latitude);
        params.put("longitude", "" + longitude);
        OkHttpHelper.getInstance().postHttps("DemandExt", "postDemand", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the form stays open so the user can post again.
                smallDialog.dismiss();
                ToastUtils.showToast("网络请求失败，请重新发布");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // An empty response only dismisses the dialog and leaves the form open, with no
                // message; a JSON error also shows a failure message.
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Status 1 means success. Any other status shows the server's "msg" text
                        // and keeps the form open.
                        if (jsonObject.getInt("status") == 1) {
                            ToastUtils.showToast("发布成功");
                            // The result is set before finish so the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            finish();

                        } else {
                            ToastUtils.showToast(jsonObject.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast("网络请求失败，请重新发布");
                    }
                }
            }
        });

    }

    @Override
    public String getTitleCenter() {
        // Returns null; the title is set directly on tv_title_center instead.
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_create_demand;
    }

    @Override
    public void demandSettingCallback(boolean isFinish, String cityCode, double latitude, double longitude, String address, String startTime, String endTime, String money, List<DemandServiceTagEntity.ServiceTag> list, String detail) {
        if (isFinish) {
            iv_demand_setting.setVisibility(View.VISIBLE);
        } else {
            iv_demand_setting.setVisibility(View.GONE);
        }
        isSettingFinish = isFinish;
        this.cityCode = cityCode;
        this.address = address;
        this.startTime = startTime;
        this.endTime = endTime;
        this.money = money;
        this.list = list;
        this.describe = detail;
        this.latitude = latitude;
        this.longitude = longitude;


    }

    @Override
    public void demandDescribeCallback(boolean isFinish, String describe) {
        if (isFinish) {
            iv_demand_describe.setVisibility(View.VISIBLE);
            this.describe = describe;
        } else {
            iv_demand_describe.setVisibility(View.GONE);
        }
        isDescribeFinish = isFinish;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }
}
