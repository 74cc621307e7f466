package com.alsania.domain;

import java.io.Serializable;

public class PkNewInfo implements Serializable {

    private int state;
    private PkNewInfo.PkType type;

    public int getState() {
        return state;
    }

    public PkNewInfo.PkType getType() {
        return type;
    }
}
