package com.nordato.pointslife.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.RecentTopic;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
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
 * Topics to pick for a #topic# in a new share, one name a row, 20 a page:
 * WeiboExt/recent_topic with page (from 1) and count; the reply is a bare JSON array of
 * {name}.
 */
public class AdapterTopicfromT3 extends AdapterSociaxList {
    private static final String TAG = AdapterTopicfromT3.class.getSimpleName();

    /** Pages loaded so far; the next page is this plus one. */
    private int loadedPages = 0;

    public AdapterTopicfromT3(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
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
                    result.addAll(topics);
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
                loadedPages = page;
                httpListener.onSuccess(response);
            }
        });
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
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

    /** The number of pages loaded (topics are paged by page number). */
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
