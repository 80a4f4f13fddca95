/*
 * Builds the recent-contact list from the chat server's room array, turning each one-to-one room
 * into a ModelUser in the server's order. As it goes, it appends the room's latest text to the
 * list that getMessages returns for that conversation, under the same key contentOf later reads
 * the last entry of. When getRooms returns null, the local message store's rows are returned as
 * they are. A JSON error while reading the rooms becomes a DataInvalidException.
 */
package com.nordato.pointslife.adapter;

import com.nordato.pointslife.t4.android.QuaretoAbscractActivity;
import com.nordato.pointslife.t4.exception.ApiException;
import com.nordato.pointslife.t4.exception.DataInvalidException;
import com.nordato.pointslife.t4.exception.ListAreEmptyException;
import com.nordato.pointslife.t4.exception.VerifyErrorException;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;
import com.quareto.tschat.chat.TSChatManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * "最近联系人": the users the logged-in user has chatted with, latest first, from the chat
 * server's conversations (TSChatManager.getRooms), so a chat someone else started shows too
 * (ModelUser rows: avatar, name, the last message). Without the server, the local message store
 * (Quareto.getMyMessageSql().selectMessage()) is read. A tap opens the chat with that user.
 */
public class MessageInboxListAdapter extends ChatUserListAdapter {
    private static final String TAG = MessageInboxListAdapter.class.getSimpleName();

    public MessageInboxListAdapter(QuaretoAbscractActivity context, ListData<SociaxItem> list) {
        super(context, list);
    }

    @Override
    protected String contentOf(ModelUser contact) {
        // Key 0 plus the contact's uid is the same conversation key refreshNew uses; an empty list
        // gives an empty line rather than an error.
        List<String> messages = TSChatManager.getMessages(TSChatManager.conversationKey(0, contact.getUid()));
        return messages.isEmpty() ? "" : messages.get(messages.size() - 1);
    }

    @Override
    public ListData<SociaxItem> refreshNew(int count)
            throws VerifyErrorException, ApiException, ListAreEmptyException, DataInvalidException {
        JSONArray rooms = TSChatManager.getRooms();
        if (rooms == null) {
            return thread.getApp().getMyMessageSql().selectMessage();
        }
        ListData<SociaxItem> contacts = new ListData<SociaxItem>();
        try {
            for (int i = 0; i < rooms.length(); i++) {
                JSONObject room = rooms.getJSONObject(i);
                // A group room has no single partner, so it is left out; a room without is_group
                // reads as 0 and is kept.
                if (room.optInt("is_group") == 1) {
                    continue;
                }
                // The room's to_uid, title and to_face are copied under the names uid, uname and
                // avatar_middle, and that object is handed to the ModelUser constructor.
                JSONObject user = new JSONObject();
                user.put("uid", room.optInt("to_uid"));
                user.put("uname", room.optString("title"));
                user.put("avatar_middle", room.optString("to_face"));
                contacts.add(new ModelUser(user));
                List<String> messages = TSChatManager.getMessages(TSChatManager.conversationKey(0, room.optInt("to_uid")));
                // The content is added only when it differs from the last stored text, so a reload
                // does not append it twice: with [hi, ok] stored, content ok adds nothing and
                // content bye gives [hi, ok, bye].
                if (messages.isEmpty() || !messages.get(messages.size() - 1).equals(room.optString("content"))) {
                    messages.add(room.optString("content"));
                }
            }
        } catch (JSONException e) {
            throw new DataInvalidException("数据解析错误");
        }
        return contacts;
    }
}
