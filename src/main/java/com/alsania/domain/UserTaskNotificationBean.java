package com.alsania.domain;

import java.io.Serializable;
import java.util.List;

public class UserTaskNotificationBean implements Serializable {

    private int msgType;
    private String title;
    private String appUrl;
    private String imgUrl;
    private List<UserTaskNotificationBean.Reward> rewardList;
    private String status;
    private String location;
    private int expire;

    public int getMsgType() {
        return msgType;
    }

    public String getTitle() {
        return title;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<UserTaskNotificationBean.Reward> getRewardList() {
        return rewardList;
    }

    public String getStatus() {
        return status;
    }

    public String getLocation() {
        return location;
    }

    public int getExpire() {
        return expire;
    }
}
