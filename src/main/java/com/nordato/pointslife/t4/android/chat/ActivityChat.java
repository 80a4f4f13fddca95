package com.nordato.pointslife.t4.android.chat;

import android.os.Bundle;

import com.nordato.pointslife.t4.android.Quareto;
import com.quareto.tschat.ui.ActivityChatDetail;

/**
 * The app's chat screen: the chat module's conversation screen, kept in Quareto's list of open
 * screens so that opening a new chat can close the one already open
 * (Quareto.getActivityByName).
 */
public class ActivityChat extends ActivityChatDetail {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Quareto.getAllActivity().add(this);
    }

    @Override
    protected void onDestroy() {
        Quareto.getAllActivity().remove(this);
        super.onDestroy();
    }
}
