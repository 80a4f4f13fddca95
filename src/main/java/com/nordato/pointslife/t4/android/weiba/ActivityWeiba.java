package com.nordato.pointslife.t4.android.weiba;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nordato.pointslife.modle.Weiba;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 圈子列表（Weiba/get_weibas，page、count，每页 20 个），点一个圈子进入 {@link ActivityWeibaDetail}。
 */
public class ActivityWeiba extends ActivityWeibaList {
    private static final String TAG = ActivityWeiba.class.getSimpleName();

    private final List<Weiba> weibas = new ArrayList<Weiba>();
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        initList("圈子");
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - pull_refresh_list.getRefreshableView().getHeaderViewsCount();
                if (index < 0 || index >= weibas.size()) {
                    return;
                }
                Weiba weiba = weibas.get(index);
                Intent intent = new Intent(ActivityWeiba.this, ActivityWeibaDetail.class);
                intent.putExtra("weiba_id", weiba.getWeibaId());
                intent.putExtra("weiba_name", weiba.getWeibaName());
                startActivity(intent);
            }
        });
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(page + 1);
    }

    private void loadPage(final int pageNum) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(pageNum));
        params.put("count", String.valueOf(PAGE_COUNT));
        OkHttpHelper.getInstance().get("Weiba", "get_weibas", null, params, new Callback<List<Weiba>>() {
            @Override
            public List<Weiba> parseNetworkResponse(Response response, int id) throws Exception {
                List<Weiba> result = new ArrayList<Weiba>();
                for (JSONObject item : readObjects(response)) {
                    result.add(new Weiba(item));
                }
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                onPageFailed(TAG, "圈子列表加载失败", e);
            }

            @Override
            public void onResponse(List<Weiba> response, int id) {
                if (pageNum == 1) {
                    weibas.clear();
                    rows.clear();
                } else if (response.isEmpty()) {
                    ToastUtils.showToast("没有更多了");
                }
                if (!response.isEmpty()) {
                    page = pageNum;
                }
                for (Weiba weiba : response) {
                    weibas.add(weiba);
                    rows.add(weiba.getWeibaName() + "（" + weiba.getFollowCount() + "人关注）");
                }
                showRows();
            }
        });
    }
}
