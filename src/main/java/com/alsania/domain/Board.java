/*
 * A board entry holding a title, a gender and a category code, read by fastjson; gender and
 * category are plain ints whose values are not given meaning here.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class Board implements Serializable {

    private String title;
    private int gender;
    private int category;

    public String getTitle() {
        return title;
    }

    public int getGender() {
        return gender;
    }

    public int getCategory() {
        return category;
    }
}
