/*
 * Runs the buyer and seller actions on an order, picked by an action code passed to action(). Some
 * codes only open another screen. Others first ask for confirmation and then send one of four
 * order requests through app.getOrderList(). Each request reports FAIL or SUCCESS to the callback
 * given to the latest action() call. Every request reads the server reply the same way: an empty
 * body with is_success 0 counts as failure.
 */
package com.nordato.pointslife.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.demand.manager.DemandOrderTakerDetailActivity;
import com.nordato.pointslife.android.pay.MsyPay;
import com.nordato.pointslife.android.server.ui.ActivityServiceDetail;
import com.nordato.pointslife.android.server.ui.AppealActivity;
import com.nordato.pointslife.android.server.ui.PushlishEvaluationActivity;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.MyOrderEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.DateUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 订单管理业务类，在该类中实现各种操作
 */
public class OrderManageAction {
	/**
	 * Progress dialog shown while cancleOrder and confirmOrder wait for the server, and dismissed
	 * in both their error and response handlers.
	 */
	private SmallDialog smallDialog;
	private Quareto app = null;
	private Context mContext = null;
	/**
	 * Set again on every action() call and read later by the network responders, so a reply that
	 * arrives after a newer action() call reports to the newer callback.
	 */
	private OrderManageActionCallBack callBack = null;
	private static OrderManageAction orderManageAction = null;

	public static final int ACTION_SELLER_UPDATE = 1;// 卖家修改订单状态
	public static final int ACTION_SELLER_AGREE_BACK = 2;// 同意取消订单
	public static final int ACTION_SELLER_REFUSE_BACK = 3;// 拒绝取消订单
	public static final int ACTION_BUY_CANCEL = 4;// 买方取消订单
	public static final int ACTION_BUY_SURE = 5;// 买方确认服务已完成
	public static final int ACTION_BUY_PAY = 6;// 买方付款
	public static final int ACTION_BUY_TWO_SERVICE = 7;// 买方申请二次服务
	public static final int ACTION_BUY_APPLY_BACK = 8;// 买方申请退款
	public static final int ACTION_SELLER_APPLY_BACK = 9;// 卖家申请退款
	public static final int ACTION_SELLER_SURE_SERVICE = 10;// 卖方确认订单
	public static final int ACTION_SELLER_SURE_SERVICE_FINISH = 11;// 卖方确认服务完成
	public static final int ACTION_BUY_COMMENT = 12;// 买方评论订单
	public static final int ACTION_BUY_LOOK_COMMENT = 13;// 查看评论

	public static final int STATE_WATI_PAY_MONEY = 1;// 待付款
	public static final int STATE_NO_SURE = 2;
	public static final int STATE_FINISH = 3;// 已完成
	/**
	 * action() also accepts this value as an action code and opens the appeal screen for the
	 * order.
	 */
	public static final int STATE_APPEA = 22;// 被申诉

	/**
	 * Static, so every instance shares them as a tap guard for ACTION_BUY_PAY, measured in
	 * milliseconds from System.currentTimeMillis().
	 */
	private static long OrderStartTime = System.currentTimeMillis();
	private static long OrderEndTime = 0;

	/**
	 * The application context must be a Quareto, or the cast throws ClassCastException.
	 */
	public OrderManageAction(Context pcontext) {
		this.mContext = pcontext;
		app = (Quareto) pcontext.getApplicationContext();
		this.smallDialog = new SmallDialog(pcontext, pcontext.getResources()
				.getString(R.string.please_wait));
	}

