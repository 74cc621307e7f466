package com.alsania.domain;

import java.io.Serializable;

public class ExposureProduct implements Serializable {

    private int type;
    private int productId;
    private String imageUrl;
    private String name;
    private int voteCount;
    private String buttonText;
    private int price;
    private String actionText;
    private int id;
    private int payType;
    public String title;
    public boolean free;
    public String desc;
    public boolean isFree;

    public int getType() {
        return type;
    }

    public int getProductId() {
        return productId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public String getButtonText() {
        return buttonText;
    }

    public int getPrice() {
        return price;
    }

    public String getActionText() {
        return actionText;
    }

    public int getId() {
        return id;
    }

    public int getPayType() {
        return payType;
    }
}
