/*
 * A team manager entry that fastjson fills into private fields (SupportNonPublicField) and that
 * callers read through getters. Only showPower has a setter, so it is the one value callers may
 * change after parsing. Its getter uses the boolean form isShowPower, while isSign is an int read
 * through getIsSign.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TeamManagerBean implements Serializable {

    private boolean showPower;
    private int uid;
    private int armyRole;
    private String avatar;
    private String nickName;
    private String normalImage;
    private String titleUrl;
    private int isSign;

    public boolean isShowPower() {
        return showPower;
    }

    public void setShowPower(boolean showPower) {
        this.showPower = showPower;
    }

    public int getUid() {
        return uid;
    }

    public int getArmyRole() {
        return armyRole;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getNormalImage() {
        return normalImage;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public int getIsSign() {
        return isSign;
    }
}
