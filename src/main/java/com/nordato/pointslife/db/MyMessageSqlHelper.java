package com.nordato.pointslife.db;

import android.content.Context;

import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Local cache of the recent chat contacts (ChatAppActivity, MessageInboxListAdapter): the users the
 * logged-in user has chatted with.
 * One row per item and logged-in user, holding the serialized ModelUser; rows are read newest
 * stored first.
 */
public class MyMessageSqlHelper extends UserItemCacheSqlHelper {
    private static MyMessageSqlHelper instance;

    private MyMessageSqlHelper(Context context) {
        super(context, "my_message.db", "my_message");
    }

    public static synchronized MyMessageSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyMessageSqlHelper(context);
        }
        return instance;
    }

    /**
     * The cached contacts (ModelUser); empty when no user is logged in.
     */
    public ListData<SociaxItem> selectMessage() {
        return readUserItems();
    }
}
