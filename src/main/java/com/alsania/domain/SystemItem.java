package com.alsania.domain;

public class SystemItem {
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
