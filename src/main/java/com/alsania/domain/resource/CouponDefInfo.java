/*
 * Holds one coupon definition parsed by fastjson: category and subcategory, price, name and id.
 * All are getter-only, so they are written straight into the private fields by name; the price
 * alone is a long.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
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
