package com.nordato.pointslife.t4.android.data;

import android.os.Environment;

import java.io.File;

/**
 * 应用内共用的常量。
 */
public class StaticInApp {
    /** 压缩后待上传图片的保存目录 */
    public static final String FILEPATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "quareto_cache" + File.separator + "upload";

    static {
        File dir = new File(FILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
