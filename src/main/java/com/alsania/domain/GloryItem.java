package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class GloryItem {
    private String iconUrl;
    private String name;
    private long dateline;
    private String content;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public long getDateline() {
        return dateline;
    }

    public String getContent() {
        return content;
    }
}
