/*
 * Holds two url strings, exposed through getters only. SupportNonPublicField lets fastjson fill
 * the private fields despite there being no setters.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class DedalsModel implements Serializable {

    private String url;
    private String noneUrl;

    public String getUrl() {
        return url;
    }

    public String getNoneUrl() {
        return noneUrl;
    }
}
