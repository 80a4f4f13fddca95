/*
 * Sends a quote, a price and details, for the demand whose id arrives as the "demand_id" intent
 * extra. Either confirm button runs checkContent, which reads both fields and, when both are
 * filled, calls takeOrder. takeOrder parses the price and posts the quote. On status 1 it opens
 * DemandOrderTakerDetailActivity with the returned receiving id and closes this screen. onCreate
 * reads the extra and builds the dialog before the listeners exist, because takeOrder uses both.
 */
package com.nordato.pointslife.android.demand.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityTakeOrder extends QuaretoAbscractActivity {

    private ImageButton tv_title_left;
    private SmallDialog smallDialog;

    private EditText et_business_price;
    private EditText et_business_detail;
    private Button btn_business_confirm;

    private String demand_id;
    private String money;
    private String detail;
    TextView btn_business_confirm_right;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initIntentData();
        initData();
        initView();
        initListener();
    }

    public void initData() {
        smallDialog = new SmallDialog(this, getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
    }

    public void initIntentData() {
        demand_id = getIntent().getStringExtra("demand_id");
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        et_business_price = (EditText) findViewById(R.id.et_business_price);
        et_business_detail = (EditText) findViewById(R.id.et_business_detail);
        btn_business_confirm = (Button) findViewById(R.id.btn_business_confirm);
        btn_business_confirm_right=(TextView)findViewById(R.id.btn_business_confirm_right);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_business_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkContent();
            }
        });
        // The top-right text button does the same as the bottom confirm button.
        btn_business_confirm_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkContent();

            }
        });
    }

    /**
     * Reads both fields again on every click, so the latest edits are always sent.
     */
    public void checkContent() {
        money = et_business_price.getText().toString();
        detail = et_business_detail.getText().toString();
        if (StringUtil.isNotEmpty(money) && StringUtil.isNotEmpty(detail)) {
            takeOrder();
        } else {
            ToastUtils.showToast(R.string.complete_info);
        }
    }

    public void takeOrder() {
        double offer;
        try {
            offer = Double.parseDouble(money);
        } catch (NumberFormatException e) {
            ToastUtils.showToast(R.string.complete_info);
            return;
        }
        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("demand_id", demand_id);
        // The offer is scaled by 100, rounded to whole cents and sent as a double string, e.g. "88" becomes "8800.0".
        params.put("offer", String.valueOf((double) Math.round(offer * 100)));
        params.put("details", detail);
        OkHttpHelper.getInstance().postHttps("DemandExt", "demandReceiving", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a network error the input stays on screen so the user can try again.
                smallDialog.dismiss();
                ToastUtils.showToast("网络请求失败，请重新请求");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                // A non-JSON body, or a missing status, msg or demand_receiving_id key, throws
                // here. It is only printed, and the dialog has already been dismissed.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {
                        ToastUtils.showToast(R.string.quote_send);
                        //跳转到接单详情页
                        Intent intent = new Intent(ActivityTakeOrder.this, DemandOrderTakerDetailActivity.class);
                        intent.putExtra("type", 0);
                        // The numeric id is converted to a string because the detail screen
                        // receives it as a string extra.
                        intent.putExtra("demand_receiving_id",jsonObject.getInt("demand_receiving_id")+"");

                        startActivity(intent);
                        // Finishing after startActivity takes this form off the back stack.
                        finish();
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_accept_business;
    }
}
