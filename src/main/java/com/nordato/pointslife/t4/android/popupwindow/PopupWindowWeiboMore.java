/*
 * A bottom popup menu for a single feed item (a ModelWeibo), or for a ModelUser, offers
 * third-party sharing, QR code, repost, favorite, report, delete or delist/relist, block and a
 * service chat. The popup view is inflated once, by initPopuptWindow, either in the constructor or
 * lazily on the first showBottom or getPopupWindowInstance call. Every entry routes through the
 * single onClick, which checks connectivity first. Network results come back on one of two paths:
 * directly in Api or OkHttp callbacks, or from worker threads as Message objects to
 * PopupWindowHandler. Outcomes reach the caller through the adapter, the listener interfaces, an
 * EventBus event and a "notify_weibo" broadcast.
 */
package com.nordato.pointslife.t4.android.popupwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.thirdpart.FunctionThirdPlatForm;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.t4.adapter.AdapterSociaxList;
import com.nordato.pointslife.t4.adapter.AdapterWeiboList;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.db.DbHelperManager;
import com.nordato.pointslife.t4.android.erweima.ActivityScan;
import com.nordato.pointslife.t4.android.fragment.FragmentCollectWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.android.weibo.ActivityWeiboDetail;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is registered as the click listener of every clickable entry, so onClick tells the
 * entries apart only by view id.
 */
public class PopupWindowWeiboMore implements View.OnClickListener {
    private static final String TAG = "MorePopupWindow";
    private LayoutInflater inflater;
    private View popupwindow_view;
    private TextView mTvTranspond;
    private TextView mTvCollection;
    private TextView mTvDenounce;
    public TextView tv_more_black;
    private Button btnCancel;
    private TextView mTvComment;
    private TextView mTvDelete;//删除
    private Context context;
    private TextView tv_share_to_QRcode;//二维码

    private TextView tv_share_to_qq;
    private TextView tv_share_to_qqweibo;
    private TextView tv_share_to_sina;
    private TextView tv_share_to_qzone;
    private TextView tv_share_to_weichat;
    private TextView tv_share_to_weichatfriends;
    private TextView tv_share_to_share_frind;

    private HorizontalScrollView horizontalScrollView1;

    /**
     * Null until initPopuptWindow runs, and built at most once by the shown methods. Most setters
     * check it and silently do nothing before the window exists.
     */
    private PopupWindow mPopupWindow;
    private ModelWeibo weibo;
    /**
     * Index of the item inside adapter's list, used to update or remove that row after a server
     * result. It keeps its default of 0 in constructors that don't take one.
     */
    private int position;
    /**
     * When non-null, list rows are updated or removed in place, and the handler prefers this over
     * weiboMoreClickListener for favorite results.
     */
    private AdapterSociaxList adapter;
    /**
     * Created with Handler's no-argument constructor, so it is bound to the looper of the
     * constructing thread. handleMessage touches views, so that thread must be the UI thread.
     */
    private PopupWindowHandler handler;
    private OnWeiboMoreClickListener weiboMoreClickListener;
    private Fragment fragment;
    /**
     * Told chenge(true) after a successful delist or relist, in either direction.
     */
    private ChengeDel chengeIsdel;
    /**
     * Selects what the delete entry does: true toggles delist/relist through ServiceUnpublish or
     * ServiceRepublish, false deletes the item outright.
     */
    private boolean isFromDetail = false;
    /**
     * Local copy of the item's delisted flag, read from weibo in initPopuptWindow and flipped on a
     * successful toggle. A value above 0 means delisted, so the next tap relists.
     */
    private int isde = 0;
    private ChengeCollection chengeCollection;
    private ModelUser user;

    /**
     * The fragment must already be attached, since context comes from fragment.getActivity(). The
     * popup is not built here; showBottom or getPopupWindowInstance builds it on first use.
     */
    @SuppressLint("NewApi")
    public PopupWindowWeiboMore(Fragment fragment, ModelWeibo w, int position, AdapterWeiboList adapter) {
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.position = position;
        this.adapter = adapter;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
    }

    /**
     * 更多
     */
    public PopupWindowWeiboMore(Context aty, ModelWeibo w, OnWeiboMoreClickListener listener) {
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.setOnWeiboMoreClickListener(listener);
        this.handler = new PopupWindowHandler();
        initSharePlatform();
    }

    /**
     * 更多
     */
    public PopupWindowWeiboMore(Context aty, ModelWeibo w, int position, AdapterWeiboList adapter) {
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.position = position;
        this.adapter = adapter;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
    }

