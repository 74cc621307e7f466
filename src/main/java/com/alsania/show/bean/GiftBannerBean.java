/*
 * Holds one gift banner: URL, gift id, background, avatar, and upper and lower text lines.
 * fastjson fills it and callers read it through getters only.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * SupportNonPublicField lets fastjson set these private fields even though no setters exist.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class GiftBannerBean implements Serializable {

    private String url;
    private int giftId;
    private String bg;
    private String avatar;
    private String upperText;
    private String lowerText;

    public String getUrl() {
        return url;
    }

    public int getGiftId() {
        return giftId;
    }

    public String getBg() {
        return bg;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUpperText() {
        return upperText;
    }

    public String getLowerText() {
        return lowerText;
    }
}
