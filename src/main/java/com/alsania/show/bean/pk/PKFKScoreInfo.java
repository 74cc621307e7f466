/*
 * An immutable triple set once by the constructor: a child position plus a start weight and an end
 * weight, read back through getters. The class enforces no range on the weights and no order
 * between them.
 */
package com.alsania.show.bean.pk;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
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
