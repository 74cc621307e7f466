/*
 * Carries a newbie action, such as data having been obtained or a chest banner state update,
 * together with its arguments in public fields.
 */
package app.event;

public class NewbieEvent {

    public enum NewbieAction {
        ON_DATA_OBTAINED, UPDATE_NEWBIE_CHEST_BANNER_STATE, HAS_SHOW_INPUT
    }

    public NewbieAction action;
    public Object[] args;

    public NewbieEvent(NewbieAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
