/*
 * Lets a buyer place an order, either for a service listing or for a demand offer, or lets them
 * open an existing order and change only its price. onCreate reads the launch bundle into
 * orderState, ORDER_TYPE and the source entity, then builds the views and wires the listeners; in
 * create mode it also prefills the contact fields from the server. getPriceView builds each price
 * row and records the chosen price in priceSelect, and the inner PopEditPriceWindow edits the
 * shared priceTitleStr, pricePriceStr and priceUnitStr fields. Submitting posts to the OrderExt
 * endpoints through OkHttpHelper. Depending on the reply, the screen then starts payment through
 * MsyPay or opens the order-detail screen.
 */
package com.nordato.pointslife.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.pay.MsyPay;
import com.nordato.pointslife.android.server.domain.PriceEntity;
import com.nordato.pointslife.android.server.ui.ActivityOrderDetail;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.DemandOrderTakerDeatilEntity;
import com.nordato.pointslife.entity.LastLinkmanEntity;
import com.nordato.pointslife.entity.OrderCreateEntity;
import com.nordato.pointslife.entity.OrderDetailEntity;
import com.nordato.pointslife.entity.OrderModifyEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.android.widget.BuyNumberView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.unit.SociaxUIUtils;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.DateTimePickDialog;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 类的介绍：创建新订单
 */
public class OrderCreateActivity extends QuaretoAbscractActivity {
    /**
     * Value of orderState for a new order: the date pickers and price selection are active, and
     * the confirm button submits OrderExt/add.
     */
    public static final int ORDER_CREATE = 1;
    /**
     * Value of orderState for an existing order: the fields are read-only, and the confirm button
     * opens the price editor instead of submitting.
     */
    public static final int ORDER_UPDATE = 2;
    /**
     * Starts as ORDER_CREATE and is replaced in initData by the bundle's "orderState" value.
     * initView, initListener, getPriceView and onCreate all branch on it, so it must be set before
     * they run.
     */
    public int orderState = ORDER_CREATE;
    private static final String TAG = OrderCreateActivity.class.getSimpleName();
    private SmallDialog smallDialog;
    private LinearLayout ll_service_endtime;
    private TextView order_create_tv_startTime_label;
    private TextView order_create_tv_endTime_label;
    private LinearLayout ll_service_starttime;
    private LinearLayout llPrices = null;//价格容器
    private TextView tv_location;
    private WeiboServiceExtEntity serviceEntity = null;//服务容器
    /**
     * Set either by getPriceView for a row whose is_default is "1" or by tapping a row. While it
     * is null, setOrderPrice shows no total and requestOrderCreate refuses to submit.
     */
    private PriceEntity priceSelect = null;//当前选中（支付）价格容器
    /**
     * Holds every inflated price row, in the order it was built. The row click handler walks it to
     * toggle the check marks, and update mode allows price editing only while it holds exactly one
     * row.
     */
    private ArrayList<View> priceViewList = new ArrayList<View>();//价格视图容器
    private ImageView ivAvatar = null;//头像
    private TextView tvShopTitle = null;//店铺简介
    private TextView tvName = null;//店铺名称
    private TextView tvStartTime = null;//开始时间
    private TextView tvEndTime = null;//结束时间
    private EditText etContacts = null;//联系人
    private EditText etPhone = null;//手机号
    private TextView tvSure = null;//确认按钮
    private ModelWeibo weiboEntity;//店铺
    private int numberBuy = 0;
    private EditText etRemark = null;//留言
    private ImageView ivBack = null;//回退按钮
    private TextView tvTitleCenter = null;//标题
    private BuyNumberView vBuyNumber = null;//购买数量视图
    private TextView tvOrderPrice = null;//订单价格
    /**
     * A value of 1 switches the date labels to check-in and check-out, and 2 switches them to
     * flight time with the end row hidden. Any other value keeps the service-time wording. It also
     * picks which toast requestOrderCreate shows for a missing start time.
     */
    private int mode_type;
    private String orderId = null;//修改的订单id
    private RelativeLayout rl_bottom;
    private PopEditPriceWindow popEditPriceWindow;

    /**
     * Is 2 for a demand order, set whenever the bundle carries a "demand" entry, and 0 otherwise.
     * It selects the request parameters, the payee uid in pay, the price row wording and the
     * header source.
     */
    private int ORDER_TYPE=0;


