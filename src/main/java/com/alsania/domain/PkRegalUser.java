package com.alsania.domain;

import java.io.Serializable;

public class PkRegalUser implements Serializable {

    private String avatarUrl;
    private int mvpFlag;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getMvpFlag() {
        return mvpFlag;
    }
}
