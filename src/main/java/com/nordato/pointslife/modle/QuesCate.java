package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A category of the help centre's questions: id and name.
 */
public class QuesCate extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int qCateId;
    private String qCateName;

    /**
     * Reads {cate_id, title}.
     */
    public QuesCate(JSONObject data) {
        qCateId = data.optInt("cate_id");
        qCateName = data.isNull("title") ? null : data.optString("title");
    }

    public int getqCateId() {
        return qCateId;
    }

    public String getqCateName() {
        return qCateName;
    }
}
