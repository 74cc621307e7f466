/*
 * Pairs a string key with a value of any type, both set only by the constructor.
 */
package com.alsania.domain.room;

public class Option {

    private String key;
    private Object value;

    public Option(String key, Object value) {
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
