/*
 * Serializable pair of an integer id and a display label, both set at construction.
 */
package com.media.beauty;

import java.io.Serializable;

public class BeautyOption implements Serializable{
    public int id;
    public String label;

    public BeautyOption(int id, String label) {
        this.id = id;
        this.label = label;
    }
}
