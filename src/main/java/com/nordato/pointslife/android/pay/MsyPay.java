/*
 * Runs one payment as a chain of asynchronous steps. payMsy saves the order values and opens the
 * way picker. The balance way goes payByBalance, verifyPayCode, then doPay, while other ways go
 * straight to doPay, and a non-balance success there goes on to checkPaid. Every branch reports
 * through the saved callback. Only a balance dopay success or a passing app_success check gives
 * STATUS_PAID; failures give STATUS_UNPAID and user exits give STATUS_CANCEL.
 */
package com.nordato.pointslife.android.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.pay.WXPayHelper.WXPay;
import com.nordato.pointslife.android.payment.InputPasswordPopupwindow;
import com.nordato.pointslife.android.payment.PaymentSetPasswordActivity;
import com.nordato.pointslife.api.ApiPayCodeExt;
import com.nordato.pointslife.api.ApiPayExt;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.dialog.SelectedPaymentDialog;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.util.DESUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.NumberCodeView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付：先选支付方式（SelectedPaymentDialog）。余额支付先确认已设置支付密码，输入密码后
 * PayCodeExt/verifyPayCode 校验，再由 PayExt/dopay 扣款；支付宝、微信由 PayExt/dopay 取得支付单，
 * 交给各自的 SDK 后用 PayExt/app_success 查询是否已支付。
 */
public class MsyPay {
    private static final String TAG = MsyPay.class.getSimpleName();
    /** 支付成功 */
    private static final int STATUS_PAID = 1;
    /** 支付未完成 */
    private static final int STATUS_UNPAID = 0;
    /** 取消支付 */
    private static final int STATUS_CANCEL = -1;
    /** type 1: 充值 */
    private static final int TYPE_RECHARGE = 1;
    /** 支付方式：1 支付宝，2 微信，3 余额 */
    private static final int WAY_WECHAT = 2;
    private static final int WAY_BALANCE = 3;

    /**
     * These fields carry the order from payMsy to the later network callbacks. A second payMsy
     * call on the same instance before the first finishes replaces them.
     */
    private Activity activity;
    private int money;
    private int toUid;
    private int type;
    private int refType;
    private int refId;
    private MsyPayCallBack callBack;
    private InputPasswordPopupwindow passwordPopup;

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
     * @param callBack gets (status, payment way or null); status 1 means paid
     */
    public void payMsy(final int money, final int toUid, final int type, final int refType, final int refId,
                       final MsyPayCallBack callBack) {
        this.money = money;
        this.toUid = toUid;
        this.type = type;
        this.refType = refType;
        this.refId = refId;
        this.callBack = callBack;
        // The amount goes to the dialog as its integer string in fen. The dialog's selection
        // callback is the only way into the payment steps.
        SelectedPaymentDialog dialog = new SelectedPaymentDialog(activity, String.valueOf(money),
                new SelectedPaymentDialog.SelectedPaymentCallback() {
                    @Override
                    public void selectedPaymentListener(int paymentType) {
                        // -1 means the picker was dismissed; this is the one report whose data is
                        // null. Every other report passes the way as an Integer.
                        if (paymentType == -1) {
                            callBack.callback(STATUS_CANCEL, null);
                        } else if (paymentType == WAY_BALANCE) {
                            payByBalance();
                        } else {
                            // Any way other than 3 skips the password step and goes to dopay
                            // without a pay code.
                            doPay(paymentType, null);
                        }
                    }
                });
        // Runs after the dialog is built, switching it to its recharge view only for type 1.
        if (type == TYPE_RECHARGE) {
            dialog.setRechargeView();
        }
    }

