package com.alsania.show.bean.leftSlide;

import com.alsania.show.bean.ShowRoomInfo;

import java.io.Serializable;
import java.util.List;

/** The recommend module of the left slide page: recommended rooms. */
public class RoomLeftSlideRecommend implements Serializable {

    private List<ShowRoomInfo> recommendList;
    private String typeDesc;

    public List<ShowRoomInfo> getRecommendList() {
        return recommendList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
