package com.alsania.domain.resource;

import java.io.Serializable;

public class TimeStyle implements Serializable {

    private String name;
    private String theme;

    public String getName() {
        return name;
    }

    public String getTheme() {
        return theme;
    }
}
