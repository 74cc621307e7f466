package com.alsania.show.bean;

import java.io.Serializable;

public class EmojiBean implements Serializable {

    private String code;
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
