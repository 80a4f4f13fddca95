/*
 * Shows one user's profile and, for anyone but the logged-in user, follow and chat actions.
 * onCreate resolves the uid, finds the views, wires the clicks and starts loadUser. Its reply
 * fills users and isMarker, and only then does showUser paint the header and initPager build the
 * tabs, which receive isMarker and this activity. changeFollow toggles the follow state against
 * the server and broadcasts the change on EventBus. The IAnimatorHeader methods let the tab pages
 * collapse or restore the header block.
 */
package com.nordato.pointslife.t4.android.user;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.base.ifunction.IAnimatorHeader;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.personal.homepage.PersonHomePageMenuAdapter;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.commonutils.glideconfig.GlideCircleTransform;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.component.SmallDialog;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.chat.TSChatManager;
import com.viewpagerindicator.MenuViewPager;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user's profile: avatar, name and intro above the tabs 主页/分享/需求/服务
 * (PersonHomePageMenuAdapter). Started with the int extra "uid". The user is loaded with
 * User/show; the tab fragments read {@link #users} and {@link #isMarker} and ask the header to
 * show or hide as their lists scroll. Other users' profiles get a follow button
 * ({@link #activity_user_info_interest}) and a chat button.
 */
public class ActivityUserInfo_2 extends QuaretoAbscractActivity implements IAnimatorHeader {
    private static final String TAG = ActivityUserInfo_2.class.getSimpleName();

    /** 当前查看的用户, set once User/show has answered; the tabs are built after that. */
    public ModelUser users;
    /** 是否为玩家（认证通过的用户） */
    public boolean isMarker;
    /** 关注按钮 */
    public TextView activity_user_info_interest;

    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_header;
    private ImageView iv_avatar;
    private TextView tv_name;
    private TextView tv_intro;
    private TextView tv_chat;
    private MenuViewPager menuViewPager;
    private ViewPager viewPager;
    private SmallDialog smallDialog;
    private int uid;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        uid = getIntent().getIntExtra("uid", 0);
        // With no uid extra (or 0), the own profile is shown. If nobody is logged in, uid stays 0
        // and User/show is asked for user_id 0.
        if (uid == 0 && Quareto.getMy() != null) {
            uid = Quareto.getMy().getUid();
        }
        initView();
        initListener();
        loadUser();
    }

    /**
     * Nothing is kept: the tabs read {@link #users}, which a re-created screen loads anew, so they
     * are built by initPager once it has answered rather than restored before.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.activity_user_info_back);
        tv_title = (TextView) findViewById(R.id.activity_user_info_title);
        ll_header = (LinearLayout) findViewById(R.id.activity_user_info_header);
        iv_avatar = (ImageView) findViewById(R.id.activity_user_info_avatar);
        tv_name = (TextView) findViewById(R.id.activity_user_info_name);
        tv_intro = (TextView) findViewById(R.id.activity_user_info_intro);
        activity_user_info_interest = (TextView) findViewById(R.id.activity_user_info_interest);
        tv_chat = (TextView) findViewById(R.id.activity_user_info_chat);
        menuViewPager = (MenuViewPager) findViewById(R.id.activity_user_info_menu);
        viewPager = (ViewPager) findViewById(R.id.activity_user_info_viewpager);
        smallDialog = new SmallDialog(this, "加载中...");
        // The loading dialog cannot be dismissed by tapping outside it, so it stays until a
        // request callback dismisses it.
        smallDialog.setCanceledOnTouchOutside(false);
        // Both buttons appear once the user is known to be someone else.
        activity_user_info_interest.setVisibility(View.GONE);
        tv_chat.setVisibility(View.GONE);
    }

    private void initListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activity_user_info_interest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // users is null until User/show has answered, so taps before then do nothing.
                if (users != null) {
                    changeFollow();
                }
            }
        });
        tv_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (users == null) {
                    return;
                }
                // An open chat is closed first, so the new one does not stack on it.
                Activity chat = Quareto.getActivityByName(ActivityChat.class.getName());
                if (chat != null) {
                    chat.finish();
                }
                TSChatManager.createSingleChat(users.getUid(), users.getUserName(), users.getUserface(), null,
                        ActivityChat.class);
            }
        });
    }

    /**
     * 获取用户信息 (User/show, user_id); the reply is the bare user object.
     */
    private void loadUser() {
        // Without a network nothing is requested and nothing retries later, so the screen keeps an
        // empty header and no tabs.
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        smallDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(uid));
        // A POST carrying only the uid, whereas changeFollow uses GET.
        OkHttpHelper.getInstance().post("User", "show", null, params, new Callback<ModelUser>() {
            @Override
            public ModelUser parseNetworkResponse(Response response, int id) throws Exception {
                // Any parse failure returns null instead of throwing, so it arrives in onResponse
                // and is reported there, not in onError.
                String result = response.body().string();
                try {
                    return new ModelUser(new JSONObject(result));
                } catch (Exception e) {
                    Logger.e(TAG, "用户信息解析失败: " + result, e);
                    return null;
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                Logger.e(TAG, "获取用户信息失败", e);
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(ModelUser user, int id) {
                smallDialog.dismiss();
                // A reply without a real uid is treated like a failed load: no header and no tabs.
                if (user == null || user.getUid() == 0) {
                    ToastUtils.showToast("获取用户信息失败");
                    return;
                }
                users = user;
                // Only status 1 counts as verified; any other value gives isMarker false.
                isMarker = user.getUser_verified_status() == 1;
                showUser();
                // initPager runs after showUser and only on success, because the tabs are built
                // from isMarker and read users, both of which are set just above.
                initPager();
            }
        });
    }

    private void showUser() {
        tv_name.setText(users.getUserName());
        tv_title.setText(users.getUserName());
        if (TextUtils.isEmpty(users.getIntro())) {
            tv_intro.setText("这个人很懒，什么都没写");
        } else {
            tv_intro.setText(users.getIntro());
        }
        // Avatar errors are logged and ignored so that the rest of the header is still shown.
        try {
            GlideUtils.createGlideImpl(users.getUserface(), this)
                    .transform(new GlideCircleTransform(this))
                    .placeholder(R.drawable.default_user)
                    .error(R.drawable.default_user)
                    .into(iv_avatar);
        } catch (Exception e) {
            Logger.e(TAG, "加载头像失败", e);
        }
        // Compared by uid. With nobody logged in, every profile counts as someone else's and gets
        // both buttons.
        boolean isMe = Quareto.getMy() != null && Quareto.getMy().getUid() == users.getUid();
        if (isMe) {
            activity_user_info_interest.setVisibility(View.GONE);
            tv_chat.setVisibility(View.GONE);
        } else {
            activity_user_info_interest.setVisibility(View.VISIBLE);
            tv_chat.setVisibility(View.VISIBLE);
            // The follow button starts in the state the server reported for this user.
            setFollowButton(users.isFollowed());
        }
    }

    private void initPager() {
        PersonHomePageMenuAdapter adapter = new PersonHomePageMenuAdapter(getSupportFragmentManager(), isMarker, this);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so swiping between tabs
        // does not destroy their fragments.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        menuViewPager.setMode(1);
        menuViewPager.setViewPager(viewPager, 0);
    }

    private void setFollowButton(boolean followed) {
        // The two states differ in text, background and text colour. The label shows the current
        // state, so a tap on 已关注 unfollows.
        if (followed) {
            activity_user_info_interest.setText("已关注");
            activity_user_info_interest.setBackgroundResource(R.drawable.roundbackground_fav_true);
            activity_user_info_interest.setTextColor(getResources().getColor(R.color.fav_text_true));
        } else {
            activity_user_info_interest.setText("+关注");
            activity_user_info_interest.setBackgroundResource(R.drawable.weiba_dashang_bg);
            activity_user_info_interest.setTextColor(getResources().getColor(R.color.pointslife_holo_red));
        }
    }

    /**
     * 关注 / 取消关注 (User/follow or User/unfollow, user_id). On status 1 the button flips and a
     * ServiceEventBean tells the lists (isFresh 1 = now followed).
     */
    private void changeFollow() {
        if (!NetworkUtils.isNetwork(this)) {
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }
        // The request goes the opposite way of the stored state. For example, isFollowed false
        // sends User/follow and, on status 1, sets followed to true and posts isFresh 1.
        final boolean follow = !users.isFollowed();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", String.valueOf(users.getUid()));
        smallDialog.show();
        OkHttpHelper.getInstance().get("User", follow ? "follow" : "unfollow", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                smallDialog.dismiss();
                ToastUtils.showToast(R.string.net_fail);
            }

            @Override
            public void onResponse(String response, int id) {
                smallDialog.dismiss();
                try {
                    JSONObject object = new JSONObject(response);
                    // The stored state and the button change only on status 1; on any other status
                    // they stay as they were. The server's msg, if present, is shown in both
                    // cases.
                    if (object.optInt("status") == 1) {
                        users.setFollowed(follow);
                        setFollowButton(follow);
                        // Any EventBus subscriber to ServiceEventBean receives it; it is posted
                        // after the local state has been updated.
                        ServiceEventBean event = new ServiceEventBean();
                        event.setIsFresh(follow ? 1 : 0);
                        EventBus.getDefault().post(event);
                    }
                    if (object.has("msg")) {
                        ToastUtils.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "关注返回数据解析失败", e);
                    ToastUtils.showToast(R.string.net_fail);
                }
            }
        });
    }

    /**
     * Shows the profile block above the tabs (its layout change is animated).
     */
    @Override
    public void animatorShow() {
        animatorShow(true);
    }

    /**
     * Shows the profile block above the tabs; with animate false it appears without the layout
     * animation.
     */
    public void animatorShow(boolean animate) {
        // Returns early if the block is already shown, so the layout transition is not touched for
        // a no-op.
        if (ll_header.getVisibility() == View.VISIBLE) {
            return;
        }
        // The root's animateLayoutChanges animates the change; it is switched off for this one.
        LinearLayout root = (LinearLayout) ll_header.getParent();
        // ll_header's parent must be a LinearLayout or the cast above throws. The current
        // transition is saved here so it can be put back after the change.
        LayoutTransition transition = root.getLayoutTransition();
        if (!animate) {
            root.setLayoutTransition(null);
        }
        // The visibility change must fall between removing and restoring the transition; restoring
        // it first would animate the change anyway.
        ll_header.setVisibility(View.VISIBLE);
        if (!animate) {
            root.setLayoutTransition(transition);
        }
    }

    /**
     * Hides the profile block so the tabs and list get the whole screen.
     */
    @Override
    public void animatorHide() {
        if (ll_header.getVisibility() != View.VISIBLE) {
            return;
        }
        // GONE rather than INVISIBLE, so the block frees its space for the tabs. With the root's
        // transition in place, this change is animated.
        ll_header.setVisibility(View.GONE);
    }

    @Override
    public boolean isShowHeader() {
        // Only VISIBLE counts as shown, matching the checks in animatorShow and animatorHide.
        return ll_header.getVisibility() == View.VISIBLE;
    }
}
