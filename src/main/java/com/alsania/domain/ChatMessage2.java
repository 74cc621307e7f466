package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A message of a private chat as the chat screens keep and store it: the owner (uid, the logged-in
 * user) and the peer (fuid), who sent it (senderId), its type, state, time (seconds) and sequence
 * in the conversation, its text and extra data, its image and media, and the sender's avatar,
 * level and nickname. The local row id is named id, msgId or messageId by different screens; the
 * send state is set as state and read as status; the peer is also read as peerId; the sequence
 * also as seq; the text also as key (the screens fetch and cache its emoji by it). Each pair
 * names one value.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ChatMessage2 implements Serializable {

    private String id;
    private int uid;
    private int fuid;
    private String content;
    private int type;
    private int state;
    private long time;
    private int senderId;
    private String extraData;
    private double latitude;
    private double longitude;
    private String avatar;
    private int level;
    private int propType;
    private String imageUrl;
    private String mediaUrl;
    private long sequence;
    private String nickname;
    private int duration;
    private int guideType;
    private int channel;
    private String msgKey;
    private String bigImage;
    private String smallImage;
    private String uuid;
    private String createTime;
    private String createdAt;
    /** Voice playing state of the row (set by the chat list): 1 playing, 2 stopped, 3 failed. */
    public int playState;

    public ChatMessage2() {
    }

    public ChatMessage2(int uid, int fuid, String content, int type, int state, long time, int senderId,
                        String extraData, double latitude, double longitude, String avatar, int level,
                        int propType, String imageUrl, String mediaUrl, long sequence, String nickname) {
        this.uid = uid;
        this.fuid = fuid;
        this.content = content;
        this.type = type;
        this.state = state;
        this.time = time;
        this.senderId = senderId;
        this.extraData = extraData;
        this.latitude = latitude;
        this.longitude = longitude;
        this.avatar = avatar;
        this.level = level;
        this.propType = propType;
        this.imageUrl = imageUrl;
        this.mediaUrl = mediaUrl;
        this.sequence = sequence;
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMsgId() {
        return id;
    }

    public void setMsgId(String msgId) {
        this.id = msgId;
    }

    public String getMessageId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getFuid() {
        return fuid;
    }

    public int getPeerId() {
        return fuid;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTime() {
        return time;
    }

    public int getSenderId() {
        return senderId;
    }

    public String getExtraData() {
        return extraData;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getLevel() {
        return level;
    }

    public int getPropType() {
        return propType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }

    public long getSequence() {
        return sequence;
    }

    public long getSeq() {
        return sequence;
    }

    public String getNickname() {
        return nickname;
    }

    public int getDuration() {
        return duration;
    }

    public int getGuideType() {
        return guideType;
    }

    public int getChannel() {
        return channel;
    }

    public String getKey() {
        return content;
    }

    public String getMsgKey() {
        return msgKey;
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
