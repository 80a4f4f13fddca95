// Stand-in for the AMap search SDK (com.amap.api.services), which can't be had: input tips. The
// place search is AMap's online service, which can't be reached, so the answer is an error.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Input tips (places matching typed text). They come from AMap's online place data, which the
 * stand-in can't reach: every question is answered, on the main thread, with an empty list and
 * rCode 1804 (the service could not be reached), never with made-up places.
 */
public class Inputtips {

    private static final int CODE_SERVICE_UNREACHABLE = 1804;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(new ArrayList<Tip>(), CODE_SERVICE_UNREACHABLE);
                }
            }
        });
    }

    public interface InputtipsListener {

        void onGetInputtips(List<Tip> tipList, int rCode);
    }
}
