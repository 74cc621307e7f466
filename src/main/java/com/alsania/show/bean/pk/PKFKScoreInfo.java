package com.alsania.show.bean.pk;

import java.io.Serializable;

public class PKFKScoreInfo implements Serializable {

    private int childPos;
    private int startWeight;
    private int endWeight;

    public int getChildPos() {
        return childPos;
    }

    public int getStartWeight() {
        return startWeight;
    }

    public int getEndWeight() {
        return endWeight;
    }
}
