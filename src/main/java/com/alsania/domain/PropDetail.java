package com.alsania.domain;

import java.io.Serializable;

public class PropDetail implements Serializable {

    private String imageUrl;
    private String name;
    private int remainCount;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getRemainCount() {
        return remainCount;
    }
}
