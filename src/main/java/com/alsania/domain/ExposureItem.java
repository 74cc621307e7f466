package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.util.Date;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ExposureItem implements Serializable, AvatarSource {

    private String avatar;
    private int gender;
    private String nickname;
    private Date birthday;
    private String luckNumber;
    private String intro;
    private int uid;
    private int relation;
    private int userType;
    private String signature;
    private long time;
    private long dateline;
    private int beauty;
    private int followState;

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getNickname() {
        return nickname;
    }

    public Date getBirthday() {
        return birthday;
    }

    public String getLuckNumber() {
        return luckNumber;
    }

    public String getIntro() {
        return intro;
    }

    public int getUid() {
        return uid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getUserType() {
        return userType;
    }

    public String getSignature() {
        return signature;
    }

    public long getTime() {
        return time;
    }

    public long getDateline() {
        return dateline;
    }

    public int getBeauty() {
        return beauty;
    }

    public void setFollowState(int followState) {
        this.followState = followState;
    }
}
