package com.nordato.pointslife.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.android.Quareto;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelUser;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;

/**
 * Base of the local caches kept per logged-in user (at-me shares, comments, chat contacts): one
 * table of one row per item and user, holding the serialized item; rows are read newest stored
 * first.
 */
public abstract class UserItemCacheSqlHelper extends SQLiteOpenHelper {
    private static final int DB_VERSION = 1;

    private static final String UID = "uid";
    private static final String ITEM_ID = "item_id";
    private static final String DATA = "data";

    private final String table;

    protected UserItemCacheSqlHelper(Context context, String dbName, String table) {
        super(context.getApplicationContext(), dbName, null, DB_VERSION);
        this.table = table;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + table + " (" + UID + " INTEGER, " + ITEM_ID + " INTEGER, "
                + DATA + " BLOB, PRIMARY KEY (" + UID + ", " + ITEM_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
        onCreate(db);
    }

    /**
     * The cached items of the logged-in user; empty when no user is logged in.
     */
    protected synchronized ListData<SociaxItem> readUserItems() {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        ModelUser my = Quareto.getMy();
        if (my == null) {
            return list;
        }
        Cursor cursor = getReadableDatabase().query(table, new String[]{DATA}, UID + " = ?",
                new String[]{String.valueOf(my.getUid())}, null, null, "rowid DESC");
        readItems(cursor, list, getClass().getSimpleName(), "stored item is unreadable");
        return list;
    }

    /**
     * Adds the serialized item in column 0 of each row of cursor to list (logging under tag, with
     * message, a row that can't be read) and closes the cursor.
     */
    public static void readItems(Cursor cursor, ListData<SociaxItem> list, String tag, String message) {
        try {
            while (cursor.moveToNext()) {
                try {
                    ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                    try {
                        list.add((SociaxItem) in.readObject());
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Logger.e(tag, message, e);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
