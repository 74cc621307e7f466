/*
 * An anchor entry of a selectable list: avatar URL, name, uid, a highlight flag and the anchor's
 * props as PropShallBean items, read by fastjson.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import com.alsania.show.bean.PropShallBean;

import java.io.Serializable;
import java.util.ArrayList;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AnchorBean2 implements Serializable {

    private boolean highlight;
    private String avatarUrl;
    private String name;
    /**
     * Stays null when the JSON has no propList, because nothing assigns a default.
     */
    private ArrayList<PropShallBean> propList;
    /**
     * The only field with a setter, so a row's selection can be toggled after parsing while the
     * rest stay as read.
     */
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

    public ArrayList<PropShallBean> getPropList() {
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
