/*
 * A followed user as read by fastjson: id, nickname, image URL, and a remaining amount with its
 * unit text.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AttentionUser implements Serializable {

    private String imageUrl;
    private int userId;
    private String nickname;
    /**
     * A plain count; unit holds the text paired with it, and both are kept as parsed.
     */
    private int remain;
    private String unit;

    public String getImageUrl() {
        return imageUrl;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRemain() {
        return remain;
    }

    public String getUnit() {
        return unit;
    }
}
