/*
 * Pairs the single bottom-icon update action with any arguments, both held in public, reassignable
 * fields.
 */
package app.event;

public class BottomIconEvent {
    public enum BottomIconAction{UPDATE_BOTTOM_ICON}

    public BottomIconAction action;
    public Object[] args;

    public BottomIconEvent(BottomIconAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
