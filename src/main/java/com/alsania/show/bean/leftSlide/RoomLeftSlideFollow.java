package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

public class RoomLeftSlideFollow implements Serializable {

    private List<RoomLeftSlideFollow.FollowItem> followList;
    private String typeDesc;

    public List<RoomLeftSlideFollow.FollowItem> getFollowList() {
        return followList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
