/*
 * Builds the signed-in user's profile tab: avatar, name, intro, tag icons, follow and post counts,
 * verification status, order badges, draft count and wallet balance, plus tiles that open the
 * related screens. initView binds every view and creates a main-looper Handler, and initListener
 * wires the clicks, so it depends on those fields already being bound. On each resume,
 * showDraftCount reads drafts from the app's local database and requests the user's profile;
 * userListener may store the result as the current user, then posts it to mHandler, which
 * refreshes the counts, badges and section visibility. getMoney separately fetches the balance and
 * writes it into my_fragment_mony. The scroll listener fades the title bar in as the page scrolls
 * down.
 */
package com.nordato.pointslife.android.myfragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.customview.CustomSwipeRefreshLayout;
import com.nordato.pointslife.android.demand.manager.DemandListActivity;
import com.nordato.pointslife.android.demand.manager.DemandReceiveOrderActivity;
import com.nordato.pointslife.android.helpcenter.HelpCenterActivity;
import com.nordato.pointslife.android.maker.create.ui.ActivitySelectedMarkerType;
import com.nordato.pointslife.android.message.MessageActivity;
import com.nordato.pointslife.android.server.ui.ActivityMyServer;
import com.nordato.pointslife.android.server.ui.BuyerServiceOrderActivity;
import com.nordato.pointslife.android.server.ui.SellerServiceOrderActivity;
import com.nordato.pointslife.android.setting.ActivitySetting;
import com.nordato.pointslife.android.util.GradientActionBar.PullableScrollView;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.DisplayUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleWithBorder;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.entity.MyMoneyEntity;
import com.nordato.pointslife.entity.VerifyInfoEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.draft.ActivityMyDraft;
import com.nordato.pointslife.t4.android.erweima.ActivityScan;
import com.nordato.pointslife.t4.android.fragment.FragmentSociax;
import com.nordato.pointslife.t4.android.gift.ActivityMyMoney;
import com.nordato.pointslife.t4.android.user.ActivityFollowUser;
import com.nordato.pointslife.t4.android.user.ActivityUserInfo_2;
import com.nordato.pointslife.t4.android.weibo.ActivityCollectedWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityMyWeibo;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelNotification;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;
import com.quareto.sociax.thinksnsbase.config.Config;
import com.yixia.camera.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Profile tab fragment; the base class supplies the layout id hook, findViewById and the init
 * callbacks overridden here.
 */
public class MyFragment extends FragmentSociax {
    /**
     * Log tag used when loading the avatar fails in showBasicInfo.
     */
    private static final String TAG = MyFragment.class.getSimpleName();

    /**
     * 父容器
     */
    private LinearLayout my_fragment_linear;
    /**
     * 助力
     */
    private LinearLayout fragment_my_help;
    /**
     * 消息
     */
    private LinearLayout fragment_my_message;
    /**
     * 需求
     */
    private LinearLayout fragment_my_xuqiu;
    /**
     * 我的助力
     */
    private LinearLayout fragment_my_my_help;
    /**
     * 待处理订单
     */
    private LinearLayout fragment_my_my_order;
    /**
     * 身份
     */
    private LinearLayout fragment_my_ll_identity;
    /**
     * 页面容器统计
     */
    private LinearLayout my_fragment_ll_count;
    /**
     * 访客
     */
    private LinearLayout my_fragment_ll_visitors_count;
    /**
     * 滑动
     */
    private PullableScrollView my_fragment_pullableScrollView;
    /**
     * 标题
     */
    private RelativeLayout my_fragment_ll_title;
    /**
     * 头部容器
     */
    private RelativeLayout my_fragment_rl_head;
    /**
     * 下拉刷新
     */
    private CustomSwipeRefreshLayout refresh_layout;

    /**
     * Badge over the drafts tile; hidden when the draft query returns an empty list, otherwise
     * shows the list size.
     */
    private TextView tv_remind_draft;
    private TextView my_fragment_tv_title;

