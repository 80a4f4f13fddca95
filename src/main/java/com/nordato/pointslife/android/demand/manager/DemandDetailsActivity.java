/*
 * Shows one demand's details in one of four modes, chosen by the "type" intent extra. In preview
 * mode the fields come from intent extras and the current user's profile, and the page can publish
 * the demand. In the other modes the demand is fetched from the server by demand_id. onCreate
 * binds the views, sets up the listeners, builds the wait dialog and then reads the intent, so
 * every view exists before any mode touches it. Both the preview path and the fetch path write the
 * same shared fields (address, times, money, user info, userId) and then call initViewData to
 * render them. The chat, take-order and avatar handlers act on userId.
 */
package com.nordato.pointslife.android.demand.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.DemandDetailEntity;
import com.nordato.pointslife.entity.DemandServiceTagEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 需求详情界面
 */
public class DemandDetailsActivity extends QuaretoAbscractActivity {
    /**
     * 需求详情界面类型——预览
     */
    public final static int DEMAND_DETAIL_PREVIEW = 1;
    // 需求详情界面类型——标记
    public final static int DEMAND_DETAIL_MARKER = 2;
    // 需求详情界面类型——服务商
    public final static int DMEAND_DETAIL_USER = 3;
    // 需求详情界面类型——自己
    public final static int DEMAND_DETAIL_SELF = 4;

    private static final String TAG = DemandDetailsActivity.class.getSimpleName();

    private TextView demand_addressa;
    private TextView demand_effect;
    private TextView demand_effected;
    private TextView demand_budget;
    private TextView demand_service;
    private TextView demand_detail;
    private TextView demand_detail_right;
    private ImageButton tv_title_left;
    private ImageView img_user_header;
    private TextView tv_user_name;
    private LinearLayout ll_tags;
    private LinearLayout ll_bottom;
    private LoadingView loadingView;
    private RelativeLayout rl_demand_detail;
    private TextView tv_chat;
    private TextView tv_take_order;
    private LinearLayout ll_refresh;

