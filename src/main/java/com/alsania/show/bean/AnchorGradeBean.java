/*
 * Two public fields, read and written directly without accessors.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class AnchorGradeBean implements Serializable {

    public int score;
    public long scoreUp;
}
