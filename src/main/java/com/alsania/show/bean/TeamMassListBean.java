/*
 * A read-only entry of a team's mass list. fastjson fills its four private fields through
 * SupportNonPublicField, and getters expose the mass data text, nickname, room id and avatar.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TeamMassListBean implements Serializable {

    private String massData;
    private String nickName;
    private int roomID;
    private String avatar;

    public String getMassData() {
        return massData;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRoomID() {
        return roomID;
    }

    public String getAvatar() {
        return avatar;
    }
}
