package com.alsania.show.bean;

import java.io.Serializable;

public class ShowMember implements Serializable {

    private String avatar;
    private String nickname;
    private int role;
    private int uid;
    public int day_contribute;
    public String role_icon;
    public String credit_url;
    public String rank_mask;
    public String wand_icon;
    public String vip_url;
    public int medal_urls;
    public int online;
    public String contribute_url;
    public int has_medal;
    public String badge_url;
    public int army_level;
    public String army_name;
    public String army_title;
    public String stamp_url;
    public String luck_num;
    public int roomid;
    public String petEggImageUrl;
    public String petImageUrl;
    public String levelBackgroundUrl;
    public int petLevel;
    public int rankValue;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public int getRole() {
        return role;
    }

    public int getUid() {
        return uid;
    }
}