    /**
     * 更多
     */
    public PopupWindowWeiboMore(QuaretoAbscractActivity aty, ModelWeibo w) {
        // Unlike the Fragment and plain Context constructors, the activity-based ones build the
        // window immediately, so setters such as setWeibo or hideall take effect before showing.
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
        initPopuptWindow();
    }

    /**
     * 更多
     */
    public PopupWindowWeiboMore(QuaretoAbscractActivity aty, ModelWeibo w, ChengeCollection chengeCollection) {
        this.chengeCollection = chengeCollection;
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
        initPopuptWindow();
    }

    /**
     * @param isFromDetail 判断是否在详情
     */
    @SuppressLint("NewApi")
    public PopupWindowWeiboMore(Fragment fragment, ModelWeibo w, int position, AdapterWeiboList adapter, ChengeDel Isdel, boolean isFromDetail) {
        this.chengeIsdel = Isdel;
        this.isFromDetail = isFromDetail;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.position = position;
        this.adapter = adapter;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
    }

    /**
     * Only user is set here and weibo stays null. initPopuptWindow therefore hides the QR entry,
     * shows the plain favorite label and leaves delete and report untouched. Every entry except
     * those guarded outside onClick does nothing, because onClick requires a weibo.
     */
    public PopupWindowWeiboMore(QuaretoAbscractActivity aty, ModelUser w) {
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.handler = new PopupWindowHandler();
        this.user = w;
        initSharePlatform();
        initPopuptWindow();
    }


    /**
     * 更多
     */
    public PopupWindowWeiboMore(QuaretoAbscractActivity aty, ModelWeibo w, ChengeCollection chengeCollection, ChengeDel Isdel, boolean isFromDetail) {
        this.isFromDetail = isFromDetail;
        this.chengeIsdel = Isdel;
        this.chengeCollection = chengeCollection;
        this.context = aty;
        this.inflater = LayoutInflater.from(context);
        this.weibo = w;
        this.handler = new PopupWindowHandler();
        initSharePlatform();
        initPopuptWindow();
    }


