package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.List;

/** The game module of the left slide page: the codes of the games it offers. */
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
