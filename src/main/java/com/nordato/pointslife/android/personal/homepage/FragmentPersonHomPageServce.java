/*
 * Shows a paged list of the services posted by the user whose profile the host ActivityUserInfo_2
 * is showing, inside a pull-to-refresh list that loads from both ends. Three things call
 * getTimeLine(true): pulling down, the first data load and a follow-state event. It fetches the
 * newest 20 entries and replaces the list. Pulling up calls getTimeLine(false), which sends the
 * last seen feed id as max_id and appends the next page. The callback parses the body first and
 * then hands the result to onResponse, which updates max_id, shownList and the adapter.
 * initContext must be called before initView and initData, since both the layout setup and every
 * request read the host activity.
 */
package com.nordato.pointslife.android.personal.homepage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.customview.AnimatorCompatLayout;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.server.adapters.ServiceListFragmentAdapter;
import com.nordato.pointslife.android.server.dao.GetServiceListBiz;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.component.LoadingView;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * PullToRefreshListView 的face里面的listview
 */

public class FragmentPersonHomPageServce extends FragmentSociax {
    private static final String TAG = FragmentPersonHomPageServce.class.getSimpleName();
    private PullToRefreshListView pull_refresh_list;
    protected ListView listView;
    private ServiceListFragmentAdapter adapter;
    private ActivityUserInfo_2 context;
    /**
     * Only read in the touch listener; while false, releasing a pull past the top calls the host's
     * animatorShow(true).
     */
    private boolean fullscreen = false;// 是否背景空间效果进入这个界面
    /**
     * Feed id of the last item shown, sent as max_id for the next page; set to an empty string
     * whenever a refresh response is parsed.
     */
    private String max_id;// 在刷新时候。最大id 顺序为从新到旧
    private AnimatorCompatLayout ac_compat_ani; //列表动画效果
    private SmallDialog smallDialog;
    /**
     * Backing list for the adapter: a refresh result replaces it and a next-page result extends
     * it.
     */
    private ArrayList<HomeFragmentServiceBean> shownList = new ArrayList<>();


    @Override
    public void initIntentData() {
        // 获取从上个界面得到的参数
    }

    @Override
    public void initView() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        pull_refresh_list = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ac_compat_ani = (AnimatorCompatLayout) findViewById(R.id.ac_compat_ani);
        // The host activity receives the list animation callbacks, so context must already be set
        // through initContext when this runs.
        ac_compat_ani.setOnAnimatorListener(context);
        // 获取listView
        listView = pull_refresh_list.getRefreshableView();
        pull_refresh_list
                .setMode(PullToRefreshBase.Mode.BOTH);

