/*
 * Pairs a text label with an untyped value; the constructor sets both once and the class offers
 * only getters to read them.
 */
package com.alsania.fragment;

public class LabeledValue {
    private String label;
    private Object value;

    public LabeledValue(String label, Object value) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return this.label;
    }

    public Object getValue() {
        return this.value;
    }
}
