/*
 * Lists recent topics, one #name# row each, on top of the page-numbered base class. requestPage
 * builds the page and count parameters and names the reply type as a list of RecentTopic. Rows
 * without a name are rejected through accept. Only a non-empty page advances loadedPages, and a
 * first-page reload sets loadedPages back to 0 before the base class's refreshNew runs.
 */
package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nordato.pointslife.modle.RecentTopic;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 话题列表（FragmentTopicList）：每行一个 #话题#，每页 20 条，按页码翻页。
 * 数据来自 WeiboExt/recent_topic（page 从 1 开始、count），应答是 {name} 或 {topic_name} 的 JSON 数组。
 */
public class AdapterTopicList extends AdapterPageNumberList {
    private static final String TAG = AdapterTopicList.class.getSimpleName();

    public AdapterTopicList(FragmentSociax fragment, ListData<SociaxItem> list) {
        super(fragment, list);
    }

    /** 同样的话题列表，放在 Activity 里 */
    protected AdapterTopicList(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected void requestPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        // PAGE_COUNT comes from AdapterSociaxList and is 20, so asking for page 3 sends page=3 and
        // count=20, both as strings.
        params.put("count", String.valueOf(PAGE_COUNT));
        // The anonymous TypeToken subclass keeps the generic type ArrayList<RecentTopic> at run
        // time, so the reply can be read as that list and not as raw maps.
        requestPage(page, "WeiboExt", "recent_topic", params, new TypeToken<ArrayList<RecentTopic>>() {
        }.getType());
    }

    /** 只显示有名字的话题 */
    @Override
    protected boolean accept(SociaxItem row) {
        // The cast assumes every non-null row is a RecentTopic; a row of any other type throws
        // ClassCastException.
        return row != null && ((RecentTopic) row).getName() != null;
    }

    /** 空页不算已加载 */
    @Override
    protected void onPageLoaded(int page, ListData<SociaxItem> rows) {
        if (!rows.isEmpty()) {
            // For example, if loadedPages is 2 and page 3 comes back empty, loadedPages stays 2.
            loadedPages = page;
        }
    }

    @Override
    public ListData<SociaxItem> refreshNew(int since_id)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        // Reset before delegating, so the reload starts counting from no loaded pages.
        loadedPages = 0;
        return super.refreshNew(since_id);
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
