package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideTask implements Serializable {

    private List<RoomLeftSlideTask.TaskItem> taskList;
    private String typeDesc;
    private String taskRedirectAppUrl;
    private String subType;

    public List<RoomLeftSlideTask.TaskItem> getTaskList() {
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
