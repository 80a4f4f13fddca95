package com.quareto.tschat.chat;

import com.quareto.tschat.bean.ModelChatMessage;

/**
 * A message to send to a chat room: its text and the message it becomes. Subclasses fill both
 * for their message type.
 */
public class MessageBody {
    protected String content;
    protected ModelChatMessage chatMessage;

    public MessageBody(int room_id, String type) {
        chatMessage = new ModelChatMessage();
        chatMessage.setRoom_id(room_id);
        chatMessage.setType(type);
    }

    /** The message to send. */
    public ModelChatMessage getChatMessage() {
        return chatMessage;
    }
}
