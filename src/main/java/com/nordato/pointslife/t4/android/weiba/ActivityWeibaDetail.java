package com.nordato.pointslife.t4.android.weiba;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 一个圈子的帖子（Weiba/get_posts，weiba_id、count、max_id，每页 20 个）。启动参数 "weiba_id"（int）、"weiba_name"。
 */
public class ActivityWeibaDetail extends ActivityWeibaList {
    private static final String TAG = ActivityWeibaDetail.class.getSimpleName();

    private int weibaId;
    /** 最后一个帖子的 id，下一页从它之后取 */
    private int maxId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        weibaId = getIntent().getIntExtra("weiba_id", 0);
        String name = getIntent().getStringExtra("weiba_name");
        initList(TextUtils.isEmpty(name) ? "圈子" : name);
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
                return readObjects(response);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onPageFailed(TAG, "帖子列表加载失败", e);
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
                showRows();
            }
        });
    }
}
