package com.quareto.tschat.bean;

/**
 * A chat room of the chat list: its id, whether it is a group chat (1) and its title.
 */
public class ModelChatUserList {
    private int room_id;
    private int is_group;
    private String title;

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public void setIs_group(int is_group) {
        this.is_group = is_group;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
