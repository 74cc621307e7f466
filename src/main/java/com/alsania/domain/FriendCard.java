package com.alsania.domain;

import java.io.Serializable;

public class FriendCard implements Serializable {

    private String linkUrl;
    private String imageUrl;

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