        // On finger lift, a negative scrollY means the list is being pulled down past its top;
        // only then, and only when not in fullscreen mode, is the host told to animate.
        pull_refresh_list.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (!fullscreen) {
                        if (pull_refresh_list.getScrollY() < 0) {
                            context.animatorShow(true);
                        }

                    }
                }

                // Returning false leaves the event to the pull-to-refresh view, so pulling and
                // scrolling still work.
                return false;
            }
        });
        // 给listView设置adapter
        adapter = new ServiceListFragmentAdapter(getActivity());
        listView.setAdapter(adapter);
        // 给listview设置下拉刷新监听
        pull_refresh_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getTimeLine(true);
                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        getTimeLine(false);
                    }
                });

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // getTimeLine reads smallDialog on every path, so it must be created before any load,
        // including the first one just below.
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);
        //首次初始化
        getTimeLine(true);
    }


    @Override
    public int setLayoutId() {
        return R.layout.fragment_recommend_all;
    }

    @Override
    public View getDefaultView() {

        return findViewById(R.id.default_share_bg);
    }

    public void initContext(ActivityUserInfo_2 context) {
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime and released in onDestroy; follow-state
        // events arrive through onServiceApdaterEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceApdaterEvent(ServiceEventBean serviceEventBean) {
        // An isFresh of 1 marks the viewed user as followed and restyles the follow button; any
        // other value marks them unfollowed. Either way the dialog shows and the list reloads from
        // the top.
        if (context != null && serviceEventBean.getIsFresh() == 1) {
            context.activity_user_info_interest.setText("已关注");
            context.activity_user_info_interest.setBackgroundResource(R.drawable.roundbackground_fav_true);
            context.activity_user_info_interest.setTextColor(context.getResources().getColor(R.color.fav_text_true));
            context.users.setFollowed(true);

        } else {
            context.users.setFollowed(false);
            context.activity_user_info_interest.setText("+关注");
            context.activity_user_info_interest.setBackgroundResource(R.drawable.weiba_dashang_bg);
            context.activity_user_info_interest.setTextColor(context.getResources().getColor(R.color.pointslife_holo_red));
        }
        smallDialog.show();
        getTimeLine(true);
    }

    /**
     * 获取数据
     *
     * @param sgin
     */

    public void getTimeLine(final boolean sgin) {
        // Without a network the pending pull and the dialog are closed at once, so the list
        // doesn't stay in its refreshing state.
        if (!NetworkUtils.isNetwork(getActivity())) {
            pull_refresh_list.onRefreshComplete();
            if (smallDialog.isShowing()) smallDialog.dismiss();
            ToastUtils.showToast(com.nordato.pointslife.R.string.network_unavailable);
            return;
        }
        Map<String, String> params = new HashMap<>();
        //获取谁的动态
        params.put("user_id", context.users.getUid() + "");
        // Page size: each request asks for at most 20 services.
        params.put("count", "20");
        //下一页参数
        if (sgin) {
            //刷新
            params.put("max_id", "");
        } else {
            // Next page: the last feed id shown is sent. For example, after a page ending in feed
            // 120 it sends max_id=120, and onResponse appends whatever comes back.
            params
                    .put("max_id", max_id);
        }
        OkHttpHelper.getInstance().get("WeiboExt", "my_service_timeline", null, params, new com.zhy.http.okhttp.callback.Callback() {


            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String data = null;
                ArrayList<HomeFragmentServiceBean> serviceList = new ArrayList<>();
                try {
                    data = response.body().string();
                } catch (IOException e) {
                    Logger.e(TAG, "", e);
                }
                // 判断是否为空
                if (TextUtils.isEmpty(data)) {
                    Logger.e(TAG, "服务列表空数据");
                    return serviceList;
                }
                try {

                    serviceList = new Gson()
                            .fromJson(data,
                                    new TypeToken<ArrayList<HomeFragmentServiceBean>>() {
                                    }.getType());
                } catch (Exception e) {
                    Logger.e(TAG, "服务列表数据解析失败", e);
                    //调用其他方法
                    serviceList = GetServiceListBiz.getJsonService(data);

                }
                // A refresh clears the key, so onResponse compares the new page's last id with an
                // empty string and, unless that id is empty, replaces the list.
                if (sgin) {
                    max_id = "";
                }

                return serviceList;

            }

            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(R.string.net_fail);
                pull_refresh_list.onRefreshComplete();
                smallDialog.dismiss();
            }

            @Override
            public void onResponse(Object response, int id) {
                // Both are closed first so every response ends the refreshing state, whatever its
                // content.
                pull_refresh_list.onRefreshComplete();
                smallDialog.dismiss();
                if (response != null) {
                    // The empty-state view is hidden whenever a list arrives, unless a refresh
                    // brings none.
                    getDefaultView().setVisibility(View.GONE);

                    ArrayList<HomeFragmentServiceBean> data = (ArrayList<HomeFragmentServiceBean>) response;
                    if (data.size() != 0) {
                        // If the last feed id equals the key just sent, the same page came back.
                        // Nothing is replaced and a no-more-data toast shows. An empty next page
                        // leaves the adapter and max_id unchanged.
                        if (data.get(data.size() - 1).getFeed_id().equals(max_id)) {
                            ToastUtils.showToast(R.string.list_load_no_data);
                        } else {
                            // 得到key,
                            max_id = data.get(data.size() - 1).getFeed_id();
                            // Example: a refresh returning feeds 200 down to 181 replaces
                            // shownList with them and sets max_id to 181. A following pull-up
                            // returning 180 to 161 appends them, leaving 40 rows and max_id 161.
                            if (sgin) {
                                shownList = data;
                            } else {
                                shownList.addAll(data);
                            }
                            adapter.setListData(shownList);
                        }

                    } else if (sgin) {
                        // A refresh with no services empties the list and shows the empty view.
                        shownList = data;
                        adapter.setListData(shownList);
                        getDefaultView().setVisibility(View.VISIBLE);
                    }
                } else if (response == null && max_id
                        .equals("")) {
                    ToastUtils.showToast(R.string.list_refresh_no_data);
                    getDefaultView().setVisibility(View.VISIBLE);
                }

            }


        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register in onCreate so a destroyed fragment no longer receives follow
        // events.
        EventBus.getDefault().unregister(this);
    }
}
