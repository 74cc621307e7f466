package com.alsania.show.bean.leftSlide;

import java.io.Serializable;

public class RoomLeftSlideBean implements Serializable {

    private int task;
    private int activity;
    private int game;
    private int follow;
    private int recommend;

    public int getTask() {
        return task;
    }

    public int getActivity() {
        return activity;
    }

    public int getGame() {
        return game;
    }

    public int getFollow() {
        return follow;
    }

    public int getRecommend() {
        return recommend;
    }
}
