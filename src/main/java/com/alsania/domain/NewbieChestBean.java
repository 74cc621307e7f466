package com.alsania.domain;

import java.io.Serializable;

public class NewbieChestBean implements Serializable {

    private int state;
    private int countdown;
    private int giftType;
    private String imageUrl;

    public int getState() {
        return state;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
