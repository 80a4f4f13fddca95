/*
 * Shows the credit rule list, loaded once on open and again on each pull-down. The rule list has
 * no paging, so every load replaces the whole list through replaceRows.
 */
package com.nordato.pointslife.t4.android.gift;

import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.nordato.pointslife.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分规则：做哪些事可以得到多少积分（CreditExt/getCreditRule，应答是 [{name, score}] 或 {data:[...]}）。
 * 由"我的积分"（ActivityMyScoreNew）打开，没有启动参数。
 */
public class ActivityScoreRule extends ActivityScoreList {

    @Override
    protected int getTitleRes() {
        return R.string.legacy3_score_rule;
    }

    @Override
    protected String[] getRowKeys() {
        return new String[]{"name", "score"};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only pull-down is enabled, because there are no further pages to append.
        lv_score.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_score.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRules();
            }
        });
        loadRules();
    }

    private void loadRules() {
        // The rule request carries no parameters.
        load("getCreditRule", new HashMap<String, String>());
    }

    @Override
    protected Map<String, String> toRow(JSONObject rule) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("name", rule.optString("name", ""));
        int score = rule.optInt("score");
        // Example: score 10 gives "+10 积分" and -2 gives "-2 积分". A missing score reads as 0 and
        // shows "0 积分".
        row.put("score", (score > 0 ? "+" : "") + score + " 积分");
        return row;
    }

    @Override
    protected void onRows(Map<String, String> params, List<Map<String, String>> result) {
        replaceRows(result);
    }
}
