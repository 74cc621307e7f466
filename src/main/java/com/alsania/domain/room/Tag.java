/*
 * Holds a string key and an optional value; the one-argument constructor leaves the value null,
 * and getValue then returns null.
 */
package com.alsania.domain.room;

public class Tag {

    private String key;
    private Object value;

    public Tag(String key) {
        this.key = key;
    }


    public Tag(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
