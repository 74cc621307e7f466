package com.alsania.show.bean;

import java.io.Serializable;

public class RoomVerticalVewPagerBean implements Serializable {

    private String avatar;
    private int roomId;

    public RoomVerticalVewPagerBean(int roomId, String avatar) {
        this.roomId = roomId;
        this.avatar = avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getRoomId() {
        return roomId;
    }
}
