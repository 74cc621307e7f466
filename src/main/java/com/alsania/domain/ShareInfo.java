/*
 * Share content as public fields: text, title, URL, avatar, an image path and an image URL.
 */
package com.alsania.domain;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    public String content;
    public String title;
    public String url;
    public String avatar;
    public String imagePath;
    public String imageUrl;
}
