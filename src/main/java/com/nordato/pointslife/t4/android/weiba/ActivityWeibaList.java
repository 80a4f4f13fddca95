package com.nordato.pointslife.t4.android.weiba;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Base of the circle screens (activity_weiba_list): a title bar with a back button, and a
 * pull-to-refresh list of text rows, 20 a page, with a note when it is empty.
 */
public abstract class ActivityWeibaList extends QuaretoAbscractActivity
        implements PullToRefreshBase.OnRefreshListener2<ListView> {
    protected static final int PAGE_COUNT = 20;

    protected PullToRefreshListView pull_refresh_list;
    protected TextView tv_empty;
    protected final List<String> rows = new ArrayList<String>();
    protected ArrayAdapter<String> adapter;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_weiba_list;
    }

    /**
     * Sets the title and wires the back button and the list (refreshes come to this activity).
     */
    protected void initList(String title) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityWeibaList.this);
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list.setAdapter(adapter);
    }

    /**
     * The objects of a reply that is a JSON array, or an object whose "data" is one.
     */
    protected static List<JSONObject> readObjects(Response response) throws Exception {
        String text = response.body().string().trim();
        JSONArray array = text.startsWith("[") ? new JSONArray(text)
                : new JSONObject(text).optJSONArray("data");
        List<JSONObject> result = new ArrayList<JSONObject>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * A page failed: logs message, tells the user and stops the refresh.
     */
    protected void onPageFailed(String tag, String message, Exception e) {
        Logger.e(tag, message, e);
        ToastUtils.showToast(R.string.net_fail);
        pull_refresh_list.onRefreshComplete();
    }

    /**
     * Shows the rows as they are now (the empty note when there are none) and stops the refresh.
     */
    protected void showRows() {
        adapter.notifyDataSetChanged();
        tv_empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        pull_refresh_list.onRefreshComplete();
    }
}
