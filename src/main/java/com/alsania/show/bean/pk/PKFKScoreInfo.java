package com.alsania.show.bean.pk;

import java.io.Serializable;

public class PKFKScoreInfo implements Serializable {

    private int childPos;
    private float startWeight;
    private float endWeight;

    public PKFKScoreInfo(int childPos, float startWeight, float endWeight) {
        this.childPos = childPos;
        this.startWeight = startWeight;
        this.endWeight = endWeight;
    }

    public int getChildPos() {
        return childPos;
    }

    public float getStartWeight() {
        return startWeight;
    }

    public float getEndWeight() {
        return endWeight;
    }
}
