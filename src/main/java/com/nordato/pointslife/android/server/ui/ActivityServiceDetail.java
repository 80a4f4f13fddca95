/*
 * Shows one service post in a pull-to-refresh list with a sticky three-tab bar and bottom buttons
 * for like, favorite, buy and chat. Loading is a chain: onCreate reads the post id from the
 * intent, getActivityServiceDetail fetches the post into weibo, getUserDetail fetches the
 * publisher into userDetail, and getEvalua fetches the first evaluations, then hands all three to
 * the adapter. A pull-down gesture restarts the same chain. Tab clicks, the adapter callback and
 * onScroll share FirstItem, seletTab and isonClick to decide which tab is highlighted. A
 * successful like or favorite change sets changeData, which makes finish() return the updated post
 * and post two EventBus events.
 */
package com.nordato.pointslife.android.server.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.homepage.Bean.EventBusIsDel;
import com.nordato.pointslife.android.server.adapters.ServiceDetailAdapter;
import com.nordato.pointslife.android.server.dao.RequestGetDiggDetailList;
import com.nordato.pointslife.android.server.domain.UserInfoBean;
import com.nordato.pointslife.api.ApiUserDetail;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.entity.UserDetailEntity;
import com.nordato.pointslife.entity.WeiboServiceExtEntity;
import com.nordato.pointslife.modle.Weibo;
import com.nordato.pointslife.order.OrderCreateActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.model.ModelEvaluateEntity;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.unit.UnitSociax;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.quareto.tschat.widget.SmallDialog;
import com.yixia.camera.util.Log;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 服务详情界面
 *
 */
public class ActivityServiceDetail extends QuaretoAbscractActivity implements AbsListView.OnScrollListener {

    /**
     * Tag passed to Logger.e when a like or favorite request fails or cannot be parsed.
     */
    private static String TAG = "ActivityServiceDetail";
    /**
     * Extra keys written by callActivity and read by initIntentData and finish; both sides must
     * use the same strings.
     */
    private static final String WEIBOID = "weibo_id";
    private static final String WEIBO = "weibo";
    private static final String POSITION = "position";
    private static final String ISDEL = "is_del";
    private PullToRefreshListView pullRefresh;
    private ListView list_comment;
    public TextView tv_chat;
    public TextView tv_collect;
    private TextView tv_like;
    private TextView tv_pay_service;
    Button btn;
    /**
     * Set only after a like or favorite request returns status 1; finish() reads it to decide
     * whether to report changes.
     */
    public boolean changeData = false;
    private ImageView activity_service_detail_backtop;
    private boolean is_del = false;
    /**
     * Replaced as a whole by every detail response in parseNetworkResponse, so like and favorite
     * flags flipped locally are overwritten by the server's values on the next refresh.
     */
    public ModelWeibo weibo;
    /**
     * Zero means no post is known; initData then refuses to load anything.
     */
    private int weibo_id;
    private SmallDialog smallDialog;
    private TextView activity_detail_service, activity_detail_price, activity_detail_evaluate;
    private ServiceDetailAdapter adapter;
    private int position;
    private UserDetailEntity userDetail;
    private LinearLayout activity_detail_title;
    /**
     * The same list instance is handed to the adapter; getEvalua refills it in place, and only
     * when a non-empty page arrives, so an empty reply keeps the previous evaluations.
     */
    private List<ModelEvaluateEntity> evaluateEntity = new ArrayList<>();
    /**
     * First visible list position from the latest onScroll; tab clicks do nothing unless it is at
     * least 2, i.e. while the sticky bar is shown.
     */
    private int FirstItem = 0;
    /**
     * Tab views in the order service, price, evaluate; the index in this list is the value
     * seletTab uses.
     */
    private List<TextView> list = new ArrayList<>();


