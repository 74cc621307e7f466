/*
 * Pairs an emoji code with its static image URL. Both fields have getters and setters, so a bean
 * can be built by hand or filled by fastjson.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class EmojiBean implements Serializable {

    private String code;
    /**
     * The name static_url matches its JSON key, underscore included.
     */
    private String static_url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStatic_url() {
        return static_url;
    }

    public void setStatic_url(String static_url) {
        this.static_url = static_url;
    }
}
