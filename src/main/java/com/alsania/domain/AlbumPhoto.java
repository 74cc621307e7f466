package com.alsania.domain;

import java.io.Serializable;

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
