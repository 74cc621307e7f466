package com.alsania.domain;

import java.io.Serializable;

public class HomeTag implements Serializable {

    private String name;
    private int style;
    private String selectedImage;
    private String image;

    public String getName() {
        return name;
    }

    public int getStyle() {
        return style;
    }

    public String getSelectedImage() {
        return selectedImage;
    }

    public String getImage() {
        return image;
    }
}
