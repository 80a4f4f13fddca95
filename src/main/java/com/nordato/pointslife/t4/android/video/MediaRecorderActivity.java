/*
 * Records a video by handing the camera to the device's capture app through ACTION_VIDEO_CAPTURE,
 * with the output aimed at a new .mp4 under StaticInApp.FILEPATH. The target path is kept in the
 * saved-state bundle, so a recreated instance still knows which file to check in onActivityResult.
 * A recreated instance does not launch the capture again. On the capture result, a non-empty file
 * is published through CreateHotelWBActivity.staticVideoPath and any other leftover file is
 * deleted; either way the screen closes.
 */
package com.nordato.pointslife.t4.android.video;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.nordato.pointslife.android.share.ui.CreateHotelWBActivity;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.data.StaticInApp;
import com.nordato.pointslife.util.ToastUtils;

import java.io.File;

/**
 * 录制视频。摄像头部分交给设备的录像应用（MediaStore.ACTION_VIDEO_CAPTURE），录好的文件路径写入
 * {@link CreateHotelWBActivity#staticVideoPath}，发布页回到前台时据此显示视频预览。
 */
public class MediaRecorderActivity extends Activity {
    private static final String TAG = MediaRecorderActivity.class.getSimpleName();
    private static final int REQUEST_VIDEO = 1;

    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance has already launched the capture app, so it only recovers the file
        // path and waits for onActivityResult.
        if (savedInstanceState != null) {
            String path = savedInstanceState.getString("video_path");
            videoFile = path == null ? null : new File(path);
            return;
        }
        // The folder must exist before its path is handed to the capture app; the mkdirs result is
        // not checked.
        File dir = new File(StaticInApp.FILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each recording its own name, in the form
        // video_<millis>.mp4.
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
        // If no app handles the capture intent, the launch throws ActivityNotFoundException, which
        // is caught here: the user is told and the screen closes.
        try {
            startActivityForResult(intent, REQUEST_VIDEO);
        } catch (Exception e) {
            Logger.e(TAG, "打开录像失败", e);
            ToastUtils.showToast("无法打开摄像头");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoFile != null) {
            outState.putString("video_path", videoFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VIDEO) {
            // A recording counts only when the result is OK and the file exists with a length
            // above zero; a zero-length file is handled as a failure.
            if (resultCode == RESULT_OK && videoFile != null && videoFile.exists() && videoFile.length() > 0) {
                CreateHotelWBActivity.staticVideoPath = videoFile.getAbsolutePath();
            } else if (videoFile != null && videoFile.exists()) {
                videoFile.delete();
            }
            finish();
        }
    }
}
