package com.alsania.domain;

import java.io.Serializable;

public class LabelItem implements Serializable {

    public int selected;
    public String name;
}
