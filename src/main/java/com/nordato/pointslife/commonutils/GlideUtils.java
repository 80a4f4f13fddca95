/*
 * Builds Glide image requests from files, byte arrays, resource ids or address strings, and
 * delivers decoded bitmaps to a callback. Address-like inputs go through createValidTypeRequest,
 * which asks NetworkUtils.canLoadUrl whether the network may be used under a NetWorkType policy.
 * If it may not, the request is bound to a loader whose every fetch fails, so only Glide's cache
 * can supply the image. The bitmap helpers wrap a request in a SimpleTarget that turns Glide's
 * ready and failed events into OnBitmapCallBack calls.
 */
package com.nordato.pointslife.commonutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordato.pointslife.commonutils.config.GlobalConfig;
import com.nordato.pointslife.commonutils.config.NetWorkType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class GlideUtils
{
    private static final String TAG = GlideUtils.class.getSimpleName();
    /**
     * The placeholder and the error image are the same resource, so a failed load looks the same
     * as one still in progress.
     */
    private static final int placeHolderUri = R.mipmap.home_banner;
    private static final int errorDrawableUri = R.mipmap.home_banner;

    /**
     * 拿到bitmap之后的回调方法
     */
    public interface OnBitmapCallBack
    {
        /**
         * Receives only non-null bitmaps; the targets below route a null resource to failed
         * instead.
         */
        public void onSuccess(Bitmap bitmap);

        /**
         * Called both when Glide reports a load failure and when it delivers a null bitmap.
         */
        public void failed();
    }

    /**
     * 设置默认的加载和加载失败采用的图片
     *
     * @param builder
     * @return
     */
    public static DrawableRequestBuilder setDefaultHolderAndErrorBitmap(DrawableRequestBuilder builder)
    {
        return builder.placeholder(placeHolderUri)
                .error(errorDrawableUri);
    }

    /**
     * 判断实际类型，获取处理流程
     *
     * @param obj
     * @param ctx
     * @param loadCategory
     */
    public static <T> DrawableTypeRequest createGlideImpl(T obj, Context ctx,
                                                          NetWorkType loadCategory) throws Exception
    {
        // The context is checked before Glide.with is reached, and any exception from the check
        // propagates to the caller.
        StackTraceUtils.checkContext(ctx);
        DrawableTypeRequest request;
        // Each branch casts obj so that the typed Glide load overload is chosen instead of the
        // generic one.
        if (obj instanceof File)
        {
            request = Glide.with(ctx).load((File) obj);
        } else if (obj instanceof byte[])
        {
            request = Glide.with(ctx).load((byte[]) obj);
        } else if (obj instanceof Integer)
        {
            request = Glide.with(ctx).load((Integer) obj);
        } else if (obj instanceof Uri || obj instanceof String || obj instanceof URL)
        {
            // Uri, String and URL are all reduced to their string form, and only these inputs go
            // through the network-policy check.
            request = createValidTypeRequest(obj.toString(), ctx, loadCategory);
        } else
        {
            // Any other type falls back to Glide's generic load. A null obj also reaches this
            // branch, where getClass throws NullPointerException.
            Logger.w(TAG, "非常规类型"+obj.getClass().getSimpleName()
            );
            request = Glide.with(ctx).load(obj);
        }
        return request;
    }

    /**
     * @param obj
     * @param ctx
     * @return
     * @throws Exception
     */
    public static <T> DrawableTypeRequest createGlideImpl(T obj, Context ctx) throws Exception
    {
        // Uses GlobalConfig.defaultImgCategory as the network policy.
        return createGlideImpl(obj, ctx, GlobalConfig.defaultImgCategory);
    }

    /**
     * When canLoadUrl refuses network access for loadCategory, the request is bound to the
     * cache-only loader. For example, with WIFI while on mobile data, a web address can only be
     * served from the cache.
     */
    public static DrawableTypeRequest createValidTypeRequest(String str, Context ctx,
                                                             NetWorkType loadCategory) throws Exception
    {
        StackTraceUtils.checkContext(ctx);
        RequestManager requestManager = Glide.with(ctx);
        DrawableTypeRequest typeRequest;
        if (!NetworkUtils.canLoadUrl(str, ctx, loadCategory))
        {
            // using() swaps the model loader for this request only. A cache miss then ends in the
            // error image or onLoadFailed instead of a download.
            typeRequest = requestManager.using(cacheOnlyStreamLoader).load(str);
        } else
        {
            typeRequest = requestManager.load(str);
        }
        return typeRequest;
    }

    // 只从缓存读取的加载器：网络请求一律失败
    private final static StreamModelLoader<String> cacheOnlyStreamLoader = new StreamModelLoader<String>()
    {
        @Override
        public DataFetcher<InputStream> getResourceFetcher(final String model,
                                                           int width, int height)
        {
            // Every fetch throws IOException, so Glide can only serve what it already holds in its
            // cache.
            return new DataFetcher<InputStream>()
            {
                @Override
                public InputStream loadData(Priority priority) throws Exception
                {
                    throw new IOException();
                }

                // No stream is ever opened, so cleanup and cancel have nothing to release.
                @Override
                public void cleanup()
                {
                }

                @Override
                public String getId()
                {
                    // Glide uses this id in its cache key, so the id is the model string itself.
                    return model;
                }

                @Override
                public void cancel()
                {
                }

            };

        }
    };


    /**
     * 将url转换成bitmap类型
     *
     * @throws Exception
     */
    public static <T> void getBitmapOnCallBack(T url, final Context ctx, final OnBitmapCallBack callBack) throws Exception
    {
        // The bitmap arrives asynchronously in the target, not when this method returns.
        createGlideImpl(url, ctx)
                .asBitmap().into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation)
            {
                // When callBack is null, the loaded bitmap is simply dropped.
                if (callBack != null)
                {
                    if (resource == null)
                    {
                        Logger.e(TAG, "加载失败,bitmap为空,原因未知");
                        callBack.failed();
                    } else
                    {
                        callBack.onSuccess(resource);
                    }
                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                super.onLoadFailed(e, errorDrawable);
                Logger.e(TAG, "加载图片失败", e);
                if (callBack != null)
                {
                    callBack.failed();
                }
            }


        });

    }

    /**
     * bitmap的空指针检查
     *
     * @param requestBuilder
     * @param callBack
     * @throws Exception
     */
    public static void getBitmapOnCallBack(BitmapRequestBuilder requestBuilder,
                                           final OnBitmapCallBack callBack) throws Exception
    {
        // A null builder is rejected up front, whereas a null callback is tolerated and its
        // results are ignored.
        if (requestBuilder == null)
        {
            throw new IllegalArgumentException("requestBuilder 为空");
        }
        // The target behaves as in the method above: a null bitmap counts as a failure.
        requestBuilder.into(new SimpleTarget<Bitmap>()
        {
            @Override
            public void onResourceReady(Bitmap resource,
                                        GlideAnimation<? super Bitmap> glideAnimation)
            {
                if (callBack != null)
                {
                    if (resource == null)
                    {
                        Logger.e(TAG, "加载失败,bitmap为空,原因未知");
                        callBack.failed();
                    } else
                    {
                        callBack.onSuccess(resource);
                    }

                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable)
            {
                super.onLoadFailed(e, errorDrawable);
                Logger.e(TAG, "加载图片失败", e);
                if (callBack != null)
                {
                    callBack.failed();
                }
            }
        });
    }

}
