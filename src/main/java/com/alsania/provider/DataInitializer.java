package com.alsania.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.net.NetManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LogUtil;

import app.showres.ShowResDbHelper;

/**
 * The app's local data: the show resources synced from the backend (table show_res of
 * ShowResDbHelper: configured texts and image URLs by type, subtype, gender and key) and the
 * per-user states kept in DatabaseHelper's tables.
 */
public class DataInitializer {

    private static final String TAG = "DataInitializer";
    private static DataInitializer instance;

    private final ShowResDbHelper resDb;
    private final DatabaseHelper db;

    private DataInitializer(Context context) {
        resDb = new ShowResDbHelper(context);
        db = new DatabaseHelper(context);
    }

    public static synchronized DataInitializer getInstance() {
        if (instance == null) {
            instance = new DataInitializer(ShowSelfApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Makes sure the provider exists, so the first lookup on a screen is not its set-up. */
    public static void init() {
        getInstance();
    }

    /**
     * The content of the show resource (type, subtype, gender, key), or defaultValue when there is
     * none.
     */
    public synchronized String getConfigString(int type, int subtype, int gender, String key,
            String defaultValue) {
        Cursor c = null;
        try {
            SQLiteDatabase database = resDb.getReadableDatabase();
            c = database.query(ShowResDbHelper.TABLE_NAME, new String[]{ShowResDbHelper.COL_CONTENT},
                    ShowResDbHelper.COL_TYPE + "=? AND " + ShowResDbHelper.COL_SUBTYPE + "=? AND "
                            + ShowResDbHelper.COL_GENDER + "=? AND " + ShowResDbHelper.COL_KEY + "=?",
                    new String[]{"" + type, "" + subtype, "" + gender, key}, null, null, null, "1");
            if (c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "show_res lookup failed: " + e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return defaultValue;
    }

    /** The configured text of (type, subtype, gender, key), null when there is none. */
    public String getConfigString(int type, int subtype, int gender, String key) {
        return getConfigString(type, subtype, gender, key, null);
    }

    /** The configured image URL of (type, subtype, gender, key), null when there is none. */
    public String getImageUrl(int type, int subtype, int gender, String key) {
        return getConfigString(type, subtype, gender, key, null);
    }

    /** Sets the chat state of selfUid's conversation with peerUid. */
    public synchronized void updateChatState(int selfUid, int peerUid, String state) {
        ContentValues values = new ContentValues();
        values.put("chatstate", Integer.parseInt(state));
        try {
            db.getWritableDatabase().update("R_conversation", values, "loginuserid=? AND peerid=?",
                    new String[]{"" + selfUid, "" + peerUid});
        } catch (Exception e) {
            LogUtil.warn(TAG, "chat state update failed: " + e);
        }
    }

    /** Same as updateChatState. */
    public void updateState(int selfUid, int peerUid, String state) {
        updateChatState(selfUid, peerUid, state);
    }

    /** Records the state of photo photoId as seen by user uid. */
    public synchronized void updatePhotoStatus(int uid, int photoId, String state) {
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", Integer.parseInt(state));
            int rows = database.update("R_photo", values, "uid=? AND photoid=?",
                    new String[]{"" + uid, "" + photoId});
            if (rows == 0) {
                values.put("uid", uid);
                values.put("photoid", photoId);
                database.insert("R_photo", null, values);
            }
        } catch (Exception e) {
            LogUtil.warn(TAG, "photo state update failed: " + e);
        }
    }

    /** Log-out: forgets the logged-in user and session. */
    public void clear() {
        NetManager.getInstance().loginSession = null;
        AppPreferences.clearLoginInfo(ShowSelfApp.getInstance());
    }

    /** Log-out of this user and removal of the user's local records. */
    public synchronized void clearData() {
        int uid = AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUserId();
        clear();
        try {
            SQLiteDatabase database = db.getWritableDatabase();
            database.delete("R_chat", "loginuserid=?", new String[]{"" + uid});
            database.delete("R_photo", "uid=?", new String[]{"" + uid});
        } catch (Exception e) {
            LogUtil.warn(TAG, "clearing local data failed: " + e);
        }
    }
}
