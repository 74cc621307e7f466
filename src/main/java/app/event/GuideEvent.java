/*
 * Carries one of two guide actions, a more-button click or a guide message send, plus an argument
 * array in public fields.
 */
package app.event;

public class GuideEvent {
    public enum GuideAction {
        ON_GUIDE_MORE_BUTTON_CLICK, ON_SEND_GUIDE_MESSAGE
    }

    public GuideAction action;
    public Object[] args;

    public GuideEvent(GuideAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
