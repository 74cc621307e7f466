package app.openfire;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Smack 3.2.1's XMPPConnection with containPacketListener, which the app's connections call to
 * keep a receive listener from being added twice.
 */
public class TrackedXMPPConnection extends XMPPConnection {

    public TrackedXMPPConnection(ConnectionConfiguration config) {
        super(config);
    }

    public boolean containPacketListener(PacketListener listener) {
        return getPacketListeners().containsKey(listener);
    }
}
