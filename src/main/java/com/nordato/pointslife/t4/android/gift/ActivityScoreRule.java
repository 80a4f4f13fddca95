package com.nordato.pointslife.t4.android.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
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
 * 积分规则：做哪些事可以得到多少积分（CreditExt/getCreditRule，应答是 [{name, score}] 或 {data:[...]}）。
 * 由"我的积分"（ActivityMyScoreNew）打开，没有启动参数。
 */
public class ActivityScoreRule extends QuaretoAbscractActivity {
    private static final String TAG = ActivityScoreRule.class.getSimpleName();

    private PullToRefreshListView lv_score;
    private TextView tv_score_empty;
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
        ((TextView) findViewById(R.id.tv_score_title)).setText(R.string.legacy3_score_rule);
        findViewById(R.id.tv_score_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_score_empty = (TextView) findViewById(R.id.tv_score_empty);
        lv_score = (PullToRefreshListView) findViewById(R.id.lv_score);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "score"}, new int[]{android.R.id.text1, android.R.id.text2});
        lv_score.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRules();
            }
        });
        lv_score.setAdapter(adapter);
        loadRules();
    }

    private void loadRules() {
        OkHttpHelper.getInstance().get("CreditExt", "getCreditRule", null, new HashMap<String, String>(),
                new Callback<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parseNetworkResponse(Response response, int id) throws Exception {
                        String text = response.body().string().trim();
                        JSONArray array = text.startsWith("[") ? new JSONArray(text)
                                : new JSONObject(text).optJSONArray("data");
                        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject rule = array.optJSONObject(i);
                            if (rule == null) {
                                continue;
                            }
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("name", rule.optString("name", ""));
                            int score = rule.optInt("score");
                            row.put("score", (score > 0 ? "+" : "") + score + " 积分");
                            result.add(row);
                        }
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "getCreditRule failed", e);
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
}