	/**
	 * 订单管理 执行定单相关的操作
	 * 
	 * @param pcontext
	 *            当前上下文
	 * @param paction
	 *            操作类型
	 * @param pOrder
	 *            订单信息
	 * @param pcallBack
	 *            回调函数
	 */
	public void action(Context pcontext, int paction, MyOrderEntity pOrder,
			OrderManageActionCallBack pcallBack) {
		// Stored before the switch because the confirm dialogs and network responders call it
		// later, after this method has returned.
		callBack = pcallBack;
		// pOrder must not be null, because its id is read before any case runs.
		final String orderId = pOrder.getOrder_id();
		final Context context = pcontext;
		final MyOrderEntity entity = pOrder;
		Intent intent;
		switch (paction) {
		case OrderManageAction.ACTION_SELLER_UPDATE:// 修改订单
			// Opens the order form in update mode for the same order id.
			intent = new Intent(mContext, OrderCreateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("orderState", OrderCreateActivity.ORDER_UPDATE);
			bundle.putString("orderId", orderId);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			break;
		case OrderManageAction.ACTION_SELLER_AGREE_BACK:// 同意退款
			// In every confirm dialog the request is sent only from the positive button; passing
			// null for the negative listener makes cancel do nothing.
			showDialog("确认同意退款么?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmCancleOrder(orderId);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_SELLER_REFUSE_BACK:// 拒绝退款
			showDialog("确认拒绝退款么?", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					rejectedCancle(orderId);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_BUY_CANCEL:// 取消订单 （买）
			showDialog("您是否取消订单？", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancleOrder(orderId);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_BUY_SURE:// 买方确认服务结束
			// This "service not started" text is the default. It is replaced below when the order
			// is under appeal or its start time has been reached.
			String msg = "您的服务还未开始，确认服务完成奢玩将直接付款给玩家，是否确认现在就完成服务？";
			if (StringUtil.isNotEmpty(pOrder.getIs_appeal())
					&& pOrder.getIs_appeal().equals("1")) {
				msg = "您的服务正在申诉中，确认服务完成奢玩将直接付款给玩家，是否确认现在就完成服务？";
			} else {
				// start_time must parse as a long, or a NumberFormatException ends the call before
				// any dialog is shown.
				long start_time = Long.parseLong(pOrder.getStart_time());
				@SuppressLint("SimpleDateFormat")
				SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");
				;
				// Today's date is formatted without a time of day, converted by DateUtil.getTime
				// and parsed as a long, so only the date part of now takes part in the comparison.
				long current_time = Long.parseLong(DateUtil
						.getTime(sdfTime.format(new Date())));
				// For example, if start_time equals today's converted value, current_time >=
				// start_time holds and the plain "payment will go to the seller" text is used.
				if (current_time >= start_time) {
					msg = "服务完成后将打款给卖家，确认服务已完成吗？";
				}
			}
			showDialog(msg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmOrder(orderId, ACTION_BUY_SURE);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_BUY_PAY:// 买方付款
			// Taps less than 300 ms apart are dropped. If the last accepted tap set OrderEndTime
			// to 1000, a tap at 1200 (200 ms later) is ignored and a tap at 1400 passes.
			// OrderEndTime starts at 0, so the first tap always passes.
			OrderStartTime = System.currentTimeMillis();
			if (OrderStartTime - OrderEndTime > 300) {
				OrderEndTime = System.currentTimeMillis();
				// total, seller_uid and the order id must all be integer strings, or
				// Integer.parseInt throws before payment starts.
				int money = Integer.parseInt(pOrder.getTotal());
				int sellerId = Integer.parseInt(pOrder.getSeller_uid());
				com.nordato.pointslife.android.pay.MsyPay msyPay = new com.nordato.pointslife.android.pay.MsyPay(
						(Activity) mContext);
				msyPay.payMsy(money, sellerId,
						2,
						4,
						Integer.parseInt(orderId),
						new com.nordato.pointslife.android.pay.MsyPay.MsyPayCallBack() {
							@Override
							public void callback(int state, Object data) {
								// 1 表示支付成功
								if (1 == state) {
									Intent i = new Intent();
									i.setClass(context,
											OrderPaySuccessActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("total",
											pOrder.getTotal());
									bundle.putString("orderid",
											orderId);
									i.putExtras(bundle);
									mContext.startActivity(i);
									((Activity) context).finish();
								}
							}
						});
			}
			break;
		case OrderManageAction.ACTION_BUY_TWO_SERVICE:// 买方申请二次服务
			// Type 2 opens the demand detail, with the feed id turned into a string. Type 0 opens
			// the service detail only when the feed id is not 0. Any other case does nothing.
			if(pOrder.getType() == 2){
				Intent intentDemand = new Intent(mContext,DemandOrderTakerDetailActivity.class);
				intentDemand.putExtra("demand_receiving_id",pOrder.getFeed_id()+"");
				mContext.startActivity(intentDemand);
			}else if(pOrder.getType() == 0 && pOrder.getFeed_id() != 0){
				ActivityServiceDetail.callActivity(mContext,pOrder.getFeed_id(),true,null,-1);
			}
			break;
		case OrderManageAction.ACTION_BUY_APPLY_BACK:// 申请退款
			showDialog("您是否申请退款?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancleOrder(orderId);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_SELLER_APPLY_BACK:// 卖家申请退款
			showDialog("您是否关闭交易?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancleOrder(orderId);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_SELLER_SURE_SERVICE:// 卖方确认订单
			showDialog("您是否确认订单?", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					confirmOrder(orderId, ACTION_SELLER_SURE_SERVICE);
				}
			}, null);
			break;
		case OrderManageAction.ACTION_SELLER_SURE_SERVICE_FINISH:
			// The seller may confirm completion only once the service period is over. That is
			// judged against end_time when the order has one, and against start_time otherwise.
			long start_time = Long.parseLong(pOrder.getStart_time());
			@SuppressLint("SimpleDateFormat")
			SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy年MM月dd日");;
			long current_time = Long.parseLong(DateUtil.getTime(sdfTime.format(new Date())));
			if (StringUtil.isNotEmpty(pOrder.getEnd_time())) {
				long end_time = Long.parseLong(pOrder.getEnd_time());
				// A date before end_time shows an info-only dialog, with no request sent.
				if (current_time < end_time) {
					showDialog("服务时间未结束，不能确认服务完成");
				}else{
					showDialog("您确认服务完毕？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									confirmOrder(orderId,
											ACTION_SELLER_SURE_SERVICE_FINISH);
								}
							}, null);
				}
			} else {
				// With no end_time, the start date serves as the limit: a start_time after today
				// blocks confirmation.
				if (current_time < start_time) {
					showDialog("服务时间未结束，不能确认服务完成");
				} else {
					showDialog("您确认服务完毕？",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									confirmOrder(orderId,
											ACTION_SELLER_SURE_SERVICE_FINISH);
								}
							}, null);
				}
			}
			break;
		case OrderManageAction.ACTION_BUY_COMMENT:// 评论
			Intent intentComment = new Intent(mContext,
					PushlishEvaluationActivity.class);
			intentComment.putExtra("orderId", orderId);
			// EVALUATION is reported before the comment screen is started, and this case calls
			// callBack without a null check.
			callBack.callBack(OrderManageActionCallBack.EVALUATION);
			Activity activity = (Activity) mContext;
			// Request code 1 is also used by the review prompt in confirmOrder, so
			// onActivityResult cannot tell the two apart.
			activity.startActivityForResult(intentComment, 1);
			break;
		case OrderManageAction.ACTION_BUY_LOOK_COMMENT:// 查看评论
			if (entity != null){
				Intent intentCommentDetail = new Intent(mContext,
						BrowerActivity.class);
				Bundle bundleComment = new Bundle();
				BrowerEntity browerEntity = new BrowerEntity();
				// A relative URL that ends in the order's comment id, shown in the in-app browser
				// with sharing turned on.
				browerEntity
						.setUrl("/index.php?app=mobile&mod=Index&act=service_comment_detail&comment_id="
								+ entity.getComment_id());
				browerEntity.setShare(true);
				bundleComment.putSerializable("data", browerEntity);
				intentCommentDetail.putExtras(bundleComment);
				mContext.startActivity(intentCommentDetail);
			}
			break;
		case OrderManageAction.STATE_APPEA:
			Intent intentAppeal = new Intent(mContext, AppealActivity.class);
			intentAppeal.putExtra("orderId", orderId);
			mContext.startActivity(intentAppeal);
			break;
		}
	}

	/**
	 * 封装的对话框
	 * 
	 * @param msg
	 *            ，显示的消息
	 * @param pListener
	 *            点击按钮后的回调函数
	 * @param nListener
	 *            点击取消后的回调函数
	 */
	public void showDialog(String msg,
			DialogInterface.OnClickListener pListener,
			DialogInterface.OnClickListener nListener) {
		// Confirmation dialog with an empty title, a confirm button that runs pListener, and a
		// cancel button.
		PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
				mContext);
		builder.setMessage(msg, 18);
		builder.setTitle(null, 0);
		builder.setPositiveButton("确定", pListener);
		// A null nListener is replaced with a no-op listener, so the cancel button always has a
		// handler.
		if (nListener == null) {
			nListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			};
		}
		builder.setNegativeButton("取消", nListener);
		builder.create();
	}

	/**
	 * 纯显示对话框 重载
	 */
	public void showDialog(String msg) {
		// Info-only variant with a single confirm button that does nothing, used to explain why an
		// action is blocked.
		PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(
				mContext);
		builder.setMessage(msg, 18);
		builder.setTitle(null, 0);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create();
	}

	/**
	 * 取消订单
	 * 
	 * @param pOrderId
	 */
	public void cancleOrder(String pOrderId) {
		// Used for buyer cancel, buyer refund request and seller close-trade alike; the same
		// request and params serve all three.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", pOrderId + "");
		smallDialog.show();
		app.getOrderList().cancleOrder(params, new OkHttpCallBack() {
			@Override
			public Object parseData(String data, int is_success,
					String service_msg) {
				// data must not be null. For example, data "" with is_success 0 shows service_msg
				// if it has text and returns null, which onResponse reports as FAIL. data "" with
				// is_success 1 is returned as-is and gives SUCCESS.
				if (data.equals("") && is_success == 0) {
					if (!service_msg.equals("")) {
						ToastUtils.showToast(service_msg);
					}
					data = null;
				}
				return data;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				smallDialog.dismiss();
				ToastUtils.showToast(mContext.getResources().getString(
						R.string.net_work_error));
				// Here a network error also reports FAIL, as in confirmOrder; the two refund
				// responders only toast.
				callBack.callBack(OrderManageActionCallBack.FAIL);
			}

			@Override
			public void onResponse(Object response, int id) {
				smallDialog.dismiss();
				// A null result is the marker set by parseData for a rejected request.
				if (response == null) {
					callBack.callBack(OrderManageActionCallBack.FAIL);
				} else {
					callBack.callBack(OrderManageActionCallBack.SUCCESS);
				}
			}
		});
	}

	/**
	 * 确认订单
	 * 
	 * @param pOrderId
	 * @param pAction
	 *            触发确认的操作类型，为 ACTION_BUY_SURE 时成功后提示评价
	 */
	public void confirmOrder(final String pOrderId, final int pAction) {
		// The progress dialog opens before the request, and both handlers below close it.
		smallDialog.show();
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", pOrderId);
		app.getOrderList().confirmOrder(params, new OkHttpCallBack() {
			@Override
			public Object parseData(String data, int is_success,
					String service_msg) {
				if (data.equals("") && is_success == 0) {
					if (!service_msg.equals("")) {
						ToastUtils.showToast(service_msg);
					}
					data = null;
				}
				return data;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				// The progress dialog is closed, the network error is shown and callBack
				// receives FAIL.
				smallDialog.dismiss();
				ToastUtils.showToast(R.string.net_work_error);
				callBack.callBack(OrderManageActionCallBack.FAIL);
			}

			@Override
			public void onResponse(Object response, int id) {
				smallDialog.dismiss();
				if (response == null) {
					callBack.callBack(OrderManageActionCallBack.FAIL);
				} else {
					// 确认完成订单需要评价
					if (pAction == ACTION_BUY_SURE) {
						showDialog("服务已完成，您可以针对该服务进行评价，是否马上进行评价",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 评论
										Intent intentComment = new Intent(
												mContext,
												PushlishEvaluationActivity.class);
										intentComment.putExtra("orderId",
												pOrderId);
										Activity activity = (Activity) mContext;
										activity.startActivityForResult(
												intentComment, 1);
									}
								}, null);
					}
					if (callBack != null) {
						callBack.callBack(OrderManageActionCallBack.SUCCESS);
					}
				}
			}
		});
	}

	/**
	 * 确认取消订单
	 * 
	 * @param pOrderId
	 */
	public void confirmCancleOrder(String pOrderId) {
		// Unlike cancleOrder and confirmOrder, no progress dialog is shown, and errors never reach
		// the callback.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", pOrderId);
		app.getOrderList().confirmCancleOrder(params, new OkHttpCallBack() {
			@Override
			public Object parseData(String data, int is_success,
					String service_msg) {
				if (data.equals("") && is_success == 0) {
					if (!service_msg.equals("")) {
						ToastUtils.showToast(service_msg);
					}
					data = null;
				}
				return data;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(R.string.net_work_error);
			}

			@Override
			public void onResponse(Object response, int id) {
				// The callback is checked for null before each report, so it may be absent here.
				if (response == null) {
					if (callBack != null) {
						callBack.callBack(OrderManageActionCallBack.FAIL);
					}
				} else {
					if (callBack != null) {
						callBack.callBack(OrderManageActionCallBack.SUCCESS);
					}
				}
			}
		});
	}

	/**
	 * 卖家拒绝退款
	 * 
	 * @param pOrderId
	 *            订单号
	 */
	public void rejectedCancle(String pOrderId) {
		// Sends the seller's refusal, with the same reply parsing and null-checked callback as
		// confirmCancleOrder.
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", pOrderId);
		app.getOrderList().rejectedCancleOrder(params, new OkHttpCallBack() {
			@Override
			public Object parseData(String data, int is_success,
					String service_msg) {
				if (data.equals("") && is_success == 0) {
					if (!service_msg.equals("")) {
						ToastUtils.showToast(service_msg);
					}
					data = null;
				}
				return data;
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				ToastUtils.showToast(R.string.net_work_error);
			}

			@Override
			public void onResponse(Object response, int id) {
				if (response == null) {
					if (callBack != null) {
						callBack.callBack(OrderManageActionCallBack.FAIL);
					}
				} else {
					if (callBack != null) {
						callBack.callBack(OrderManageActionCallBack.SUCCESS);
					}
				}
			}
		});
	}

	/**
	 * 执行订单管理 回调函数
	 */
	public interface OrderManageActionCallBack {
		/**
		 * Result codes passed to callBack: FAIL and SUCCESS come from the network responders, and
		 * EVALUATION comes only from ACTION_BUY_COMMENT.
		 */
		final int FAIL = -1;
		final int SUCCESS = 1;
		final int EVALUATION = 2;

		/**
		 * 操作结果的回调函数
		 * 
		 */
		public void callBack(int state);
	}
}
