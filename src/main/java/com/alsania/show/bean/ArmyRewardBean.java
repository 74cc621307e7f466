/*
 * Holds one reward item: id, gift type, expiry time, picture URL, name and count. It is filled by
 * fastjson and read through getters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * fastjson writes the private fields directly. The field pic_url and its getter keep the
 * underscore as it stands.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ArmyRewardBean implements Serializable {

    private int id;
    private int giftType;
    private int expireTime;
    private String pic_url;
    private String name;
    private int giftNum;

    public int getId() {
        return id;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getName() {
        return name;
    }

    public int getGiftNum() {
        return giftNum;
    }
}
