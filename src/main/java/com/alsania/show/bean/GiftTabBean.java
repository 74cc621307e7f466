package com.alsania.show.bean;

import java.io.Serializable;

public class GiftTabBean implements Serializable {

    private int categoryId;
    private String tabName;

    public int getCategoryId() {
        return categoryId;
    }

    public String getTabName() {
        return tabName;
    }
}
