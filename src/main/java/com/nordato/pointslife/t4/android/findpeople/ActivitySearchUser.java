/*
 * Lists the users of one city, fetched page by page from FindPeople/search_by_area and shown by
 * the inner UserAdapter over the shared users list. onCreate reads the city and title from the
 * intent, wires the pull-to-refresh list and requests page 1. Pulling down requests page 1 again,
 * and pulling up requests loadedPages + 1. Each reply either replaces or extends users, updates
 * loadedPages, redraws the adapter, toggles the empty text and closes the refresh indicator. A tap
 * on a row opens that user's profile.
 */
package com.nordato.pointslife.t4.android.findpeople;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.model.ModelSearchUser;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 找人：某个城市的用户（FindPeople/search_by_area，city_id、page 从 1 开始、count，每页 20 个）。
 * 由 FindPeopleProvinceActivity 启动，参数 "type"（118，按城市找人）、"city_id"（int）、"title"（城市名，作标题）。
 * 点一个用户打开他的主页。
 */
public class ActivitySearchUser extends QuaretoAbscractActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = ActivitySearchUser.class.getSimpleName();
    private static final int PAGE_COUNT = 20;

    /**
     * Comes from the "city_id" extra and is 0 when the extra is missing; 0 is still sent as
     * city_id.
     */
    private int cityId;
    private PullToRefreshListView pull_refresh_list;
    private TextView tv_empty;
    private final List<ModelSearchUser> users = new ArrayList<ModelSearchUser>();
    private UserAdapter adapter;
    /** 已加载的页数，下一页是它加一 */
    private int loadedPages = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.legacy3_search_user;
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout carries its own title text and back button, which the next lines fill in and
        // wire.
        super.onCreateNoTitle(savedInstanceState);
        cityId = getIntent().getIntExtra("city_id", 0);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.tv_search_user_title)).setText(TextUtils.isEmpty(title) ? "找人" : title);
        findViewById(R.id.tv_search_user_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_empty = (TextView) findViewById(R.id.tv_search_user_empty);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.lv_search_user);
        adapter = new UserAdapter();
        // BOTH enables pull-down, which reloads page 1, and pull-up, which asks for the next page;
        // both go to the OnRefreshListener2 methods below.
        pull_refresh_list.setMode(PullToRefreshBase.Mode.BOTH);
        pull_refresh_list.setOnRefreshListener(this);
        pull_refresh_list.setAdapter(adapter);
        pull_refresh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from UserAdapter.getItemId, which returns the adapter position, so it
                // indexes users directly. The bounds check drops any id that is negative or past
                // the end of users.
                if (id < 0 || id >= users.size()) {
                    return;
                }
                Intent intent = new Intent(ActivitySearchUser.this, ActivityUserInfo_2.class);
                intent.putExtra("uid", users.get((int) id).getUid());
                startActivity(intent);
            }
        });
        loadPage(1);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        loadPage(1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // An empty pull-up reply leaves loadedPages unchanged, so the next pull-up asks for the
        // same page again; e.g. with 2 pages loaded this requests page 3 until page 3 returns
        // rows.
        loadPage(loadedPages + 1);
    }

    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("city_id", String.valueOf(cityId));
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(PAGE_COUNT));
        OkHttpHelper.getInstance().get("FindPeople", "search_by_area", null, params, new Callback<List<ModelSearchUser>>() {
            @Override
            public List<ModelSearchUser> parseNetworkResponse(Response response, int id) throws Exception {
                String text = response.body().string().trim();
                if (!text.startsWith("[")) {
                    // 应答也可能是 {data:[...]}
                    text = new JSONObject(text).optString("data", "[]");
                }
                // When the data key is absent, optString falls back to "[]" and the page is empty.
                // A body that is neither an array nor a JSON object makes the JSONObject
                // constructor throw instead.
                List<ModelSearchUser> result = new Gson().fromJson(text,
                        new TypeToken<ArrayList<ModelSearchUser>>() {
                        }.getType());
                // A null from Gson, as for the text "null", becomes an empty list, so onResponse
                // never receives null.
                return result != null ? result : new ArrayList<ModelSearchUser>();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "search_by_area failed", e);
                ToastUtils.showToast(R.string.net_fail);
                // Rows already loaded stay as they are; only the spinner stops, so the list can be
                // pulled again.
                pull_refresh_list.onRefreshComplete();
            }

            @Override
            public void onResponse(List<ModelSearchUser> response, int id) {
                // Page 1 starts over by dropping every row and resetting loadedPages, so an empty
                // first page leaves loadedPages at 0 and shows the empty text.
                if (page == 1) {
                    users.clear();
                    loadedPages = 0;
                } else if (response.isEmpty()) {
                    ToastUtils.showToast("没有更多了");
                }
                // Only a non-empty page advances loadedPages; e.g. page 2 returning 20 users
                // appends them and sets loadedPages to 2.
                if (!response.isEmpty()) {
                    users.addAll(response);
                    loadedPages = page;
                }
                adapter.notifyDataSetChanged();
                tv_empty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                pull_refresh_list.onRefreshComplete();
            }
        });
    }

    /** 每行一个用户：头像与昵称 */
    private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public ModelSearchUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, and the item click handler indexes users with it.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, and both name and avatar are set on every call, so a
            // reused row never keeps the previous user's data.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_find_people, parent, false);
            }
            ModelSearchUser user = getItem(position);
            ((TextView) convertView.findViewById(R.id.tv_people_uname)).setText(user.getUname());
            Glide.with(ActivitySearchUser.this).load(user.getUserface())
                    .into((ImageView) convertView.findViewById(R.id.iv_people_userface));
            return convertView;
        }
    }
}