    /**
     * Replaces the item and, if the window already exists, repaints only the favorite entry. For
     * example, a favorited item shows the collected icon with the "取消收藏" label. Other entries, and
     * isde, keep the state from the old item.
     */
    public void setWeibo(final ModelWeibo w) {
        this.weibo = w;
        if (mPopupWindow != null) {
            if (w != null && w.isFavorited()) {
                mTvCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collected, 0, 0);
                mTvCollection.setText("取消收藏");
            } else {
                mTvCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collect, 0, 0);
                mTvCollection.setText("收藏");
            }
        }
    }


    public void setOnWeiboMoreClickListener(OnWeiboMoreClickListener listener) {
        this.weiboMoreClickListener = listener;
    }

    private void initSharePlatform() {
    }

    /**
     * If the window exists this dismisses it and returns it without showing it again; otherwise it
     * builds the window. Either way the caller decides how to show the result.
     */
    public PopupWindow getPopupWindowInstance() {
        if (null != mPopupWindow) {
            mPopupWindow.dismiss();
        } else {
            initPopuptWindow();
        }
        return mPopupWindow;
    }

    /**
     * 隐藏popWindow中所有控件
     */
    public void hideall() {
        // Hides the share row, the popupwindow_view block, the report entry and the repost entry.
        // Has no effect when called before the window is built.
        if (mPopupWindow != null) {
            horizontalScrollView1.setVisibility(View.GONE);
            popupwindow_view.setVisibility(View.GONE);
            mTvDenounce.setVisibility(View.GONE);
            mTvTranspond.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the delete entry from weibo's own delisted flag, while setIsDelete paints it from the
     * local isde. They can disagree after a toggle, because only isde is updated on success.
     */
    public void setTvDelete() {
        if (mPopupWindow != null && weibo != null) {
            if (weibo.isWeiboIsDelete() > 0) {
                mTvDelete.setText("上架");
                mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangxian, 0, 0);
            } else {
                mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaxian, 0, 0);
                mTvDelete.setText("下架");
            }
        }
    }


    /**
     * 业务详情popWind显示
     */
    public void setFromDetail() {
        isFromDetail = true;
    }


    /**
     * Repaints the delete entry from isde. For example, after ServiceUnpublish succeeds isde is 1,
     * and this shows the relist label and the shangxian icon.
     */
    public void setIsDelete() {
        if (mPopupWindow != null && weibo != null) {
            if (isde > 0) {
                mTvDelete.setText("上架");
                mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangxian, 0, 0);
            } else {
                mTvDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaxian, 0, 0);
                mTvDelete.setText("下架");
            }
        }
    }

    /**
     * True only when there is an item and it carries a service object. This decides whether the QR
     * entry is visible.
     */
    private boolean isService() {
        if (weibo != null) {
            if (weibo.getService() != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 显示share 服务
     */

    public void showShareService() {
        // The service-chat entry is only ever made visible here. Its default visibility comes from
        // the layout.
        if (null != mPopupWindow)
            tv_share_to_share_frind.setVisibility(View.VISIBLE);
    }

    /**
     * Inflates the layout, looks up every entry, paints the state that depends on the item, wires
     * listeners and configures the PopupWindow. It creates a new window each time it is called, so
     * callers check mPopupWindow first.
     */
    private void initPopuptWindow() {

        View popupWindow = inflater.inflate(R.layout.more_popupwindow, null);

        btnCancel = (Button) popupWindow.findViewById(R.id.btn_pop_cancel);
        btnCancel.setOnClickListener(this);

        tv_share_to_share_frind = (TextView) popupWindow.findViewById(R.id.tv_share_to_share_frind);

        mTvTranspond = (TextView) popupWindow.findViewById(R.id.tv_more_transpond);
        mTvCollection = (TextView) popupWindow.findViewById(R.id.tv_more_collection);
        mTvDenounce = (TextView) popupWindow.findViewById(R.id.tv_more_denounce);
        mTvDelete = (TextView) popupWindow.findViewById(R.id.tv_more_delete);
        tv_share_to_QRcode = (TextView) popupWindow.findViewById(R.id.tv_share_to_QRcode);
        tv_more_black = (TextView) popupWindow.findViewById(R.id.tv_more_black);
        horizontalScrollView1 = (HorizontalScrollView) popupWindow.findViewById(R.id.horizontalScrollView1);
        popupwindow_view = popupWindow.findViewById(R.id.popupwindow_view);

        tv_share_to_sina = (TextView) popupWindow.findViewById(R.id.tv_share_to_sinaweibo);
        tv_share_to_weichat = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichat);
        tv_share_to_weichatfriends = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichatfav);
        tv_share_to_qq = (TextView) popupWindow.findViewById(R.id.tv_share_to_qq);
        tv_share_to_qqweibo = (TextView) popupWindow.findViewById(R.id.tv_share_to_qqweibo);
        tv_share_to_qzone = (TextView) popupWindow.findViewById(R.id.tv_share_to_qzone);

        // Taken once when the window is built. A later setWeibo does not refresh it.
        if (weibo != null) {
            isde = weibo.isWeiboIsDelete();
        }

        // Example: a plain post with getService() == null hides the QR entry, while a service post
        // shows it.
        if (isService()) {
            tv_share_to_QRcode.setVisibility(View.VISIBLE);
        } else {
            tv_share_to_QRcode.setVisibility(View.GONE);
        }

        // The label and icon chosen here must match the toggle in the collection success callback,
        // which repaints the same pair after flipping isFavorited.
        if (weibo != null && weibo.isFavorited()) {
            mTvCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collected, 0, 0);
            mTvCollection.setText("取消收藏");
        } else {
            mTvCollection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collect, 0, 0);
            mTvCollection.setText("收藏");
        }

        mTvTranspond.setOnClickListener(this);
        mTvCollection.setOnClickListener(this);

        tv_share_to_weichat.setOnClickListener(this);
        tv_share_to_weichatfriends.setOnClickListener(this);
        tv_share_to_sina.setOnClickListener(this);
        tv_share_to_qq.setOnClickListener(this);
        tv_share_to_qzone.setOnClickListener(this);
        tv_share_to_qqweibo.setOnClickListener(this);
        tv_more_black.setOnClickListener(this);
        tv_share_to_QRcode.setOnClickListener(this);
        tv_share_to_share_frind.setOnClickListener(this);
        if (weibo != null) {
            // Owners and admins get the delete entry and everyone else gets the report entry, so
            // Quareto.getMy() must be non-null here. With no weibo neither visibility nor
            // listener is touched, and the layout defaults apply.
            if (weibo.getUid() == Quareto.getMy().getUid() || Quareto.getMy().getIs_admin() == 1) {
                mTvDenounce.setVisibility(View.GONE);
                mTvDelete.setVisibility(View.VISIBLE);
                mTvDelete.setOnClickListener(this);
            } else {
                mTvDenounce.setVisibility(View.VISIBLE);
                mTvDelete.setVisibility(View.GONE);
                mTvDenounce.setOnClickListener(this);
            }
        }

        // Full width and content height, anchored later at the bottom by showBottom. Being
        // focusable lets the window take key events such as back, which dismisses it.
        mPopupWindow = new PopupWindow(popupWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mPopupWindow.setFocusable(true);
        // Semi-transparent black (alpha 0xb0 = 176 of 255). A background drawable combined with
        // outside touch lets a tap outside the window dismiss it.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        mPopupWindow.setBackgroundDrawable(dw);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setAnimationStyle(R.style.popUpwindow_anim);
        // Every dismissal path, whether cancel, outside tap, back key or an action, restores the
        // host window to full opacity. This undoes the 0.4 dim applied in showBottom.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }


    @SuppressWarnings({"deprecation"})
    @Override
    public void onClick(View v) {
        // The network check runs before the switch, so while offline every entry except the
        // cancel button only shows the toast. With a null weibo no entry does anything.
        if (v.getId() != R.id.btn_pop_cancel && !NetworkUtils.isNetwork(context)) {
            ToastUtils.showToast(R.string.net_fail);
            return;
        }
        if (weibo != null) {
            switch (v.getId()) {
                // Each share entry hands the item to a ShareSDK platform wrapper and then closes
                // the popup. The share result is not observed here.
                case R.id.tv_share_to_weichat:
                    onweichatShare();
                    dismiss();
                    break;
                case R.id.tv_share_to_weichatfav:
                    onWeichatMovementShare();
                    dismiss();
                    break;
                case R.id.tv_share_to_sinaweibo:// 分享到微博获取
                    onSinaWeiboShare();
                    dismiss();
                    break;
                case R.id.tv_share_to_qq:// 分享到QQ
                    onQQShare();
                    dismiss();
                    break;
                case R.id.tv_share_to_qzone:// 分享到qzone
                    onQzoneShare();
                    dismiss();
                    break;
                case R.id.tv_share_to_qqweibo:// 分享到QQWeibo
                    onQQWeiboShare();
                    dismiss();
                    break;
                // No dismiss after this call, because onQRcodeShare closes the popup itself after
                // starting the scan screen.
                case R.id.tv_share_to_QRcode:// 二维码扫描
                    onQRcodeShare();
                    break;
                case R.id.tv_share_to_share_frind:// 朋友动态
                    if (NetworkUtils.isNetwork(context)) {
                        // Builds the card sent into a service chat. It holds the first attached
                        // image's small URL if there is any image, the item id as a string, the
                        // content as title, and a price only for service items.
                        ExtTextEntity extTextEntity = new ExtTextEntity();
                        if (weibo.getAttachImage() != null && weibo.getAttachImage().size() > 0) {
                            ModelImageAttach icon = weibo.getAttachImage().get(0);
                            extTextEntity.setIcon(icon.getSmall());
                        }
                        extTextEntity.setFeed_id(weibo.getWeiboId() + "");
                        extTextEntity.setTitle(weibo.getContent());
                        extTextEntity.setContent("[服务]");
                        extTextEntity.setFunction_name("service");
                        if (weibo.getService() != null) {
                            // Example: money formatted by StringUtil.getMsyPrice as "50" with unit
                            // "次" gives "￥50/次".
                            extTextEntity.setPrice("￥" + StringUtil.getMsyPrice(weibo.getService().getMoney()) + "/" + weibo.getService().getUnit());
                        }
                        // Any chat activity already open is finished before the new service chat
                        // is created, so the old chat screen does not stay on the back stack.
                        String activityChatDetailStr = ActivityChat.class.getName();
                        Activity activityChatDetail = Quareto.getActivityByName(activityChatDetailStr);
                        if (activityChatDetail != null) {
                            activityChatDetail.finish();
                        }

                        TSChatManager.createServiceChat(context, extTextEntity);
                        mPopupWindow.dismiss();
                    } else {
                        ToastUtils.showToast(R.string.net_fail);
                    }


                    break;
                case R.id.tv_more_transpond:
                    // The context is cast to Activity both for startActivityForResult and for the
                    // transition, so a non-Activity context throws ClassCastException here. The
                    // result arrives in the host's onActivityResult with request code 17.
                    Intent transIntent = new Intent(context, ActivityCreateWeibo.class);
                    transIntent.putExtra("weibo", weibo);
                    transIntent.putExtra("type", ActivityCreateWeibo.TYPE_TRANSPOND);
                    transIntent.putExtra("position", position);
                    ((Activity) context).startActivityForResult(transIntent, 17);
                    mPopupWindow.dismiss();
                    Anim.in((Activity) context);
                    break;
                case R.id.tv_more_collection:
                    try {
                        // The response is parsed as JSON and only status == 1 counts as success.
                        // On failure the local state is left unchanged and the toast wording
                        // follows the current state.
                        new Api.StatusesApi().favWeibo(weibo, new ApiHttpClient.HttpResponseListener() {
                            @Override
                            public void onSuccess(Object result) {
                                try {
                                    JSONObject obj = new JSONObject(result.toString());
                                    if (obj.getInt("status") == 1) {
                                        // Flips the local flag, then repaints from the new value.
                                        // Example: false becomes true, so the entry shows the
                                        // collected icon and "取消收藏", and the toast reads "收藏成功".
                                        weibo.setFavorited(!weibo.isFavorited());
                                        mTvCollection.setCompoundDrawablesWithIntrinsicBounds(0, weibo.isFavorited() ? R.drawable.ic_more_collected : R.drawable.ic_more_collect, 0, 0);
                                        mTvCollection.setText(weibo.isFavorited() ? "取消收藏" : "收藏");
                                        if (chengeCollection != null) {
                                            chengeCollection.chenge(weibo.isFavorited());
                                        }
                                        ToastUtils.showToast(weibo.isFavorited() ? "收藏成功" : "取消收藏成功");
                                    } else {
                                        // Since the flag was not flipped, a favorited item reports
                                        // the unfavorite failure and an unfavorited one reports
                                        // the favorite failure.
                                        ToastUtils.showToast(weibo.isFavorited() ? "取消收藏失败" : "收藏失败");
                                    }
                                } catch (Exception e) {
                                    Logger.e(TAG, "", e);
                                    ToastUtils.showToast(weibo.isFavorited() ? "取消收藏失败" : "收藏失败");
                                }
                                // Whatever the outcome, the entry is re-enabled, the popup closes
                                // and the transition runs. The transition again requires an
                                // Activity context.
                                mTvCollection.setEnabled(true);
                                mPopupWindow.dismiss();
                                Anim.in((Activity) context);
                            }

                            @Override
                            public void onError(Object result) {
                                ToastUtils.showToast(weibo.isFavorited() ? "取消收藏失败" : "收藏失败");
                                mTvCollection.setEnabled(true);
                                mPopupWindow.dismiss();
                                Anim.in((Activity) context);
                            }
                        });
                    } catch (ApiException e) {
                        Logger.e(TAG, "", e);
                    } catch (Exception e) {
                        Logger.e(TAG, "", e);
                    }
                    break;
                // Reached only while weibo is non-null, because the whole switch sits inside that
                // check.
                case R.id.btn_pop_cancel:
                    mPopupWindow.dismiss();
                    break;
                case R.id.tv_more_denounce:
                    // The report goes out only after the confirmation dialog's positive action.
                    // Dismissing this popup straight away leaves the dialog as the only visible
                    // UI.
                    final PopupWindowDialog1 pup = new PopupWindowDialog1(context, "温馨提示", "不良信息是指含有色情、暴力、广告或者其他骚扰你正常工作生活的内容。您是否举报？", "举报", "再想想");
                    pup.setListenerSociax(new ListenerSociax() {

                        @Override
                        public void onTaskSuccess() {
                            // The API call blocks, so it runs on a new thread and posts its
                            // outcome as what=22. arg1 is 1 when the call returned and 2 when it
                            // threw ApiException or JSONException.
                            new Thread(new Runnable() {

                                @Override
                                public void run() {
                                    // The message is obtained before the try block, so the error
                                    // paths can still send it with arg1 = 2. Other exception types
                                    // end the thread without sending anything.
                                    Message msg = handler.obtainMessage();
                                    try {
                                        msg.what = 22;
                                        ModelBackMessage backMessage = new Api.StatusesApi().denounceWeibo(weibo.getWeiboId(), null);
                                        msg.obj = backMessage;
                                        msg.arg1 = 1;
                                        handler.sendMessage(msg);
                                    } catch (ApiException e) {
                                        msg.arg1 = 2;
                                        e.printStackTrace();
                                        handler.sendMessage(msg);
                                    } catch (JSONException e) {
                                        msg.arg1 = 2;
                                        e.printStackTrace();
                                        handler.sendMessage(msg);
                                    }
                                }
                            }).start();
                        }

                        @Override
                        public void onTaskError() {
                        }

                        @Override
                        public void onTaskCancle() {
                        }
                    });
                    pup.show();
                    mPopupWindow.dismiss();
                    break;
                case R.id.tv_more_delete:
                    mTvDelete.setEnabled(false);
                    // The entry is disabled until a result arrives, which blocks double
                    // submission. Every result path re-enables it: the handler for a delete, the
                    // OkHttp callbacks for delist and relist.
                    if (isFromDetail) {
                        if (isde > 0) {
                            ServiceRepublish(weibo.getWeiboId());
                        } else {
                            ServiceUnpublish(weibo.getWeiboId());
                        }

                    } else {
                        // Same threading pattern as the report, with what=20. Handler case 20
                        // re-enables the entry and treats arg1 = 2 as a failed delete.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                try {
                                    msg.what = 20;
                                    ModelBackMessage backMessage = new Api.StatusesApi().deleteWeibo(weibo);
                                    msg.obj = backMessage;
                                    msg.arg1 = 1;
                                    handler.sendMessage(msg);
                                } catch (ApiException e) {
                                    msg.arg1 = 2;
                                    e.printStackTrace();
                                    handler.sendMessage(msg);
                                } catch (JSONException e) {
                                    msg.arg1 = 2;
                                    e.printStackTrace();
                                    handler.sendMessage(msg);
                                }
                            }
                        }).start();
                    }
                    break;
            }
        }
    }

    /**
     * Simulates a tap on the favorite entry, so it runs the same network check and request as a
     * user tap. The window must already be built, or mTvCollection is null and this throws
     * NullPointerException.
     */
    public void collect() {
        mTvCollection.performClick();
    }

    /**
     * Same precondition as collect: the window must already exist, and the repost path also needs
     * an Activity context.
     */
    public void transport() {
        mTvTranspond.performClick();
    }

    /**
     * QQ微博分享
     */
    private void onQQWeiboShare() {
        // All six share helpers build a FunctionThirdPlatForm for one ShareSDK platform and hand
        // it the whole item. Only the platform name differs.
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(TencentWeibo.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * Qzone空间分享
     */
    private void onQzoneShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QZone.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * 分享到微信朋友圈
     */
    private void onWeichatMovementShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(WechatMoments.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * 分享到微信好友
     */
    private void onweichatShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(Wechat.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * QQ分享
     */
    private void onQQShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(QQ.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * 分享到新浪微博
     */
    private void onSinaWeiboShare() {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(SinaWeibo.NAME));
        fc_share.doShareWeibo(weibo);
    }

    /**
     * 二维码分享
     */
    public void onQRcodeShare() {
        String[] configHost = BaseApplication.getBaseUrl();
        // Passed to ActivityScan under the "cmdFunction" key, along with the author avatar, name,
        // content and a hint line to display.
        String str_shareUrl = "http://" + configHost[0] + context.getResources().getString(R.string.w3g_address_of_shareSDK_weibo) + weibo.getWeiboId();

        Intent intent = new Intent(context, ActivityScan.class);
        intent.putExtra("userImg", weibo.getUserface());
        intent.putExtra("userName", weibo.getUsername());
        intent.putExtra("userIntro", weibo.getContent());
        intent.putExtra("hint", "扫一扫，查看精彩服务");
        Bundle bundle = new Bundle();
        bundle.putString("cmdFunction", str_shareUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);

        dismiss();

    }

    /**
     * 构造微信分享图标数据源
     */
    public List<Map<String, Object>> getSharedByData() {
        // Always returns six maps, for i from 0 to 5. Each has bgId set to R.drawable.comment and
        // text set to "微信" followed by i, so the first is "微信0" and the last "微信5".
        List<Map<String, Object>> sharedList = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < 6; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("bgId", R.drawable.comment);
            map.put("text", "微信" + i);
            sharedList.add(map);
        }
        return sharedList;
    }

    /**
     * Builds the window on first use, shows it at the bottom of parent's window, then dims the
     * host activity to 40% opacity. The dismiss listener restores the opacity.
     */
    public void showBottom(View parent) {
        if (null == mPopupWindow) {
            initPopuptWindow();
        }
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.4f);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public void hideCollect() {
        if (mTvCollection != null)
            mTvCollection.setVisibility(View.GONE);
    }

    public void hideBlack() {
        if (tv_more_black != null)
            tv_more_black.setVisibility(View.GONE);
    }

    public void showBlack() {
        if (tv_more_black != null)
            tv_more_black.setVisibility(View.VISIBLE);
    }

    public void hideTransport() {
        if (mTvTranspond != null)
            mTvTranspond.setVisibility(View.GONE);
    }

    /**
     * Runs results posted by worker threads. what identifies the action and arg1 is 1 when a
     * ModelBackMessage is in obj. Only arg1 == 1 carries a server message; any other value means
     * the call failed before a reply was parsed.
     */
    class PopupWindowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // For cases 18 and 19, arg1 other than 1 produces no toast or callback at all. Case 20
            // shows the delete failure toast, case 22 shows the report failure toast, and case 37
            // does nothing.
            super.handleMessage(msg);
            switch (msg.what) {
                // On status 1 the item and its adapter row are marked favorited. The listener
                // hears onCollect(1) only when there is no adapter, but hears onCollect(0) on
                // failure whether or not an adapter exists.
                case 18:// 收藏

                    if (msg.arg1 == 1) {
                        ModelBackMessage backMessage = (ModelBackMessage) msg.obj;
                        if (backMessage.getStatus() == 1) {
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                            weibo.setFavorited(true);
                            // The row is looked up by position in the adapter's current list. If
                            // rows moved since the popup was created, a different item, or an
                            // out-of-range index, is touched.
                            if (adapter != null) {
                                ((ModelWeibo) adapter.getList().get(position)).setFavorited(true);
                                adapter.notifyDataSetChanged();
                            } else if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onCollect(1);
                            }
                            mPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onCollect(0);
                            }
                        }
                    }
                    break;
                // On status 1 this broadcasts "notify_weibo" and clears the favorite flag on the
                // item and its row. The row is also removed when the adapter belongs to
                // FragmentCollectWeibo, because that list shows only favorites.
                case 19:// 取消收藏
                    if (msg.arg1 == 1) {
                        ModelBackMessage backMessage = (ModelBackMessage) msg.obj;
                        if (backMessage.getStatus() == 1) {
                            Toast.makeText(context, "取消收藏成功", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent();
                            intent.setAction("notify_weibo");
                            context.sendBroadcast(intent);
                            weibo.setFavorited(false);
                            if (adapter != null) {
                                ((ModelWeibo) adapter.getList().get(position)).setFavorited(false);
                                if (adapter.getFragment() instanceof FragmentCollectWeibo) {
                                    adapter.getList().remove(position);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onCollect(1);
                            }
                            mPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, "取消收藏失败", Toast.LENGTH_SHORT).show();
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onCollect(0);
                            }
                        }
                    }
                    break;
                // Re-enables the delete entry first, so every path, including arg1 = 2, leaves it
                // usable again.
                case 20:// 删除
                    mTvDelete.setEnabled(true);
                    if (msg.arg1 == 1) {
                        ModelBackMessage backMessage = (ModelBackMessage) msg.obj;
                        if (backMessage.getStatus() == 1) {
                            ToastUtils.showToast("删除成功");
                            // On success the item is also removed from the local ALL_WEIBO cache,
                            // and a "notify_weibo" broadcast tells other screens to refresh. A
                            // detail screen hosting the popup is finished, since its item no
                            // longer exists.
                            DbHelperManager.getInstance(Api.mContext, ListData.DataType.ALL_WEIBO).delete(weibo);
                            Intent intent = new Intent();
                            intent.setAction("notify_weibo");
                            context.sendBroadcast(intent);
                            if (adapter != null) {
                                adapter.deleteItem(position);
                            }
                            if (context instanceof ActivityWeiboDetail) {
                                ((ActivityWeiboDetail) context).finish();
                            }
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onDelete(1);
                            }
                            mPopupWindow.dismiss();
                        } else {
                            ToastUtils.showToast("删除失败");
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onDelete(0);
                            }
                        }
                    } else {
                        ToastUtils.showToast("删除失败");
                    }
                    break;
                // The server's message is shown whatever its status. Both branches dismiss the
                // popup, so the status check only decides whether dismiss runs once or twice.
                case 22:// 举报
                    if (msg.arg1 == 1) {
                        ModelBackMessage backMessage = (ModelBackMessage) msg.obj;
                        if (backMessage.getStatus() == 1) {
                            mPopupWindow.dismiss();
                        }
                        Toast.makeText(context, backMessage.getMsg(), Toast.LENGTH_SHORT).show();
                        mPopupWindow.dismiss();
                    } else {
                        Toast.makeText(context, "举报失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Mirrors case 20 step for step, except it uses Toast directly and shows nothing
                // when arg1 is not 1.
                case 37:// 删除
                    mTvDelete.setEnabled(true);
                    if (msg.arg1 == 1) {
                        ModelBackMessage backMessage = (ModelBackMessage) msg.obj;
                        if (backMessage.getStatus() == 1) {
                            Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                            DbHelperManager.getInstance(Api.mContext, ListData.DataType.ALL_WEIBO).delete(weibo);
                            Intent intent = new Intent();
                            intent.setAction("notify_weibo");
                            context.sendBroadcast(intent);
                            if (adapter != null) {
                                adapter.deleteItem(position);
                            }
                            if (context instanceof ActivityWeiboDetail) {
                                ((ActivityWeiboDetail) context).finish();
                            }
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onDelete(1);
                            }
                            mPopupWindow.dismiss();
                        } else {
                            Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                            if (weiboMoreClickListener != null) {
                                weiboMoreClickListener.onDelete(0);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Changes the alpha of the whole host window, not only the area behind the popup. Nothing
     * happens when the context is not an Activity, as with an application context.
     */
    public void backgroundAlpha(float bgAlpha) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = bgAlpha; //0.0-1.0
            window.setAttributes(lp);
        }
    }

    /**
     * result is 1 for success and 0 for failure, in both callbacks.
     */
    public interface OnWeiboMoreClickListener {
        void onCollect(int result);

        void onDelete(int result);
    }

    /**
     * 重新上架
     */
    public void ServiceRepublish(int feed_id) {
        // feed_id is sent as its decimal string form. The request goes to the WeiboExt
        // service_republish endpoint through OkHttpHelper, and both callbacks touch views, so they
        // are expected on the UI thread.
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        // Both callbacks re-enable the delete entry and close the popup. A network error shows the
        // generic error toast, while a server reply shows the server's own msg.
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_republish", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mTvDelete.setEnabled(true);
                ToastUtils.showToast(R.string.net_work_error);
                dismiss();
            }

            @Override
            public void onResponse(String response, int i) {
                mTvDelete.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int sus = jsonObject.getInt("status");

                    if (sus == 1) {//成功
                        ToastUtils.showToast(jsonObject.getString("msg"));
                        // isde becomes 0, so the item now counts as listed and the next tap on the
                        // entry delists it. The caller must call setIsDelete to repaint the label.
                        isde = 0;
                        if (chengeIsdel != null) {
                            chengeIsdel.chenge(true);
                        }
                        EventBus.getDefault().post(new ServiceEventBean());
                        Intent intent = new Intent();
                        intent.setAction("notify_weibo");
                        context.sendBroadcast(intent);
                        if (adapter != null) {
                            adapter.deleteItem(position);
                        }
                    } else {//失败
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after JSON parsing even when parsing failed, so a malformed reply still
                // closes the popup without any toast.
                dismiss();
            }
        });
    }

    /**
     * 下架
     */
    public void ServiceUnpublish(int feed_id) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_unpublish", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                mTvDelete.setEnabled(true);
                ToastUtils.showToast(R.string.net_work_error);
                dismiss();
            }

            @Override
            public void onResponse(String response, int i) {
                mTvDelete.setEnabled(true);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int sus = jsonObject.getInt("status");
                    if (sus == 1) {//成功
                        ToastUtils.showToast(jsonObject.getString("msg"));
                        // isde becomes 1, so the next tap relists. The other side effects match
                        // ServiceRepublish, including removing the row from the adapter.
                        isde = 1;
                        if (chengeIsdel != null) {
                            chengeIsdel.chenge(true);
                        }
                        EventBus.getDefault().post(new ServiceEventBean());
                        Intent intent = new Intent();
                        intent.setAction("notify_weibo");
                        context.sendBroadcast(intent);
                        if (adapter != null) {
                            adapter.deleteItem(position);
                        }
                    } else {//失败
                        ToastUtils.showToast(jsonObject.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });

    }


    /**
     * Called with true after either a successful delist or a successful relist. The direction has
     * to be read back from the caller's own state.
     */
    public interface ChengeDel {
        public void chenge(boolean changed);

    }

    /**
     * Receives the favorite state after a successful toggle: true when the item is now favorited,
     * false when it was just unfavorited.
     */
    public interface ChengeCollection {
        public void chenge(boolean isCollected);
    }
}
