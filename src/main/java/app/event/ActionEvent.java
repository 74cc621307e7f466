/*
 * Carries one dialog action value, fixed at construction and read back through getAction.
 */
package app.event;

public class ActionEvent {

    public enum DialogAction {
        DISMISS_DIALOG
    }

    private DialogAction action;

    public ActionEvent(DialogAction action) {
        this.action = action;
    }

    public DialogAction getAction() {
        return action;
    }

}
