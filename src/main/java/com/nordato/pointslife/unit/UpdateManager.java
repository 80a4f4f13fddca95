package com.nordato.pointslife.unit;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.nordato.pointslife.BuildConfig;
import com.nordato.pointslife.modle.VersionInfo;
import com.nordato.pointslife.util.ToastUtils;

/**
 * Tells the user about a newer app version: given the latest version from the server, it offers
 * the download (opened in the browser) when that version is newer than this build, and otherwise
 * says the app is up to date.
 */
public class UpdateManager {
    private static final String TAG = UpdateManager.class.getSimpleName();

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public void checkUpdateInfo(final VersionInfo versionInfo) {
        if (versionInfo == null || versionInfo.getVersionCode() <= BuildConfig.VERSION_CODE
                || versionInfo.getDownloadUrl() == null || versionInfo.getDownloadUrl().length() == 0) {
            ToastUtils.showToast("当前已是最新版本");
            return;
        }
        String name = versionInfo.getVersionName() != null ? versionInfo.getVersionName() : "";
        new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + name)
                .setMessage(versionInfo.getContent())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(versionInfo.getDownloadUrl())));
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showToast("无法打开下载地址");
                        }
                    }
                })
                .setNegativeButton("以后再说", null)
                .show();
    }
}
