/*
 * A sub board of a ranking board parsed from JSON: board id, title, sub category, name and id,
 * with getters only.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SubBoard implements Serializable {

    private int boardId;
    private String title;
    /**
     * An int code; a missing key leaves it 0.
     */
    private int subCategory;
    private String name;
    private int id;

    public int getBoardId() {
        return boardId;
    }

    public String getTitle() {
        return title;
    }

    public int getSubCategory() {
        return subCategory;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
