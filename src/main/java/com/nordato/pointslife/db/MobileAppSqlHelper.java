/*
 * Keeps the grid's apps in one SQLite table keyed by app id, with each MobileApp stored as a
 * Java-serialized BLOB. addMobileApp writes with replace, so an id appears at most once. isInstall
 * checks whether a row exists, and getAllMobileApp reads every row in id order. One shared
 * instance; its methods synchronize on it.
 */
package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.modle.MobileApp;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.SociaxItem;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/**
 * The apps installed in the home grid (MainGridActivity): one row per app id, holding the
 * serialized MobileApp.
 */
public class MobileAppSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = MobileAppSqlHelper.class.getSimpleName();
    private static final String DB_NAME = "mobile_app.db";
    /**
     * Raising this runs onUpgrade, which removes every app from the grid.
     */
    private static final int DB_VERSION = 1;

    private static final String TABLE_APP = "mobile_app";
    /**
     * As an INTEGER PRIMARY KEY this is the table's row id, so each app id holds one row.
     */
    private static final String APP_ID = "app_id";
    private static final String APP_DATA = "data";

    private static MobileAppSqlHelper instance;

    private MobileAppSqlHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized MobileAppSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MobileAppSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_APP + " (" + APP_ID + " INTEGER PRIMARY KEY, "
                + APP_DATA + " BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops all stored apps and rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
        onCreate(db);
    }

    /**
     * Whether an app of this id is in the grid.
     */
    public synchronized boolean isInstall(int appId) {
        // Selects only the id with a limit of 1; the answer is whether any row came back.
        Cursor cursor = getReadableDatabase().query(TABLE_APP, new String[]{APP_ID}, APP_ID + " = ?",
                new String[]{String.valueOf(appId)}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * Puts the app in the grid, replacing an app of the same id.
     */
    public synchronized void addMobileApp(MobileApp app) {
        // A null app is ignored and nothing is written.
        if (app == null) {
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(app);
            // Closing flushes the object stream so the byte array holds the whole app.
            out.close();
            ContentValues values = new ContentValues();
            values.put(APP_ID, app.getAppId());
            values.put(APP_DATA, bytes.toByteArray());
            // CONFLICT_REPLACE removes an app of the same id before inserting, so re-adding
            // updates its stored data.
            getWritableDatabase().insertWithOnConflict(TABLE_APP, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // A failure to serialize the app is logged, and the grid is not changed.
            Logger.e(TAG, "app not stored", e);
        }
    }

    /**
     * Every installed app, by app id.
     */
    public synchronized ListData<SociaxItem> getAllMobileApp() {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        Cursor cursor = getReadableDatabase().query(TABLE_APP, new String[]{APP_DATA}, null, null,
                null, null, APP_ID + " ASC");
        // The rows are turned into items by UserItemCacheSqlHelper.readItems, given this class's
        // tag and message for its log.
        UserItemCacheSqlHelper.readItems(cursor, list, TAG, "stored app is unreadable");
        return list;
    }
}
