package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.Date;

/**
 * A photo of a user's album: who posted it, its image (small, normal and big), its text and its
 * voice note, its comment and praise counts. Screens fill it from different answers under
 * different names (photoId or pid, note or desc, …): each pair names one value.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PhotoInfo implements Serializable {

    private int pid;
    private int uid;
    private String nickname;
    private String name;
    private String avatar;
    private int gender;
    private int followCount;
    private String url;
    private String smallUrl;
    private String bigUrl;
    private String desc;
    private String audioUrl;
    private int duration;
    private int praised;
    private int commentNum;
    private int praiseNum;
    private Date date;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPhotoId() {
        return pid;
    }

    public void setPhotoId(int photoId) {
        this.pid = photoId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getUserId() {
        return uid;
    }

    public void setUserId(int userId) {
        this.uid = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getFollowCount() {
        return followCount;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public void setImageUrl(String imageUrl) {
        this.url = imageUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getBigUrl() {
        return bigUrl;
    }

    public void setBigUrl(String bigUrl) {
        this.bigUrl = bigUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigUrl = bigImageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setNote(String note) {
        this.desc = note;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAudioDuration(int audioDuration) {
        this.duration = audioDuration;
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

    public void setCommentCount(int commentCount) {
        this.commentNum = commentCount;
    }

    public int getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
    }

    public void setLikeCount(int likeCount) {
        this.praiseNum = likeCount;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
