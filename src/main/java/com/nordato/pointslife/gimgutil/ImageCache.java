package com.nordato.pointslife.gimgutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;
import java.security.MessageDigest;

/**
 * The two caches of {@link ImageFetcher}: decoded bitmaps in memory (least recently used ones are
 * dropped past the size limit) and the downloaded image files in a folder of the app's cache dir.
 */
public class ImageCache {
    private static final String TAG = ImageCache.class.getSimpleName();

    /**
     * Settings of a cache: its folder name under the app's cache dir and its memory size.
     */
    public static class ImageCacheParams {
        private static final int DEFAULT_MEM_CACHE_SIZE_KB = 5 * 1024;

        File diskCacheDir;
        int memCacheSizeKb = DEFAULT_MEM_CACHE_SIZE_KB;

        public ImageCacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /**
         * Sets the memory cache to this fraction (0.05 to 0.8) of the app's maximum heap.
         */
        public void setMemCacheSizePercent(Context context, float percent) {
            if (percent < 0.05f || percent > 0.8f) {
                throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                        + "between 0.05 and 0.8 (inclusive)");
            }
            memCacheSizeKb = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final LruCache<String, Bitmap> memoryCache;
    private final File diskCacheDir;

    ImageCache(ImageCacheParams params) {
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
        diskCacheDir = params.diskCacheDir;
        if (!diskCacheDir.exists()) {
            diskCacheDir.mkdirs();
        }
    }

    Bitmap getBitmapFromMemCache(String url) {
        return memoryCache.get(url);
    }

    void addBitmapToMemCache(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            memoryCache.put(url, bitmap);
        }
    }

    /**
     * The file that holds (or will hold) the download of url.
     */
    File getDiskCacheFile(String url) {
        return new File(diskCacheDir, hashKey(url));
    }

    private static String hashKey(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }
}
