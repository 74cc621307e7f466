/*
 * Holds a single string key, set once by the constructor.
 */
package com.alsania.domain.room;

public class Label {
    private String key;

    public Label(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
