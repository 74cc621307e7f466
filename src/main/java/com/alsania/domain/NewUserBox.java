package com.alsania.domain;

import java.io.Serializable;

public class NewUserBox implements Serializable {

    private int boxId;
    private int chestStatus;
    private int giftId;
    private long time;
    private int displayOrder;

    public int getBoxId() {
        return boxId;
    }

    public int getChestStatus() {
        return chestStatus;
    }

    public int getGiftId() {
        return giftId;
    }

    public long getTime() {
        return time;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
