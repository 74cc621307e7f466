package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * The room's left slide page (read with Gson): each module that is present is shown, in the
 * order task, activity, game, follow, recommend.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideBean implements Serializable {

    private RoomLeftSlideTask task;
    private RoomLeftSlideActivity activity;
    private RoomLeftSlideGame game;
    private RoomLeftSlideFollow follow;
    private RoomLeftSlideRecommend recommend;

    public RoomLeftSlideTask getTask() {
        return task;
    }

    public RoomLeftSlideActivity getActivity() {
        return activity;
    }

    public RoomLeftSlideGame getGame() {
        return game;
    }

    public RoomLeftSlideFollow getFollow() {
        return follow;
    }

    public RoomLeftSlideRecommend getRecommend() {
        return recommend;
    }
}
