/*
 * Holds one entry of a contribution ranking: nickname, total contribution, avatar, image, rank and
 * uid. It exposes getters only.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * There are no setters, so SupportNonPublicField is what lets fastjson write these private fields
 * directly; without it every value would stay null or 0.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ArmyContributionBean implements Serializable {

    private String nickName;
    private int totalContribution;
    private String avatar;
    private String normalImage;
    private int rank;
    private int uid;

    public String getNickName() {
        return nickName;
    }

    public int getTotalContribution() {
        return totalContribution;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public int getRank() {
        return rank;
    }

    public int getUid() {
        return uid;
    }
}
