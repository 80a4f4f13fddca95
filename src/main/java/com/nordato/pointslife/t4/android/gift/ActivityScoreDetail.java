/*
 * Shows the paged list of credit records, with pull-down to reload and pull-up to append. Each
 * load goes through the shared load method with page and count parameters. onRows reads the page
 * back from those parameters: page 1 replaces the rows and later pages append. loadedPages only
 * advances when a page actually returns items.
 */
package com.nordato.pointslife.t4.android.gift;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nordato.pointslife.R;
import com.nordato.pointslife.util.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分明细：我的积分收支记录，新的在前（CreditExt/getCreditRecord，page 从 1 开始、count，每页 20 条；
 * 应答是 [{title, score, ctime}] 或 {data:[...]}，score 为这次的增减）。
 * 由"我的积分"（ActivityMyScoreNew）打开，没有启动参数。
 */
public class ActivityScoreDetail extends ActivityScoreList
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final int PAGE_COUNT = 20;
    /** 已加载的页数，下一页是它加一 */
    private int loadedPages = 0;

    @Override
    protected int getTitleRes() {
        return R.string.legacy3_score_detail;
    }

    @Override
    protected String[] getRowKeys() {
        return new String[]{"title", "detail"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // BOTH enables the two pull directions handled by the listener methods below.
        lv_score.setMode(PullToRefreshBase.Mode.BOTH);
        lv_score.setOnRefreshListener(this);
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Requests the page after the last non-empty one. An empty page leaves loadedPages
        // unchanged, so pulling up again retries the same page.
        loadPage(loadedPages + 1);
    }

    private void loadPage(int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_COUNT));
        load("getCreditRecord", params);
    }

    @Override
    protected Map<String, String> toRow(JSONObject record) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("title", record.optString("title", ""));
        int score = record.optInt("score");
        // Example: score 5 gives "+5 积分  " followed by ctime, and -3 gives "-3 积分". A zero or
        // missing score shows "0 积分" with no sign.
        row.put("detail", (score > 0 ? "+" : "") + score + " 积分  " + record.optString("ctime", ""));
        return row;
    }

    @Override
    protected void onRows(Map<String, String> params, List<Map<String, String>> result) {
        // The page comes from the request parameters handed back by load, which loadPage always
        // fills with a number.
        int page = Integer.parseInt(params.get("page"));
        // Page 1 clears the rows even when the result is empty, so refreshing an emptied record
        // list shows the empty hint.
        if (page == 1) {
            rows.clear();
            loadedPages = 0;
        } else if (result.isEmpty()) {
            ToastUtils.showToast("没有更多了");
        }
        if (!result.isEmpty()) {
            rows.addAll(result);
            loadedPages = page;
        }
    }
}
