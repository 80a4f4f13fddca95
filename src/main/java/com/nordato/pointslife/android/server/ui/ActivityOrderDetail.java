/*
 * Shows one order's details, loaded from the server by the "order_id" intent extra, and offers the
 * current user the order actions that fit their role and the order's status. onCreate binds views
 * and listeners, and every onResume calls initData, which runs getOrderDetail. A successful
 * response stores the entity, the status code and the buyer/seller role. initViewData then fills
 * the views, and showDiffStatus and setBtn choose the two action buttons, storing each button's
 * OrderManageAction code as a view tag. A button click copies order fields into a MyOrderEntity
 * and passes it to OrderManageAction, whose SUCCESS callback reloads the screen; every click
 * listener reads entity and type, which only a successful load sets.
 */
package com.nordato.pointslife.android.server.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.demand.manager.DemandDetailsActivity;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.entity.MyOrderEntity;
import com.nordato.pointslife.entity.OrderDetailEntity;
import com.nordato.pointslife.order.OrderManageAction;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ActivityOrderDetail extends QuaretoAbscractActivity {

    private static final String TAG = ActivityOrderDetail.class.getSimpleName();

    private ImageButton tv_title_left;
    private ImageView server_photo;//发布者头像
    private TextView server_name;//发布者昵称
    private TextView order_detail_id;//订单号
    private TextView order_detail_date;//创建时间
    private TextView order_detail_status;//订单当前状态

    private TextView order_server_title;//服务主题
    private TextView order_server_money;//服务价格
    private TextView order_server_money_detail;//服务备注
    private TextView order_server_location;//服务地点
    private TextView order_server_detail;//服务内容


    private TextView order_buyer_remark;//买家备注
    private TextView order_buyer_name;//买家姓名
    private TextView order_begin_date;//服务开始时间
    private TextView order_finish_date;//服务结束时间
    private TextView order_buyer_count;//服务人数
    private TextView order_buyer_money;//订单总额


    private TextView btn_order_left;//订单操作左按钮
    private TextView btn_order_right;//订单操作右按钮
    private TextView btn_order_chat;

    private LinearLayout order_buyer_phone_liner;

    private TextView order_buyer_phone;//买家电话

    private LinearLayout llServiceInfo = null;

    private Quareto app;

    /**
     * Holds "buyer" or "seller". It is set in onResponse by comparing the logged-in uid with the
     * order's buyer and seller uid, and it stays null until the first successful load.
     */
    private String type;//用户类型
    /**
     * Order status code copied from the entity; showDiffStatus, showPhone and the seller hint
     * listener all branch on it.
     */
    private int status;//当前状态

    /**
     * Created once in initData and reused by every request; getOrderDetail calls show on it
     * without a null check, so initData must run before any fetch.
     */
    private SmallDialog smallDialog;
    /**
     * Replaced only by a response whose status is 1, so a failed reload keeps the previously shown
     * order in place.
     */
    private OrderDetailEntity entity;
    /**
     * Re-read from the launching intent on each initData; the refresh, retry and result paths
     * fetch with this value.
     */
    private String order_id = null;

    private PopUpWindowAlertDialog.Builder builder;//弹框

    private LinearLayout ll_order_seller_remaker;
    private LinearLayout ll_remaker;
    private LinearLayout ll_refresh;//刷新
    private LinearLayout ll_order_bottom;//底部按钮
    private TextView order_begin_date_label;//时间开始标签
    private TextView order_begin_finish_label;//时间结束标签

    /**
     * Read only in finish, which reports RESULT_OK to the caller only while this is true.
     */
    private boolean isRequestSuccess = false;

    /**
     * 卖家交易备注请求码
     */
    public static final int ADD_REMARK = 0X01;
    private PullToRefreshScrollView sv_order_detail;
    private TextView tv_seller_hint;
    private LinearLayout ll_service_endtime;

    /**
     * Nothing is loaded here; the first fetch happens in onResume, which also runs on every return
     * to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        // Reloads on every resume, so an order changed on another screen (chat, remark, payment)
        // shows its new status on return.
        super.onResume();
        initData();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Binds every view and then hides the phone row, content, bottom bar and seller hint, so
     * nothing half-filled shows before a successful response reveals them.
     */
    public void initView() {

        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        order_detail_status = (TextView) findViewById(R.id.order_detail_status);
        order_detail_id = (TextView) findViewById(R.id.order_detail_id);
        order_detail_date = (TextView) findViewById(R.id.order_detail_date);
        server_name = (TextView) findViewById(R.id.server_name);
        server_photo = (ImageView) findViewById(R.id.server_photo);
        order_server_title = (TextView) findViewById(R.id.order_server_title);
        order_server_money = (TextView) findViewById(R.id.order_server_money);
        order_server_money_detail = (TextView) findViewById(R.id.order_server_money_detail);
        order_server_location = (TextView) findViewById(R.id.order_server_location);
        order_server_detail = (TextView) findViewById(R.id.order_server_detail);
        order_buyer_remark = (TextView) findViewById(R.id.order_buyer_remark);
        order_buyer_name = (TextView) findViewById(R.id.order_buyer_name);
        order_begin_date = (TextView) findViewById(R.id.order_begin_date);
        order_finish_date = (TextView) findViewById(R.id.order_finish_date);
        order_buyer_count = (TextView) findViewById(R.id.order_buyer_count);
        order_buyer_money = (TextView) findViewById(R.id.order_buyer_money);
        btn_order_chat = (TextView) findViewById(R.id.btn_order_chat);
        btn_order_left = (TextView) findViewById(R.id.btn_order_left);
        btn_order_right = (TextView) findViewById(R.id.btn_order_right);
        llServiceInfo = (LinearLayout) findViewById(R.id.order_detail_ll_service_info);

        ll_order_seller_remaker = (LinearLayout) findViewById(R.id.ll_order_seller_remaker);
        ll_remaker = (LinearLayout) findViewById(R.id.ll_remaker);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_order_bottom = (LinearLayout) findViewById(R.id.ll_order_bottom);

        sv_order_detail = (PullToRefreshScrollView) findViewById(R.id.sv_order_detail);

        tv_seller_hint = (TextView) findViewById(R.id.tv_seller_hint);
        ll_service_endtime = (LinearLayout) findViewById(R.id.ll_service_endtime);

        // Initial highlight for the right button; initViewData keeps it for status 1 and makes it
        // transparent for any other status.
        btn_order_right.setBackgroundColor(getResources().getColor(R.color.msy_color));

        order_buyer_phone = (TextView) findViewById(R.id.order_buyer_phone);
        order_buyer_phone_liner = (LinearLayout) findViewById(R.id.order_buyer_phone_liner);
        order_begin_date_label = (TextView) findViewById(R.id.order_begin_date_label);
        order_begin_finish_label = (TextView) findViewById(R.id.order_begin_finish_label);

        // Only this line hides the phone row, and showPhone only ever makes it visible, so once
        // shown it stays visible for the life of the activity.
        order_buyer_phone_liner.setVisibility(View.GONE);
        sv_order_detail.setVisibility(View.GONE);
        ll_order_bottom.setVisibility(View.GONE);
        tv_seller_hint.setVisibility(View.GONE);
    }

    public void initListener() {

        // Opens the other party's profile: a buyer sees the seller, anyone else sees the buyer.
        // The uid goes in as a boxed Integer extra under "uid".
        server_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityOrderDetail.this, ActivityUserInfo_2.class);
                if (type.equals("buyer")) {
                    intent.putExtra("uid", Integer.valueOf(entity.getSeller_uid()));
                } else {
                    intent.putExtra("uid", Integer.valueOf(entity.getBuyer_uid()));
                }
                startActivity(intent);
            }
        });

        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 聊天
        btn_order_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the chat partner by the same rule as the avatar click: the seller for a
                // buyer, otherwise the buyer.
                int toChatId;
                if (type.equals("buyer")) {
                    toChatId = entity.getSeller_uid();
                } else {
                    toChatId = entity.getBuyer_uid();
                }
                // 聊天的不能是自己
                if (Quareto.getMy().getUid() != toChatId) {
                    // Any open ActivityChat instance, found by its class name, is finished before
                    // createSingleChat opens a chat with the new partner.
                    String activityChatDetailStr = ActivityChat.class.getName();
                    Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                    if (null != activityChatDetail) {
                        activityChatDetail.finish();
                    }
                    // 构造配置实体
                    ExtTextEntity surface = new ExtTextEntity();
                    // Builds the order card that goes with the chat: function name "order",
                    // content "[订单]", and the order's times, title, icon, price and ids.
                    surface.setFunction_name("order");
                    surface.setStart_time(StringUtil.getTime(entity.getStart_time(), false));
                    surface.setEnd_time(StringUtil.getTime(entity.getEnd_time(), false));
                    // Service time is the start time alone, or the start time plus "至" and the end
                    // time when the end time is non-null.
                    String string = DateUtil.getTime(entity.getStart_time(), false);
                    if (entity.getEnd_time() != null) {
                        string += "至" + DateUtil.getTime(entity.getEnd_time(), false);
                    }
                    surface.setService_time(string);

                    surface.setTitle(entity.getTitle());
                    surface.setOrder_create_time(StringUtil.getTime(entity.getCtime(), true));
                    surface.setIcon(entity.getAvatar_small());
                    // The total goes through getMsyPrice as a string, and "元" is appended.
                    surface.setPrice(StringUtil.getMsyPrice("" + entity.getTotal()) + "元");
                    surface.setOrder_id("" + entity.getOrder_id());
                    surface.setOrder_number(entity.getOrder_number());
                    surface.setContent("[订单]");
                    TSChatManager.createSingleChat(toChatId, entity.getUname(), entity.getAvatar_small(), surface, ActivityChat.class);
                } else {
                    ToastUtils.showToast(R.string.not_chat_yourself);
                }
            }
        });

        // 订单动作响应
        btn_order_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the action code that setBtn stored under tag_order_action; the value is
                // the OrderManageAction constant that showDiffStatus chose for this button.
                int action = (int) v.getTag(R.id.tag_order_action);
                // Copies the fields OrderManageAction needs from OrderDetailEntity into a
                // MyOrderEntity, turning the numeric ids and the total into strings with + "".
                MyOrderEntity entityt = new MyOrderEntity();
                entityt.setOrder_id(entity.getOrder_id() + "");
                entityt.setSeller_uid(entity.getSeller_uid() + "");
                entityt.setFeed_id(entity.getFeed_id());
                entityt.setTotal(entity.getTotal() + "");
                entityt.setIs_comment(entity.getIs_comment());
                entityt.setComment_id(entity.getComment_id());
                entityt.setType(entity.getType());
                entityt.setDemand_id(entity.getDemand_id());

                actionClick(action, entityt);
            }
        });

        btn_order_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int action = (int) v.getTag(R.id.tag_order_action);
                MyOrderEntity entityt = new MyOrderEntity();
                // Carries the same fields as the left button plus start_time, end_time and
                // is_appeal, which the right-button actions receive and the left-button ones do
                // not.
                entityt.setFeed_id(entity.getFeed_id());
                entityt.setOrder_id(entity.getOrder_id() + "");
                entityt.setSeller_uid(entity.getSeller_uid() + "");
                entityt.setTotal(entity.getTotal() + "");
                entityt.setIs_comment(entity.getIs_comment());
                entityt.setComment_id(entity.getComment_id());
                entityt.setType(entity.getType());
                entityt.setDemand_id(entity.getDemand_id());
                entityt.setStart_time(entity.getStart_time());
                entityt.setEnd_time(entity.getEnd_time());
                entityt.setIs_appeal(entity.getIs_appeal());
                actionClick(action, entityt);
            }
        });

        // Opens the source of the order. Type 2 opens DemandDetailsActivity with type 4 and the
        // demand_id as a string. Type 0 with a non-zero feed_id opens ActivityServiceDetail. Any
        // other type does nothing.
        llServiceInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity.getType() == 2) {// 服务约需求
                    Intent intent = new Intent(ActivityOrderDetail.this,
                            DemandDetailsActivity.class);
                    intent.putExtra("type", 4);
                    intent.putExtra("demand_id", "" + entity.getDemand_id());
                    startActivity(intent);
                } else if (entity.getType() == 0) {// 服务单
                    if (entity.getFeed_id() != 0) {
                        ActivityServiceDetail.callActivity(ActivityOrderDetail.this,
                                entity.getFeed_id(),
                                true, null, -1);
                    }
                }
            }
        });

        tv_seller_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same condition under which onResponse shows the hint: the seller, in status 2.
                // The remark screen's RESULT_OK then triggers a reload in onActivityResult.
                if (type.equals("seller") && status == 2) {
                    Intent intent = new Intent(ActivityOrderDetail.this, ActivitySellerRemark.class);
                    intent.putExtra("order_id", order_id);
                    startActivityForResult(intent, ADD_REMARK);
                }
            }
        });

        ll_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry area is shown after a failed fetch; tapping it repeats the same
                // request.
                getOrderDetail(order_id);
            }
        });

        // Pull-to-refresh runs the same request; both response callbacks end by calling
        // onRefreshComplete, which stops the indicator.
        sv_order_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getOrderDetail(order_id);
            }
        });

    }

    /**
     * Only callback state SUCCESS triggers a full reload through initData. Any other state leaves
     * the screen as it is.
     */
    private void actionClick(int action, MyOrderEntity entityt) {
        // A new OrderManageAction is built for each click, so no action state carries over between
        // clicks.
        OrderManageAction action1 = new OrderManageAction(this);
        action1.action(ActivityOrderDetail.this, action, entityt,new OrderManageAction.OrderManageActionCallBack(){
            @Override
            public void callBack(int state) {
                if(state == OrderManageAction.OrderManageActionCallBack.SUCCESS){
                    initData();
                }
            }
        });
    }

    /**
     * Without an "order_id" extra nothing is fetched, and the screen stays as initView left it,
     * with content and buttons hidden.
     */
    public void initData() {
        app = (Quareto) getApplication();
        builder = new PopUpWindowAlertDialog.Builder(this);
        order_id = getIntent().getStringExtra("order_id");
        if (order_id != null) {
            // Creating the dialog only once stops each resume from making a new one; touching
            // outside it does not cancel it while a request runs.
            if (smallDialog == null) {
                smallDialog = new SmallDialog(this, getString(R.string.please_wait));
                smallDialog.setCanceledOnTouchOutside(false);
            }
            getOrderDetail(order_id);
        }
    }

    //设置数据
    public void initViewData() {
        if (null != entity) {
            // Status is refreshed from the entity before showDiffStatus and showPhone read it.
            this.status = entity.getOrder_status();
        }
        // An avatar load failure is only logged, so the rest of the screen still fills.
        try {
            GlideUtils.createGlideImpl(entity.getAvatar_small(), this)
                    .transform(new GlideCircleTransform(this))
                    .into(server_photo);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
        }

        order_detail_status.setText(entity.getStatus_name());
        order_detail_id.setText(entity.getOrder_number());
        order_detail_date.setText(StringUtil.getTime(entity.getCtime(), true));
        server_name.setText(entity.getUname());
        order_server_title.setText(entity.getTitle());
        // With a price, the text is getMsyPrice(price) followed by "元/" and the unit. With an
        // empty price the view keeps its previous text; the same applies to price_title below.
        if (StringUtil.isNotEmpty(entity.getPrice())) {
            order_server_money.setText(StringUtil.getMsyPrice(entity.getPrice()) + "元/" + entity.getUnit());
        }
        if (StringUtil.isNotEmpty(entity.getPrice_title())) {
            order_server_money_detail.setText(entity.getPrice_title());
        }

        order_buyer_phone.setText(entity.getPhone());
        // The else branch hides the location view; the text branch does not change its visibility.
        if (StringUtil.isNotEmpty(entity.getAddress())) {
            order_server_location.setText(entity.getAddress());
        } else {
            order_server_location.setVisibility(View.GONE);
        }
        order_server_detail.setText(entity.getFeed_content());
        order_buyer_remark.setText(entity.getRemark());
        order_buyer_name.setText(entity.getLink_man());

        //下单模式 1酒店下单  2航空下单
        int buy_ord_mode = entity.getMode_type();
        if (buy_ord_mode == 1) {
            order_begin_date_label.setText("入住时间：");
            order_begin_finish_label.setText("离店时间：");
        } else if (buy_ord_mode == 2) {
            order_begin_date_label.setText("飞行时间：");
        }
        // A time string of "0" counts as no time; for example, start_time "0" hides the start date
        // just as an empty value does.
        if (StringUtil.isNotEmpty(entity.getStart_time()) && !entity.getStart_time().equals("0")) { // 开始时间
            order_begin_date.setText(StringUtil.getTime(entity.getStart_time(), false));
            order_begin_date.setVisibility(View.VISIBLE);
        } else {
            order_begin_date.setVisibility(View.GONE);
        }
        // The end time toggles both its wrapper row and its text, so the whole end-time line
        // disappears when there is no end time.
        if (StringUtil.isNotEmpty(entity.getEnd_time()) && !entity.getEnd_time().equals("0")) { // 结束时间
            order_finish_date.setText(StringUtil.getTime(entity.getEnd_time(), false));
            ll_service_endtime.setVisibility(View.VISIBLE);
            order_finish_date.setVisibility(View.VISIBLE);
        } else {
            ll_service_endtime.setVisibility(View.GONE);
            order_finish_date.setVisibility(View.GONE);
        }


        order_buyer_count.setText(entity.getCount() + "");
        order_buyer_money.setText(StringUtil.getMsyPrice(entity.getTotal() + "") + "元");
        // The right button keeps the highlight color only in status 1. Any other status gets a
        // transparent background.
        if (entity.getOrder_status() == 1) {//订单生成
            btn_order_right.setBackgroundResource(R.color.msy_color);
        } else {
            btn_order_right.setBackgroundColor(Color.TRANSPARENT);
        }

        List<OrderDetailEntity.orderRemark> remarks = entity.getOrder_remark();
        // Cleared before rebuilding so a reload does not stack copies; each remark inflates one
        // row holding its text and formatted creation time.
        ll_order_seller_remaker.removeAllViews();
        if (remarks != null && remarks.size() > 0) {
            for (int i = 0; i < remarks.size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_order_remark, null);
                TextView tv_remark_content = (TextView) view.findViewById(R.id.tv_remark_content);
                TextView tv_remark_time = (TextView) view.findViewById(R.id.tv_remark_time);
                tv_remark_content.setText(remarks.get(i).getRemark());
                tv_remark_time.setText(StringUtil.getTime(remarks.get(i).getCtime(), true));
                ll_order_seller_remaker.addView(view);
            }
        }

        // Runs last, after status has been refreshed, because the button choice depends on it.
        showDiffStatus();
    }

    //状态显示，按钮动作编号交给 OrderManageAction 处理
    public void showDiffStatus() {
        showPhone();
        if (type.equals("buyer")) {
            switch (status) {
                case -4:
                    setBtn(true, "申请退款", OrderManageAction.ACTION_BUY_APPLY_BACK,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case -3:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                case -2:
                    setBtn(false, "", 0,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case -1:
                    setBtn(false, "", 0, true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    break;
                case 1:
                    setBtn(true, "取消服务", OrderManageAction.ACTION_BUY_CANCEL,
                            true, "立即付款", OrderManageAction.ACTION_BUY_PAY);
                    break;
                case 2:
                    setBtn(true, "申请退款", OrderManageAction.ACTION_BUY_APPLY_BACK,
                            true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    break;
                case 3:
                    // Only is_comment values 1 and 0 call setBtn; any other value leaves the
                    // buttons as they were from the previous call.
                    if (entity.getIs_comment() == 1) {//已评价
                        setBtn(true, "查看评价", OrderManageAction.ACTION_BUY_LOOK_COMMENT,
                                true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    } else if (entity.getIs_comment() == 0) {
                        setBtn(true, "评价", OrderManageAction.ACTION_BUY_COMMENT,
                                true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    }
                    break;
                case 4:
                    setBtn(false, "", 0, true, "再次服务", OrderManageAction.ACTION_BUY_TWO_SERVICE);
                    break;
                case 11:
                    setBtn(false, "", 0,
                            true, "取消服务", OrderManageAction.ACTION_BUY_CANCEL);
                    break;
                case 21:
                    // Status 21 offers 申诉 with STATE_APPEA on the left only while is_appeal is
                    // "0"; otherwise only the right 服务完成 button shows.
                    if ("0".equals(entity.getIs_appeal())) {//可申诉
                        setBtn(true, "申诉", OrderManageAction.STATE_APPEA,
                                true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    } else {//不可申述
                        setBtn(false, "", 0,
                                true, "服务完成", OrderManageAction.ACTION_BUY_SURE);
                    }
                    break;
                default:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
            }

        } else {
            switch (status) {
                case -4:
                    setBtn(false, "", 0,
                            true, "服务完毕", OrderManageAction.ACTION_SELLER_SURE_SERVICE_FINISH);
                    break;
                case -3:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                case -2:
                    setBtn(true, "同意退款", OrderManageAction.ACTION_SELLER_AGREE_BACK,
                            true, "拒绝退款", OrderManageAction.ACTION_SELLER_REFUSE_BACK);
                    break;
                case -1:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                case 1:
                    setBtn(true, "关闭交易", OrderManageAction.ACTION_SELLER_APPLY_BACK,
                            true, "修改订单", OrderManageAction.ACTION_SELLER_UPDATE);
                    break;
                case 2:
                    setBtn(false, "", 0,
                            true, "服务完毕", OrderManageAction.ACTION_SELLER_SURE_SERVICE_FINISH);
                    break;
                case 3:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                case 4:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                case 11:
                    setBtn(true, "关闭交易", OrderManageAction.ACTION_SELLER_APPLY_BACK,
                            true, "确认订单", OrderManageAction.ACTION_SELLER_SURE_SERVICE);
                    break;
                case 21:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
                default:
                    setBtn(false, "", 0,
                            false, "", 0);
                    break;
            }
        }
    }

    /**
     * A buyer always sees the phone row. A seller sees it only in statuses 4, 21, -4, -3, 2, 3 and
     * -2, so statuses 1, 11 and -1 leave it as it was.
     */
    public void showPhone() {
        if (type.equals("buyer")) {//买家查看时显示
            order_buyer_phone_liner.setVisibility(View.VISIBLE);
        } else { //卖家查看时，仅在以下状态显示
            if (4 == status || 21 == status || -4 == status || -3 == status ||
                    2 == status || 3 == status || -2 == status
                    ) {
                order_buyer_phone_liner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each side is either visible with its text and action tag, or gone with empty text and a null
     * tag. For example, setBtn(false, "", 0, true, "服务完毕", X) hides the left button and gives the
     * right one action X.
     */
    public void setBtn(boolean leftShow, String leftStr, int leftAction,
                       boolean rightShow, String rightStr, int rigthAction) {
        if (leftShow) {
            btn_order_left.setVisibility(View.VISIBLE);
            btn_order_left.setText(leftStr);
            btn_order_left.setTag(R.id.tag_order_action, leftAction);
        } else {
            btn_order_left.setVisibility(View.GONE);
            btn_order_left.setText("");
            btn_order_left.setTag(R.id.tag_order_action, null);
        }

        if (rightShow) {
            btn_order_right.setVisibility(View.VISIBLE);
            btn_order_right.setText(rightStr);
            btn_order_right.setTag(R.id.tag_order_action, rigthAction);
        } else {
            btn_order_right.setVisibility(View.GONE);
            btn_order_right.setText("");
            btn_order_right.setTag(R.id.tag_order_action, null);
        }
    }

    // 订单详情
    public void getOrderDetail(String order_id) {
        // Requires smallDialog from initData; the refresh, retry and result paths all run after
        // onResume has created it.
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", order_id);
        // Posts order_id to the OrderExt order_detail endpoint; the response arrives as a raw JSON
        // string in onResponse.
        OkHttpHelper.getInstance().postHttps("OrderExt", "order_detail", null,
                params, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error, shows the retry area, hides the content and bottom
                        // bar, closes the dialog and stops the pull indicator.
                        ToastUtils.showToast(R.string.obtain_order_detail_fail);
                        ll_refresh.setVisibility(View.VISIBLE);
                        sv_order_detail.setVisibility(View.GONE);
                        ll_order_bottom.setVisibility(View.GONE);
                        smallDialog.hide();
                        smallDialog.dismiss();
                        sv_order_detail.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        smallDialog.hide();
                        smallDialog.dismiss();
                        Gson gson = new Gson();
                        // This local entity shadows the field; the field is replaced only when the
                        // server status is 1.
                        OrderDetailEntity entity = null;
                        try {
                            entity = gson.fromJson(response,
                                    OrderDetailEntity.class);
                        } catch (JsonParseException e) {
                            // A parse failure leaves entity null. That path shows no toast or
                            // retry area, changes no views, and only stops the pull indicator
                            // below.
                            Logger.e(TAG, "", e);
                        }
                        if (entity != null) {
                            // Status 1 marks a successful server reply; any other value is handled
                            // like a network error, except that the dialog is already closed.
                            if (entity.getStatus() == 1) {
                                ActivityOrderDetail.this.entity = entity;

                                status = entity.getOrder_status();

                                // The role comes from comparing uids; a uid matching neither party
                                // leaves type at its previous value.
                                if (Quareto.getMy().getUid() == entity.getBuyer_uid()) {
                                    type = "buyer";
                                } else if (Quareto.getMy().getUid() == entity.getSeller_uid()) {
                                    type = "seller";
                                }
                                // The remark hint is shown only to the seller at status 2,
                                // matching the check in its click listener.
                                if (type.equals("seller") && status == 2) {
                                    tv_seller_hint.setVisibility(View.VISIBLE);
                                } else {
                                    tv_seller_hint.setVisibility(View.GONE);
                                }
                                ll_refresh.setVisibility(View.GONE);
                                sv_order_detail.setVisibility(View.VISIBLE);
                                ll_order_bottom.setVisibility(View.VISIBLE);
                                initViewData();
                            } else {
                                ToastUtils.showToast(R.string.obtain_order_detail_fail);
                                ll_refresh.setVisibility(View.VISIBLE);
                                sv_order_detail.setVisibility(View.GONE);
                                ll_order_bottom.setVisibility(View.GONE);
                            }
                        }
                        // Runs on every parsed or unparsed response so the pull-to-refresh
                        // indicator always stops.
                        sv_order_detail.onRefreshComplete();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the order, whatever the request code; onResume runs after this as
        // well and calls initData.
        if (resultCode == RESULT_OK) {
            getOrderDetail(order_id);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The result is set only when isRequestSuccess is true; otherwise the caller gets the
        // default result.
        if (isRequestSuccess) {
            setResult(RESULT_OK);
        }
    }
}
