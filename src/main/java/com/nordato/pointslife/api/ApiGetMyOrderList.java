/*
 * Defines the OrderExt module, its order action names and the integer status codes for the buyer,
 * seller, server and message views of an order. The same integer means different states in
 * different groups. For example, 2 is an ongoing buyer order but a seller order awaiting payment,
 * and 5 is a buyer refund but a completed seller order. All five calls take a map of
 * request-specific parameters. Four report through OkHttpCallBack, and the order list uses
 * StringCallback.
 */
package com.nordato.pointslife.api;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

public interface ApiGetMyOrderList {

    final static String MOD_NAME = "OrderExt";
    /**
     * 获取订单的类型
     */
    final static String ORDER_STATUS = "order_type";
    /**
     * 买家所有的订单
     */
    final static int BUYER_ORDER_ALL = 0;
    /**
     * 等待付款的订单编号
     * 订单编号为 1
     */
    final static int BUYER_ORDER_WAITING_PAID = 1;
    /**
     * 进行中的订单 卖家还未接单 订单编号为 2
     */
    final static int BUYER_ORDER_ONGOING = 2;
    /**
     * 等待评价的订单 订单编号为 3
     */
    final static int BUYER_ORDER_WAITING_EVALUATE = 3;
    /**
     * 已经完成的买家订单 卖家已完成 订单编号为 4
     */
    final static int BUYER_ORDER_COMPLETED = 4;
    /**
     * 正在退款的买家订单 订单编号为 5
     */
    final static int BUYER_ORDER_REFUND = 5;

    /**
     * 卖家所有的订单
     * 订单编号为  0
     */
    final static int SELLER_ORDER_ALL = 0;
    /**
     * 等待接单的卖家订单
     * 订单编号为 1
     */
    final static int SELLER_ORDER_WAITING_TAKING = 1;
    /**
     * 等待付款的订单 卖家已等待付款
     * 订单编号为 2
     */
    final static int SELLER_ORDER_WAITING_PAID = 2;
    /**
     * 进行中的订单 卖家已接单未完成
     * 订单编号为 3
     */
    final static int SELLER_ORDER_ONGOING = 3;
    /**
     * 等待确认的订单 卖家已申请完成订单等待买家确认完成
     * 订单编号为 4
     */
    final static int SELLER_ORDER_WAITING_CONFIRM = 4;
    /**
     * 结束的订单 买卖双方确认结束
     * 订单编号为 5
     */
    final static int SELLER_ORDER_COMPLETED = 5;
    /**
     * 正在进行的部分退款订单
     */
    final static int SELLER_ORDER_REFUND = 6;
    /**
     * 获取服务编号为所有订单
     * 订单编号为 0
     */
    final static int SERVER_ALL = 0;
    /**
     * Server codes 1 to 4 equal GET_MSG_UNPAID through GET_MSG_CANCLE value for value, so an int
     * alone cannot show which group it came from.
     */
    final static int SERVER_UNPAID = 1;
    final static int SERVER_ONGOING = 2;
    final static int SERVER_COMPLETED = 3;
    final static int SERVER_CANCLE = 4;
    //卖家是否接受此订单 接受为 11
    final static int WIAT_SELLER_SURE = 11;
    /**
     * Cancellation outcomes use negative codes from -1 to -4, so they never collide with the
     * non-negative status values declared in this interface.
     */
    final static int SERVER_CANCLE_PAID = -2;
    final static int SERVER_CANCLE_UNPASS = -3;
    final static int SERVER_CANCLE_COMPLETED = -4;
    final static int SERVER_CANCLE_UNPAID = -1;
    //确定购买的服务
    final static int BUY_SURE_SERVICE = 21;
    //服务已经拒绝接单 卖家关闭订单
    final static int SERVICE_SELLER_CLOSE = 4;

    /**
     * 确认撤销订单
     *
     * @param specificParams
     * @param okHttpCallBack
     */
    void confirmCancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack);

    /**
     * 拒绝撤销订单
     */
    void rejectedCancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack);

    /**
     * 获取我的订单
     *
     * @param specificParams
     * @param okHttpCallBack
     */
    void getOrderList(Map<String, String> specificParams, StringCallback okHttpCallBack);

    /**
     * 取消订单
     *
     * @param specificParams
     * @param okHttpCallBack
     */
    void cancleOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack);

    /**
     * 确认订单
     */
    void confirmOrder(Map<String, String> specificParams, OkHttpCallBack okHttpCallBack);

    /**
     * The message codes 0 to 4 run in the same order as SERVER_ALL through SERVER_CANCLE: all,
     * unpaid, ongoing, completed, cancelled.
     */
    final static int GET_MSG_ALL = 0;

    final static int GET_MSG_UNPAID = 1;

    final static int GET_MSG_ONGOING = 2;

    final static int GET_MSG_COMPLETED = 3;

    final static int GET_MSG_CANCLE = 4;

    /**
     * Values do not all echo their constant names: GET_ORDER holds "my_list" and CANCLE_ORDER
     * holds "applyCancell".
     */
    final static String GET_ORDER = "my_list";
    final static String MODIFY_ORDER = "modify";
    final static String CANCLE_ORDER = "applyCancell";
    final static String CONFIRM_ORDER = "confirm";
    final static String ORDER_DETAIL = "order_detail";


    final static String CONFIRM_CANCLE = "confirmCancell";
    final static String REJECTED_CANCLE = "rejectedCancell";

    //订单类型
    final static String ORDER_TYEP_BUY = "buyer";
    /**
     * The buyer and seller strings match by name the BUYER_ and SELLER_ status code groups
     * declared above.
     */
    final static String ORDER_TYEP_SELL = "seller";

}
