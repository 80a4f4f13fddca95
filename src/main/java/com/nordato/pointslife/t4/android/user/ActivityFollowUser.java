/*
 * Lists the people a user follows, or that user's followers, one page of up to PAGE_COUNT at a
 * time, and opens a profile on tap. onCreate reads the uid and type extras, wires pull-down to
 * loadPage(1) and pull-up to the page after loadedPages, then loads page 1. loadPage builds the
 * request, and its callback parses the body into ModelUser objects. onResponse then either
 * replaces users (page 1) or appends to it, and finishLoad hides the loading view, ends the pull
 * gesture and toggles the empty text. users is shared by the callbacks and UserAdapter, and only
 * onResponse changes it.
 */
package com.nordato.pointslife.t4.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 关注列表：extra "uid"（int，用户）和 "type"："following" 是他关注的人（User/user_following），
 * "follow" 是他的粉丝（User/user_followers）。每页 20 人，按页码翻页：参数 user_id、count、page（从 1 开始），
 * 应答是用户对象的 JSON 数组（或 {data:[...]}）。下拉重新加载，上拉加载下一页，点一个人打开他的主页。
 */
public class ActivityFollowUser extends QuaretoAbscractActivity {
    private static final String TAG = ActivityFollowUser.class.getSimpleName();

    /** 他关注的人 */
    public static final String TYPE_FOLLOWING = "following";
    /** 他的粉丝 */
    public static final String TYPE_FOLLOWERS = "follow";

    /**
     * Sent as count. The end of the list is detected by an empty page, not by a page shorter than
     * this.
     */
    private static final int PAGE_COUNT = 20;

    private PullToRefreshListView pullRefreshListView;
    private TextView tvEmpty;
    private final List<ModelUser> users = new ArrayList<ModelUser>();
    private UserAdapter adapter;
    private int uid;
    private boolean isFollowers;
    /** 已加载的页数 */
    private int loadedPages = 0;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_follow_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the caller passes no uid, falls back to the logged-in user's uid, or to 0 if nobody
        // is logged in.
        int myUid = Quareto.getMy() == null ? 0 : Quareto.getMy().getUid();
        uid = getIntent().getIntExtra("uid", myUid);
        isFollowers = isFollowersType();

        tvEmpty = (TextView) findViewById(R.id.tv_follow_empty);
        tvEmpty.setText(isFollowers ? R.string.social2_no_followers : R.string.social2_no_following);
        pullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables the pull-down and pull-up gestures, which map to reload and next page
        // below.
        pullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new UserAdapter();
        pullRefreshListView.setAdapter(adapter);
        pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadPage(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page after the last one that returned rows; for example, after
                // pages 1 and 2 have loaded, this requests page 3.
                loadPage(loadedPages + 1);
            }
        });
        pullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition accounts for any header rows in the list, and the instanceof
                // test skips rows that are not users, such as a header.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof ModelUser) {
                    Intent intent = new Intent(ActivityFollowUser.this, ActivityUserInfo_2.class);
                    intent.putExtra("uid", ((ModelUser) item).getUid());
                    startActivity(intent);
                }
            }
        });
        loadingView.show(pullRefreshListView);
        loadPage(1);
    }

    private boolean isFollowersType() {
        // Reads the extra directly, so it does not depend on isFollowers having been set. Any
        // value other than "follow", including none, means the following list.
        return TYPE_FOLLOWERS.equals(getIntent().getStringExtra("type"));
    }

    @Override
    public String getTitleCenter() {
        return getString(isFollowersType() ? R.string.social2_my_followers : R.string.social2_my_following);
    }

    /**
     * 请求第 page 页；第 1 页替换列表，其后的页追加在后面。
     */
    private void loadPage(final int page) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(uid));
        params.put("count", String.valueOf(PAGE_COUNT));
        params.put("page", String.valueOf(page));
        OkHttpHelper.getInstance().get("User", isFollowers ? "user_followers" : "user_following", null, params,
                new Callback<List<ModelUser>>() {
                    @Override
                    public List<ModelUser> parseNetworkResponse(Response response, int id) throws Exception {
                        // The body is read before the status check. A non-2xx reply then becomes
                        // an ApiException, which the callback library routes to onError.
                        String body = response.body().string();
                        if (!response.isSuccessful()) {
                            throw new ApiException("HTTP " + response.code());
                        }
                        String text = body == null ? "" : body.trim();
                        JSONArray array = null;
                        // Accepts either a bare array or an object whose data field is an array.
                        // Any other body, or an object without data, yields an empty list rather
                        // than an error.
                        if (text.startsWith("[")) {
                            array = new JSONArray(text);
                        } else if (text.startsWith("{")) {
                            array = new JSONObject(text).optJSONArray("data");
                        }
                        List<ModelUser> result = new ArrayList<ModelUser>();
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.optJSONObject(i);
                                // Entries without a uid, or with uid 0, are dropped, so a page may
                                // hold fewer than 20 users without being the last one.
                                if (item != null && item.optInt("uid") != 0) {
                                    result.add(new ModelUser(item));
                                }
                            }
                        }
                        return result;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Logger.e(TAG, "follow list failed", e);
                        // The screen may be closing by the time the reply arrives; in that case
                        // its views are left alone.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast("加载失败,请检查您的网络");
                        finishLoad();
                    }

                    @Override
                    public void onResponse(List<ModelUser> response, int id) {
                        if (isFinishing()) {
                            return;
                        }
                        // Page 1 clears the list even when the reply is empty, so reloading an
                        // empty list shows the empty text. An empty later page only shows a toast.
                        if (page == 1) {
                            users.clear();
                        } else if (response.isEmpty()) {
                            ToastUtils.showToast("没有更多了");
                        }
                        // loadedPages advances only when rows came back, or on page 1. For
                        // example, with 2 pages loaded, an empty page 3 leaves it at 2, so the
                        // next pull-up asks for page 3 again.
                        if (!response.isEmpty() || page == 1) {
                            loadedPages = page;
                        }
                        users.addAll(response);
                        adapter.notifyDataSetChanged();
                        finishLoad();
                    }
                });
    }

    private void finishLoad() {
        loadingView.hide(pullRefreshListView);
        pullRefreshListView.onRefreshComplete();
        // Runs after both success and failure, so a failed first load also shows the empty text.
        tvEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class UserAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public ModelUser getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views are looked up once, then on
            // reuse the holder is fetched from the tag.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.listitem_follow_user, parent, false);
                holder = new ViewHolder();
                holder.img_user_header = (ImageView) convertView.findViewById(R.id.img_user_header);
                holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
                holder.tv_user_intro = (TextView) convertView.findViewById(R.id.tv_user_intro);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ModelUser user = getItem(position);
            holder.tv_user_name.setText(user.getUserName());
            holder.tv_user_intro.setText(TextUtils.isEmpty(user.getIntro()) ? "" : user.getIntro());
            // Both branches set the image, so a recycled row never keeps the previous user's
            // avatar; Glide shows the default while it loads.
            if (TextUtils.isEmpty(user.getUserface())) {
                holder.img_user_header.setImageResource(R.drawable.social_default_header);
            } else {
                Glide.with(ActivityFollowUser.this).load(user.getUserface())
                        .placeholder(R.drawable.social_default_header).into(holder.img_user_header);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView img_user_header;
        TextView tv_user_name;
        TextView tv_user_intro;
    }
}
