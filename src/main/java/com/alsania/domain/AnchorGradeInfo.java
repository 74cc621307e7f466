/*
 * An anchor's grade and score pair, read by fastjson into private fields that have no setters.
 */
package com.alsania.domain;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class AnchorGradeInfo implements Serializable {

    private int grade;
    private int score;

    public int getGrade() {
        return grade;
    }

    public int getScore() {
        return score;
    }
}
