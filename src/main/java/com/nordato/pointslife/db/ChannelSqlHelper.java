/*
 * Caches the channel list as one SQLite row per channel: the list index is the key, and the item
 * is stored as a Java-serialized BLOB. addChannel clears and rewrites the table inside one
 * transaction, so a failure part way leaves the previous list. getChannelList reads the rows in
 * index order and deserializes each. An item that cannot be serialized or read back is skipped and
 * logged rather than failing the whole call. One shared instance; both public methods synchronize
 * on it.
 */
package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Local cache of the channel list (MainChannelActivity): the channels as the server last gave
 * them, kept in their order, each stored as its serialized item.
 */
public class ChannelSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = ChannelSqlHelper.class.getSimpleName();
    private static final String DB_NAME = "channel.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_CHANNEL = "channel";
    /**
     * Holds the item's index in the list given to addChannel, and is also the primary key.
     */
    private static final String CHANNEL_SORT = "sort";
    private static final String CHANNEL_DATA = "data";

    private static ChannelSqlHelper instance;

    private ChannelSqlHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized ChannelSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChannelSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_CHANNEL + " (" + CHANNEL_SORT + " INTEGER PRIMARY KEY, "
                + CHANNEL_DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the cached channels; the next addChannel fills the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHANNEL);
        onCreate(db);
    }

    /**
     * Replaces the cached channels with these, in this order.
     */
    public synchronized void addChannel(ListData<SociaxItem> channels) {
        // A null list leaves the cache as it is, while an empty list clears it.
        if (channels == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        // The delete and all inserts commit together; an exception before setTransactionSuccessful
        // makes endTransaction roll back, and the old channels stay.
        db.beginTransaction();
        try {
            db.delete(TABLE_CHANNEL, null, null);
            for (int i = 0; i < channels.size(); i++) {
                byte[] data = toBytes(channels.get(i));
                // A failed item keeps its index free. For example, with three channels where the
                // second fails, rows 0 and 2 are stored and read back as two channels in order.
                if (data == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(CHANNEL_SORT, i);
                values.put(CHANNEL_DATA, data);
                db.insert(TABLE_CHANNEL, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The cached channels in their order; empty when nothing is cached.
     */
    public synchronized ListData<SociaxItem> getChannelList() {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        Cursor cursor = getReadableDatabase().query(TABLE_CHANNEL, new String[]{CHANNEL_DATA},
                null, null, null, null, CHANNEL_SORT + " ASC");
        try {
            while (cursor.moveToNext()) {
                // Index 0 is the data column, the only one selected.
                SociaxItem item = fromBytes(cursor.getBlob(0));
                if (item != null) {
                    list.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Uses Java serialization, so the item's class and every field it writes must be Serializable;
     * any failure is logged and gives null.
     */
    private static byte[] toBytes(SociaxItem item) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(item);
            // Closing flushes the object stream's buffer, so toByteArray gets every byte written.
            out.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            Logger.e(TAG, "channel not stored", e);
            return null;
        }
    }

    /**
     * Returns null when the blob is null, cannot be deserialized, or holds an object that is not a
     * SociaxItem; each case is caught and logged.
     */
    private static SociaxItem fromBytes(byte[] data) {
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return (SociaxItem) in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e(TAG, "stored channel is unreadable", e);
            return null;
        }
    }
}
