package com.nordato.pointslife.t4.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.config.OkHttpConfig;
import com.nordato.pointslife.android.manager.DirManager;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.api.ApiAuthType;
import com.nordato.pointslife.api.ApiDelVerify;
import com.nordato.pointslife.api.ApiGetMyOrderList;
import com.nordato.pointslife.api.ApiGetVerifyInfo;
import com.nordato.pointslife.api.ApiMakerAuth;
import com.nordato.pointslife.api.ApiMobileApps;
import com.nordato.pointslife.api.ApiMyMoney;
import com.nordato.pointslife.api.ApiPublic;
import com.nordato.pointslife.api.ApiStatuses;
import com.nordato.pointslife.api.ApiWeibaExt;
import com.nordato.pointslife.db.AtMeSqlHelper;
import com.nordato.pointslife.db.MobileAppSqlHelper;
import com.nordato.pointslife.db.MyCommentSqlHelper;
import com.nordato.pointslife.db.MyMessageSqlHelper;
import com.nordato.pointslife.db.UserSqlHelper;
import com.nordato.pointslife.db.WeibaSqlHelper;
import com.nordato.pointslife.t4.android.db.SQLHelperWeiboDraft;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.unit.Anim;
import com.quareto.sociax.thinksnsbase.base.BaseApplication;

import java.util.ArrayList;

/**
 * The Application: keeps the logged-in user, the open activities and the app-wide helpers. On a
 * cold start it sets up the cache folders and the OkHttp client and restores the saved user and
 * token.
 */
public class Quareto extends BaseApplication {
    private static final String TAG = Quareto.class.getSimpleName();
    private static Quareto instance;
    private static ModelUser my;
    public static ArrayList<Activity> allActivity = new ArrayList<Activity>();
    public static String cache_path;
    private UserSqlHelper userSql;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DirManager.getInstance().init(this);
        cache_path = getCacheDir().getAbsolutePath();
        ApiHttpClient.HOST = getHost();
        OkHttpConfig.getInstance().initDefault(this);
        restoreLoginUser();
    }

    /**
     * Puts the user saved at the last login back as the current user, with its token on both
     * HTTP clients.
     */
    private void restoreLoginUser() {
        ModelUser user = getUserSql().getLoginedUser();
        if (user != null) {
            setMy(user);
        }
    }

    public static Quareto getContext() {
        return instance;
    }

    public static Quareto getApplication() {
        return instance;
    }

    public static ModelUser getMy() {
        return my;
    }

    /**
     * Sets the current user. A user that carries its token hands it to both HTTP clients; a
     * user read back from User/show carries none and keeps the token in use; null clears it.
     */
    public static void setMy(ModelUser user) {
        my = user;
        if (user == null || user.getToken() != null) {
            String token = user == null ? null : user.getToken();
            String secret = user == null ? null : user.getSecretToken();
            ApiHttpClient.TOKEN = token;
            ApiHttpClient.TOKEN_SECRET = secret;
            com.quareto.sociax.thinksnsbase.network.ApiHttpClient.TOKEN = token;
            com.quareto.sociax.thinksnsbase.network.ApiHttpClient.TOKEN_SECRET = secret;
        }
    }

    public boolean HasLoginUser() {
        return my != null;
    }

    /**
     * Runs on the splash screen's worker thread: opens the user database so the first query on
     * the main thread finds it ready.
     */
    public void initApi() {
        try {
            getUserSql();
        } catch (Exception e) {
            Logger.e(TAG, "initApi", e);
        }
    }

    public synchronized UserSqlHelper getUserSql() {
        if (userSql == null) {
            userSql = UserSqlHelper.getInstance(this);
        }
        return userSql;
    }

    public ApiStatuses getStatuses() {
        return new Api.StatusesApi();
    }

    public Api.Users getUsers() {
        return new Api.Users();
    }

    public Api.Users getApi() {
        return new Api.Users();
    }

    public Api.Tasks getTasksApi() {
        return new Api.Tasks();
    }

    public Api.Questions getQuestionApi() {
        return new Api.Questions();
    }

    public Api.NotifytionApi getApiNotifytion() {
        return new Api.NotifytionApi();
    }

    public Api.Weiba getWeibaApi() {
        return new Api.Weiba();
    }

    public ApiGetVerifyInfo getInfo() {
        return new Api.VerifyInfoApi();
    }

    public ApiMyMoney getMyMoney() {
        return new Api.MyMoneyApi();
    }

    public ApiDelVerify delAuth() {
        return new Api.DelVerifyApi();
    }

    public ApiMakerAuth commitAuth() {
        return new Api.MakerAuthApi();
    }

    public ApiAuthType getAuthType() {
        return new Api.AuthTypeApi();
    }

    public ApiGetMyOrderList getOrderList() {
        return new Api.OrderListApi();
    }

    public ApiPublic getPublicApi() {
        return new Api.PublicApi();
    }

    public ApiWeibaExt getWeibaExtApi() {
        return new Api.WeibaExtApi();
    }

    public ApiMobileApps getMobileApps() {
        return new Api.MobileAppsApi();
    }

    public SQLHelperWeiboDraft getWeiboDraftSQL() {
        return SQLHelperWeiboDraft.getInstance(this);
    }

    /**
     * Closes the draft database after a screen is done with it; the next use opens it again.
     */
    public void closeDb() {
        getWeiboDraftSQL().close();
    }

    public WeibaSqlHelper getWeibaSql() {
        return WeibaSqlHelper.getInstance(this);
    }

    public MobileAppSqlHelper getMobileAppSql() {
        return MobileAppSqlHelper.getInstance(this);
    }

    public MyMessageSqlHelper getMyMessageSql() {
        return MyMessageSqlHelper.getInstance(this);
    }

    public MyCommentSqlHelper getMyCommentSql() {
        return MyCommentSqlHelper.getInstance(this);
    }

    public AtMeSqlHelper getAtMeSql() {
        return AtMeSqlHelper.getInstance(this);
    }

    /**
     * Opens the screen cls from activity with the given extras.
     */
    public void startActivity(Activity activity, Class<? extends Activity> cls, Bundle extras) {
        Intent intent = new Intent(activity, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        activity.startActivity(intent);
        Anim.in(activity);
    }

    public static ArrayList<Activity> getAllActivity() {
        return allActivity;
    }

    /**
     * Returns an open activity whose class has the given name, or null.
     */
    public static Activity getActivityByName(String className) {
        for (Activity activity : allActivity) {
            if (activity.getClass().getName().equals(className)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes every open activity. The current user stays only while it is saved, as on a cold
     * start: after a log-out (注销退出 clears the saved user) the next start opens the login screen.
     */
    public static void exitApp() {
        ArrayList<Activity> open = new ArrayList<Activity>(allActivity);
        for (Activity activity : open) {
            activity.finish();
        }
        allActivity.clear();
        setMy(instance.getUserSql().getLoginedUser());
    }

    public static boolean isNetWorkOn() {
        ConnectivityManager cm = (ConnectivityManager) instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The backend's addresses from the host setting: the system properties pointslife.host and
     * pointslife.tls_host when set, else the backend_host and backend_tls_host resources.
     */
    @Override
    protected String[] loadBaseUrl() {
        return new String[]{
                System.getProperty("pointslife.host", getString(R.string.backend_host)),
                System.getProperty("pointslife.tls_host", getString(R.string.backend_tls_host))};
    }

    /**
     * The backend's bare host ("host:port").
     */
    public static String getHost() {
        return getBaseUrl()[0];
    }

    public static String getCache_path() {
        return cache_path;
    }
}
