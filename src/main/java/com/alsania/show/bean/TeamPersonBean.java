/*
 * A team's details as read from JSON. fastjson fills sixteen private fields through
 * SupportNonPublicField, and they are read only through matching getters; there are no setters.
 * The record carries the role, the manager and member totals, the team's name, its two group ids
 * and its creator's name, totalPerson and containPerson, the announcement and icon, the user
 * status and sign flag, and badge and level data. Every field's JSON key is its own name, so
 * renaming a field leaves it at its default (0 or null) after parsing.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TeamPersonBean implements Serializable {

    private int armyRole;
    private int armyManagerTotalNum;
    private int armyMemberTotalNum;
    private String armyName;
    private int armyGroupId;
    private int showArmyGroupId;
    private String createArmyUserName;
    private int totalPerson;
    private int containPerson;
    private String announcement;
    private String armyIcon;
    private int userStatus;
    private int isSign;
    private int showBadge;
    private int level;
    private String badge;

    public int getArmyRole() {
        return armyRole;
    }

    public int getArmyManagerTotalNum() {
        return armyManagerTotalNum;
    }

    public int getArmyMemberTotalNum() {
        return armyMemberTotalNum;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public int getShowArmyGroupId() {
        return showArmyGroupId;
    }

    public String getCreateArmyUserName() {
        return createArmyUserName;
    }

    public int getTotalPerson() {
        return totalPerson;
    }

    public int getContainPerson() {
        return containPerson;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getArmyIcon() {
        return armyIcon;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public int getIsSign() {
        return isSign;
    }

    public int getShowBadge() {
        return showBadge;
    }

    public int getLevel() {
        return level;
    }

    public String getBadge() {
        return badge;
    }
}
