package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Myotee implements Serializable {

    private String urlDy;
    private int duration;
    private int priority;
    private int id;

    public String getUrlDy() {
        return urlDy;
    }

    public int getDuration() {
        return duration;
    }

    public int getPriority() {
        return priority;
    }

    public int getId() {
        return id;
    }
}
