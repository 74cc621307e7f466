/*
 * Carries a dialog command and an optional integer payload wrapped in RequestData. The
 * one-argument constructor leaves data null, so a caller must check getData for null before
 * calling getValue on the result. A RequestData value is fixed once it is constructed. The command
 * and the payload have only getters, so neither can be replaced after construction.
 */
package app.event;

public class DialogRequest {
    public static class RequestData {
        private int value;

        public RequestData(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private DialogCommand type;
    private RequestData data;

    public DialogRequest(DialogCommand type) {
        this.type = type;
    }

    public DialogRequest(DialogCommand type, RequestData data) {
        this.type = type;
        this.data = data;
    }

    public RequestData getData() {
        return data;
    }

    public DialogCommand getType() {
        return type;
    }

    public enum DialogCommand {
        DISMISS_DIALOG, GET_PROP, GET_PROP_LEFT_SLIDE,
        SHOW_SHARE_DIALOG
    }
}
