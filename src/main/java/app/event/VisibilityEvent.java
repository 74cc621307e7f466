/*
 * Carries the set-visibility action and its arguments in public, reassignable fields.
 */
package app.event;

public class VisibilityEvent {

    public enum VisibilityType{SET_VISIBILITY}

    public VisibilityType type;
    public Object[] args;

    public VisibilityEvent(VisibilityType type,Object...args) {
        this.type = type;
        this.args = args;
    }
}
