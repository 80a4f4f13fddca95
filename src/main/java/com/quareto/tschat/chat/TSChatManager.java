package com.quareto.tschat.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.android.chat.ActivityChat;
import com.quareto.sociax.thinksnsbase.okhttp.OkHttpHelper;
import com.quareto.tschat.api.RequestResponseHandler;
import com.quareto.tschat.api.UserApi;
import com.quareto.tschat.bean.ExtTextEntity;
import com.quareto.tschat.bean.ModelChatMessage;
import com.quareto.tschat.bean.ModelUser;
import com.quareto.tschat.ui.ActivityChatDetail;
import com.quareto.tschat.widget.SmallDialog;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * Entry to the chat: opens a conversation with a user, optionally headed by a card
 * (ExtTextEntity: a service, order, demand or quote), or lets the user pick a friend to send a
 * service card to; sends and fetches the messages of a conversation through the chat server
 * (mod Chat: send, messages), which keeps them for both sides.
 */
public class TSChatManager {
    private static final String TAG = TSChatManager.class.getSimpleName();
    private static final String MOD = "Chat";

    /** The texts shown so far in each conversation of this run, keyed by {@link #conversationKey}. */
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
     * one, then opens the app's chat screen with that friend headed by the card.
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
                                        ActivityChat.class);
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
     * The texts shown in a conversation so far (the list itself, to be added to).
     */
    public static synchronized List<String> getMessages(String key) {
        List<String> messages = conversations.get(key);
        if (messages == null) {
            messages = new ArrayList<String>();
            conversations.put(key, messages);
        }
        return messages;
    }

    /**
     * Sends a message to a room (its room_id) or, in a one-to-one chat, to the user toUid. The
     * handler gets the message as the server stored it, or the message to show.
     */
    public static void sendMessage(int toUid, ModelChatMessage msg, final RequestResponseHandler handler) {
        Map<String, String> params = conversationParams(msg.getRoom_id(), toUid);
        params.put("type", msg.getType());
        params.put("content", msg.getContent());
        params.put("exttext", msg.getExttext());
        OkHttpHelper.getInstance().postHttps(MOD, "send", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(TAG, "send", e);
                handler.onFailure("网络不给力,请重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1) {
                        handler.onSuccess(new Gson().fromJson(json.getJSONObject("data").toString(), ModelChatMessage.class));
                    } else {
                        handler.onFailure(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    handler.onFailure("网络不给力,请重试...");
                }
            }
        });
    }

    /**
     * Fetches the messages of a room (roomId) or of the one-to-one chat with toUid that came after
     * the message sinceId (0: all); the handler gets a List of ModelChatMessage, oldest first.
     */
    public static void getMessages(int roomId, int toUid, int sinceId, final RequestResponseHandler handler) {
        Map<String, String> params = conversationParams(roomId, toUid);
        params.put("since_id", String.valueOf(sinceId));
        OkHttpHelper.getInstance().postHttps(MOD, "messages", null, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                handler.onFailure("网络不给力,请重试...");
            }

            @Override
            public void onResponse(String response, int id) {
                List<ModelChatMessage> list = new ArrayList<ModelChatMessage>();
                try {
                    JSONArray array = new JSONArray(response);
                    Gson gson = new Gson();
                    for (int i = 0; i < array.length(); i++) {
                        list.add(gson.fromJson(array.getJSONObject(i).toString(), ModelChatMessage.class));
                    }
                    handler.onSuccess(list);
                } catch (JSONException e) {
                    handler.onFailure("网络不给力,请重试...");
                }
            }
        });
    }

    /**
     * The user's conversations, latest first (Chat/rooms): each {room_id, is_group, to_uid, title,
     * to_face, content (the last message), mtime}. Waits for the reply, so it is called off the
     * main thread; null when the server can't be reached.
     */
    public static JSONArray getRooms() {
        final JSONArray[] rooms = new JSONArray[1];
        final CountDownLatch latch = new CountDownLatch(1);
        OkHttpHelper.getInstance().postHttps(MOD, "rooms", null, new HashMap<String, String>(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                latch.countDown();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    rooms[0] = new JSONArray(response);
                } catch (JSONException e) {
                    Logger.e(TAG, "rooms", e);
                }
                latch.countDown();
            }
        });
        try {
            latch.await(30, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            return null;
        }
        return rooms[0];
    }

    private static Map<String, String> conversationParams(int roomId, int toUid) {
        Map<String, String> params = new HashMap<String, String>();
        if (roomId > 0) {
            params.put("room_id", String.valueOf(roomId));
        } else {
            params.put("to_uid", String.valueOf(toUid));
        }
        return params;
    }
}
