/*
 * Holds one gift template parsed by fastjson: a count, tplId, URL and note. There are getters
 * only, so fastjson fills the private fields directly through the annotation.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class ResourceGiftTemplateInfo implements Serializable {

    private int count;
    private int tplId;
    private String url;
    private String note;

    public int getCount() {
        return count;
    }

    public int getTplId() {
        return tplId;
    }

    public String getUrl() {
        return url;
    }

    public String getNote() {
        return note;
    }
}
