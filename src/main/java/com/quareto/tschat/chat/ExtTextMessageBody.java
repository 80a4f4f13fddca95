/*
 * Builds an EXTTEXT message body for a room: Gson serializes the whole entity into the exttext
 * field, and its content text also fills the plain content field.
 */
package com.quareto.tschat.chat;

import com.google.gson.Gson;
import com.quareto.tschat.bean.ExtTextEntity;

public class ExtTextMessageBody extends MessageBody {
    public ExtTextMessageBody(int room_id, ExtTextEntity extTextEntity) {
        super(room_id, "EXTTEXT");
        Gson gson = new Gson();
        String extTextStr = gson.toJson(extTextEntity);
        content = extTextEntity.getContent();
        chatMessage.setExttext(extTextStr);
        chatMessage.setContent(content);
    }
}
