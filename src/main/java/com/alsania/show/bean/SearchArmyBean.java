/*
 * Holds one army search result: name, showArmyGroupId, level, badge URL, icon and id. fastjson
 * fills it and callers read it through getters only.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * SupportNonPublicField lets fastjson fill these private fields, since the class declares no
 * setters.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SearchArmyBean implements Serializable {

    private String armyName;
    private int showArmyGroupId;
    private int level;
    private String badge_url;
    private String armyIcon;
    private int id;

    public String getArmyName() {
        return armyName;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public int getLevel() {
        return level;
    }

    public String getBadge_url() {
        return badge_url;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getId() {
        return id;
    }
}
