/*
 * Lets the user withdraw balance to a bound Alipay account or bank card. On creation it reads the
 * balance from the intent and starts two requests. The account list result arrives in OnSuccess on
 * this class, which records which account types are bound and fills in their masked numbers. The
 * status result sets the number of withdrawals left today, the largest amount allowed now (the
 * lesser of balance and the day's remaining amount), the fee row and the hints. The user picks an
 * account in the popup, two text watchers keep the amount field well formed and preview the fee,
 * and submit checks the limits before asking for the payment password and sending the withdrawal;
 * returning from the bind screen with result 1 to 4 reloads the list and clears the choice.
 */
package com.nordato.pointslife.android.withdrawal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.payment.InputPasswordPopupwindow;
import com.nordato.pointslife.android.withdrawal.Bean.AccountInfo;
import com.nordato.pointslife.android.withdrawal.Bean.WithdrawStatusBean;
import com.nordato.pointslife.android.withdrawal.Request.BindWithdrawAccountRequest;
import com.nordato.pointslife.android.withdrawal.Request.GetWithdrawAccountListRequest;
import com.nordato.pointslife.android.withdrawal.Request.WithDrawalRequest;
import com.nordato.pointslife.android.withdrawal.Request.WithDrawalStatusRequest;
import com.nordato.pointslife.commonutils.ArithUtil;
import com.nordato.pointslife.commonutils.RegularUtils;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.nordato.pointslife.widget.NumberCodeView;

import java.util.ArrayList;

/**
 * Implements the account list callback, so GetWithdrawAccountListRequest(this) delivers its result
 * to OnSuccess and OnFailure near the end of this class.
 */
