/*
 * Holds an army's home summary: group id, an army role, a user status, the army name, and member
 * and mass counts. Values are read only through getters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * The private fields are set by fastjson only because of SupportNonPublicField, since the class
 * declares no setters.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ArmyHomeInfoBean implements Serializable {

    private int armyGroupId;
    private int armyRole;
    private int userStatus;
    private String armyName;
    private int memberCount;
    private int massCount;

    public int getArmyGroupId() {
        return armyGroupId;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public int getUserStatus() {
        return userStatus;
    }

    public String getArmyName() {
        return armyName;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public int getMassCount() {
        return massCount;
    }
}
