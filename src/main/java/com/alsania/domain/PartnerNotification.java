package com.alsania.domain;

import java.io.Serializable;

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
