package com.nordato.pointslife.android.recommend.adapter;

import com.nordato.pointslife.t4.adapter.AdapterWeiboPageList;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The services of one category of a recommendation (a tab of the recommendation detail), 20 a
 * page: WeiboExt/recommend_service_list with recommend_id, category_id, count and max_id (the
 * last service's id for the next page, "" for the first).
 */
public class RecommendDetailViewPaperAdapter extends AdapterWeiboPageList {

    private String categoryId;
    private String recommendId;

    public RecommendDetailViewPaperAdapter(FragmentSociax fragment, ListData<SociaxItem> list, int uid,
                                           String categoryId, String recommendId) {
        super(fragment, list, uid);
        this.categoryId = categoryId;
        this.recommendId = recommendId;
    }

    @Override
    protected void requestPage(String maxId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recommend_id", recommendId == null ? "" : recommendId);
        params.put("category_id", categoryId == null ? "" : categoryId);
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("max_id", maxId);
        requestWeiboPage("WeiboExt", "recommend_service_list", params);
    }
}
