package com.nordato.pointslife.t4.android.mp3;

import com.nordato.pointslife.t4.android.Quareto;

/**
 * 设置library专用类.
 */
public class Settings {
    // 文件路径.
    public static String recordingPath = Quareto.getCache_path() + "/chat_recording/";

    // 开始录音.
    public static final int MSG_RECORDING_START = 1;
    // 停止录音.
    public static final int MSG_RECORDING_STOP = 2;
    // 录音状态反馈.
    public static final int MSG_RECORDING_STATE_ERROR = 3;
    // 录音繁忙
    public static final int MSG_RECORDING_EXCEPTION = 4;
    // 录音释放
    public static final int MSG_RECORDING_RELEASE = 5;
    // 绘制结束.
    public static final int MSG_DRAW_ENDING = 6;
    // 文件异常
    public static final int MSG_FILE_EXCEPTION = 7;
}