    /**
     * 余额支付：未设置支付密码时先去设置
     */
    private void payByBalance() {
        // Asks whether a payment password exists, with no parameters. Status 1 means one is set.
        OkHttpHelper.getInstance().postHttps(ApiPayCodeExt.MOD_NAME, ApiPayCodeExt.IS_BIND_PAYCODE, null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
                callBack.callback(STATUS_UNPAID, WAY_BALANCE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (status(response) == 1) {
                    // Kept in a field so its own onResult callback can close it before the code is
                    // checked.
                    passwordPopup = new InputPasswordPopupwindow(activity, 0, new NumberCodeView.OnInputNumberCodeCallback() {
                        @Override
                        public void onResult(String code) {
                            // The popup closes once its code is entered, as the withdrawal's does.
                            passwordPopup.dismiss();
                            verifyPayCode(code);
                        }

                        // Forgetting the password ends the payment as unpaid, while closing the
                        // popup counts as a cancel, so the caller can tell the two apart.
                        @Override
                        public void onForget() {
                            callBack.callback(STATUS_UNPAID, WAY_BALANCE);
                        }

                        @Override
                        public void onClose() {
                            callBack.callback(STATUS_CANCEL, WAY_BALANCE);
                        }
                    });
                } else {
                    // With no password set, either button ends the payment. Set Password reports
                    // unpaid before opening PaymentSetPasswordActivity with type 1, and nothing
                    // here resumes the payment afterwards.
                    PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(activity);
                    builder.setMessage("您还未设置支付密码，前往设置", 18);
                    builder.setTitle(null, 0);
                    builder.setPositiveButton("设置密码", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.callback(STATUS_UNPAID, WAY_BALANCE);
                            Intent intent = new Intent(activity, PaymentSetPasswordActivity.class);
                            intent.putExtra("type", 1);
                            activity.startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callBack.callback(STATUS_CANCEL, WAY_BALANCE);
                        }
                    });
                    builder.create();
                }
            }
        });
    }

    /**
     * Encrypts the typed code once and sends it to verifyPayCode. The same encrypted string is
     * then passed on to dopay.
     */
    private void verifyPayCode(String code) {
        final String payCode;
        try {
            payCode = DESUtil.encrypt(code);
        } catch (Exception e) {
            Logger.e(TAG, "", e);
            callBack.callback(STATUS_UNPAID, WAY_BALANCE);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_code", payCode);
        OkHttpHelper.getInstance().postHttps(ApiPayCodeExt.MOD_NAME, ApiPayCodeExt.CHECK_PAY_CODE, null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
                callBack.callback(STATUS_UNPAID, WAY_BALANCE);
            }

            @Override
            public void onResponse(String response, int id) {
                if (status(response) == 1) {
                    doPay(WAY_BALANCE, payCode);
                } else {
                    ToastUtils.showToast(msg(response));
                    callBack.callback(STATUS_UNPAID, WAY_BALANCE);
                }
            }
        });
    }

    /**
     * PayExt/dopay：余额直接扣款；支付宝、微信返回支付单
     */
    private void doPay(final int way, String payCode) {
        // All values are sent as decimal strings, for example money 1990 becomes "1990" fen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("money", String.valueOf(money));
        params.put("to_uid", String.valueOf(toUid));
        params.put("type", String.valueOf(type));
        params.put("ref_type", String.valueOf(refType));
        params.put("ref_id", String.valueOf(refId));
        params.put("pay_way", String.valueOf(way));
        // Only the balance path passes a pay code; the other ways send none.
        if (payCode != null) {
            params.put("pay_code", payCode);
        }
        OkHttpHelper.getInstance().postHttps(ApiPayExt.MOD_NAME, ApiPayExt.DO_PAY, null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
                callBack.callback(STATUS_UNPAID, way);
            }

            @Override
            public void onResponse(String response, int id) {
                // The server status is checked before the way. A failed dopay reports unpaid for
                // every way, and the server msg is shown.
                if (status(response) != 1) {
                    ToastUtils.showToast(msg(response));
                    callBack.callback(STATUS_UNPAID, way);
                } else if (way == WAY_BALANCE) {
                    ToastUtils.showToast("支付成功");
                    callBack.callback(STATUS_PAID, way);
                } else {
                    try {
                        // Third-party ways need the data object of the reply. Only way 2 hands it
                        // to WXPay.
                        JSONObject data = new JSONObject(response).getJSONObject("data");
                        if (way == WAY_WECHAT) {
                            new WXPay().pay(activity, data);
                        }
                        // Runs as soon as WXPay.pay returns, with the pay_id from the same data. A
                        // missing data or pay_id throws into the catch, which reports unpaid.
                        checkPaid(way, data.getString("pay_id"));
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                        callBack.callback(STATUS_UNPAID, way);
                    }
                }
            }
        });
    }

    /**
     * PayExt/app_success：是否支付成功
     */
    private void checkPaid(final int way, String payId) {
        // Only status 1 from app_success counts as paid. Any other reply shows an
        // unfinished-payment toast.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pay_id", payId);
        OkHttpHelper.getInstance().postHttps(ApiPayExt.MOD_NAME, ApiPayExt.APP_SUCCESS, null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
                callBack.callback(STATUS_UNPAID, way);
            }

            @Override
            public void onResponse(String response, int id) {
                if (status(response) == 1) {
                    callBack.callback(STATUS_PAID, way);
                } else {
                    ToastUtils.showToast("支付未完成");
                    callBack.callback(STATUS_UNPAID, way);
                }
            }
        });
    }

    /**
     * Missing, non-numeric or unparseable status reads as 0, which every caller treats as failure.
     * For example, {"status":1} gives 1 and a bare "ok" gives 0.
     */
    private static int status(String response) {
        try {
            return new JSONObject(response).optInt("status");
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Falls back to the generic failure text when the reply has no msg key or is not JSON.
     */
    private static String msg(String response) {
        try {
            return new JSONObject(response).optString("msg", "支付失败");
        } catch (Exception e) {
            return "支付失败";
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
