package com.nordato.pointslife.modle;

import android.app.Activity;
import android.content.Intent;

import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * An entry of the old app grid: id, name, bundled icon (0 for none), an icon URL for a remote
 * app, the key it is known by, a tag, and the screen it opens (none for the built-in entries).
 */
public class MobileApp extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int appId;
    private String appName;
    private int appIconId;
    private String appIconUrl;
    private String status;
    private String appKey;
    private String tag;
    private Class<? extends Activity> appClazz;

    /**
     * A built-in entry.
     *
     * @param status "0" for a built-in entry
     * @param appKey the entry's key (weibo, chat, ...)
     */
    public MobileApp(int appId, String appName, int appIconId, String status, String appKey) {
        this.appId = appId;
        this.appName = appName;
        this.appIconId = appIconId;
        this.status = status;
        this.appKey = appKey;
    }

    public int getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public int getAppIconId() {
        return appIconId;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Class<? extends Activity> getAppClazz() {
        return appClazz;
    }

    /**
     * Opens the entry's screen, if it has one.
     */
    public void startApp(Activity activity) {
        if (appClazz != null) {
            activity.startActivity(new Intent(activity, appClazz));
        }
    }
}