    /**
     * A weibo_id or position of -1 means "leave the extra out"; is_del is always written. For
     * example callActivity(ctx, -1, false, w, -1) sends only the post and is_del, so the id is
     * later taken from the post.
     */
    public static void callActivity(Context mContext, int weibo_id, boolean is_del, Weibo weibo, int position) {
        Intent openServiceDetail = new Intent(mContext, ActivityServiceDetail.class);
        Bundle data = new Bundle();
        if (weibo_id != -1)
            data.putSerializable(WEIBOID, weibo_id);
        if (weibo != null)
            data.putSerializable(WEIBO, weibo);
        if (position != -1)
            data.putSerializable(POSITION, position);
        data.putSerializable(ISDEL, is_del);
        openServiceDetail.putExtras(data);
        mContext.startActivity(openServiceDetail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views must be found before initListen attaches listeners to them, and the
        // intent must be read before initData checks weibo_id.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListen();
        initIntentData();
        initData();
    }

    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_service_detail;
    }


    /**
     * The WEIBO extra is read after WEIBOID, so when both are present the id of the passed post
     * wins. The position defaults to 0 when absent.
     */
    private void initIntentData() {
        if (getIntent().hasExtra(WEIBOID)) {
            weibo_id = getIntent().getIntExtra(WEIBOID, 0);
        }
        if (getIntent().hasExtra(ISDEL)) {
            is_del = getIntent().getBooleanExtra(ISDEL, false);
        }
        if (getIntent().hasExtra(WEIBO)) {
            weibo = (ModelWeibo) getIntent().getSerializableExtra(WEIBO);
            weibo_id = weibo.getWeiboId();
        }
        position = getIntent().getIntExtra(POSITION, 0);
    }

    private void initData() {
        // A zero id, from missing extras or an explicit 0, only shows a read-error toast; no
        // request is made.
        if (weibo_id == 0) {
            ToastUtils.showToast("读取错误");
        } else {
            getActivityServiceDetail();
        }

    }

    public void initView() {
        // One dialog is shared by every request in this screen, so requests that overlap open and
        // close the same dialog.
        smallDialog = new SmallDialog(this, "加载中...");
        tv_chat = (TextView) findViewById(R.id.tv_chat);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_like = (TextView) findViewById(R.id.tv_like);
        tv_pay_service = (TextView) findViewById(R.id.tv_pay_service);
        activity_service_detail_backtop = (ImageView) findViewById(R.id.activity_service_detail_backtop);

        activity_detail_service = (TextView) findViewById(R.id.activity_detail_service);
        // The add order here fixes the tab indices used by setTextBg and seletTab.
        list.add(activity_detail_service);
        activity_detail_price = (TextView) findViewById(R.id.activity_detail_price);
        list.add(activity_detail_price);
        activity_detail_evaluate = (TextView) findViewById(R.id.activity_detail_evaluate);
        list.add(activity_detail_evaluate);
        activity_detail_title = (LinearLayout) findViewById(R.id.activity_detail_home_title);

        adapter = new ServiceDetailAdapter(this);
        pullRefresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Only pulling from the top is enabled, which is why the pull-up handler below is empty.
        pullRefresh.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullRefresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down re-runs the whole detail, user and evaluation chain.
                getActivityServiceDetail();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        list_comment = pullRefresh.getRefreshableView();
        // Registering the activity itself makes onScroll and onScrollStateChanged drive the sticky
        // tab bar.
        list_comment.setOnScrollListener(this);
        list_comment.setAdapter(adapter);
        list_comment.setVerticalScrollBarEnabled(false);


    }

