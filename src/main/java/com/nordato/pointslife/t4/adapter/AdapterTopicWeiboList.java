/*
 * Lists the shares under one topic. requestPage puts the topic name, page size and paging id into
 * a parameter map and passes it to requestWeiboPage, which sends a GET request and hands the
 * parsed page to httpListener. The constructor also labels the optional header view and attaches
 * it to the host fragment's list.
 */
package com.nordato.pointslife.t4.adapter;

import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 某个话题下的分享（FragmentTopicWeibo），新的在前，每页 20 条：Weibo/topic_timeline，参数 topic_name、count、
 * max_id（下一页为最后一条分享的 id，第一页为 ""），应答是分享的 JSON 数组。
 * 列表头部显示 #话题名#；头部要在宿主的下拉刷新列表设置适配器之前创建本适配器时加上。
 */
public class AdapterTopicWeiboList extends AdapterWeiboPageList {
    private static final String TAG = AdapterTopicWeiboList.class.getSimpleName();

    private String topicName;

    public AdapterTopicWeiboList(FragmentSociax fragment, ListData<SociaxItem> list, String topicName,
                                 View headView, int uid) {
        super(fragment, list, uid);
        this.topicName = topicName;
        // With no header view, nothing is labelled or attached; a null topicName would show as
        // #null# through string concatenation.
        if (headView != null) {
            TextView tvTopic = (TextView) headView.findViewById(R.id.tv_topic_name);
            if (tvTopic != null) {
                tvTopic.setText("#" + topicName + "#");
            }
            PullToRefreshListView pull = fragment.getPullRefreshView();
            if (pull != null) {
                // Added with null data and isSelectable false, so the header cannot be selected as
                // a list item.
                pull.getRefreshableView().addHeaderView(headView, null, false);
            }
        }
    }

    @Override
    protected void requestPage(String maxId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("topic_name", topicName);
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("max_id", maxId);
        requestWeiboPage("Weibo", "topic_timeline", params);
    }
}
