package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A category of tasks: id (a negative id marks a task row), name, number of tasks, whether it is
 * shared with or by the user, and, for the built-in lists, the list type.
 */
public class TaskCategory extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int tId;
    private String name;
    private String count;
    private boolean share;
    private boolean setShare;
    private String cataType;

    /**
     * A new category the user names; it has no id yet.
     */
    public TaskCategory(String name) {
        this.name = name;
        this.count = "0";
    }

    /**
     * Reads {id, name, count, is_share, set_share, type}.
     */
    public TaskCategory(JSONObject data) {
        tId = data.optInt("id");
        name = data.isNull("name") ? null : data.optString("name");
        count = data.optString("count", "0");
        share = data.optInt("is_share") == 1;
        setShare = data.optInt("set_share") == 1;
        cataType = data.isNull("type") ? null : data.optString("type", null);
    }

    public int gettId() {
        return tId;
    }

    public String getName() {
        return name;
    }

    public String getCount() {
        return count;
    }

    /**
     * Shared with the user by someone else.
     */
    public boolean isShare() {
        return share;
    }

    /**
     * Shared by the user.
     */
    public boolean isSetShare() {
        return setShare;
    }

    public String getCataType() {
        return cataType;
    }
}
