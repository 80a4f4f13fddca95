package com.nordato.pointslife.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordato.pointslife.commonutils.Logger;
import com.nordato.pointslife.t4.exception.UserDataInvalidException;
import com.nordato.pointslife.t4.model.ModelUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Local store of users: the profiles seen on this device (one row per uid, with the JSON it came
 * as), which one is logged in together with its token pair, and the account names that have
 * logged in here (offered as suggestions on the login screens).
 */
public class UserSqlHelper extends SQLiteOpenHelper {
    private static final String TAG = UserSqlHelper.class.getSimpleName();
    private static final String DB_NAME = "user.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE_USER = "user";
    private static final String USER_UID = "uid";
    private static final String USER_UNAME = "uname";
    private static final String USER_JSON = "json";
    private static final String USER_TOKEN = "token";
    private static final String USER_SECRET_TOKEN = "secret_token";
    private static final String USER_IS_LOGIN = "is_login";

    private static final String TABLE_SITE_USER = "site_user";
    private static final String SITE_UNAME = "uname";
    private static final String SITE_CTIME = "ctime";

    private static UserSqlHelper instance;

    private UserSqlHelper(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized UserSqlHelper getInstance(Context context) {
        if (instance == null) {
            instance = new UserSqlHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_USER + " (" + USER_UID + " INTEGER PRIMARY KEY, "
                + USER_UNAME + " TEXT, " + USER_JSON + " TEXT, " + USER_TOKEN + " TEXT, "
                + USER_SECRET_TOKEN + " TEXT, " + USER_IS_LOGIN + " INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_SITE_USER + " (" + SITE_UNAME + " TEXT PRIMARY KEY, "
                + SITE_CTIME + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USER);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SITE_USER);
        onCreate(db);
    }

    /**
     * Saves the user (replacing an earlier row of the same uid). With isLogin it becomes the only
     * logged-in user, and its token pair is kept for the next start.
     */
    public synchronized void addUser(ModelUser user, boolean isLogin) {
        if (user == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            if (isLogin) {
                ContentValues off = new ContentValues();
                off.put(USER_IS_LOGIN, 0);
                db.update(TABLE_USER, off, null, null);
            }
            ContentValues values = new ContentValues();
            values.put(USER_UID, user.getUid());
            values.put(USER_UNAME, user.getUserName());
            values.put(USER_JSON, user.getJson());
            values.put(USER_TOKEN, user.getToken());
            values.put(USER_SECRET_TOKEN, user.getSecretToken());
            values.put(USER_IS_LOGIN, isLogin ? 1 : 0);
            db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Replaces the stored profile of the user's uid, keeping its login state and, when the user
     * carries none, its stored token pair.
     */
    public synchronized void updateUser(ModelUser user) {
        if (user == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(USER_UNAME, user.getUserName());
        values.put(USER_JSON, user.getJson());
        if (user.getToken() != null) {
            values.put(USER_TOKEN, user.getToken());
            values.put(USER_SECRET_TOKEN, user.getSecretToken());
        }
        SQLiteDatabase db = getWritableDatabase();
        int rows = db.update(TABLE_USER, values, USER_UID + " = ?",
                new String[]{String.valueOf(user.getUid())});
        if (rows == 0) {
            addUser(user, false);
        }
    }

    /**
     * The logged-in user with its token pair, or null when nobody is logged in.
     */
    public synchronized ModelUser getLoginedUser() {
        Cursor cursor = getReadableDatabase().query(TABLE_USER, null, USER_IS_LOGIN + " = ?",
                new String[]{"1"}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return readUser(cursor);
            }
        } catch (JSONException e) {
            Logger.e(TAG, "stored login user is unreadable", e);
        } finally {
            cursor.close();
        }
        return null;
    }

    /**
     * The stored profile of a uid.
     *
     * @throws UserDataInvalidException when no readable profile of that uid is stored
     */
    public synchronized ModelUser getUser(String uid) throws UserDataInvalidException {
        Cursor cursor = getReadableDatabase().query(TABLE_USER, null, USER_UID + " = ?",
                new String[]{uid}, null, null, null, "1");
        try {
            if (cursor.moveToFirst()) {
                return readUser(cursor);
            }
        } catch (JSONException e) {
            throw new UserDataInvalidException("用户数据无效");
        } finally {
            cursor.close();
        }
        throw new UserDataInvalidException("用户不存在");
    }

    private ModelUser readUser(Cursor cursor) throws JSONException {
        String json = cursor.getString(cursor.getColumnIndexOrThrow(USER_JSON));
        ModelUser user = new ModelUser(new JSONObject(json == null ? "{}" : json));
        user.setToken(cursor.getString(cursor.getColumnIndexOrThrow(USER_TOKEN)));
        user.setSecretToken(cursor.getString(cursor.getColumnIndexOrThrow(USER_SECRET_TOKEN)));
        return user;
    }

    /**
     * Logs the current user out: no user stays logged in and the token pair is forgotten.
     */
    public synchronized void clearLoginUser() {
        ContentValues values = new ContentValues();
        values.put(USER_IS_LOGIN, 0);
        values.putNull(USER_TOKEN);
        values.putNull(USER_SECRET_TOKEN);
        getWritableDatabase().update(TABLE_USER, values, USER_IS_LOGIN + " = ?", new String[]{"1"});
    }

    /**
     * Logs out and forgets every stored profile. The account names stay as login suggestions.
     */
    public synchronized void clear() {
        getWritableDatabase().delete(TABLE_USER, null, null);
    }

    /**
     * Remembers an account name that logged in here.
     */
    public synchronized void addSiteUser(String uname) {
        if (uname == null || uname.length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(SITE_UNAME, uname);
        values.put(SITE_CTIME, System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(TABLE_SITE_USER, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized boolean hasUname(String uname) {
        if (uname == null) {
            return false;
        }
        Cursor cursor = getReadableDatabase().query(TABLE_SITE_USER, new String[]{SITE_UNAME},
                SITE_UNAME + " = ?", new String[]{uname}, null, null, null, "1");
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The remembered account names, the latest first.
     */
    public synchronized ArrayList<String> getUnameList() {
        ArrayList<String> names = new ArrayList<String>();
        Cursor cursor = getReadableDatabase().query(TABLE_SITE_USER, new String[]{SITE_UNAME},
                null, null, null, null, SITE_CTIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return names;
    }
}
