package com.alsania.domain;

import java.io.Serializable;

public class TagInfo implements Serializable {

    private int tagId;
    private String title;
    private int tagParam;

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTagParam() {
        return tagParam;
    }
}
