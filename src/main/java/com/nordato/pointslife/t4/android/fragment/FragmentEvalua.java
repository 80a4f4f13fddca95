/*
 * Shows one rating tab of a service's reviews, loading pages of 20 into the evaluates list shared
 * with AdapterFragmentEvalua. onCreateView builds the list and loads page 1. Pull-down reloads
 * page 1 and pull-up asks for page + 1. Each reply either restarts or extends evaluates, records
 * the last page that returned rows, and toggles the empty view.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.adapter.AdapterFragmentEvalua;
import com.nordato.pointslife.t4.android.EvaluateActivity;
import com.nordato.pointslife.t4.model.ModelEvaluateEntity;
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
 * 服务评价列表的一页标签（0 全部、1 好评、2 中评、3 差评）。评价来自 WeiboExt/service_comment_list
 * （feed_id 取自 {@link EvaluateActivity}，count、page，标签不为 0 时加 level），下拉刷新，上拉加载下一页。
 */
public class FragmentEvalua extends Fragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = FragmentEvalua.class.getSimpleName();
    private static final int PAGE_COUNT = 20;

    /**
     * Read on every request, so setEvel must be called before onCreateView for the first load to
     * use it; 0 sends no level.
     */
    private int evel = 0;
    /**
     * The last page that returned rows; pull-up asks for the one after it.
     */
    private int page = 1;
    private PullToRefreshListView pull_refresh_list;
    private View default_share_bg;
    private AdapterFragmentEvalua adapter;
    private final List<ModelEvaluateEntity> evaluates = new ArrayList<ModelEvaluateEntity>();

    /**
     * 评价等级：0 全部、1 好评、2 中评、3 差评
     */
    public void setEvel(int evel) {
        this.evel = evel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_evalua, container, false);
        pull_refresh_list = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        default_share_bg = view.findViewById(R.id.default_share_bg);
        // Hidden until the first reply decides whether the list is empty.
        default_share_bg.setVisibility(View.GONE);
        adapter = new AdapterFragmentEvalua(getActivity(), evaluates);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list.setAdapter(adapter);
        loadPage(1);
        return view;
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
        EvaluateActivity activity = EvaluateActivity.getEvaluateActivity();
        // The feed id comes from the static EvaluateActivity instance; when none is available, 0
        // is sent.
        int feedId = activity == null ? 0 : activity.feed_id;
        Map<String, String> params = new HashMap<String, String>();
        params.put("feed_id", String.valueOf(feedId));
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("page", String.valueOf(pageNum));
        if (evel > 0) {
            params.put("level", String.valueOf(evel));
        }
        OkHttpHelper.getInstance().get("WeiboExt", "service_comment_list", null, params,
                new Callback<List<ModelEvaluateEntity>>() {
                    @Override
                    public List<ModelEvaluateEntity> parseNetworkResponse(Response response, int id) throws Exception {
                        JSONObject object = new JSONObject(response.body().string());
                        List<ModelEvaluateEntity> result = null;
                        // Only a status of 1 with a data array yields rows. Any other reply parses
                        // to an empty list, which onResponse treats like an empty page.
                        if (object.optInt("status") == 1 && object.optJSONArray("data") != null) {
                            result = new Gson().fromJson(object.getJSONArray("data").toString(),
                                    new TypeToken<List<ModelEvaluateEntity>>() {
                                    }.getType());
                        }
                        return result == null ? new ArrayList<ModelEvaluateEntity>() : result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "评价列表加载失败", e);
                        // Replies can arrive after the fragment is detached; in that case nothing
                        // on screen is touched.
                        if (isAdded()) {
                            ToastUtils.showToast("获取评价列表失败");
                            pull_refresh_list.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onResponse(List<ModelEvaluateEntity> response, int id) {
                        if (!isAdded()) {
                            return;
                        }
                        // Page 1 clears evaluates and resets page to 1, so the next pull-up asks
                        // for page 2 even if page 1 came back empty.
                        if (pageNum == 1) {
                            evaluates.clear();
                            page = 1;
                        } else if (response.isEmpty()) {
                            ToastUtils.showToast("没有更多了");
                        }
                        // A later page advances page only when it brings rows. E.g. with page = 2,
                        // a page 3 holding 20 reviews gives page = 3, while an empty page 3 leaves
                        // 2, so the next pull-up retries 3.
                        if (!response.isEmpty()) {
                            page = pageNum;
                        }
                        evaluates.addAll(response);
                        // The adapter is handed the same list every time before it is told to
                        // redraw.
                        adapter.setEvaluate(evaluates);
                        adapter.notifyDataSetChanged();
                        default_share_bg.setVisibility(evaluates.isEmpty() ? View.VISIBLE : View.GONE);
                        pull_refresh_list.onRefreshComplete();
                    }
                });
    }
}
