/*
 * Keeps an XMPP chat connection alive for an audio show screen: it fetches a login token over
 * HTTP, logs in on a private worker thread, passes incoming JSON messages to the activity and
 * checks the link with a heartbeat. start() must be called first, then requestConnect() fetches
 * the token by path; an empty token falls back to fetching it by parameter. A login failure or a
 * bad response schedules another attempt 3 s later, up to 600 times, and a successful login
 * reports state (2, 1) to the activity. The heartbeat timer and the incoming-message task share
 * heartbeatAck: null means nothing is pending, "" means a beat was sent and no reply has come yet,
 * and any other value means the reply arrived. release() also stops the worker thread, while
 * disconnect() keeps it so the manager can connect again.
 */
package com.alsania.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alsania.domain.AppSettings;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;

import app.openfire.ShowMessagePacket;
import app.openfire.XmppAddress;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import com.taltatec.util.StringUtils2;

import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import app.openfire.TrackedXMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONObject;

public class AudioShowChatManager {
    private TrackedXMPPConnection connection = null;
    private final AudioShowActivity activity;
    private UserInfo userInfo;
    private CountDownTimer countDownTimer;
    private Timer heartbeatTimer;//计时心跳
    /**
     * Counts retries started by scheduleReconnect; it is reset to 0 after a successful login or a
     * successful Smack reconnection.
     */
    private int reconnectAttempts = 0;
    private final PacketReceiver packetReceiver;
    private final ConnectionStateListener connectionListener;
    /**
     * connecting keeps requestConnect from starting a second attempt while one is running; it is
     * cleared only when the token fetch or the login finishes.
     */
    private boolean loginSucceeded = false;
    private boolean connecting = false;
    private boolean started = false;
    /**
     * Three states shared across threads: null means no beat is pending, "" means a beat was sent
     * and is unanswered, and a JSON string means the reply came in.
     */
    private String heartbeatAck;

    //单独的工作线程
    private HandlerThread workerThread;
    /**
     * Becomes null after release(), which turns runOnWorker and scheduleReconnect into no-ops.
     */
    private Handler workerHandler;

