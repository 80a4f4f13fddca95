/*
 * Tracks where the image and data caches live, and measures or empties them off the calling
 * thread. Directory paths come from DirManager on first use and are then kept in fields. So init
 * should set the external preference before any getter runs, and DirManager must already be
 * initialized or the lookups yield null. Each size or clear request starts a new thread and
 * reports through a callback on that thread.
 */
package com.nordato.pointslife.android.manager;

import com.nordato.pointslife.commonutils.FileUtils;
import com.nordato.pointslife.commonutils.FormatUtils;

import java.io.File;

public class CacheManager {
    /**
     * Passed to DirManager as forceExternal; it stays false until init is called.
     */
    private boolean perferExternal;
    private File imageCacheFile;
    private File dataCacheFile;
    private File rootFile;

    private CacheManager() {
    }

    public static CacheManager getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        private static CacheManager instance = new CacheManager();
    }

    public void init(boolean perferExternal) {
        this.perferExternal = perferExternal;
    }
    /**
     * 获取图片缓存文件的位置
     */
    public File getImageCacheFile(){
        if(imageCacheFile == null){
            // A null result from DirManager leaves the field null, so the lookup is retried on the
            // next call instead of being cached.
            imageCacheFile = DirManager.getInstance().getDirByTarget(DirManager.DirType.IMAGE_CACHE_DIR, perferExternal);
        }
        return imageCacheFile;
    }
    /**
     * 获取图片的缓存大小
     */
    public void getImageCacheSize(final onGetSizeCallBack callBack){
        new Thread() {
            @Override
            public void run() {
                // This runs on the new thread, so the callback is also invoked off the caller's
                // thread; a UI caller has to post back to the main thread itself.
                long size = FileUtils.getDirSize(getImageCacheFile());
                if (callBack != null) {
                    callBack.getSize(FormatUtils.formatFileSize(size));
                }
            }
        }.start();
    }

    /**
     * 获取数据的缓存目录
     */
    public File getDataCacheFile() {
        if (dataCacheFile == null) {
            dataCacheFile = DirManager.getInstance().getDirByTarget(DirManager.DirType.DATA_CACHE_DIR, perferExternal);
        }
        return dataCacheFile;
    }

    /**
     * 获取数据缓存的大小
     */
    public void getDataCacheSize(final onGetSizeCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                long size = FileUtils.getDirSize(getDataCacheFile());
                if (callBack != null) {
                    callBack.getSize(FormatUtils.formatFileSize(size));
                }
            }
        }.start();
    }
    /**
     * 获取图片和数据的缓存的父目录
     **/
    public File getCacheRoot() {
        // Only the first successful call resolves the root; later calls return the kept File even
        // if init changes the preference afterwards.
        if (rootFile == null) {
            if (perferExternal) {
                // SD_ROOT is a root type, so DirManager returns its recorded path, or the internal
                // path when no external root was recorded; null comes back only before
                // DirManager.init.
                rootFile = DirManager.getInstance().getDirByTarget(DirManager.DirType.SD_ROOT);
            }
            if (rootFile == null) {
                rootFile = DirManager.getInstance().getDirByTarget(DirManager.DirType.INTERNAL_ROOT);
            }
        }
        return rootFile;
    }
    /**
     * 获取全部的缓存大小(图片和文件缓存)
     */
    public void getTotalCacheSize(final onGetSizeCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                long size = 0;
                // The two raw long sizes are summed before formatting, so the text shows one
                // combined total.
                size += FileUtils.getDirSize(getImageCacheFile());
                size += FileUtils.getDirSize(getDataCacheFile());
                if (callBack != null) {
                    callBack.getSize(FormatUtils.formatFileSize(size));
                }
            }
        }.start();
    }

    /**
     * 清除图片缓存
     */
    public void clearImageCache(final onClearCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                boolean suc = FileUtils.deleteDir(getImageCacheFile(), false);
                if (callBack != null) {
                    callBack.clearResult(suc);
                }
            }
        }.start();
    }
    /**
     * 清除数据缓存
     */
    public void clearDataCache(final onClearCallBack callBack) {
        new Thread() {
            @Override
            public void run() {
                boolean suc = FileUtils.deleteDir(getDataCacheFile(), false);
                if (callBack != null) {
                    callBack.clearResult(suc);
                }
            }
        }.start();
    }
    /**
     * 清除所有缓存
     */
    public void clearAllCache(final onClearCallBack callBack){
        new Thread() {
            @Override
            public void run() {
                // Both deletions run whatever the first outcome is, data before image. The
                // callback gets true only when both report success.
                boolean data = FileUtils.deleteDir(getDataCacheFile(), false);
                boolean image = FileUtils.deleteDir(getImageCacheFile(), false);

                if (callBack != null) {
                    callBack.clearResult(data & image);
                }
            }
        }.start();
    }


    public interface onGetSizeCallBack {
        void getSize(String size);
    }

    public interface onClearCallBack {
        void clearResult(boolean result);
    }
}
