package com.alsania.domain.resource;

import java.io.Serializable;

public class CouponDefInfo implements Serializable {

    private int category;
    private int subcategory;
    private long price;
    private String name;
    private int id;

    public int getCategory() {
        return category;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public long getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
