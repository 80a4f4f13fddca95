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
 * 积分明细：我的积分收支记录，新的在前（CreditExt/getCreditRecord，page 从 1 开始、count，每页 20 条；
 * 应答是 [{title, score, ctime}] 或 {data:[...]}，score 为这次的增减）。
 * 由"我的积分"（ActivityMyScoreNew）打开，没有启动参数。
 */
public class ActivityScoreDetail extends QuaretoAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ActivityScoreDetail.class.getSimpleName();
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListView lv_score;
    private TextView tv_score_empty;
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;
    /** 已加载的页数，下一页是它加一 */
    private int loadedPages = 0;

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
        ((TextView) findViewById(R.id.tv_score_title)).setText(R.string.legacy3_score_detail);
        findViewById(R.id.tv_score_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_score_empty = (TextView) findViewById(R.id.tv_score_empty);
        lv_score = (PullToRefreshListView) findViewById(R.id.lv_score);
        adapter = new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2});
        lv_score.setMode(PullToRefreshBase.Mode.BOTH);
        lv_score.setOnRefreshListener(this);
        lv_score.setAdapter(adapter);
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(loadedPages + 1);
    }

    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_COUNT));
        OkHttpHelper.getInstance().get("CreditExt", "getCreditRecord", null, params,
                new Callback<List<Map<String, String>>>() {
                    @Override
                    public List<Map<String, String>> parseNetworkResponse(Response response, int id) throws Exception {
                        String text = response.body().string().trim();
                        JSONArray array = text.startsWith("[") ? new JSONArray(text)
                                : new JSONObject(text).optJSONArray("data");
                        List<Map<String, String>> result = new ArrayList<Map<String, String>>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            JSONObject record = array.optJSONObject(i);
                            if (record == null) {
                                continue;
                            }
                            Map<String, String> row = new HashMap<String, String>();
                            row.put("title", record.optString("title", ""));
                            int score = record.optInt("score");
                            row.put("detail", (score > 0 ? "+" : "") + score + " 积分  " + record.optString("ctime", ""));
                            result.add(row);
                        }
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "getCreditRecord failed", e);
                        ToastUtils.showToast(R.string.net_fail);
                        lv_score.onRefreshComplete();
                    }

                    @Override
                    public void onResponse(List<Map<String, String>> response, int id) {
                        if (page == 1) {
                            rows.clear();
                            loadedPages = 0;
                        } else if (response.isEmpty()) {
                            ToastUtils.showToast("没有更多了");
                        }
                        if (!response.isEmpty()) {
                            rows.addAll(response);
                            loadedPages = page;
                        }
                        adapter.notifyDataSetChanged();
                        tv_score_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                        lv_score.onRefreshComplete();
                    }
                });
    }
}