    static {
        try {
            // Class.forName runs the class's static initializer before any connection is created;
            // a failure only prints the stack trace.
            Class.forName("org.jivesoftware.smack.ReconnectionManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AudioShowChatManager(AudioShowActivity activity) {
        this.activity = activity;
        userInfo = AppPreferences.getLoginInfo(activity);
        packetReceiver = new PacketReceiver();
        connectionListener = new ConnectionStateListener();
        workerThread = new HandlerThread("gameOfThread");
        // The thread must be started before getLooper() so that the handler is bound to a running
        // looper.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * 发送心跳
     */
    public void startHeartbeat() {
        // Cancels any earlier timer so only one heartbeat task runs at a time.
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        heartbeatTimer = new Timer();
        // Runs every second, starting after 1 s; the task acts on every fifth run.
        heartbeatTimer.schedule(new HeartbeatTask(), 1000, 1000);
    }

    /**
     * 心跳线程
     */
    private class HeartbeatTask extends TimerTask {
        int tick = -1;
        String beatStr = "";

        @Override
        public void run() {
            try {
                // tick starts at -1, so the first run sees 0 and beats at 1 s; ticks 1 to 4 do
                // nothing, and tick 5 resets to 0.
                tick++;
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                        heartbeatTimer = null;
                    }
                    return;
                }
                if (tick % 5 == 0) {
                    tick = 0;//每5秒处理一次心跳
                    // beatStr is built once per task, so every beat from this task carries the
                    // timestamp of the first one; startHeartbeat creates a new task and so a fresh
                    // string.
                    if (TextUtils.isEmpty(beatStr)) {
                        JSONObject jsonObject = new JSONObject().put("messageId", 400).put("timestamp", System.currentTimeMillis())
                                .put("type", -1).put("uid", userInfo.getUid()).put("roomId", activity.getRoomId());
                        beatStr = jsonObject.toString();
                    }
                    if (heartbeatAck == null) {
                        heartbeatAck = "";
                        sendMessage(beatStr);
                    } else if ("".equals(heartbeatAck)) {
                        // 上次心跳没有收到回应，重新连接
                        heartbeatAck = null;
                        // The heartbeat is stopped before reconnecting; loginXmpp starts a new one
                        // after it logs in.
                        stopHeartbeat();
                        requestConnect();
                    } else {
                        // Reply seen: mark the beat as pending again and send the next one.
                        heartbeatAck = "";
                        sendMessage(beatStr);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void stopHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * 登陆XMPP聊天服
     */
    private boolean loginXmpp(UserInfo user, String token) {
        try {
            // Drops the old connection and its listeners so that packets are not delivered twice
            // to the new session.
            if (connection != null) {
                connection.disconnect();
                connection.removeConnectionListener(connectionListener);
                connection.removePacketListener(packetReceiver);
                connection = null;
            }
            String userName = "im".concat(String.valueOf(user.getUid())).concat("@im.example");
            String source = "showspace_A_" + AppSettings.getInstance().getAppVersion() + "_1_" + AppSettings.getInstance().getDeviceId();
            ConnectionConfiguration config = new ConnectionConfiguration(XmppAddress.host(ResourceConfig.getOpServerIp()), XmppAddress.port(ResourceConfig.getOpServerPort()), "im.example");
            config.setReconnectionAllowed(true);
            config.setSendPresence(true);
            // The heartbeat starts only after connect() and login() have not thrown; any exception
            // makes the method return false.
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
            connection = new TrackedXMPPConnection(config);
            connection.connect();
            connection.login(userName, token, source);
            if (connection.isConnected()) {
                connection.addConnectionListener(connectionListener);
            }
            // Only Message packets reach the receiver, and it is registered once per connection.
            if (!connection.containPacketListener(packetReceiver)) {
                connection.addPacketListener(packetReceiver, new PacketTypeFilter(Message.class));
            }
            startHeartbeat();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获得XMPP登陆密钥
     */
    private void fetchTokenByPath() {
        RequestParams p = new RequestParams();
        // Posts with the uid in the path; the token is read from data.entities[0].token when
        // statuscode is 0.
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/pcoftoken/%d", userInfo.getUid()), 1);
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, p, requestOptions, activity);
        request.postAsync((error, data) -> {
            JSONObject result = (JSONObject) data;
            if (result != null && result.optInt("statuscode") == 0) {
                JSONObject jsonData = result.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("entities");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String password = jsonObject.optString("token");
                            if (!StringUtils2.isEmpty(password)) {
                                // Login blocks on the network, so it runs on the worker thread,
                                // and connecting is cleared only after it finishes.
                                runOnWorker(() -> {
                                    loginSucceeded = loginXmpp(userInfo, password);
                                    connecting = false;
                                    if (!loginSucceeded) {
                                        scheduleReconnect();
                                    } else {
                                        activity.sendXmppState(2, 1);
                                        reconnectAttempts = 0;
                                    }
                                });
                            } else {
                                // An empty token falls back to the parameter-based request;
                                // connecting stays true until that request clears it, and the
                                // return skips the retry below.
                                fetchTokenByParam();
                            }
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Reached on an error, a missing field or an exception: clear the flag and retry
            // later.
            connecting = false;
            scheduleReconnect();
        });
    }

    private boolean isXmppConnected() {
        // A connection counts as usable only when it is both connected and authenticated.
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Packets are ignored once the activity is gone; the rest are parsed on the worker
            // thread.
            if (!Utils.isActivityAlive(activity)) return;
            runOnWorker(new IncomingMessageTask(packet));
        }
    }

    private class IncomingMessageTask implements Runnable {
        private final Packet packet;

        public IncomingMessageTask(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            if (!Utils.isActivityAlive(activity)) return;
            try {
                String data = ((Message) packet).getBody();
                if (!TextUtils.isEmpty(data)) {
                    // Strips CDATA markers so that the body parses as plain JSON.
                    data = data.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", "");
                    JSONObject jsonObject = new JSONObject(data);
                    long t = jsonObject.optLong("timestamp");
                    // A missing timestamp (0) is kept; otherwise anything older than 300000 ms is
                    // dropped, for example t = now - 301000.
                    if (t != 0) {
                        if (System.currentTimeMillis() - t > 5 * 60 * 1000) {
                            return;//消息过期了
                        }
                    }
                    int type = jsonObject.optInt("type");
                    // A type 400 reply stores its JSON, so heartbeatAck is non-empty and the next
                    // tick sends again; types 209, 3009 and 3010 are dropped, and the rest go to
                    // the activity.
                    if (type == 400) {
                        heartbeatAck = jsonObject.toString();
                    } else if (type != 209 && type != 3009 && type != 3010) {
                        activity.sendXmppMessage(jsonObject);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class ConnectionStateListener implements ConnectionListener {
        @Override
        public void connectionClosed() {
            activity.sendXmppState(2, 0);
        }

        @Override
        public void connectionClosedOnError(Exception arg0) {
            // Reports the drop, asks for a new login and resets the heartbeat state so that the
            // next login starts clean.
            activity.sendXmppState(2, 0);
            requestConnect();
            heartbeatAck = null;
            stopHeartbeat();
        }

        @Override
        public void reconnectingIn(int paramInt) {

        }

        @Override
        public void reconnectionFailed(Exception paramException) {

        }

        @Override
        public void reconnectionSuccessful() {
            reconnectAttempts = 0;
        }
    }

    /**
     * Fallback that sends the uid as a parameter; unlike the path request, an empty token here
     * goes to the retry path instead of another fallback.
     */
    private void fetchTokenByParam() {
        RequestParams p = new RequestParams();
        p.put("uid", userInfo.getUid());
        String url = BaseHttpRequest.resolveUrl("v2/users/pcoftoken", 1);
        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, p, requestOptions, activity);
        request.postSync((error, data) -> {
            JSONObject result = (JSONObject) data;
            if (result != null && result.optInt("statuscode") == 0) {
                JSONObject jsonData = result.optJSONObject("data");
                if (jsonData != null) {
                    JSONArray jsonArray = jsonData.optJSONArray("entities");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        try {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String password = jsonObject.optString("token");
                            if (!StringUtils2.isEmpty(password)) {
                                runOnWorker(() -> {
                                    loginSucceeded = loginXmpp(userInfo, password);
                                    connecting = false;
                                    if (!loginSucceeded) {
                                        scheduleReconnect();
                                    } else {
                                        activity.sendXmppState(2, 1);
                                        reconnectAttempts = 0;
                                    }
                                });
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            connecting = false;
            scheduleReconnect();
        });
    }

    private void scheduleReconnect() {
        // Up to 600 retries 3000 ms apart, about 30 minutes in all; the counter rises when a
        // delayed task runs, not when it is queued.
        if (reconnectAttempts < 600) {
            if (workerHandler == null) return;
            workerHandler.postDelayed(() -> {
                if (!Utils.isActivityAlive(activity)) return;
                reconnectAttempts++;
                requestConnect();
            }, 3000);
        }
    }

    /**
     * 发送信息给xmpp服务器
     */
    public void sendMessage(Object message) {
        // Messages are sent only on an authenticated connection; otherwise they are dropped
        // without notice.
        runOnWorker(() -> {
            try {
                if (isXmppConnected()) {
                    connection.sendPacket(new ShowMessagePacket(message.toString()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void start() {
        started = true;
        requestConnect();
    }

    /**
     * Returns early unless the activity is alive, start() has run, no attempt is in progress and
     * IM is enabled; the login info is reloaded on the UI thread before the token request.
     */
    public void requestConnect() {
        if (!Utils.isActivityAlive(activity)) return;
        if (!started) return;
        if (connecting) return;
        if (!ShowSelfApp.getInstance().imEnabled) return;
        connecting = true;
        activity.runOnUiThread(() -> {
            userInfo = AppPreferences.getLoginInfo(activity);
            fetchTokenByPath();
        });
    }

    /**
     * After this, work posted through runOnWorker or scheduleReconnect is discarded, because the
     * handler and the thread are gone.
     */
    public void release() {
        try {
            stopHeartbeat();
            cancelCountdown();
            workerHandler.removeCallbacksAndMessages(null);
            workerThread.quitSafely();
            workerHandler = null;
            workerThread = null;
            if (connection != null) {
                connection.disconnect();
                connection.removePacketListener(packetReceiver);
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears queued tasks and pending retries but keeps the worker thread, so requestConnect can
     * log in again later.
     */
    public void disconnect() {
        try {
            stopHeartbeat();
            workerHandler.removeCallbacksAndMessages(null);
            if (connection != null) {
                connection.disconnect();
                connection.removePacketListener(packetReceiver);
                connection = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resetAndReconnect() {
        try {
            // Resetting to null makes the next heartbeat send a beat instead of treating the last
            // one as unanswered.
            heartbeatAck = null;
            requestConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void runOnWorker(Runnable task) {
        if (workerHandler == null || workerThread == null) return;
        // Runs the task inline on the worker thread, otherwise queues it; it does nothing once
        // released.
        if (Thread.currentThread() != workerThread) {
            workerHandler.post(task);
        } else {
            task.run();
        }
    }
}
