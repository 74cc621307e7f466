package com.alsania.show.bean.leftSlide;

import java.io.Serializable;

public class RoomLeftSlideRecommend implements Serializable {

    private String recommendList;
    private String typeDesc;

    public String getRecommendList() {
        return recommendList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
