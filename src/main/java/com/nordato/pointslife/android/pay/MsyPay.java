package com.nordato.pointslife.android.pay;

import android.app.Activity;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.dialog.SelectedPaymentDialog;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Stand-in for the payment core (balance, Alipay and WeChat pay are billing services that are not
 * rebuilt here). It shows the payment picker with the amount, and whatever way is picked the
 * payment answers unpaid: the callback gets {@link #STATUS_UNPAID}, or {@link #STATUS_CANCEL}
 * when the picker is closed. Callers treat only status 1 as paid.
 */
public class MsyPay {
    private static final String TAG = MsyPay.class.getSimpleName();
    /** 支付未完成 */
    private static final int STATUS_UNPAID = 0;
    /** 取消支付 */
    private static final int STATUS_CANCEL = -1;
    /** type 1: 充值 */
    private static final int TYPE_RECHARGE = 1;

    private Activity activity;

    public MsyPay(Activity activity) {
        this.activity = activity;
    }

    /**
     * 支付
     *
     * @param money    amount in fen (1/100 yuan)
     * @param toUid    the payee's uid
     * @param type     1 recharge, 2 payment to a user
     * @param refType  what is paid for (4 = an order)
     * @param refId    the id of what is paid for
     * @param callBack gets (status, payment way or null); status 1 would mean paid
     */
    public void payMsy(final int money, final int toUid, final int type, final int refType, final int refId,
                       final MsyPayCallBack callBack) {
        SelectedPaymentDialog dialog = new SelectedPaymentDialog(activity, String.valueOf(money),
                new SelectedPaymentDialog.SelectedPaymentCallback() {
                    @Override
                    public void selectedPaymentListener(int paymentType) {
                        if (paymentType == -1) {
                            callBack.callback(STATUS_CANCEL, null);
                            return;
                        }
                        Logger.i(TAG, "支付未完成: way=" + paymentType + ", money=" + money + ", toUid=" + toUid
                                + ", type=" + type + ", refType=" + refType + ", refId=" + refId);
                        ToastUtils.showToast("支付服务暂不可用，未完成支付");
                        callBack.callback(STATUS_UNPAID, paymentType);
                    }
                });
        if (type == TYPE_RECHARGE) {
            dialog.setRechargeView();
        }
    }

    /**
     * 支付结果回调
     */
    public interface MsyPayCallBack {
        /**
         * @param status 1 paid; anything else not paid
         * @param data   extra data of the payment, may be null
         */
        void callback(int status, Object data);
    }
}
