package com.quareto.tschat.bean;

/**
 * A chat message: its room, type (TEXT, EXTTEXT, ...), text and, for a card, the card as JSON; as
 * the chat relay returns it also its id, sender and time. sendState is the app's own: whether a
 * message of this device is being sent, was sent or failed.
 */
public class ModelChatMessage {
    public static final int STATE_SENDING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_FAILED = 2;

    private int message_id;
    private int room_id;
    private int from_uid;
    private String from_uname;
    private String type;
    private String content;
    private String exttext;
    private transient int sendState = STATE_SENT;

    public int getMessage_id() {
        return message_id;
    }

    public void setMessage_id(int message_id) {
        this.message_id = message_id;
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public int getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(int from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_uname() {
        return from_uname;
    }

    public void setFrom_uname(String from_uname) {
        this.from_uname = from_uname;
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

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
