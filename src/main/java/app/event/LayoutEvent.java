package app.event;

/**
 * Posted on EventBus between the live-stream screens and the beauty panel: what changed, with
 * the values of the change in args.
 */
public class LayoutEvent {
    public enum LayoutEventType {
        CHANGE_LAYOUT_TO_FULL_SCREEN,
        CHANGE_LAYOUT_TO_PK_MODE,
        IF_H5_DIALOG_RESUME,
        BEAUTY_CHANGE,
        BEAUTY_RESET,
        RESET_BEAUTY,
        BEAUTY_FILTER_NAME,
        BEAUTY_FILTER_VALUE,
        BEAUTY_DIALOG_DISMISS,
        SHOW_RESET_DIALOG
    }

    private final LayoutEventType type;
    private final Object[] args;

    public LayoutEvent(LayoutEventType type, Object... args) {
        this.type = type;
        this.args = args;
    }

    public LayoutEventType getType() {
        return type;
    }

    public Object[] getArgs() {
        return args;
    }
}
