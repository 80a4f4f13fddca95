/*
 * Runs the splash screen: it shows a cached ad image with a skippable countdown when one exists,
 * otherwise waits three seconds, then opens the login screen or the home screen depending on
 * whether a user is logged in. onCreate calls initApp before displayAD because displayAD uses the
 * handler and skip label that initApp sets up. All navigation goes through SplashHandler on the
 * main thread: COUNT messages tick the label once per second and end by posting INIT_OK, while the
 * skip label posts INIT_OK directly. Push service state is resumed and paused with the activity
 * lifecycle.
 */
package com.nordato.pointslife.t4.android;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.nordato.pointslife.R;
import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.android.manager.DirManager;
import com.nordato.pointslife.android.util.StatusBarUtil;
import com.nordato.pointslife.commonutils.GlideUtils;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.PreferencesUtils;
import com.quareto.sociax.thinksnsbase.config.Config;
import com.quareto.tschat.unit.Anim;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class WelcomeActivity extends InstrumentedActivity {
    protected SplashHandler handlerActivity;
    private Quareto app;

    private TextView tv_skipAd;
    private static final int INIT_OK = 0;
    private static final int COUNT = 1;
    private static final String TAG = WelcomeActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Quareto.getAllActivity().add(this);
        setContentView(R.layout.main);

        // Must precede displayAD, which reads tv_skipAd and handlerActivity; both are null until
        // initApp assigns them.
        initApp();
        displayAD();
        StatusBarUtil.setTranslucent(this,50);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setCatchUncaughtExceptions(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    private void displayAD() {
        ViewTarget<View, GlideDrawable> vt = new ViewTarget<View, GlideDrawable>(findViewById(R.id.RelativeLayout1)) {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                // setBackground exists only from API 16, so older devices fall back to
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    this.view.setBackground(resource.getCurrent());
                }else {
                    this.view.setBackgroundDrawable(resource.getCurrent());
                }
            }
        };
        String adName = PreferencesUtils.getStringFromDefoultSP(getApplication(),
                Config.SpalshAdConfig.SP_KEY_SplashImgName);
        File adFile = new File(DirManager.getInstance().getDirByTarget(DirManager.DirType.IMAGE_AD_DIR), adName);
        // The ad is shown only when a name is stored in preferences and that file is present in
        // the ad image directory; otherwise the skip label is hidden and INIT_OK fires after a
        // fixed 3000 ms.
        if (!TextUtils.isEmpty(adName) && adFile.exists()) {
            tv_skipAd.setVisibility(View.VISIBLE);
            try {
                // The file is loaded without Glide writing a disk-cached copy; a load error is
                // only logged, and the countdown below still starts, so navigation proceeds even
                // without a visible ad.
                GlideUtils.createGlideImpl(adFile, this)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(vt);
            } catch (Exception e) {
                Logger.e(TAG, "", e);
            }
            adCountDown();
        }else {
            tv_skipAd.setVisibility(View.GONE);
            handlerActivity.sendEmptyMessageDelayed(INIT_OK, 3000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        // Push may have been stopped earlier, so it is restarted each time the splash comes to the
        // foreground.
        if (JPushInterface.isPushStopped(this)) {
            JPushInterface.resumePush(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    protected void initApp() {
        this.app = Quareto.getContext();
        // Nothing waits for this thread, so initApi may still be running when SplashHandler checks
        // for a logged-in user.
        new Thread() {
            @Override
            public void run() {
                app.initApi();
            }
        }.start();
        handlerActivity = new SplashHandler();
        tv_skipAd = (TextView) findViewById(R.id.tv_skip_ad);
        // Skipping sends INIT_OK at once; the pending COUNT messages keep arriving afterwards,
        // which is why INIT_OK checks isFinishing.
        tv_skipAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlerActivity.sendEmptyMessage(INIT_OK);
            }
        });
    }

    private class SplashHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case INIT_OK:
                    // skip and countdown can both request the next screen; only the first one counts
                    if (WelcomeActivity.this.isFinishing()) {
                        break;
                    }
                    // A null application object is treated the same as having no logged-in user.
                    if (app == null || !app.HasLoginUser()) {
                        LoginActivity.startActivity(WelcomeActivity.this);

                        Anim.in(WelcomeActivity.this);
                        WelcomeActivity.this.finish();
                    } else {
                        // 进入主页面
                        ActivityHome.startActivity(WelcomeActivity.this);
                        WelcomeActivity.this.finish();
                        Anim.in(WelcomeActivity.this);
                    }
                    break;
                case COUNT:
                    // Starting from arg1 = 3, the label reads 3, 2, 1, 0 at roughly 0, 1, 2 and 3
                    // seconds; at 0 no further tick is queued and INIT_OK is sent immediately,
                    // matching the 3000 ms no-ad delay.
                    int time = msg.arg1;
                    tv_skipAd.setText("跳过 : " + time);
                    if (time > 0){
                        Message msgTime = this.obtainMessage(COUNT);
                        msgTime.arg1 = --time;
                        this.sendMessageDelayed(msgTime, 1000);
                    }else {
                        this.sendEmptyMessage(INIT_OK);
                    }
            }
        }

    }

    /**
     * Sends the first tick with no delay so the label shows the full count as soon as the ad view
     * appears.
     */
    private void adCountDown() {
        //启起倒计时
        Message msg = handlerActivity.obtainMessage(COUNT);
        msg.arg1 = 3;
        handlerActivity.sendMessage(msg);
    }
}
