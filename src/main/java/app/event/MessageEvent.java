/*
 * Carries one message action, such as a recalled message or an account change, readable through
 * the public type field or through getType.
 */
package app.event;

public class MessageEvent {
    public enum MessageAction {RECALLED_MESSAGE, ADD_ACCOUNT, CHANGE_ACCOUNT}

    private int count;
    public MessageAction type;

    public MessageEvent(MessageAction type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public MessageAction getType() {
        return type;
    }

}
