/*
 * Keeps one process-wide Smack XMPP connection in static fields and drives login, presence,
 * message sending and reconnection for it. getInstance creates the manager and lazily builds the
 * connection from the saved server and port. login chooses credentials and hands them to
 * connectAndLogin, which connects, authenticates, sends available presence, attaches the
 * connection and packet listeners and broadcasts success. isOnline, sendMessage and keepAlive read
 * the same static connection, and disconnect clears both it and instance so the next getInstance
 * starts afresh.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alsania.domain.UserInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.MessageRetryQueue;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import app.openfire.TrackedXMPPConnection;
import app.openfire.XmppAddress;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;

/**
 * Xmpp连接管理
 */
public class XmppManager {
    private static XmppManager instance;
    public static String resource = "showself_A_" + AppConfig.clientVersion;
    private static TrackedXMPPConnection connection = null;
    /**
     * Remembers which connection already carries the ConnectionListener, so each new connection
     * object gets it once.
     */
    private static TrackedXMPPConnection listenerConnection = null;
    private Context context;
    private boolean contextBound = false;
    /**
     * Time in ms of the last forced reconnect in keepAlive; starting at 0 lets the first type 3
     * call reconnect at once.
     */
    private static long lastReconnectTime = 0L;

    /**
     * 预先加载 ReconnectionManager 类
     */
    static {
        try {
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private XmppManager() {
        contextBound = false;
    }

    private void registerConnectionListener() {
        // The listener goes only onto a live connection, and the identity check against
        // listenerConnection keeps repeated logins from stacking listeners.
        if (!connection.isConnected() || listenerConnection == connection) {
            return;
        }
        ConnectionListener connectionListener = new ConnectionListener() {
            @Override
            public void connectionClosed() {

            }

            @Override
            public void connectionClosedOnError(Exception arg0) {
                // Only an abnormal close is broadcast, and only while Utils does not disable
                // connection broadcasts.
                if (!Utils.isConnectionBroadcastDisabled()) {
                    Intent intent = new Intent("com.teltezo.action_openfire_connect_close");
                    ShowSelfApp.getInstance().sendBroadcast(intent);
                }
            }

            @Override
            public void reconnectingIn(int arg0) {
            }

            @Override
            public void reconnectionFailed(Exception arg0) {

            }

            @Override
            public void reconnectionSuccessful() {
                // Automatic reconnection reports the same login-success action as connectAndLogin,
                // then resends messages waiting in MessageRetryQueue.
                if (!Utils.isConnectionBroadcastDisabled()) {
                    Intent intent = new Intent("com.teltezo.action_openfire_login_success");
                    ShowSelfApp.getInstance().sendBroadcast(intent);
                    MessageRetryQueue.getInstance(ShowSelfApp.getInstance()).resendPending();
                }
            }
        };
        connection.addConnectionListener(connectionListener);
        listenerConnection = connection;
    }

    /**
     * Attaches ShowselfService's packet listener, filtered to Message packets, creating the
     * listener first if needed. It is called from initConnection, connectAndLogin and isOnline, so
     * the containPacketListener check keeps it to one registration; with no running service it
     * does nothing.
     */
    private static void registerPacketListener() {
        ShowselfService service = ShowselfService.getInstance();
        if (service != null) {
            if (service.packetListener == null) {
                service.createPacketListener();
            }
            if (connection.containPacketListener(service.packetListener)) {
                return;
            }
            PacketFilter filter = new PacketTypeFilter(Message.class);
            connection.addPacketListener(service.packetListener, filter);
        }
    }

    /**
     * Brings the connection to an authenticated state for user in one of four ways: build and
     * connect a new one, reconnect a dropped one, log in an unauthenticated one, or switch users
     * on a live one. isLogin turns true only after available presence is sent, so an exception
     * before that returns false.
     */
    private boolean connectAndLogin(String user, String password) {
        boolean isLogin = false;
        try {
            if (connection == null) {
                initConnection();
                connection.connect();
                connection.login(user, password, resource);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                isLogin = true;
            } else if (!connection.isConnected()) {
                connection.connect();
                if (!connection.isAuthenticated())
                    connection.login(user, password, resource);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                isLogin = true;
            } else if (!connection.isAuthenticated()) {
                connection.connect();
                connection.login(user, password, resource);
                Presence presence = new Presence(Presence.Type.available);
                connection.sendPacket(presence);
                isLogin = true;
            } else {
                // getUser is a full address such as 123@server/resource, so the split keeps 123;
                // when that already equals user nothing is sent and the method returns false
                // without broadcasting.
                String account = connection.getUser();
                String name = account.split("@")[0];
                if (!name.equals(user)) {
                    Presence presence = new Presence(Presence.Type.unavailable);
                    connection.sendPacket(presence);
                    connection.disconnect();
                    connection.connect();
                    if (!connection.isAuthenticated())
                        connection.login(user, password, resource);
                    presence = new Presence(Presence.Type.available);
                    connection.sendPacket(presence);
                    isLogin = true;
                }
            }
            registerConnectionListener();
        } catch (Exception e) {
            e.printStackTrace();
            return isLogin;
        }
        // A separate try, so a listener or broadcast failure cannot change the returned login
        // result.
        try {
            registerPacketListener();
            if (isLogin) {
                Intent intent = new Intent("com.teltezo.action_openfire_login_success");
                ShowSelfApp.getInstance().sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLogin;
    }

    public static XmppManager getInstance() {
        if (instance == null) {
            instance = new XmppManager();
        }
        // Runs on every call, so a connection appears as soon as the saved login info holds a
        // server address.
        initConnection();
        return instance;
    }

    /**
     * Builds the connection only when none exists and the saved server is non-empty; otherwise
     * connection stays null. Reconnection is allowed and TLS is enabled, with host and port mapped
     * through XmppAddress.
     */
    private static synchronized void initConnection() {
        if (connection == null) {
            UserInfo userInfo = AppPreferences.getLoginInfo(ShowSelfApp.getInstance().getApplicationContext());
            if (!TextUtils.isEmpty(userInfo.getXmppServer())) {
                ConnectionConfiguration config = new ConnectionConfiguration(XmppAddress.host(userInfo.getXmppServer()), XmppAddress.port(userInfo.getXmppPort()));
                LogUtil.warn("ConnectOfManager:", "ip:" + userInfo.getXmppServer() + "---port:" + userInfo.getXmppPort());
                config.setReconnectionAllowed(true);
                config.setSendPresence(true);
                config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
                connection = new TrackedXMPPConnection(config);
                registerPacketListener();
            }
        }
    }

    /**
     * Clearing instance too means the next getInstance builds a new manager, and
     * listenerConnection no longer matches, so the next connection gets its own listener.
     */
    public synchronized void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
            instance = null;
        }
    }

    /**
     * With contextBound set, credentials come from AppPreferences and userId is unused; otherwise
     * the saved login type picks a prefix for the stored account, so type 1 with account abc gives
     * password sinaabc. An unlisted type leaves both values null.
     */
    public synchronized boolean login(int userId) {
        boolean isSuccess = false;
        if (contextBound && context != null) {
            String username = "" + AppPreferences.getLoginInfo(context).getUserId();
            String password = AppPreferences.getPassword(context);
            isSuccess = connectAndLogin(username, password);
        } else {
            LoginPrefs loginprefs = LoginPrefs.getInstance();
            int loginType = loginprefs.getLoginType();
            String username = null;
            String password = null;
            switch (loginType) {
                case 0:
                    username = "" + userId;
                    password = loginprefs.getLoginCredentials(loginType).get("password") + "";
                    break;
                case 1:
                    username = "" + userId;
                    password = "sina" + loginprefs.getLoginCredentials(loginType).get("account");
                    break;
                case 5:
                    username = "" + userId;
                    password = "wx" + loginprefs.getLoginCredentials(loginType).get("account");
                    break;
                case 2:
                    username = "" + userId;
                    password = "qq" + loginprefs.getLoginCredentials(loginType).get("account");
                    break;
                case 8:
                    username = "" + userId;
                    String accessTokenStr = (String) loginprefs.getLoginCredentials(loginType).get("accesstoken");
                    //cm一键登录账号后缀必须为32位
                    accessTokenStr = accessTokenStr.substring(0, 30);
                    password = "cm" + accessTokenStr;
                    break;
                default:
                    break;
            }
            isSuccess = connectAndLogin(username, password);
        }
        return isSuccess;
    }

    public Boolean getContextBound() {
        return contextBound;
    }

    /**
     * 检测是否在线
     */
    public synchronized boolean isOnline() {
        // Returns false when either static is null; otherwise it re-attaches the service packet
        // listener and then needs the connection both connected and authenticated.
        boolean isOnline = false;
        if (connection == null || instance == null) {
            return false;
        }
        registerPacketListener();
        if (connection.isConnected() && connection.isAuthenticated()) {
            isOnline = true;
        }
        return isOnline;
    }

    /**
     * Returns 1 once the chat send returns, and 0 when offline, when message is null or empty, or
     * when sending throws. The recipient is touid plus the service name, so 42 becomes 42@
     * followed by that name.
     */
    public synchronized int sendMessage(String touid, String message, Context context) {
        if (isOnline()) {
            if (message != null && !message.equals("")) {
                try {
                    String to = touid.trim() + "@" + connection.getServiceName();
                    ChatManager cm = connection.getChatManager();
                    cm.createChat(to, null).sendMessage(message);
                    return 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * 检查连接状态，不在线时重新登录
     */
    public synchronized void keepAlive(int type) {
        if (!isOnline()) {
            login(AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUserId());
        }
        // 超过1分钟，重连一次
        if (type == 3 && System.currentTimeMillis() - lastReconnectTime > 60 * 1000) {
            lastReconnectTime = System.currentTimeMillis();
            disconnect();
            initConnection();
            login(AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUserId());
        }
    }

}
