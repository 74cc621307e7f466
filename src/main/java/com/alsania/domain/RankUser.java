/*
 * One entry of a ranking list parsed from JSON, carrying user, room and gift fields side by side;
 * a list fills only the keys it sends and leaves the rest at null or 0. Its two converters build
 * small JSON objects for an analytics event, one describing the entry as a user and one as a room.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import org.json.JSONException;
import org.json.JSONObject;
import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RankUser implements Serializable {

    private String avatar;
    private String levelIcon;
    private String name;
    private int type;
    /**
     * uid and userId both hold a user id under different JSON keys; toUserJson takes uid and falls
     * back to userId when uid is 0.
     */
    private int uid;
    private int roomId;
    private int score;
    private String avatarUrl;
    private String value;
    private String rankingIcon;
    private String giftName;
    private String giftUrl;
    private String levelUrl;
    private String nickname;
    private String giftImage;
    private int count;
    private int userId;

    public String getAvatar() {
        return avatar;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getScore() {
        return score;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getValue() {
        return value;
    }

    public String getRankingIcon() {
        return rankingIcon;
    }

    public String getGiftName() {
        return giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getGiftImage() {
        return giftImage;
    }

    public int getCount() {
        return count;
    }

    public int getUserId() {
        return userId;
    }

    /** The entry as a ranked user, for the ranking list's analytics event. */
    public JSONObject toUserJson() {
        JSONObject json = new JSONObject();
        try {
            // Example: uid 0 with userId 1024 writes "uid":1024, while uid 7 writes 7 whatever
            // userId holds.
            json.put("uid", uid != 0 ? uid : userId);
            // When nickname is null, JSONObject.put removes the key rather than storing null, so
            // the object then has no "nickname".
            json.put("nickname", nickname);
            json.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /** The entry as a ranked room, for the ranking list's analytics event. */
    public JSONObject toRoomJson() {
        JSONObject json = new JSONObject();
        try {
            // Same shape as toUserJson but keyed by roomId, which is written as is, even when it
            // is 0.
            json.put("roomId", roomId);
            json.put("nickname", nickname);
            json.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
