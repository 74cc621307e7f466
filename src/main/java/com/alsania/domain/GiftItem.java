package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class GiftItem implements Serializable {

    private int gid;
    private String imageUrl;
    private String name;
    private int price;
    private int beautyValue;
    private int diamond;
    private int times;
    private long serviceTime;

    public int getGid() {
        return gid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getBeautyValue() {
        return beautyValue;
    }

    public int getDiamond() {
        return diamond;
    }

    public int getTimes() {
        return times;
    }

    public long getServiceTime() {
        return serviceTime;
    }
}
