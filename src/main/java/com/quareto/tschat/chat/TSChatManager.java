package com.quareto.tschat.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.nordato.pointslife.t4.android.Quareto;
import com.quareto.tschat.api.RequestResponseHandler;
import com.quareto.tschat.api.UserApi;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.ui.ActivityChatDetail;
import com.quareto.tschat.widget.SmallDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entry to the chat: opens a conversation with a user, optionally headed by a card
 * (ExtTextEntity: a service, order, demand or quote), or lets the user pick a friend to send a
 * service card to.
 * <p>
 * The chat server is a host service that is not rebuilt here: a conversation keeps the messages
 * sent in it in memory for as long as the app runs, and nothing arrives from the other side.
 */
public class TSChatManager {
    /** Messages sent in each conversation, keyed by {@link #conversationKey}. */
    private static final Map<String, List<String>> conversations = new HashMap<String, List<String>>();

    /**
     * Opens a one-to-one chat with a user.
     *
     * @param uid       the other user's uid
     * @param name      the other user's name (the chat's title)
     * @param face      the other user's avatar URL
     * @param card      the card shown at the top of the chat, or null
     * @param chatClass the chat screen to open (ActivityChatDetail or a subclass)
     */
    public static void createSingleChat(int uid, String name, String face, ExtTextEntity card,
                                        Class<? extends Activity> chatClass) {
        Context context = Quareto.getContext();
        Intent intent = new Intent(context, chatClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(ActivityChatDetail.EXTRA_IS_GROUP, 0);
        intent.putExtra(ActivityChatDetail.EXTRA_TO_UID, uid);
        intent.putExtra(ActivityChatDetail.EXTRA_TO_NAME, name);
        intent.putExtra(ActivityChatDetail.EXTRA_TO_FACE, face);
        if (card != null) {
            intent.putExtra(ActivityChatDetail.EXTRA_CARD, card);
        }
        context.startActivity(intent);
    }

    /**
     * Sends a service card to a friend: loads the friend list (User/user_friend), lets the user pick
     * one, then opens the chat with that friend headed by the card.
     */
    public static void createServiceChat(final Context context, final ExtTextEntity card) {
        if (Quareto.getMy() == null) {
            return;
        }
        final SmallDialog smallDialog = new SmallDialog(context, "加载中...");
        smallDialog.show();
        UserApi.getUserFriends(Quareto.getMy().getUid(), 0, new RequestResponseHandler() {
            @Override
            public void onSuccess(Object result) {
                smallDialog.dismiss();
                @SuppressWarnings("unchecked")
                final List<ModelUser> friends = (List<ModelUser>) result;
                if (friends == null || friends.isEmpty()) {
                    Toast.makeText(context, "暂无好友，互相关注后即可聊天", Toast.LENGTH_SHORT).show();
                    return;
                }
                String[] names = new String[friends.size()];
                for (int i = 0; i < friends.size(); i++) {
                    names[i] = friends.get(i).getUserName();
                }
                new AlertDialog.Builder(context)
                        .setTitle("选择好友")
                        .setItems(names, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ModelUser friend = friends.get(which);
                                createSingleChat(friend.getUid(), friend.getUserName(), friend.getUserface(), card,
                                        ActivityChatDetail.class);
                            }
                        })
                        .setNegativeButton("取消", null)
                        .show();
            }

            @Override
            public void onFailure(String message) {
                smallDialog.dismiss();
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The key of a conversation: "room_N" for a room, "user_N" for a one-to-one chat.
     */
    public static String conversationKey(int roomId, int uid) {
        return roomId > 0 ? "room_" + roomId : "user_" + uid;
    }

    /**
     * The messages sent in a conversation so far (the list itself, to be added to).
     */
    public static synchronized List<String> getMessages(String key) {
        List<String> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<String>();
            conversations.put(key, messages);
        }
        return messages;
    }
}
