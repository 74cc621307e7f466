package com.alsania.domain;

import java.io.Serializable;

public class SpaceCenterInfo implements Serializable {

    private String imageUrl;
    private String iconUrl;
    private String giftImageUrl;
    private int grabCount;
    private int countDownSeconds;
    private int status;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getGiftImageUrl() {
        return giftImageUrl;
    }

    public int getGrabCount() {
        return grabCount;
    }

    public int getCountDownSeconds() {
        return countDownSeconds;
    }

    public int getStatus() {
        return status;
    }
}
