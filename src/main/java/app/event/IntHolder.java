/*
 * Holds one mutable int in a public field, so a value can be shared and changed through a single
 * reference.
 */
package app.event;

public class IntHolder {

    public int value;
    public IntHolder(int value) {
        this.value = value;
    }


}
