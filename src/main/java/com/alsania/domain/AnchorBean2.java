package com.alsania.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AnchorBean2 implements Serializable {

    private boolean highlight;
    private String avatarUrl;
    private String name;
    private ArrayList<Object> propList;
    private boolean selected;
    private int uid;

    public boolean isHighlight() {
        return highlight;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Object> getPropList() {
        return propList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getUid() {
        return uid;
    }
}
