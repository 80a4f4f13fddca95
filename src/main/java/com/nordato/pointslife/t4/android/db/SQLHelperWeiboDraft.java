/*
 * Stores share drafts and service drafts in one SQLite table, told apart by the type column. A
 * single helper from getInstance serves the whole app, and every public method is synchronized on
 * it. Share drafts are written column by column from ModelDraft. Service drafts are serialized
 * whole to JSON in content and carry their time stamp in service_key so delServiceDraft can find
 * them. getAllWeiboDraft pages through all rows by id, highest first.
 */
package com.nordato.pointslife.t4.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.nordato.pointslife.entity.ServiceDraftEntity;
import com.nordato.pointslife.t4.model.ListData;
import com.nordato.pointslife.t4.model.ModelDraft;
import com.nordato.pointslife.t4.model.SociaxItem;

/**
 * The drafts kept on the device: shares (type 1: text, or the screen's draft JSON when it has
 * images or a video) and services (type 2: the service draft as JSON, found again by the time
 * stamp it was first saved with). Newest first.
 */
public class SQLHelperWeiboDraft extends SQLiteOpenHelper {
    private static final String TAG = SQLHelperWeiboDraft.class.getSimpleName();
    private static final String DB_NAME = "weibo_draft.db";
    private static final int DB_VERSION = 1;

    private static final String TABLE = "draft";
    private static final String ID = "id";
    private static final String TYPE = "type";
    private static final String CONTENT = "content";
    private static final String CTIME = "ctime";
    private static final String CHANNEL_ID = "channel_id";
    private static final String HAS_IMAGE = "has_image";
    private static final String IMAGE_LIST = "image_list";
    private static final String HAS_VIDEO = "has_video";
    private static final String VIDEO_PATH = "video_path";
    private static final String SERVICE_KEY = "service_key";

    private static final int TYPE_SHARE = 1;
    private static final int TYPE_SERVICE = 2;

    /**
     * Built from the application context, so the singleton holds on to no screen.
     */
    private static SQLHelperWeiboDraft instance;

