/*
 * Keeps one XMPP connection to a chat server and runs all network work on a single background
 * HandlerThread. The public calls connect, closeConnect, cleanup and sendIQ only post a message to
 * ConnectorHandler, with what set to 9999 and a command code in arg1. The handler then logs in,
 * disconnects, tears everything down, or sends a custom IQ and hands the parsed JSON reply to a
 * callback. Host, port and account must be set before connect, because init builds the connection
 * from them and skips it when host is empty or port is 0. The connection and listener list are
 * shared with the listener methods, which lock this instance as cleanup does.
 */
package app.openfire;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppConfig;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class OpenfireConnector {
    public final static String sessionPrefix = "showspace_A_" + AppConfig.VERSION_NAME;

    static {
        try {
            // force-load ReconnectionManager
            @SuppressWarnings("unused")
            Class<?> managerClazz = Class
                    .forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pair of login name and password, set once in the constructor and produced only by
     * buildCredentials.
     */
    private class Credentials {
        private String account = null;
        private String password = null;

        public Credentials(String account, String password) {
            this.account = account;
            this.password = password;
        }

        public String getPassword() {
            return password;
        }

        public String getAccount() {
            return account;
        }
    }

    /**
     * Passed as the XMPP resource, the third argument, in every login call; the login name itself
     * comes from Credentials.
     */
    private String account = null;
    private String host = null;
    private int port = 0;
    /**
     * Created lazily by init and set back to null only by cleanup, so a null value means init must
     * run again before a login can work.
     */
    private TrackedXMPPConnection connection = null;
    private List<PacketListener> listeners = null;
    private ConnectorHandler handler = null;
    private HandlerThread handlerThread = null;
    private int connectId;

    /**
     * The handler thread and handler exist from here on, but the connection is not built yet
     * because host and port still hold their defaults; connect's own init call builds it once the
     * setters have run.
     */
    public OpenfireConnector() {
        LogUtil.info("Connector", "Connector singleton instance created");
        init();
    }

    /**
     * Runs on the handler thread. The IQ provider for request elements in jabber:iq:showspace is
     * registered whether or not login worked, so later replies parse into ResponseIQ; only a
     * successful login broadcasts the success intent.
     */
    private boolean loginAndNotify(int userId) {
        boolean result = login(userId);
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace", new ShowIQProvider());
        if (result) {
            Intent intent = new Intent("com.teltezo.action_openfire_login_success");
            ShowSelfApp.getInstance().sendBroadcast(intent);
        }
        return result;
    }

    /**
     * Log into the chat server. Base on XMPPConnection, if not logged in, will
     * cause aysnc connecting process, which should be called from worker
     * thread.
     * <p>
     * If already logged in with same credentials, this call is just returns
     * immediately.
     */
    private boolean login(int userId) {
        // Negative user ids are rejected before any preferences are read.
        if (userId < 0) {
            return false;
        }

        // Null here means the stored login type matched none of the known types.
        Credentials credentials = buildCredentials(userId);
        if (credentials == null) {
            return false;
        }

        boolean result = false;
        if ((credentials.getAccount() != null) && (credentials.getPassword() != null)) {
            LogUtil.info("of_connect_info", credentials.getAccount());
            LogUtil.info("of_connect_info", this.account);
            try {
                // Situation 1: no connection yet
                if (this.connection == null) {
                    // need to re-create connection and listeners
                    init();
                    // init can still leave connection null when host or port is unset; the
                    // resulting exception is caught below and the call returns false.
                    connection.connect();
                    connection.login(credentials.getAccount(), credentials.getPassword(), this.account);
                    result = true;
                }
                // situation 2: connection and listeners are OK, just need to
                // check whether login
                else {
                    // Not connected: connect first, then skip login if the connection already
                    // reports itself authenticated after connecting.
                    if (!connection.isConnected()) {
                        connection.connect();
                        if (connection.isAuthenticated()) {
                            result = true;
                        } else {
                            connection.login(credentials.getAccount(),
                                    credentials.getPassword(), this.account);
                            result = true;
                        }
                    } else {
                        // Connected but not authenticated: connect is called again before logging
                        // in.
                        if (!connection.isAuthenticated()) {
                            connection.connect();
                            connection.login(credentials.getAccount(),
                                    credentials.getPassword(), this.account);
                            result = true;
                        } else {
                            // Compares the local part of the logged-in JID, the text before '@',
                            // with the account name; e.g. a connection user 12345@host/res and
                            // account 12345 count as already logged in.
                            if (connection.getUser().split("@")[0].equals(credentials.getAccount())) {
                                // okay logged in already
                                result = true;
                            } else {
                                // A different user is logged in: announce an unavailable presence,
                                // disconnect, reconnect and log in with the new credentials.
                                final Presence offlinePresence = new Presence(Presence.Type.unavailable);
                                connection.disconnect(offlinePresence);
                                connection.connect();
                                if (connection.isAuthenticated()) {
                                    result = true;
                                } else {
                                    connection.login(credentials.getAccount(), credentials.getPassword(), this.account);
                                    result = true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception from connect or login, including a null connection, turns the
                // result into false.
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Chooses login name and password by the stored login type. Types 0, 1, 2, 5 and 8 use the
     * numeric user id as text for the name, while type 4 uses the stored account and password
     * directly. Types 1, 2, 5 and 8 build the password from a fixed prefix plus a stored value;
     * e.g. type 2 with stored account abc gives password qqabc. Any other type leaves both values
     * null and yields null.
     */
    private Credentials buildCredentials(int userId) {
        String account = null;
        String password = null;

        // ----获取登录类型和登录参数
        int type = LoginPrefs.getInstance().getLoginType();
        if (type == 0) {
            account = userId + "";
            // Concatenating with an empty string turns a missing stored value into the text null
            // rather than a null password.
            password = LoginPrefs.getInstance().getLoginCredentials(type).get("password") + "";

        } else if (type == 2) {
            account = userId + "";
            // 格式为 前缀＋account
            password = "qq" + LoginPrefs.getInstance().getLoginCredentials(type).get("account");

        } else if (type == 1) {
            account = userId + "";
            password = "sina" + LoginPrefs.getInstance().getLoginCredentials(
                    type).get("account");
        } else if (type == 5) {
            account = userId + "";
            password = "wx" + LoginPrefs.getInstance().getLoginCredentials(type).get("account");
        } else if (type == 4) {
            account = LoginPrefs.getInstance().getLoginCredentials(type).get("account") + "";
            password = LoginPrefs.getInstance().getLoginCredentials(type).get("password") + "";
        } else if (type == 8) {
            // Only the first 30 characters of the access token go into the password; a token
            // shorter than 30 characters makes substring throw.
            String accessToken = (String) LoginPrefs.getInstance().getLoginCredentials(type).get("accesstoken");
            account = userId + "";
            //accesstoken太长,取前30位
            password = "cm" + accessToken.substring(0, 30);
        }

        if ((account != null) && (password != null)) {
            return new Credentials(account, password);
        }
        return null;
    }

    /**
     * Idempotent: each part is created only when missing, which is why the constructor, connect
     * and login can all call it. The connection uses TLS when the server offers it, sends presence
     * on login and has automatic reconnection turned off, so a dropped link comes back only
     * through the next connect call.
     */
    private void init() {

        LogUtil.info("Connector", "init() start");

        if (handlerThread == null) {
            handlerThread = new HandlerThread("openfire_connector");
            handlerThread.start();

            LogUtil.info("Connector", "init() -> created handler thread");
        }

        if (handler == null) {
            // Bound to the connector thread's looper, so every command runs serially there and
            // login never overlaps an IQ request.
            handler = new ConnectorHandler(handlerThread.getLooper());

            LogUtil.info("Connector", "init() -> created handler");
        }

        if (connection == null) {

            // Without both a host and a non-zero port the connection stays null and later commands
            // return early or fail.
            if ((!TextUtils.isEmpty(host)) && (port != 0)) {
                final ConnectionConfiguration connConfig = new ConnectionConfiguration(XmppAddress.host(host), XmppAddress.port(port));
                connConfig.setReconnectionAllowed(false);
                connConfig.setSendPresence(true);
                connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);

                connection = new TrackedXMPPConnection(connConfig);
                LogUtil.info("Connector", "init() -> created XMPPConnection");
            }
        }

        if (listeners == null) {
            listeners = new ArrayList<PacketListener>();

            LogUtil.info("Connector", "init() -> created listener list");
        }

        LogUtil.info("Connector", "init() end");
    }

    private boolean isLoggedIn() {
        return ((this.connection != null) && this.connection.isConnected() && this.connection.isAuthenticated());
    }

    /**
     * Blocks the calling thread until a reply with the same packet id arrives or the Smack reply
     * timeout passes. It returns null on timeout or when not logged in. The payload's toString is
     * wrapped in a CDATA section inside the request element. The collector is created before
     * sending so a fast reply is not missed, and it is cancelled in finally to unregister it.
     */
    private ResponseIQ sendRequest(Object payload) {
        ResponseIQ result = null;
        if (isLoggedIn()) {
            RequestIQ request = new RequestIQ("<![CDATA[" + payload.toString() + "]]>");
            request.setType(IQ.Type.SET);
            AndFilter filter = new AndFilter(new PacketIDFilter(request.getPacketID()), new PacketTypeFilter(IQ.class));
            PacketCollector collector = connection.createPacketCollector(filter);
            try {
                connection.sendPacket(request);
                result = (ResponseIQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
            } finally {
                collector.cancel();
            }
        }
        return result;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Takes effect only when init next creates a connection, not on an existing one.
     */
    public void setPort(int aggregatedPort) {
        this.port = aggregatedPort;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Registers the listener for Message packets only, at most once per connection, and records it
     * in the list. Nothing happens while connection is null, so this must follow an init that had
     * host and port set.
     */
    public synchronized void addListener(PacketListener listener) {
        if (connection != null) {
            if (!connection.containPacketListener(listener)) {
                connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
            }
            if (!this.listeners.contains(listener)) {
                this.listeners.add(listener);
            }
            LogUtil.info("Connector", "added listener");
        }
    }

    /**
     * Command 3 is queued behind earlier messages, so pending connects and IQs run before the
     * teardown.
     */
    public void cleanup() {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            final android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 3; // denotes cleanup
            handler.sendMessage(msg);
        }
        LogUtil.info("Connector", "called cleanup");
    }

    /**
     * Command 2 disconnects but keeps the connection object, so the next login reuses it.
     */
    public void closeConnect() {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            final android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 2; // denotes disconnect
            handler.sendMessage(msg);
        }
        LogUtil.info("Connector", "called closeConnect");
    }

    /**
     * init runs first so that a thread, handler and connection exist again after cleanup has
     * nulled them; the user id travels in arg2.
     */
    public void connect(int userId) {
        init();
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            final android.os.Message msg = android.os.Message.obtain();
            msg.what = 9999;
            msg.arg1 = 0; // denotes connect
            msg.arg2 = userId;
            handler.sendMessage(msg);
        }
        LogUtil.info("Connector", "called connect");
    }

    /**
     * Thread UNSAFE
     */
    public boolean hasListener(PacketListener listener) {
        // Returns false for a null connection or listener; reads the connection without taking the
        // lock.
        return ((this.connection != null) && (listener != null) ? this.connection.containPacketListener(listener) : false);
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    /**
     * Takes the same lock as addListener and cleanup, so it never sees the list half-cleared.
     */
    public synchronized void removeListener(PacketListener listener) {
        if (connection != null) {

            if (connection.containPacketListener(listener)) {
                connection.removePacketListener(listener);
            }

            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
            LogUtil.info("Connector", "removed listener");
        }
    }

    /**
     * No guarantee if sent successfully
     */
    public void sendIQ(ShowIQCallback iq) {
        if (handler != null && handlerThread != null && handlerThread.isAlive()) {
            final android.os.Message msg = android.os.Message.obtain();

            msg.what = 9999;
            msg.arg1 = 1; // denotes IQ
            msg.obj = iq;
            handler.sendMessage(msg);
        }
        LogUtil.info("Connector", "called sendIQ");
    }

    /**
     * Holds the text found inside the request element of a reply; getChildElementXML returns an
     * empty request element whatever the text is.
     */
    public class ResponseIQ extends IQ {
        public String text;

        public void setText(String text) {
            this.text = text;
        }

        @Override
        public String getChildElementXML() {
            return "<request xmlns=\"jabber:iq:showspace\"></request>";
        }
    }

    public class ShowIQProvider implements IQProvider {

        /**
         * Skips parser events up to the first start tag and reads its text only when that tag is
         * request; any other element yields a ResponseIQ with null text.
         */
        @Override
        public IQ parseIQ(XmlPullParser parser) throws Exception {

            final ResponseIQ iq = new ResponseIQ();

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.START_TAG) {
                eventType = parser.next();
            }
            if ("request".equals(parser.getName())) {
                iq.setText(parser.nextText());
            }

            return iq;
        }
    }

    /**
     * Dispatches on arg1: 0 logs in, 1 sends an IQ, 2 disconnects and 3 tears down; any other
     * value is ignored.
     */
    private class ConnectorHandler extends Handler {

        public ConnectorHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            final int cmd = msg.arg1;

            String logMsg = null;

            if (cmd == 0) {
                int userId = msg.arg2;
                loginAndNotify(userId);
                logMsg = "XMPP connection connected";
            } else if (cmd == 2) {
                if (connection == null) {
                    return;
                }
                connection.disconnect();
                logMsg = "XMPP connection disconnected";
            } else if (cmd == 3) {

                LogUtil.info("Connector", "cleanup start");

                // Locked on the connector like the listener methods, so they see either the full
                // state or null fields.
                synchronized (OpenfireConnector.this) {
                    if (listeners != null) {
                        listeners.clear();
                        listeners = null;
                    }

                    if (connection != null) {
                        connection.disconnect();
                        connection = null;

                        LogUtil.info("Connector", "cleanup -> XMPPConnection instance cleaned");
                    }
                }

                // removeMessages drops any commands still queued after cleanup; the thread then
                // quits, and the next init recreates both.
                if (handler != null) {
                    handler.removeMessages(9999);
                    handler = null;

                    LogUtil.info("Connector", "cleanup -> handler cleaned");
                }

                if (handlerThread != null) {
                    handlerThread.quit();
                    handlerThread = null;

                    LogUtil.info("Connector", "cleanup -> handler thread cleaned");
                }
                connectId = -1;
                logMsg = "cleanup end";
            } else if(cmd == 1) {
                if (connection == null) {
                    return;
                }

                final ShowIQCallback iq = (ShowIQCallback) msg.obj;
                JSONObject jsonObject = null;

                try {
                    LogUtil.info("Connector", "Send ShowIQ");

                    // Blocks this thread until the reply or the timeout, so later queued commands
                    // wait.
                    ResponseIQ rstIQ = sendRequest(iq.payload);
                    if (rstIQ != null) {

                        LogUtil.info("Connector", "Got response: " + rstIQ.text);

                        if (rstIQ.text != null) {
                            // Strips CDATA markers left in the reply text before parsing; e.g.
                            // <![CDATA[{"a":1}]]> becomes {"a":1}.
                            String tmp = rstIQ.text.replaceAll("<!\\[CDATA\\[", "");
                            tmp = tmp.replaceAll("\\]\\]>", "");
                            jsonObject = new JSONObject(tmp);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Called even when sending or parsing failed, in which case the argument is null.
                iq.onResult(jsonObject);
                return;
            } else {
                return;
            }

            // Reached only for commands 0, 2 and 3; the IQ branch and the early returns skip this
            // log line.
            LogUtil.info("Connector", logMsg);
        }
    }
}
