package com.nordato.pointslife.db;

import android.content.Context;

import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * Local cache of the shares that mention the logged-in user (MessageListActivity, "atme").
 * One row per item and logged-in user, holding the serialized ModelWeibo; rows are read newest
 * stored first.
 */
public class AtMeSqlHelper extends UserItemCacheSqlHelper {
    private static AtMeSqlHelper instance;

    private AtMeSqlHelper(Context context) {
        super(context, "at_me.db", "at_me");
    }

    public static synchronized AtMeSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AtMeSqlHelper(context);
        }
        return instance;
    }

    /**
     * The cached shares that mention the user (ModelWeibo); empty when no user is logged in.
     */
    public ListData<SociaxItem> getAtMeList() {
        return readUserItems();
    }
}
