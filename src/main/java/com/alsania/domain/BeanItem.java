package com.alsania.domain;

import java.io.Serializable;

public class BeanItem implements Serializable {
    public void setStatus(int status) {
        this.status = status;
    }



    private int id;
    private int status;
    private boolean linking;
    private int countdown;
    private int taskId;
    private int chestId;

    private int roomId;
    private int order;
    private String rewardIcon;
    private int rewardCount;
    private String rewardName;
    private int rewardUnit;
    private boolean justOpened;
    private int remainSeconds;
    private int rewardType;
    private int rewardData;

    private int state;
    private int giftType;
    private String imageUrl;

    private int boxId;
    private int chestStatus;
    private int giftId;
    private long time;
    private int displayOrder;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public boolean isLinking() {
        return linking;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getChestId() {
        return chestId;
    }
    public void setRoomId(int roomId) {
        this.roomId = roomId;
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
    public int getState() {
        return state;
    }

    public int getCountdown() {
        return countdown;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getImageUrl() {
        return imageUrl;
    }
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
