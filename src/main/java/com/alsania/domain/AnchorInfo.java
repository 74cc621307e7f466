/*
 * Holds a user both as a profile (nickname, avatars, intro, signature, room, images, role, online
 * status) and as a chat-list conversation (the twelve constructor fields). Anchor extends it with
 * more flags. Fields arrive by three routes: fastjson writing the private fields directly, the
 * conversation constructor, and setters for the profile values callers change afterwards.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AnchorInfo implements Serializable {
    /**
     * Conversation fields: none has a setter, so after creation they are changed only by parsing
     * or by building a new object.
     */
    private int ownerUid;
    private int fuid;
    private String message;
    private int messageType;
    private int messageState;
    private long dateline;
    private int fromId;
    private int level;
    private int chatState;

    /**
     * Profile fields: filled by parsing, and several can also be changed through setters; uid,
     * avatar and nickname are shared with the conversation constructor.
     */
    private String levelUrl;
    private String intro;
    private String bigAvatar;
    private String nickname;
    private int roomId;
    private int status;
    private ArrayList<String> recommendAlbum;
    private int onlineStatus;
    private String cover;
    private String signature;
    private String avatar;
    /**
     * Stays null when the JSON has no images array, since nothing assigns an empty list.
     */
    private ArrayList<String> images;
    private int uid;
    private String ownerName;
    private String hiddenFlag;
    private int role;
    private String createdAt;

    /**
     * fastjson creates instances through this empty constructor before filling the fields.
     */
    public AnchorInfo() {
    }

    /**
     * A conversation of the chat list as the chat screens save it: the owner (the logged-in user),
     * the peer (fuid and uid), the last message with its type, state and time (seconds), who sent
     * it, and the avatar, level, nickname and chat flag shown for it.
     */
    public AnchorInfo(int ownerUid, int fuid, String message, int messageType, int messageState, long dateline,
                      int fromId, String avatar, int level, String nickname, int chatState, int uid) {
        this.ownerUid = ownerUid;
        this.fuid = fuid;
        this.message = message;
        this.messageType = messageType;
        this.messageState = messageState;
        this.dateline = dateline;
        this.fromId = fromId;
        this.avatar = avatar;
        this.level = level;
        this.nickname = nickname;
        this.chatState = chatState;
        this.uid = uid;
    }

    public void setLevelUrl(String levelUrl) {
        this.levelUrl = levelUrl;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRecommendAlbum(ArrayList<String> recommendAlbum) {
        this.recommendAlbum = recommendAlbum;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getCover() {
        return cover;
    }

    public String getSignature() {
        return signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public int getUid() {
        return uid;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getHiddenFlag() {
        return hiddenFlag;
    }

    public void setHiddenFlag(String hiddenFlag) {
        this.hiddenFlag = hiddenFlag;
    }

    public int getRole() {
        return role;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Writes the same nickname field as setNickname; the two setters differ only in name.
     */
    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getFromId() {
        return fromId;
    }

    public int getMessageState() {
        return messageState;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getMessage() {
        return message;
    }

    public long getDateline() {
        return dateline;
    }

    public int getChatState() {
        return chatState;
    }

    public int getFuid() {
        return fuid;
    }

    public int getOwnerUid() {
        return ownerUid;
    }

    public int getLevel() {
        return level;
    }
}
