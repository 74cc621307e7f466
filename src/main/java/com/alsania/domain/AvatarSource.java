package com.alsania.domain;

import java.io.Serializable;

public class AvatarSource implements Serializable {

    private int uid;

    public int getUid() {
        return uid;
    }
}
