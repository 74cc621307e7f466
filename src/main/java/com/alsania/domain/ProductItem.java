package com.alsania.domain;

import java.io.Serializable;

public class ProductItem implements Serializable {

    private String imageUrl;
    private String name;
    private int count;
    private int type;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
