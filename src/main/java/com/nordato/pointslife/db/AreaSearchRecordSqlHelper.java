/*
 * Keeps picked areas in one SQLite table whose key is the pair of user id and area id, so a user
 * has at most one row per area. setAreaSearchRecord writes with replace, so picking an area again
 * overwrites its keyword, place and time. getSearchRecordByCount reads the newest rows back by
 * use_time. One shared instance is built on the application context, and its methods synchronize
 * on it.
 */
package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.android.homepage.Bean.SearchAreaRecordBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The areas (cities) the user has picked in the area search, kept on the device per user: each
 * area once, with the word searched, its place and when (seconds) it was last picked.
 */
public class AreaSearchRecordSqlHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "area_search_record.db";
    /**
     * Raising this runs onUpgrade, which drops every stored record.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE = "area_search_record";
    private static final String UID = "uid";
    private static final String AREA_ID = "area_id";
    private static final String KEYWORD = "keyword";
    private static final String SHOW_TITLE = "show_title";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String USE_TIME = "use_time";

    /**
     * Created by the first getInstance call and then shared by every caller in the process.
     */
    private static AreaSearchRecordSqlHelper instance;

    private AreaSearchRecordSqlHelper(Context context) {
        // The application context is used so the shared helper never holds on to an activity.
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized AreaSearchRecordSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AreaSearchRecordSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key is what makes the replace in setAreaSearchRecord overwrite,
        // rather than add, a second pick of the same area by the same user.
        db.execSQL("CREATE TABLE " + TABLE + " (" + UID + " INTEGER NOT NULL, " + AREA_ID
                + " TEXT NOT NULL, " + KEYWORD + " TEXT, " + SHOW_TITLE + " TEXT, " + LATITUDE
                + " TEXT, " + LONGITUDE + " TEXT, " + USE_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + "PRIMARY KEY (" + UID + ", " + AREA_ID + "))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all records and rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Records a picked area, replacing an earlier record of the same area.
     */
    public synchronized void setAreaSearchRecord(SearchAreaRecordBean bean) {
        if (bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(UID, bean.getUid());
        // The column is NOT NULL, so a missing area id is stored as an empty string; all such
        // records of one user then share a single row.
        values.put(AREA_ID, bean.getArea_id() == null ? "" : bean.getArea_id());
        values.put(KEYWORD, bean.getKeyword());
        values.put(SHOW_TITLE, bean.getShow_title());
        values.put(LATITUDE, bean.getLatitude());
        values.put(LONGITUDE, bean.getLongitude());
        values.put(USE_TIME, bean.getUseTime());
        // CONFLICT_REPLACE deletes the row of the same user and area and inserts this one, so
        // fields the bean leaves null become null rather than keeping their old values.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The user's latest count areas, the last picked first.
     */
    public synchronized List<SearchAreaRecordBean> getSearchRecordByCount(int uid, int count) {
        List<SearchAreaRecordBean> list = new ArrayList<SearchAreaRecordBean>();
        // The limit is passed as text; a count of 5 returns at most 5 rows, and SQLite treats a
        // negative limit as no limit. The order of rows with equal use_time is not fixed.
        Cursor cursor = getReadableDatabase().query(TABLE, null, UID + " = ?",
                new String[]{String.valueOf(uid)}, null, null, USE_TIME + " DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                SearchAreaRecordBean bean = new SearchAreaRecordBean();
                bean.setUid(cursor.getInt(cursor.getColumnIndexOrThrow(UID)));
                bean.setArea_id(cursor.getString(cursor.getColumnIndexOrThrow(AREA_ID)));
                bean.setKeyword(cursor.getString(cursor.getColumnIndexOrThrow(KEYWORD)));
                bean.setShow_title(cursor.getString(cursor.getColumnIndexOrThrow(SHOW_TITLE)));
                bean.setLatitude(cursor.getString(cursor.getColumnIndexOrThrow(LATITUDE)));
                bean.setLongitude(cursor.getString(cursor.getColumnIndexOrThrow(LONGITUDE)));
                bean.setUseTime(cursor.getInt(cursor.getColumnIndexOrThrow(USE_TIME)));
                list.add(bean);
            }
        } finally {
            // Closed in finally so the cursor is released even when a column lookup throws.
            cursor.close();
        }
        return list;
    }
}
