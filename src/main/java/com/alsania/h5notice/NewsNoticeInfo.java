/*
 * Holds one notice as four nullable strings (id, title, url, location) with plain getters and
 * setters, and is Serializable. H5NotificationDialog reads its title and url.
 */
package com.alsania.h5notice;

import java.io.Serializable;

public class NewsNoticeInfo implements Serializable {
    private String id;
    private String title;
    private String url;
    private String location;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, e.g. "NewsNoticeInfo{id=null, ...}".
        return "NewsNoticeInfo{id=" + id + ", title=" + title + ", url=" + url + ", location=" + location + "}";
    }
}
