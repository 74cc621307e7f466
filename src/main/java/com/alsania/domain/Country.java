package com.alsania.domain;

import java.io.Serializable;

public class Country implements Serializable {

    private String name;
    private String sortKey;
    private int code;

    public String getName() {
        return name;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public int getCode() {
        return code;
    }
}
