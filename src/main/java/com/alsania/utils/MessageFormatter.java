package com.alsania.utils;

import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a private chat message as it is sent over XMPP and kept for resending: a JSON
 * object with the message's id, type, content, sequence and pictures, the sender's name
 * under "sender", the signed-in user's (the sender's) avatar and level, and the chat flag or
 * peer type under "flag".
 */
public class MessageFormatter {

    public static String format(ChatMessage2 message, String sender, int flag) {
        JSONObject json = new JSONObject();
        if (message == null) {
            return json.toString();
        }
        try {
            json.put("id", message.getId());
            json.put("type", message.getType());
            json.put("content", message.getContent());
            json.put("sequence", message.getSequence());
            json.put("smallImage", message.getSmallImage());
            json.put("bigImage", message.getBigImage());
            json.put("sender", sender);
            UserInfo self = AppPreferences.getCurrentLoginInfo();
            json.put("avatar", self.getAvatar());
            json.put("level", self.getLevel());
            json.put("flag", flag);
        } catch (JSONException e) {
            LogUtil.error("MessageFormatter", "message not formatted", e);
        }
        return json.toString();
    }

    public static String toJson(ChatMessage2 message, String sender, int peerType) {
        return format(message, sender, peerType);
    }
}
