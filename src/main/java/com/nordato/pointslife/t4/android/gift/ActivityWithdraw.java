/*
 * Withdrawal screen: each time it resumes it fetches the user's bound payout account from the
 * server, keeps the parsed reply in paymentEntity and shows the account in a label. The commit
 * button needs a bound account in that reply. It then asks the server whether a payment password
 * exists. If one exists, a password popup opens, and its result is encrypted and posted as the
 * withdraw request. If not, an alert offers the set-password screen. The binding row opens the
 * bind screen with request code 1 and reads the returned account in onActivityResult. smallDialog
 * is shown at the start of each of the three requests and dismissed in both of their callbacks.
 */
package com.nordato.pointslife.t4.android.gift;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.payment.InputPasswordPopupwindow;
import com.nordato.pointslife.android.payment.PaymentSetPasswordActivity;
import com.nordato.pointslife.entity.PaymentEntity;
import com.nordato.pointslife.entity.WithdrawRequestEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.DESUtil;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.NumberCodeView;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现页面
 */
public class ActivityWithdraw extends QuaretoAbscractActivity {

    private ImageButton tv_title_left;
    private TextView tv_my_money;
    private TextView tv_commit;
    private TextView tv_alipay_account;
    private RelativeLayout rl_bind_withdraw;
    /**
     * Last parsed get_payment reply, replaced on every onResume and null until the first reply
     * arrives; both click handlers treat null as no bound account.
     */
    private PaymentEntity paymentEntity;
    private SmallDialog smallDialog;
    /**
     * Created only when isBindPayCode returns status 1, before the popup's onResult can fire.
     */
    private InputPasswordPopupwindow inputPasswordPopupwindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        // initData must run before onResume, because getPayment calls show on smallDialog.
        initData();
        initIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume picks up an account bound on another screen as soon as the
        // user comes back.
        getPayment();
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_alipay_account = (TextView) findViewById(R.id.tv_alipay_account);
        rl_bind_withdraw = (RelativeLayout) findViewById(R.id.rl_bind_withdraw);
    }

    public void initListener() {
        // 关闭页面
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 提交提现信息
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same test as getPayment's display condition: status 1, non-null data and a
                // non-empty account count as bound; anything else, including no reply yet, shows
                // the toast.
                if (paymentEntity != null && paymentEntity.getStatus() == 1 && paymentEntity.getData() != null && StringUtil.isNotEmpty(paymentEntity.getData().getAccount())) {
                    // Forget and close are no-ops here; only onResult goes on to submission.
                    getIsBindPayCode(new NumberCodeView.OnInputNumberCodeCallback() {
                        @Override
                        public void onForget() {
                        }

                        @Override
                        public void onClose() {
                        }

                        @Override
                        public void onResult(String code) {
                            // The popup field was set by getIsBindPayCode before this callback
                            // could fire, so it is dismissed first and then the entered code is
                            // submitted.
                            inputPasswordPopupwindow.dismiss();
                            commitWithdraw(code);
                        }
                    });
                } else {
                    Toast.makeText(ActivityWithdraw.this, "您还未绑定提现账户，暂时无法提现", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // 添加或绑定提现账号
        rl_bind_withdraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityWithdraw.this, ActivityBindingWithdraw.class);
                // When an account is bound, its account and name go to the bind screen as extras;
                // otherwise that screen starts without them.
                if (paymentEntity != null && paymentEntity.getStatus() == 1 && paymentEntity.getData() != null && StringUtil.isNotEmpty(paymentEntity.getData().getAccount())) {
                    intent.putExtra("account", paymentEntity.getData().getAccount());
                    intent.putExtra("name", paymentEntity.getData().getName());
                }
                // Request code 1 is the value onActivityResult matches.
                startActivityForResult(intent, 1);
            }
        });
    }

    public void initData() {
        smallDialog = new SmallDialog(this, "请稍后...");
    }

    public void initIntentData() {
        Intent intent = getIntent();
        // The caller's withdraw_money extra is formatted by StringUtil.getMsyPrice before display.
        tv_my_money.setText(StringUtil.getMsyPrice(intent.getStringExtra("withdraw_money")));
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1 updates the label, using the returned
        // account extra; the next onResume also refetches it from the server.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            tv_alipay_account.setText("支付宝账户：" + data.getStringExtra("account"));
            tv_alipay_account.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取提现信息
     */
    public void getPayment() {
        smallDialog.show();
        // Posts to UserAccountExt/get_payment with no parameters.
        OkHttpHelper.getInstance().postHttps("UserAccountExt", "get_payment", null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("请求网络失败，请检查网络");
                smallDialog.dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    // paymentEntity is overwritten even when the new reply has no account, so the
                    // commit check follows the latest reply, while the label only changes when an
                    // account is present.
                    paymentEntity = gson.fromJson(response, PaymentEntity.class);
                    if (paymentEntity != null && paymentEntity.getStatus() == 1 && paymentEntity.getData() != null && StringUtil.isNotEmpty(paymentEntity.getData().getAccount())) {
                        tv_alipay_account.setText("支付宝账户：" + paymentEntity.getData().getAccount());
                        tv_alipay_account.setVisibility(View.VISIBLE);
                    }
                } else {
                    // An empty body keeps the previous paymentEntity and only shows this toast.
                    ToastUtils.showToast("获取账户信息失败，请重新获取");
                }
            }
        });
    }

    /**
     * 判断是否绑定支付密码
     */
    private void getIsBindPayCode(final NumberCodeView.OnInputNumberCodeCallback codeCallback) {
        smallDialog.show();
        // Status 1 in the reply means a payment password exists; any other status leads to the
        // set-password alert.
        OkHttpHelper.getInstance().postHttps("PayCodeExt", "isBindPayCode", null, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToastBottom(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    try {
                        // A body that is not JSON or lacks status goes to the JSONException
                        // branch; an empty body does nothing beyond dismissing the dialog.
                        int status = new JSONObject(response).getInt("status");
                        if (status == 1) {// 已绑定
                            // The popup gets the caller's codeCallback, whose onResult later
                            // dismisses it and submits the code.
                            inputPasswordPopupwindow = new InputPasswordPopupwindow(ActivityWithdraw.this, 0, codeCallback);
                        } else {// 未设置支付密码

                            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityWithdraw.this);
                            builder.setMessage("您还未设置支付密码，前往设置", 18);
                            builder.setTitle(null, 0);
                            builder.setPositiveButton("设置密码", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(ActivityWithdraw.this, PaymentSetPasswordActivity.class);
                                    intent.putExtra("type", 1);
                                    startActivity(intent);
                                }
                            });
                            builder.create();
                        }
                    } catch (JSONException e) {
                        ToastUtils.showToastBottom("服务器数据异常!");
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 提交提现申请
     */
    public void commitWithdraw(String pay_code) {
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        try {
            // The code is DES-encrypted by DESUtil; if encryption throws, pay_code is left out of
            // params and the request is still sent.
            params.put("pay_code", DESUtil.encrypt(pay_code));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the encrypted code to WithdrawExt/requestWithdraw.
        OkHttpHelper.getInstance().postHttps("WithdrawExt", "requestWithdraw", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    WithdrawRequestEntity withdrawRequestEntity = gson.fromJson(response, WithdrawRequestEntity.class);
                    // Status 1 shows the server message in a toast and closes the screen; any
                    // other status shows it in an alert whose button only closes the alert.
                    if (withdrawRequestEntity.getStatus() == 1) {
                        Toast.makeText(ActivityWithdraw.this, withdrawRequestEntity.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(ActivityWithdraw.this);
                        builder.setMessage(withdrawRequestEntity.getMessage(), 18);
                        builder.setTitle(null, 0);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        builder.create();
                    }
                }
            }
        });
    }
}
