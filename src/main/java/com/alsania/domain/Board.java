package com.alsania.domain;

import java.io.Serializable;

public class Board implements Serializable {

    private String title;
    private int gender;
    private int category;

    public String getTitle() {
        return title;
    }

    public int getGender() {
        return gender;
    }

    public int getCategory() {
        return category;
    }
}
