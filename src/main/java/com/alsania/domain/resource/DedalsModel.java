package com.alsania.domain.resource;

import java.io.Serializable;

public class DedalsModel implements Serializable {

    private boolean url;
    private String noneUrl;

    public boolean getUrl() {
        return url;
    }

    public String getNoneUrl() {
        return noneUrl;
    }
}
