/*
 * Shows the public post timeline through BaseListFragment, which calls loadData with a max id and
 * receives pages through onLoadSuccess or onLoadError. Row actions from AdapterWeiboAll come back
 * through the WeiboListViewClickListener methods: more menu, like, comment and avatar taps, each
 * ending in a redraw, a removal or a new screen. A "notify_weibo" broadcast, registered while the
 * view exists, triggers a full refresh.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.adapter.AdapterWeiboAll;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.base.BaseListFragment;
import com.nordato.pointslife.t4.android.base.ListBaseAdapter;
import com.nordato.pointslife.t4.android.interfaces.WeiboListViewClickListener;
import com.nordato.pointslife.t4.android.popupwindow.PopupWindowWeiboMore;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.weibo.ActivityWeiboDetail;
import com.nordato.pointslife.t4.model.ModelWeibo;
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
 * 全部分享列表（Weibo/public_timeline，每页 20 条，按最后一条的 id 翻页）。行内的更多、赞、评论、头像由本页处理。
 */
public class FragmentWeiboListViewAll extends BaseListFragment<ModelWeibo> implements WeiboListViewClickListener {
    private static final String TAG = FragmentWeiboListViewAll.class.getSimpleName();
    private static final String MOD = "Weibo";
    private static final String ACT = "public_timeline";
    private static final int PAGE_COUNT = 20;

    /**
     * Carries the like result from its worker thread back to the main thread, where the row is
     * changed and redrawn.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** 发布或删除分享后（广播 "notify_weibo"）重新加载第一页 */
    private final BroadcastReceiver weiboChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with unregisterReceiver in onDestroyView; both go through the activity.
        getActivity().registerReceiver(weiboChanged, new IntentFilter("notify_weibo"));
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(weiboChanged);
        super.onDestroyView();
    }

    @Override
    protected ListBaseAdapter<ModelWeibo> getListAdapter() {
        return new AdapterWeiboAll(getActivity(), this);
    }

    @Override
    protected void loadData(int maxId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("count", String.valueOf(PAGE_COUNT));
        // A maxId of 0 is sent as an empty max_id; any other value is sent as its digits.
        params.put("max_id", maxId == 0 ? "" : String.valueOf(maxId));
        OkHttpHelper.getInstance().get(MOD, ACT, null, params, new Callback<List<ModelWeibo>>() {
            @Override
            public List<ModelWeibo> parseNetworkResponse(Response response, int id) throws Exception {
                String body = response.body().string();
                // The trimmed body may be a bare array or an object with a data array. Anything
                // else, or an object without data, yields an empty page.
                String text = body == null ? "" : body.trim();
                JSONArray array = null;
                if (text.startsWith("[")) {
                    array = new JSONArray(text);
                } else if (text.startsWith("{")) {
                    array = new JSONObject(text).optJSONArray("data");
                }
                List<ModelWeibo> page = new ArrayList<ModelWeibo>();
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        // Non-object entries are skipped. An entry whose ModelWeibo constructor
                        // throws is logged and skipped, so one bad entry does not fail the whole
                        // page.
                        if (item == null) {
                            continue;
                        }
                        try {
                            page.add(new ModelWeibo(item));
                        } catch (Exception e) {
                            Logger.w(TAG, "跳过无效的分享数据: " + e.getMessage());
                        }
                    }
                }
                return page;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "分享列表加载失败", e);
                // Results that arrive after the fragment is detached are dropped.
                if (isAdded()) {
                    onLoadError("加载失败,请检查您的网络");
                }
            }

            @Override
            public void onResponse(List<ModelWeibo> response, int id) {
                if (isAdded()) {
                    onLoadSuccess(response);
                }
            }
        });
    }

    private ModelWeibo weiboAt(int position) {
        // Returns null when there is no adapter or the index is outside 0..count-1, so the row
        // handlers ignore stale positions.
        if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) {
            return null;
        }
        return mAdapter.getItem(position);
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    public void onWeiboMoreClick(final int position) {
        final ModelWeibo weibo = weiboAt(position);
        if (weibo == null) {
            return;
        }
        PopupWindowWeiboMore more = new PopupWindowWeiboMore(getActivity(), weibo,
                new PopupWindowWeiboMore.OnWeiboMoreClickListener() {
                    @Override
                    public void onCollect(int result) {
                        // The collect result is not checked; the list is redrawn either way.
                        onCollectWeiboStatus(position);
                    }

                    @Override
                    public void onDelete(int result) {
                        if (result == 1) {
                            // Only a result of 1 removes a row. The index comes from
                            // getItemForPosition on the weibo itself, not from the position
                            // captured when the menu opened.
                            onDeleteWeiboStatus(mAdapter.getItemForPosition(weibo));
                        }
                    }
                });
        more.showBottom(mPullRefreshListView);
    }

    @Override
    public void onDeleteWeiboStatus(int position) {
        if (weiboAt(position) != null) {
            // A row is removed only when the index still maps to an item.
            removeItem(position);
        }
    }

    /**
     * 赞或取消赞（按当前状态），成功后更新这一行。
     */
    @Override
    public void onDigWeibo(final int position) {
        final ModelWeibo weibo = weiboAt(position);
        if (weibo == null) {
            return;
        }
        // Read on the main thread before the worker starts, because the worker needs the app's
        // statuses API.
        final Quareto app = (Quareto) getActivity().getApplicationContext();
        // The request runs on its own thread named TAG, which keeps the network call off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The current isDigg decides the call: 1 removes the like, and any other value
                // adds one.
                boolean digged = weibo.getIsDigg() == 1;
                int result;
                try {
                    result = digged ? app.getStatuses().delDigg(weibo.getWeiboId())
                            : app.getStatuses().addDig(weibo.getWeiboId());
                } catch (Exception e) {
                    Logger.e(TAG, "赞操作失败", e);
                    // A thrown error counts as failure, the same as any result other than 1.
                    result = 0;
                }
                final boolean success = result == 1;
                final boolean nowDigged = !digged;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!success) {
                            ToastUtils.showToast("操作失败");
                            return;
                        }
                        // On success the state flips and the count moves by one, floored at 0.
                        // E.g. isDigg 0 with 4 likes becomes isDigg 1 with 5, while isDigg 1 with
                        // 0 likes becomes isDigg 0 with 0.
                        weibo.setIsDigg(nowDigged ? 1 : 0);
                        weibo.setDiggNum(Math.max(0, weibo.getDiggNum() + (nowDigged ? 1 : -1)));
                        onDigWeiboStatus(position);
                    }
                });
            }
        }, TAG).start();
    }

    @Override
    public void onDigWeiboStatus(int position) {
        // Redraws the whole list; the position is not used.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 打开分享详情（评论在详情页）
     */
    @Override
    public void onCommentWeibo(ModelWeibo weibo) {
        Intent intent = new Intent(getActivity(), ActivityWeiboDetail.class);
        intent.putExtra("weibo_id", weibo.getWeiboId());
        startActivity(intent);
    }

    @Override
    public void onCommentWeiboStatus(int position) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCollectWeiboStatus(int position) {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 打开作者的主页
     */
    @Override
    public void onFollowWeibo(ModelWeibo weibo) {
        Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
        intent.putExtra("uid", weibo.getUid());
        startActivity(intent);
    }

    @Override
    public void onFollowWeiboStatus(int position) {
        mAdapter.notifyDataSetChanged();
    }
}
