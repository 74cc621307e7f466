package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;
import com.alsania.provider.ChatProvider;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.XmppManager;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bob is logged in and the chat service keeps his XMPP connection; a private message Alice sends
 * him is stored in the chat store and broadcast to the screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowselfServiceTest {
    private XmppStubServer server;
    private XMPPConnection alice;

    /** Logs uid in as the app's user and points the XMPP setting at the replacement. */
    static XmppStubServer startServerAndLogIn(int uid, String account, String password) throws Exception {
        Map<String, String> accounts = new HashMap<>();
        accounts.put("100001", "alice123");
        accounts.put("100002", "bob123");
        XmppStubServer server = new XmppStubServer(0, accounts).start();
        UserInfo user = new UserInfo();
        user.setUserId(uid);
        user.setXmppServer("127.0.0.1");
        user.setXmppPort(server.getPort());
        user.setBindPhoneStatus(1);
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, account, password);
        return server;
    }

    public static XMPPConnection connect(XmppStubServer server, String uid, String password) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.login(uid, password, "test");
        return c;
    }

    @Before
    public void setUp() throws Exception {
        // app-wide: a task banner of an earlier test that never closed would hold the toast back
        com.alsania.manager.ChatToastManager.deferred = false;
        // and a chat toast an earlier test left open (its 3 s close died with that test's looper) would only change its text
        com.alsania.manager.ChatToastManager.dismissToast();
        ShadowLooper.idleMainLooper();
        XmppManager.getInstance().disconnect(); // a chat connection an earlier test's app left open (to its server)
        server = startServerAndLogIn(100002, "bob", "bob123");
    }

    @After
    public void tearDown() {
        server.stop(); // first, as in ChatActivityTest
        XmppManager.getInstance().disconnect();
        if (alice != null) alice.disconnect();
    }

    @Test
    public void privateMessageIsStoredAndBroadcast() throws Exception {
        Robolectric.buildService(ShowselfService.class).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 10000;
        while (!XmppManager.getInstance().isOnline() && System.currentTimeMillis() < until) Thread.sleep(50);
        assertTrue("the service did not log in", XmppManager.getInstance().isOnline());

        alice = connect(server, "100001", "alice123");
        alice.getChatManager().createChat("100002@" + alice.getServiceName(), null)
                .sendMessage("{\"id\":\"7\",\"type\":1,\"content\":\"hi bob\",\"sequence\":0,\"sender\":\"Alice\",\"flag\":0}");

        ChatProvider store = new ChatProvider();
        List<ChatMessage2> stored = store.queryMessages(100002, 100001, 0, 10);
        // the conversation (with its unread count) is saved just after the message row
        while ((stored.isEmpty() || store.loadConversations(100002, 0, 10).isEmpty()) && System.currentTimeMillis() < until + 10000) {
            Thread.sleep(50);
            stored = store.queryMessages(100002, 100001, 0, 10);
        }
        assertEquals(1, stored.size());
        assertEquals("hi bob", stored.get(0).getContent());
        assertEquals(1, store.getUnreadCount(100002, 100001));
        assertEquals("Alice", store.loadConversations(100002, 0, 10).get(0).getNickname());

        boolean broadcast = false;
        // the broadcast follows the store on the service's own thread: wait for it as for the row
        while (!broadcast && System.currentTimeMillis() < until + 20000) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                broadcast |= "com.teltezo.receive_openfiremsg".equals(i.getAction())
                        && "100001".equals(i.getStringExtra("from"));
            }
        }
        assertTrue("no receive broadcast", broadcast);
    }

    /** The app's user turns from Bob to Alice while Bob's chat connection is up: the next log-in is Alice's, and her messages reach her. */
    @Test
    public void logInAsAnotherUserMovesTheChatConnectionToThatUser() throws Exception {
        Robolectric.buildService(ShowselfService.class).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 10000;
        while (!XmppManager.getInstance().isOnline() && System.currentTimeMillis() < until) Thread.sleep(50);
        assertTrue("the service did not log in", XmppManager.getInstance().isOnline());

        UserInfo user = AppPreferences.getLoginInfo(RuntimeEnvironment.getApplication());
        user.setUserId(100001);
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), user);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");
        assertTrue(XmppManager.getInstance().login(100001));

        XMPPConnection bob = connect(server, "100002", "bob123");
        try {
            bob.getChatManager().createChat("100001@" + bob.getServiceName(), null)
                    .sendMessage("{\"id\":\"9\",\"type\":1,\"content\":\"hi alice\",\"sequence\":0,\"sender\":\"Bob\",\"flag\":0}");
            ChatProvider store = new ChatProvider();
            List<ChatMessage2> stored = store.queryMessages(100001, 100002, 0, 10);
            while (stored.isEmpty() && System.currentTimeMillis() < until + 10000) {
                Thread.sleep(50);
                stored = store.queryMessages(100001, 100002, 0, 10);
            }
            assertEquals(1, stored.size());
            assertEquals("hi alice", stored.get(0).getContent());
        } finally {
            bob.disconnect();
        }
    }

    @Test
    public void pushedTaskNoticeShowsAsABannerOnTheHome() throws Exception {
        com.talritix.backend.TestBackend.start();
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        Robolectric.buildService(ShowselfService.class).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 10000;
        while (!XmppManager.getInstance().isOnline() && System.currentTimeMillis() < until) Thread.sleep(50);

        alice = connect(server, "100001", "alice123");
        alice.getChatManager().createChat("100002@" + alice.getServiceName(), null)
                .sendMessage("{\"msgType\":\"dailyTask\",\"title\":\"每日签到完成\",\"status\":\"查看\","
                        + "\"appUrl\":\"showself://pk\",\"location\":\"home\",\"expire\":5}");

        android.view.ViewGroup root = home.findViewById(R.id.fl_home_root);
        android.widget.TextView title = null;
        while (title == null && System.currentTimeMillis() < until + 10000) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            title = root.findViewById(R.id.title_text);
        }
        assertTrue("no task banner", title != null && title.isShown());
        assertEquals("每日签到完成", title.getText().toString());
        // a notice is not a chat message
        assertTrue(new ChatProvider().queryMessages(100002, 100001, 0, 10).isEmpty());
        controller.destroy(); // with its banner up; no stale home hears later tests' events
        // the next home shows the toast of a chat message: the banner that went no longer holds it back
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        alice.getChatManager().createChat("100002@" + alice.getServiceName(), null)
                .sendMessage("{\"id\":\"9\",\"type\":1,\"content\":\"hi\",\"sequence\":0,\"sender\":\"Alice\",\"flag\":0}");
        android.app.Dialog toast = awaitChatToast(System.currentTimeMillis() + 10000);
        assertTrue("no chat toast", toast != null && toast.isShowing());
        com.alsania.manager.ChatToastManager.dismissToast();
        controller.destroy();
    }

    /** The latest dialog (the chat toast) once one shows, or null at the time given. */
    private static android.app.Dialog awaitChatToast(long until) throws InterruptedException {
        android.app.Dialog toast = null;
        while (toast == null && System.currentTimeMillis() < until) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
            toast = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        }
        return toast;
    }

    @Test
    public void chatMessageOutsideItsChatShowsTheChatToastThatOpensTheChat() throws Exception {
        com.talritix.backend.TestBackend.start();
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        Robolectric.buildService(ShowselfService.class).create().startCommand(0, 1);
        long until = System.currentTimeMillis() + 10000;
        while (!XmppManager.getInstance().isOnline() && System.currentTimeMillis() < until) Thread.sleep(50);

        alice = connect(server, "100001", "alice123");
        alice.getChatManager().createChat("100002@" + alice.getServiceName(), null)
                .sendMessage("{\"id\":\"8\",\"type\":1,\"content\":\"hello\",\"sequence\":0,\"sender\":\"Alice\",\"flag\":0}");
        android.app.Dialog toast = awaitChatToast(until + 10000);
        assertTrue("no chat toast", toast != null && toast.isShowing());
        android.widget.TextView text = toast.findViewById(R.id.tv_text);
        assertEquals("Alice给你发来一条消息", text.getText().toString());

        ((android.view.View) text.getParent()).performClick();
        Intent chat = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.alsania.ui.notificationbox.ChatActivity", chat.getComponent().getClassName());
        assertEquals(100001, chat.getIntExtra("fuid", 0));
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS); // the toast closes: no later test finds it open
        controller.destroy();
    }
}
