package com.alsania.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's message database. R_message holds the family and group chat messages that MessageDao
 * stores (state: the delivery state MessageRetryQueue follows); R_chat holds the private chat
 * messages of each logged-in user (loginuserid) with each peer (peerid), with their read state,
 * and R_conversation one row per such pair (its last message and unread count), both kept by
 * ChatProvider; R_photo holds the view state of the photos each user has looked at.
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
                + "msgkey TEXT,"
                + "loginuserid INTEGER,"
                + "peerid INTEGER,"
                + "senderid INTEGER,"
                + "channel INTEGER,"
                + "type INTEGER,"
                + "state INTEGER,"
                + "readstate INTEGER,"
                + "thanked INTEGER DEFAULT 0,"
                + "content TEXT,"
                + "extradata TEXT,"
                + "latitude REAL,"
                + "longitude REAL,"
                + "avatar TEXT,"
                + "level INTEGER,"
                + "proptype INTEGER,"
                + "imageurl TEXT,"
                + "mediaurl TEXT,"
                + "bigimage TEXT,"
                + "smallimage TEXT,"
                + "sequence INTEGER,"
                + "nickname TEXT,"
                + "dateline INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS R_conversation ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "loginuserid INTEGER,"
                + "peerid INTEGER,"
                + "message TEXT,"
                + "messagetype INTEGER,"
                + "messagestate INTEGER,"
                + "dateline INTEGER,"
                + "fromid INTEGER,"
                + "avatar TEXT,"
                + "level INTEGER,"
                + "nickname TEXT,"
                + "chatstate INTEGER,"
                + "uid INTEGER,"
                + "unread INTEGER DEFAULT 0)");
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
        db.execSQL("DROP TABLE IF EXISTS R_conversation");
        db.execSQL("DROP TABLE IF EXISTS R_photo");
        onCreate(db);
    }
}
