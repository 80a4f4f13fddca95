package com.nordato.pointslife.t4.android.weiba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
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
 * 一个圈子的帖子（Weiba/get_posts，weiba_id、count、max_id，每页 20 个）。启动参数 "weiba_id"（int）、"weiba_name"。
 */
public class ActivityWeibaDetail extends QuaretoAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ActivityWeibaDetail.class.getSimpleName();
    private static final int PAGE_COUNT = 20;

    private int weibaId;
    private PullToRefreshListView pull_refresh_list;
    private TextView tv_empty;
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    /** 最后一个帖子的 id，下一页从它之后取 */
    private int maxId = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weiba_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weibaId = getIntent().getIntExtra("weiba_id", 0);
        String name = getIntent().getStringExtra("weiba_name");
        ((TextView) findViewById(R.id.tv_title)).setText(TextUtils.isEmpty(name) ? "圈子" : name);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityWeibaDetail.this);
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list.setAdapter(adapter);
        loadPage(true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(false);
    }

    private void loadPage(final boolean refresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("weiba_id", String.valueOf(weibaId));
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("max_id", refresh ? "" : String.valueOf(maxId));
        OkHttpHelper.getInstance().get("Weiba", "get_posts", null, params, new Callback<List<JSONObject>>() {
            @Override
            public List<JSONObject> parseNetworkResponse(Response response, int id) throws Exception {
                String text = response.body().string().trim();
                JSONArray array = text.startsWith("[") ? new JSONArray(text)
                        : new JSONObject(text).optJSONArray("data");
                List<JSONObject> result = new ArrayList<JSONObject>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    if (item != null) {
                        result.add(item);
                    }
                }
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "帖子列表加载失败", e);
                ToastUtils.showToast(R.string.net_fail);
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onResponse(List<JSONObject> response, int id) {
                if (refresh) {
                    rows.clear();
                    maxId = 0;
                } else if (response.isEmpty()) {
                    ToastUtils.showToast("没有更多了");
                }
                for (JSONObject post : response) {
                    String title = post.optString("title", "");
                    String content = post.optString("content", "");
                    rows.add(TextUtils.isEmpty(title) ? content : title + "\n" + content);
                    maxId = post.optInt("post_id", maxId);
                }
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                pull_refresh_list.onRefreshComplete();
            }
        });
    }
}
