/*
 * An immutable PK anchor: the constructor sets the room id, uid, nickname and avatar, and only
 * getters follow. PKInfo builds one from each entry of a message's pkAnchors array, leaving out
 * the reading room's own anchor.
 */
package com.alsania.show.bean.pk;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PKAnchorInfo implements Serializable {

    private int roomId;
    private int uid;
    private String nickname;
    private String avatar;

    public PKAnchorInfo(int roomId, int uid, String nickname, String avatar) {
        this.roomId = roomId;
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
