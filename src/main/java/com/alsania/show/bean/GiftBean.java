package com.alsania.show.bean;

import java.io.Serializable;

public class GiftBean implements Serializable {

    private String name;
    private int price;
    private String originalUrl;
    private int giftNum;
    private int state;
    private String viewUrl;
    private String id;
    private int bannerTemplateId;
    private String note;
    private String pic_url;
    private String stampId;
    public int category;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public String getId() {
        return id;
    }

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    public String getNote() {
        return note;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getStampId() {
        return stampId;
    }
}
