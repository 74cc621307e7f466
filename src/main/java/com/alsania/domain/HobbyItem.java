package com.alsania.domain;

import java.io.Serializable;

public class HobbyItem implements Serializable {

    public String name;
    public boolean selected;
}
