/*
 * Shows the user's favorite posts by plugging a paging adapter into FragmentWeibo, whose pull
 * gestures and loading state drive it. Each page is requested from Weibo/favorite_timeline.
 */
package com.nordato.pointslife.t4.android.fragment;

import android.view.View;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterWeiboPageList;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.HashMap;
import java.util.Map;

/**
 * 我收藏的分享和服务（Weibo/favorite_timeline，count、max_id，每页 20 条）。在"更多"菜单中取消收藏的条目会从本列表移除。
 */
public class FragmentCollectWeibo extends FragmentWeibo {
    private static final String TAG = FragmentCollectWeibo.class.getSimpleName();
    private static final int PAGE_COUNT = 20;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_collect_weibo;
    }

    @Override
    public void initIntentData() {
    }

    @Override
    public AdapterSociaxList createAdapter() {
        // FragmentWeibo calls createAdapter from initView, so the shared list is created here, in
        // place of the base default.
        list = new ListData<SociaxItem>();
        return new AdapterWeiboPageList(this, list, -1) {
            @Override
            protected void requestPage(String maxId) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("count", String.valueOf(PAGE_COUNT));
                // The adapter supplies maxId for each page request, and it is sent unchanged.
                params.put("max_id", maxId);
                requestWeiboPage("Weibo", "favorite_timeline", params);
            }
        };
    }

    @Override
    public View getDefaultView() {
        return findViewById(R.id.default_share_bg);
    }
}
