package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class PkNewInfo implements Serializable {

    /** The PK kinds of the launcher's tabs: limited time (1), random match (2) and gold (3). */
    public enum PkType {
        TIME, MATCH, GOLDEN;

        public static PkType fromValue(int value) {
            switch (value) {
                case 1:
                    return TIME;
                case 2:
                    return MATCH;
                case 3:
                    return GOLDEN;
                default:
                    return null;
            }
        }
    }

    private int state;
    private int pkType;

    public int getState() {
        return state;
    }

    /** The kind of PK this state is about. */
    public PkType getType() {
        return PkType.fromValue(pkType);
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public void setState(int state) {
        this.state = state;
    }
}
