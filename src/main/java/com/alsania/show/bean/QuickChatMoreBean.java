package com.alsania.show.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class QuickChatMoreBean implements Serializable {

    private ArrayList<String> textList;
    private String title;

    public QuickChatMoreBean(String title, ArrayList<String> textList) {
        this.title = title;
        this.textList = textList;
    }

    public ArrayList<String> getTextList() {
        return textList;
    }

    public String getTitle() {
        return title;
    }
}
