/*
 * Drives a six-digit trade-password flow in which each step is a new instance of this same
 * activity, chosen by the integer "type" extra. Creation runs 1 then 2 and hands off to
 * PaymentSecurityPhoneActivity, a change runs 3, a server check, then 4 and 5, and a reset runs 6
 * then 7; earlier entries travel forward in the "password", "old_password" and "code" extras.
 * Input arrives from NumberCodeView's callback in jumpActivity, which either starts the next step
 * or calls one of three PayCodeExt endpoints with DES-encrypted codes. A RESULT_OK from any child
 * finishes this instance with RESULT_OK too, so success unwinds the whole stack of steps.
 */
package com.nordato.pointslife.android.payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.DESUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.NumberCodeView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付操作-设置支付密码
 */
public class PaymentSetPasswordActivity extends QuaretoAbscractActivity {

    /**
     * Entry widget whose onResult callback hands each completed code to jumpActivity.
     */
    private NumberCodeView mNumberCodeView;

    private ImageButton tv_title_left;
    private TextView tv_title_center;
    private int type;//1：创建密码，2：确认密码，3：验证原密码，4：创建新密码，5：修改时确认密码，6：创建忘记密码时，7：忘记密码确认密码
    private String firstPassword;//第一次输入的密码
    private String oldPassword;//旧的密码
    private String code;//忘记密码的验证码
    /**
     * Progress dialog shown before each of the three requests and dismissed in both the error and
     * the response callbacks; touching outside it does not cancel it.
     */
    private SmallDialog smallDialog;

