/*
 * Holds the URL of an emoji's image, which EmojiSpanBuilder uses to download and locate the cached
 * file.
 */
package com.dalvatia.emoji.model;

public class EmojiInfo {

    private String url;

    public void setCode(String unicode) {

    }

    public void setStaticUrl(String s) {

    }

    public void setUrl(String s) {
        url = s;
    }

    public String getUrl() {
        return url;
    }
}
