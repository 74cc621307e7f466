package com.alsania.show.bean;

import java.io.Serializable;

public class TeamMemberListBean implements Serializable {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }
}
