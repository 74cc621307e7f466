package com.alsania.domain;

import java.io.Serializable;

public class NewbieChest implements Serializable {

    private int status;
    private int roomId;
    private int order;
    private String rewardIcon;
    private int rewardCount;
    private String rewardName;
    private int rewardUnit;
    private int chestId;
    private boolean justOpened;
    private int remainSeconds;
    private int rewardType;
    private int rewardData;

    public int getStatus() {
        return status;
    }

    public int getRoomId() {
        return roomId;
    }

    public int getOrder() {
        return order;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardUnit() {
        return rewardUnit;
    }

    public int getChestId() {
        return chestId;
    }

    public boolean isJustOpened() {
        return justOpened;
    }

    public void setJustOpened(boolean justOpened) {
        this.justOpened = justOpened;
    }

    public int getRemainSeconds() {
        return remainSeconds;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardData() {
        return rewardData;
    }
}
