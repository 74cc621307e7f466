/*
 * Pairs a room id with an avatar URL. Both are set once in the constructor and read through
 * getters.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomVerticalVewPagerBean implements Serializable {

    private String avatar;
    private int roomId;

    /**
     * The constructor takes the room id first, then the avatar, in the opposite order to the
     * fields.
     */
    public RoomVerticalVewPagerBean(int roomId, String avatar) {
        this.roomId = roomId;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoomId() {
        return roomId;
    }
}
