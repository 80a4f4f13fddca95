/*
 * Keeps search words in one SQLite table keyed by user id and word. setSearchRecord first adds to
 * an existing row's count and renews its time, then inserts a new row if none was found, all in
 * one transaction. Reads return words containing a key ordered by count, or a user's newest words
 * by time. clear removes the history of every user. One shared instance; its methods synchronize
 * on it.
 */
package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.android.search.domain.SearchRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The search history kept on the device: per user, each word once, with how often and when
 * (seconds) it was last searched.
 */
public class SearchRecordSqlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "search_record.db";
    /**
     * Raising this runs onUpgrade, which drops the whole search history.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "search_record";
    private static final String UID = "uid";
    private static final String SEARCH_KEY = "search_key";
    /**
     * The running total of the counts passed to setSearchRecord for a word.
     */
    private static final String COUNT = "count";
    private static final String USE_TIME = "use_time";

    /**
     * Created by the first getInstance call and then shared by every caller in the process.
     */
    private static SearchRecordSqlHelper instance;

    private SearchRecordSqlHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized SearchRecordSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SearchRecordSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLite compares TEXT keys with the BINARY collation by default, so "Apple" and "apple"
        // are stored as two words.
        db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " INTEGER NOT NULL, " + SEARCH_KEY
                + " TEXT NOT NULL, " + COUNT + " INTEGER NOT NULL DEFAULT 0, " + USE_TIME
                + " INTEGER NOT NULL DEFAULT 0, PRIMARY KEY (" + UID + ", " + SEARCH_KEY + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all history and rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records a search: a new word is stored with the bean's count, a known one has the count
     * added and its time renewed.
     */
    public synchronized void setSearchRecord(SearchRecordBean bean) {
        // A null bean or a null word is ignored, since the word is part of the key.
        if (bean == null || bean.getSearchKey() == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{String.valueOf(bean.getUid()), bean.getSearchKey()};
        // The update, the check and the insert commit together; an exception rolls all of them
        // back in endTransaction.
        db.beginTransaction();
        try {
            // Adds the bean's count and replaces the time. For example, a stored count of 3 and a
            // bean count of 1 give 4; a word not yet stored changes nothing here.
            db.execSQL("UPDATE " + TABLE + " SET " + COUNT + " = " + COUNT + " + ?, " + USE_TIME
                            + " = ? WHERE " + UID + " = ? AND " + SEARCH_KEY + " = ?",
                    new Object[]{bean.getCount(), bean.getUseTime(), bean.getUid(), bean.getSearchKey()});
            // execSQL does not report how many rows it changed, so a query is needed to learn
            // whether the word already existed.
            Cursor cursor = db.query(TABLE, new String[]{SEARCH_KEY}, UID + " = ? AND " + SEARCH_KEY + " = ?",
                    args, null, null, null);
            boolean known;
            try {
                known = cursor.moveToFirst();
            } finally {
                cursor.close();
            }
            if (!known) {
                ContentValues values = new ContentValues();
                values.put(UID, bean.getUid());
                values.put(SEARCH_KEY, bean.getSearchKey());
                values.put(COUNT, bean.getCount());
                values.put(USE_TIME, bean.getUseTime());
                // A new word starts with the bean's own count and time.
                db.insert(TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The user's words that contain the key, the most searched first.
     */
    public synchronized List<SearchRecordBean> getSearchRecordByKey(int uid, String key) {
        // The backslash is escaped first, so the ones added for % and _ are not doubled. For
        // example, "50%" becomes "%50\%%" and matches only words containing "50%". A null key
        // throws here.
        String like = "%" + key.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_") + "%";
        // The Java "\\" is one backslash in the SQL ESCAPE clause. SQLite's LIKE ignores case for
        // ASCII letters, and no limit is applied.
        return query(UID + " = ? AND " + SEARCH_KEY + " LIKE ? ESCAPE '\\'",
                new String[]{String.valueOf(uid), like}, COUNT + " DESC, " + USE_TIME + " DESC", null);
    }

    /**
     * The user's latest count words, the last searched first.
     */
    public synchronized List<SearchRecordBean> getSearchRecordByCountSortByTime(int uid, int count) {
        // Returns at most count rows; SQLite treats a negative limit as no limit.
        return query(UID + " = ?", new String[]{String.valueOf(uid)}, USE_TIME + " DESC",
                String.valueOf(count));
    }

    private List<SearchRecordBean> query(String selection, String[] args, String orderBy, String limit) {
        List<SearchRecordBean> list = new ArrayList<SearchRecordBean>();
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                SearchRecordBean bean = new SearchRecordBean();
                bean.setUid(cursor.getInt(cursor.getColumnIndexOrThrow(UID)));
                bean.setSearchKey(cursor.getString(cursor.getColumnIndexOrThrow(SEARCH_KEY)));
                bean.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
                // The time is read as an int, in seconds as the class stores it.
                bean.setUseTime(cursor.getInt(cursor.getColumnIndexOrThrow(USE_TIME)));
                list.add(bean);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Forgets the whole search history.
     */
    public synchronized void clear() {
        // Deletes every user's words, not only those of the current user.
        getWritableDatabase().delete(TABLE, null, null);
    }
}
