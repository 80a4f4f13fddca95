/*
 * Plays one video named by the "url" extra, under a standard MediaController, and starts playback
 * as soon as the screen is created. A missing or empty url shows a toast and closes the screen
 * before the video view is given any source. Playback pauses when the screen leaves the
 * foreground. In onDestroy it is stopped before the superclass teardown runs.
 */
package com.nordato.pointslife.t4.android.video;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.nordato.pointslife.R;
import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.unit.Anim;
import com.nordato.pointslife.util.ToastUtils;

import java.io.File;

/**
 * 播放视频。启动参数 "url"：网络地址或本地文件路径。
 */
public class ActivityVideoDetail extends QuaretoAbscractActivity {
    private static final String TAG = ActivityVideoDetail.class.getSimpleName();

    private VideoView video_view;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_video_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreateNoTitle(savedInstanceState);
        video_view = (VideoView) findViewById(R.id.video_view);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Anim.exit(ActivityVideoDetail.this);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast("视频地址为空");
            finish();
            return;
        }
        // A value starting with "/" is treated as a local file path, for example /sdcard/a.mp4
        // becomes a file URI. Anything else, such as an http address, is parsed as a URI
        // unchanged, so a relative path without the leading slash is not read as a file.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        video_view.setMediaController(new MediaController(this));
        video_view.setVideoURI(uri);
        video_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing only while playing leaves a view that never started, or has already stopped,
        // untouched.
        if (video_view != null && video_view.isPlaying()) {
            video_view.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (video_view != null) {
            // stopPlayback releases the player before the superclass teardown.
            video_view.stopPlayback();
        }
        super.onDestroy();
    }
}
