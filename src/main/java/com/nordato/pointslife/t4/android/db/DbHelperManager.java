/*
 * Caches feed posts in one SQLite table keyed by list type and feed id. getInstance hands out one
 * manager per list type, and all of them share a single open helper built on the first call.
 * addData serializes posts into rows, getHeaderData and getFooterData read pages back with the
 * highest feed id first, and delete removes a post. Every database use locks on the class, so
 * managers of different lists never touch the database at the same time.
 */
package com.nordato.pointslife.t4.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.db.UserItemCacheSqlHelper;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelWeibo;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * The local cache of the feed lists, one list per {@link ListData.DataType}: posts kept by feed
 * id, read back when there is no network (newest first), and dropped when a post is deleted.
 */
public class DbHelperManager {
    private static final String TAG = DbHelperManager.class.getSimpleName();
    private static final Map<ListData.DataType, DbHelperManager> INSTANCES =
            new EnumMap<ListData.DataType, DbHelperManager>(ListData.DataType.class);

    private static final String TABLE = "weibo_cache";
    private static final String LIST_TYPE = "list_type";
    private static final String FEED_ID = "feed_id";
    private static final String DATA = "data";

    /**
     * Shared by all managers. It is built from the application context of the first getInstance
     * call, and contexts passed in later calls are ignored.
     */
    private static CacheOpenHelper openHelper;
    private final ListData.DataType type;

    private DbHelperManager(ListData.DataType type) {
        this.type = type;
    }

    public static synchronized DbHelperManager getInstance(Context context, ListData.DataType type) {
        if (openHelper == null) {
            openHelper = new CacheOpenHelper(context.getApplicationContext());
        }
        DbHelperManager manager = INSTANCES.get(type);
        if (manager == null) {
            manager = new DbHelperManager(type);
            INSTANCES.put(type, manager);
        }
        return manager;
    }

    /**
     * The newest count cached posts of this list.
     */
    public ListData<SociaxItem> getHeaderData(int count) {
        // Reads up to count rows of this list only, highest feed id first.
        return read(LIST_TYPE + " = ?", new String[]{type.name()}, count);
    }

    /**
     * The count cached posts of this list that come after (are older than) maxId.
     */
    public ListData<SociaxItem> getFooterData(int count, int maxId) {
        // Only strictly lower ids qualify: with cached ids 9, 7, 5 and 3, a count of 2 and a maxId
        // of 7 return 5 and 3.
        return read(LIST_TYPE + " = ? AND " + FEED_ID + " < ?",
                new String[]{type.name(), String.valueOf(maxId)}, count);
    }

    /**
     * Keeps these posts in this list (a post kept before is replaced), for reading back offline.
     */
    public void addData(ListData<SociaxItem> items) {
        synchronized (DbHelperManager.class) {
            SQLiteDatabase db = openHelper.getWritableDatabase();
            for (SociaxItem item : items) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    ObjectOutputStream out = new ObjectOutputStream(bytes);
                    // Each item must be serializable and a ModelWeibo. An item that fails is
                    // logged and skipped, and the rest are still stored.
                    out.writeObject(item);
                    // Closing flushes the object stream, so the bytes are complete before they are
                    // taken below.
                    out.close();
                    ContentValues values = new ContentValues();
                    values.put(LIST_TYPE, type.name());
                    values.put(FEED_ID, ((ModelWeibo) item).getWeiboId());
                    values.put(DATA, bytes.toByteArray());
                    // The primary key is list type plus feed id, so replace overwrites the same
                    // post in this list but leaves its copies in other lists alone.
                    db.replace(TABLE, null, values);
                } catch (Exception e) {
                    Logger.e(TAG, "post not cached", e);
                }
            }
        }
    }

    /**
     * Drops a deleted post from every cached list.
     */
    public void delete(ModelWeibo weibo) {
        if (weibo == null) {
            return;
        }
        synchronized (DbHelperManager.class) {
            openHelper.getWritableDatabase().delete(TABLE, FEED_ID + " = ?",
                    new String[]{String.valueOf(weibo.getWeiboId())});
        }
    }

    private ListData<SociaxItem> read(String selection, String[] args, int count) {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        synchronized (DbHelperManager.class) {
            Cursor cursor = openHelper.getReadableDatabase().query(TABLE, new String[]{DATA}, selection,
                    args, null, null, FEED_ID + " DESC", String.valueOf(count));
            // The DATA column of each row is handed to readItems together with the list to fill
            // and a log tag and message.
            UserItemCacheSqlHelper.readItems(cursor, list, TAG, "cached post is unreadable");
        }
        return list;
    }

    private static class CacheOpenHelper extends SQLiteOpenHelper {
        CacheOpenHelper(Context context) {
            super(context, "weibo_cache.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + LIST_TYPE + " TEXT NOT NULL, " + FEED_ID
                    + " INTEGER NOT NULL, " + DATA + " BLOB, PRIMARY KEY (" + LIST_TYPE + ", "
                    + FEED_ID + "))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops every cached post and recreates the empty table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
