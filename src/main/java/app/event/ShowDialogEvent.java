package app.event;

/**
 * Show-dialog event; args is empty, not null, when no extras are passed.
 */
public class ShowDialogEvent {

    public enum DialogAction {
        SHOW_DIALOG
    }

    public DialogAction action;
    public Object[] args;

    public ShowDialogEvent(DialogAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
