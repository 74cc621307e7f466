package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class FollowUser implements Serializable {

    private int ownerUid;
    private String ownerAvatar;
    private String imageUrl;
    private String ownerNickname;
    private int photoId;
    private long dateline;
    private String note;
    private int commentCount;
    private int gender;
    private int likeCount;
    private String audioUrl;
    private String bigImageUrl;
    private int audioDuration;
    private int uid;
    private int type;
    private int herUid;
    private String avatar;
    private String nickname;
    private String contentText;
    private String herAvatar;
    private String extraText;

    public int getOwnerUid() {
        return ownerUid;
    }

    public String getOwnerAvatar() {
        return ownerAvatar;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getOwnerNickname() {
        return ownerNickname;
    }

    public int getPhotoId() {
        return photoId;
    }

    public long getDateline() {
        return dateline;
    }

    public String getNote() {
        return note;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getGender() {
        return gender;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public int getAudioDuration() {
        return audioDuration;
    }

    public int getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }

    public int getHerUid() {
        return herUid;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getContentText() {
        return contentText;
    }

    public String getHerAvatar() {
        return herAvatar;
    }

    public String getExtraText() {
        return extraText;
    }
}
