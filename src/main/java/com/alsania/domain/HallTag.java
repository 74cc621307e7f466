package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class HallTag implements Serializable {

    private int tagId;
    private int subId;
    private String tagName;

    public HallTag(int tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public int getTagId() {
        return tagId;
    }

    public int getSubId() {
        return subId;
    }

    public String getTagName() {
        return tagName;
    }
}
