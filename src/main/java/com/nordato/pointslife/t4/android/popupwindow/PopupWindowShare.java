/*
 * Shows a bottom-anchored popup for one feed item that offers third-party sharing through
 * ShareSDK, a QR code screen, sending the item into a service chat, forwarding, favoriting,
 * reporting and unpublishing. Every button in the inflated layout uses this object as its click
 * listener, and onClick dispatches by view id. setModel supplies the share model, the isUrl flag,
 * the list position and a ModelWeibo rebuilt from a service bean; it also creates the handler that
 * the report thread posts to, so it must run before a report is confirmed. Callers toggle optional
 * rows (showMore, setIsDelete, setTvDelete, showQRcode, showShareService) and then call
 * showBottom, which dims the host activity until the popup closes. Network results show as toasts
 * and as EventBus events that other screens can use to refresh.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.bean.ServiceEventBean;
import com.nordato.pointslife.android.homepage.Bean.EventBusInsDelList;
import com.nordato.pointslife.android.homepage.Bean.EventBusIsDel;
import com.nordato.pointslife.android.homepage.Bean.HomeFragmentServiceBean;
import com.nordato.pointslife.android.thirdpart.FunctionThirdPlatForm;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.NetworkUtils;
import com.nordato.pointslife.t4.android.Listener.ListenerSociax;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.nordato.pointslife.t4.android.erweima.ActivityScan;
import com.nordato.pointslife.t4.android.weibo.ActivityCreateWeibo;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelImageAttach;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.MyShareModel;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.StringUtil;
import com.nordato.pointslife.util.ToastUtils;
import com.google.gson.Gson;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.chat.TSChatManager;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:分享弹出框(分享在哪个平台上面，在此添加。)微信，微博，QQ，QZone
 */
@SuppressLint("CutPasteId")
public class PopupWindowShare implements View.OnClickListener {

    /**
     * Created once in initPopuptWindow and reused for every showBottom call.
     */
    private PopupWindow mPopupWindow;
    private LayoutInflater inflater;

    /**
     * All of these are looked up from the more_popupwindow layout, and each one routes its clicks
     * to onClick.
     */
    private TextView
            tv_share_to_share_frind, tv_share_to_sina, tv_share_to_weichat, tv_share_to_weichatfriends, tv_share_to_qq, tv_share_to_qqweibo,
            tv_share_to_qzone, tv_more_collection, tv_more_delete, tv_more_transpond, tv_more_denounce, tv_share_to_QRcode;

    private Button btnCancel;
    private LinearLayout more_pop_ll;
    /**
     * Passed unchanged to FunctionThirdPlatForm.postShare. It defaults to true and setModel
     * replaces it.
     */
    private boolean isUrl = true;
    /**
     * Starts as an empty model so the share, chat and QR paths have an object before setModel.
     * setModel replaces it only when parsing succeeds.
     */
    private ModelWeibo modelWeibo = new ModelWeibo();
    private Context context;
    /**
     * Stays null until setModel runs. The report thread sends its result here.
     */
    private PopupWindowHandler handler;
    /**
     * Supplies the favorite state, the share payload and, for favoriting, the feed id parsed from
     * its URL field.
     */
    private MyShareModel myShareModel;
    /**
     * Sent to ActivityCreateWeibo as the "position" extra when forwarding.
     */
    private int position = 0;


    /**
     * The model is assigned before initPopuptWindow, so the collect label already reflects its
     * favorite state.
     */
    public PopupWindowShare(Context context, MyShareModel myShareModel) {
        this.context = context;
        this.myShareModel = myShareModel;
        inflater = LayoutInflater.from(context);
        isUrl = true;
        initSharePlatform();
        initPopuptWindow();
    }


   /**
    * Without a model the collect row starts as "收藏". Calling change() after setModel updates that
    * label.
    */
   public PopupWindowShare(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        initSharePlatform();
        initPopuptWindow();
    }


