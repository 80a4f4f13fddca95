/*
 * Lets the user enter a recharge amount, checks it, and passes it to MsyPay together with the
 * current user's uid, closing the screen when the payment callback reports success. onCreate binds
 * the views before attaching listeners because each listener reads the view fields. All checking
 * happens in the confirm click, so an empty, unparsable or too small amount is stopped with a
 * toast before any payment object is created.
 */
package com.nordato.pointslife.t4.android.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.pay.MsyPay;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.StringUtil;

public class AccountRechargeActivity extends QuaretoAbscractActivity {
    private ImageButton tv_title_left;
    private EditText et_recharge_money;
    private TextView tv_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        et_recharge_money = (EditText) findViewById(R.id.et_recharge_money);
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
            public void onClick(View v) {
                // An empty field and text that fails to parse both end in the same prompt toast,
                // so the user sees no difference between the two cases.
                String rechargeMoney = et_recharge_money.getText().toString();
                if (StringUtil.isNotEmpty(rechargeMoney)) {
                    Double money;
                    try {
                        // The typed value is scaled to hundredths before the range check, e.g.
                        // "0.01" becomes 1.0 and passes, while "0.009" becomes 0.9 and is rejected
                        // below.
                        money = Double.parseDouble(rechargeMoney) * 100;
                    } catch (NumberFormatException e) {
                        Toast.makeText(AccountRechargeActivity.this, "请填写充值金额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Zero and negative amounts also fall below 1 and take the minimum-amount
                    // branch.
                    if (money >= 1) {
                        MsyPay msyPay = new MsyPay(AccountRechargeActivity.this);

                        // The amount is passed as a whole number of hundredths, rounded, e.g.
                        // "12.5" is sent as 1250 and "0.29" as 29.
                        msyPay.payMsy((int) Math.round(money), Quareto.getMy().getUid(), 1, 0, 0, new MsyPay.MsyPayCallBack() {
                            @Override
                            public void callback(int status, Object object) {
                                // Only status 1 counts as success; any other status keeps the
                                // screen open with a failure toast so the user can retry.
                                if (1 == status) {
                                    Toast.makeText(AccountRechargeActivity.this, "充值成功", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    Toast.makeText(AccountRechargeActivity.this, "充值失败", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    } else {
                        Toast.makeText(AccountRechargeActivity.this, "充值金额不能小于0.01", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AccountRechargeActivity.this, "请填写充值金额", Toast.LENGTH_SHORT).show();

                }

            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_account_recharge;
    }
}
