package com.nordato.pointslife.android.thirdpart;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.MyShareModel;
import com.nordato.pointslife.util.ToastUtils;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Shares a service, a post or a web page to one third-party platform (QQ, Qzone, WeChat,
 * Moments, Weibo) through ShareSDK as a web link with title, text and image, and toasts the
 * outcome.
 */
public class FunctionThirdPlatForm {
    private static final String TAG = FunctionThirdPlatForm.class.getSimpleName();

    private Context context;
    private Platform platform;
    private Handler handler = new Handler(Looper.getMainLooper());

    public FunctionThirdPlatForm(Context context, Platform platform) {
        this.context = context;
        this.platform = platform;
    }

    /**
     * 分享 (from PopupWindowShare).
     *
     * @param model     title, content, icon; url is the page itself when isUrl, else a feed id
     * @param isUrl     whether model's url is already the link to share
     * @param isService for a feed id: a service (service page) rather than a post (post page)
     */
    public void postShare(MyShareModel model, boolean isUrl, boolean isService) {
        String link;
        if (isUrl) {
            link = model.getUrl();
        } else {
            int path = isService ? R.string.address_of_shareSDK_service : R.string.w3g_address_of_shareSDK_weibo;
            link = siteUrl(path, model.getUrl());
        }
        share(model.getTitle(), model.getContent(), model.getIcon(), link);
    }

    /**
     * 分享一条分享/服务 (from PopupWindowWeiboMore): its page on the site, the author as title.
     */
    public void doShareWeibo(ModelWeibo weibo) {
        String image = null;
        if (weibo.getAttachImage() != null && weibo.getAttachImage().size() > 0) {
            image = weibo.getAttachImage().get(0).getSmall();
        }
        String link = siteUrl(R.string.w3g_address_of_shareSDK_weibo, String.valueOf(weibo.getWeiboId()));
        share(weibo.getUsername(), weibo.getContent(), image, link);
    }

    private String siteUrl(int pathRes, String id) {
        return "http://" + BaseApplication.getBaseUrl()[0] + context.getString(pathRes) + id;
    }

    private void share(String title, String text, String imageUrl, String link) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setTitleUrl(link);
        sp.setText(text);
        sp.setUrl(link);
        if (imageUrl != null && imageUrl.length() > 0) {
            sp.setImageUrl(imageUrl);
        }
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                toast("分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                Logger.e(TAG, "分享失败: " + platform.getName(), throwable);
                toast("分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast("取消分享");
            }
        });
        platform.share(sp);
    }

    /** The platform may answer on its own thread. */
    private void toast(final String text) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(text);
            }
        });
    }
}
