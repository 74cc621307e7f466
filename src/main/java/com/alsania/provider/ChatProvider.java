package com.alsania.provider;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsania.domain.Anchor;
import com.alsania.domain.AnchorInfo;
import com.alsania.domain.ChatMessage2;
import com.alsania.ui.ShowSelfApp;

import java.util.ArrayList;
import java.util.List;

/**
 * The private chats of the logged-in users, in DatabaseHelper's tables: the messages (R_chat) of
 * each user (uid) with each peer, and one conversation row per pair (R_conversation) with its last
 * message and its count of unread messages. Customer-service chats are those with a peer in a range
 * of uids (startUid..endUid). The first argument 1 of the read-marking calls is the read state set.
 * As a MessageStatusStore it follows the send state of a message by its row id.
 */
public class ChatProvider implements MessageStatusStore {

    private final DatabaseHelper helper = new DatabaseHelper(ShowSelfApp.getInstance());

    // ==================== messages ====================

    /** Stores message and returns its row id (also set as the message's id), -1 on failure. */
    public synchronized long insertMessage(ChatMessage2 message) {
        ContentValues v = new ContentValues();
        v.put("msgkey", message.getMsgKey());
        v.put("loginuserid", message.getUid());
        v.put("peerid", message.getFuid());
        v.put("senderid", message.getSenderId());
        v.put("channel", message.getChannel());
        v.put("type", message.getType());
        v.put("state", message.getStatus());
        v.put("readstate", message.getSenderId() == message.getUid() ? 1 : 0);
        v.put("content", message.getContent());
        v.put("extradata", message.getExtraData());
        v.put("latitude", message.getLatitude());
        v.put("longitude", message.getLongitude());
        v.put("avatar", message.getAvatar());
        v.put("level", message.getLevel());
        v.put("proptype", message.getPropType());
        v.put("imageurl", message.getImageUrl());
        v.put("mediaurl", message.getMediaUrl());
        v.put("bigimage", message.getBigImage());
        v.put("smallimage", message.getSmallImage());
        v.put("sequence", message.getSequence());
        v.put("nickname", message.getNickname());
        v.put("dateline", message.getTime());
        long id = helper.getWritableDatabase().insert("R_chat", null, v);
        if (id >= 0) {
            message.setId(String.valueOf(id));
        }
        return id;
    }

    @Override
    public synchronized boolean updateMessageState(String id, int oldState, int newState) {
        ContentValues v = new ContentValues();
        v.put("state", newState);
        int moved = helper.getWritableDatabase().update("R_chat", v, "_id=? AND state=?",
                new String[]{id, "" + oldState});
        return moved == 0;
    }

    /** Marks uid's delivered messages (state 3) to peerUid read (state 1). */
    public synchronized void markSentRead(int uid, int peerUid) {
        ContentValues v = new ContentValues();
        v.put("state", 1);
        helper.getWritableDatabase().update("R_chat", v, "loginuserid=? AND peerid=? AND senderid=? AND state=3",
                new String[]{"" + uid, "" + peerUid, "" + uid});
    }

