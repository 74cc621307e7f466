package com.alsania.domain;

import java.io.Serializable;

public class PropGroupData implements Serializable {

    private int tabTitles;
    private int propGroups;

    public int getTabTitles() {
        return tabTitles;
    }

    public int getPropGroups() {
        return propGroups;
    }
}