    private LinearLayout rl_mymoney;// 我的余额
    private LinearLayout rl_mycollection;// 我的收藏
    private LinearLayout rl_mydraft;// 我的草稿箱
    private LinearLayout rl_setting;// 设置
    private LinearLayout rl_myService;// 我的服务
    private LinearLayout rl_daiban;//待办
    private LinearLayout rl_myServiceSell;//我卖出的
    private LinearLayout rl_myBuyServer;//我买到的
    /**
     * Main-looper handler created in initView; userListener posts the fetched ModelUser to it so
     * that all view updates run on the UI thread.
     */
    private Handler mHandler;
    /**
     * Modal "please wait" dialog created in initData and shown while the verification request for
     * my_fragment_tv_auth is running.
     */
    private SmallDialog smallDialog;

    private TextView my_fragment_tv_waitOrder;//待审核
    private TextView my_fragment_tv_confirmOrder;//待确认
    private TextView my_fragment_tv_finishOrder;
    private TextView my_fragment_tv_payOrder;
    private TextView my_fragment_tv_dealOrder;
    private TextView my_fragment_tv_ratedOrder;

    private RelativeLayout my_fragment_rl_waitOder;
    private RelativeLayout my_fragment_rl_finishOrder;
    private RelativeLayout my_fragment_rl_confirmOrder;
    private RelativeLayout my_fragment_rl_payOrder;
    private RelativeLayout my_fragment_rl_dealOrder;
    private RelativeLayout my_fragment_rl_ratedOrder;

    private TextView tv_followed_count;// 被喜欢数
    private TextView tv_follow_count;// 喜欢数

    private TextView tv_weibo_count; // 微博数
    private LinearLayout linear_follow;// 喜欢
    private RelativeLayout relati_followed; // 被喜欢

    private ImageView my_fragment_img_head;// 头像
    private TextView my_fragment_tv_umane;// 用户名
    private TextView my_fragment_tv_auth;//认证信息
    private ImageView my_fragment_img_type;//img_type
    private TextView my_fragment_tv_type;//tv_type
    private ImageView my_fragment_iv_sex;// 性别
    private TextView tv_my_usetag;// 标签
    private ImageView my_fragment_iv_comfim; // 是否认证
    private TextView my_fragment_remind_follower;//关注数
    private LinearLayout linear_weibo;// 微博

    private TextView my_fragment_mony;//用户余额
    /**
     * Last parsed balance response, kept from getMoney; it is replaced on every successful
     * response, including one whose status is not 1.
     */
    private MyMoneyEntity moneyEntity;

    /**
     * Row that holds one 20dp icon per user tag, rebuilt in showBasicInfo.
     */
    private LinearLayout ll_my_my_tag;


    /**
     * Supplies the layout that every findViewById call in initView looks up.
     */
    @Override
    public int setLayoutId() {
        return R.layout.my_fragment;
    }

