package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PartnerNotification implements Serializable {

    private int state;
    private int uid;
    private int trendId;
    private int inviterUid;

    public int getState() {
        return state;
    }

    public int getUid() {
        return uid;
    }

    public int getTrendId() {
        return trendId;
    }

    public int getInviterUid() {
        return inviterUid;
    }
}
