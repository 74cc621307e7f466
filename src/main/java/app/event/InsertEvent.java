/*
 * Carries the insert-message action and its arguments in public, reassignable fields.
 */
package app.event;

public class InsertEvent {

    public enum InsertType {
        INSERT_MSG
    }

    public InsertType type;
    public Object[] args;

    public InsertEvent(InsertType type, Object... args) {
        this.type = type;
        this.args = args;
    }
}
