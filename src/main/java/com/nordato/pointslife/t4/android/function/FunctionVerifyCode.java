/*
 * Requests an SMS verification code for the number typed into a phone field and locks the send
 * button while the request runs and for a countdown after success. getRegisterVerify and
 * getFindBackVerify disable the button and send the request with a VerifyCallBack. On status 1 the
 * callback calls startCountDown, which feeds a main-looper Handler one message per second. Each
 * message rewrites the button text until the count reaches zero, then the original text is
 * restored. Failures re-enable the button at once. checkPhoneNumber is separate: the request
 * methods send whatever the field holds without calling it.
 */
package com.nordato.pointslife.t4.android.function;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.android.common.dao.VerifycodeRequest;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.util.ToastUtils;

import okhttp3.Call;

/**
 * 获取短信验证码：读取手机号输入框，请求注册或找回密码验证码，发送成功后按钮倒计时 60 秒后才能重发。
 */
public class FunctionVerifyCode {
    private static final String TAG = FunctionVerifyCode.class.getSimpleName();
    /** 重发锁定秒数 */
    private static final int LOCK_SECONDS = 60;
    /**
     * Message code for a countdown tick. The handler ignores any other what value.
     */
    private static final int MSG_COUNT_DOWN = 0x1111;

    private final Activity activity;
    private final EditText edtPhone;
    private final TextView btnVerify;
    /** 按钮原来的文字，倒计时结束后恢复 */
    private final CharSequence btnText;
    private final Handler handler;

    public FunctionVerifyCode(Activity activity, EditText edtPhone, TextView btnVerify) {
        this.activity = activity;
        this.edtPhone = edtPhone;
        this.btnVerify = btnVerify;
        this.btnText = btnVerify.getText();
        // Bound to the main looper so that button updates run on the UI thread.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Stops the chain once the activity is finishing, so no further ticks are
                // scheduled. In that case the button is left disabled.
                if (msg.what != MSG_COUNT_DOWN || FunctionVerifyCode.this.activity.isFinishing()) {
                    return;
                }
                // arg1 carries the seconds left. Trace: startCountDown sends 60, so the first tick
                // shows "59s后可重发" and schedules 59 one second later. The tick holding 0 re-enables
                // the button, so the lock lasts about 60 seconds.
                int time = msg.arg1;
                if (time > 0) {
                    --time;
                    FunctionVerifyCode.this.btnVerify.setEnabled(false);
                    FunctionVerifyCode.this.btnVerify.setText(time + "s后可重发");
                    Message next = obtainMessage(MSG_COUNT_DOWN);
                    next.arg1 = time;
                    sendMessageDelayed(next, 1000);
                } else {
                    FunctionVerifyCode.this.btnVerify.setEnabled(true);
                    FunctionVerifyCode.this.btnVerify.setText(btnText);
                }
            }
        };
    }

    /**
     * 手机号是否是 11 位有效号码
     */
    public boolean checkPhoneNumber() {
        return RegularUtils.checkMobile(getPhone());
    }

    /**
     * 获取注册验证码 (Oauth/send_register_code)
     */
    public void getRegisterVerify() {
        // Disabled before the request so repeated taps cannot send duplicate requests.
        // VerifyCallBack re-enables it on any failure.
        btnVerify.setEnabled(false);
        new VerifycodeRequest().getRegisterVerifyCode(getPhone(), new VerifyCallBack());
    }

    /**
     * 获取找回密码验证码 (Oauth/sendCodeByPhone)
     */
    public void getFindBackVerify() {
        btnVerify.setEnabled(false);
        new VerifycodeRequest().getFindBackVerifyCode(getPhone(), new VerifyCallBack());
    }

    private String getPhone() {
        // Trimmed so that leading or trailing spaces neither fail the mobile check nor reach the
        // server.
        return edtPhone.getText().toString().trim();
    }

    private void startCountDown() {
        // Clears any pending tick first, so a second successful send restarts at 60 instead of
        // running two countdowns at once.
        handler.removeMessages(MSG_COUNT_DOWN);
        Message msg = handler.obtainMessage(MSG_COUNT_DOWN);
        msg.arg1 = LOCK_SECONDS;
        handler.sendMessage(msg);
    }

    /**
     * 状态 1 为发送成功，开始倒计时；否则提示服务器信息并恢复按钮。
     */
    private class VerifyCallBack extends OkHttpCallBack<Integer> {
        /**
         * Server message saved by parseData and read in onResponse. When it is empty, a default
         * toast text is used instead.
         */
        private String message;

        @Override
        public Integer parseData(String data, int status, String msg) {
            this.message = msg;
            // Returns the status code rather than the data, so onResponse decides success from the
            // status alone.
            return status;
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            Logger.e(TAG, "获取验证码失败", e);
            btnVerify.setEnabled(true);
            ToastUtils.showToast("发送失败,请检查您的网络");
        }

        @Override
        public void onResponse(Integer status, int id) {
            // A null status is treated as a failure.
            if (status != null && status == 1) {
                ToastUtils.showToast(TextUtils.isEmpty(message) ? "发送成功" : message);
                startCountDown();
            } else {
                btnVerify.setEnabled(true);
                ToastUtils.showToast(TextUtils.isEmpty(message) ? "发送失败" : message);
            }
        }
    }
}
