/*
 * A user entry of an album list (uid, avatar, VIP level, nickname), read from JSON by fastjson;
 * getUid lets it serve as an AvatarSource.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * SupportNonPublicField lets fastjson write the private fields, since the class has no setters.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AlbumPhoto implements Serializable, AvatarSource {

    private int uid;

    private String avatar;
    private int vipLevel;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public String getNickname() {
        return nickname;
    }
    public int getUid() {
        return uid;
    }
}
