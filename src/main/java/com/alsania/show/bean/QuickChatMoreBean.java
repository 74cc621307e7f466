package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickChatMoreBean implements Serializable {

    private ArrayList<Object> textList;
    private String title;

    public ArrayList<Object> getTextList() {
        return textList;
    }

    public String getTitle() {
        return title;
    }
}