    /**
     * Looks up every view by id and creates mHandler; initListener and the data callbacks
     * dereference these fields, so this has to run before them.
     */
    @Override
    public void initView() {
        // Six order shortcut tiles: the first three open the seller order screen and the last
        // three the buyer order screen (see initListener).
        my_fragment_rl_waitOder = (RelativeLayout) findViewById(R.id.my_fragment_rl_waitOder);
        my_fragment_rl_confirmOrder = (RelativeLayout) findViewById(R.id.my_fragment_rl_confirmOrder);
        my_fragment_rl_finishOrder = (RelativeLayout) findViewById(R.id.my_fragment_rl_finishOrder);
        my_fragment_rl_payOrder = (RelativeLayout) findViewById(R.id.my_fragment_rl_payOrder);
        my_fragment_rl_dealOrder = (RelativeLayout) findViewById(R.id.my_fragment_rl_dealOrder);
        my_fragment_rl_ratedOrder = (RelativeLayout) findViewById(R.id.my_fragment_rl_ratedOrder);


        // Count badges for the order tiles; only the wait and confirm badges are filled, in
        // handleMessage.
        my_fragment_tv_waitOrder = (TextView) findViewById(R.id.my_fragment_tv_waitOrder);
        my_fragment_tv_confirmOrder = (TextView) findViewById(R.id.my_fragment_tv_confirmOrder);
        my_fragment_tv_finishOrder = (TextView) findViewById(R.id.my_fragment_tv_finishOrder);
        my_fragment_tv_payOrder = (TextView) findViewById(R.id.my_fragment_tv_payOrder);
        my_fragment_tv_dealOrder = (TextView) findViewById(R.id.my_fragment_tv_dealOrder);
        my_fragment_tv_ratedOrder = (TextView) findViewById(R.id.my_fragment_tv_ratedOrder);


        // Pull-to-refresh only re-runs showDraftCount; the balance is reloaded on resume alone.
        refresh_layout = (CustomSwipeRefreshLayout) findViewById(R.id.refresh_layout);
        fragment_my_help = (LinearLayout) findViewById(R.id.fragment_my_help);
        my_fragment_ll_count = (LinearLayout) findViewById(R.id.my_fragment_ll_count);
        fragment_my_my_order = (LinearLayout) findViewById(R.id.fragment_my_my_order);

        my_fragment_ll_visitors_count = (LinearLayout) findViewById(R.id.my_fragment_ll_visitors_count);
        my_fragment_pullableScrollView = (PullableScrollView) findViewById(R.id.my_fragment_pullableScrollView);
        my_fragment_ll_title = (RelativeLayout) findViewById(R.id.my_fragment_ll_title);
        my_fragment_rl_head = (RelativeLayout) findViewById(R.id.my_fragment_rl_head);

        // Start the title bar transparent so that it matches scroll offset 0 before the first
        // scroll event sets its alpha.
        my_fragment_ll_title.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        tv_remind_draft = (TextView) findViewById(R.id.tv_remind_draft);
        my_fragment_tv_title = (TextView) findViewById(R.id.my_fragment_tv_title);
        rl_mycollection = (LinearLayout) findViewById(R.id.fragment_my_collection);
        fragment_my_ll_identity = (LinearLayout) findViewById(R.id.fragment_my_ll_identity);
        rl_mydraft = (LinearLayout) findViewById(R.id.fragment_my_draft);
        rl_setting = (LinearLayout) findViewById(R.id.fragment_my_setting);
        my_fragment_linear = (LinearLayout) findViewById(R.id.my_fragment_linear);
        rl_myBuyServer = (LinearLayout) findViewById(R.id.fragment_my_service_buy);
        rl_myService = (LinearLayout) findViewById(R.id.fragment_my_service);
        rl_myServiceSell = (LinearLayout) findViewById(R.id.fragment_my_service_fftake);
        rl_daiban = (LinearLayout) findViewById(R.id.fragment_my_daiban);
        rl_mymoney = (LinearLayout) findViewById(R.id.fragment_my_wallet);
        tv_follow_count = (TextView) findViewById(R.id.tv_follow_count);
        tv_followed_count = (TextView) findViewById(R.id.tv_followed_count);
        tv_weibo_count = (TextView) findViewById(R.id.tv_weibo_count);
        fragment_my_message = (LinearLayout) findViewById(R.id.fragment_my_message);
        my_fragment_tv_umane = (TextView) findViewById(R.id.my_fragment_tv_umane);
        my_fragment_iv_comfim = (ImageView) findViewById(R.id.my_fragment_iv_comfim);
        my_fragment_iv_sex = (ImageView) findViewById(R.id.my_fragment_iv_sex);
        tv_my_usetag = (TextView) findViewById(R.id.tv_my_usertag);
        my_fragment_tv_auth = (TextView) findViewById(R.id.my_fragment_tv_auth);
        my_fragment_img_type = (ImageView) findViewById(R.id.my_fragment_img_type);
        my_fragment_tv_type = (TextView) findViewById(R.id.my_fragment_tv_type);
        my_fragment_img_head = (ImageView) findViewById(R.id.my_fragment_img_head);
        linear_weibo = (LinearLayout) findViewById(R.id.linear_weibo);
        linear_follow = (LinearLayout) findViewById(R.id.linear_follow);
        relati_followed = (RelativeLayout) findViewById(R.id.relati_followed);
        my_fragment_remind_follower = (TextView) findViewById(R.id.my_fragment_remind_follower);
        my_fragment_mony = (TextView) findViewById(R.id.my_fragment_mony);
        fragment_my_xuqiu = (LinearLayout) findViewById(R.id.fragment_my_xuqiu);
        fragment_my_my_help = (LinearLayout) findViewById(R.id.fragment_my_my_help);

        ll_my_my_tag = (LinearLayout) findViewById(R.id.ll_my_my_tag);

        // Bound to the main looper, so handleMessage runs on the UI thread even if sendMessage is
        // called from a network callback thread.
        mHandler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                // msg.obj is always a ModelUser posted by userListener; a null object leaves the
                // screen unchanged.
                ModelUser modelUser = (ModelUser) msg.obj;
                if (modelUser != null) {
                    tv_weibo_count.setText(Integer.toString(modelUser.getWeiboCount()));
                    tv_follow_count.setText(Integer.toString(modelUser.getFollowersCount()));
                    tv_followed_count.setText(Integer.toString(modelUser.getFollowedCount()));
                    // Verified status 1 shows the badge, the type icon and the "玩家" label with a
                    // change-verification link; any other value hides both icons and offers
                    // "成为玩家".
                    if (modelUser.getUser_verified_status() == 1) {
                        my_fragment_iv_comfim.setVisibility(View.VISIBLE);
                        my_fragment_tv_type.setText("玩家");
                        my_fragment_img_type.setVisibility(View.VISIBLE);
                        my_fragment_img_type.setBackgroundResource(R.mipmap.my_btn_chuangke);
                        my_fragment_tv_auth.setText("修改认证");
                    } else {
                        my_fragment_iv_comfim.setVisibility(View.GONE);
                        my_fragment_img_type.setVisibility(View.GONE);
                        my_fragment_tv_type.setText("奢友");
                        my_fragment_tv_auth.setText("成为玩家");
                    }

                    // Order badge rule: a null or "0" count hides the badge; any other string, for
                    // example "3", is shown as is.
                    String count = modelUser.getOrderCountBean().getWaite_agreen_order();
                    if (count != null && !count.equals("0")) {
                        my_fragment_tv_waitOrder.setVisibility(View.VISIBLE);
                        my_fragment_tv_waitOrder.setText(count);
                    } else {
                        my_fragment_tv_waitOrder.setVisibility(View.GONE);
                    }
                    // Same null-or-"0" rule as above, applied to the waiting-confirmation count.
                    String count1 = modelUser.getOrderCountBean().getWaite_confirm_order();
                    if (count1 != null && !count1.equals("0")) {
                        my_fragment_tv_confirmOrder.setVisibility(View.VISIBLE);
                        my_fragment_tv_confirmOrder.setText(count1);
                    } else {
                        my_fragment_tv_confirmOrder.setVisibility(View.GONE);
                    }


                    // 控件显示隐藏
                    my_fragment_linear.setVisibility(View.VISIBLE);
                    // Once a profile has loaded, the buy, sell and to-do entries are shown and the
                    // count, order and visitor sections are hidden; before that the layout's own
                    // defaults apply.
                    rl_myBuyServer.setVisibility(View.VISIBLE);
                    rl_myServiceSell.setVisibility(View.VISIBLE);
                    my_fragment_ll_count.setVisibility(View.GONE);
                    rl_daiban.setVisibility(View.VISIBLE);
                    fragment_my_my_order.setVisibility(View.GONE);
                    my_fragment_ll_visitors_count.setVisibility(View.GONE);
                    // Refreshes avatar, name, intro, sex and tag icons; it also sets the three
                    // counts again with the same values written above.
                    showBasicInfo(modelUser);
                }
            }
        };
    }

    /**
     * No intent arguments are read; the fragment always shows the current user from
     * Quareto.getMy().
     */
    @Override
    public void initIntentData() {

    }

    /**
     * Attaches click, refresh and scroll listeners to the views bound in initView; every
     * navigation uses getActivity() as its context.
     */
    @Override
    public void initListener() {
        fragment_my_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageActivity.callActivity(getActivity());
            }
        });
        fragment_my_xuqiu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DemandListActivity.class);
                startActivity(intent);
            }
        });
        //我的助力
        fragment_my_my_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DemandReceiveOrderActivity.class);
                startActivity(intent);
            }
        });
        // Seller order tiles pass codes 1, 4 and 5 to SellerServiceOrderActivity; the sold-items
        // entry further down passes 0.
        my_fragment_rl_waitOder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerServiceOrderActivity.startActivity(getActivity(), 1);
            }
        });
        my_fragment_rl_confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerServiceOrderActivity.startActivity(getActivity(), 4);
            }
        });
        my_fragment_rl_finishOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SellerServiceOrderActivity.startActivity(getActivity(), 5);
            }
        });
        // Buyer order tiles pass codes 1, 2 and 4 to BuyerServiceOrderActivity; the order and
        // bought-items entries below both pass 0.
        my_fragment_rl_payOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyerServiceOrderActivity.startActivity(getActivity(), 1);
            }
        });
        my_fragment_rl_dealOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyerServiceOrderActivity.startActivity(getActivity(), 2);
            }
        });

        my_fragment_rl_ratedOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyerServiceOrderActivity.startActivity(getActivity(), 4);
            }
        });

        fragment_my_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HelpCenterActivity.callActivity(getActivity());
            }
        });
        // Clears the spinner at once, so it does not wait for the profile request that
        // showDraftCount starts; that response arrives later through userListener.
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                showDraftCount();
                refresh_layout.setRefreshing(false);
            }
        });

        // Fades the title bar from transparent to an opaque grey over the first 300 px of vertical
        // scroll and shows the title text only while the bar is not fully transparent.
        my_fragment_pullableScrollView.setOnScrollChangedListener(new PullableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                float fraction = 0.0f;
                // Example: t = 150 gives fraction 0.5 and alpha (int) 127.5 = 127; any t of 300 or
                // more gives alpha 255.
                int lHeight = 300;
                if (t < lHeight) {
                    fraction = (float) t * 1.0f / lHeight;
                } else {
                    fraction = 1;
                }
                // "28" parsed as hex is 40, so the bar color is RGB (40, 40, 40) with a varying
                // alpha.
                Integer r = Integer.valueOf("28", 16);
                Integer g = Integer.valueOf("28", 16);
                Integer b = Integer.valueOf("28", 16);
                int color = Color.argb((int) (fraction * 255), r, g, b);
                my_fragment_ll_title.setBackgroundColor(color);
                // Visibility is changed only on a real transition, so scrolling does not call
                // setVisibility on every event.
                if (fraction == 0.0f) {
                    if (my_fragment_tv_title.getVisibility() == View.VISIBLE) {
                        my_fragment_tv_title.setVisibility(View.GONE);
                    }
                } else {
                    if (my_fragment_tv_title.getVisibility() == View.GONE) {
                        my_fragment_tv_title.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // Opens the user's own profile screen, keyed by the uid of Quareto.getMy().
        my_fragment_rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityUserInfo_2.class);
                intent.putExtra("uid", Quareto.getMy()
                        .getUid());
                startActivity(intent);
            }
        });

        // Fetches verification info and picks the next screen from the reply; smallDialog must
        // already exist, so initData has to have run before the first tap.
        my_fragment_tv_auth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                smallDialog.show();
                Quareto app = (Quareto) getActivity().getApplication();
                app.getInfo().getVerifyInfo(new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, String responseInfo) {

                        smallDialog.dismiss();
                        try {
                            // An empty body or the literal text "null" means there is no
                            // verification record, which leads to the else branch below.
                            if (responseInfo != null && !responseInfo.equals("") && !responseInfo.equals("null")) {
                                Intent intent;
                                Gson gson = new Gson();
                                VerifyInfoEntity verifyInfo = gson.fromJson(responseInfo, VerifyInfoEntity.class);
                                int status = verifyInfo.getVerified();
                                // For statuses 1, -1 and 0 the parsed record is passed on with
                                // isCurrentSlideStatus = true; any other status opens the same
                                // screen with no extras.
                                if (status == 1 || status == -1 || status == 0) {
                                    intent = new Intent(getActivity(), ActivitySelectedMarkerType.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putSerializable("VerifyInfo", verifyInfo);
                                    mBundle.putBoolean("isCurrentSlideStatus", true);
                                    intent.putExtras(mBundle);
                                    startActivity(intent);
                                } else {
                                    intent = new Intent(getActivity(), ActivitySelectedMarkerType.class);
                                    startActivity(intent);
                                }
                            } else {
                                // 去开通创客页面
                                Intent intent;
                                // When Config.ISAUTHENTICATIONINTRODUCE is set, a relative page
                                // path is handed to BrowerActivity; otherwise the type selection
                                // screen opens directly.
                                if (Config.ISAUTHENTICATIONINTRODUCE) {
                                    intent = new Intent(getActivity(), BrowerActivity.class);
                                    Bundle bundle = new Bundle();
                                    BrowerEntity browerEntity = new BrowerEntity();
                                    browerEntity.setUrl("/index.php?app=mobile&mod=Index&act=shopkeeper");
                                    bundle.putSerializable("data", browerEntity);
                                    intent.putExtras(bundle);
                                } else {
                                    intent = new Intent(getActivity(), ActivitySelectedMarkerType.class);
                                }
                                startActivity(intent);
                            }
                        } catch (Exception e) {
                            // A JSON parse error or a null field on verifyInfo lands here; the
                            // dialog was already dismissed at the top of onSuccess.
                            Log.i("MyFragment", "error    " + e);
                            ToastUtils.showToast("获取认证信息失败，请重新获取");
                        }

                    }

                    // The dialog is dismissed on both outcomes, so a failed request never leaves
                    // it on screen.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                        ToastUtils.showToast("获取认证信息失败，请重新获取");
                        smallDialog.dismiss();
                    }
                });


            }
        });

        // Opens the QR screen with the current user's face, name, intro and uid, plus a profile
        // link for the code.
        fragment_my_ll_identity.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ModelUser user = Quareto.getMy();
                Intent intent = new Intent(getActivity(), ActivityScan.class);
                intent.putExtra("userImg", user.getFace());
                intent.putExtra("userName", user.getUserName());
                intent.putExtra("userIntro", user.getIntro());
                intent.putExtra("uid", user.getUid());
                intent.putExtra("hint", "扫一扫，快加我为好友吧");

                Bundle bundle = new Bundle();
                String cmdFunction = "http://" + Quareto.getHost() + "/index.php?app=w3g&mod=Index&act=profile&uid=" + user.getUid();
                bundle.putString("cmdFunction", cmdFunction);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        rl_mymoney.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ActivityMyMoney.class);
                startActivity(intent);
            }
        });


        rl_setting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivitySetting.class);
                startActivity(intent);
            }
        });

        rl_mydraft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMyDraft.class);
                startActivity(intent);
            }
        });

        rl_mycollection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityCollectedWeibo.class);
                startActivity(intent);
            }
        });

        /*我的服务*/
        rl_myService.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), ActivityMyServer.class);
                startActivity(intent);
            }
        });

        /*我卖出的*/
        rl_myServiceSell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                SellerServiceOrderActivity.startActivity(getActivity(), 0);
            }
        });

        /*我的订单*/
        fragment_my_my_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BuyerServiceOrderActivity.startActivity(getActivity(), 0);
            }
        });
        /*我买到的*/
        rl_myBuyServer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                BuyerServiceOrderActivity.startActivity(getActivity(), 0);
            }
        });

        // The to-do tile opens a calendar page inside BrowerActivity by passing a BrowerEntity
        // whose URL is a relative path.
        rl_daiban.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), BrowerActivity.class);
                Bundle bundle = new Bundle();
                BrowerEntity browerEntity = new BrowerEntity();
                browerEntity.setUrl("/index.php?app=mobile&mod=Calendar&act=index");
                bundle.putSerializable("data", browerEntity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        linear_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityMyWeibo.class);
                startActivity(intent);
            }
        });

        // The two follow lists share one screen and differ only by the "type" extra: "following"
        // here, "follow" for the tile below.
        linear_follow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFollowUser.class);
                intent.putExtra("uid", Quareto.getMy().getUid());
                intent.putExtra("type", "following");
                startActivity(intent);   // 我关注的人
            }
        });

        relati_followed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActivityFollowUser.class);
                intent.putExtra("type", "follow");
                intent.putExtra("uid", Quareto.getMy().getUid());
                startActivity(intent);   //我的粉丝
            }
        });

    }

    /**
     * Fills the header at once from the cached current user, then builds the wait dialog used by
     * the verification tap.
     */
    @Override
    public void initData() {
        showBasicInfo(Quareto.getMy());
        smallDialog = new SmallDialog(getActivity(), getString(R.string.please_wait));
        smallDialog.setCanceledOnTouchOutside(false);

    }


    /**
     * 显示基础信息
     *
     * @param user 用户
     */
    public void showBasicInfo(ModelUser user) {
        // A null user leaves every view as it was; avatar load failures are caught and logged so
        // that the rest of the fields still fill in.
        if (user != null) {
            try {
                GlideUtils.createGlideImpl(user.getFace(), getActivity())
                        .transform(new GlideCircleWithBorder(getActivity()))
                        .placeholder(R.drawable.default_user)
                        .into(my_fragment_img_head);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            my_fragment_tv_umane.setText(user.getUserName());
            // An empty or missing intro falls back to a fixed placeholder text after the same "简介
            // ：" prefix.
            if (StringUtil.isEmpty(user.getIntro())) {
                tv_my_usetag.setText("简介 ：这家伙很懒，什么也没有留下"); // 简介
            } else {
                tv_my_usetag.setText("简介 ：" + user.getIntro()); // 简介
            }

            tv_followed_count.setText(user.getFollowedCount() + "");
            tv_weibo_count.setText(user.getWeiboCount() + "");
            tv_follow_count.setText(user.getFollowersCount() + "");

            // 性别
            if ("男".equals(user.getSex())) {
                // Only the exact string "男" selects the male icon; null or any other value shows
                // the female icon.
                my_fragment_iv_sex.setImageResource(R.drawable.icon_male);
            } else {
                my_fragment_iv_sex.setImageResource(R.drawable.icon_female);
            }

            String tagStr = user.getUserTag();   // 特殊用户所显示的图标tag
            // When the tag string is empty the row is not cleared, so icons from an earlier call
            // stay visible.
            if (!TextUtils.isEmpty(tagStr)) {
                ArrayList<ModelUser.Tag> tags = user.getUserTagsList(user.getUserTag());
                // Removing the old views first keeps repeated refreshes from stacking duplicate
                // icons.
                ll_my_my_tag.removeAllViews();
                if (tags != null && tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++) {
                        ModelUser.Tag tag = tags.get(i);
                        ImageView imageView = new ImageView(getActivity());
                        // 10 px right padding spaces the icons; each icon is cached on disk by
                        // Glide.
                        imageView.setPadding(0, 0, 10, 0);
                        Glide.with(getActivity()).load(tag.getIcon_url()).diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(imageView);
                        // Each icon is added at a fixed 20dp by 20dp, converted to pixels for the
                        // current density.
                        ll_my_my_tag.addView(imageView, DisplayUtil.dip2px(20), DisplayUtil.dip2px(20));
                    }
                }

            }
        }
    }


    /**
     * Shows the new-follower count badge; mdNotification must not be null, because it is read
     * without a check.
     */
    public void setUnReadUi(ModelNotification mdNotification) {
        // tv_followed_count is only non-null after initView has bound the views, so calls made
        // earlier do nothing.
        if (tv_followed_count != null) {
            if (mdNotification.getFollower() > 0) {
                // Counts above 99 are capped: 150 shows "99+", while 5 shows "5"; zero or a
                // negative count hides the badge.
                my_fragment_remind_follower.setText(mdNotification.getFollower() > 99? "99+" : mdNotification.getFollower() + "");
                my_fragment_remind_follower.setVisibility(View.VISIBLE);
            } else {
                my_fragment_remind_follower.setText("0");
                my_fragment_remind_follower.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each return to the tab reloads the draft count, the profile and the balance, so changes made
     * on other screens show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 更改草稿箱里内容
        showDraftCount();
        getMoney();
    }

    /**
     * Updates the draft badge from the local draft table, then starts the profile request whose
     * reply reaches userListener.
     */
    private void showDraftCount() {
        Quareto app = (Quareto) getActivity().getApplicationContext();
        if (app != null) {
            // The badge shows the size of the list returned for the arguments 20 and 0.
            List<SociaxItem> weiboDraftList = app.getWeiboDraftSQL().getAllWeiboDraft(20, 0);
            if (weiboDraftList.isEmpty()) {
                tv_remind_draft.setVisibility(View.GONE);
            } else {
                tv_remind_draft.setVisibility(View.VISIBLE);
                tv_remind_draft.setText("" + weiboDraftList.size());
            }
            // The database is closed right after the read, so the next call reopens it through the
            // app object.
            app.closeDb();
        }
        // Request errors thrown while the call is being built are only printed; the header keeps
        // its previous values.
        try {
            Api.Users usersApi = new Api.Users();
            usersApi.show(user, userListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the profile reply: only a one-item list is used, and it is forwarded to mHandler for
     * display.
     */
    private ApiHttpClient.HttpResponseListener userListener = new ApiHttpClient.HttpResponseListener() {
        /*
         * 正确返回
         */
        @SuppressWarnings({"unchecked"})
        @Override
        public void onSuccess(Object data) {
            ListData<SociaxItem> userList = (ListData<SociaxItem>) data;
            if (userList == null)
                return;
            // Empty or multi-item replies are ignored, so the screen keeps its last data.
            if (userList.size() == 1) {
                ModelUser userData = (ModelUser) userList.get(0);
                if (userData != null) {
                    // Only when the uid matches the signed-in user is the result written to the
                    // in-memory current user and the local user table, so later Quareto.getMy()
                    // calls see fresh counts.
                    if (userData.getUid() == Quareto.getMy().getUid()) {
                        Quareto.setMy(userData);
                        Quareto app = (Quareto) getActivity().getApplicationContext();
                        app.getUserSql().updateUser(userData);
                    }

                    // The UI update is posted rather than done here, so it always runs on the main
                    // thread through mHandler.
                    Message msg = Message.obtain();
                    msg.obj = userData;
                    mHandler.sendMessage(msg);
                }
            }
        }

        /**
         * 返回错误
         */
        @Override
        public void onError(Object data) {

        }
    };


    /** 获取我的零钱 **/
    public  void getMoney(){
        // Requests the balance and writes it as "￥" plus a grouped number; an empty body changes
        // nothing, and a network failure only shows a toast.
        Quareto app = Quareto.getApplication();
        app.getMyMoney().getMoney(new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, String responseInfo) {
                try {
                    if (!StringUtil.isEmpty(responseInfo)) {
                        Gson gson = new Gson();
                        moneyEntity = gson.fromJson(responseInfo, MyMoneyEntity.class);
                        // Status 1 marks a usable balance; any other status shows a failure toast
                        // and keeps the old text.
                        if (moneyEntity != null && moneyEntity.getStatus() == 1) {

                            // Groups thousands and keeps at most two decimals, dropping trailing
                            // zeros: 12345.5 becomes "12,345.5" and 1000 becomes "1,000".
                            DecimalFormat df = new DecimalFormat("###,###.##");

                            // The converted price string must parse as a double; a non-numeric
                            // value throws and is caught below, leaving the text unchanged.
                            String mony = StringUtil.getMsyPrice(moneyEntity.getMoney());
                            my_fragment_mony.setText("￥"+df.format(Double.parseDouble(mony)));

                        } else {
                            ToastUtils.showToast("获取金额信息失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                ToastUtils.showToast("网络连接失败");
            }

            // Adds nothing to the base handler's finish behaviour.
            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
