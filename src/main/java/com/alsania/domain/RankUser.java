package com.alsania.domain;

import java.io.Serializable;

public class RankUser implements Serializable {

    private String avatar;
    private String levelIcon;
    private String name;
    private int type;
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
}
