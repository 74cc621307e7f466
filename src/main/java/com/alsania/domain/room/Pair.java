/*
 * Holds a string key and an Object value, both assigned once in the constructor and then only read
 * through getters.
 */
package com.alsania.domain.room;

public class Pair {
    private String key;
    private Object value;

    public Pair(String key, Object value) {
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
