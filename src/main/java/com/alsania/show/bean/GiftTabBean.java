/*
 * Describes one gift tab by name, category id and gift count. All three are set once in the
 * constructor and only read afterwards.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class GiftTabBean implements Serializable {

    private int categoryId;
    private String tabName;
    /** How many gifts the tab holds (for the knapsack tab, counted later). */
    private long num;

    /**
     * The arguments come as name, count, category; the long that GiftBean.jsonToBean returns has
     * the count's type.
     */
    public GiftTabBean(String tabName, long num, int categoryId) {
        this.tabName = tabName;
        this.num = num;
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public long getNum() {
        return num;
    }

    public String getTabName() {
        return tabName;
    }
}