    @Override
    public synchronized int getMessageState(String id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT state FROM R_chat WHERE _id=?", new String[]{id});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Deletes the message with row id (or message key) id sent at time. */
    public synchronized void deleteMessage(String id, long time) {
        helper.getWritableDatabase().delete("R_chat", "_id=? OR (msgkey=? AND dateline=?)",
                new String[]{id, id, "" + time});
    }

    /** Sets the send state of the message with row id (or message key) id. */
    public synchronized void updateStatus(int state, String id) {
        ContentValues v = new ContentValues();
        v.put("state", state);
        helper.getWritableDatabase().update("R_chat", v, "_id=? OR msgkey=?", new String[]{id, id});
    }

    /** Sets the big and small image of the message with key msgKey. */
    public synchronized void updateImages(String msgKey, String bigImage, String smallImage) {
        ContentValues v = new ContentValues();
        v.put("bigimage", bigImage);
        v.put("smallimage", smallImage);
        helper.getWritableDatabase().update("R_chat", v, "msgkey=? OR _id=?", new String[]{msgKey, msgKey});
    }

    /** Marks the message with row id (or key) id, sent at time, as thanked. */
    public synchronized void markThanked(String id, long time) {
        ContentValues v = new ContentValues();
        v.put("thanked", 1);
        helper.getWritableDatabase().update("R_chat", v, "_id=? OR (msgkey=? AND dateline=?)",
                new String[]{id, id, "" + time});
    }

    /** A page of uid's chat with peerUid: count messages skipping the newest offset, newest first. */
    public synchronized List<ChatMessage2> queryMessages(int uid, int peerUid, int offset, int count) {
        return pageOfMessages("loginuserid=? AND peerid=?", new String[]{"" + uid, "" + peerUid}, offset, count);
    }

    /** A page of uid's customer-service chat (peers startUid..endUid), newest first. */
    public synchronized List<ChatMessage2> queryMessages(int uid, int startUid, int endUid, int offset, int count) {
        return pageOfMessages("loginuserid=? AND peerid BETWEEN ? AND ?",
                new String[]{"" + uid, "" + startUid, "" + endUid}, offset, count);
    }

    /** Same as queryMessages(uid, startUid, endUid, offset, count). */
    public List<ChatMessage2> loadMessages(int uid, int startUid, int endUid, int offset, int count) {
        return queryMessages(uid, startUid, endUid, offset, count);
    }

    private List<ChatMessage2> pageOfMessages(String where, String[] args, int offset, int count) {
        List<ChatMessage2> list = new ArrayList<ChatMessage2>();
        Cursor c = helper.getReadableDatabase().query("R_chat", null, where, args, null, null,
                "dateline DESC, _id DESC", offset + "," + count);
        try {
            while (c.moveToNext()) {
                ChatMessage2 m = new ChatMessage2(
                        c.getInt(c.getColumnIndexOrThrow("loginuserid")),
                        c.getInt(c.getColumnIndexOrThrow("peerid")),
                        c.getString(c.getColumnIndexOrThrow("content")),
                        c.getInt(c.getColumnIndexOrThrow("type")),
                        c.getInt(c.getColumnIndexOrThrow("state")),
                        c.getLong(c.getColumnIndexOrThrow("dateline")),
                        c.getInt(c.getColumnIndexOrThrow("senderid")),
                        c.getString(c.getColumnIndexOrThrow("extradata")),
                        c.getDouble(c.getColumnIndexOrThrow("latitude")),
                        c.getDouble(c.getColumnIndexOrThrow("longitude")),
                        c.getString(c.getColumnIndexOrThrow("avatar")),
                        c.getInt(c.getColumnIndexOrThrow("level")),
                        c.getInt(c.getColumnIndexOrThrow("proptype")),
                        c.getString(c.getColumnIndexOrThrow("imageurl")),
                        c.getString(c.getColumnIndexOrThrow("mediaurl")),
                        c.getLong(c.getColumnIndexOrThrow("sequence")),
                        c.getString(c.getColumnIndexOrThrow("nickname")));
                m.setId(c.getString(c.getColumnIndexOrThrow("_id")));
                m.setBigImage(c.getString(c.getColumnIndexOrThrow("bigimage")));
                m.setSmallImage(c.getString(c.getColumnIndexOrThrow("smallimage")));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Deletes uid's messages with peerUid and their conversation. */
    public synchronized void deleteMessages(int uid, int peerUid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {"" + uid, "" + peerUid};
        db.delete("R_chat", "loginuserid=? AND peerid=?", args);
        db.delete("R_conversation", "loginuserid=? AND peerid=?", args);
    }

    /** Same as deleteMessages. */
    public void deleteConversation(int uid, int peerUid) {
        deleteMessages(uid, peerUid);
    }

    // ==================== conversations ====================

    /**
     * Records message of conversation (ownerUid, fuid) as its last one; a message the owner did not
     * send (sentByOwner false) counts as unread.
     */
    public synchronized void saveConversation(AnchorInfo anchor, boolean sentByOwner) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = {"" + anchor.getOwnerUid(), "" + anchor.getFuid()};
        int unread = 0;
        Cursor c = db.query("R_conversation", new String[]{"unread"}, "loginuserid=? AND peerid=?",
                args, null, null, null);
        boolean exists = c.moveToFirst();
        if (exists) {
            unread = c.getInt(0);
        }
        c.close();
        ContentValues v = new ContentValues();
        v.put("message", anchor.getMessage());
        v.put("messagetype", anchor.getMessageType());
        v.put("messagestate", anchor.getMessageState());
        v.put("dateline", anchor.getDateline());
        v.put("fromid", anchor.getFromId());
        v.put("avatar", anchor.getAvatar());
        v.put("level", anchor.getLevel());
        v.put("nickname", anchor.getNickname());
        v.put("chatstate", anchor.getChatState());
        v.put("uid", anchor.getUid());
        v.put("unread", sentByOwner ? unread : unread + 1);
        if (exists) {
            db.update("R_conversation", v, "loginuserid=? AND peerid=?", args);
        } else {
            v.put("loginuserid", anchor.getOwnerUid());
            v.put("peerid", anchor.getFuid());
            db.insert("R_conversation", null, v);
        }
    }

    /** Same as saveConversation. */
    public void saveAnchor(Anchor anchor, boolean sentByOwner) {
        saveConversation(anchor, sentByOwner);
    }

    /** Takes the peer's current nickname and avatar into every conversation with the peer. */
    public synchronized void updateAnchor(Anchor anchor) {
        ContentValues v = new ContentValues();
        if (anchor.getNickname() != null) {
            v.put("nickname", anchor.getNickname());
        }
        if (anchor.getAvatar() != null) {
            v.put("avatar", anchor.getAvatar());
        }
        if (v.size() > 0) {
            helper.getWritableDatabase().update("R_conversation", v, "peerid=?", new String[]{"" + anchor.getUid()});
        }
    }

    /** A page of uid's conversations, the latest first, each with its unread count. */
    public synchronized List<Anchor> loadConversations(int uid, int offset, int count) {
        List<Anchor> list = new ArrayList<Anchor>();
        Cursor c = helper.getReadableDatabase().query("R_conversation", null, "loginuserid=?",
                new String[]{"" + uid}, null, null, "dateline DESC, _id DESC", offset + "," + count);
        try {
            while (c.moveToNext()) {
                Anchor a = new Anchor(uid,
                        c.getInt(c.getColumnIndexOrThrow("peerid")),
                        c.getString(c.getColumnIndexOrThrow("message")),
                        c.getInt(c.getColumnIndexOrThrow("messagetype")),
                        c.getInt(c.getColumnIndexOrThrow("messagestate")),
                        c.getLong(c.getColumnIndexOrThrow("dateline")),
                        c.getInt(c.getColumnIndexOrThrow("fromid")),
                        c.getString(c.getColumnIndexOrThrow("avatar")),
                        c.getInt(c.getColumnIndexOrThrow("level")),
                        c.getString(c.getColumnIndexOrThrow("nickname")),
                        c.getInt(c.getColumnIndexOrThrow("chatstate")),
                        c.getInt(c.getColumnIndexOrThrow("uid")));
                a.setUnreadCount(c.getInt(c.getColumnIndexOrThrow("unread")));
                list.add(a);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** Same as loadConversations. */
    public List<Anchor> queryMessages(int uid, int offset, int count) {
        return loadConversations(uid, offset, count);
    }

    // ==================== read state ====================

    private void markRange(int readState, int uid, String peerWhere, String[] peerArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String[] args = new String[peerArgs.length + 1];
        args[0] = "" + uid;
        System.arraycopy(peerArgs, 0, args, 1, peerArgs.length);
        ContentValues read = new ContentValues();
        read.put("readstate", readState);
        db.update("R_chat", read, "loginuserid=? AND " + peerWhere, args);
        ContentValues none = new ContentValues();
        none.put("unread", 0);
        db.update("R_conversation", none, "loginuserid=? AND " + peerWhere, args);
    }

    /** Marks uid's chat with peerUid read. */
    public synchronized void markAsRead(int readState, int peerUid, int uid) {
        markRange(readState, uid, "peerid=?", new String[]{"" + peerUid});
    }

    /** Same as markAsRead(readState, peerUid, uid). */
    public void markRead(int readState, int peerUid, int uid) {
        markAsRead(readState, peerUid, uid);
    }

    /** Same as markAsRead(readState, peerUid, uid). */
    public void updateReadState(int readState, int peerUid, int uid) {
        markAsRead(readState, peerUid, uid);
    }

    /** Marks uid's customer-service chats (peers startUid..endUid) read. */
    public synchronized void markRead(int readState, int uid, int startUid, int endUid) {
        markRange(readState, uid, "peerid BETWEEN ? AND ?", new String[]{"" + startUid, "" + endUid});
    }

    /** Same as markRead(readState, uid, startUid, endUid). */
    public void refreshSession(int readState, int uid, int startUid, int endUid) {
        markRead(readState, uid, startUid, endUid);
    }

    /** Marks the one message id (row id or key) read and recounts its conversation. */
    public synchronized void markAsRead(String id, int channel, int peerUid) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues read = new ContentValues();
        read.put("readstate", 1);
        db.update("R_chat", read, "_id=? OR msgkey=?", new String[]{id, id});
        db.execSQL("UPDATE R_conversation SET unread = (SELECT COUNT(*) FROM R_chat WHERE "
                        + "R_chat.loginuserid = R_conversation.loginuserid AND R_chat.peerid = R_conversation.peerid "
                        + "AND R_chat.readstate = 0) WHERE peerid = ?",
                new Object[]{peerUid});
    }

    /** uid's unread messages over all conversations. */
    public synchronized int getUnreadCount(int uid) {
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT COALESCE(SUM(unread), 0) FROM R_conversation WHERE loginuserid=?", new String[]{"" + uid});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Same as getUnreadCount(uid). */
    public int getTotalUnreadCount(int uid) {
        return getUnreadCount(uid);
    }

    /** Same as getUnreadCount(uid). */
    public int queryUnreadCount(int uid) {
        return getUnreadCount(uid);
    }

    /** uid's unread messages from peerUid. */
    public synchronized int getUnreadCount(int uid, int peerUid) {
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT unread FROM R_conversation WHERE loginuserid=? AND peerid=?",
                new String[]{"" + uid, "" + peerUid});
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    /** Same as getUnreadCount(uid, peerUid). */
    public int getFriendUnreadCount(int uid, int peerUid) {
        return getUnreadCount(uid, peerUid);
    }
}
