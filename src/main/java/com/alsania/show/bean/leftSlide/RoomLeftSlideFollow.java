/*
 * Parsed from the left slide page's JSON into private fields. fastjson reaches those fields
 * through SupportNonPublicField, and Gson reaches them by reflection; nothing sets them after
 * parsing. Each FollowItem carries the avatar, nickname, room id and live status of one anchor.
 */
package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

/** The follow module of the left slide page: the followed anchors, live ones marked. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideFollow implements Serializable {

    /** A followed anchor; liveStatus 1 while live. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class FollowItem implements Serializable {
        private String avatar;
        private String nickname;
        private int roomId;
        private int liveStatus;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public int getRoomId() {
            return roomId;
        }

        public int getLiveStatus() {
            return liveStatus;
        }
    }

    /**
     * Null, not an empty list, when the module's JSON has no followList key, so check it before
     * iterating.
     */
    private List<FollowItem> followList;
    private String typeDesc;

    public List<FollowItem> getFollowList() {
        return followList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
