package app.event;

/**
 * Send-packet event; args is empty, not null, when no extras are passed.
 */
public class SendPacketEvent {
    public enum SendPacketAction {
        SHOW_SEND_PACKET_DIALOG
    }

    public SendPacketAction action;
    public Object[] args;

    public SendPacketEvent(SendPacketAction action, Object... args) {
        this.action = action;
        this.args = args;
    }
}
