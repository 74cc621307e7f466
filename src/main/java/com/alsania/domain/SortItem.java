package com.alsania.domain;

import java.io.Serializable;

public class SortItem implements Serializable {

    private String sortKey;

    public String getSortKey() {
        return sortKey;
    }
}
