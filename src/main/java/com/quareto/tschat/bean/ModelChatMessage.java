package com.quareto.tschat.bean;

/**
 * A chat message as it is sent: its room, type (TEXT, EXTTEXT, ...), text and, for a card, the card as JSON.
 */
public class ModelChatMessage {
    private int room_id;
    private String type;
    private String content;
    private String exttext;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getExttext() {
        return exttext;
    }

    public void setExttext(String exttext) {
        this.exttext = exttext;
    }
}
