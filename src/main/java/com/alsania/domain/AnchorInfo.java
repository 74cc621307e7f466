package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AnchorInfo implements Serializable {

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
    private ArrayList<Object> images;
    private int uid;
    private String ownerName;
    private String hiddenFlag;
    private int role;
    private String createdAt;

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

    public ArrayList<Object> getImages() {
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

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
