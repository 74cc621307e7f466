package com.alsania.domain;

import java.io.Serializable;

public class LabelItem implements Serializable {

    public boolean selected;
    public String name;
}
