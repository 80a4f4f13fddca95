/*
 * Turns one JSON object from the server into a read-only question: the constructor reads every
 * field once, and the getters only return them, with no setters to change them later.
 */
package com.nordato.pointslife.modle;

import com.nordato.pointslife.t4.model.SociaxItem;

import org.json.JSONObject;

/**
 * A question of the help centre (FAQ): id, question, answer and its share, favourite and tip
 * counts.
 */
public class Question extends SociaxItem {
    private static final long serialVersionUID = 1L;

    private int qId;
    private String qTitle;
    private String qAnswer;
    private int repostCount;
    private int collCount;
    private int tipCount;

    /**
     * Reads {question_id, title, answer, repost_count, coll_count, tip_count}.
     */
    public Question(JSONObject data) {
        // optInt gives 0 when the key is missing or is not a number, so an id of 0 can mean that
        // no id was sent; the three counts below default to 0 the same way.
        qId = data.optInt("question_id");
        // The isNull check keeps a JSON null as a Java null instead of the text "null" that
        // optString would return; a missing key also becomes null.
        qTitle = data.isNull("title") ? null : data.optString("title");
        qAnswer = data.isNull("answer") ? null : data.optString("answer");
        repostCount = data.optInt("repost_count");
        collCount = data.optInt("coll_count");
        tipCount = data.optInt("tip_count");
    }

    public int getqId() {
        return qId;
    }

    public String getqTitle() {
        return qTitle;
    }

    public String getqAnswer() {
        return qAnswer;
    }

    public int getRepostCount() {
        return repostCount;
    }

    public int getCollCount() {
        return collCount;
    }

    public int getTipCount() {
        return tipCount;
    }
}
