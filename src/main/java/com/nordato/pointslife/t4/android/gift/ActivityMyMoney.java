/*
 * Shows the user's balance and earning totals and routes to detail, withdrawal-list, recharge and
 * withdrawal screens. The balance is fetched in onResume, so it refreshes every time the screen
 * comes back, including after returning from recharge; onCreate runs first and creates the loading
 * dialog getMoney shows. A second request, made in initData and repeated after the set-password
 * screen returns RESULT_OK, records in isBingPagCode whether a payment password exists. The
 * withdrawal button combines both: it acts only after a successful balance fetch, then goes to
 * withdrawal with the balance or to password setup first.
 */
package com.nordato.pointslife.t4.android.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.home.ActivityMoneyDetail;
import com.nordato.pointslife.android.payment.PaymentSetPasswordActivity;
import com.nordato.pointslife.android.withdrawal.WithdrawalActivity;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.MyMoneyEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityMyMoney extends QuaretoAbscractActivity {
    private ImageButton tv_title_left;
    private RelativeLayout rl_money_detail, rl_withdraw;
    private TextView tv_my_money, tv_my_earn, tv_unconfirm, tv_withdrawing, tv_withdrawed, tv_withdrawals;
    private Button btn_recharge;
    private SmallDialog smallDialog;
    /**
     * Last balance reply; null or a non-1 status makes the withdrawal button do nothing.
     */
    private MyMoneyEntity moneyEntity;
    /**
     * Stays false until the server reports status 1, so a tap before the check returns is sent to
     * password setup.
     */
    private boolean isBingPagCode = false;//是否已设置支付密码


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMoney();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        rl_money_detail = (RelativeLayout) findViewById(R.id.rl_money_detail);
        rl_withdraw = (RelativeLayout) findViewById(R.id.rl_withdraw);
        tv_my_money = (TextView) findViewById(R.id.tv_my_money);
        tv_my_earn = (TextView) findViewById(R.id.tv_my_earn);
        tv_unconfirm = (TextView) findViewById(R.id.tv_unconfirm);
        tv_withdrawing = (TextView) findViewById(R.id.tv_withdrawing);
        tv_withdrawed = (TextView) findViewById(R.id.tv_withdrawed);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        tv_withdrawals = (TextView) findViewById(R.id.tv_withdrawals);
    }

    public void initData() {
        smallDialog = new SmallDialog(this, "请稍后...");
        getIsBindPayCode();
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_money_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(ActivityMyMoney.this, ActivityMoneyDetail.class);
                intent.putExtra("flag", 1);
                startActivity(intent);
            }
        });

        rl_withdraw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the server-relative withdrawal-list page inside BrowerActivity, passing
                // the path through a serialized BrowerEntity under the "data" key.
                Intent intent = new Intent(ActivityMyMoney.this, BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity entity = new BrowerEntity();
                entity.setUrl("/index.php?app=mobile&mod=Money&act=withdrawList");
                bundle.putSerializable("data", entity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        btn_recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivityMyMoney.this, AccountRechargeActivity.class);
                startActivity(intent);
            }
        });

        tv_withdrawals.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a successful balance reply the tap is silently ignored, with no toast.
                if (moneyEntity != null && moneyEntity.getStatus() == 1) {
                    if (isBingPagCode) {
                        // The balance from the last fetch is handed over, so the withdrawal screen
                        // starts from the figure shown here.
                        WithdrawalActivity.callActivity(ActivityMyMoney.this, moneyEntity.getMoney());
                    } else {
                        Intent intent = new Intent(ActivityMyMoney.this, PaymentSetPasswordActivity.class);
                        intent.putExtra("type", 1);
                        // Request code 1 is the only one this screen starts for a result; the
                        // answer comes back to onActivityResult.
                        startActivityForResult(intent, 1);
                    }
                }
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_my_money;
    }

    // 重写结果方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK reply, whatever the request code, triggers a fresh password check rather
        // than setting the flag directly, so the value always comes from the server.
        if (resultCode == RESULT_OK) {
            getIsBindPayCode();
        }
    }

    public void getMoney() {
        smallDialog.show();
        Quareto app = (Quareto) getApplication();
        app.getMyMoney().getMoney(new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String json) {
                smallDialog.dismiss();
                Gson gson = new Gson();
                try {
                    // A malformed reply is turned into null, which clears the previous good result
                    // and so also disables the withdrawal button until the next successful fetch.
                    moneyEntity = gson.fromJson(json, MyMoneyEntity.class);
                } catch (JsonParseException e) {
                    moneyEntity = null;
                }
                // The five totals are only written on success; on failure the views keep whatever
                // they showed before.
                if (moneyEntity != null && moneyEntity.getStatus() == 1) {
                    tv_my_money.setText(StringUtil.getMsyPrice(moneyEntity.getMoney()));
                    tv_my_earn.setText(StringUtil.getMsyPrice(moneyEntity.getTotal_money()));
                    tv_unconfirm.setText(StringUtil.getMsyPrice(moneyEntity.getOrder_ing_money()));
                    tv_withdrawing.setText(StringUtil.getMsyPrice(moneyEntity.getWithdraw_ing_money()));
                    tv_withdrawed.setText(StringUtil.getMsyPrice(moneyEntity.getWithdraw_money()));
                } else {
                    ToastUtils.showToast("获取金额信息失败，请重新获取");
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_work_error);
            }
        });
    }

    /**
     * 判断是否已设置支付密码
     * status = 1 为已设置
     */
    private void getIsBindPayCode() {
        OkHttpHelper.getInstance().get("PayCodeExt", "isBindPayCode", null, null,
                new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read once here and reduced to its "status" integer, which
                        // onResponse receives as an Object and unboxes.
                        String result = response.body().string();
                        JSONObject object = new JSONObject(result);
                        return object.getInt("status");
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed check the flag is reset to false, so withdrawal taps go to
                        // password setup until a later check succeeds.
                        e.printStackTrace();
                        isBingPagCode = false;
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        int status = (int) response;
                        // Only status 1 counts as having a password; any other value, including 0,
                        // leaves withdrawal routed to setup.
                        if (status == 1) {
                            isBingPagCode = true;
                        } else {
                            isBingPagCode = false;
                        }
                    }
                });
    }
}
