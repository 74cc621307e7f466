package com.alsania.show.bean;

import java.io.Serializable;

public class TaskAwardBean implements Serializable {

    private String taskaward_tile;
    private int taskStatus;
    private String appJumpUrl;
    private String userTaskId;
    private String taskDesc;
    private String rewardDesc;

    public String getTaskaward_tile() {
        return taskaward_tile;
    }

    public int getTaskStatus() {
        return taskStatus;
    }

    public String getAppJumpUrl() {
        return appJumpUrl;
    }

    public String getUserTaskId() {
        return userTaskId;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getRewardDesc() {
        return rewardDesc;
    }
}
