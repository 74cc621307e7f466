/*
 * Extends AnchorInfo's conversation and profile data with presence and chat-list flags such as
 * online state, unread count, relation and the official mark. Instances come from fastjson parsing
 * or from the twelve-argument constructor. Only a few fields (online, unreadCount, isOfficial and
 * the session values) can be changed by callers after creation; the others have no setter.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Anchor extends AnchorInfo {

    private boolean online;
    private String userType;
    private String roomAvatar;
    /**
     * The one counter here with a setter, so the unread badge value can change without reparsing.
     */
    private int unreadCount;
    private int attestation;
    private boolean inviting;
    private String isOfficial;
    private String createTime;
    private int relation;
    private int gender;
    private int top;
    private int lastTime;
    private String sessionType;
    private String uuid;
    private String chatMode;
    private int chatType;
    private String cacheKey;
    private int time;

    /**
     * fastjson creates the object through this empty constructor and then fills its fields.
     */
    public Anchor() {
    }

    /**
     * Sets only the inherited conversation fields; every field declared here keeps its default
     * (false, 0 or null) until it is set or parsed.
     */
    public Anchor(int ownerUid, int fuid, String message, int messageType, int messageState, long dateline,
                  int fromId, String avatar, int level, String nickname, int chatState, int uid) {
        super(ownerUid, fuid, message, messageType, messageState, dateline, fromId, avatar, level, nickname,
                chatState, uid);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getUserType() {
        return userType;
    }

    public String getRoomAvatar() {
        return roomAvatar;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getAttestation() {
        return attestation;
    }

    public boolean isInviting() {
        return inviting;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getRelation() {
        return relation;
    }

    public int getGender() {
        return gender;
    }

    public int getTop() {
        return top;
    }

    public int getLastTime() {
        return lastTime;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setChatMode(String chatMode) {
        this.chatMode = chatMode;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getTime() {
        return time;
    }
}