    /**
     * 重新设置分享的模型
     *
     * @param myShareModel
     */
    public void setModel(MyShareModel myShareModel, boolean isUrl, HomeFragmentServiceBean serviceBean, int position) {
        // These three values are read later by share, the forward intent and the favorite request.
        this.myShareModel = myShareModel;
        this.isUrl = isUrl;
        this.position = position;
        // new Handler() binds to the Looper of the calling thread, so report results are handled
        // on the thread that called setModel.
        handler = new PopupWindowHandler();
        Gson gson = new Gson();
        // The bean is serialized with Gson and then parsed into a JSONObject, because ModelWeibo
        // is built from a JSONObject. If any step throws, the previous modelWeibo is kept.
        String json = gson.toJson(serviceBean);
        try {
            JSONObject jsonObject = new JSONObject(json);
            modelWeibo = new ModelWeibo(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cancel button and the extra-action row start hidden in initPopuptWindow, and this is the
     * only place that shows them.
     */
    public void showMore() {
        if (mPopupWindow != null) {
            btnCancel.setVisibility(View.VISIBLE);
            more_pop_ll.setVisibility(View.VISIBLE);
        }
    }

    //判断是否是管理员或者说是自己发的才显示下架
    public void setIsDelete() {
        // If the item's uid matches the current user's uid, or the current user has is_admin == 1,
        // the report entry is swapped for an unpublish entry. Otherwise the report entry is shown
        // and the unpublish entry is hidden.
        if (mPopupWindow != null && modelWeibo != null)
            if (modelWeibo.getUid() == Quareto.getMy().getUid() || Quareto.getMy().getIs_admin() == 1 || Quareto.getMy().getIs_admin() == 1) {
                tv_more_denounce.setVisibility(View.GONE);
                tv_more_delete.setVisibility(View.VISIBLE);
                tv_more_delete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaxian, 0, 0);
                tv_more_delete.setText("下架");
            } else {
                tv_more_denounce.setVisibility(View.VISIBLE);
                tv_more_delete.setVisibility(View.GONE);
            }
    }

    /**
     * The label follows isWeiboIsDelete(): a value above 0 shows "上架" and any other value shows
     * "下架". onClick calls ServiceUnpublish for this view whatever the label says.
     */
    public void setTvDelete() {
        if (mPopupWindow != null && modelWeibo != null)
            if (modelWeibo.isWeiboIsDelete() > 0) {
                tv_more_delete.setText("上架");
                tv_more_delete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shangxian, 0, 0);
            } else {
                tv_more_delete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.xiaxian, 0, 0);
                tv_more_delete.setText("下架");
            }
    }

    /**
     * The send-to-friend entry stays at its layout visibility until this is called.
     */
    public void showShareService() {
        if (mPopupWindow != null)
            tv_share_to_share_frind.setVisibility(View.VISIBLE);
    }

    private void initSharePlatform() {
    }

