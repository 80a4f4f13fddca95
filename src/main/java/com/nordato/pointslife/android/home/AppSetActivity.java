/*
 * Acts as the settings hub, with a left-and-right custom title, where each row of the layout opens
 * a screen or starts an action. The edit-profile and feedback rows put a "type" value into the
 * base class's intent bundle before the application object starts the target screen. The update
 * row calls the upgrade API on a background thread and reports through MyHandler using arg1: 1
 * means success, with the VersionInfo in obj, and 2 means failure. This keeps the UpdateManager
 * call and the toast on the main thread. The logout row asks for confirmation, clears the stored
 * user and then ends the app.
 */
package com.nordato.pointslife.android.home;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.nordato.pointslife.R;
import com.nordato.pointslife.android.user.QuaretoUserInfo;
import com.nordato.pointslife.android.weibo.WeiboCreateActivity;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.component.CustomTitle;
import com.nordato.pointslife.component.LeftAndRightTitle;
import com.nordato.pointslife.modle.VersionInfo;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.unit.UpdateManager;

public class AppSetActivity extends QuaretoAbscractActivity {

     /**
      * Created in onCreate and used only by MyHandler after a successful version check.
      */
     private UpdateManager mUpdateManager;
    @Override public int      getLeftRes() {
        return R.drawable.menu_home_img;
    }
    @Override public int      getRightRes() {
        return R.drawable.menu_setting_img;
    }
    @Override public String   getTitleCenter() {
        return getString(R.string.setting);
    }

    @Override protected int      setLayoutId() {
        return R.layout.app_set;
    }
    @Override protected CustomTitle    setCustomTitle() {
        return new LeftAndRightTitle(this);
    }
    @Override protected void           onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Quareto app = (Quareto) getApplicationContext();

        //用来检查升级
        mUpdateManager = new UpdateManager(this);
        // Created on the main thread, so the no-argument Handler constructor binds it to the main
        // looper. checkVersion relies on this field being set before any click can reach it.
        mMyHandler = new MyHandler(this);

        //设置
        findViewById(R.id.app_set_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppSetActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });


        findViewById(R.id.app_set_modify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes "edit" under the key "type"; the feedback row writes "suggest" under the
                // same key before starting its own screen.
                getIntentBundle().putString("type", "edit");
                app.startActivity(AppSetActivity.this, QuaretoUserInfo.class, getIntentBundle());
            }
        });

        findViewById(R.id.app_set_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getIntentBundle().putString("type", "suggest");
                app.startActivity(AppSetActivity.this, WeiboCreateActivity.class, getIntentBundle());
            }
        });

        //检查更新
        findViewById(R.id.app_set_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkVersion();
            }
        });

        //退出当前用户 账户
        findViewById(R.id.app_set_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(AppSetActivity.this);
                final Activity activity = AppSetActivity.this;
                builder.setMessage("确定要注销退出吗?");
                builder.setTitle("提示");
                builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final Quareto app = (Quareto) activity.getApplicationContext();
                        // The user data is cleared first, so it is gone whichever exit path
                        // follows.
                        app.getUserSql().clear(); //登出处理
                        // API level 8 and above use the application's exitApp. Older levels ask
                        // ActivityManager to restart the package by name and then end the process.
                        if (Build.VERSION.SDK_INT > 7) {
                            Quareto.exitApp();
                        } else {
                            ActivityManager manager = (ActivityManager) AppSetActivity.this.getSystemService(ACTIVITY_SERVICE);
                            manager.restartPackage("com.nordato.pointslife.android");
                            System.exit(0);
                        }
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }


    /**
     * 检查更新任务
     */
    private void checkVersion() {
        new Thread(new Runnable() {
            @Override public void run() {
                Api.UpgradeApi aUpgrade = new Api.UpgradeApi();
                // The message is obtained from the handler, so sendMessage delivers it back to
                // handleMessage. arg1 carries the outcome code rather than what.
                Message msg = mMyHandler.obtainMessage();
                try {
                    VersionInfo vInfo = aUpgrade.getVersion();
                    msg.obj = vInfo;
                    msg.what = msg.what;
                    msg.arg1 = 1;
                } catch (ApiException e) {
                    e.printStackTrace();
                    // An ApiException is only printed; the UI learns of it through arg1 = 2 and
                    // shows a toast.
                    msg.arg1 = 2;
                }
                mMyHandler.sendMessage(msg);
            }
        }).start();
    }

    private MyHandler mMyHandler;
    /**
     * Dispatches on arg1 alone: 1 hands the VersionInfo to the UpdateManager, 2 shows a failure
     * toast, and any other value is ignored.
     */
    class MyHandler extends Handler {
        public MyHandler(Context context) {
        }
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == 1) {
                //检查更新成功
                VersionInfo vInfo = (VersionInfo) msg.obj;
                // The received VersionInfo is passed on unchanged; UpdateManager decides what to
                // do with it.
                mUpdateManager.checkUpdateInfo(vInfo);
            } else if (msg.arg1 == 2) {
                //检查更新失败
                Toast.makeText(AppSetActivity.this, "检查更新失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
