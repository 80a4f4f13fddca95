package com.nordato.pointslife.t4.android.mp3;

/**
 * 编码类
 */
public class JNIMp3Encode {
    static {
        // The library loads when the class is first used, before any native call. If it is
        // missing, that first use fails with UnsatisfiedLinkError.
        System.loadLibrary("mp3lame");
    }

    /**
     * 对录音缓冲区中的数据进行编码.
     *
     * @param pcm PCM数据
     * @return 返回MP3编码数据，为NULL表示编码失败
     */
    public native byte[] encode(short[] pcm, int sum);

    /**
     * 采样率.
     */
    public native void init(int inSamplerate, int outChannel, int outSamplerate);

    /**
     * 销毁.
     */
    public native void destroy();
}
