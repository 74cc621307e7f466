package com.alsania.domain;

import java.io.Serializable;

public class ChatMessage2 implements Serializable {

    private String extraData;
    private String messageId;
    private int time;
    private String content;
    private String mediaUrl;
    private int type;
    private int status;
    private int senderId;
    private String imageUrl;
    private int uid;
    private int duration;
    private String avatar;
    private int fuid;
    private String nickname;
    private int propType;
    private int guideType;
    private String id;
    private int state;
    private int sequence;
    private String createTime;
    private String key;
    private String msgId;
    private int channel;
    private int peerId;
    private String bigImage;
    private String smallImage;
    private String msgKey;
    private int seq;
    private String uuid;
    private String createdAt;
    public int playState;

    public String getExtraData() {
        return extraData;
    }

    public String getMessageId() {
        return messageId;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUid() {
        return uid;
    }

    public int getDuration() {
        return duration;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFuid() {
        return fuid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getPropType() {
        return propType;
    }

    public int getGuideType() {
        return guideType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getSequence() {
        return sequence;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getKey() {
        return key;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getChannel() {
        return channel;
    }

    public int getPeerId() {
        return peerId;
    }

    public String getBigImage() {
        return bigImage;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public String getSmallImage() {
        return smallImage;
    }

    public void setSmallImage(String smallImage) {
        this.smallImage = smallImage;
    }

    public String getMsgKey() {
        return msgKey;
    }

    public int getSeq() {
        return seq;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
