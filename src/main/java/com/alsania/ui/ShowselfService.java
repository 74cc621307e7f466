package com.alsania.ui;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ChatToastManager;
import com.alsania.provider.ChatProvider;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.XmppManager;

import app.event.CodedSignal;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONObject;

/**
 * Background service that keeps the logged-in user's XMPP connection (XmppManager) and hands the
 * private messages that arrive on to the app (a task notice, one with "msgType", to the notice
 * banner as CodedSignal 0): stored in the chat store, then the ordered
 * broadcast com.teltezo.receive_openfiremsg (extras "from" = sender uid, "type", "nickname",
 * "avatar"), which ends, unless a chat screen took it, in the chat toast; the server's
 * receipt for a sent message ("ack" = the message id) marks it delivered (3) and sends
 * com.teltezo.send_openfiremsg_success; the peer's receipt (type 4, which his chat screen sends)
 * marks this user's delivered lines to him read (1).
 */
public class ShowselfService extends Service {

    /** Set while a screen that takes screenshots is shown. */
    public static boolean appInForeground = false;
    /** Set while notices are held back (for example during an update). */
    public static boolean suppressNotices = false;

    private static final long KEEP_ALIVE_MS = 60 * 1000;
    /** Message state once the server has taken the message, 送达 (2 is sending, 4 failed, 1 read). */
    private static final int STATE_SENT = 3;

    private static ShowselfService instance;

    public PacketListener packetListener;
    private HandlerThread workerThread;
    private Handler worker;

    /**
     * Last in the ordered message broadcast: a chat message that no open chat screen took (they
     * abort it) shows the chat toast, which opens that chat.
     */
    private final BroadcastReceiver chatToast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("type", 0) == 4) {
                return;
            }
            final Intent chat = new Intent(context, ChatActivity.class);
            chat.putExtra("fuid", Integer.parseInt(intent.getStringExtra("from")));
            chat.putExtra("fnickname", intent.getStringExtra("nickname"));
            chat.putExtra("favatar", intent.getStringExtra("avatar"));
            ChatToastManager.show(intent.getStringExtra("nickname"), v -> {
                ChatToastManager.dismissToast();
                Activity top = BaseActivity.getTopActivity();
                if (top != null) {
                    top.startActivity(chat);
                }
            });
        }
    };

    private final Runnable keepAlive = new Runnable() {
        @Override
        public void run() {
            XmppManager.getInstance().keepAlive(1);
            worker.postDelayed(this, KEEP_ALIVE_MS);
        }
    };

    public static ShowselfService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        workerThread = new HandlerThread("showself_service");
        workerThread.start();
        worker = new Handler(workerThread.getLooper());
        createPacketListener();
        IntentFilter filter = new IntentFilter("com.teltezo.receive_openfiremsg");
        filter.setPriority(IntentFilter.SYSTEM_LOW_PRIORITY);
        registerReceiver(chatToast, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        worker.removeCallbacks(keepAlive);
        worker.post(new Runnable() {
            @Override
            public void run() {
                XmppManager.getInstance().login(AppPreferences.getLoginInfo(ShowselfService.this).getUserId());
                worker.postDelayed(keepAlive, KEEP_ALIVE_MS);
            }
        });
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        unregisterReceiver(chatToast);
        worker.removeCallbacksAndMessages(null);
        worker.post(new Runnable() {
            @Override
            public void run() {
                XmppManager.getInstance().disconnect();
            }
        });
        workerThread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void createPacketListener() {
        packetListener = packet -> {
            if (packet instanceof Message) {
                final Message message = (Message) packet;
                worker.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessage(message);
                    }
                });
            }
        };
    }

    private void onMessage(Message message) {
        String body = message.getBody();
        String from = StringUtils.parseName(message.getFrom());
        if (TextUtils.isEmpty(body)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(body.replaceAll("<!\\[CDATA\\[", "").replaceAll("]]>", ""));
            ChatProvider chatProvider = new ChatProvider();
            if (TextUtils.isEmpty(from)) {
                // From the server itself: the receipt for one of this user's messages.
                String ack = json.optString("ack");
                if (!TextUtils.isEmpty(ack)) {
                    chatProvider.updateMessageState(ack, 2, STATE_SENT);
                    sendBroadcast(new Intent("com.teltezo.send_openfiremsg_success"));
                }
                return;
            }
            if (!TextUtils.isDigitsOnly(from) || json.has("roomid")) {
                return; // room traffic has its own listeners
            }
            if (json.has("msgType")) {
                // a pushed task notice: the banner shows it on the screen its "location" names
                EventBus.getDefault().post(new CodedSignal(0, json.toString()));
                return;
            }
            int type = json.optInt("type");
            if (type != 4) {
                store(Integer.parseInt(from), type, json, chatProvider);
            } else {
                // the peer's chat screen answers (opened, or a line came in): he has read this user's lines
                chatProvider.markSentRead(AppPreferences.getLoginInfo(this).getUserId(), Integer.parseInt(from));
            }
            Intent intent = new Intent("com.teltezo.receive_openfiremsg");
            intent.putExtra("from", from);
            intent.putExtra("type", type);
            intent.putExtra("nickname", json.optString("nickname", json.optString("sender")));
            intent.putExtra("avatar", json.optString("avatar"));
            sendOrderedBroadcast(intent, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void store(int fromUid, int type, JSONObject json, ChatProvider chatProvider) throws Exception {
        UserInfo self = AppPreferences.getLoginInfo(this);
        int selfUid = self.getUserId();
        String content = json.optString("content");
        long time = json.optLong("time", System.currentTimeMillis() / 1000);
        String avatar = json.optString("avatar");
        String nickname = json.optString("nickname", json.optString("sender"));
        int level = json.optInt("level");
        ChatMessage2 chatMessage = new ChatMessage2(selfUid, fromUid, content, type, 0,
                time, fromUid, "", 12, 13, avatar,
                level, 0, "", "", json.optLong("sequence"), nickname);
        chatProvider.insertMessage(chatMessage);
        Anchor anchor = new Anchor(selfUid, fromUid, content, type,
                0, time, fromUid, avatar,
                level, nickname, json.optInt("chatflag"), fromUid);
        chatProvider.saveConversation(anchor, false);
    }
}
