package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.RecentTopic;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 话题列表（FragmentTopicList）：每行一个 #话题#，每页 20 条，按页码翻页。
 * 数据来自 WeiboExt/recent_topic（page 从 1 开始、count），应答是 {name} 或 {topic_name} 的 JSON 数组。
 */
public class AdapterTopicList extends AdapterSociaxList {
    private static final String TAG = AdapterTopicList.class.getSimpleName();

    /** 已加载的页数，下一页是它加一 */
    private int loadedPages = 0;

    public AdapterTopicList(FragmentSociax fragment, ListData<SociaxItem> list) {
        super(fragment, list);
    }

    private void requestPage(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_COUNT));
        OkHttpHelper.getInstance().get("WeiboExt", "recent_topic", null, params, new Callback<ListData<SociaxItem>>() {
            @Override
            public ListData<SociaxItem> parseNetworkResponse(Response response, int id) throws Exception {
                String body = response.body().string();
                if (!response.isSuccessful()) {
                    throw new ApiException("HTTP " + response.code());
                }
                ListData<SociaxItem> result = new ListData<SociaxItem>();
                String trimmed = body == null ? "" : body.trim();
                if (trimmed.startsWith("[")) {
                    List<RecentTopic> topics = new Gson().fromJson(trimmed,
                            new TypeToken<ArrayList<RecentTopic>>() {
                            }.getType());
                    for (RecentTopic topic : topics) {
                        if (topic != null && topic.getName() != null) {
                            result.add(topic);
                        }
                    }
                }
                return result;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "recent_topic failed", e);
                httpListener.onError(e.getMessage());
            }

            @Override
            public void onResponse(ListData<SociaxItem> response, int id) {
                if (!response.isEmpty()) {
                    loadedPages = page;
                }
                httpListener.onSuccess(response);
            }
        });
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        loadedPages = 0;
        requestPage(1);
        return null;
    }

    @Override
    public ListData<SociaxItem> refreshHeader(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        return refreshNew(0);
    }

    @Override
    public ListData<SociaxItem> refreshFooter(SociaxItem obj)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        requestPage(loadedPages + 1);
        return null;
    }

    /** 已加载的页数（话题按页码翻页） */
    @Override
    public int getMaxid() {
        return loadedPages;
    }

    @Override
    public RecentTopic getItem(int position) {
        return (RecentTopic) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("#" + getItem(position).getName() + "#");
        return convertView;
    }
}
