package app.openfire;

/**
 * The XMPP server address setting: the system properties talritix.xmpp.host and
 * talritix.xmpp.port, when set, take the place of the address the backend hands the app; without
 * either, a missing address falls back to this machine (127.0.0.1, 5222).
 */
public final class XmppAddress {
    private XmppAddress() {
    }

    public static String host(String handed) {
        String host = System.getProperty("talritix.xmpp.host");
        if (host != null && host.length() > 0) {
            return host;
        }
        return handed != null && handed.length() > 0 ? handed : "127.0.0.1";
    }

    public static int port(int handed) {
        String port = System.getProperty("talritix.xmpp.port");
        if (port != null && port.length() > 0) {
            return Integer.parseInt(port);
        }
        return handed > 0 ? handed : 5222;
    }
}