    /**
     * The layout is inflated with a null root, so the popup's size is set explicitly when it is
     * constructed: full width and wrap-content height.
     */
    private void initPopuptWindow() {
        View popupWindow = inflater.inflate(R.layout.more_popupwindow,
                null);
        btnCancel = (Button) popupWindow.findViewById(R.id.btn_pop_cancel);
        more_pop_ll = (LinearLayout) popupWindow.findViewById(R.id.more_pop_ll);
        // Kept hidden until showMore.
        btnCancel.setVisibility(View.GONE);
        more_pop_ll.setVisibility(View.GONE);
        tv_share_to_share_frind = (TextView) popupWindow.findViewById(R.id.tv_share_to_share_frind);
        tv_share_to_sina = (TextView) popupWindow.findViewById(R.id.tv_share_to_sinaweibo);
        tv_share_to_weichat = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichat);
        tv_share_to_weichatfriends = (TextView) popupWindow.findViewById(R.id.tv_share_to_weichatfav);
        tv_share_to_qq = (TextView) popupWindow.findViewById(R.id.tv_share_to_qq);
        tv_share_to_qqweibo = (TextView) popupWindow.findViewById(R.id.tv_share_to_qqweibo);
        tv_share_to_qzone = (TextView) popupWindow.findViewById(R.id.tv_share_to_qzone);
        tv_more_collection = (TextView) popupWindow.findViewById(R.id.tv_more_collection);
        tv_more_transpond = (TextView) popupWindow.findViewById(R.id.tv_more_transpond);
        tv_more_denounce = (TextView) popupWindow.findViewById(R.id.tv_more_denounce);
        tv_more_delete = (TextView) popupWindow.findViewById(R.id.tv_more_delete);
        tv_share_to_QRcode = (TextView) popupWindow.findViewById(R.id.tv_share_to_QRcode);
        // Same favorite-label logic as change(). It only sees a model when the two-argument
        // constructor was used.
        if (myShareModel != null && myShareModel.is_favorite()) {
            tv_more_collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collected, 0, 0);
            tv_more_collection.setText("取消收藏");
        } else {
            tv_more_collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collect, 0, 0);
            tv_more_collection.setText("收藏");
        }
        /**
         * 分享
         */
        tv_more_delete.setOnClickListener(this);
        tv_share_to_weichat.setOnClickListener(this);
        tv_share_to_weichatfriends.setOnClickListener(this);
        tv_share_to_sina.setOnClickListener(this);
        tv_share_to_qq.setOnClickListener(this);
        tv_share_to_qzone.setOnClickListener(this);
        tv_share_to_qqweibo.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tv_more_collection.setOnClickListener(this);
        tv_more_transpond.setOnClickListener(this);
        tv_more_denounce.setOnClickListener(this);
        tv_share_to_QRcode.setOnClickListener(this);
        tv_share_to_share_frind.setOnClickListener(this);
        /** 设置弹出窗口特征 **/
        // 实例化一个PopupWindow
        mPopupWindow = new PopupWindow(popupWindow,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置点击窗口外边窗口消失
        mPopupWindow.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 0xb0000000 is ARGB, with alpha 0xb0 = 176/255 ≈ 69% black.
        mPopupWindow.setBackgroundDrawable(dw);
        // 设置popWindow的显示和消失动画
        mPopupWindow.setAnimationStyle(R.style.popUpwindow_anim);

        // This restores full window opacity whenever the popup closes, including through direct
        // mPopupWindow.dismiss() calls that bypass this class's dismiss().
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
        // The window resizes around the soft keyboard instead of being covered by it.
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onClick(View v) {

        // Every branch except cancel works on modelWeibo or myShareModel as they were last set by
        // the constructor or setModel.
        switch (v.getId()) {
            case R.id.tv_share_to_weichat://分享到微信
                share(Wechat.NAME);
                break;
            case R.id.tv_share_to_weichatfav://分享到微信朋友圈
                share(WechatMoments.NAME);
                break;
            case R.id.tv_share_to_sinaweibo://分享到sina
                share(SinaWeibo.NAME);
                break;
            case R.id.tv_share_to_qq://分享到qq
                share(QQ.NAME);
                break;
            case R.id.tv_share_to_qzone://分享到qqzone
                share(QZone.NAME);
                break;
            case R.id.tv_share_to_qqweibo://分享到腾讯微博
                share(TencentWeibo.NAME);
                break;
            case R.id.tv_share_to_QRcode://为了分享二维码
                onQRcodeShare();
                break;
            case R.id.tv_share_to_share_frind://分享给朋友
                // The chat is opened only when NetworkUtils reports a connection. Otherwise a
                // network-failure toast is shown and the popup stays open.
                if (NetworkUtils.isNetwork(context)) {
                    ExtTextEntity extTextEntity = new ExtTextEntity();
                    // Only the first attached image's small version is used as the card icon. With
                    // no images the icon stays unset.
                    if (modelWeibo.getAttachImage() != null && modelWeibo.getAttachImage().size() > 0) {
                        ModelImageAttach icon = modelWeibo.getAttachImage().get(0);
                        extTextEntity.setIcon(icon.getSmall());
                    }
                    // The numeric feed id is appended to an empty string to turn it into text.
                    extTextEntity.setFeed_id(modelWeibo.getWeiboId() + "");
                    extTextEntity.setTitle(modelWeibo.getContent());
                    extTextEntity.setContent("[服务]");
                    extTextEntity.setFunction_name("service");
                    if (modelWeibo.getService() != null) {
                        // The label is "￥" + formatted money + "/" + unit. For example, if
                        // getMsyPrice returns "50" and the unit is "小时", the label is "￥50/小时".
                        // Items without a service get no price.
                        extTextEntity.setPrice("￥" + StringUtil.getMsyPrice(modelWeibo.getService().getMoney()) + "/" + modelWeibo.getService().getUnit());
                    }
                    String activityChatDetailStr = ActivityChat.class.getName();
                    // Any open ActivityChat, found by class name, is finished before the service
                    // chat is created, so the new chat does not stack on top of the old one.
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
            case R.id.tv_more_transpond://转发
                // Passes the weibo, the forward type and the list position. Request code 17 lets
                // the calling activity pick out the result.
                Intent transIntent = new Intent(context, ActivityCreateWeibo.class);
                transIntent.putExtra("weibo", modelWeibo);
                transIntent.putExtra("type", ActivityCreateWeibo.TYPE_TRANSPOND);
                transIntent.putExtra("position", position);
                ((Activity) context).startActivityForResult(transIntent, 17);
                mPopupWindow.dismiss();
                Anim.in((Activity) context);
                break;
            case R.id.tv_more_collection://收藏或者取消收藏
                // A temporary model is built so the favorite request does not change modelWeibo.
                // The feed id comes from parsing myShareModel's URL as an integer.
                final ModelWeibo weibo = new ModelWeibo();
                weibo.setWeiboId(Integer.valueOf(myShareModel.getUrl()));
                // The current state is sent with the request. Only a status of 1 in the reply
                // flips the local flag.
                weibo.setFavorited(myShareModel.is_favorite());
                try {
                    new Api.StatusesApi().favWeibo(weibo, new ApiHttpClient.HttpResponseListener() {
                        @Override
                        public void onSuccess(Object result) {
                            try {
                                JSONObject json = new JSONObject(result.toString());
                                if (json.getInt("status") == 1) {
                                    // After the flip, the icon and text are redrawn from the new
                                    // state. The three events let other lists refresh their
                                    // favorite and delete state.
                                    weibo.setFavorited(!weibo.isFavorited());
                                    // 收藏完成 change item
                                    tv_more_collection.setCompoundDrawablesWithIntrinsicBounds(0, weibo.isFavorited() ? R.drawable.ic_more_collected : R.drawable.ic_more_collect, 0, 0);
                                    tv_more_collection.setText(weibo.isFavorited() ? "取消收藏" : "收藏");
                                    EventBus.getDefault().post(new EventBusIsDel());
                                    EventBus.getDefault().post(new EventBusInsDelList());
                                    EventBus.getDefault().post(new ServiceEventBean());
                                    if (weibo.isFavorited()) {
                                        ToastUtils.showToast("收藏成功");
                                    } else {
                                        ToastUtils.showToast("取消收藏");
                                    }
                                } else {
                                    // Any status other than 1 shows the server's "msg" text, and
                                    // the label is left unchanged.
                                    ToastUtils.showToast(json.getString("msg"));
                                }
                            } catch (Exception e) {
                                ToastUtils.showToast("数据解析错误");
                                e.printStackTrace();
                            }
                            // This runs after success, server refusal or a parse error alike, so
                            // the popup always closes once a reply arrives.
                            tv_more_collection.setEnabled(true);
                            mPopupWindow.dismiss();
                            Anim.in((Activity) context);
                        }

                        @Override
                        public void onError(Object errorMeg) {
                            // On a transport error only a toast is shown, and the popup stays
                            // open.
                            ToastUtils.showToast(errorMeg.toString());
                            tv_more_collection.setEnabled(true);
                        }
                    });
                } catch (ApiException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_more_denounce://举报
                // The report is sent only after the user confirms in this dialog. Cancel and error
                // callbacks do nothing.
                PopupWindowDialog1 pup = new PopupWindowDialog1(context, "温馨提示", "不良信息是指含有色情、暴力、广告或者其他骚扰你正常工作生活的内容。您是否举报？", "举报", "再想想");
                pup.setListenerSociax(new ListenerSociax() {

                    @Override
                    public void onTaskSuccess() {
                        // denounceWeibo runs on a worker thread. Its result is posted to the
                        // handler with what = 22, and arg1 = 1 on success or 2 on failure.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // what = 22 is set before the call, so the failure branches also
                                // reach case 22 in the handler. In those branches obj stays null.
                                Message message = new Message();
                                ModelBackMessage backMessage;
                                try {
                                    message.what = 22;
                                    backMessage = new Api.StatusesApi().denounceWeibo(modelWeibo.getWeiboId(), null);
                                    message.obj = backMessage;
                                    message.arg1 = 1;
                                    handler.sendMessage(message);
                                } catch (ApiException e) {
                                    message.arg1 = 2;
                                    e.printStackTrace();
                                    handler.sendMessage(message);
                                } catch (JSONException e) {
                                    message.arg1 = 2;
                                    e.printStackTrace();
                                    handler.sendMessage(message);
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
                // The share popup closes as soon as the dialog opens. The handler's later dismiss
                // calls then act on a popup that is already closed.
                mPopupWindow.dismiss();
                break;
            case R.id.tv_more_delete://下架
                // Uses the id from the model built in setModel, or 0 on the empty default model.
                ServiceUnpublish(modelWeibo.getWeiboId());
                break;
            case R.id.btn_pop_cancel:
                // Goes through dismiss() so the window alpha is reset together with the close.
                dismiss();
                break;
        }


    }

    /**
     * Resolves the platform object by its ShareSDK name, such as Wechat.NAME or QQ.NAME.
     */
    private void share(String shareName) {
        FunctionThirdPlatForm fc_share = new FunctionThirdPlatForm(context, ShareSDK.getPlatform(shareName));
        // The third postShare argument is true only when the rebuilt model carries a service.
        if (modelWeibo != null && modelWeibo.getService() != null) {
            fc_share.postShare(myShareModel, isUrl, true);
        } else {
            fc_share.postShare(myShareModel, isUrl, false);
        }
        // Closes the popup right after postShare returns, without waiting for the share to finish.
        dismiss();
}

    /**
     * Nothing happens before setModel has built a model, and the popup stays open in that case.
     */
    public void onQRcodeShare() {
        if (modelWeibo != null) {
            String[] configHost = BaseApplication.getBaseUrl();
            String str_shareUrl = "http://" + configHost[0] + context.getResources().getString(R.string.address_of_shareSDK_service)
                    + modelWeibo.getWeiboId();
            Intent intent = new Intent(context, ActivityScan.class);
            intent.putExtra("userImg", modelWeibo.getUserface());
            intent.putExtra("userName", modelWeibo.getUsername());
            intent.putExtra("userIntro", modelWeibo.getContent());
            intent.putExtra("hint", "扫一扫，查看精彩服务");
            Bundle bundle = new Bundle();
            // ActivityScan reads the URL under the key "cmdFunction" from the bundle. The other
            // extras describe the poster.
            bundle.putString("cmdFunction", str_shareUrl);
            intent.putExtras(bundle);
            context.startActivity(intent);
            dismiss();
        }
    }

    /**
     * Passing false does not hide the entry. It only keeps its current visibility.
     */
    public void showQRcode(boolean isShow) {
        if (mPopupWindow != null && isShow) {
            tv_share_to_QRcode.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Rebuilds the popup if needed, then redraws the collect entry from myShareModel. Call this
     * after setModel, because setModel does not touch the label.
     */
    public void change() {
        if (mPopupWindow == null) {
            initPopuptWindow();
        }
        if (myShareModel != null && myShareModel.is_favorite()) {
            tv_more_collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collected, 0, 0);
            tv_more_collection.setText("取消收藏");
        } else {
            tv_more_collection.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_more_collect, 0, 0);
            tv_more_collection.setText("收藏");
        }
    }

    /**
     * The anchor only supplies a window token. The popup is placed at the bottom with no offset,
     * and the host window is dimmed to 40% opacity.
     */
    public void showBottom(View patent) {
        if (mPopupWindow == null) {
            initPopuptWindow();
        }
        mPopupWindow.showAtLocation(patent, Gravity.BOTTOM, 0, 0);
        backgroundAlpha(0.4f);
    }



    /**
     * Hides the collect entry, for items that cannot be favorited.
     */
    public void setViewGone() {
        tv_more_collection.setVisibility(View.GONE);
    }

    public void setCollectVisible() {
        tv_more_collection.setVisibility(View.VISIBLE);
    }

    /**
     * Changes the opacity of the whole host window, from 0.0 (transparent) to 1.0 (opaque).
     * Non-Activity contexts are ignored, so there is no dimming for them.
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
     * Resets the alpha before closing. The dismiss listener resets it again, which is harmless.
     */
    public void dismiss() {
        if (mPopupWindow != null) {
            backgroundAlpha(1);
            mPopupWindow.dismiss();
        }
    }

    /**
     * Sends feed_id to WeiboExt/service_republish. Both callbacks re-enable the delete entry and
     * close the popup. A reply that is not valid JSON is only logged.
     */
    public void ServiceRepublish(int feed_id) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_republish", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_more_delete.setEnabled(true);
                ToastUtils.showToast(R.string.net_work_error);
                dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                tv_more_delete.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    // Unlike unpublishing, a successful republish posts no EventBusIsDel event.
                    if (status == 1) {
                        ToastUtils.showToast("上架成功");
                        EventBus.getDefault().post(new EventBusInsDelList());
                        EventBus.getDefault().post(new ServiceEventBean());
                    } else {
                        ToastUtils.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }


    /**
     * Same request shape as ServiceRepublish, but sent to service_unpublish.
     */
    public void ServiceUnpublish(int feed_id) {
        Map<String, String> params = new HashMap<>();
        params.put("feed_id", String.valueOf(feed_id));
        OkHttpHelper.getInstance().postHttps("WeiboExt", "service_unpublish", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                tv_more_delete.setEnabled(true);
                ToastUtils.showToast(R.string.net_work_error);
                dismiss();
            }

            @Override
            public void onResponse(String response, int id) {
                tv_more_delete.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    int status = object.getInt("status");
                    if (status == 1) {
                        ToastUtils.showToast("下架成功");
                        // A success posts all three refresh events, so screens that listen for
                        // deletion can drop or mark the item.
                        EventBus.getDefault().post(new EventBusIsDel());
                        EventBus.getDefault().post(new EventBusInsDelList());
                        EventBus.getDefault().post(new ServiceEventBean());
                    } else {
                        ToastUtils.showToast(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismiss();
            }
        });
    }

    /**
     * Receives the report result from the worker thread so the toast and the popup close run on
     * this handler's Looper thread.
     */
    class PopupWindowHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 22://微博举报
                    // arg1 == 1 means the API call returned, and the server's message is shown
                    // whatever its status. Any other value shows the generic network error.
                    if (msg.arg1 == 1) {
                        ModelBackMessage message = (ModelBackMessage) msg.obj;
                        if (message.getStatus() == 1) {
                            mPopupWindow.dismiss();
                        }
                        ToastUtils.showToast(message.getMsg());
                        mPopupWindow.dismiss();
                    } else {
                        ToastUtils.showToast(R.string.net_work_error);
                    }
                    break;
            }
        }
    }
}
