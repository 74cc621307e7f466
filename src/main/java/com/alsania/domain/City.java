package com.alsania.domain;

import java.io.Serializable;

public class City implements Serializable {

    private String name;
    private int id;

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
