package com.alsania.domain;

import java.util.Date;
import java.io.Serializable;

public class PhotoInfo implements Serializable {
    private String note;
    private int commentCount;
    private int likeCount;
    private String bigImageUrl;
    private int audioDuration;
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public void setAudioDuration(int audioDuration) {
        this.audioDuration = audioDuration;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }



    private String imageUrl;
    private String name;
    private int followCount;
    private Date date;
    private String nickname;
    private int uid;
    private int gender;
    private String url;
    private int pid;
    private String desc;
    private String audioUrl;
    private int duration;
    private int praised;
    private int commentNum;
    private int praiseNum;
    private int userId;
    private String bigUrl;
    private String avatar;
    private String smallUrl;
    private int photoId;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUid() {
        return uid;
    }

    public int getGender() {
        return gender;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPid() {
        return pid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public int getUserId() {
        return userId;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public int getPhotoId() {
        return photoId;
    }

}
