/*
 * Presents a payment-method chooser for a given amount and reports the choice as an integer code
 * through SelectedPaymentCallback. The constructor builds a wait dialog and the main Dialog,
 * inflates and wires the layout, then immediately requests the account balance. The main dialog is
 * shown only when that request succeeds with status 1, so a failed or unparsable response leaves
 * only a toast. The balance row is enabled only when the balance covers the total. The close icon,
 * back key and each payment row report a code: 1, 2, 3, or -1 for cancel.
 */
package com.nordato.pointslife.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.MyMoneyEntity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class SelectedPaymentDialog {
    /**
     * Public so callers can reach the underlying Dialog; show() and dismiss() below only delegate
     * to it.
     */
    public Dialog dialog;
    private Context mContext;
    private ImageView iv_close;
    private SmallDialog smallDialog;
    private RelativeLayout rl_pay_balance;
    private RelativeLayout rl_pay_alipay;
    private RelativeLayout rl_pay_wechat;

    private TextView tv_total_money;
    private TextView tv_balance;
    private TextView tv_bottom_hint;

    private MyMoneyEntity moneyEntity;
    /**
     * Raw amount string; it is passed through StringUtil.getMsyPrice both for display and for the
     * balance comparison.
     */
    private String total_money;
    private SelectedPaymentCallback callback;

    /**
     * The init order matters: initView needs the Dialog from initDialog, initListener needs the
     * views from initView, and initData starts the balance request. The chooser therefore appears
     * asynchronously, not when the constructor returns.
     */
    public SelectedPaymentDialog(Context context, String money, SelectedPaymentCallback callback) {
        mContext = context;
        total_money = money;
        this.callback = callback;
        initDialog();
        initView();
        initListener();
        initData();
    }

    public void initDialog() {
        // Wait indicator shown while the balance request runs; touching outside it does not close
        // it.
        smallDialog = new SmallDialog(mContext, mContext.getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);

        dialog = new Dialog(mContext, R.style.my_dialog);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.all_payment_dialog, null);

        tv_total_money = (TextView) layout.findViewById(R.id.tv_total_money);
        iv_close = (ImageView) layout.findViewById(R.id.iv_close);

        tv_balance = (TextView) layout.findViewById(R.id.tv_balance);
        rl_pay_balance = (RelativeLayout) layout.findViewById(R.id.rl_pay_balance);
        rl_pay_alipay = (RelativeLayout) layout.findViewById(R.id.rl_pay_alipay);
        rl_pay_wechat = (RelativeLayout) layout.findViewById(R.id.rl_pay_wechat);

        tv_bottom_hint = (TextView) layout.findViewById(R.id.tv_bottom_hint);

        // The layout fills the dialog's width and wraps its height.
        dialog.addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses and reports -1. Returning false lets the key event continue to
                // the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    SelectedPaymentDialog.this.dialog.dismiss();
                    callback.selectedPaymentListener(-1);
                }
                return false;
            }
        });
    }

    public void initListener() {
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported before the dialog is dismissed, unlike the payment rows
                // below, which report first and then call dismiss().
                callback.selectedPaymentListener(-1);
                dialog.dismiss();
            }
        });

        rl_pay_balance.setOnClickListener(new View.OnClickListener() { // 余额
            @Override
            public void onClick(View view) {
                // Code 3 means balance. The row is reachable only when getMoney left it enabled.
                callback.selectedPaymentListener(3);
                dismiss();
            }
        });

        rl_pay_alipay.setOnClickListener(new View.OnClickListener() { // 支付宝
            @Override
            public void onClick(View view) {
                callback.selectedPaymentListener(1);
                dismiss();
            }
        });

        rl_pay_wechat.setOnClickListener(new View.OnClickListener() { // 微信
            @Override
            public void onClick(View view) {
                callback.selectedPaymentListener(2);
                dismiss();
            }
        });
    }

    public void initData() {
        // The initial label shows the formatted total after the 合计 prefix; setRechargeView
        // replaces this text.
        tv_total_money.setText("合计：￥" + StringUtil.getMsyPrice(total_money));
        getMoney();
    }

    /**
     * 获取剩余余额
     */
    public void getMoney() {
        // The wait indicator is dismissed in onSuccess and onFailure, and again in onFinish, so it
        // closes whatever the outcome.
        smallDialog.show();
        Quareto app = Quareto.getApplication();
        app.getMyMoney().getMoney(new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, String arg2) {
                smallDialog.dismiss();
                Gson gson = new Gson();
                // Malformed JSON is caught and treated like a failed response, so both cases end
                // in the toast branch.
                try {
                    moneyEntity = gson.fromJson(arg2, MyMoneyEntity.class);
                } catch (JsonParseException e) {
                    moneyEntity = null;
                }
                if (moneyEntity != null && moneyEntity.getStatus() == 1) {
                    // Both amounts are parsed as doubles after formatting. For example, a balance
                    // of 50.00 against a total of 80.00 gives 50.0 < 80.0: the row is disabled and
                    // the text turns grey. A balance of 100 enables it. The label shows the
                    // Double's text form, such as 50.0.
                    Double balanceMoney = Double.parseDouble(StringUtil.getMsyPrice(moneyEntity.getMoney()));
                    Double totalMoney = Double.parseDouble(StringUtil.getMsyPrice(total_money));
                    tv_balance.setText("余额支付（剩余￥" + balanceMoney + "）");
                    if (balanceMoney < totalMoney) {
                        rl_pay_balance.setEnabled(false);
                        tv_balance.setTextColor(mContext.getResources().getColor(R.color.msy_text_color));
                    } else {
                        rl_pay_balance.setEnabled(true);
                        tv_balance.setTextColor(mContext.getResources().getColor(android.R.color.black)); // 这里要还原黑色
                    }
                    // This is the only place the chooser is shown automatically.
                    dialog.show();
                } else {
                    ToastUtils.showToast("获取账户余额失败，请重新获取");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
                smallDialog.dismiss();
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onFinish() {
                super.onFinish();
                smallDialog.dismiss();
            }
        });
    }

    /**
     * 设置充值布局
     */
    public void setRechargeView() {
        // Turns the chooser into a recharge prompt. It hides the balance row and relabels the
        // total; the hidden row stays GONE even if getMoney later changes its enabled state.
        rl_pay_balance.setVisibility(View.GONE);
        tv_total_money.setText("充值：￥" + StringUtil.getMsyPrice(total_money));
        tv_bottom_hint.setText("充值的金额可在我的钱包中查看到");
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public interface SelectedPaymentCallback {
        /**
         * 选择完支付方式之后的回调函数
         *
         * @param paymentType 支付类型（微信 -> 2,支付宝 -> 1,余额 -> 3,) 取消-1
         */
        void selectedPaymentListener(int paymentType);
    }

}
