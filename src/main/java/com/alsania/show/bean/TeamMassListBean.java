package com.alsania.show.bean;

import java.io.Serializable;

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
