package com.nordato.pointslife.t4.android.gift;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.OkHttpCallBack;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 积分商城：可兑换的礼品（CreditExt/getGoodsList，应答是 [{goods_id, title, score}] 或 {data:[...]}），
 * 点一个礼品确认后用积分兑换（CreditExt/exchange，goods_id；应答 {status, msg}）。
 * 由"我的积分"（ActivityMyScoreNew）的"立即兑换"打开，没有启动参数。
 */
public class ActivityScoreShop extends QuaretoAbscractActivity {
    private static final String TAG = ActivityScoreShop.class.getSimpleName();

    private PullToRefreshListView lv_score;
    private TextView tv_score_empty;
    private SmallDialog smallDialog;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.legacy3_score_list;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        ((TextView) findViewById(R.id.tv_score_title)).setText(R.string.legacy3_score_shop);
        findViewById(R.id.tv_score_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        smallDialog = new SmallDialog(this, "请稍后...");
        tv_score_empty = (TextView) findViewById(R.id.tv_score_empty);
        lv_score = (PullToRefreshListView) findViewById(R.id.lv_score);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "score_text"}, new int[]{android.R.id.text1, android.R.id.text2});
        lv_score.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadGoods();
            }
        });
        lv_score.setAdapter(adapter);
        lv_score.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (id >= 0 && id < rows.size()) {
                    confirmExchange(rows.get((int) id));
                }
            }
        });
        loadGoods();
    }

    private void loadGoods() {
        OkHttpHelper.getInstance().get("CreditExt", "getGoodsList", null, new HashMap<String, String>(),
                new Callback<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parseNetworkResponse(Response response, int id) throws Exception {
                        String text = response.body().string().trim();
                        JSONArray array = text.startsWith("[") ? new JSONArray(text)
                                : new JSONObject(text).optJSONArray("data");
                        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject goods = array.optJSONObject(i);
                            if (goods == null) {
                                continue;
                            }
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("goods_id", goods.optString("goods_id"));
                            row.put("title", goods.optString("title", ""));
                            row.put("score", goods.optString("score", "0"));
                            row.put("score_text", goods.optString("score", "0") + " 积分");
                            result.add(row);
                        }
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "getGoodsList failed", e);
                        ToastUtils.showToast(R.string.net_fail);
                        lv_score.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(List<Map<String, String>> response, int id) {
                        rows.clear();
                        rows.addAll(response);
                        adapter.notifyDataSetChanged();
                        tv_score_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        lv_score.onRefreshComplete();
                    }
                });
    }

    private void confirmExchange(final Map<String, String> goods) {
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定用 " + goods.get("score") + " 积分兑换“" + goods.get("title") + "”吗？")
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        exchange(goods.get("goods_id"));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void exchange(String goodsId) {
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("goods_id", goodsId);
        OkHttpHelper.getInstance().postHttps("CreditExt", "exchange", null, params, new OkHttpCallBack<String>() {
            @Override
            public String parseData(String data, int status, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    return msg;
                }
                return status == 1 ? "兑换成功" : "兑换失败";
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "exchange failed", e);
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(response);
            }
        });
    }
}
