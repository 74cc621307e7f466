/*
 * Pairs a quick-chat text with a URL. Both are set once in the constructor and only read
 * afterwards.
 */
package com.alsania.show.bean;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class QuickChatBean implements Serializable {

    private String text;
    private String url;

    /**
     * Arguments come as text first, then URL; swapping them would compile but mix the values.
     */
    public QuickChatBean(String text, String url) {
        this.text = text;
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