    /**
     * 服务参数
     */
    private String priceTitleStr = null;
    /**
     * Shared with PopEditPriceWindow: getPriceView, setOrderUpdateMsg and the popup's save button
     * all overwrite it.
     */
    private String pricePriceStr = null;
    private String priceUnitStr = null;
    /**
     * Only set when the bundle carries "demand". It supplies the header, the single offer price,
     * the receiving id and the payee uid for demand orders.
     */
    private DemandOrderTakerDeatilEntity demandDetailEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Delegates to the base activity's onCreateNoTitle instead of the plain onCreate.
        super.onCreateNoTitle(savedInstanceState);
        // The order matters. initData must run first because initView and initListener branch on
        // orderState, ORDER_TYPE and the entities it fills. initView must precede initListener
        // because the listeners attach to the view fields it looks up.
        initData();
        initView();
        initListener();
        if (orderState == ORDER_CREATE) {
            // Update mode skips this because setOrderUpdateMsg fills the contact fields from the
            // order itself.
            getLastLinkman();
        }


    }

    /**
     * Has an empty body, so calling it changes nothing on this screen.
     */
    public void setIsEdit(boolean isEdit) {

    }

    private void initListener() {

        // Any quantity change recomputes the displayed total from priceSelect and the chosen
        // dates.
        vBuyNumber.setCallback(new BuyNumberView.BuyNumberViewCallback() {
            @Override
            public void changeNumber(int number) {
                setOrderPrice();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // The date pickers are attached only in create mode, so in update mode the dates loaded
        // from the order cannot be changed.
        if (orderState == ORDER_CREATE) {
            tvStartTime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    DateTimePickDialog dialog = new DateTimePickDialog(OrderCreateActivity.this);
                    dialog.setCallBack(new DateTimePickDialog.CallBack() {
                        @Override
                        public void doSomething(String str) {
                            // The picker returns a date and a time separated by a space, and only
                            // the date part is kept. Today is formatted in the same year-month-day
                            // pattern and run through DateUtil.getTime, so both values are
                            // compared at day precision. Only a strictly earlier day is rejected,
                            // which means today is accepted.
                            long startTimeLong = Long.parseLong(DateUtil.getTime(str.split(" ")[0]));
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                            String date = sdf.format(new Date());
                            long currentTimeLong = Long.parseLong(DateUtil.getTime(date));
                            if (startTimeLong < currentTimeLong) {
                                ToastUtils.showToast("服务开始时间不能小于当前时间");
                            } else {
                                // If an end date is already set, the new start must not be after
                                // it. An equal date passes.
                                if (StringUtil.isNotEmpty(tvEndTime.getText().toString())) {
                                    long endTimeLong = Long.parseLong(DateUtil.getTime(tvEndTime.getText().toString()));
                                    if (startTimeLong > endTimeLong) {
                                        ToastUtils.showToast("服务开始时间不能大于服务结束时间");
                                    } else {
                                        tvStartTime.setText(str.split(" ")[0]);
                                        setOrderPrice();
                                    }
                                } else {
                                    tvStartTime.setText(str.split(" ")[0]);
                                    setOrderPrice();
                                }
                            }

                        }
                    });
                    // If the picker throws ParseException, the trace is printed and no picker
                    // appears, so the start date stays unchanged.
                    try {
                        dialog.dateTimePicKDialog();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            tvEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // An end date can only be picked after a start date, because the check below
                    // parses the start text.
                    if (StringUtil.isNotEmpty(tvStartTime.getText().toString())) {
                        DateTimePickDialog dialog = new DateTimePickDialog(OrderCreateActivity.this);
                        dialog.setCallBack(new DateTimePickDialog.CallBack() {
                            @Override
                            public void doSomething(String str) {
                                long endTimeLong = Long.parseLong(DateUtil.getTime(str.split(" ")[0]));
                                long startTimeLong = Long.parseLong(DateUtil.getTime(tvStartTime.getText().toString()));
                                // An end date equal to the start date is accepted. Only an earlier
                                // one is refused.
                                if (endTimeLong < startTimeLong) {
                                    ToastUtils.showToast("服务结束时间应大于服务开始时间");
                                } else {
                                    tvEndTime.setText(str.split(" ")[0]);
                                    setOrderPrice();
                                }
                            }
                        });
                        try {
                            dialog.dateTimePicKDialog();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showToast("请先填写服务开始时间");
                    }
                }
            });
        }

        tvSure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The same button submits a new order in create mode and opens the price editor in
                // update mode.
                if (orderState == ORDER_CREATE) {
                    requestOrderCreate();
                } else if (orderState == ORDER_UPDATE) {

                    if (priceViewList != null && priceViewList.size() == 1) {//当只有一个价格视图时，可修改,否则不可修改

                        // Prefills the editor with the current shared price fields. After
                        // setOrderUpdateMsg these hold the loaded order's title, its price as
                        // returned by StringUtil.getMsyPrice, and its unit.
                        popEditPriceWindow.setData(priceTitleStr, pricePriceStr, priceUnitStr);
                        popEditPriceWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                        // The popup is anchored to the bottom bar. With SOFT_INPUT_ADJUST_RESIZE,
                        // the window resizes when the keyboard opens so the fields stay visible.
                        popEditPriceWindow.showAtLocation(rl_bottom, Gravity.BOTTOM, 0, 0);

                    }
                }

            }
        });


    }

    /**
     * Validates the form in a fixed order: contact, phone, start time, end not before start, a
     * selected price, and an end date for per-day prices. The first failure shows a toast and
     * returns without any request. After that it builds parameters that differ by ORDER_TYPE and
     * posts them to OrderExt/add.
     */
    private void requestOrderCreate() {

        String contractStr = etContacts.getText().toString();
        if (StringUtil.isEmpty(contractStr)) {
            ToastUtils.showToast("请输入姓名");
            return;
        }
        String phoneStr = etPhone.getText().toString();
        if (StringUtil.isEmpty(phoneStr)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        String startTimeStr = tvStartTime.getText().toString();
        if (StringUtil.isEmpty(startTimeStr)) {
            // The wording of the missing-start toast follows mode_type: check-in time for 1,
            // flight time for 2, service start time for anything else.
            if (mode_type == 1) {
                ToastUtils.showToast("请输入入住时间");
            } else if (mode_type == 2) {
                ToastUtils.showToast("请输入飞行时间");
            } else {
                ToastUtils.showToast("请输入服务开始时间");
            }
            return;
        }
        String endTimeStr = tvEndTime.getText().toString();
        // An end date is optional here. The per-day check further down is what makes it mandatory
        // for type "1" prices.
        if (StringUtil.isNotEmpty(endTimeStr)) {
            long endTimeLong = Long.parseLong(DateUtil.getTime(endTimeStr));
            long startTimeLong = Long.parseLong(DateUtil.getTime(startTimeStr));
            if (endTimeLong < startTimeLong) {
                ToastUtils.showToast("服务结束时间应大于服务开始时间");
                return;
            }
        }
        int buyNumber = vBuyNumber.getNumber();
        String remarkStr = etRemark.getText().toString();
        if (priceSelect == null) {
            ToastUtils.showToast("请选择价格");
            return;
        } else {
            // A per-day price needs an end date because setOrderPrice multiplies the total by the
            // number of days between the two dates.
            if (priceSelect.getType().equals("1")) {//按天计价
                if (!StringUtil.isNotEmpty(tvEndTime.getText().toString())) {
                    ToastUtils.showToastBottom("您选择的服务为按天计价，请选择结束日期");
                    return;
                }
            }
        }


        Map<String, String> params = new HashMap<String, String>();
        String priceId = priceSelect.getPrice_id();
        // The times are sent in the same DateUtil.getTime form that the comparisons above use.
        // end_time is left out entirely when no end date was picked.
        params.put("start_time", DateUtil.getTime(startTimeStr));
        if (StringUtil.isNotEmpty(endTimeStr)) {
            params.put("end_time", DateUtil.getTime(endTimeStr));
        }
        params.put("link_man", contractStr);
        params.put("phone", phoneStr);
        params.put("count", String.valueOf(buyNumber));
        // content is always sent as an empty string, while remark is only added when the user
        // typed something.
        params.put("content", "");
        if (StringUtil.isNotEmpty(remarkStr)) {
            params.put("remark", remarkStr);
        }
        // A demand order is identified by its receiving id and sends no price_id or feed_id. A
        // normal order sends the listing's feed id, the chosen price id and unit, and order_type
        // 0.
        if(ORDER_TYPE==2){
            //需求订单

            params.put("demand_receiving_id",demandDetailEntity.getReceivingDetails().getDemand_receiving_id());
            params.put("order_type", String.valueOf(2));
            params.put("mode_type", "" + demandDetailEntity.getReceivingDetails().getMode_type());//出行方式

        }else{
            //普通订单
            params.put("feed_id", String.valueOf(weiboEntity.getWeiboId()));
            params.put("price_id", priceId);
            params.put("order_type", String.valueOf(0));
            // The unit comes from the selected price.
            params.put("unit", priceSelect.getUnit());
            params.put("mode_type", "" + weiboEntity.getModule_type());//出行方式
        }
        // The button is disabled and the wait dialog shown before the request, and both callbacks
        // undo this. A second tap therefore cannot send a duplicate order while one is in flight.
        tvSure.setEnabled(false);
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("OrderExt", "add", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                tvSure.setEnabled(true);
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                tvSure.setEnabled(true);
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    final OrderCreateEntity orderCreateEntity = gson.fromJson(response, OrderCreateEntity.class);
                    // A status of 1 means the order was created. Which screen follows then depends
                    // on order_status.
                    if (orderCreateEntity.getStatus() == 1) {
                        // order_status 1 starts payment with the returned id and total.
                        // order_status 11 opens the detail screen as buyer and closes this one.
                        // Any other value leaves the screen open with no further action.
                        if (orderCreateEntity.getOrder_status() == 1) {
                            pay(orderCreateEntity.getOrder_id(), orderCreateEntity.getTotal());
                        } else if (orderCreateEntity.getOrder_status() == 11) {
                            Intent i = new Intent();
                            i.setClass(OrderCreateActivity.this,ActivityOrderDetail.class);
                            i.putExtra("order_id",orderCreateEntity.getOrder_id());
                            i.putExtra("type","buyer");
                            startActivity(i);
                            finish();
                        }
                    } else {
                        // On failure, a prices value of 1 shows a confirm dialog. Confirming
                        // returns RESULT_OK with that "prices" value to the caller and closes this
                        // screen, while cancel only dismisses the dialog. Any other failure just
                        // shows the server message.
                        if (orderCreateEntity.getPrices() == 1) {
                            //需要弹框
                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(OrderCreateActivity.this);
                            builder.setMessage(orderCreateEntity.getMsg(), 18);
                            builder.setTitle(null, 0);
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("prices", orderCreateEntity.getPrices());
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.create().show();
                        } else {
                            ToastUtils.showToast(orderCreateEntity.getMsg());
                        }
                    }
                }
            }
        });

    }

    /**
     * The payee is the uid from the demand details, parsed from a string, for demand orders, and
     * the listing owner's uid for normal ones. total and order_id are parsed as ints before the
     * call, and 2 and 4 are passed as fixed arguments. A callback status of 1 opens the
     * payment-success screen with total and orderid. Any other status opens the order detail as
     * buyer. Both paths finish this screen.
     */
    private void pay(String order_id, final String total) {
        final MsyPay msyPay = new MsyPay(OrderCreateActivity.this);
        final int uid ;
        if(ORDER_TYPE==2){
            uid=Integer.parseInt(demandDetailEntity.getDemandDetails().getUid());
        }else {
            uid = weiboEntity.getUid();
        }
        msyPay.payMsy(Integer.parseInt(total), uid, 2, 4, Integer.parseInt(order_id), new MsyPay.MsyPayCallBack() {
            @Override
            public void callback(int status, Object object) {
                if (status == 1) {
                    Intent i = new Intent();
                    i.setClass(OrderCreateActivity.this, OrderPaySuccessActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("total", total);
                    bundle.putString("orderid", order_id);
                    i.putExtras(bundle);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent();
                    i.setClass(OrderCreateActivity.this, ActivityOrderDetail.class);
                    i.putExtra("order_id", order_id);
                    i.putExtra("type", "buyer");
                    startActivity(i);
                    finish();
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // With no bundle, every field keeps its default: a create-mode normal order with no
        // entity.
        Bundle bundle = this.getIntentBundle();
        if (bundle != null) {
            // The presence of a "demand" entry alone decides that this is a demand order, whatever
            // "orderState" says.
            if(bundle.getSerializable("demand")!=null){
                 // Defaults to 2, so a missing "orderType" key still marks a demand order.
                 ORDER_TYPE=bundle.getInt("orderType",2);
                 demandDetailEntity = (DemandOrderTakerDeatilEntity) bundle.getSerializable("demand");
                 mode_type = demandDetailEntity.getReceivingDetails().getMode_type();
                orderState=bundle.getInt("orderState",ORDER_CREATE);

            }else {

                //普通订单
                orderState = bundle.getInt("orderState", ORDER_CREATE);
                // Create mode needs the "weibo" extra to fill the header and price rows. Update
                // mode only needs "orderId", so mode_type stays 0 and the default date labels are
                // used.
                if (orderState == ORDER_CREATE) {
                    weiboEntity = (ModelWeibo) bundle.getSerializable("weibo");
                    mode_type = weiboEntity.getModule_type();
                    serviceEntity = weiboEntity.getService();
                } else if (orderState == ORDER_UPDATE) {
                    orderId = bundle.getString("orderId");
                }
            }




        }
        // Created here rather than in initView because setOrderUpdateMsg, which initView calls,
        // shows this dialog straight away.
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
    }

    /**
     * 初始化控件
     */
    private void initView() {


        // Built in every mode, but only the update-mode confirm button ever shows it.
        popEditPriceWindow = new PopEditPriceWindow(this);
        rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_location = (TextView) findViewById(R.id.tv_location);
        vBuyNumber = (BuyNumberView) findViewById(R.id.order_create_v_buyNumber);
        ivAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvShopTitle = (TextView) findViewById(R.id.order_create_tv_title);
        llPrices = (LinearLayout) findViewById(R.id.order_create_ll_prices);
        tvStartTime = (TextView) findViewById(R.id.order_create_tv_startTime);
        tvEndTime = (TextView) findViewById(R.id.order_create_tv_endTime);
        etContacts = (EditText) findViewById(R.id.order_create_et_contacts);
        etPhone = (EditText) findViewById(R.id.order_create_et_phone);
        tvSure = (TextView) findViewById(R.id.order_create_tv_sure);
        tvSure.setBackgroundColor(getResources().getColor(R.color.msy_color));
        etRemark = (EditText) findViewById(R.id.oeder_create_et_remark);
        tvOrderPrice = (TextView) findViewById(R.id.order_create_tv_order_price);
        tvTitleCenter = (TextView) findViewById(R.id.tv_title_center);
        ll_service_endtime = (LinearLayout) findViewById(R.id.ll_service_endtime);
        order_create_tv_startTime_label = (TextView) findViewById(R.id.order_create_tv_startTime_label);
        order_create_tv_endTime_label = (TextView) findViewById(R.id.order_create_tv_endTime_label);
        ll_service_starttime = (LinearLayout) findViewById(R.id.ll_service_starttime);

        // Create mode fills the screen from the passed entity. Update mode first locks the
        // contact, phone, remark and quantity inputs, then loads the order from the server.
        if (orderState == ORDER_CREATE) {
            tvTitleCenter.setText("提交订单");
            setOrderCreateMsg();
        } else if (orderState == ORDER_UPDATE) {
            tvTitleCenter.setText("修改订单");
            tvSure.setText("修改");
            etPhone.setFocusable(false);
            etPhone.setFocusableInTouchMode(false);
            etRemark.setFocusable(false);
            etRemark.setFocusableInTouchMode(false);
            etContacts.setFocusable(false);
            etContacts.setFocusableInTouchMode(false);
            vBuyNumber.setIsEdit(false);
            setOrderUpdateMsg();
        }

        // This runs after the mode-specific setup, so the labels apply in both create and update
        // mode.
        if (mode_type == 1) {
            order_create_tv_startTime_label.setText("入住时间");
            tvStartTime.setHint("入住时间");
            order_create_tv_endTime_label.setText("离店时间");
            tvEndTime.setHint("离店时间");

        } else if(mode_type == 2){
            // Flight orders have a single time, so the whole end-time row is hidden.
            ll_service_endtime.setVisibility(View.GONE);
            order_create_tv_startTime_label.setText("飞行时间");
            tvStartTime.setHint("飞行时间");
        }

    }

    /**
     * Posts the order id to OrderExt/order_detail and fills the read-only form from the reply. It
     * builds exactly one price row from the order's own title, price and unit, which keeps
     * priceViewList at size one so the edit popup is allowed. A network error only shows a toast
     * and leaves the form empty.
     */
    private void setOrderUpdateMsg() {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        OkHttpHelper.getInstance().postHttps("OrderExt", "order_detail", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast("请求网络失败");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    final OrderDetailEntity orderDetailEntity = gson.fromJson(response, OrderDetailEntity.class);

                    etContacts.setText(orderDetailEntity.getLink_man());//联系人
                    etPhone.setText(orderDetailEntity.getPhone());//手机号
                    tvShopTitle.setText(orderDetailEntity.getTitle());//店铺简介
                    vBuyNumber.setNumber(orderDetailEntity.getCount());//购买数量
                    String remarkStr = orderDetailEntity.getRemark();
                    if (StringUtil.isNotEmpty(remarkStr)) {
                        etRemark.setText(orderDetailEntity.getRemark());//留言
                    } else {
                        // The remark field is not editable in this mode, so a placeholder text
                        // stands in for an empty remark.
                        etRemark.setText("暂无留言");//留言
                    }
                    tv_location.setText(orderDetailEntity.getAddress());//位置
                    tvName.setText(orderDetailEntity.getUname());//店铺名称
                    String avatarStr = orderDetailEntity.getAvatar_small();
                    try {
                        GlideUtils.createGlideImpl(avatarStr, Quareto.getContext())
                                .transform(new GlideCircleWithBorder(Quareto.getContext()))
                                .placeholder(R.drawable.default_user)
                                .into(ivAvatar);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                    priceTitleStr = orderDetailEntity.getPrice_title();
                    pricePriceStr = orderDetailEntity.getPrice();
                    priceUnitStr = orderDetailEntity.getUnit();

                    // No type or is_default is set on this price. priceSelect is assigned directly
                    // after the row is added instead of relying on the default flag.
                    PriceEntity price = new PriceEntity();
                    price.setPrice(pricePriceStr);
                    price.setTitle(priceTitleStr);
                    price.setUnit(priceUnitStr);
                    // getPriceView replaces pricePriceStr with StringUtil.getMsyPrice of the
                    // loaded price, and that converted form is what the edit popup is later
                    // prefilled with.
                    View priceView = getPriceView(price);


                    // A start time that is empty or "0" hides the start text. The same case for
                    // the end time hides the whole end row.
                    if (StringUtil.isNotEmpty(orderDetailEntity.getStart_time()) && !orderDetailEntity.getStart_time().equals("0")) {//入住时间(服务开始时间)
                        tvStartTime.setText(DateUtil.getStrTime(orderDetailEntity.getStart_time()));//入住时间
                    } else {
                        tvStartTime.setVisibility(View.GONE);
                    }
                    if (StringUtil.isNotEmpty(orderDetailEntity.getEnd_time()) && !orderDetailEntity.getEnd_time().equals("0")) {
                        tvEndTime.setText(DateUtil.getStrTime(orderDetailEntity.getEnd_time()));//离店时间
                    } else {
                        ll_service_endtime.setVisibility(View.GONE);
                        tvEndTime.setVisibility(View.GONE);
                    }



                    llPrices.addView(priceView);
                    priceSelect=price;
                    if (priceSelect != null) {
                        // Unlike setOrderPrice, this total has no day factor: it is quantity times
                        // price. For example, a count of 2 and a getMsyPrice result of "30" show
                        // 60.
                        double orderPrice = vBuyNumber.getNumber()*Double.parseDouble(StringUtil.getMsyPrice(priceSelect.getPrice()));
                        tvOrderPrice.setText(StringUtil.formatFloatNumber(orderPrice) + "元");
                    }
                } else {
                    ToastUtils.showToast("获取订单失败");
                }
            }
        });

    }



    /**
     * Sends the edited price to OrderExt/modify. On success it shows a toast, closes the popup and
     * finishes the screen. On a failure status it shows the server message and keeps the popup
     * open, so the user can retry.
     */
    private void requestUpdateOrder(String priceTitleStr, String price, String priceUnitStr) {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("price_title", priceTitleStr);
        // Converts the amount to a hundredfold rounded value sent as a double string. For example,
        // "12.345" becomes 1234.5, is rounded to 1235, and is sent as "1235.0".
        params.put("price", String.valueOf((double) Math.round(Double.parseDouble(price) * 100)));//单位为分
        params.put("unit", priceUnitStr);
        OkHttpHelper.getInstance().postHttps("OrderExt", "modify", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (!StringUtil.isEmpty(response)) {
                    Gson gson = new Gson();
                    final OrderModifyEntity orderModifyEntity = gson.fromJson(response, OrderModifyEntity.class);
                    if (orderModifyEntity.getStatus() == 1) {
                        // Prints the parsed reply to standard output before reporting success.
                        System.out.println(orderModifyEntity);
                        ToastUtils.showToast("修改成功");
                        popEditPriceWindow.dismiss();
                        finish();
                    } else {
                        ToastUtils.showToast(orderModifyEntity.getMsg());
                    }
                }
            }
        });
    }

    /**
     * 得到Creat订单所需Content,数据通过weiboEntity或demandDetailEntity传进来
     */
    private void setOrderCreateMsg() {
        // A demand order has no price list, so a single synthetic price is built from the offer.
        // Marking it as default makes getPriceView preselect it. No location text is set in this
        // branch.
        if(ORDER_TYPE==2){
            tvShopTitle.setText(demandDetailEntity.getDemandDetails().getService_category());
            tvName.setText(demandDetailEntity.getDemandDetails().getUname());
            String avatarStr = demandDetailEntity.getDemandDetails().getAvatar();
            try {
                GlideUtils.createGlideImpl(avatarStr, Quareto.getContext())
                        .transform(new GlideCircleWithBorder(Quareto.getContext()))
                        .placeholder(R.drawable.default_user)
                        .into(ivAvatar);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }

            ArrayList<PriceEntity> demand_prices=new ArrayList<>();
            PriceEntity pri = new PriceEntity();
            pri.setTitle("");
            pri.setUnit("");
            // Type "0" means setOrderPrice applies no day multiplier and requestOrderCreate does
            // not insist on an end date.
            pri.setType("0");
            pri.setIs_default("1");
            pri.setPrice(demandDetailEntity.getReceivingDetails().getOffer());
            demand_prices.add(pri);
            for (int i = 0; i < demand_prices.size(); i++) {
                PriceEntity price = demand_prices.get(i);
                View priceView = getPriceView(price);
                llPrices.addView(priceView);
            }

        }else {
            //普通订单  传入的值是 ModelWeibo
            tvShopTitle.setText(weiboEntity.getContent());//店铺简介
            tv_location.setText(weiboEntity.getAddress());//位置
            tvName.setText(weiboEntity.getUsername());//店铺名称
            String avatarStr = weiboEntity.getUserface();
            try {
                GlideUtils.createGlideImpl(avatarStr, Quareto.getContext())
                        .transform(new GlideCircleWithBorder(Quareto.getContext()))
                        .placeholder(R.drawable.default_user)
                        .into(ivAvatar);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            // An empty or missing price list adds no rows. priceSelect then stays null, no total
            // is shown, and submission stops at the price check.
            ArrayList<PriceEntity> prices = serviceEntity.getPrices();
            if (prices != null && prices.size() > 0) {
                for (int i = 0; i < prices.size(); i++) {
                    PriceEntity price = prices.get(i);
                    View priceView = getPriceView(price);
                    llPrices.addView(priceView);
                }
            }

        }

        // Runs after the rows are built, so the default price chosen in getPriceView already gives
        // an initial total.
        setOrderPrice();
    }


    @Override
    public String getTitleCenter() {
        // Returns a fixed create-order title. In update mode, initView writes its own title to
        // tvTitleCenter.
        return "提交订单";
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_order_create;
    }


    /**
     * @param price 加入一个Price对象
     * @return Price的视图View
     */
    private View getPriceView(PriceEntity price) {
        // Every call overwrites priceTitleStr, pricePriceStr and priceUnitStr with this price's
        // values. After the loops in setOrderCreateMsg they hold the last price built, not the
        // selected one. The edit popup reads them from there.
        priceTitleStr = price.getTitle();
        pricePriceStr = StringUtil.getMsyPrice(price.getPrice());
        priceUnitStr = price.getUnit();
        // Each row is tagged with its PriceEntity so the click handler can recover the price from
        // the tapped view.
        View v = View.inflate(this, R.layout.layoutsheet_service_price, null);
        v.setTag(price);
        priceViewList.add(v);
        // Rows can be selected only in create mode. In update mode the single row is display-only.
        if (orderState == ORDER_CREATE) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Single selection: the tapped row gets the selected icon and becomes
                    // priceSelect, and every other row is set to unselected.
                    for (int i = 0; i < priceViewList.size(); i++) {
                        View vItem = priceViewList.get(i);
                        ImageView ivCheck = (ImageView) vItem.findViewById(R.id.cb_checked_price);
                        if (arg0 == vItem) {
                            ivCheck.setImageResource(R.mipmap.icon_select_style2_selected);
                            priceSelect = (PriceEntity) vItem.getTag();
                            setOrderPrice();
                        } else {
                            ivCheck.setImageResource(R.mipmap.icon_select_style2_unselected);
                        }
                    }
                }
            });
        }
        ImageView vCheck = (ImageView) v.findViewById(R.id.cb_checked_price);
        // An empty is_default hides the check mark altogether. If several prices carry "1", each
        // is drawn as selected, but priceSelect keeps the last one built.
        if (StringUtil.isEmpty(price.getIs_default())) {
            vCheck.setVisibility(View.GONE);
        } else {
            if (price.getIs_default().equals("1")) {
                vCheck.setImageResource(R.mipmap.icon_select_style2_selected);
                priceSelect = price;
            } else {
                vCheck.setImageResource(R.mipmap.icon_select_style2_unselected);
            }
        }

        String priceDetailStr = "类型：" + priceTitleStr;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dip2px(20), 0, DisplayUtil.dip2px(10), 0);
        vCheck.setLayoutParams(params);

        TextView etPriceDetail = (TextView) v.findViewById(R.id.tv_price_detail);
        String priceStr = "";
        // Demand rows show a fixed demand-order label and a per-time unit. Normal rows show the
        // price title and price per unit.
        if (ORDER_TYPE==2){
            priceDetailStr = "类型：需求订单";
            priceStr = "价格：" + pricePriceStr+" 元/次";
        }else{
            priceStr = "价格：" + pricePriceStr + "/" + priceUnitStr;
        }
        etPriceDetail.setText(priceDetailStr);
        TextView etPrice = (TextView) v.findViewById(R.id.tv_price);
        etPrice.setText(priceStr);

        return v;
    }

    /**
     * 设置以及改变订单价格
     */
    private void setOrderPrice() {
        // Both branches compute the same total: quantity times StringUtil.getMsyPrice of the
        // price, times day. day stays 1 unless the price type is "1" and an end date is set. In
        // that case the end minus start difference is divided by 86400, treated as seconds, and
        // replaced only when the quotient exceeds 1. A 3-day span (259200) gives 3, a 1-day span
        // stays 1, and 2.5 days truncates to 2.
        if (priceSelect != null) {
            if(ORDER_TYPE==2){
                //需求订单
                int day = 1;
                if (priceSelect.getType().equals("1")) {
                    if (StringUtil.isNotEmpty(tvEndTime.getText().toString())) {
                        long endTimeLong = Long.parseLong(DateUtil.getTime(tvEndTime.getText().toString()));
                        long startTimeLong = Long.parseLong(DateUtil.getTime(tvStartTime.getText().toString()));
                        // Logs the raw end minus start difference at error level.
                        Logger.e("startTimeLong", (endTimeLong - startTimeLong) + "");
                        if ((endTimeLong - startTimeLong) / (60 * 60 * 24) > 1) {
                            day = (int) ((endTimeLong - startTimeLong) / (60 * 60 * 24));
                        }
                    }
                }
                double orderPrice = vBuyNumber.getNumber()*Double.parseDouble(StringUtil.getMsyPrice(priceSelect.getPrice()))*day;
                tvOrderPrice.setText(StringUtil.formatFloatNumber(orderPrice) + "元");
            }else{
                int day = 1;
                if (priceSelect.getType().equals("1")) {
                    if (StringUtil.isNotEmpty(tvEndTime.getText().toString())) {
                        long endTimeLong = Long.parseLong(DateUtil.getTime(tvEndTime.getText().toString()));
                        long startTimeLong = Long.parseLong(DateUtil.getTime(tvStartTime.getText().toString()));
                        if ((endTimeLong - startTimeLong) / (60 * 60 * 24) > 1) {
                            day = (int) ((endTimeLong - startTimeLong) / (60 * 60 * 24));
                        }
                    }
                }
                double orderPrice = vBuyNumber.getNumber()*Double.parseDouble(StringUtil.getMsyPrice(priceSelect.getPrice()))*day;
                tvOrderPrice.setText(StringUtil.formatFloatNumber(orderPrice) + "元");
            }
        }
    }

    /**
     * Posts to OrderExt/last_linkman with no parameters and fills contact and phone only when
     * status is 1 and data is present. A network error just closes the wait dialog and leaves the
     * fields blank.
     */
    public void getLastLinkman() {
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("OrderExt", "last_linkman", null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    final LastLinkmanEntity lastLinkmanEntity = gson.fromJson(response, LastLinkmanEntity.class);
                    if (lastLinkmanEntity != null) {
                        if (lastLinkmanEntity.getStatus() == 1 && lastLinkmanEntity.getData() != null) {
                            etContacts.setText(lastLinkmanEntity.getData().getLink_man());//联系人
                            etPhone.setText(lastLinkmanEntity.getData().getPhone());//手机号
                        }
                    }
                }
            }
        });
    }


    /**
     * An inner, non-static class, so its save button can write the activity's shared price fields
     * and call requestUpdateOrder directly.
     */
    public class PopEditPriceWindow extends PopupWindow {
        private Context mContext;
        private View view;
        private EditText et_serve_type;
        private EditText et_serve_price;
        private EditText et_serve_unit;
        private TextView tv_save_price;
        private ImageView pop_cancle;

        public PopEditPriceWindow(Context context) {
            this.mContext = context;
            view = View.inflate(mContext, R.layout.dialog_service_add_price, null);
            et_serve_type = (EditText) view.findViewById(R.id.et_serve_type);
            et_serve_price = (EditText) view.findViewById(R.id.et_serve_price);
            et_serve_unit = (EditText) view.findViewById(R.id.et_serve_unit);
            tv_save_price = (TextView) view.findViewById(R.id.tv_save_price);
            pop_cancle = (ImageView) view.findViewById(R.id.pop_cancle);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            // 设置外部可点击

            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable, so its EditTexts can take keyboard input. Outside-touchable, so tapping
            // outside closes it.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            // 设置弹出窗体的背景
            this.setContentView(view);
            // A semi-transparent black background is set behind the popup content.
            ColorDrawable dw = new ColorDrawable(0xb0000000);
            this.setBackgroundDrawable(dw);
            pop_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dismiss();
                }
            });
            tv_save_price.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The outer fields are overwritten before validation, so even rejected input
                    // replaces the values that setData will show next time.
                    priceTitleStr = et_serve_type.getText().toString();
                    pricePriceStr = et_serve_price.getText().toString();
                    priceUnitStr = et_serve_unit.getText().toString();
                    // This label only reaches the screen through the single-row update below. The
                    // price row built by getPriceView shows a type label instead.
                    String priceDetailStr = "描述：" + String.valueOf(priceTitleStr);

                    // Empty or non-numeric input is rejected like a non-positive price. The negated
                    // comparison also rejects NaN along with zero and negatives.
                    double douPrice;
                    try {
                        douPrice = Double.parseDouble(pricePriceStr);
                    } catch (NumberFormatException e) {
                        ToastUtils.showToast("价格必须大于0");
                        return;
                    }
                    if (!(douPrice > 0)) {
                        ToastUtils.showToast("价格必须大于0");
                        return;
                    } else {
                        // This is reached only with a positive price, so it catches values such as
                        // 0.005 that lie between 0 and 0.01.
                        if (douPrice < 0.01) {
                            ToastUtils.showToast("价格不能小于0.01");
                            return;
                        }
                    }


                    // The visible row is updated with the new text before the server confirms. A
                    // failed modify still leaves the edited text on screen.
                    if (priceViewList.size() == 1) {
                        TextView etPriceDetail = (TextView) priceViewList.get(0).findViewById(R.id.tv_price_detail);
                        etPriceDetail.setText(priceDetailStr);
                        String priceStr = "价格：" + pricePriceStr + "/" + priceUnitStr;
                        TextView etPrice = (TextView) priceViewList.get(0).findViewById(R.id.tv_price);
                        etPrice.setText(priceStr);
                    }
                    // The keyboard is hidden after the request is sent. The popup itself is only
                    // dismissed by a successful reply.
                    requestUpdateOrder(priceTitleStr, pricePriceStr, priceUnitStr);
                    SociaxUIUtils.hideSoftKeyboard(mContext, et_serve_unit);
                }
            });
        }

        /**
         * Fills the three inputs, and the user then edits them in place.
         */
        public void setData(String title, String price, String unit) {
            et_serve_type.setText(title);
            et_serve_price.setText(price);
            et_serve_unit.setText(unit);
        }
    }

}
