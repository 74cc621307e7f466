package com.alsania.ui.notificationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;

import com.alsania.domain.UserInfo;
import com.alsania.provider.ChatProvider;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.ShowselfServiceTest;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.dalvatia.emoji.EmojiManager;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Alice writes to Bob on the private chat screen; Bob receives it through the XMPP server, and the
 * server's receipt marks Alice's stored copy sent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatActivityTest {
    private XmppStubServer server;
    private XMPPConnection bob;

    @After
    public void tearDown() {
        EmojiManager.emojiByCode.clear(); // the list the test's start loaded
        EmojiManager.emojiByAlias.clear();
        com.alsania.ui.emoji.EmojiManager.emojiMap.clear(); // and the panel's copy
        // the server ends the streams first: a Smack 3.2.1 disconnect can miss its writer's wake-up and
        // then waits for ever on a reader the server never closes (endSessions before any other disconnect)
        if (server != null) server.stop();
        XmppManager.getInstance().disconnect();
        if (bob != null) bob.disconnect();
    }

    /** Starts the XMPP replacement, logs Alice in as the app's user and the peer peerUid in beside her. */
    static XmppStubServer startAsAlice(String peerUid, BlockingQueue<Message> peerInbox, XMPPConnection[] peer)
            throws Exception {
        TestBackend.start();
        Map<String, String> accounts = new HashMap<>();
        accounts.put("100001", "alice123");
        accounts.put(peerUid, "pw");
        XmppStubServer server = new XmppStubServer(0, accounts).start();
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        alice.setNickname("Alice");
        alice.setXmppServer("127.0.0.1");
        alice.setXmppPort(server.getPort());
        alice.setBindPhoneStatus(1);
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), alice);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");

        peer[0] = ShowselfServiceTest.connect(server, peerUid, "pw");
        peer[0].addPacketListener(p -> peerInbox.add((Message) p), new PacketTypeFilter(Message.class));
        return server;
    }

    /** The body of the first message in inbox whose text contains text, or null after 15 s. */
    public static JSONObject awaitBody(BlockingQueue<Message> inbox, String text) throws Exception {
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            Message m = inbox.poll(1, TimeUnit.SECONDS);
            if (m != null && m.getBody() != null && m.getBody().contains(text)) {
                return new JSONObject(m.getBody());
            }
        }
        return null;
    }

    @Test
    public void typedMessageReachesTheOtherUser() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        XMPPConnection[] peer = new XMPPConnection[1];
        server = startAsAlice("100002", inbox, peer);
        bob = peer[0];

        Robolectric.buildService(ShowselfService.class).create(); // running since log-in
        ShowSelfApp.getInstance().initSdks(); // as the start screen does once the user agreed: the emoji list loads
        BindPhoneActivityTest.await(() -> EmojiManager.emojiByCode.size() == 3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("fuid", 100002);
        intent.putExtra("fnickname", "Bob");
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // the log-ins (the screen's, the service's) run on their threads: a line sent before is retried
        // only 10 s later on the device clock, which stands here
        BindPhoneActivityTest.await(() -> XmppManager.getInstance().isOnline());
        // the input bar is wired once the stored history has loaded
        BindPhoneActivityTest.await(() -> activity.findViewById(R.id.btn_chat_send).hasOnClickListeners());
        // the emoji button opens its panel; a tap on the input goes back to typing
        View emojis = activity.findViewById(R.id.emoji_view);
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_emoji));
        assertTrue("no emoji panel", emojis.isShown() && emojis.getHeight() > 0);
        GoLiveFromCardTest.tap(activity.findViewById(R.id.et_chat_context));
        assertTrue(!emojis.isShown());
        ((EditText) activity.findViewById(R.id.et_chat_context)).setText("hello bob");
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_send));

        JSONObject body = awaitBody(inbox, "hello bob");
        assertNotNull("Bob got no message", body);
        assertEquals("hello bob", body.getString("content"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_chat_context)).getText().toString());
        // The server's receipt marks the stored message delivered (3, 送达).
        String id = new ChatProvider().queryMessages(100001, 100002, 0, 10).get(0).getId();
        long until = System.currentTimeMillis() + 10000;
        while (new ChatProvider().getMessageState(id) != 3 && System.currentTimeMillis() < until) Thread.sleep(50);
        assertEquals(3, new ChatProvider().getMessageState(id));

        // A second message follows the first: shown after it, with the next sequence. Before it is typed the
        // screen takes in the first one's receipt (it reloads its rows off the main thread), as it has on a
        // phone long before a user types again.
        BindPhoneActivityTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.teltezo.send_openfiremsg_success".equals(i.getAction())));
        Thread.sleep(600);
        ShadowLooper.idleMainLooper();
        // the second is two emoji picked in the panel, which lists the backend's three with their pictures (the
        // panel was left by a tap on the input: the button's next tap opens it again)
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_emoji));
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) emojis).getChildAt(0)).getChildAt(0);
        BindPhoneActivityTest.await(() -> grid.getChildCount() == 3
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.iv_emoji)).getDrawable() != null);
        ShadowLooper.idleMainLooper();
        GoLiveFromCardTest.tap(grid.getChildAt(0).findViewById(R.id.iv_emoji));
        GoLiveFromCardTest.tap(grid.getChildAt(1).findViewById(R.id.iv_emoji));
        assertEquals("[微笑][大笑]", ((EditText) activity.findViewById(R.id.et_chat_context)).getText().toString());
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_send));
        assertNotNull("Bob got no second message", awaitBody(inbox, "[微笑][大笑]"));
        // the screen reloads its rows off the main thread (the receipts): the list that settles
        ChatMessage2[] ends = new ChatMessage2[2];
        BindPhoneActivityTest.await(() -> {
            ListAdapter shown = ((ListView) activity.findViewById(R.id.lv_chat_context)).getAdapter();
            ends[0] = ends[1] = null;
            for (int i = 0; i < shown.getCount(); i++) {
                if (!(shown.getItem(i) instanceof ChatMessage2)) continue;
                if (ends[0] == null) ends[0] = (ChatMessage2) shown.getItem(i);
                ends[1] = (ChatMessage2) shown.getItem(i);
            }
            return ends[1] != null && "[微笑][大笑]".equals(ends[1].getContent());
        });
        assertEquals("hello bob", ends[0].getContent());
        assertEquals(ends[0].getSequence() + 1, ends[1].getSequence());
        // the last row, once the list has laid it out, shows it as Alice's own: in her bubble, and nothing of the
        // other side's row
        ListView rows = activity.findViewById(R.id.lv_chat_context);
        View[] last = new View[1];
        BindPhoneActivityTest.await(() -> pictures(((TextView) (last[0] = rows.getChildAt(
                rows.getChildCount() - 1)).findViewById(R.id.tv_chat_me_context)).getText()) == 2);
        View row = last[0];
        TextView mine = row.findViewById(R.id.tv_chat_me_context);
        assertTrue(mine.isShown() && mine.getHeight() > 0);
        assertTrue(!row.findViewById(R.id.tv_chat_you_context).isShown());
        // Bob answers with two emoji: pictures in his row too
        Message answer = new Message("100001@" + bob.getServiceName(), Message.Type.chat);
        answer.setBody("{\"content\":\"[流泪][微笑]\",\"type\":1,\"nickname\":\"Bob\"}");
        bob.sendPacket(answer);
        BindPhoneActivityTest.await(() -> pictures(((TextView) (last[0] = rows.getChildAt(
                rows.getChildCount() - 1)).findViewById(R.id.tv_chat_you_context)).getText()) == 2);
        assertTrue(last[0].findViewById(R.id.tv_chat_you_context).isShown());
    }

    /** A user who signs up by phone code while the XMPP server runs writes to Bob: the server asks the backend for his log-in. */
    @Test
    public void userWhoSignedUpByPhoneCodeWritesToBob() throws Exception {
        BackendServer backend = TestBackend.start();
        server = GoLiveFromCardTest.startXmpp(backend);
        android.content.Context context = RuntimeEnvironment.getApplication();
        com.alsania.net.NetManager net = com.alsania.net.NetManager.getInstance();
        try {
            // the sign-up's calls, as RegisterActivity and NickNamAfterRegisterActivity make them
            net.checkRegisterValue("13900000035", "mobile", context);
            net.checkMobileCode(null, "13900000035", backend.state().getJSONObject("smsCodes").getString("13900000035"), context);
            net.registerFull("13900000035", "frank123", "mobile", "Frank", 1, null, null, null, null, 0, context);
            LoginPrefs.getInstance().setLoginType(0);
            LoginPrefs.getInstance().saveAccountPassword(0, "13900000035", "frank123");
            int frank = AppPreferences.getLoginInfo(context).getUserId();
            BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
            bob = ShowselfServiceTest.connect(server, "100002", "bob123");
            bob.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));

            Robolectric.buildService(ShowselfService.class).create();
            Intent intent = new Intent(context, ChatActivity.class).putExtra("fuid", 100002).putExtra("fnickname", "Bob");
            ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
            BindPhoneActivityTest.await(() -> XmppManager.getInstance().isOnline());
            BindPhoneActivityTest.await(() -> activity.findViewById(R.id.btn_chat_send).hasOnClickListeners());
            ((EditText) activity.findViewById(R.id.et_chat_context)).setText("hi bob, I am new");
            GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_send));
            assertNotNull("Bob got no message", awaitBody(inbox, "hi bob, I am new"));
            // a wrong password is refused
            ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort());
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            XMPPConnection wrong = new XMPPConnection(config);
            wrong.connect();
            try {
                wrong.login(String.valueOf(frank), "frank124", "test");
                throw new AssertionError("a wrong password logged in");
            } catch (org.jivesoftware.smack.XMPPException expected) {
                // not-authorized; its stream ends with the server's (stopXmpp below) and Smack closes it then
            }
        } finally {
            GoLiveFromCardTest.stopXmpp(server);
            backend.state().getJSONArray("users").remove(backend.state().getJSONArray("users").stream()
                    .filter(u -> "13900000035".equals(((com.alibaba.fastjson.JSONObject) u).getString("mobile"))).findFirst().orElse(null));
        }
    }

    /**
     * A QQ, a Weibo and a one-key user, each signed in by the log-in list's icon and started again, write Bob two lines:
     * the XMPP server takes the password the app builds from the platform's id or token, and a wrong one not.
     */
    @Test
    public void qqWeiboAndOneKeyUsersEachWriteBobTwoLines() throws Exception {
        BackendServer backend = TestBackend.start();
        server = GoLiveFromCardTest.startXmpp(backend);
        android.content.Context context = RuntimeEnvironment.getApplication();
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        bob = ShowselfServiceTest.connect(server, "100002", "bob123");
        bob.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        Robolectric.buildService(ShowselfService.class).create();
        // the sign-in stand-in's id and token properties, the icon, and the field the backend keeps the id in
        Object[][] platforms = {{"qq.openid", "qq-open-40", "qq.access_token", R.id.iv_login_list_qq_icon, "openId2"},
                {"weibo.uid", "5500000040", "weibo.access_token", R.id.iv_login_list_sina_icon, "openId1"},
                {"onekey.uid", "onekey-40", "onekey.token", R.id.iv_login_list_one_key_icon, "openId8"}};
        // the one-key icon shows (tap checks it) once the first log-in synced the seed's constants, which turn it on
        int qqUid = 0;
        try {
            for (Object[] platform : platforms) {
                String name = ((String) platform[0]).split("\\.")[0];
                System.setProperty((String) platform[0], (String) platform[1]);
                System.setProperty((String) platform[2], name + "-token-40-of-at-least-30-characters");
                LoginListActivityTest.signInByIcon((Integer) platform[3]);
                LoginListActivityTest.startScreen(null); // the next start logs in with the kept token
                UserInfo me = AppPreferences.getLoginInfo(context);
                qqUid = qqUid == 0 ? me.getUserId() : qqUid;
                me.setBindPhoneStatus(1); // a phone bound before: typed lines go out
                AppPreferences.saveLoginInfo(context, me);

                Intent intent = new Intent(context, ChatActivity.class).putExtra("fuid", 100002).putExtra("fnickname", "Bob");
                ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, intent).setup();
                BindPhoneActivityTest.await(() -> XmppManager.getInstance().isOnline());
                BindPhoneActivityTest.await(() -> chat.get().findViewById(R.id.btn_chat_send).hasOnClickListeners());
                for (String line : new String[] {"first from " + name, "second from " + name}) {
                    ((EditText) chat.get().findViewById(R.id.et_chat_context)).setText(line);
                    GoLiveFromCardTest.tap(chat.get().findViewById(R.id.btn_chat_send));
                    assertNotNull("Bob got no " + line, awaitBody(inbox, line));
                }
                chat.pause().stop().destroy();
                server.endSessions(String.valueOf(me.getUserId())); // the server first, as in tearDown
                XmppManager.getInstance().disconnect(); // logged out: the next user logs in afresh
            }
            // a wrong password is refused
            try {
                ShowselfServiceTest.connect(server, String.valueOf(qqUid), "qqqq-open-41"); // stopXmpp ends it
                throw new AssertionError("a wrong password logged in");
            } catch (org.jivesoftware.smack.XMPPException expected) {
                // not-authorized
            }
        } finally {
            for (Object[] platform : platforms) {
                System.clearProperty((String) platform[0]);
                System.clearProperty((String) platform[2]);
                backend.state().getJSONArray("users").removeIf(u -> platform[1].equals(((com.alibaba.fastjson.JSONObject) u).getString((String) platform[4])));
            }
            GoLiveFromCardTest.stopXmpp(server);
        }
    }

    /** The backend's quick phrases show above the input; a tap sends the phrase to the other user. */
    @Test
    public void quickPhraseIsSentToTheOtherUser() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        XMPPConnection[] peer = new XMPPConnection[1];
        server = startAsAlice("100002", inbox, peer);
        bob = peer[0];
        Robolectric.buildService(ShowselfService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("fuid", 100002);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView phrases = activity.findViewById(R.id.quick_chat_view).findViewById(R.id.rv_quick_chat);
        BindPhoneActivityTest.await(() -> phrases.getChildCount() > 0);
        View first = phrases.getChildAt(0);
        assertEquals("你好呀", ((TextView) first.findViewById(R.id.tv_text)).getText().toString());
        first.performClick();
        assertNotNull("Bob got no quick phrase", awaitBody(inbox, "你好呀"));
    }

    @Test
    public void userWithoutBoundPhoneIsSentToBindItFirst() throws Exception {
        TestBackend.start();
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), alice);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        intent.putExtra("fuid", 100002);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        BindPhoneActivityTest.await(() -> activity.findViewById(R.id.btn_chat_send).hasOnClickListeners());
        ((EditText) activity.findViewById(R.id.et_chat_context)).setText("hello bob");
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_send));

        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new ChatProvider().queryMessages(100001, 100002, 0, 10).isEmpty());
    }

    /** In her studio Alice opens her private chats, picks Bob's, and in the chat over the studio the emoji button opens its panel. */
    @Test
    public void theStudiosChatWithBobOpensItsEmojiPanel() throws Exception {
        BackendServer backend = TestBackend.start();
        Map<String, String> accounts = new HashMap<>();
        accounts.put("100001", "alice123");
        server = new XmppStubServer(0, accounts).start();
        GoLiveFromCardTest.find(backend, "users", "userId", 100001).put("xmppPort", server.getPort());
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        new ChatProvider().saveConversation(new Anchor(100001, 100002, "hi alice", 1, 0, 1700000000L,
                100002, "", 3, "Bob", 0, 100002), false); // Bob wrote to her before
        ActivityController<PushStreamActivity> studio =
                GoLiveFromCardTest.studioFromCard();
        try {
            Utils.prepare();
            studio.get().findViewById(R.id.btn_start).performClick(); // she goes live, as GoLiveFromCardTest does
            BindPhoneActivityTest.await(() -> studio.get().findViewById(R.id.icon_show_chat).isShown()
                    && studio.get().anchorBean != null); // the room's data came
            // the studio's chat icon, tapped where it stands
            GoLiveFromCardTest.tap(studio.get().findViewById(R.id.icon_show_chat));
            ListView[] chats = new ListView[1];
            BindPhoneActivityTest.await(() -> (chats[0] = shownList()) != null && chats[0].getChildCount() > 1);
            GoLiveFromCardTest.tap(chats[0].getChildAt(1)); // Bob's, after the room's anchor (herself)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list's click follows the press
            Dialog chat = ShadowDialog.getLatestDialog();
            assertTrue(chat.isShowing() && chat.findViewById(R.id.btn_emoji) != null);
            BindPhoneActivityTest.await(() -> chat.findViewById(R.id.btn_chat_send).hasOnClickListeners());
            GoLiveFromCardTest.tap(chat.findViewById(R.id.btn_emoji));
            View emojis = chat.findViewById(R.id.emoji_view);
            assertTrue("no emoji panel", emojis.isShown() && emojis.getHeight() > 0);
            assertTrue(chat.findViewById(R.id.lv_chat_context).getHeight() > 0); // the messages stay in view
        } finally {
            studio.pause().stop().destroy();
            GoLiveFromCardTest.find(backend, "rooms", "roomid", 1001).put("live", 1);
            GoLiveFromCardTest.find(backend, "users", "userId", 100001).put("xmppPort", 5222);
        }
    }

    /** How many pictures (image spans) text shows. */
    private static int pictures(CharSequence text) {
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length : 0;
    }

    /** The list of the dialog shown over the studio that has one. */
    private static ListView shownList() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ListView found = d.isShowing() ? firstList(d.getWindow().getDecorView()) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static ListView firstList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
