/*
 * Binds one checkbox to a boolean in the default SharedPreferences. onCreate loads the stored
 * value, true until first saved, into the box, and each toggle writes the new value back and logs
 * it. isDownloadPic is static and reads the same key, so the flag can be checked from any Context.
 * setLayoutId and getTitleCenter supply the layout and title to the base class.
 */
package com.nordato.pointslife.android.home;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nordato.pointslife.R;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;

/**
 * 旧版设置页：一个"下载图片"开关，保存在默认 SharedPreferences 中，默认开启。
 * 首页宫格（MainGridActivity）在使用移动网络且开关开启时提示用户来这里设置。
 */
public class SettingsActivity extends QuaretoAbscractActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    /** 默认 SharedPreferences 中"下载图片"的键 */
    private static final String KEY_DOWNLOAD_PIC = "settings_download_pic";

    /**
     * 是否下载图片（用户未设置过时为 true）
     */
    public static boolean isDownloadPic(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DOWNLOAD_PIC, true);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.legacy3_settings;
    }

    @Override
    public String getTitleCenter() {
        return getString(R.string.setting);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox cbDownloadPic = (CheckBox) findViewById(R.id.cb_settings_download_pic);
        // The box is set before the listener is attached, so loading the stored value neither
        // writes it back nor logs.
        cbDownloadPic.setChecked(isDownloadPic(this));
        cbDownloadPic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit()
                        .putBoolean(KEY_DOWNLOAD_PIC, isChecked).apply();
                Logger.d(TAG, "download pictures: " + isChecked);
            }
        });
    }
}
