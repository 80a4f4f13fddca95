package com.nordato.pointslife.entity;

/**
 * A member of a tribe (WeibaExt/member): uid, name, avatar, level ("1" = the owner), and whether the map shows them.
 */
public class WeibaMemberEntity {
    private String uid;
    private String uname;
    private String avatar_small;
    private String weiba_level;
    private boolean select;

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public String getAvatar_small() {
        return avatar_small;
    }

    public String getWeiba_level() {
        return weiba_level;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
