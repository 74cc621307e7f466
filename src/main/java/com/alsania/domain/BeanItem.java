package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A newbie chest (bean) of a room: which chest it is, its place in the row, its state (0 waiting,
 * 1 ready, 2 opened), the seconds left, the task it belongs to and its reward. "id" names this
 * state of the chest (the bean list keeps its local flags for an entry while its id stays), the
 * chest itself is chestId. The chest screens, the bean list and the reports name the same values
 * differently (chestId or boxId; status, state or chestStatus; countdown or remainSeconds; order
 * or displayOrder): each group reads one value.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class BeanItem implements Serializable {

    private int id;
    private int chestId;
    private int roomId;
    private int taskId;
    private int order;
    private int status;
    private int countdown;
    private boolean linking;
    private boolean justOpened;
    private int giftId;
    private int giftType;
    private String imageUrl;
    private int rewardType;
    private int rewardData;
    private String rewardIcon;
    private String rewardName;
    private int rewardCount;
    private String rewardUnit;
    private long time;

    public int getId() {
        return id;
    }

    public int getChestId() {
        return chestId;
    }

    public int getBoxId() {
        return chestId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getTaskId() {
        return taskId;
    }

    public int getOrder() {
        return order;
    }

    public int getDisplayOrder() {
        return order;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return status;
    }

    public int getChestStatus() {
        return status;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public int getRemainSeconds() {
        return countdown;
    }

    public boolean isLinking() {
        return linking;
    }

    public void setLinking(boolean linking) {
        this.linking = linking;
    }

    public boolean isJustOpened() {
        return justOpened;
    }

    public void setJustOpened(boolean justOpened) {
        this.justOpened = justOpened;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getGiftType() {
        return giftType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRewardType() {
        return rewardType;
    }

    public int getRewardData() {
        return rewardData;
    }

    public String getRewardIcon() {
        return rewardIcon;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardCount() {
        return rewardCount;
    }

    public String getRewardUnit() {
        return rewardUnit;
    }

    public long getTime() {
        return time;
    }
}
