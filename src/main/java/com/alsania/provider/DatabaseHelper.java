package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's message database. R_message holds the family and group chat messages that MessageDao
 * stores (state: the delivery state MessageRetryQueue follows); R_chat holds the private chat
 * messages of each logged-in user (loginuserid) with each peer (peerid), with their read state;
 * R_photo holds the view state of the photos each user has looked at.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "talritix_message.db";
    private static final int DB_VERSION = 2;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS R_message ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "type INTEGER,"
                + "state INTEGER,"
                + "message TEXT,"
                + "url TEXT,"
                + "familyid INTEGER,"
                + "uid INTEGER,"
                + "dateline INTEGER,"
                + "avatar TEXT,"
                + "audioduration INTEGER,"
                + "thumburl TEXT,"
                + "username TEXT,"
                + "loginuserid INTEGER,"
                + "latitude TEXT,"
                + "_seq TEXT,"
                + "sysdateline INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS R_chat ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "msgid TEXT,"
                + "loginuserid INTEGER,"
                + "peerid INTEGER,"
                + "channel INTEGER,"
                + "senderid INTEGER,"
                + "type INTEGER,"
                + "content TEXT,"
                + "mediaurl TEXT,"
                + "duration INTEGER,"
                + "state INTEGER,"
                + "dateline INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS R_photo ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uid INTEGER,"
                + "photoid INTEGER,"
                + "state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS R_message");
        db.execSQL("DROP TABLE IF EXISTS R_chat");
        db.execSQL("DROP TABLE IF EXISTS R_photo");
        onCreate(db);
    }
}
