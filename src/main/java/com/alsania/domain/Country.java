package com.alsania.domain;

/** A country of the log-in country picker: its name and its telephone code. */
public class Country extends SortContact {

    private int code;

    public Country() {
    }

    public Country(String name, int code) {
        setName(name);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
