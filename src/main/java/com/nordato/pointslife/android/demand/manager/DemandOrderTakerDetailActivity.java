/*
 * Shows one demand together with one response to it, loaded by a single POST keyed by the
 * demand_receiving_id intent extra. onCreate reads the extras, binds the views, wires the click
 * handlers and then calls getdetail, in that order. A successful reply is parsed into
 * demandDetailEntity, which the response callback, initViewData and every click handler share.
 * initViewData then fills the demand panel and the taker panel from it. A failed or empty reply
 * hides the detail panel and shows a refresh panel that repeats the request. TYPE picks which
 * party the chat button opens a conversation with, and whether the pay button is shown.
 */
package com.nordato.pointslife.android.demand.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.DemandOrderTakerDeatilEntity;
import com.nordato.pointslife.order.OrderCreateActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.unit.DensityUtil;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.unit.TimeHelper;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class DemandOrderTakerDetailActivity extends QuaretoAbscractActivity {

    /**
     * Log tag used when an avatar or picture load throws.
     */
    private final static String TAG = DemandOrderTakerDetailActivity.class.getSimpleName();
    /**
     * 头部
     */
    private LinearLayout demand_top;
    /**
     * 服务领域内容
     */
    private TextView demand_service;
    /**
     * Shows the demand's city name.
     */
    private TextView demand_addressa;
    /**
     * 头像
     */
    private ImageView demand_img_user_header;
    /**
     * 用户名称
     */
    private TextView demand_tv_user_name;
    /**
     * 服务标签
     */
    private LinearLayout demand_ll_tags;
    /**
     * Shows the demand's free-text description.
     */
    private TextView demand_detail;
    /**
     * 接单信息
     */
    private LinearLayout order_taker_lin;
    /**
     * 头像
     */
    private ImageView order_img_user_header;
    /**
     * 用户名称
     */
    private TextView order_tv_user_name;
    /**
     * 服务标签
     */
    private LinearLayout order_ll_tags;
    /**
     * Shows when the response was made, as a relative time from TimeHelper.friendlyTime.
     */
    private TextView order_time;
    private TextView order_detail;
    /**
     * Shows the responder's offer followed by " 元".
     */
    private TextView order_price;
    /**
     * Blocking progress dialog; it is shown when a request starts and dismissed in both the error
     * and the response callback.
     */
    private SmallDialog smallDialog;
    /**
     * Stays null until a reply with status 1 is parsed, and is replaced on every later successful
     * reload; the pay button does nothing while it is null.
     */
    private DemandOrderTakerDeatilEntity demandDetailEntity;
    /**
     * 返回
     */
    private ImageButton tv_title_left;
    /**
     * 流水号
     */
    private String demand_receiving_id;
    private boolean isFromList = false;
    /**
     * Both beans stay null until initViewData runs after a successful load; the chat handler
     * checks them for null before using them.
     */
    private DemandOrderTakerDeatilEntity.DemandDetailsBean demandDetails;
    private DemandOrderTakerDeatilEntity.ReceivingDetailsBean orderDetails;
    private TextView order_tv_chat;
    /**
     * Hidden when TYPE is 0, or when the demand has a failure picture and status "-1".
     */
    private TextView order_tv_pay_service;
    /**
     * 网络请求失败页面
     */
    private LinearLayout ll_refresh;
    /**
     * Taken from the "type" extra, defaulting to 1. With 1 the taker panel is shown and chat
     * targets the taker; with 0 the pay button is hidden and chat targets the demand's publisher.
     * No other value matches either branch.
     */
    private int TYPE = 1;
    /**
     * 分割线
     */
    private View view;
    /**
     * 自己发布需求后的订单需求介绍详情页面
     */
    private RelativeLayout rl_demand_detail;
    /**
     * 自己发布需求后的订单需求作废状态下的图片展示
     */
    private ImageView order_image;
    /**
     * 需求有效开始时间
     */
    private TextView demand_effect;
    /**
     * 需求有效结束时间
     */
    private TextView demand_effected;
    /**
     * 需求预算
     */
    private TextView demand_budget;

    /**
     * Taken from the "isShowTop" extra, defaulting to true; false hides the demand header and the
     * divider, but only when TYPE is 1.
     */
    private boolean isShowTop = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        // initData must run first because initView reads TYPE and isShowTop and getdetail uses the
        // dialog it creates; the views must be bound before initlisten attaches handlers to them.
        initData();
        initView();
        initlisten();
        getdetail();
    }

    /**
     * Binds every view and applies the TYPE-dependent visibility once. Nothing here depends on
     * fetched data, so it runs before the request.
     */
    public void initView() {
        order_detail = (TextView) findViewById(R.id.order_detail);
        demand_addressa = (TextView) findViewById(R.id.order_demand_addressa);
        demand_tv_user_name = (TextView) findViewById(R.id.order_tv_user_name);
        order_tv_user_name = (TextView) findViewById(R.id.order_tv_user_name1);
        demand_service = (TextView) findViewById(R.id.order_demand_service);
        demand_detail = (TextView) findViewById(R.id.order_demand_detail);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        demand_img_user_header = (ImageView) findViewById(R.id.order_img_user_header);
        demand_ll_tags = (LinearLayout) findViewById(R.id.order_ll_tags);
        order_img_user_header = (ImageView) findViewById(R.id.order_img_user_header1);
        order_ll_tags = (LinearLayout) findViewById(R.id.order_ll_tags1);
        order_price = (TextView) findViewById(R.id.order_price);
        order_time = (TextView) findViewById(R.id.order_time);
        order_tv_chat = (TextView) findViewById(R.id.order_tv_chat);
        order_tv_pay_service = (TextView) findViewById(R.id.order_tv_pay_service);
        demand_top = (LinearLayout) findViewById(R.id.demand_top);
        order_taker_lin = (LinearLayout) findViewById(R.id.order_taker_lin);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        view = findViewById(R.id.order_view);
        rl_demand_detail = (RelativeLayout) findViewById(R.id.rl_demand_detail);
        order_image = (ImageView) findViewById(R.id.order_image);
        demand_effected = (TextView) findViewById(R.id.demand_effected);
        demand_effect = (TextView) findViewById(R.id.demand_effect);
        demand_budget = (TextView) findViewById(R.id.demand_budget);
        if (TYPE == 0) {
            order_tv_pay_service.setVisibility(View.GONE);
        } else if (TYPE == 1) {
            if (isShowTop == false) {
                demand_top.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
            order_taker_lin.setVisibility(View.VISIBLE);
        }

    }

    public void initData() {
        TYPE = getIntent().getIntExtra("type", 1);
        isShowTop = getIntent().getBooleanExtra("isShowTop", true);
        demand_receiving_id = getIntent().getStringExtra("demand_receiving_id");
        // Created once here and reused by each call to getdetail; the user cannot dismiss it by
        // tapping outside.
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Requires demandDetailEntity to be non-null and to carry both the demand and the receiving
     * beans; it is reached only from the success branch of getdetail.
     */
    public void initViewData() {
        demandDetails = demandDetailEntity.getDemandDetails();
        demand_tv_user_name.setText(demandDetails.getUname());
        demand_addressa.setText(demandDetails.getCity_name());
        demand_detail.setText(demandDetails.getDetail());
        demand_service.setText(demandDetails.getService_category());
        // The budget is shown as "￥" + formatted amount + "元".
        demand_budget.setText("￥" + StringUtil.getMsyPrice(demandDetails.getBudget()) + "元");

        demand_effect.setText(DateUtil.getStrTime(demandDetails.getEffective_begin()));
        demand_effected.setText(DateUtil.getStrTime(demandDetails.getEffective_end()));
        // Any exception from the image load is logged and the header keeps its previous image.
        try {
            GlideUtils.createGlideImpl(demandDetails.getAvatar(), this)
                    .transform(new GlideCircleWithBorder(this))
                    .placeholder(R.drawable.default_user)
                    .into(demand_img_user_header);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }


        // Clearing first keeps a reload from appending a second copy of every tag.
        demand_ll_tags.removeAllViews();
        // Room for the tag row is the window width minus 120dp.
        int ll_labels = UnitSociax.getWindowWidth(this) - DensityUtil.dip2px(this, 120);
        int labels_width = 0;
        if (demandDetails.getLabel() != null) {
            if (demandDetails.getLabel().size() > 0) {
                // Each label adds its estimated text width plus 8dp for the first or 13dp for
                // later ones, and a label is added only while the running total fits. The total
                // never shrinks, so once a label overflows, every label after it is dropped too.
                // Example at density 3 with a 1080px window: the room is 720px. Four 40dp labels
                // add 144, 159, 159 and 159px, giving 621px, so all four fit. A fifth label pushes
                // the total to 780px and is dropped.
                for (int i = 0; i < demandDetails.getLabel().size(); i++) {
                    View vItemLabel = View.inflate(this, R.layout.weibo_service_label, null);
                    TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                    tvItemLabel.setText(demandDetails.getLabel().get(i).getName());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                    if (i == 0) {
                        params.setMargins(DensityUtil.dip2px(this, 0), 0, 0, 0);
                        labels_width = labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, demandDetails.getLabel().get(i).getName(), 10)) + DensityUtil.dip2px(this, 8);
                    } else {
                        params.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
                        labels_width = labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, demandDetails.getLabel().get(i).getName(), 10)) + DensityUtil.dip2px(this, 13);
                    }
                    if (labels_width <= ll_labels) {
                        demand_ll_tags.addView(vItemLabel);
                    }
                }

            } else {
                demand_ll_tags.setVisibility(View.GONE);
            }
        }

        // The responder's details fill the second panel in the same way.
        orderDetails = demandDetailEntity.getReceivingDetails();
        order_tv_user_name.setText(orderDetails.getUname());
        order_price.setText(StringUtil.getMsyPrice(orderDetails.getOffer()) + " 元");
        order_time.setText("接单时间 ：" + TimeHelper.friendlyTime(orderDetails.getCtime()));
        order_detail.setText(orderDetails.getDetails());

        try {
            // The responder's avatar is loaded without the circular border or placeholder used for
            // the demand avatar.
            GlideUtils.createGlideImpl(orderDetails.getAvatar(), this)
                    .into(order_img_user_header);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        // Uses the same fitting rule as the demand tags, but here both a null and an empty label
        // list hide the row.
        order_ll_tags.removeAllViews();
        int order_ll_labels = UnitSociax.getWindowWidth(this) - DensityUtil.dip2px(this, 120);
        int order_labels_width = 0;
        if (orderDetails.getLabel() != null) {
            if (orderDetails.getLabel().size() > 0) {
                for (int i = 0; i < orderDetails.getLabel().size(); i++) {
                    View vItemLabel = View.inflate(this, R.layout.weibo_service_label, null);
                    TextView tvItemLabel = (TextView) vItemLabel.findViewById(R.id.weiba_service_tv_label);
                    tvItemLabel.setText(orderDetails.getLabel().get(i).getName());
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvItemLabel.getLayoutParams();
                    if (i == 0) {
                        params.setMargins(DensityUtil.dip2px(this, 0), 0, 0, 0);
                        order_labels_width = order_labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, orderDetails.getLabel().get(i).getName(), 10)) + DensityUtil.dip2px(this, 8);
                    } else {
                        params.setMargins(DensityUtil.dip2px(this, 5), 0, 0, 0);
                        order_labels_width = order_labels_width + DensityUtil.dip2px(this, (int) StringUtil.getStringWidth(this, orderDetails.getLabel().get(i).getName(), 10)) + DensityUtil.dip2px(this, 13);
                    }
                    if (order_labels_width <= order_ll_labels) {
                        order_ll_tags.addView(vItemLabel);
                    }
                }
            } else {
                order_ll_tags.setVisibility(View.GONE);
            }
        } else {
            order_ll_tags.setVisibility(View.GONE);
        }

    }

    /**
     * Wires the back, chat, pay, refresh and avatar handlers. Most of them read the fetched beans,
     * so they only act sensibly after a successful load.
     */
    public void initlisten() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        order_tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TYPE 1 opens a chat with the responder and TYPE 0 opens one with the demand's
                // publisher. In both cases the attached card describes the demand, not the
                // response. Any open ActivityChat is finished first so the new conversation starts
                // in a fresh screen. Integer.valueOf throws if the uid is not numeric.
                if (TYPE == 1) {
                    if (orderDetails != null) {
                        int uid = Integer.valueOf(orderDetails.getUid());
                        String activityChatDetailStr = null;
                        activityChatDetailStr = ActivityChat.class.getName();
                        Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                        if (activityChatDetail != null) {
                            activityChatDetail.finish();
                        }
                        ExtTextEntity extTextEntity = new ExtTextEntity();
                        extTextEntity.setFunction_name("demandDetail");
                        // The card carries the demand's avatar, id, a title built from the
                        // publisher's name, a fixed content tag and the formatted budget.
                        extTextEntity.setIcon(demandDetails.getAvatar());
                        extTextEntity.setFeed_id(demandDetails.getDemand_id() + "");
                        extTextEntity.setTitle(demandDetails.getUname() + "的需求");
                        extTextEntity.setContent("[需求详情]");
                        extTextEntity.setPrice(StringUtil.getMsyPrice(demandDetails.getBudget()) + "元");
                        TSChatManager.createSingleChat(uid, orderDetails.getUname(), orderDetails.getAvatar(), extTextEntity, ActivityChat.class);
                    }
                } else if (TYPE == 0) {
                    if (demandDetails != null) {
                        int uid = Integer.valueOf(demandDetails.getUid());
                        String activityOrderDetailStr = null;
                        activityOrderDetailStr = ActivityChat.class.getName();
                        Activity activityOrderDetail = Quareto.getActivityByName(activityOrderDetailStr);
                        if (activityOrderDetail != null) {
                            activityOrderDetail.finish();
                        }
                        ExtTextEntity extTextEntity = new ExtTextEntity();
                        extTextEntity.setFunction_name("demandDetail");
                        extTextEntity.setIcon(demandDetails.getAvatar());
                        extTextEntity.setFeed_id(demandDetails.getDemand_id() + "");
                        extTextEntity.setTitle(demandDetails.getUname() + "的需求");
                        extTextEntity.setContent("[需求详情]");
                        extTextEntity.setPrice(StringUtil.getMsyPrice(demandDetails.getBudget()) + "元");
                        TSChatManager.createSingleChat(uid, demandDetails.getUname(), demandDetails.getAvatar(), extTextEntity, ActivityChat.class);
                    }
                }
            }
        });
        // Passes the whole fetched entity, as a Serializable, to OrderCreateActivity along with
        // orderState 1 and orderType 2.
        order_tv_pay_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (demandDetailEntity != null) {
                    Intent intent = new Intent();
                    intent.setClass(DemandOrderTakerDetailActivity.this, OrderCreateActivity.class);
                    intent.putExtra("orderState", 1);
                    intent.putExtra("orderType", 2);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("demand", demandDetailEntity);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // Tapping the failure panel repeats the same request with the same id.
        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getdetail();
            }
        });
        // Opens the profile screen for the responder's uid; Integer.parseInt throws on a
        // non-numeric uid.
        order_img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemandOrderTakerDetailActivity.this, ActivityUserInfo_2.class);
                intent.putExtra("uid", Integer.parseInt(orderDetails.getUid()));
                startActivity(intent);
            }
        });

        // Opens the profile screen for the publisher's uid in the same way.
        demand_img_user_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DemandOrderTakerDetailActivity.this, ActivityUserInfo_2.class);
                intent.putExtra("uid", Integer.parseInt(demandDetails.getUid()));
                startActivity(intent);
            }
        });
    }

    /**
     * Posts the id to the "demandReceivingUserDetail" action of "DemandExt". The outcome only
     * switches between the detail panel and the refresh panel, and loads the data on success.
     */
    public void getdetail() {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("demand_receiving_id", demand_receiving_id);
        OkHttpHelper.getInstance().postHttps("DemandExt", "demandReceivingUserDetail", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                rl_demand_detail.setVisibility(View.GONE);
                ll_refresh.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // An empty body is treated like a failed reply.
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    // A body that is not valid JSON makes fromJson throw.
                    demandDetailEntity = gson.fromJson(response, DemandOrderTakerDeatilEntity.class);
                    // Only status 1 counts as success; any other status shows the retry panel.
                    if (demandDetailEntity.getStatus() == 1) {
                        // The Handler is bound to the Looper of the thread running this callback,
                        // so initViewData runs on a later pass of that loop. The visibility switch
                        // below therefore takes effect before the fields are filled.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The failure picture and the "-1" status check are nested, so the
                                // pay button stays visible when the picture is empty, even for
                                // status "-1".
                                if (!StringUtil.isEmpty(demandDetailEntity.getDemandDetails().getFailurePicture())) {
                                    try {
                                        // The application context is used here, while the other
                                        // image loads use this activity.
                                        GlideUtils.createGlideImpl(demandDetailEntity.getDemandDetails().getFailurePicture(), Quareto.getApplication())
                                                .into(order_image);
                                    } catch (Exception e) {
                                        Logger.e(TAG, "", e);
                                    }
                                    if ("-1".equals(demandDetailEntity.getDemandDetails().getStatus())) {
                                        order_tv_pay_service.setVisibility(View.GONE);
                                    }
                                }
                                initViewData();
                            }
                        });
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


    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_taker_detail;
    }
}
