/*
 * A home page tag parsed from JSON: id, title, an int parameter, a style code and two images,
 * selectedImage and image.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TagInfo implements Serializable {

    private int tagId;
    private String title;
    private int tagParam;

    private int style;
    private String selectedImage;
    private String image;

    public int getTagId() {
        return tagId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The only setter, so the title can be replaced after parsing, which also changes what getName
     * returns.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getTagParam() {
        return tagParam;
    }
    /** The tag's name, which the tab shows as its title. */
    public String getName() {
        // Reads the same title field, so getName and getTitle always agree.
        return title;
    }

    public int getStyle() {
        return style;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public String getImage() {
        return image;
    }
}
