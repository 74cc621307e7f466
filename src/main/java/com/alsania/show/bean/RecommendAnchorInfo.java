/*
 * Holds one anchor or room entry: avatar, nickname, intro, gender, relation, uid, live status and
 * room id. Only relation has a setter. historyType, level and historyDate are public fields set
 * and read directly.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * SupportNonPublicField lets fastjson fill the private fields that have no setter.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RecommendAnchorInfo implements Serializable {

    private String avatar;
    private String nickname;
    private String intro;
    /**
     * gender and uid are Strings, so numeric JSON values arrive as their text form.
     */
    private String gender;
    private int relation;
    private String uid;
    private int liveStatus;
    private int roomid;
    /**
     * These three public fields have no getters; callers access them directly.
     */
    public int historyType;
    public int level;
    public String historyDate;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntro() {
        return intro;
    }

    public String getGender() {
        return gender;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getUid() {
        return uid;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public int getRoomid() {
        return roomid;
    }
}
