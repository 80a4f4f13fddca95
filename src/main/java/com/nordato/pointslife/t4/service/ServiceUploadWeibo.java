/*
 * Publishes a post in the background so the publishing screen can close first. Each start reads
 * the weibo, type and tips extras, counts a job in running, and takes either the video upload or
 * the text publish. Every path ends in finished, which counts the job down, shows the result,
 * broadcasts notify_weibo on success and stops the service once no job is left.
 */
package com.nordato.pointslife.t4.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nordato.pointslife.api.Api;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.api.ApiHttpClient;
import com.nordato.pointslife.t4.model.ModelBackMessage;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.util.ToastUtils;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;

/**
 * 在后台发布分享，发布页可以先关闭。启动参数："weibo"（ModelWeibo）、"type"（"video" 上传视频文件并发布，
 * 其余按文字分享发布）、"tips"（开始时的提示）。完成后提示结果并广播 "notify_weibo"。
 */
public class ServiceUploadWeibo extends Service {
    private static final String TAG = ServiceUploadWeibo.class.getSimpleName();
    private static final String MOD = "WeiboExt";
    private static final String ACT_UPLOAD_VIDEO = "upload_video";

    private final IBinder binder = new LocalBinder();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 还没完成的发布数，为 0 时结束服务 */
    private int running = 0;

    /** 绑定时拿到服务本身 */
    public class LocalBinder extends Binder {
        public ServiceUploadWeibo getService() {
            return ServiceUploadWeibo.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start without a weibo extra, including a null intent, counts no job and only stops the
        // service if nothing else is running.
        if (intent == null || !intent.hasExtra("weibo")) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        ModelWeibo weibo = (ModelWeibo) intent.getSerializableExtra("weibo");
        String type = intent.getStringExtra("type");
        String tips = intent.getStringExtra("tips");
        if (tips != null && tips.length() > 0) {
            ToastUtils.showToast(tips);
        }
        // Counted before the work starts, so a failure reported at once still brings the count
        // back. Example: two starts give 2; the first finish leaves 1 and the service keeps
        // running; the second gives 0 and stops it.
        running++;
        // Only the exact string video picks the upload; a null or any other type publishes as
        // text.
        if ("video".equals(type)) {
            uploadVideo(weibo);
        } else {
            publishText(weibo);
        }
        return START_NOT_STICKY;
    }

    /**
     * 视频文件与文字一起上传（WeiboExt/upload_video：content、from、file），应答 status 为 1 表示发布成功。
     */
    private void uploadVideo(ModelWeibo weibo) {
        File video = weibo.getVideoPath() == null ? null : new File(weibo.getVideoPath());
        // A missing path or file fails the job without sending any request.
        if (video == null || !video.exists()) {
            finished(false);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("content", weibo.getContent());
        // ANDROID's ordinal is 2, so from is sent as 2.
        params.put("from", String.valueOf(ModelWeibo.From.ANDROID.ordinal()));
        try {
            // Adding a File can throw when the file cannot be opened, so that case also ends the
            // job as failed.
            params.put("file", video);
        } catch (Exception e) {
            Logger.e(TAG, "读取视频失败", e);
            finished(false);
            return;
        }
        ApiHttpClient.post(new String[]{MOD, ACT_UPLOAD_VIDEO}, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                boolean success = false;
                try {
                    // Only a status of exactly 1 is success; a reply that is not JSON counts as
                    // failure.
                    success = new JSONObject(responseString).optInt("status") == 1;
                } catch (Exception e) {
                    Logger.e(TAG, "视频发布返回数据解析失败", e);
                }
                finished(success);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Logger.e(TAG, "视频上传失败", throwable);
                finished(false);
            }
        });
    }

    /**
     * 按文字分享发布
     */
    private void publishText(final ModelWeibo weibo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                try {
                    // The call returns its result directly, so it runs on its own thread rather
                    // than the main thread.
                    ModelBackMessage back = new Api.StatusesApi().createNewTextWeibo(weibo);
                    // Here any status of 1 or more counts as success, unlike the video path.
                    success = back != null && back.getStatus() >= 1;
                } catch (Exception e) {
                    Logger.e(TAG, "发布失败", e);
                }
                final boolean result = success;
                // finished changes running and shows toasts, so it is posted to the main thread,
                // where onStartCommand also changes running.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        finished(result);
                    }
                });
            }
        }, TAG).start();
    }

    private void finished(boolean success) {
        running--;
        if (success) {
            ToastUtils.showToast("发布成功！");
            Intent intent = new Intent();
            intent.setAction("notify_weibo");
            sendBroadcast(intent);
        } else {
            ToastUtils.showToast("发布失败！");
        }
        stopIfIdle();
    }

    private void stopIfIdle() {
        // Runs after every finish and after every start that has no weibo, so the last job to end
        // stops the service.
        if (running <= 0) {
            stopSelf();
        }
    }
}
