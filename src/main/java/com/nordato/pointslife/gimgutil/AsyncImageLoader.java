package com.nordato.pointslife.gimgutil;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.nordato.pointslife.commonutils.Logger;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures from URLs into Drawables off the main thread and keeps them in a memory cache
 * (soft references, so the system may reclaim them). A cached picture is returned at once;
 * otherwise the callback gets it on the main thread once it has loaded.
 */
public class AsyncImageLoader {
    private static final String TAG = AsyncImageLoader.class.getSimpleName();
    private static final int TIMEOUT_MS = 15000;

    /**
     * Told when a picture that was not cached has loaded; returnImageLoaded gets a cached picture
     * and returns the drawable to show for it.
     */
    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable);

        Drawable returnImageLoaded(Drawable imageDrawable);
    }

    private final Map<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The cached drawable for url (passed through callback.returnImageLoaded), or null while it
     * loads; then callback.imageLoaded runs on the main thread if the load succeeds.
     */
    public Drawable loadDrawable(final String url, final ImageCallback callback) {
        if (url == null || url.length() == 0) {
            return null;
        }
        synchronized (imageCache) {
            SoftReference<Drawable> ref = imageCache.get(url);
            if (ref != null) {
                Drawable drawable = ref.get();
                if (drawable != null) {
                    return callback.returnImageLoaded(drawable);
                }
                imageCache.remove(url);
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(url);
                if (drawable == null) {
                    return;
                }
                synchronized (imageCache) {
                    imageCache.put(url, new SoftReference<Drawable>(drawable));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.imageLoaded(drawable);
                    }
                });
            }
        }).start();
        return null;
    }

    private static Drawable loadImageFromUrl(String url) {
        HttpURLConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            in = conn.getInputStream();
            return Drawable.createFromStream(in, url);
        } catch (Exception e) {
            Logger.e(TAG, "load " + url, e);
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
