package com.nordato.pointslife.gimgutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nordato.pointslife.commonutils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures from URLs into ImageViews, scaled down to about the size given at construction.
 * A picture is looked up in the memory cache, then in the disk cache (see {@link #addImageCache}),
 * and only then downloaded; the loading image is shown meanwhile. A view that was handed another
 * URL in the meantime (a recycled list row) keeps the newer picture.
 */
public class ImageFetcher {
    private static final String TAG = ImageFetcher.class.getSimpleName();
    private static final int TIMEOUT_MS = 15000;

    private final Context context;
    private final int imageSize;
    private ImageCache imageCache;
    private Bitmap loadingBitmap;
    private volatile boolean exitTasksEarly = false;
    /**
     * The URL each view was last asked to show.
     */
    private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

    public ImageFetcher(Context context, int imageSize) {
        this.context = context.getApplicationContext();
        this.imageSize = imageSize;
    }

    /**
     * The picture shown while an image loads, and for an empty URL.
     */
    public void setLoadingImage(int resId) {
        loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
    }

    public void addImageCache(ImageCache.ImageCacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    /**
     * When true, loads not yet finished give up and set nothing (e.g. while the screen is paused).
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        this.exitTasksEarly = exitTasksEarly;
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        pending.put(imageView, url);
        if (url == null || url.length() == 0) {
            imageView.setImageBitmap(loadingBitmap);
            return;
        }
        Bitmap cached = imageCache != null ? imageCache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(loadingBitmap);
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                if (exitTasksEarly) {
                    return null;
                }
                Bitmap bitmap = fetch(url);
                if (bitmap != null && imageCache != null) {
                    imageCache.addBitmapToMemCache(url, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && !exitTasksEarly && url.equals(pending.get(imageView))) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * The picture at url, from the disk cache or downloaded into it, decoded at about imageSize.
     */
    private Bitmap fetch(String url) {
        File file = imageCache != null ? imageCache.getDiskCacheFile(url)
                : new File(context.getCacheDir(), "fetch_" + url.hashCode());
        if (!file.exists() || file.length() == 0) {
            if (!download(url, file)) {
                return null;
            }
        }
        Bitmap bitmap = decodeSampled(file.getAbsolutePath());
        if (imageCache == null) {
            file.delete();
        }
        return bitmap;
    }

    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            in = conn.getInputStream();
            out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.close();
            out = null;
            return tmp.renameTo(file);
        } catch (Exception e) {
            Logger.e(TAG, "download " + url, e);
            tmp.delete();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap decodeSampled(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (imageSize > 0) {
            while (options.outWidth / (sample * 2) >= imageSize && options.outHeight / (sample * 2) >= imageSize) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
