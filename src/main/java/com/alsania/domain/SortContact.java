package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/** A named entry of an index list: its sort letter heads its section (ContactIndexAdapter). */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SortContact implements Serializable, SortItem {

    private String name;
    private String sortKey;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getSortLetters() {
        return sortKey;
    }
}
