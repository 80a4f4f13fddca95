/*
 * Runs the SMS-code verification step of the payment flows; the int type extra picks which phone
 * gets a code and what confirming it does. onCreate reads the extras and binds views. initData
 * then either asks the server at once for a code sent to the stored security phone, with the phone
 * field hidden, or waits for the user to type a new phone. Confirm sends the entered code to a
 * PayCodeExt endpoint or a withdrawal-account request. Each path ends by setting a result and
 * finishing, and onActivityResult passes RESULT_OK back up a chain of these screens.
 */
package com.nordato.pointslife.android.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.withdrawal.Bean.AccountInfo;
import com.nordato.pointslife.android.withdrawal.Request.BindWithdrawAccountRequest;
import com.nordato.pointslife.android.withdrawal.Request.UpdateWithdrawAcountRequest;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.Countdown;
import com.nordato.pointslife.util.DESUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSecurityPhoneActivity extends QuaretoAbscractActivity implements BindWithdrawAccountRequest.IWithdrawAccountCallBack {

    private EditText et_security_phone;
    private EditText et_verify_code;
    private TextView tv_get_verify;
    private TextView tv_confirm;
    //标题
    private ImageButton tv_title_left;
    private TextView tv_title_center;
    private TextView tv_hint;

    /**
     * Process-wide singleton; this screen only attaches its button and listener, and onDestroy
     * detaches them.
     */
    private Countdown countdown;
    /**
     * Blocking wait dialog shown around requests and dismissed in their callbacks.
     */
    private SmallDialog smallDialog;
    /**
     * Filled only from the visible phone field in the click handlers; stays null for types whose
     * phone field is hidden.
     */
    private String phone;
    //用户输入的验证码
    private String code;
    //传递而来的旧验证码
    private String oldCode;
    //支付密码
    private String password;
    //用于判断步骤
    private int type;

    private BindWithdrawAccountRequest bindWithdrawAccountRequest;
    private UpdateWithdrawAcountRequest updateWithdrawAcountRequest;
    /**
     * Starts as an empty object so checkConfirm's getters have an instance even when no
     * ACCOUNT_INFO extra was passed.
     */
    private AccountInfo accountInfo = new AccountInfo();
    /**
     * Extra key shared by callActivity and initIntent.
     */
    private static String ACCOUNT_INFO = "account_Info";

    /**
     * Starts this screen with the given type and account, using type itself as the request code.
     * context must be an Activity, because it is cast for startActivityForResult.
     */
    public static void callActivity(Context context, int type, AccountInfo mAccountInfo) {
        Intent intent = new Intent(context, PaymentSecurityPhoneActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putParcelable(ACCOUNT_INFO, mAccountInfo);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, type);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls must stay in this order: initData reads type from initIntent and views
        // from initView, and initListener uses the countdown that initData fetches.
        super.onCreateNoTitle(savedInstanceState);
        initIntent();
        initView();
        initData();
        initListener();
    }

    public void initIntent() {
        Intent intent = getIntent();
        password = intent.getStringExtra(PaymentPasswordType.PASSWORD);
        // Falls back to -1 when no type extra exists. -1 matches no case in any switch, so
        // get-code and confirm then do nothing.
        type = intent.getIntExtra(PaymentPasswordType.TYPE, -1);
        oldCode = intent.getStringExtra(PaymentPasswordType.CODE);
        // accountInfo is replaced only when the extra exists; otherwise the empty default stays.
        if (intent.hasExtra(ACCOUNT_INFO)) {
            accountInfo = intent.getParcelableExtra(ACCOUNT_INFO);
        }
    }

    public void initView() {
        et_security_phone = (EditText) findViewById(R.id.et_security_phone);
        et_verify_code = (EditText) findViewById(R.id.et_verify_code);
        tv_get_verify = (TextView) findViewById(R.id.tv_get_verify);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
    }

    public void initData() {
        bindWithdrawAccountRequest = new BindWithdrawAccountRequest(this);
        updateWithdrawAcountRequest = new UpdateWithdrawAcountRequest(this);
        smallDialog = new SmallDialog(this,getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        countdown = Countdown.getInstance();
        // Binds the get-code button to the shared countdown, with a one-placeholder format string
        // for the seconds shown.
        countdown.setCountdown(tv_get_verify,"%s秒");
        // Types that verify the already stored phone hide the phone field and request a code right
        // away. ADD_SECURITY_PHONE and RESET_SECURITY_PHONE keep the field and set their own title
        // and hint, waiting for the user to press get-code.
        switch (type){
            case PaymentPasswordType.ADD_PASSWORD:
            case PaymentPasswordType.CONFIRM_PASSWORD:
            case PaymentPasswordType.MODIFY_PASSWORD:
            case PaymentPasswordType.SET_NEW_PASSWORD:
            case PaymentPasswordType.MODIFY_SECURITY_PHONE:
            case PaymentPasswordType.CHECK_SECURITY_PHONE:
                et_security_phone.setVisibility(View.GONE);
                getCheckCode2Phone();
                break;
            case PaymentPasswordType.ADD_SECURITY_PHONE:
                tv_title_center.setText("验证密保手机");
                et_security_phone.setHint("请输入密保手机号");
                break;
            case PaymentPasswordType.RESET_SECURITY_PHONE:
                tv_title_center.setText("新密保手机");
                et_security_phone.setHint("请输入新密保手机号");
                break;
            default:
                break;
        }
    }


    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_security_phone;
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Swaps the get-code button's background when the countdown starts and ends.
        countdown.setCountdownListener(new Countdown.CountdownListener() {
            @Override
            public void onTimeStart() {
                tv_get_verify.setBackgroundResource(R.drawable.btn_puplish_bottom_normal);
            }

            @Override
            public void onFinish() {
                tv_get_verify.setBackgroundResource(R.drawable.rl_marker_bottom);
            }

            @Override
            public void onUpdate(int currentRemainingSeconds) {

            }


        });
        tv_get_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the field hidden, phone keeps its earlier value; the stored-phone types
                // ignore it anyway.
                if (et_security_phone.getVisibility() == View.VISIBLE) {
                    phone = et_security_phone.getText().toString();
                }
                checkGetVerifyCode(phone);
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (et_security_phone.getVisibility() == View.VISIBLE) {
                    phone = et_security_phone.getText().toString();
                    // An empty phone is rejected only when the phone field is visible.
                    if (!StringUtil.isNotEmpty(phone)) {
                        ToastUtils.showToastBottom("请输入手机号");
                        return;
                    }
                }
                code = et_verify_code.getText().toString();
                // Every confirm path needs a non-empty code before any request is sent.
                if (StringUtil.isNotEmpty(code)) {
                    checkConfirm();
                } else {
                    ToastUtils.showToastBottom("请输入验证码");
                }
            }
        });
    }

    /**
     * 根据步骤判断获取验证码的手机
     *
     * @param phone
     */
    public void checkGetVerifyCode(String phone) {
        // For stored-phone types this resends to the stored phone; for the two binding types a
        // typed phone is required first.
        switch (type) {
            case PaymentPasswordType.ADD_PASSWORD:
            case PaymentPasswordType.CONFIRM_PASSWORD:
            case PaymentPasswordType.MODIFY_PASSWORD:
            case PaymentPasswordType.SET_NEW_PASSWORD:
            case PaymentPasswordType.MODIFY_SECURITY_PHONE:
            case PaymentPasswordType.CHECK_SECURITY_PHONE:
                getCheckCode2Phone();
                break;
            case PaymentPasswordType.ADD_SECURITY_PHONE:
            case PaymentPasswordType.RESET_SECURITY_PHONE:
                if (StringUtil.isNotEmpty(phone)) {
                    getVerifyCode(phone);
                } else {
                    ToastUtils.showToastBottom("请输入手机号");
                }
                break;
            default:
                break;
        }

    }

    public void checkConfirm() {
        // Routes by type. Types 1 to 4 submit the withdrawal account plus code through the request
        // objects: 1 and 3 send name and number, 2 and 4 also send bank, city and branch, and 3
        // and 4 also send the account id. Those requests report back through OnSuccess.
        // ADD_SECURITY_PHONE saves the pay password, RESET_SECURITY_PHONE swaps phones, and the
        // last two only verify the code and open the next screen.
        switch (type) {
            case PaymentPasswordType.ADD_PASSWORD:
                bindWithdrawAccountRequest.BindWithdrawAcountAlipy(accountInfo.getAccount_name(), accountInfo.getAccount_number(), code);
                break;
            case PaymentPasswordType.CONFIRM_PASSWORD:
                bindWithdrawAccountRequest.BindWithdrawAcountUnion(accountInfo.getAccount_name(), accountInfo.getAccount_number(), accountInfo.getBank()
                        , accountInfo.getOpening_city(), accountInfo.getOpening_bank(), code);
                break;
            case PaymentPasswordType.MODIFY_PASSWORD:
                // The numeric account id becomes a String by concatenation with "".
                updateWithdrawAcountRequest.UpdateWithdrawAcount(accountInfo.getAccount_id() + "", accountInfo.getAccount_name(), accountInfo.getAccount_number(), code);
                break;
            case PaymentPasswordType.SET_NEW_PASSWORD:
                updateWithdrawAcountRequest.UpdateWithdrawAcount(accountInfo.getAccount_id() + "", accountInfo.getAccount_name(), accountInfo.getAccount_number(), accountInfo.getBank()
                        , accountInfo.getOpening_city(), accountInfo.getOpening_bank(), code);
                break;
            case PaymentPasswordType.ADD_SECURITY_PHONE:
                addPayCode();
                break;
            case PaymentPasswordType.RESET_SECURITY_PHONE:
                replacePhone();
                break;
            case PaymentPasswordType.MODIFY_SECURITY_PHONE:
            case PaymentPasswordType.CHECK_SECURITY_PHONE:
                checkVerifyCode2Phone(code);
                break;
            default:
                break;
        }
    }


    /**
     * 获取验证码
     */
    public void getVerifyCode(String phone) {
        // Texts a code to the typed phone. Only status 1 starts the countdown; any other status
        // shows the server's msg instead.
        smallDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "sendCheckCode", null, map
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToastBottom(R.string.net_work_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        smallDialog.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                countdown.start();
                            } else {
                                ToastUtils.showToastBottom(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
    }

    /**
     * 验证验证码
     */
    public void checkVerifyCode(String phone, String code) {
        // Checks a phone and code pair; on status 1 it goes on to save the pay password.
        smallDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("check_code", code);
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "verifyCheckCode", null, map
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToastBottom(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                // addPayCode reads the phone and code fields, not these
                                // parameters, and dismisses the dialog still shown from above.
                                addPayCode();
                            } else {
                                ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                smallDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
    }

    /**
     * 添加支付密码
     */
    public void addPayCode() {

        // Sends phone, code and the DES-encrypted password from the intent. If encryption throws,
        // the request still goes out, only without pay_code.
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("check_code", code);
        try {
            map.put("pay_code", DESUtil.encrypt(password));
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "addPayCode", null, map
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToastBottom(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        smallDialog.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                ToastUtils.showToastBottom("添加支付密码成功");
                                // RESULT_OK lets a calling screen of this class finish in turn
                                // through onActivityResult.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtils.showToastBottom(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
    }

    /**
     * 获取验证码发送至原密保手机
     */
    public void getCheckCode2Phone() {
        // Asks the server to text a code to the account's stored security phone; no phone is sent.
        // On status 1 the server's msg appears in the hint line and the countdown starts.
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "getCheckCode2Phone", null, null
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToastBottom(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        smallDialog.dismiss();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            if (jsonObject.getInt("status") == 1) {
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_hint.setText(jsonObject.getString("msg"));
                                countdown.start();
                            } else {
                                ToastUtils.showToastBottom(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                });
    }


    /**
     * 验证验证码
     */
    public void checkVerifyCode2Phone(final String code) {
        // Verifies the code for the stored phone and, on success, opens the next step, passing the
        // verified code as the CODE extra.
        smallDialog.show();
        Map<String, String> map = new HashMap<>();
        map.put("check_code", code);
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "verifyCheckCode2Phone", null, map
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToast(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        smallDialog.dismiss();
                        JSONObject jsonObject;
                        // An empty response only closes the dialog; nothing is shown.
                        if (StringUtil.isNotEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    // CHECK_SECURITY_PHONE goes on to set a new password as
                                    // FORGET_SET_NEW_PASSWORD (6). MODIFY_SECURITY_PHONE reopens
                                    // this activity as RESET_SECURITY_PHONE (8), where the code
                                    // becomes oldCode.
                                    if(type == PaymentPasswordType.CHECK_SECURITY_PHONE){
                                        Intent intent = new Intent(PaymentSecurityPhoneActivity.this, PaymentSetPasswordActivity.class);
                                        intent.putExtra(PaymentPasswordType.TYPE, PaymentPasswordType.FORGET_SET_NEW_PASSWORD);
                                        intent.putExtra(PaymentPasswordType.CODE,code);
                                        startActivityForResult(intent, PaymentPasswordType.FORGET_SET_NEW_PASSWORD);
                                    }else if(type == PaymentPasswordType.MODIFY_SECURITY_PHONE){
                                        Intent intent = new Intent(PaymentSecurityPhoneActivity.this, PaymentSecurityPhoneActivity.class);
                                        intent.putExtra(PaymentPasswordType.TYPE, PaymentPasswordType.RESET_SECURITY_PHONE);
                                        intent.putExtra(PaymentPasswordType.CODE,code);
                                        startActivityForResult(intent, PaymentPasswordType.RESET_SECURITY_PHONE);
                                        // The next screen uses the same countdown singleton and
                                        // starts it again once its own code is sent.
                                        countdown.stop();
                                    }

                                } else {
                                    ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
    }

    /**
     * 替换新的手机号码
     */
    public void replacePhone(){

        // Sends, in one request, the old code verified in the MODIFY_SECURITY_PHONE step (from the
        // CODE extra) plus the new phone and its code.
        Map<String, String> map = new HashMap<>();
        map.put("old_check_code", oldCode);
        map.put("new_phone", phone);
        map.put("new_check_code", code);
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "replacePhone", null, map
                , new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        smallDialog.dismiss();
                        ToastUtils.showToast(R.string.net_fail);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        smallDialog.dismiss();
                        JSONObject jsonObject;
                        if (StringUtil.isNotEmpty(response)) {
                            try {
                                jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("status") == 1) {
                                    setResult(RESULT_OK);
                                    ToastUtils.showToastBottom("修改密保手机成功");
                                    finish();
                                } else {
                                    ToastUtils.showToastBottom(jsonObject.getString("msg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child step that ends with RESULT_OK ends this screen with RESULT_OK too, whatever
        // the request code, so a successful last step unwinds the whole chain. Other results leave
        // this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown serves the whole app and goes on; only this screen's view and listener
        // are let go.
        countdown.setCountdownListener(null);
        countdown.setCountdown(null, "%s秒");
        super.onDestroy();
    }

    @Override
    public void OnSuccess() {
        // Returns type as the result code, not RESULT_OK. For MODIFY_PASSWORD the code is 3, and
        // since RESULT_OK is -1, an enclosing screen of this class won't finish on it.
        setResult(type);
        finish();
    }

    /**
     * On failure nothing happens and the screen stays open.
     */
    @Override
    public void OnFailure() {
    }
}
