/*
 * Holds a user's profile card in a room: nickname, avatar, stamp and gender, level, title and vip
 * images, army name, badge and level, medals, intro, clothes and role. It is filled by fastjson
 * and read through getters, except role, which is a public field.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

/**
 * The class has no setters, so this feature is what lets fastjson write these private fields.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomUserProfileBean implements Serializable {

    private String nickname;
    private String avatar;
    private String stamp;
    private int gender;
    private String wealthLevelUrl;
    private String starLevelUrl;
    private String armyName;
    private String badge;
    private int armyLevel;
    private String titleUrl;
    private String prettyNoUrl;
    /**
     * Stays null when the JSON has no medalList, so callers must check before iterating.
     */
    private List<String> medalList;
    private String vipUrl;
    private int vip;
    private String roleUrl;
    private String wandUrl;
    private String intro;
    private String clothes;
    /**
     * role is public and has no getter, so callers read or change it directly.
     */
    public int role;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getStamp() {
        return stamp;
    }

    public int getGender() {
        return gender;
    }

    public String getWealthLevelUrl() {
        return wealthLevelUrl;
    }

    public String getStarLevelUrl() {
        return starLevelUrl;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadge() {
        return badge;
    }

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getPrettyNoUrl() {
        return prettyNoUrl;
    }

    public List<String> getMedalList() {
        return medalList;
    }

    public String getVipUrl() {
        return vipUrl;
    }

    public int getVip() {
        return vip;
    }

    public String getRoleUrl() {
        return roleUrl;
    }

    public String getWandUrl() {
        return wandUrl;
    }

    public String getIntro() {
        return intro;
    }

    public String getClothes() {
        return clothes;
    }
}
