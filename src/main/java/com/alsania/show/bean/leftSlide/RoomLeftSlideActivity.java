package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideActivity implements Serializable {

    private List<RoomLeftSlideActivity.ActivityItem> activityList;
    private String typeDesc;

    public List<RoomLeftSlideActivity.ActivityItem> getActivityList() {
        return activityList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
