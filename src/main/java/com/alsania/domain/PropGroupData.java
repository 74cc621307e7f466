package com.alsania.domain;

import com.alsania.show.bean.ShowProp;

import java.io.Serializable;
import java.util.ArrayList;

/** Props of a store page split into tabs: the tab titles and, in the same order, each tab's props. */
public class PropGroupData implements Serializable {

    private ArrayList<String> tabTitles = new ArrayList<>();
    private ArrayList<ArrayList<ShowProp>> propGroups = new ArrayList<>();

    public ArrayList<String> getTabTitles() {
        return tabTitles;
    }

    public ArrayList<ArrayList<ShowProp>> getPropGroups() {
        return propGroups;
    }
}
