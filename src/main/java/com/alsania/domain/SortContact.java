package com.alsania.domain;

import java.io.Serializable;

public class SortContact implements Serializable {

    private String sortLetters;
    private String name;

    public String getSortLetters() {
        return sortLetters;
    }

    public String getName() {
        return name;
    }
}
