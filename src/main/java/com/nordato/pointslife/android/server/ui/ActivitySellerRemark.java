/*
 * Collects a remark for the order named by the order_id extra and posts it to the server. Tapping
 * the right title view checks the text, which must be non-empty and at most 140 characters, before
 * addRemark sends order_id and remark. A reply with status 1 sets RESULT_OK and closes the screen;
 * any other status shows the server's msg.
 */
package com.nordato.pointslife.android.server.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitySellerRemark extends QuaretoAbscractActivity {
    private ImageButton tv_title_left;
    private TextView tv_title_right;
    private String order_id;
    private EditText et_seller_remark;
    /**
     * Holds the last checked text; addRemark reads it from here, so the click handler must set it
     * before the request is sent.
     */
    private String remark;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_seller_remaker;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initIntentData();
        initView();
        initListener();
    }

    public void initIntentData() {
        order_id = getIntent().getStringExtra("order_id");
    }

    public void initView() {
        tv_title_left = (ImageButton) findViewById(R.id.tv_title_left);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        et_seller_remark = (EditText) findViewById(R.id.et_seller_remark);
    }

    public void initListener() {
        tv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_title_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                remark = et_seller_remark.getText().toString();
                // An empty box shows remarks_not_null. A remark of 140 characters passes and one
                // of 141 shows remarks_max_word_number; length counts UTF-16 units, so some emoji
                // count as two.
                if (remark == null || remark.equals("")) {
                    ToastUtils.showToast(R.string.remarks_not_null);
                } else if (remark.length() > 140) {
                    ToastUtils.showToast(R.string.remarks_max_word_number);
                } else {
                    addRemark();
                }
            }
        });
    }

    public void addRemark() {
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("remark", remark);
        // Sends both params through the shared OkHttp helper under OrderExt and addRemark, with
        // the reply handled by the StringCallback below.
        OkHttpHelper.getInstance().postHttps("OrderExt", "addRemark", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A network failure only shows a toast and keeps the screen open, so the user can
                // tap again.
                ToastUtils.showToast("网络请求失败，请重新请求");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Success is status 1; setting RESULT_OK lets the calling screen see the
                    // remark was saved.
                    if (jsonObject.getInt("status") == 1) {//请求成功
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not JSON, or that lacks status or msg, is only logged: no
                    // toast appears and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
