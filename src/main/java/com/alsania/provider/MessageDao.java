/*
 * Keeps the delivery state of chat messages in the R_message SQLite table. Rows are added with
 * insertMessage, checked by _seq to spot duplicates, and moved between states by _id. Each method
 * opens the database through a helper bound to the app instance, runs one query or write, and
 * closes it again. The handle is stored in the shared database field, and every method is
 * synchronized on the instance, so two calls never use that field at once.
 */
package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alsania.domain.ChatMessage3;
import com.alsania.ui.ShowSelfApp;

public class MessageDao implements MessageStatusStore {
    private DatabaseHelper dbHelper = new DatabaseHelper(ShowSelfApp.getInstance());
    SQLiteDatabase database;

    /**
     * Works as a compare-and-set: the row keyed by _id moves to newState only while its state is
     * still oldState, because the update repeats the state test. Returns true when no row matched
     * or the lookup threw, and false once the row was found. Example: seq "15" with oldState 2 and
     * newState 3 stores 3 and returns false if the row holds 2, but returns true with no write if
     * it holds 3.
     */
    @Override
    public synchronized boolean updateMessageState(String seq, int oldState, int newState) {
        boolean nothingMoved = false;
        Cursor cursor = null;
        try {
            database = dbHelper.getWritableDatabase();
            String sql = "select * from R_message where state = ? and _id = ?";
            cursor = database.rawQuery(sql, new String[]{"" + oldState, seq});
            if (cursor.moveToNext()) {
                try {
                    ContentValues cv = new ContentValues();
                    //设置新状态
                    cv.put("state", newState);
                    database.update("R_message", cv, "state=? and _id = ?", new String[]{"" + oldState, seq});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else{
                nothingMoved = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            nothingMoved = true;
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return nothingMoved;
    }

    /**
     * Returns the stored state of the row keyed by _id, or 0 when no row matches or the query
     * throws, so a missing row reads the same as a row whose state is 0.
     */
    @Override
    public synchronized int getMessageState(String seq) {
        Cursor cursor = null;
        int item = 0;
        try {
            database = dbHelper.getWritableDatabase();
            String sql = "select state from R_message where _id = ?";
            cursor = database.rawQuery(sql, new String[]{seq});
            if (cursor.moveToNext()) {
                item = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }

        }
        return item;
    }

    /**
     * Writes every field of the message as one new row and returns the row id from
     * SQLiteDatabase.insert, which is -1 when the insert fails. Exceptions from opening the
     * database reach the caller, and the finally block still closes it.
     */
    public synchronized long insertMessage(ChatMessage3 chatMessage) throws Exception {
        long lastId = -1;
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("type", chatMessage.getType());
            values.put("state", chatMessage.getState());
            values.put("message", chatMessage.getMessage());
            values.put("url", chatMessage.getUrl());
            values.put("familyid", chatMessage.getFamilyId());
            values.put("uid", chatMessage.getUid());
            values.put("dateline" , chatMessage.getDateline());
            values.put("avatar", chatMessage.getAvatar());
            values.put("audioduration", chatMessage.getAudioDuration());
            values.put("thumburl", chatMessage.getThumbUrl());
            values.put("username", chatMessage.getUsername());
            values.put("loginuserid", chatMessage.getLoginUserId());
            values.put("latitude", chatMessage.getLatitude());
            values.put("_seq", chatMessage.getSeq());
            values.put("sysdateline", chatMessage.getSysDateline());
            lastId = database.insert("R_message", null, values);
        } finally {
            if (database != null) {
                database.close();
            }
        }
        return lastId;
    }

    public synchronized boolean hasMessageWithSeq(ChatMessage3 message) {
        String sql = "select * from R_message where _seq = ?";
        String seq = message.getSeq();
        // A null or empty seq counts as not stored, so no query runs for it.
        if (TextUtils.isEmpty(seq)) return false;
        database = dbHelper.getReadableDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{seq});
        try {
            return cursor.moveToNext();
        } finally {
            cursor.close();
        }
    }

    /**
     * Only rows whose state is 2 or 4 are changed. A row in any other state, or an unknown id, is
     * left as it is and nothing is reported.
     */
    public synchronized void updatePendingState(String id, int updateState) {
        String sql = "_id = ? and ( state=2 or state = 4 )";
        try {
            database = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("state", updateState);
            database.update("R_message", values, sql, new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

}
