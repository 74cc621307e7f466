package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

/** The task module of the left slide page: the user's tasks, each with its rewards. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideTask implements Serializable {

    /** A reward of a task: its name, icon and amount. */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class RewardItem implements Serializable {
        private String name;
        private String icon;
        private int amount;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        public int getAmount() {
            return amount;
        }
    }

    /** A task: taskStatus 2 when its reward can be taken; endTime in seconds left (0: none). */
    @JSONType(parseFeatures = Feature.SupportNonPublicField)
    public static class TaskItem implements Serializable {
        private int taskId;
        private String title;
        private long endTime;
        private int taskStatus;
        private List<RewardItem> rewardList;

        public int getTaskId() {
            return taskId;
        }

        public String getTitle() {
            return title;
        }

        public long getEndTime() {
            return endTime;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public List<RewardItem> getRewardList() {
            return rewardList;
        }
    }

    private List<TaskItem> taskList;
    private String typeDesc;
    private String taskRedirectAppUrl;
    private String subType;

    public List<TaskItem> getTaskList() {
        return taskList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public String getTaskRedirectAppUrl() {
        return taskRedirectAppUrl;
    }

    public String getSubType() {
        return subType;
    }
}
