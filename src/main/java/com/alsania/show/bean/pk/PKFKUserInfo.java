package com.alsania.show.bean.pk;

import java.io.Serializable;

public class PKFKUserInfo implements Serializable {

    private int colorId;
    private String nickname;
    private int money;
    private int roomId;
    private int isLandlord;
    private int win;

    public int getColorId() {
        return colorId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getMoney() {
        return money;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getIsLandlord() {
        return isLandlord;
    }

    public int getWin() {
        return win;
    }
}
