/*
 * Describes one gift category parsed by fastjson: name, status, category, categoryId and
 * displayOrder. With no setters, the values arrive only by fastjson writing the private fields by
 * name, as the annotation allows.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ResourceGiftCategoryInfo implements Serializable {

    private String name;
    private int status;
    private int category;
    private int categoryId;
    private int displayOrder;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public int getCategory() {
        return category;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }
}
