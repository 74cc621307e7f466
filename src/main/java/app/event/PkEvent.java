/*
 * Carries a PK action with optional arguments. When the event is built from the action alone, args
 * stays null, so callers of getArgs must handle null.
 */
package app.event;

public class PkEvent {
    public enum PkAction {
        UPDATE_PK_STATUS, UPDATE_INVITE_RECORD,
        CANCEL_PK_INVITE, CANCEL_PK_INVITE_OTHER
    }

    private PkAction type;
    private Object[] args;

    public PkEvent(PkAction type) {
        this.type = type;
    }

    public PkEvent(PkAction type,Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public PkAction getType() {
        return type;
    }
}
