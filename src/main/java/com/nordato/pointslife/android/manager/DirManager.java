/*
 * Resolves the app's storage directories. init records an external root when storage permission is
 * granted, plus the internal cache root. getDirByTarget then maps a DirType either to a root
 * itself or to a named subfolder under one. The roots are also written into the SD_ROOT and
 * INTERNAL_ROOT enum constants, so the recorded paths are process-wide state shared by every
 * caller.
 */
package com.nordato.pointslife.android.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.commonutils.PermissionUtils;

import java.io.File;

/**
 * 获取目录的管理类
 *
 */
public class DirManager {
    public enum DirType {
        /**
         * sd卡根目录
         */
        SD_ROOT(""),
        /**
         * 应用的内部路径 通Context.getCacheDir()
         **/
        INTERNAL_ROOT(""),
        /**
         * 数据的缓存目录
         **/
        DATA_CACHE_DIR("dataCache"),
        /**
         * 图片缓存目录
         **/
        IMAGE_CACHE_DIR("image_manager_disk_cache"),
        /**
         * 图片广告存储目录
         */
        IMAGE_AD_DIR("ad"),
        /**
         * 报错产生log,崩溃文件
         */
        CRASH_LOG_DIR("crashLog"),;

        /**
         * For the two root types this holds an absolute path once init sets it; for the others it
         * is the subfolder name joined onto a root.
         */
        private String value;

        DirType(String value) {
            this.value = value;
        }

        private void setValue(String value){
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    private static final String TAG = DirManager.class.getSimpleName();
    private boolean hasInit = false;
    private String internalRoot = "";
    private String sdRoot = "";

    private DirManager() {
    }

    public static DirManager getInstance(){
        return SingletonHolder.INSTANCE;
    }
    private static class SingletonHolder{
        private static final DirManager INSTANCE = new DirManager();
    }

    public void init(Context ctx) {
        if (PermissionUtils.hasExternalStoragePermission(ctx)) {
            // Set only when permission is present; otherwise sdRoot stays empty and later external
            // requests fall back to the internal root.
            sdRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "shewanCache";
            DirType.SD_ROOT.setValue(sdRoot);
        } else {
            Logger.e(TAG, "无法使用外部sd,可能缺少权限或没有外部sd卡");
        }
        if (ctx != null) {
            internalRoot = ctx.getCacheDir().getAbsolutePath();
            DirType.INTERNAL_ROOT.setValue(internalRoot);
        }

        // Set even when a root could not be recorded; subfolder lookups then log and return null
        // when the internal root is missing.
        hasInit = true;
    }

    public File getDirByTarget(DirType cacheDir) {
        return getDirByTarget(cacheDir, false);
    }

    public File getDirByTarget(DirType dirType, boolean forceExternal) {
        File file = null;
        if (!hasInit) {
            Logger.e(TAG, "需要现在application中初始化,否则无法获取app的目录环境");
        } else {
            // For SD_ROOT and INTERNAL_ROOT this yields the root itself. Every other type gets
            // null here and falls through to build a subfolder path.
            file = getRoot(dirType);
            if (file == null) {
                if (forceExternal) {
                    if (!TextUtils.isEmpty(sdRoot)) {
                        // The external subfolder is returned as is, without the existence check
                        // and mkdirs done in the internal branch below.
                        file = new File(sdRoot, dirType.toString());
                    } else {
                        Logger.w(TAG, "无法使用外部sd路径,可能缺少权限或者sd卡不存在");
                    }
                }
                if (file == null) {
                    if (!TextUtils.isEmpty(internalRoot)) {
                        // Example: DATA_CACHE_DIR with forceExternal false gives the internal
                        // cache dir plus "dataCache", created with mkdirs if missing. A failed
                        // mkdirs is only logged, and the File is still returned.
                        file = new File(internalRoot, dirType.toString());
                        if (!file.exists()) {
                            boolean suc = file.mkdirs();
                            if (!suc) {
                                Logger.e(TAG, "创建文件失败,无法创建父目录: " + file.getAbsolutePath());
                            }
                        }
                    } else {
                        Logger.e(TAG, "创建文件失败,无法读取到根目录");
                    }
                }
            }
        }
        return file;
    }

    private File getRoot(DirType dirType) {
        File file = null;
        if (dirType == DirType.SD_ROOT || dirType == DirType.INTERNAL_ROOT) {
            try {
                String path = dirType.toString();
                // SD_ROOT keeps an empty value when init found no external permission, so the
                // internal root path is used in its place.
                if (TextUtils.isEmpty(path)) {
                    path = DirType.INTERNAL_ROOT.toString();
                }
                file = new File(path);
            } catch (Exception e) {
                Logger.e(TAG, "", e);

            }
        }
        return file;
    }
}
