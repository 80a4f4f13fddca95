/*
 * Collects a payment account and its holder name, optionally prefilled from the "account" and
 * "name" intent extras, and posts them to the UserAccountExt save_payment endpoint. On a reply
 * with status 1 it returns the account to the caller as RESULT_OK and closes. The account and name
 * fields are shared between the prefill, the confirm click and the response handler, so whatever
 * the click last read is what gets sent and returned. onCreate must bind views before the listener
 * and prefill steps use them, and initData creates the loading dialog that savePayment shows.
 */
package com.nordato.pointslife.t4.android.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.PaymentEntity;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @description 绑定支付宝
 **/
public class ActivityBindingWithdraw extends QuaretoAbscractActivity {
    /**
     * Loading dialog shown while save_payment is in flight; both the error and the response
     * callback dismiss it.
     */
    private SmallDialog smallDialog;
    private ImageButton tv_title_left;
    private EditText et_withdraw_name;
    private EditText et_withdraw_account;
    private String account;
    private String name;
    private TextView tv_confirm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
        initIntentData();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        et_withdraw_name = (EditText) findViewById(R.id.et_withdraw_name);
        et_withdraw_account = (EditText) findViewById(R.id.et_withdraw_account);
        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The fields are overwritten from the inputs on every click, replacing any
                // prefilled extras; the account is checked first, so with both inputs empty the
                // user is asked for the account.
                account = et_withdraw_account.getText().toString();
                name = et_withdraw_name.getText().toString();
                if (StringUtil.isNotEmpty(account)) {
                    if (StringUtil.isNotEmpty(name)) {
                        savePayment();
                    } else {
                        Toast.makeText(ActivityBindingWithdraw.this, "请填写账号名称", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ActivityBindingWithdraw.this, "请填写支付账号", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void initData() {
        smallDialog = new SmallDialog(this, "请稍后...");

    }

    public void initIntentData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("account");
        name = intent.getStringExtra("name");

        // Prefill happens only when both extras are non-empty; with one missing, both inputs stay
        // blank.
        if (StringUtil.isNotEmpty(account) && StringUtil.isNotEmpty(name)) {
            et_withdraw_account.setText(account);
            et_withdraw_name.setText(name);
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_binding_withdraw;
    }

    /**
     * 保存支付账号
     */
    public void savePayment() {
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("name", name);
        smallDialog.show();
        OkHttpHelper.getInstance().postHttps("UserAccountExt", "save_payment", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast("请求网络失败，请检查网络");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // An empty response body only dismisses the dialog and shows nothing.
                if (StringUtil.isNotEmpty(response)) {
                    Gson gson = new Gson();
                    PaymentEntity paymentEntity = gson.fromJson(response, PaymentEntity.class);
                    // Status 1 returns the account; a parsed reply with another status shows the
                    // server's own message; the generic binding-failed toast is used only when
                    // parsing yields null.
                    if (paymentEntity != null && paymentEntity.getStatus() == 1) {
                        Intent intent = new Intent();
                        intent.putExtra("account", account);
                        // The caller receives only the account extra, not the name.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (paymentEntity != null) {
                        Toast.makeText(ActivityBindingWithdraw.this, paymentEntity.getMesage(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivityBindingWithdraw.this, "支付宝绑定失败，请重新绑定", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }
}