    /**
     * Resolved once in initItentData to one of the four constants above; it decides which bottom
     * controls show and whether data comes from extras or from the server.
     */
    private int type;
    private String cityCode;
    private String address;
    private String startTime;
    private String endTime;
    private String money;
    /**
     * Filled only in preview mode; commitDemand iterates it, so publishing relies on the preview
     * path having set it.
     */
    private List<DemandServiceTagEntity.ServiceTag> list;
    private String describe;
    private String serviceContent;
    private String userPhoto;
    private String userTags;
    private String userName;
    /**
     * Set for the three fetched modes and sent as the only parameter of getDemandDetail; preview
     * mode leaves it unset.
     */
    private String demand_id;
    /**
     * Kept as a String because the server entity returns it that way; the chat, take-order and
     * avatar handlers each parse it with Integer.parseInt.
     */
    private String userId;
    private SmallDialog smallDialog;
    private ImageView iv_demand_status; // 过期或删除状态的图片展示
    /**
     * Taken from is_del in a fetched demand; 1 disables the take-order button. It stays at the
     * default 0 in preview mode.
     */
    private int isDeleted;

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.demand_detail_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initView must run first, because the listeners and initItentData use the bound views;
        // initItentData runs last since it may render at once or start a fetch that renders later.
        initView();
        iniLisenter();
        initData();
        initItentData();
    }

    public void initView() {
        demand_addressa = (TextView) findViewById(R.id.demand_addressa);
        demand_effect = (TextView) findViewById(R.id.demand_effect);
        demand_effected = (TextView) findViewById(R.id.demand_effected);
        demand_budget = (TextView) findViewById(R.id.demand_budget);
        demand_service = (TextView) findViewById(R.id.demand_service);
        demand_detail = (TextView) findViewById(R.id.demand_detail);
        demand_detail_right = (TextView) findViewById(R.id.demand_detail_right);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        img_user_header = (ImageView) findViewById(R.id.img_user_header);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        loadingView = (LoadingView) findViewById(R.id.loading_layout);
        rl_demand_detail = (RelativeLayout) findViewById(R.id.rl_demand_detail);
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_take_order = (TextView) findViewById(R.id.tv_take_order);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        iv_demand_status = (ImageView) findViewById(R.id.iv_demand_status);
    }

    /**
     * 获取传递过来的数据的方法
     */
    public void initItentData() {
        Intent intent = getIntent();
        // Without a "type" extra, verified users get the marker view and anyone else the
        // provider's view, as the demand lists choose.
        type = intent.getIntExtra("type", -1);
        if (type == -1) {
            if (Quareto.getMy().getUser_verified_status() == 1) {
                // 当type传入为-1，用户为标记身份，type设置为2
                type = DEMAND_DETAIL_MARKER;
            } else {
                type = DMEAND_DETAIL_USER;
            }
        }
        switch (type) {
            case DEMAND_DETAIL_PREVIEW: // 需求预览
                cityCode = intent.getStringExtra("cityCode");
                address = intent.getStringExtra("address");
                startTime = intent.getStringExtra("startTime");
                endTime = intent.getStringExtra("endTime");
                money = intent.getStringExtra("money");
                list = (List<DemandServiceTagEntity.ServiceTag>) intent.getSerializableExtra("list");
                describe = intent.getStringExtra("describe");
                // Joins the tag titles with commas, so titles "A" and "B" become "A,B"; with an
                // empty list serviceContent stays null and the service line shows nothing.
                for (int i = 0; i < list.size(); i++) {
                    if (i == 0) {
                        serviceContent = list.get(i).getTitle();
                    } else {
                        serviceContent = serviceContent + "," + list.get(i).getTitle();
                    }
                }
                // The preview shows the publisher as the current user, so avatar, name and tags
                // come from the logged-in profile rather than from extras.
                userPhoto = Quareto.getMy().getUserface();
                userName = Quareto.getMy().getUserName();
                userTags = Quareto.getMy().getUserTag();
                Log.e("Demand","-----"+userTags);
                // Preview hides the chat and take-order bar. Here userId is the current user, as
                // the avatar handler parses it; other types fill it in getDemandDetail.
                userId = String.valueOf(Quareto.getMy().getUid());
                ll_bottom.setVisibility(View.GONE);
                // Preview renders straight away from extras, with no network call.
                initViewData();
                break;
            case DEMAND_DETAIL_MARKER: // 标记点需求详情
                demand_id = intent.getStringExtra("demand_id");
                // 标记点需求详情不显示发布按钮
                ll_bottom.setVisibility(View.VISIBLE);
                demand_detail_right.setVisibility(View.GONE);
                // The fields are filled only when the response arrives; until then the detail
                // views keep their layout defaults.
                getDemandDetail();
                break;
            case DMEAND_DETAIL_USER: // 服务商界面需求详情
                demand_id = intent.getStringExtra("demand_id");
                demand_detail_right.setVisibility(View.GONE);
                ll_bottom.setVisibility(View.VISIBLE);
                getDemandDetail();
                break;
            case DEMAND_DETAIL_SELF: // 我的需求详情
                demand_id = intent.getStringExtra("demand_id");
                // On one's own demand the chat and take-order bar is hidden, as is the publish
                // button.
                ll_bottom.setVisibility(View.GONE);
                demand_detail_right.setVisibility(View.GONE);
                getDemandDetail();
                break;
        }

    }

    public void initData() {
        // Shown only while commitDemand's request is in flight and dismissed in both of its
        // callbacks; touches outside it do not close it.
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
    }

    public void initViewData() {
        demand_addressa.setText(address);
        demand_effect.setText(startTime);
        demand_effected.setText(endTime);
        // Wraps the raw money string, so "12.5" is shown as "￥12.5元".
        demand_budget.setText("￥" + money + "元");
        demand_detail.setText(describe);
        demand_service.setText(serviceContent);

        try {
            // A failed image load is logged and swallowed, so the name, tags and button state
            // below are still rendered.
            GlideUtils.createGlideImpl(userPhoto, this).transform(new GlideCircleWithBorder(this)).placeholder(R.drawable.default_user).into(img_user_header);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }
        tv_user_name.setText(userName);

        // 标记点和服务商进入时需求状态未过期为接单状态，其他状态为不可接单状态
        if (isDeleted == 1 || checkDate(endTime)) {
            // 不可接单状态
            tv_take_order.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
            // Disabled when the demand is deleted or checkDate reports that its end date has
            // passed.
            tv_take_order.setEnabled(false);
        }

        // Clears earlier tags so that a re-render after a refresh does not append duplicates.
        ll_tags.removeAllViews();
        // 标签数组
        String labels[] = new String[0];

        // Splits on "、" first, then on ","; otherwise the whole string is one tag. "A、B" and "A,B"
        // each give two tags, and "A、B,C" gives "A" and "B,C", since only the first matching
        // separator is used.
        if (StringUtil.isNotEmpty(userTags)) {
            if (userTags.contains("、")) {
                labels = userTags.split("、");
            } else if (userTags.contains(",")) {
                labels = userTags.split(",");
            } else {
                labels = new String[]{userTags};
            }
        }

        // 用来截取展示标签宽度的变量
        int ll_labels = UnitSociax.getWindowWidth(this) - DensityUtil.dip2px(this, 120);
        // 记录标签总长
        int labels_width = 0;
        // The width budget is the window width minus 120dp; for a 1080px window at density 3 that
        // is 720px. Each label adds its text width at size 10 passed through dip2px, plus 8dp for
        // the first label or 13dp (its 5dp margin included) for later ones.
        if (labels.length > 0) {
            for (int i = 0; i < labels.length; i++) {
                View vItemLabel = View.inflate(this, R.layout.weibo_service_label, null);
                TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                tvItemLabel.setText(labels[i]);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                if (i == 0) {
                    // The first tag sits flush with the left edge; later tags get a 5dp gap.
                    params.setMargins(DensityUtil.dip2px(this, 0), 0, 0, 0);
                    labels_width = labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, labels[i], 10)) + DensityUtil.dip2px(this, 8);
                } else {
                    params.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
                    labels_width = labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, labels[i], 10)) + DensityUtil.dip2px(this, 13);
                }
                // labels_width only grows, so once one label overflows the budget, every later one
                // is skipped too and the row is cut off rather than wrapped.
                if (labels_width <= ll_labels) {
                    ll_tags.addView(vItemLabel);
                }
            }
        }
    }

    public void iniLisenter() {
        // 控制发布按钮
        demand_detail_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetched modes hide this button, so publishing is reached only from the
                // preview, the only mode that fills list and cityCode.
                commitDemand();
            }
        });

        // 控制返回键
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without setResult, so the caller receives RESULT_CANCELED, unlike a
                // successful publish.
                finish();
            }
        });

        // 控制聊天按钮
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // userId must be numeric here. It is set by a successful getDemandDetail (a preview,
                // which hides this bar, sets it to the current user).
                if (Quareto.getMy().getUid() == Integer.parseInt(userId)) {
                    ToastUtils.showToast("您不能和自己聊天");
                } else {
                    // Any chat screen that Quareto still tracks is finished before the new single
                    // chat is created.
                    String activityChatDetailStr = ActivityChat.class.getName();
                    Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                    if (activityChatDetail != null) {
                        activityChatDetail.finish();
                    }

                    ExtTextEntity extTextEntity = new ExtTextEntity();
                    extTextEntity.setFunction_name("demandDetail");
                    extTextEntity.setIcon(userPhoto);
                    extTextEntity.setFeed_id("" + demand_id);
                    extTextEntity.setTitle(userName + "的需求");
                    extTextEntity.setContent("[需求详情]");
                    // The card shows the same formatted money as the page, followed by "元".
                    extTextEntity.setPrice(money + "元");

                    // The chat is opened with the demand owner's id, name and avatar, headed by the demand card.
                    TSChatManager.createSingleChat(Integer.parseInt(userId), userName, userPhoto, extTextEntity, ActivityChat.class);
                }
            }
        });

        // 控制立即接单按钮
        tv_take_order.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same self check as chat: the demand owner cannot take their own order.
                if (Quareto.getMy().getUid() == Integer.parseInt(userId)) {
                    ToastUtils.showToast("该需求是您自己发布，您不能接单");
                } else {
                    Intent intent = new Intent(DemandDetailsActivity.this, ActivityTakeOrder.class);
                    // The take-order screen receives only the demand id.
                    intent.putExtra("demand_id", demand_id);
                    startActivity(intent);
                }
            }
        });

        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ll_refresh becomes visible only after a failed or empty fetch; tapping it
                // repeats the request with the stored demand_id.
                getDemandDetail();
            }
        });

        img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemandDetailsActivity.this, ActivityUserInfo_2.class);
                // In preview mode this opens the current user's own profile, because userId was
                // set from getUid.
                intent.putExtra("uid", Integer.parseInt(userId));
                startActivity(intent);
            }
        });

    }

    /**
     * 发布需求
     */
    public void commitDemand() {
        // Shown before the parameters are built and dismissed in onError and onResponse.
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("city_id", cityCode);
        params.put("city_name", address);
        String service_category = "";
        // Category ids are joined by commas in list order, matching the order of the titles shown
        // in serviceContent.
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                service_category = list.get(i).getUu_service_category_id();
            } else {
                service_category = service_category + "," + list.get(i).getUu_service_category_id();
            }
        }
        params.put("service_category", service_category);
        // The displayed start and end strings go back through DateUtil.getTime into the form sent
        // to the server.
        params.put("effective_begin", DateUtil.getTime(startTime));
        params.put("effective_end", DateUtil.getTime(endTime));
        // The budget is sent multiplied by 100 and rounded to whole cents, so "12.5" becomes
        // "1250.0". A money value that is not numeric throws before the request is sent.
        params.put("budget", String.valueOf((double) Math.round(Double.parseDouble(money) * 100)));
        params.put("detail", describe);
        OkHttpHelper.getInstance().postHttps("DemandExt", "postDemand", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast("网络请求失败，请重新发布");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Status 1 is success: RESULT_OK tells the caller the demand was published,
                    // and the preview closes. Any other status shows the server's msg and keeps
                    // the preview open.
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtils.showToast("发布成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                } catch (Exception e) {
                    // A response that is not valid JSON, or lacks status, is only printed, so the
                    // dialog is gone and no toast appears.
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * 获取需求详情
     */
    public void getDemandDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("demand_id", demand_id);
        OkHttpHelper.getInstance().postHttps("DemandExt", "getDemandDetailById", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the content is hidden and the refresh bar is shown, and its
                // click calls this method again.
                rl_demand_detail.setVisibility(View.GONE);
                ll_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    DemandDetailEntity demandDetailEntity = gson.fromJson(response, DemandDetailEntity.class);
                    // Only status 1 with a non-null data object fills the fields; any other
                    // status, like an empty body, falls back to the refresh bar.
                    if (demandDetailEntity.getStatus() == 1 && demandDetailEntity.getData() != null) {
                        address = demandDetailEntity.getData().getCity_name();
                        // Server times become display strings via DateUtil.getStrTime; endTime in
                        // this form is what initViewData later passes to checkDate.
                        startTime = DateUtil.getStrTime(demandDetailEntity.getData().getEffective_begin());
                        endTime = DateUtil.getStrTime(demandDetailEntity.getData().getEffective_end());
                        // The budget is formatted by StringUtil.getMsyPrice before being shown and
                        // reused in the chat card.
                        money = StringUtil.getMsyPrice(demandDetailEntity.getData().getBudget());
                        describe = demandDetailEntity.getData().getDetail();
                        serviceContent = demandDetailEntity.getData().getService_category();
                        userPhoto = demandDetailEntity.getData().getAvatar();
                        userName = demandDetailEntity.getData().getUname();
                        userId = demandDetailEntity.getData().getUid();
                        isDeleted = demandDetailEntity.getData().getIs_del();
                        // Label names are joined with ","; initViewData splits on "、" first, so a
                        // name containing "、" is split there instead. With no labels, userTags
                        // keeps its previous value, null on the first load.
                        if ((demandDetailEntity.getData().getLabel() != null) && (demandDetailEntity.getData().getLabel().size() > 0)) {

                            for (int k = 0; k < demandDetailEntity.getData().getLabel().size(); k++) {
                                if (k == 0) {
                                    userTags = demandDetailEntity.getData().getLabel().get(k).getName();
                                } else {
                                    userTags = userTags + "," + demandDetailEntity.getData().getLabel().get(k).getName();

                                }
                            }
                        }

                        // The expired or deleted badge is loaded only when the server sends a
                        // picture, using the application context.
                        if (StringUtil.isNotEmpty(demandDetailEntity.getData().getFailurePicture())) {
                            try {
                                GlideUtils.createGlideImpl(demandDetailEntity.getData().getFailurePicture(), Quareto.getApplication()).into(iv_demand_status);
                            } catch (Exception e) {
                                Logger.e(TAG, "", e);
                            }
                        }

                        // Rendering happens after every field is set, and only then is the refresh
                        // bar swapped for the content.
                        initViewData();
                        ll_refresh.setVisibility(View.GONE);
                        rl_demand_detail.setVisibility(View.VISIBLE);
                    } else {
                        rl_demand_detail.setVisibility(View.GONE);
                        ll_refresh.setVisibility(View.VISIBLE);
                    }

                } else {
                    rl_demand_detail.setVisibility(View.GONE);
                    ll_refresh.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Formats today with the "yyyy年MM月dd日" pattern, passes it and compareDate through
     * DateUtil.getTime, and compares the results as longs. It returns true only when today's value
     * is strictly greater, so equal values count as not expired. Both conversions must yield
     * digits, or Long.parseLong throws.
     */
    public boolean checkDate(String compareDate) {
        long compareTimeLong = Long.parseLong(DateUtil.getTime(compareDate));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String date = sdf.format(new Date());
        long currentTimeLong = Long.parseLong(DateUtil.getTime(date));
        return (currentTimeLong > compareTimeLong);
    }
}
