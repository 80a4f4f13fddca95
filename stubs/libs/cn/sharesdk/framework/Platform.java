package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Stand-in for ShareSDK's Platform: a third-party sign-in and share platform (QQ, WeChat, Weibo...).
 * Neither the platforms' apps nor their servers are reachable here. Signing in (showUser) signs in
 * the platform user that the system property {@value #USER_SETTING} gives as "uid,token,nickname"
 * and answers onComplete; without it it answers onError with a "not available" error. A share
 * completes with the params it was given. Answers come on the main thread.
 */
public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_WEBPAGE = 4;
    /** The setting that names the platform user a sign-in gets: "uid,token,nickname". */
    public static final String USER_SETTING = "sharesdk.user";

    private final PlatformDb db = new PlatformDb();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * true: sign in through the web page instead of the platform's app.
     */
    public void SSOSetting(boolean disable) {
        this.ssoDisabled = disable;
    }

    /**
     * Whether an account is signed in (one with a token).
     */
    public boolean isValid() {
        return db.getToken() != null && db.getToken().length() > 0;
    }

    public void removeAccount() {
        db.clear();
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Signs in if needed and reads the user's profile for account (null: the signed-in user).
     */
    public void showUser(String account) {
        String setting = System.getProperty(USER_SETTING);
        final String[] user = setting == null ? new String[0] : setting.split(",", 3);
        final PlatformActionListener l = listener;
        if (user.length < 2 || l == null) {
            fail(ACTION_USER_INFOR);
            return;
        }
        db.signIn(user[0].trim(), user[1].trim());
        final HashMap<String, Object> profile = new HashMap<String, Object>();
        profile.put("nickname", user.length > 2 ? user[2].trim() : user[0].trim());
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_USER_INFOR, profile);
            }
        });
    }

    public void share(final ShareParams params) {
        // The share is handed over as it is: it completes with what was passed.
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>(params.params));
            }
        });
    }

    private void fail(final int action) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        final String how = ssoDisabled ? "web sign-in" : "app";
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onError(Platform.this, action,
                        new Throwable(getName() + " " + how + " is not available here"));
            }
        });
    }

    /**
     * What to share: texts, links and an image, kept by ShareSDK's keys.
     */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
