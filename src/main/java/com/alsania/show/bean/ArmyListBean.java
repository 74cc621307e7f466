/*
 * Holds one row of an army list: level, name, badge, icon and anchor URLs, room id, id, conValue,
 * nickname and rank. fastjson fills the values from JSON, and callers afterwards only read them,
 * as the class has getters but no setters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * Without SupportNonPublicField fastjson would skip these private fields, and every value would
 * keep its default of null or 0.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ArmyListBean implements Serializable {

    private int armyLevel;
    private String armyName;
    private String badgeUrl;
    private int roomId;
    private int id;
    private String anchorUrl;
    private int conValue;
    private String nickName;
    private String armyIconUrl;
    private int rank;

    public int getArmyLevel() {
        return armyLevel;
    }

    public String getArmyName() {
        return armyName;
    }

    public String getBadgeUrl() {
        return badgeUrl;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getId() {
        return id;
    }

    public String getAnchorUrl() {
        return anchorUrl;
    }

    public int getConValue() {
        return conValue;
    }

    public String getNickName() {
        return nickName;
    }

    public String getArmyIconUrl() {
        return armyIconUrl;
    }

    public int getRank() {
        return rank;
    }
}
