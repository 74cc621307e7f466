package com.alsania.domain;

import java.io.Serializable;

public class SystemNotification implements Serializable {

    private String iconUrl;
    private String name;
    private String dateline;
    private String content;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getDateline() {
        return dateline;
    }

    public String getContent() {
        return content;
    }
}
