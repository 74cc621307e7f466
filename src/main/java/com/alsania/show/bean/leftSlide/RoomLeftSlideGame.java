package com.alsania.show.bean.leftSlide;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomLeftSlideGame implements Serializable {

    private ArrayList<Object> gameCodeList;
    private String typeDesc;

    public ArrayList<Object> getGameCodeList() {
        return gameCodeList;
    }

    public String getTypeDesc() {
        return typeDesc;
    }
}
