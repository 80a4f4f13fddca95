/*
 * Keeps a singleton SQLite cache of Weiba objects, each stored as a Java-serialized blob under its
 * weiba id. addWeiba serializes through toBytes and inserts with replace. updatefollowState reads
 * a row back, deserializes it, sets the follow state and writes the re-serialized object into the
 * same row. Every data method is synchronized on the shared instance, so that read-modify-write
 * cannot interleave with another call on this helper.
 */
package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.Weiba;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Local cache of the tribe (weiba) list (WeibaListAdapter): one row per weiba id, holding the
 * serialized Weiba, so that a follow or unfollow can be written back.
 */
public class WeibaSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = WeibaSqlHelper.class.getSimpleName();
    private static final String DB_NAME = "weiba.db";
    /**
     * Raising this number makes onUpgrade drop the table, so cached weibas are discarded rather
     * than migrated.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_WEIBA = "weiba";
    private static final String WEIBA_ID = "weiba_id";
    private static final String WEIBA_DATA = "data";

    /**
     * Created lazily by getInstance and shared by every later caller.
     */
    private static WeibaSqlHelper instance;

    private WeibaSqlHelper(Context context) {
        // The application context keeps the long-lived singleton from holding on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized WeibaSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeibaSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key keeps one row per weiba id, which the replace in addWeiba relies on.
        db.execSQL("CREATE TABLE " + TABLE_WEIBA + " (" + WEIBA_ID + " INTEGER PRIMARY KEY, "
                + WEIBA_DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEIBA);
        onCreate(db);
    }

    /**
     * How many weibas are cached.
     */
    public synchronized int getDBWeibaSize() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_WEIBA, null);
        try {
            // COUNT(*) returns one row even for an empty table; the 0 fallback only covers a
            // cursor with no rows.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Empties the cache.
     */
    public synchronized void clearCacheDB() {
        getWritableDatabase().delete(TABLE_WEIBA, null, null);
    }

    public synchronized boolean hasWeiba(Weiba weiba) {
        if (weiba == null) {
            return false;
        }
        // Only the id column and at most one row are fetched, since presence is all that matters;
        // the blob is never read.
        Cursor cursor = getReadableDatabase().query(TABLE_WEIBA, new String[]{WEIBA_ID},
                WEIBA_ID + " = ?", new String[]{String.valueOf(weiba.getWeibaId())}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Caches the weiba, replacing a cached one of the same id.
     */
    public synchronized void addWeiba(Weiba weiba) {
        if (weiba == null) {
            return;
        }
        try {
            ContentValues values = new ContentValues();
            values.put(WEIBA_ID, weiba.getWeibaId());
            // If serialization throws, for example on a field that is not serializable, the catch
            // below logs it and no row is written.
            values.put(WEIBA_DATA, toBytes(weiba));
            // Because the id is the primary key, an existing row of that id is deleted and the new
            // one is inserted.
            getWritableDatabase().insertWithOnConflict(TABLE_WEIBA, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (IOException e) {
            Logger.e(TAG, "weiba not stored", e);
        }
    }

    /**
     * Sets the follow state (1 followed, 0 not) of a cached weiba; an uncached id is left alone.
     */
    public synchronized void updatefollowState(int weibaId, int followState) {
        // The same argument array drives both the read and the later update, so both touch one
        // row.
        String[] args = new String[]{String.valueOf(weibaId)};
        Cursor cursor = getReadableDatabase().query(TABLE_WEIBA, new String[]{WEIBA_DATA},
                WEIBA_ID + " = ?", args, null, null, null, "1");
        Weiba weiba = null;
        try {
            if (cursor.moveToFirst()) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                try {
                    weiba = (Weiba) in.readObject();
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            // Any failure here, such as a blob written by an incompatible Weiba class, is logged
            // and treated like an uncached id, so nothing is written.
            Logger.e(TAG, "stored weiba is unreadable", e);
        } finally {
            cursor.close();
        }
        if (weiba == null) {
            return;
        }
        weiba.setFollowstate(followState);
        try {
            ContentValues values = new ContentValues();
            values.put(WEIBA_DATA, toBytes(weiba));
            // Only the data column is rewritten; the id key stays as it was.
            getWritableDatabase().update(TABLE_WEIBA, values, WEIBA_ID + " = ?", args);
        } catch (IOException e) {
            Logger.e(TAG, "weiba not stored", e);
        }
    }

    private static byte[] toBytes(Weiba weiba) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(weiba);
        // Closing flushes the object stream's buffered data into the byte array; reading the array
        // before this could give truncated bytes.
        out.close();
        return bytes.toByteArray();
    }
}
