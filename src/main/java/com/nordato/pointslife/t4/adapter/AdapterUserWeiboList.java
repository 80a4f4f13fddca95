package com.nordato.pointslife.t4.adapter;

import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The shares of one user (the profile's share tab), newest first, 20 a page: Weibo/user_timeline
 * with user_id, count and max_id (the last share's id for the next page, "" for the first).
 */
public class AdapterUserWeiboList extends AdapterWeiboPageList {

    public AdapterUserWeiboList(FragmentSociax fragment, ListData<SociaxItem> list, int uid) {
        super(fragment, list, uid);
    }

    @Override
    protected void requestPage(String maxId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(uid));
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("max_id", maxId);
        requestWeiboPage("Weibo", "user_timeline", params);
    }
}
