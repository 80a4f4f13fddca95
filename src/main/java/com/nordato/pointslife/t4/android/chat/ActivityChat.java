package com.nordato.pointslife.t4.android.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.service.ChatTitleBroadcastReceiver;
import com.quareto.tschat.ui.ActivityChatDetail;

/**
 * The app's chat screen: the chat module's conversation screen, kept in Quareto's list of open
 * screens so that opening a new chat can close the one already open
 * (Quareto.getActivityByName). While it is open, a tapped card ({@link #ACTION_CHAT_TITLE}) goes
 * to ChatTitleBroadcastReceiver, which opens the card's detail from this screen.
 */
public class ActivityChat extends ActivityChatDetail {
    private BroadcastReceiver chatTitleReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Quareto.getAllActivity().add(this);
        // The detail opens from this screen, so it starts in the app's own task.
        chatTitleReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                new ChatTitleBroadcastReceiver().onReceive(ActivityChat.this, intent);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_CHAT_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(chatTitleReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(chatTitleReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(chatTitleReceiver);
        Quareto.getAllActivity().remove(this);
        super.onDestroy();
    }
}
