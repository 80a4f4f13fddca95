/*
 * Settings screen wiring four controls to their actions: back, clear cache, about, and log out.
 * Clearing the cache and logging out each go through a confirmation dialog first. That dialog is
 * built on first use and reused after that. Cache size is read and cleared through CacheManager
 * callbacks, whose results are posted back to the main thread before touching views. Logging out
 * clears the session, then closes every screen, and only then opens login.
 */
package com.nordato.pointslife.android.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordato.pointslife.BuildConfig;
import com.nordato.pointslife.R;
import com.nordato.pointslife.entity.BrowerEntity;
import com.nordato.pointslife.t4.android.BrowerActivity;
import com.nordato.pointslife.android.login.ui.LoginActivity;
import com.nordato.pointslife.android.manager.CacheManager;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.android.popupwindow.PopUpWindowAlertDialog;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

/**
 * 设置: shows the size of the image and data caches and clears them (清除缓存), shows the
 * version and opens the about page (关于我们), and logs the user out (退出登录), which closes
 * every screen and opens the login screen.
 */
public class ActivitySetting extends QuaretoAbscractActivity {
    private static final String TAG = ActivitySetting.class.getSimpleName();

    private ImageView img_back;
    private RelativeLayout rl_clear_cache;
    private TextView tv_cache_size;
    private Button btn_logout;
    private PopUpWindowAlertDialog clearCacheDialog;
    private PopUpWindowAlertDialog logoutDialog;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_setting;
    }

    /**
     * The screen has its own title bar in its layout.
     */
    @Override
    public String getTitleCenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Uses onCreateNoTitle rather than onCreate, in line with getTitleCenter returning null.
        // The three calls must stay in this order: initListener attaches to the views that
        // initView looks up, and showCacheSize later writes into tv_cache_size.
        super.onCreateNoTitle(savedInstanceState);
        initView();
        initListener();
        showCacheSize();
    }

    private void initView() {
        img_back = (ImageView) findViewById(R.id.img_back);
        rl_clear_cache = (RelativeLayout) findViewById(R.id.rl_clear_cache);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        btn_logout = (Button) findViewById(R.id.btn_logout);
        ((TextView) findViewById(R.id.tv_version)).setText("V" + BuildConfig.VERSION_NAME);
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes first, then applies Anim.exit's transition for leaving this screen.
                finish();
                Anim.exit(ActivitySetting.this);
            }
        });
        rl_clear_cache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showClearCacheDialog();
            }
        });
        findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowerEntity browerEntity = new BrowerEntity();
                // The relative path and flags are wrapped in a BrowerEntity and handed to
                // BrowerActivity under the "data" extra key, which that activity must read under
                // the same name.
                browerEntity.setUrl("/index.php?app=mobile&mod=Index&act=about");
                browerEntity.setHtmlTitle(true);
                browerEntity.setShare(false);
                Intent intent = new Intent(ActivitySetting.this, BrowerActivity.class);
                intent.putExtra("data", browerEntity);
                startActivity(intent);
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    /**
     * Measures both caches off the main thread and shows the total, e.g. "1.2MB".
     */
    private void showCacheSize() {
        CacheManager.getInstance().getTotalCacheSize(new CacheManager.onGetSizeCallBack() {
            @Override
            public void getSize(final String size) {
                // The callback may arrive off the main thread, so the TextView is updated only
                // through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_cache_size.setText(size);
                    }
                });
            }
        });
    }

    private void showClearCacheDialog() {
        // The dialog is created once, on the first tap, and kept in the field; later taps show the
        // same instance again.
        if (clearCacheDialog == null) {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage(getString(R.string.clear_cache_alert_title), 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("清除", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearCache();
                }
            });
            // The cancel button runs no action of its own.
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            clearCacheDialog = builder.create();
        }
        clearCacheDialog.show();
    }

    /**
     * Deletes the data and image caches off the main thread, then tells the user and shows the
     * new size.
     */
    private void clearCache() {
        CacheManager.getInstance().clearAllCache(new CacheManager.onClearCallBack() {
            @Override
            public void clearResult(final boolean result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result drives only the toast text; failure is also logged as a
                        // warning.
                        if (result) {
                            ToastUtils.showToast("缓存已清除");
                        } else {
                            Logger.w(TAG, "clearAllCache failed");
                            ToastUtils.showToast("清除缓存失败");
                        }
                        // The size is measured again after success and after failure alike, so the
                        // label shows whatever cache actually remains.
                        showCacheSize();
                    }
                });
            }
        });
    }

    private void showLogoutDialog() {
        // Built lazily and reused, in the same way as clearCacheDialog.
        if (logoutDialog == null) {
            PopUpWindowAlertDialog.Builder builder = new PopUpWindowAlertDialog.Builder(this);
            builder.setMessage("确定要退出登录吗？", 18);
            builder.setTitle(null, 0);
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    doLogout();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            logoutDialog = builder.create();
        }
        logoutDialog.show();
    }

    /**
     * Forgets the logged-in user and its token, closes every open screen and opens the login
     * screen.
     */
    private void doLogout() {
        // The user state is cleared before the open screens are closed and login is started. The
        // login screen is started from this activity's context after exitApp has run.
        logout();
        Quareto.exitApp();
        LoginActivity.startActivity(this);
        Anim.in(this);
    }
}
