/*
 * Sends a WeChat Pay request built from server-supplied JSON. pay creates a WeChat API object on
 * the application context, registers the app, checks the installed WeChat's supported API level
 * against a fixed minimum, then copies seven string fields into a PayReq and sends it. Any failed
 * check or missing key ends with a toast and nothing is sent.
 */
package com.nordato.pointslife.android.pay.WXPayHelper;

import android.content.Context;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.util.ToastUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPay {

    private static final String TAG = WXPay.class.getSimpleName();

    public WXPay() {
    }

    /**
     * @param ctx
     * @param jobj 必须包含的参数(参数内容是从服务器返回的数据)
     *             appId						  应用的id
     *             partnerId					商家的id
     *             prepayId						预支付id交易对话标识
     *             nonceStr						等同于字符串randomString
     *             timeStamp					时间戳
     *             packageValue					签署字符
     *             sign							用以保证交易安全进行的签名
     */
    public void pay(Context ctx, JSONObject jobj) {

        // A null context can't create the API object, so the method stops before any WeChat call.
        if (ctx == null) {
            ToastUtils.showToast(ctx, "支付失败,请尝试其他方式");
            return;
        }
        IWXAPI msgApi = WXAPIFactory.createWXAPI(ctx.getApplicationContext(), null);

        // 将该app注册到微信
        msgApi.registerApp("YOUR_WX_APP_ID");

        // 是否支持支付功能
        if (msgApi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.showToast(ctx, "支付失败,当前微信版本不支持支付");
            return;
        } else {
            // Keys are read in lowercase (appid, partnerid, noncestr, ...), not the camelCase
            // names in the Javadoc. getString throws on any absent key, so sendReq runs only when
            // all seven are present.
            PayReq request = new PayReq();
            try {
                request.appId = jobj.getString("appid");
                request.partnerId = jobj.getString("partnerid");
                request.prepayId = jobj.getString("prepayid");
                request.nonceStr = jobj.getString("noncestr");
                request.timeStamp = jobj.getString("timestamp");
                request.packageValue = jobj.getString("package");
                request.sign = jobj.getString("sign");
                // The payment outcome isn't reported back through this method, which returns
                // nothing.
                msgApi.sendReq(request);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger.e(TAG, "数据解析异常" + (e != null ? ", " + e.getMessage() : ""));
                ToastUtils.showToast(ctx, "支付失败,请尝试其他方式");
                return;
            }
        }
    }
}
