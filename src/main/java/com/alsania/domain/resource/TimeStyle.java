/*
 * Pairs a name with a theme string, both filled by fastjson directly into the private fields and
 * exposed read-only.
 */
package com.alsania.domain.resource;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class TimeStyle implements Serializable {

    private String name;
    private String theme;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }
}