    private SQLHelperWeiboDraft(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    public static synchronized SQLHelperWeiboDraft getInstance(Context context) {
        if (instance == null) {
            instance = new SQLHelperWeiboDraft(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused, so each new insert gets a larger id and id
        // order is insertion order; an updated draft keeps its id and therefore its place.
        db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TYPE + " INTEGER NOT NULL, " + CONTENT + " TEXT, " + CTIME + " TEXT, "
                + CHANNEL_ID + " TEXT, " + HAS_IMAGE + " INTEGER NOT NULL DEFAULT 0, "
                + IMAGE_LIST + " TEXT, " + HAS_VIDEO + " INTEGER NOT NULL DEFAULT 0, "
                + VIDEO_PATH + " TEXT, " + SERVICE_KEY + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every saved draft and creates the table again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Saves a share draft: a new row when isNew, otherwise over the draft's own row. The time
     * saved is now.
     */
    public synchronized void addWeiboDraft(boolean isNew, ModelDraft draft) {
        if (draft == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(TYPE, draft.getType());
        values.put(CONTENT, draft.getContent());
        // Stored as whole seconds in text, so 12,345,678 ms becomes 12345.
        values.put(CTIME, String.valueOf(System.currentTimeMillis() / 1000));
        values.put(CHANNEL_ID, draft.getChannel_id());
        values.put(HAS_IMAGE, draft.isHasImage() ? 1 : 0);
        values.put(IMAGE_LIST, draft.getImageList());
        values.put(HAS_VIDEO, draft.isHasVideo() ? 1 : 0);
        values.put(VIDEO_PATH, draft.getVideoPath());
        SQLiteDatabase db = getWritableDatabase();
        // A draft with id -1 was never inserted, so it is inserted even when isNew is false. The
        // new row id is written back into the draft.
        if (isNew || draft.getId() == -1) {
            long id = db.insert(TABLE, null, values);
            draft.setId((int) id);
        } else {
            int rows = db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(draft.getId())});
            // If the draft's row has since been deleted, no row is updated, and the draft is saved
            // as a new row that again takes the new id.
            if (rows == 0) {
                draft.setId((int) db.insert(TABLE, null, values));
            }
        }
    }

    /**
     * Saves a new service draft.
     */
    public synchronized void addServiceDraft(ServiceDraftEntity entity) {
        if (entity == null) {
            return;
        }
        getWritableDatabase().insert(TABLE, null, serviceValues(entity));
    }

    /**
     * Replaces the service draft of the given row id (as text); a row that is gone is saved anew.
     */
    public synchronized void updateServiceDraft(ServiceDraftEntity entity, String draftId) {
        if (entity == null) {
            return;
        }
        int rows = 0;
        // A null or blank id skips the update, so in that case the draft is always inserted as
        // new.
        if (draftId != null && draftId.trim().length() > 0) {
            // Matching on type as well keeps a share draft with the same id from being
            // overwritten.
            rows = getWritableDatabase().update(TABLE, serviceValues(entity), ID + " = ? AND " + TYPE + " = ?",
                    new String[]{draftId.trim(), String.valueOf(TYPE_SERVICE)});
        }
        if (rows == 0) {
            addServiceDraft(entity);
        }
    }

    private ContentValues serviceValues(ServiceDraftEntity entity) {
        ContentValues values = new ContentValues();
        values.put(TYPE, TYPE_SERVICE);
        // The whole entity becomes JSON in content. The share-only text columns are left unset and
        // both flags are 0.
        values.put(CONTENT, new Gson().toJson(entity));
        values.put(CTIME, String.valueOf(System.currentTimeMillis() / 1000));
        values.put(HAS_IMAGE, 0);
        values.put(HAS_VIDEO, 0);
        // The entity's time is stored apart from the JSON so delServiceDraft can match it
        // directly; every row with that key is deleted together.
        values.put(SERVICE_KEY, entity.getTime());
        return values;
    }

    /**
     * Deletes the draft of a row id.
     */
    public synchronized void delWeiboDraft(int id) {
        // Deletes a draft of either type; an id with no row removes nothing.
        getWritableDatabase().delete(TABLE, ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Deletes the service drafts saved with the given time stamp.
     */
    public synchronized void delServiceDraft(String time) {
        if (time == null) {
            return;
        }
        getWritableDatabase().delete(TABLE, TYPE + " = ? AND " + SERVICE_KEY + " = ?",
                new String[]{String.valueOf(TYPE_SERVICE), time});
    }

    /**
     * Up to count drafts, newest first; with maxId above 0 only those older than that row.
     */
    public synchronized ListData<SociaxItem> getAllWeiboDraft(int count, int maxId) {
        ListData<SociaxItem> list = new ListData<SociaxItem>();
        String selection = null;
        String[] args = null;
        // A maxId of 0 or less reads from the newest draft. Otherwise, with ids 12, 10 and 8 and a
        // maxId of 10, only 8 and older qualify.
        if (maxId > 0) {
            selection = ID + " < ?";
            args = new String[]{String.valueOf(maxId)};
        }
        // Both draft types are read back as ModelDraft. service_key is not loaded, and for a
        // service draft the content holds its JSON.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null,
                ID + " DESC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                ModelDraft draft = new ModelDraft();
                draft.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
                draft.setType(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));
                draft.setContent(cursor.getString(cursor.getColumnIndexOrThrow(CONTENT)));
                draft.setCtime(cursor.getString(cursor.getColumnIndexOrThrow(CTIME)));
                draft.setChannel_id(cursor.getString(cursor.getColumnIndexOrThrow(CHANNEL_ID)));
                draft.setHasImage(cursor.getInt(cursor.getColumnIndexOrThrow(HAS_IMAGE)) == 1);
                draft.setImageList(cursor.getString(cursor.getColumnIndexOrThrow(IMAGE_LIST)));
                draft.setHasVideo(cursor.getInt(cursor.getColumnIndexOrThrow(HAS_VIDEO)) == 1);
                draft.setVideoPath(cursor.getString(cursor.getColumnIndexOrThrow(VIDEO_PATH)));
                list.add(draft);
            }
        } finally {
            // Closed in finally so that a missing column, which getColumnIndexOrThrow reports by
            // throwing, does not leak the cursor.
            cursor.close();
        }
        return list;
    }
}
