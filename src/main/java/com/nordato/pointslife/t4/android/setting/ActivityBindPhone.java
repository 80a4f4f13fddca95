/*
 * Collects a phone number and an SMS code and finishes a login that the server held back until a
 * phone is bound. Both buttons check the phone with RegularUtils.checkPhone before any request;
 * the code request and the login each show smallDialog, which every reply path and onPause
 * dismiss. The activity passes itself to LoginBiz as the OnLoginResponseListener, so the login
 * result arrives in loginSuccess or loginFailed. A successful code request starts a 60-second
 * countdown that keeps the code button disabled, and onDestroy cancels it.
 */
package com.nordato.pointslife.t4.android.setting;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.common.dao.VerifycodeRequest;
import com.nordato.pointslife.android.login.biz.LoginBiz;
import com.nordato.pointslife.android.login.iserver.OnLoginResponseListener;
import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds a phone number to an account that logged in without one. LoginBiz opens it when the
 * token reply has status 2, with extras "accound" and "pwd" (the credentials just tried) and
 * "type" (1 = a 3798 account). The code is sent by User/send_bind_code; submitting logs in again
 * with the credentials plus phone and code (Oauth/authorize, is_uc=1), and a successful login
 * opens the main screen.
 */
public class ActivityBindPhone extends QuaretoAbscractActivity implements OnLoginResponseListener {
    private static final String TAG = ActivityBindPhone.class.getSimpleName();
    /** type 1: 3798账号登录 */
    private static final int TYPE_3798 = 1;

    private ImageView iv_back;
    private EditText et_phone, et_code;
    private TextView tv_get_code;
    private Button btn_submit;
    /**
     * One busy indicator shared by the code request and the login; outside touches do not close
     * it.
     */
    private SmallDialog smallDialog;
    /**
     * Null until a code is first sent; the code button stays disabled while a timer runs, so a new
     * one is made only after the last has finished.
     */
    private CountDownTimer countDownTimer;

    /**
     * Taken from the extras as they are; a missing extra stays null and is passed on to the login
     * unchanged.
     */
    private String account;
    private String pwd;
    private int type;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        account = getIntent().getStringExtra("accound");
        pwd = getIntent().getStringExtra("pwd");
        // Without a "type" extra the screen assumes TYPE_3798.
        type = getIntent().getIntExtra("type", TYPE_3798);
        initView();
        initListener();
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.bind_phone_iv_back);
        et_phone = (EditText) findViewById(R.id.bind_phone_et_phone);
        et_code = (EditText) findViewById(R.id.bind_phone_et_code);
        tv_get_code = (TextView) findViewById(R.id.bind_phone_tv_get_code);
        btn_submit = (Button) findViewById(R.id.bind_phone_btn_submit);
        smallDialog = new SmallDialog(this, "请稍候...");
        smallDialog.setCanceledOnTouchOutside(false);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                if (!RegularUtils.checkPhone(phone)) {
                    ToastUtils.showToast("请输入11位有效手机号码");
                    return;
                }
                getVerifyCode(phone);
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString().trim();
                String code = et_code.getText().toString().trim();
                if (!RegularUtils.checkPhone(phone)) {
                    ToastUtils.showToast("请输入11位有效手机号码");
                } else if (code.length() == 0) {
                    ToastUtils.showToast("请输入正确的验证码");
                } else {
                    bind(phone, code);
                }
            }
        });
    }

    /**
     * 获取绑定手机验证码; status 1 starts a 60 s countdown, otherwise the server's text is shown.
     */
    private void getVerifyCode(String phone) {
        smallDialog.show();
        new VerifycodeRequest().getBindVerifyCode(phone, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                Logger.e(TAG, "发送验证码失败", e);
                ToastUtils.showToast("发送短信验证码失败，请重新发送");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                try {
                    JSONObject jo = new JSONObject(response);
                    // optInt yields 0 for a missing or non-numeric status, so such replies fall
                    // through to msg, then message, then the fixed text; e.g.
                    // {"status":0,"msg":"x"} shows x.
                    if (jo.optInt("status") == 1) {
                        ToastUtils.showToast("发送成功");
                        startCountdown();
                    } else if (jo.has("msg")) {
                        ToastUtils.showToast(jo.getString("msg"));
                    } else if (jo.has("message")) {
                        ToastUtils.showToast(jo.getString("message"));
                    } else {
                        ToastUtils.showToast("发送短信验证码失败，请重新发送");
                    }
                } catch (JSONException e) {
                    // A reply that is not a JSON object ends here with the generic failure toast.
                    Logger.e(TAG, "验证码返回数据解析失败", e);
                    ToastUtils.showToast("发送短信验证码失败，请重新发送");
                }
            }
        });
    }

    private void startCountdown() {
        tv_get_code.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, e.g. 42500 ms left shows "42s后可重发".
                tv_get_code.setText((millisUntilFinished / 1000) + "s后可重发");
            }

            @Override
            public void onFinish() {
                // Re-enabled only here, after the full minute.
                tv_get_code.setEnabled(true);
                tv_get_code.setText("获取验证码");
            }
        }.start();
    }

    /**
     * Logs in again with the account, the password and the phone to bind.
     */
    private void bind(String phone, String code) {
        // Any other type is only logged; the bind still goes through the 3798 login below.
        if (type != TYPE_3798) {
            Logger.e(TAG, "未知的绑定类型: " + type);
        }
        smallDialog.show();
        // Phone and code go along with the stored account and password; smallDialog stays up until
        // a result callback or onPause.
        new LoginBiz().loginBy3798(this, phone, account, pwd, "86", 1, code, this);
    }

    @Override
    public void loginSuccess() {
        smallDialog.dismiss();
        // The login screen below this one is closed too, so back does not return to it.
        Activity login = Quareto.getActivityByName(LoginActivity.class.getName());
        // When no login screen is found there is nothing to close, and the jump still happens.
        if (login != null) {
            login.finish();
        }
        jump2Main(this);
    }

    @Override
    public void loginFailed(String errorMessage) {
        smallDialog.dismiss();
        ToastUtils.showToast(errorMessage);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LoginBiz reports nothing when the reply is status 2 again (it opens a new bind screen).
        if (smallDialog.isShowing()) {
            smallDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops pending ticks, which would otherwise keep updating tv_get_code after the screen is
        // gone; null if no code was ever sent.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
