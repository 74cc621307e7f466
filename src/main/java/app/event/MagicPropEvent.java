/*
 * Carries a show or hide action for a magic prop with optional arguments. When the event is built
 * from the action alone, Java picks the non-varargs constructor, so getArgs returns null rather
 * than an empty array.
 */
package app.event;

public class MagicPropEvent {
    public enum MagicPropAction {SHOW_MAGIC_PROP, HIDE_MAGIC_PROP}

    private MagicPropAction type;
    private Object[] args;

    public MagicPropEvent(MagicPropAction type) {
        this.type = type;
    }

    public MagicPropEvent(MagicPropAction type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public Object[] getArgs() {
        return args;
    }

    public MagicPropAction getType() {
        return type;
    }
}
