/*
 * A read-only task award record. fastjson fills its six private fields through
 * SupportNonPublicField, and getters alone expose the title, status, jump URL, user task id, task
 * text and reward text.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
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
