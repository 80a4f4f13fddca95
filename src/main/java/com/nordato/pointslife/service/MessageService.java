package com.nordato.pointslife.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.concurrent.Worker;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.util.ArrayList;

/**
 * Polls the logged-in user's reminders (Api.NotifytionApi.getNotifyByCount) once a minute on a
 * background thread and broadcasts them as "maingrid.messagereceiver" with the extras
 * "notifyList" (the reminders that have something new) and "messageCount" (how many there are),
 * which the old home grid (MainGridActivity) shows. Started by that screen; it stops polling when
 * destroyed.
 */
public class MessageService extends Service {
    private static final String TAG = MessageService.class.getSimpleName();
    public static final String ACTION_MESSAGE = "maingrid.messagereceiver";
    private static final long INTERVAL_MS = 60 * 1000;

    private Worker worker;
    private Handler handler;
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            checkMessages();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        worker = new Worker((Quareto) getApplicationContext(), TAG);
        handler = new Handler(worker.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    private void checkMessages() {
        if (Quareto.getMy() == null) {
            return;
        }
        try {
            ListData<SociaxItem> notifyList = worker.getApp().getApiNotifytion().getNotifyByCount(0);
            ArrayList<SociaxItem> list = new ArrayList<SociaxItem>();
            if (notifyList != null) {
                list.addAll(notifyList);
            }
            Intent intent = new Intent(ACTION_MESSAGE);
            intent.setPackage(getPackageName());
            intent.putExtra("notifyList", list);
            intent.putExtra("messageCount", list.size());
            sendBroadcast(intent);
        } catch (ApiException e) {
            Logger.e(TAG, "reminders not loaded", e);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        worker.quit();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
