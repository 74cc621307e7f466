/*
 * A chat message tagged with a familyId: sender uid, username and avatar, text in message, media
 * in url, thumbUrl and audioDuration, a state code and two timestamps. fastjson fills the private
 * fields, and no setters exist, so instances are read-only once parsed.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ChatMessage3 implements Serializable {

    private int type;
    private int state;
    private String message;
    private String url;
    private int familyId;
    private int uid;
    /**
     * dateline and sysDateline are separate longs; nothing here converts between them or picks
     * one.
     */
    private long dateline;
    private String avatar;
    private int audioDuration;
    private String thumbUrl;
    private String username;
    private int loginUserId;
    private int latitude;
    /**
     * Kept as a String, so compare it as text, not as the long sequence that ChatMessage2 uses.
     */
    private String seq;
    private long sysDateline;

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }

    public int getFamilyId() {
        return familyId;
    }

    public int getUid() {
        return uid;
    }

    public long getDateline() {
        return dateline;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getUsername() {
        return username;
    }

    public int getLoginUserId() {
        return loginUserId;
    }

    public int getLatitude() {
        return latitude;
    }

    public String getSeq() {
        return seq;
    }

    public long getSysDateline() {
        return sysDateline;
    }
}
