/*
 * A product entry parsed from JSON: an image URL, a name, a count and an int type code, read
 * through getters only since nothing sets the fields after parsing.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ProductItem implements Serializable {

    private String imageUrl;
    private String name;
    private int count;
    private int type;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getType() {
        return type;
    }
}
