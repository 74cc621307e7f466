package com.alsania.show.bean.leftSlide;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;
import java.util.List;

/** The game module of the left slide page: the codes of the games it offers. */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class RoomLeftSlideGame implements Serializable {

    private List<Integer> gameCodeList;
    private String typeDesc;

    public List<Integer> getGameCodeList() {
        return gameCodeList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
