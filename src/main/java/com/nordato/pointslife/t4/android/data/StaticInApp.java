/*
 * Works out the shared upload directory once, when the class loads, and exposes its path as
 * FILEPATH.
 */
package com.nordato.pointslife.t4.android.data;

import android.content.Context;
import android.os.Environment;

import com.nordato.pointslife.t4.android.Quareto;

import java.io.File;

/**
 * 应用内共用的常量。
 */
public class StaticInApp {
    /** 压缩后待上传图片、拍摄的照片和视频的保存目录（应用的外部缓存目录下的 upload） */
    public static final String FILEPATH = uploadDir().getAbsolutePath();

    private static File uploadDir() {
        Context context = Quareto.getContext();
        // Prefers the external cache, then the internal cache. With no context yet, both are
        // skipped and a quareto_cache folder under external storage is used.
        File base = null;
        if (context != null) {
            base = context.getExternalCacheDir();
            if (base == null) {
                base = context.getCacheDir();
            }
        }
        if (base == null) {
            base = new File(Environment.getExternalStorageDirectory(), "quareto_cache");
        }
        File dir = new File(base, "upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
