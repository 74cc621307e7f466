package com.alsania.show.bean;

import java.io.Serializable;

public class PkRequestAnchorBean implements Serializable {

    private String avatar;
    private String level;
    private String nickname;
    private String id;

    public String getAvatar() {
        return avatar;
    }

    public String getLevel() {
        return level;
    }

    public String getNickname() {
        return nickname;
    }

    public String getId() {
        return id;
    }
}