public class WithdrawalActivity extends QuaretoAbscractActivity implements GetWithdrawAccountListRequest.withdrawAccountCallBack{
    /**
     * Intent extra key written by callActivity and read by initIntent; the value travels as an
     * int.
     */
    private static String MY_MONEY = "myMoney";
    private ImageView withdrawala_img_back;//返回
    private RelativeLayout withdrawala_rl_alipy;//绑定/修改支付宝
    private RelativeLayout withdrawala_rl_union;//绑定/修改银行卡
    private RelativeLayout withdrawala_rl_change_account;//更换账户
    private TextView withdrawala_tv_alipy_number;//支付宝账号
    private TextView withdrawala_tv_hint;//提现额度提示
    private LinearLayout withdrawala_ll_change_alipy;//绑定支付宝
    private TextView withdrawala_tv_alipy_change;//绑定支付宝（更换/绑定）
    private TextView withdrawala_tv_union_number;//银行卡号
    private TextView withdrawala_tv_bing;//绑定选定
    private LinearLayout withdrawala_ll_change_union;//绑定银行卡
    private TextView withdrawala_tv_union_change;//绑定银行卡（更换/绑定）
    private LinearLayout withdrawala_ll_type;//选择支付宝账号or银行卡
    private ImageView withdrawala_img_pre;//支付宝/银行卡icon
    private TextView withdrawala_tv_pre;//支付宝/银行卡
    private TextView withdrawala_tv_pre_number;//支付宝号/银行卡号
    private ImageView withdrawala_img_type;//更换提现账户
    private EditText withdrawala_edt_money;//提现金额
    private TextView withdrawala_tv_submit;//立即提交
    private TextView withdrawala_edt_shouxu;//额外扣除手续费
    private TextView withdrawala_edt_label;//输入金额当前手续费
    private TextView withdrawala_tv_beizhu;//备注
    private LinearLayout withdrawala_ll;//最外面部局
    private RelativeLayout rl_shouxufei;//手续费布局
    private int surplusCount;//剩余提现次数
    /**
     * Computed in the status callback as the daily maximum minus the amount already withdrawn
     * today.
     */
    private int surplusMoney;//当日剩余可提现金额
    private int myMoney;//我的余额
    /**
     * Lesser of myMoney and surplusMoney; stays 0 until the status arrives or when no withdrawals
     * are left, and submit only proceeds when it is above 0.
     */
    private int showWithdrawMoney;//当前最多提现余额
    private ArrayList<AccountInfo> accountInfoList = new ArrayList<>();//提现账户列表
    private boolean isBindAlipy = false;//是否绑定支付宝
    private boolean isBindUnion = false;//是否绑定银行卡
    private String alipyNumber = "";//支付宝号
    private String bankName = "";//银行卡名称
    private String bankNumber = "";//银行卡号
    private AccountInfo alipyAccountIngo = new AccountInfo();//支付宝AccountInfo
    private AccountInfo unionAccountIngo = new AccountInfo();//银行卡AccountInfo
    /**
     * 0 means no account is chosen and blocks submit; onActivityResult resets it to 0 after a bind
     * or change.
     */
    private int withdrawAccountType = 0;//更换账户（1，支付宝、3，银行卡）
    /**
     * Keeps the last successfully parsed amount; if parsing throws at submit, the earlier value
     * stays.
     */
    private int withDrawMoney = 0;//用户提现金额，以分为单位
    private WithDrawalPopuptWindow popuptWindow;//更换提现账户
    /**
     * Last text accepted by the format watcher, put back when new input fails the pattern; null
     * until the first edit.
     */
    private String edtMoneyString;//用户输入的提现金额
    private WithdrawStatusBean mWithdrawStatusBean;//提现信息
    InputPasswordPopupwindow inputPasswordPopupwindow;//支付密码
    private String accountID;//提现账户ID

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_withdrawala;
    }

    /**
     * myMoney must be a plain integer string: Integer.parseInt throws NumberFormatException for
     * text such as "12.50" or for null. The int is later compared directly with the amount in
     * cents.
     */
    public static void callActivity(Context mContext,String myMoney){
        Intent intent = new Intent(mContext, WithdrawalActivity.class);
        intent.putExtra(MY_MONEY,Integer.parseInt(myMoney));
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before listeners are attached, and the balance is read before initData,
        // whose status callback compares against it.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initIntent();
        initData();
    }

    private void initIntent() {
        // Defaults to 0 when the extra is missing, so any positive amount then fails the balance
        // check.
        myMoney = getIntent().getIntExtra(MY_MONEY, 0);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    //初始化控件
    private void initView() {
        withdrawala_ll = (LinearLayout) findViewById(R.id.withdrawala_ll);
        withdrawala_img_back = (ImageView) findViewById(R.id.withdrawala_img_back);
        withdrawala_rl_alipy = (RelativeLayout) findViewById(R.id.withdrawala_rl_alipy);
        withdrawala_rl_union = (RelativeLayout) findViewById(R.id.withdrawala_rl_union);
        withdrawala_rl_change_account = (RelativeLayout) findViewById(R.id.withdrawala_rl_change_account);
        withdrawala_tv_alipy_number = (TextView) findViewById(R.id.withdrawala_tv_alipy_number);
        withdrawala_tv_hint = (TextView) findViewById(R.id.withdrawala_tv_hint);
        withdrawala_ll_change_alipy = (LinearLayout) findViewById(R.id.withdrawala_ll_change_alipy);
        withdrawala_tv_alipy_change = (TextView) findViewById(R.id.withdrawala_tv_alipy_change);
        withdrawala_tv_union_number = (TextView) findViewById(R.id.withdrawala_tv_union_number);
        withdrawala_tv_bing = (TextView) findViewById(R.id.withdrawala_tv_bing);
        withdrawala_ll_change_union = (LinearLayout) findViewById(R.id.withdrawala_ll_change_union);
        withdrawala_tv_union_change = (TextView) findViewById(R.id.withdrawala_tv_union_change);
        withdrawala_ll_type = (LinearLayout) findViewById(R.id.withdrawala_ll_type);
        withdrawala_img_pre = (ImageView) findViewById(R.id.withdrawala_img_pre);
        withdrawala_tv_pre = (TextView) findViewById(R.id.withdrawala_tv_pre);
        withdrawala_tv_pre_number = (TextView) findViewById(R.id.withdrawala_tv_pre_number);
        withdrawala_img_type = (ImageView) findViewById(R.id.withdrawala_img_type);
        withdrawala_edt_money = (EditText) findViewById(R.id.withdrawala_edt_money);
        withdrawala_tv_submit = (TextView) findViewById(R.id.withdrawala_tv_submit);
        withdrawala_edt_shouxu = (TextView) findViewById(R.id.withdrawala_edt_shouxu);
        withdrawala_edt_label = (TextView) findViewById(R.id.withdrawala_edt_label);
        withdrawala_tv_beizhu = (TextView) findViewById(R.id.withdrawala_tv_beizhu);
        rl_shouxufei = (RelativeLayout) findViewById(R.id.rl_shouxufei);
        // Popup selection callback: type 1 shows the Alipay row and 3 the bank card row, using the
        // masked numbers prepared in OnSuccess. Any other type is stored in withdrawAccountType
        // without changing the views.
        popuptWindow = new WithDrawalPopuptWindow(this, new WithDrawalPopuptWindow.ISelectWithDrawalAccount() {
            @Override
            public void confirm(int type) {
                withdrawAccountType = type;
                if (type == 1) {
                    withdrawala_tv_bing.setVisibility(View.GONE);
                    withdrawala_ll_type.setVisibility(View.VISIBLE);
                    withdrawala_img_pre.setBackgroundResource(R.mipmap.icon_alipay);
                    withdrawala_tv_pre.setText("支付宝");
                    withdrawala_tv_pre_number.setText(alipyNumber);
                } else if (type == 3) {
                    withdrawala_tv_bing.setVisibility(View.GONE);
                    withdrawala_ll_type.setVisibility(View.VISIBLE);
                    withdrawala_img_pre.setBackgroundResource(R.mipmap.icon_union);
                    withdrawala_tv_pre.setText("银行卡");
                    withdrawala_tv_pre_number.setText(bankNumber);
                }
            }

            @Override
            public void cancle() {

            }
        });
    }

    //初始化监听
    private void initListener() {
        withdrawala_img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        withdrawala_rl_alipy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens binding of a new Alipay account and 3 changes a bound one; the bank
                // card row below uses 2 and 4. onActivityResult reloads the list for result codes
                // 1 to 4.
                int intentType;
                if (isBindAlipy) {
                    intentType = 3;
                } else {
                    intentType = 1;
                }
                // Passes the current Alipay AccountInfo, which is a fresh empty AccountInfo until
                // OnSuccess finds a type 1 account.
                BindWithdrawalAccountActivity.callActivity(WithdrawalActivity.this, intentType, alipyAccountIngo);
            }
        });

        withdrawala_rl_union.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int intentType;
                if (isBindUnion) {
                    intentType = 4;
                } else {
                    intentType = 2;
                }
                BindWithdrawalAccountActivity.callActivity(WithdrawalActivity.this, intentType, unionAccountIngo);
            }
        });

        withdrawala_rl_change_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only when at least one account type is bound, and receives the
                // current selection.
                if (isBindAlipy || isBindUnion) {
                    popuptWindow.showBottom(withdrawala_ll, withdrawAccountType);
                } else {
                    ToastUtils.showToast("请绑定提现帐号");
                }
            }
        });

        withdrawala_edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each edit, used as the value to restore in
                // afterTextChanged.
                edtMoneyString = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pattern accepts amounts with at most two decimals and no leading zeros, and
                // rejects a complete zero amount "0.00". A bare "0", "0.", "0.0" or "1." is accepted
                // so the user can go on typing decimals. Empty text is skipped, so the field can be cleared.
                String regex = "^(?!0\\.00$)(?:[1-9]\\d*|0)(?:\\.\\d{0,2})?$";//不能输入0，必须大于0，最多可输入两位小数
                try {
                    String result = s.toString();
                    if (!result.equals("")) {
                        boolean isLegal = result.matches(regex);
                        if (!isLegal) {
                            // Restoring calls setText, which runs this watcher again; the restored
                            // text passed the pattern before, so the second pass accepts it.
                            // Example: typing a third decimal into "12.34" gives "12.345", which
                            // fails and is put back as "12.34" with the cursor at the end.
                            withdrawala_edt_money.setText(edtMoneyString);
                            withdrawala_edt_money.setSelection(edtMoneyString.length());
                        } else {
                            edtMoneyString = result;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        withdrawala_tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the status request succeeds the click does nothing, since every limit
                // below comes from that bean.
                if (mWithdrawStatusBean == null) {
                    return;
                }
                // Checks run in a fixed order: withdrawals left, chosen account, empty amount,
                // minimum, balance, then the current maximum; the first that fails shows its toast
                // and stops.
                if (surplusCount < 1) {
                    ToastUtils.showToast("每日只能提现" + mWithdrawStatusBean.getWithdraw_max_count() +
                            "次");
                } else {
                    if (withdrawAccountType == 0) {
                        ToastUtils.showToast("请选择提现帐号");
                    } else {
                        String strMoney = withdrawala_edt_money.getText().toString();
                        if (strMoney.equals("")) {
                            ToastUtils.showToast("请填写提现金额");
                        } else {
                            try {
                                // Multiplies the typed amount by 100 through ArithUtil.mul to get
                                // cents, so "12.5" becomes 1250. A parse failure is only printed
                                // and leaves withDrawMoney at its earlier value.
                                withDrawMoney = ArithUtil.mul(Double.parseDouble(strMoney), Double.parseDouble("100"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (withDrawMoney < mWithdrawStatusBean.getWithdraw_amount_limit()) {
                                // The minimum is kept in cents and divided by 100 for the message.
                                ToastUtils.showToast("单次提现金额不能小于" + mWithdrawStatusBean.getWithdraw_amount_limit() / 100 + "元");
                            } else if (withDrawMoney > myMoney) {
                                ToastUtils.showToast("输入金额超过账户余额");
                            } else if (showWithdrawMoney > 0 && withDrawMoney <= showWithdrawMoney) {
                                if (withdrawAccountType == 1) {
                                    // The id comes from the account matching the selected type and
                                    // is sent as a string.
                                    accountID = alipyAccountIngo.getAccount_id() + "";
                                } else if (withdrawAccountType == 3) {
                                    accountID = unionAccountIngo.getAccount_id() + "";
                                }
                                // The password popup collects the payment code; onResult sends
                                // that code, the account id and the amount in cents together.
                                inputPasswordPopupwindow = new InputPasswordPopupwindow(WithdrawalActivity.this, 0, new NumberCodeView.OnInputNumberCodeCallback() {
                                    @Override
                                    public void onForget() {

                                    }

                                    @Override
                                    public void onResult(final String code) {
                                        // The request is only constructed, never stored; its
                                        // outcome comes back through the callback below.
                                        new WithDrawalRequest(code,accountID, withDrawMoney + "", new BindWithdrawAccountRequest.IWithdrawAccountCallBack() {
                                            @Override
                                            public void OnSuccess() {
                                                inputPasswordPopupwindow.dismiss();
                                                // On success the popup is dismissed and the screen
                                                // closes; on failure only the popup closes, so the
                                                // user stays here and can try again.
                                                finish();
                                            }

                                            @Override
                                            public void OnFailure() {
                                                inputPasswordPopupwindow.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onClose() {

                                    }
                                });

                            } else {
                                ToastUtils.showToast("提现金额已超每日限额");
                            }
                        }
                    }
                }
            }
        });

        withdrawala_edt_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This second watcher runs alongside the format watcher and only previews the
                // limit and fee. Only whole numbers reach the checks below; anything else,
                // including a value with a decimal point, shows the digits toast.
                if (!StringUtil.isEmpty(s.toString())) {
                    boolean result = s.toString().matches("[0-9]+");
                    if (result) {
                        // The maximum is turned into display text with StringUtil.getMsyPrice, the
                        // same text shown in the hint, then parsed back to a double for
                        // comparison.
                        String max = StringUtil.getMsyPrice(showWithdrawMoney + "");
                        double maney = Double.valueOf(s.toString());
                        if (Double.valueOf(max) < maney) {
                            // Going over the maximum only shows a toast; the text stays in the
                            // field and submit checks it again.
                            ToastUtils.showToast("最多提现" + max + "元");
                        } else if (mWithdrawStatusBean != null) {
                            // The fee is the rate taken as a percent of the amount: rate 1 with
                            // input 200 shows 2.0.
                            withdrawala_edt_label.setText((mWithdrawStatusBean.getWithdraw_user_rate() * maney) / 100 + "");
                        }
                    } else {
                        ToastUtils.showToast("请输入数字");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    //初始化数据
    private void initData() {
        // The account list result is delivered to this activity's OnSuccess or OnFailure.
        new GetWithdrawAccountListRequest(this);//获取提现账户列表
        new WithDrawalStatusRequest(new WithDrawalStatusRequest.IWithdrawStatusCallBack() {
            @Override
            public void OnSuccess(WithdrawStatusBean withdrawStatusBean) {
                try {
                    mWithdrawStatusBean = withdrawStatusBean;
                    // Example: a daily maximum of 3 with 1 already used leaves 2.
                    surplusCount = withdrawStatusBean.getWithdraw_max_count() - withdrawStatusBean.getWithdraw_count();//剩余提现次数
                    if (surplusCount < 1) {
                        withdrawala_edt_money.setHint("当日已提现" + withdrawStatusBean.getWithdraw_max_count() + "次");
                    } else {
                        // Computed only when withdrawals remain; otherwise showWithdrawMoney keeps
                        // its 0.
                        surplusMoney = withdrawStatusBean.getWithdraw_max_money() - withdrawStatusBean.getWithdraw_money();//当日剩余可提现金额
                        // Example: balance 5000 and a daily maximum of 20000 with 18000 used leave
                        // 2000, so at most 2000 may be withdrawn now.
                        if (myMoney < surplusMoney) {
                            showWithdrawMoney = myMoney;
                        } else {
                            showWithdrawMoney = surplusMoney;
                        }
                        withdrawala_edt_money.setHint("本次最多提现" + StringUtil.getMsyPrice(showWithdrawMoney+"") + "元");
                    }
                    // The fee row appears only for a positive rate, and the rate is shown as a
                    // percentage.
                    if (withdrawStatusBean.getWithdraw_user_rate() > 0) {
                        rl_shouxufei.setVisibility(View.VISIBLE);
                        withdrawala_edt_shouxu.setText("额外扣除" + withdrawStatusBean.getWithdraw_user_rate() + "%手续费");
                    } else {
                        rl_shouxufei.setVisibility(View.GONE);
                    }

                    withdrawala_tv_hint.setText("每日可提现次数：" + withdrawStatusBean.getWithdraw_max_count() + "，每日限额：" + StringUtil.getMsyPrice(withdrawStatusBean.getWithdraw_max_money()+"") + "元");
                    withdrawala_tv_beizhu.setText(withdrawStatusBean.getWithdraw_remark());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void OnFailure() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result codes 1 to 4 reload the account list and clear the selection, so the user must
        // choose an account again against the refreshed data.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 4) {
            new GetWithdrawAccountListRequest(this);
            withdrawala_tv_bing.setVisibility(View.VISIBLE);
            withdrawala_ll_type.setVisibility(View.GONE);
            withdrawala_tv_bing.setText("请选择提现帐号");
            withdrawAccountType = 0;
        }
    }

    @Override
    public void OnSuccess(ArrayList<AccountInfo> accountInfoList) {
        // A non-empty list enables submit and the account type icon; an empty or null list
        // disables both and greys submit.
        if (accountInfoList != null && accountInfoList.size() != 0) {
            withdrawala_img_type.setEnabled(true);
            withdrawala_tv_submit.setEnabled(true);
            withdrawala_tv_submit.setBackgroundResource(R.drawable.item_smallraduis_themecolor);
            withdrawala_tv_bing.setText("请选择提现帐号");
            this.accountInfoList = accountInfoList;
            int accountSize = accountInfoList.size();
            AccountInfo accountInfo;
            // Type 1 fills the Alipay slot and 3 the bank card slot, other types are ignored, and
            // if several accounts share a type the last one in the list wins.
            for (int i = 0; i < accountSize; i++) {
                accountInfo = accountInfoList.get(i);
                if (accountInfo.getAccount_type() == 1) {
                    isBindAlipy = true;
                    alipyAccountIngo = accountInfo;
                } else if (accountInfo.getAccount_type() == 3) {
                    isBindUnion = true;
                    unionAccountIngo = accountInfo;
                }
            }

            if (isBindAlipy) {
                alipyNumber = alipyAccountIngo.getAccount_number();
                // Numbers containing "@" are masked as email addresses, all others as phone
                // numbers; the masked text is what the row and the popup show.
                if (alipyNumber.indexOf("@") != -1) {
                    alipyNumber = RegularUtils.changeEmailNum(alipyNumber);
                } else {
                    alipyNumber = RegularUtils.changePhoneNum(alipyAccountIngo.getAccount_number());
                }
                withdrawala_tv_alipy_number.setVisibility(View.VISIBLE);
                withdrawala_tv_alipy_number.setText(alipyNumber);
                withdrawala_tv_alipy_change.setText("更换");
                popuptWindow.setAlipyData(alipyNumber);
            } else {
                withdrawala_tv_alipy_number.setVisibility(View.GONE);
                withdrawala_tv_alipy_change.setText("未绑定");
            }

            if (isBindUnion) {
                bankName = unionAccountIngo.getBank();
                // The card number is masked before it is displayed and before it is handed to the
                // popup.
                bankNumber = RegularUtils.bankCardReplaceWithStar(unionAccountIngo.getAccount_number());
                withdrawala_tv_union_number.setVisibility(View.VISIBLE);
                withdrawala_tv_union_number.setText(bankNumber);
                withdrawala_tv_union_change.setText("更换");
                popuptWindow.setUnionData(bankName, bankNumber);
            } else {
                withdrawala_tv_union_number.setVisibility(View.GONE);
                withdrawala_tv_union_change.setText("未绑定");
            }
        } else {
            // Both binding flags are cleared, so the change account row shows the binding toast
            // instead of the popup.
            isBindAlipy = false;
            isBindUnion = false;
            withdrawala_tv_alipy_number.setVisibility(View.GONE);
            withdrawala_tv_alipy_change.setText("未绑定");
            withdrawala_tv_union_number.setVisibility(View.GONE);
            withdrawala_tv_union_change.setText("未绑定");
            withdrawala_tv_bing.setText("请绑定提现帐号");
            withdrawala_tv_submit.setEnabled(false);
            // Submit is disabled and greyed here and is enabled again only when a later list is
            // non-empty.
            withdrawala_tv_submit.setBackgroundColor(getResources().getColor(R.color.gray));
            withdrawala_img_type.setEnabled(false);
        }
    }

    @Override
    public void OnFailure() {

    }
}
