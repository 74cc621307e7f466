package com.alsania.domain;

import java.io.Serializable;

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
