/*
 * Holds one prop entry: avatar and nickname, status, picture, anchor nickname, name, remain,
 * luck_number, fUid, room id, renew and admin prop ids, price, renewal price and description.
 * fastjson fills the private fields through SupportNonPublicField, and callers only read them
 * through getters, which keep the field names' underscores and casing.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * No setters exist, so this feature is required for any field to be filled from JSON.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PropShallBean implements Serializable {

    private String avatar;
    private String nickname;
    private int status;
    private String pic_url;
    private String anchor_nickname;
    private String name;
    private int remain;
    /**
     * Kept as text, so a value given in the JSON as a string such as "0088" keeps its leading
     * zeros.
     */
    private String luck_number;
    private int fUid;
    private int renew_pid;
    private int roomid;
    private int admin_pid;
    private int price;
    private int renew_price;
    private String desc;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getStatus() {
        return status;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public String getName() {
        return name;
    }

    public int getRemain() {
        return remain;
    }

    public String getLuck_number() {
        return luck_number;
    }

    /**
     * The getter for the field fUid is spelled getFUid.
     */
    public int getFUid() {
        return fUid;
    }

    public int getRenew_pid() {
        return renew_pid;
    }

    public int getRoomid() {
        return roomid;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }

    public int getPrice() {
        return price;
    }

    public int getRenew_price() {
        return renew_price;
    }

    public String getDesc() {
        return desc;
    }
}
