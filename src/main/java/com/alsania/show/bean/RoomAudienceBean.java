/*
 * Holds one audience member in a room: uid, avatar, credit level, day contribution, showValue and
 * vip. Every field has a getter and setter, so it can be filled by fastjson or built and changed
 * by hand.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomAudienceBean implements Serializable {

    private int uid;
    private String avatar;
    private int creditLevel;
    /**
     * A long rather than an int, so totals above 2147483647 still fit.
     */
    private long dayContribute;
    /**
     * showValue is text, so it is shown as given rather than computed from dayContribute.
     */
    private String showValue;
    private int vip;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCreditLevel() {
        return creditLevel;
    }

    public void setCreditLevel(int creditLevel) {
        this.creditLevel = creditLevel;
    }

    public long getDayContribute() {
        return dayContribute;
    }

    public void setDayContribute(long dayContribute) {
        this.dayContribute = dayContribute;
    }

    public String getShowValue() {
        return showValue;
    }

    public void setShowValue(String showValue) {
        this.showValue = showValue;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