    public void initListen() {
        //点赞
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Needs a network connection and a loaded post; while weibo is still null the tap
                // is silently ignored.
                if (!NetworkUtils.isNetwork(ActivityServiceDetail.this)) {
                    ToastUtils.showToast(R.string.net_fail);
                } else if (weibo != null) {
                    changeDiggState();
                }
            }
        });
        //收藏
        tv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!NetworkUtils.isNetwork(ActivityServiceDetail.this)) {
                    ToastUtils.showToast(R.string.net_fail);
                } else if (weibo != null) {
                    changeCollectionState();
                }
            }
        });
        //立即购买
        tv_pay_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An is_close value of "2" marks a closed service; the tap then does nothing, and
                // the button label was already switched to the closed text in
                // getActivityServiceDetail.
                if (weibo != null && weibo.getService() != null && "2".equals(weibo.getService().getIs_close())) {

                }else if (weibo != null && Quareto.getMy().getUid() != weibo.getUid()) {
                    if(weibo.getService()!=null&&weibo.getService().getPrices()!=null) {
                        Intent i = new Intent(); //创建Intent对象
                        i.setClass(ActivityServiceDetail.this, OrderCreateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("weibo", weibo);
                        i.putExtras(bundle);
                        // Request code 302 is matched in onActivityResult, which reloads the post
                        // when the order screen returns prices equal to 1.
                        startActivityForResult(i, 302);
                    }else{
                        Toast.makeText(ActivityServiceDetail.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Reached when the post is not loaded or is the user's own; offline shows the
                    // network message, online only the own-service case shows a message.
                    if (!NetworkUtils.isNetwork(ActivityServiceDetail.this)) {
                        ToastUtils.showToast(R.string.net_fail);
                    } else if (weibo != null) {
                        Toast.makeText(ActivityServiceDetail.this, "该服务是您自己发布的，您不能购买自己的服务", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        //聊天
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The else branch covers both a missing weibo and the publisher's own service.
                // When offline, it shows the connection message in either case; online, only the
                // publisher's own service gets a message.
                if (weibo != null && Quareto.getMy().getUid() != weibo.getUid()) {
                    // Builds the goods card sent into the chat: feed id, post text as title, a
                    // fixed service label as content, and the small version of the first attached
                    // image when there is one.
                    ExtTextEntity extTextEntity = new ExtTextEntity();
                    extTextEntity.setFunction_name("goods");
                    if (weibo.getAttachImage() != null && weibo.getAttachImage().size() > 0) {
                        ModelImageAttach icon = weibo.getAttachImage().get(0);
                        extTextEntity.setIcon(icon.getSmall());
                    }
                    extTextEntity.setFeed_id(weibo.getWeiboId() + "");
                    extTextEntity.setTitle(weibo.getContent());
                    extTextEntity.setContent("[服务]");
                    WeiboServiceExtEntity serviceExtEntity = weibo.getService();

                    // An already open chat screen, found by its class name, is finished before the
                    // new single chat is created.
                    String activityChatDetailStr = ActivityChat.class.getName();
                    Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                    if (activityChatDetail != null) {
                        activityChatDetail.finish();
                    }
                    if (serviceExtEntity != null) {
                        // Price text is "￥", the formatted money, "/", then the unit; if
                        // getMsyPrice returns "50" and the unit is "hour" the card shows
                        // "￥50/hour". Without service data no price is set.
                        extTextEntity.setPrice("￥" + StringUtil.getMsyPrice(serviceExtEntity.getMoney()) + "/" + serviceExtEntity.getUnit());
                    }
                    TSChatManager.createSingleChat(weibo.getUid(), weibo.getUsername(), weibo.getUserface(), extTextEntity, ActivityChat.class);
                } else {
                    if (!NetworkUtils.isNetwork(ActivityServiceDetail.this)) {
                        ToastUtils.showToast("连接聊天服务器失败，请稍候重试..");
                    } else if (weibo != null) {
                        Toast.makeText(ActivityServiceDetail.this, "该服务是您自己发布的,您不能和自己创建聊天", Toast.LENGTH_SHORT).show();
                    }

                }
            }
        });
        //回到顶部
        activity_service_detail_backtop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the sticky bar and button at once and jumps to row 0; onScroll then sees a
                // first item below 2 and keeps them hidden.
                activity_detail_title.setVisibility(View.GONE);
                list_comment.setSelection(0);
                activity_service_detail_backtop.setVisibility(View.GONE);
            }
        });
        //导航
        activity_detail_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab clicks only act while the sticky bar is visible. Setting isonClick stops
                // onScroll from replacing the chosen tab until the user starts a touch scroll; the
                // service tab jumps to row 2.
                if (FirstItem >= 2) {
                    seletTab = 0;
                    isonClick = true;
                    setTextBg();
                    list_comment.setSelection(2);
                }
            }
        });
        activity_detail_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setSelectionFromTop(4, 40dp) places row 4 40dp below the list's top edge rather
                // than flush with it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (FirstItem >= 2) {
                            seletTab = 1;
                            isonClick = true;
                            setTextBg();
                            list_comment.setSelection(4);
                            list_comment.setSelectionFromTop(4, DisplayUtil.dip2px(40));
                        }
                    }
                });

            }
        });
        activity_detail_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Same as the price tab, but jumps to row 5 and selects tab index 2.
                        if (FirstItem >= 2) {
                            seletTab = 2;
                            isonClick = true;
                            setTextBg();
                            list_comment.setSelection(5);
                            list_comment.setSelectionFromTop(5, DisplayUtil.dip2px(40));
                        }
                    }
                });

            }
        });

    }

    @Override
    public void finish() {
        // Only when a like or favorite change succeeded: the result intent carries the updated
        // post under the WEIBO key, and two events are posted for other screens. Overriding finish
        // means both the back key and explicit finish calls pass through here.
        if (changeData) {
            Intent intent = new Intent();
            intent.putExtra(WEIBO, weibo);
            setResult(RESULT_OK, intent);
            EventBus.getDefault().post(new EventBusIsDel());
            EventBus.getDefault().post(new ServiceEventBean());
        }
        super.finish();
    }

    /**
     * 切换收藏状态
     */
    protected void changeCollectionState() {
        // Returns before the dialog is shown, so nothing needs dismissing on this path.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }

        smallDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(weibo.getWeiboId()));
        String[] mod_act;
        // The action follows the current local flag: a favorited post sends unfavorite_weibo,
        // otherwise favorite_weibo.
        if (!weibo.isFavorited()) {
            mod_act = new String[]{"Weibo", "favorite_weibo"};
        } else {
            mod_act = new String[]{"Weibo", "unfavorite_weibo"};
        }
        OkHttpHelper.getInstance().postHttps(mod_act[0], mod_act[1], null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast("获取数据失败！");
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("status") == 1) {
                        ToastUtils.showToast("操作成功");
                        // The flag is flipped only after status 1, then the icon is drawn from the
                        // new value: false, favorite_weibo, status 1, true, active icon.
                        weibo.setFavorited(weibo.isFavorited() ? false : true);
                        if (weibo.isFavorited()) {
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_collect_active), null, null);
                        } else {
                            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_collect1), null, null);
                        }

                        changeData = true;
                    } else {
                        // Any other status logs the server's msg and leaves the flag and icon
                        // unchanged.
                        Logger.e(TAG, json.getString("msg"));
                        ToastUtils.showToast("操作失败");
                    }
                } catch (Exception e) {
                    Logger.e(TAG, "数据解析失败: ", e);
                    ToastUtils.showToast("操作失败");
                }
            }
        });
    }

    public void getActivityServiceDetail() {
        // Offline, the refresh spinner is stopped right away so a pull-down does not hang.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            pullRefresh.onRefreshComplete();
        } else {
            smallDialog.shows();
            Map<String, String> params = new HashMap<>();
            params.put("feed_id", "" + weibo_id);
            // parseNetworkResponse stores the parsed post straight into weibo, so the field is
            // already replaced when onResponse runs.
            OkHttpHelper.getInstance().postHttps("WeiboExt", "weibo_detail", null, params, new com.zhy.http.okhttp.callback.Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    String result = response.body().string();
                    weibo = new ModelWeibo(new JSONObject(result), true);
                    return weibo;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // On failure the dialog and the refresh spinner are closed, and weibo keeps
                    // whatever it held before.
                    ToastUtils.showToast("获取数据失败！");
                    smallDialog.dismiss();
                    pullRefresh.onRefreshComplete();
                }

                @Override
                public void onResponse(Object response, int id) {
                    // Syncs the id from the response so later evaluation and like-list requests
                    // use the server's id.
                    weibo_id = weibo.getWeiboId();
                    // A closed service gets the closed label and a translucent dark background;
                    // any other state gets the buy label and the app color.
                    if (weibo.getService()!=null&& "2".equals(weibo.getService().getIs_close())) {
                        tv_pay_service.setText(R.string.close_service);
                        tv_pay_service.setBackgroundColor(getResources().getColor(R.color.blacktransbg));
                    } else {
                        tv_pay_service.setText(R.string.buy_now);
                        tv_pay_service.setBackgroundColor(getResources().getColor(R.color.msy_color));
                    }
                    // Icons are updated first, then the chain continues with the publisher's
                    // profile; the dialog stays open until that step finishes.
                    setCollectionAndLike();
                    getUserDetail(weibo.getUid());

                }
            });
        }
    }

    /**
     * The whole response body is mapped by Gson into UserDetailEntity and kept in userDetail for
     * the adapter. Offline, only a toast is shown and the chain stops here.
     */
    public void getUserDetail(int uid) {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
        } else {
            smallDialog.show();
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "" + uid);
            OkHttpHelper.getInstance().postHttps(ApiUserDetail.MOD_NAME, ApiUserDetail.USER_DETAIL, null, params, new com.zhy.http.okhttp.callback.Callback() {
                @Override
                public Object parseNetworkResponse(Response response, int id) throws Exception {
                    String result = response.body().string();
                    Gson gson = new Gson();
                    userDetail = gson.fromJson(result, UserDetailEntity.class);
                    return userDetail;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    pullRefresh.onRefreshComplete();
                    smallDialog.dismiss();
                    ToastUtils.showToast("获取数据失败！");
                }

                @Override
                public void onResponse(Object response, int id) {
                    smallDialog.dismiss();
                    // Continues with evaluation page 1, asking for 3 entries.
                    getEvalua(1, 3);
                }
            });
        }
    }

    public void setCollectionAndLike() {
        // The evaluate tab reads "评价(n)" from the appraise count, e.g. a count of 12 gives
        // "评价(12)"; without service data or a count it reads "评价(0)".
        if(weibo.getService()!=null&&weibo.getService().getAppraise_count()!=null) {
            activity_detail_evaluate.setText("评价(" + weibo.getService().getAppraise_count() + ")");
        }else{
            activity_detail_evaluate.setText("评价(0)");
        }
        if (weibo.isFavorited()) {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_collect_active), null, null);
        } else {
            tv_collect.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_collect1), null, null);
        }
        weibo.getIsDigg();
        // An isDigg of 1 means liked; any other value shows the not-liked icon.
        if (weibo.getIsDigg() == 1) {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_like_active), null, null);
        } else {
            tv_like.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ic_service_detail_like), null, null);
        }
    }

    /**
     * Sends feed_id, count and page as query parameters; in this class it is only called with page
     * 1 and count 3.
     */
    public void getEvalua(int page, int count) {
        HashMap<String, String> params = new HashMap<>();
        params.put("feed_id", "" + weibo_id);
        params.put("count", "" + count);
        params.put("page", "" + page);
        OkHttpHelper.getInstance().get("WeiboExt", "service_comment_list", null, params, new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                String result = response.body().string();
                JSONObject jsonObject = new JSONObject(result);
                // The shared list is replaced only for status 1 with a non-empty array; otherwise
                // the previous contents are returned as they are.
                if (jsonObject.getInt("status") == 1) {
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    List<ModelEvaluateEntity> evaluaList = gson.fromJson(data, new TypeToken<List<ModelEvaluateEntity>>() {
                    }.getType());
                    if (evaluaList != null && evaluaList.size() > 0) {
                        evaluateEntity.clear();
                        evaluateEntity.addAll(evaluaList);
                    }
                }
                return evaluateEntity;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // On failure the adapter is not updated, but the refresh spinner is still stopped.
                ToastUtils.showLongToastBottom("获取评价列表失败");
                pullRefresh.onRefreshComplete();
            }

            @Override
            public void onResponse(Object response, int id) {
                if (adapter != null) {
                    // Hands the post, the publisher, the evaluations and a jump callback to the
                    // adapter. The callback mirrors the tab clicks: it sets the tab and isonClick,
                    // uses a plain jump for row 2, and applies the 40dp offset for other rows.
                    adapter.setUserInfo(6, weibo, userDetail, new ServiceDetailAdapter.RadioGroupListen() {
                        @Override
                        public void onclick(final int position, final int tab) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    seletTab = tab;
                                    setTextBg();
                                    isonClick = true;
                                    if (position == 2) {
                                        list_comment.setSelection(position);
                                    } else {
                                        list_comment.setSelection(position);
                                        list_comment.setSelectionFromTop(position, DisplayUtil.dip2px(40));
                                    }
                                }
                            });

                        }
                    }, evaluateEntity);
                    adapter.notifyDataSetChanged();
                    // The spinner is only stopped here when the adapter exists.
                    pullRefresh.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 切换点赞状态
     */
    protected void changeDiggState() {
        // Returns before the button is disabled, so the offline path leaves it clickable.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }

        smallDialog.show();
        // Blocks repeated taps while the request runs. Every failure path re-enables the button;
        // the success path leaves it disabled until getDiggList reports back.
        tv_like.setClickable(false);
        String mod_act;
        // isDigg 1 sends undigg_weibo, any other value sends digg_weibo.
        if (weibo.getIsDigg() == 1) {
            mod_act = "undigg_weibo";
        } else {
            mod_act = "digg_weibo";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("feed_id", "" + weibo.getWeiboId());

        OkHttpHelper.getInstance().get("Weibo", mod_act, null, params, new com.zhy.http.okhttp.callback.Callback() {
            @Override
            public Object parseNetworkResponse(Response response, int id) throws Exception {
                return new JSONObject(response.body().string());
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                tv_like.setClickable(true);
                smallDialog.dismiss();
                ToastUtils.showToast("获取数据失败！");
            }

            @Override
            public void onResponse(Object response, int id) {
                try {
                    JSONObject json = (JSONObject) response;
                    if (json.getInt("status") == 1) {
                        // On success the flag is flipped, the icons are redrawn and the like list
                        // is reloaded; the dialog stays open until getDiggList finishes.
                        changeData = true;
                        ToastUtils.showToast("操作成功");
                        if (weibo.getIsDigg() == 1) {
                            weibo.setIsDigg(0);
                        } else {
                            weibo.setIsDigg(1);
                        }
                        setCollectionAndLike();
                        getDiggList();
                    } else {
                        tv_like.setClickable(true);
                        smallDialog.dismiss();
                        Logger.e(TAG, json.getString("msg"));
                        ToastUtils.showToast("操作失败");
                    }
                } catch (Exception e) {
                    tv_like.setClickable(true);
                    smallDialog.dismiss();
                    Logger.e(TAG, "数据解析失败: ", e);
                    ToastUtils.showToast("操作失败");
                }
            }
        });

    }

    public void getDiggList() {
        // Both callbacks re-enable the like button and close the dialog; only success replaces the
        // adapter's list of users who liked the post.
        new RequestGetDiggDetailList(this, 0, weibo_id, new DiggDetailListActivity.requestCallBack() {

            @Override
            public void onSuccess(ArrayList<UserInfoBean> diggDetailList) {
                tv_like.setClickable(true);
                smallDialog.dismiss();
                ToastUtils.showToast("操作成功");
                adapter.setDiggList(diggDetailList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String info) {
                tv_like.setClickable(true);
                smallDialog.dismiss();
                ToastUtils.showToast("操作成功");
            }
        });
    }

    /**
     * True after a jump made by a tab click or the adapter callback; while set, onScroll keeps
     * seletTab as it is.
     */
    private boolean isonClick = false;

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                Log.i("ActivityServiceDetail", "SCROLL_STATE_FLING");
                break;
            case SCROLL_STATE_IDLE:
                Logger.i("ActivityServiceDetail", "SCROLL_STATE_IDLE");
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                // A touch scroll hands tab selection back to onScroll.
                isonClick = false;
                Log.i("ActivityServiceDetail", "SCROLL_STATE_TOUCH_SCROLL");
                break;
        }
    }

    /**
     * Index into list: 0 service, 1 price, 2 evaluate.
     */
    private int seletTab = 0;

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

        // The first parameter is the first visible position; it is stored so tab clicks can check
        // that the sticky bar is visible.
        FirstItem = i;
        // From row 2 down the sticky bar is shown. Rows 3, 4 and 5 map to tabs 0, 1 and 2; at row
        // 2 or past row 5 the previous tab stays. For example, scrolling until row 4 is first
        // selects the price tab unless isonClick is set.
        if (i >= 2) {
            if (!isonClick) {
                if (i == 3) {
                    seletTab = 0;
                } else if (i == 4) {
                    seletTab = 1;
                } else if (i == 5) {
                    seletTab = 2;
                }
            }
            // Runs on every scroll event while the bar is shown, restyling all three tabs each
            // time.
            setTextBg();
            if (View.GONE == activity_detail_title.getVisibility()) {
                Log.i("ActivityServiceDetail", " View.VISIBLE");
                Handler handler = new Handler(getMainLooper());
                // Showing the bar is posted 10 ms later on the main looper, while hiding it below
                // row 2 happens at once and also resets the tab to 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity_service_detail_backtop.setVisibility(View.VISIBLE);
                        activity_detail_title.setVisibility(View.VISIBLE);
                    }
                }, 10);
            }
        } else {
            if (activity_detail_title.getVisibility() == View.VISIBLE) {
                Log.i("ActivityServiceDetail", " View.GONE");
                activity_service_detail_backtop.setVisibility(View.GONE);
                activity_detail_title.setVisibility(View.GONE);
                seletTab = 0;
            }
        }

    }

    /**
     * setBackground(Drawable) exists only from API 16, which this annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setTextBg() {
        for (int i = 0; i < list.size(); i++) {
            boolean isShow = false;
            // Exactly one tab, the one at seletTab, gets the selected style and the blue bottom
            // border; the others get the unselected style and no background.
            if (i == seletTab) {
                isShow = true;
            }
            list.get(i).setTextAppearance(ActivityServiceDetail.this, isShow ? R.style.ViewPagerButtonSelected : R.style.ViewPagerButtonUnselected);
            list.get(i).setBackground(isShow ? getResources().getDrawable(R.drawable.bottom_border_blue) : null);
            // Padding of 7dp left and right is set after each background change, because setting a
            // background can change a view's padding.
            list.get(i).setPadding(UnitSociax.dip2px(ActivityServiceDetail.this, 7), 0, UnitSociax.dip2px(ActivityServiceDetail.this, 7), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the order screen (code 302) with prices equal to 1 reloads
        // the post through initData.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 302:
                    int prices = data.getIntExtra("prices", 0);
                    if (prices == 1) {
                        initData();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
