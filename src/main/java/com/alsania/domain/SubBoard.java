package com.alsania.domain;

import java.io.Serializable;

public class SubBoard implements Serializable {

    private int boardId;
    private String title;
    private int subCategory;
    private String name;
    private int id;

    public int getBoardId() {
        return boardId;
    }

    public String getTitle() {
        return title;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
