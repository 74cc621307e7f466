package com.alsania.show.bean;

import java.io.Serializable;

public class QuickChatBean implements Serializable {

    private String text;
    private String url;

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
