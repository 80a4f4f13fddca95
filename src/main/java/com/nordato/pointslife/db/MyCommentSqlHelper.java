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
 * Local cache of the comments made to the logged-in user (MessageListActivity, "comment").
 * One row per item and logged-in user, holding the serialized Comment; rows are read newest
 * stored first.
 */
public class MyCommentSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = MyCommentSqlHelper.class.getSimpleName();
    private static final String DB_NAME = "my_comment.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "my_comment";
    private static final String UID = "uid";
    private static final String ITEM_ID = "item_id";
    private static final String DATA = "data";

    private static MyCommentSqlHelper instance;

    private MyCommentSqlHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized MyCommentSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MyCommentSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " INTEGER, " + ITEM_ID + " INTEGER, "
                + DATA + " BLOB, PRIMARY KEY (" + UID + ", " + ITEM_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * The cached comments (Comment); empty when no user is logged in.
     */
    public synchronized ListData<SociaxItem> getDBCommentList() {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        ModelUser my = Quareto.getMy();
        if (my == null) {
            return list;
        }
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{DATA}, UID + " = ?",
                new String[]{String.valueOf(my.getUid())}, null, null, "rowid DESC");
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
                    Logger.e(TAG, "stored item is unreadable", e);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
