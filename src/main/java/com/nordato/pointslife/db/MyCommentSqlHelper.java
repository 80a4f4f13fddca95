package com.nordato.pointslife.db;

import android.content.Context;

import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Local cache of the comments made to the logged-in user (MessageListActivity, "comment").
 * One row per item and logged-in user, holding the serialized Comment; rows are read newest
 * stored first.
 */
public class MyCommentSqlHelper extends UserItemCacheSqlHelper {
    private static MyCommentSqlHelper instance;

    private MyCommentSqlHelper(Context context) {
        super(context, "my_comment.db", "my_comment");
    }

    public static synchronized MyCommentSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyCommentSqlHelper(context);
        }
        return instance;
    }

    /**
     * The cached comments (Comment); empty when no user is logged in.
     */
    public ListData<SociaxItem> getDBCommentList() {
        return readUserItems();
    }
}
