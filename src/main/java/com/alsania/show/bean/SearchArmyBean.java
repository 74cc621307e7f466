package com.alsania.show.bean;

import java.io.Serializable;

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