    /**
     * The order matters: the extras must be read before initData picks texts by type, and the
     * views must be found before listeners and texts are attached to them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initIntentData();
        initView();
        initListener();
        initData();
    }

    /**
     * Without a "type" extra, type stays -1, which matches no case in initData or jumpActivity, so
     * no step text is set and finished input does nothing; absent string extras stay null.
     */
    public void initIntentData() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", -1);
        firstPassword = intent.getStringExtra("password");
        oldPassword = intent.getStringExtra("old_password");
        code = intent.getStringExtra("code");
    }

    public void initView() {
        mNumberCodeView = (NumberCodeView) findViewById(R.id.number_code_View);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only onResult and onForget act; closing the widget is ignored.
        mNumberCodeView.setNumberCodeCallback(new NumberCodeView.OnInputNumberCodeCallback() {
            @Override
            public void onResult(String password) {
                jumpActivity(password);
            }

            @Override
            public void onClose() {

            }

            // Starts the reset path from the old-password step: opens PaymentSecurityPhoneActivity
            // with type 9, and if it returns RESULT_OK, onActivityResult closes this screen as
            // well.
            @Override
            public void onForget() {
                Intent intentAdd = new Intent(PaymentSetPasswordActivity.this, PaymentSecurityPhoneActivity.class);
                intentAdd.putExtra("type", 9);
                startActivityForResult(intentAdd, 9);
            }
        });
    }

    /**
     * The dialog is built once here and reused by every request this instance sends.
     */
    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        // Steps 1, 4 and 6 use the entry hint and steps 2, 5 and 7 the confirm hint; only step 3
        // shows the forget link.
        switch (type) {
            case 1:
                tv_title_center.setText("设置交易密码");
                mNumberCodeView.setHintText("请输入6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
            case 2:
                tv_title_center.setText("再次确认");
                mNumberCodeView.setHintText("请再次确认6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
            case 3:
                tv_title_center.setText("输入旧密码");
                mNumberCodeView.setHintText("请输入6位交易密码");
                mNumberCodeView.setForgetVisible(View.VISIBLE);
                mNumberCodeView.setForgetText("忘记交易密码");
                break;
            case 4:
                tv_title_center.setText("设置新的交易密码");
                mNumberCodeView.setHintText("请输入6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
            case 5:
                tv_title_center.setText("再次确认");
                mNumberCodeView.setHintText("请再次确认6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
            case 6:
                tv_title_center.setText("设置新的交易密码");
                mNumberCodeView.setHintText("请输入6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
            case 7:
                tv_title_center.setText("再次确认");
                mNumberCodeView.setHintText("请再次确认6位交易密码");
                mNumberCodeView.setForgetVisible(View.GONE);
                break;
        }
    }

    /**
     * Consumes one completed entry: steps 1, 4 and 6 forward it to a confirmation instance, steps
     * 2, 5 and 7 compare it with firstPassword, and step 3 sends it to the server for checking.
     */
    public void jumpActivity(String password) {
        switch (type) {
            case 1:
                Intent intentAdd = new Intent(this, PaymentSetPasswordActivity.class);
                intentAdd.putExtra("type", 2);
                intentAdd.putExtra("password", password);
                startActivityForResult(intentAdd, 1);
                break;
            case 2:
                // A mismatch only shows a toast and this confirm screen stays open.
                if (firstPassword.equals(password)) {
                    Intent intentSecurity = new Intent(this, PaymentSecurityPhoneActivity.class);
                    intentSecurity.putExtra("password", password);
                    intentSecurity.putExtra("type", 6);
                    // When the phone step returns RESULT_OK, onActivityResult finishes this
                    // confirm screen, and the step-1 screen that started it then finishes the same
                    // way.
                    startActivityForResult(intentSecurity, 2);
                } else {
                    ToastUtils.showToastBottom("两次输入内容不一致");
                }
                break;
            case 3:

                // No local check here: the old code must be accepted by verifyPayCode before step
                // 4 opens.
                verifyPayCode(password);
                break;
            case 4:
                // Also rejects when no old_password was passed, since a null oldPassword fails the
                // first condition and falls through to the same toast.
                if (oldPassword != null && !oldPassword.equals(password)) {
                    Intent intentModify = new Intent(this, PaymentSetPasswordActivity.class);
                    intentModify.putExtra("type", 5);
                    intentModify.putExtra("password", password);
                    intentModify.putExtra("old_password", oldPassword);
                    startActivityForResult(intentModify, 5);
                } else {
                    ToastUtils.showToastBottom("新密码不能和旧密码一致");
                }
                break;
            case 5:
                // Sends the old code carried since step 3 together with the confirmed new one.
                if (firstPassword.equals(password)) {
                    modifyPassword(oldPassword, password);
                } else {
                    ToastUtils.showToastBottom("两次输入内容不一致");
                }
                break;
            case 6:
                Intent intentSetNew = new Intent(this, PaymentSetPasswordActivity.class);
                intentSetNew.putExtra("type", 7);
                intentSetNew.putExtra("password", password);
                // The reset code is passed on so step 7 can send it as check_code.
                intentSetNew.putExtra("code", code);
                startActivityForResult(intentSetNew, 7);
                break;
            case 7:
                if (firstPassword.equals(password)) {
                    setNewPassword(password, code);
                } else {
                    ToastUtils.showToastBottom("两次输入内容不一致");
                }
                break;
        }
    }

    /**
     * Posts the encrypted candidate to PayCodeExt/verifyPayCode; only status 1 opens step 4, with
     * this code as old_password, and any other status shows the server's msg.
     */
    public void verifyPayCode(final String password) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        try {
            // If encrypt throws, the trace is printed and the request is sent without pay_code.
            params.put("pay_code", DESUtil.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "verifyPayCode", null, params,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        smallDialog.dismiss();
                        ToastUtils.showToast(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        smallDialog.dismiss();
                        // An empty body only closes the dialog; a body that is not JSON, or that
                        // lacks status or msg, is only logged.
                        if (StringUtil.isNotEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getInt("status") == 1) {
                                    Intent intentModify = new Intent(PaymentSetPasswordActivity.this, PaymentSetPasswordActivity.class);
                                    intentModify.putExtra("type", 4);
                                    intentModify.putExtra("old_password", password);
                                    startActivityForResult(intentModify, 4);
                                } else {
                                    ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Completes the reset path: posts the check code and the encrypted new code to
     * findPayCode2Phone, and on status 1 toasts, returns RESULT_OK and finishes, which also closes
     * the step-6 screen through its onActivityResult.
     */
    public void setNewPassword(String password, String code) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("check_code", code);
        try {
            params.put("pay_code", DESUtil.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "findPayCode2Phone", null, params,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        smallDialog.dismiss();
                        ToastUtils.showToast(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        smallDialog.dismiss();
                        if (StringUtil.isNotEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getInt("status") == 1) {
                                    ToastUtils.showToastBottom(R.string.setting_new_transaction_paswd);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * Used by step 5: posts both encrypted codes to modifyPayCode; on success this screen ends
     * with RESULT_OK, and the step-4 and then step-3 screens close in turn through
     * onActivityResult.
     */
    public void modifyPassword(String oldPassword, String newPassword) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        try {
            params.put("old_pay_code", DESUtil.encrypt(oldPassword));
            params.put("new_pay_code", DESUtil.encrypt(newPassword));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "modifyPayCode", null, params,
                new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        smallDialog.dismiss();
                        ToastUtils.showToast(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String s, int i) {
                        smallDialog.dismiss();
                        if (StringUtil.isNotEmpty(s)) {
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                if (jsonObject.getInt("status") == 1) {
                                    ToastUtils.showToastBottom(R.string.setting_new_transaction_paswd);
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }

    /**
     * A RESULT_OK from any child, whatever the request code, is passed on to this screen's caller
     * and closes this screen; any other result leaves this step open for another try.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * The layout must contain the number_code_View, tv_title_left and tv_title_center ids that
     * initView looks up.
     */
    @Override
    protected int setLayoutId() {
        return R.layout.activity_set_payment_password;
    }

    /**
     * Returns null; the visible title is written to tv_title_center in initData instead.
     */
    @Override
    public String getTitleCenter() {
        return null;
    }
}
