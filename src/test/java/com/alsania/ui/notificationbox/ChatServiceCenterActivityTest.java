package com.alsania.ui.notificationbox;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alsania.accountswitch.AccountSwitchActivityTest;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.ShowselfServiceTest;
import com.dalvatia.emoji.EmojiManager;

import com.alsania.utils.XmppManager;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Alice writes on the customer-service chat screen; the service account (uid 10000) receives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatServiceCenterActivityTest {
    private XmppStubServer server;
    private XMPPConnection agent;
    private BackendServer backend;
    /** The pictures put in the phone's pictures folder. */
    private final List<File> pictures = new ArrayList<>();

    /** The home opened here: destroyed after the test, so it hears no later test's service link. */
    private ActivityController<HomeActivity> homeController;
    /** The service screen opened here: destroyed after the test, so no later test's "close every screen"
     *  (a sign-up's) finishes it then, whose finish cancels every request in flight on the shared client. */
    private ActivityController<ChatServiceCenterActivity> serviceController;

    @After
    public void tearDown() {
        if (homeController != null) homeController.destroy();
        if (serviceController != null) serviceController.pause().stop().destroy();
        if (server != null) GoLiveFromCardTest.stopXmpp(server); // first, as in ChatActivityTest
        XmppManager.getInstance().disconnect();
        if (agent != null) agent.disconnect();
        pictures.forEach(File::delete);
        EmojiManager.emojiByCode.clear(); // the list the test loaded
        EmojiManager.emojiByAlias.clear();
        com.alsania.ui.emoji.EmojiManager.emojiMap.clear();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as on the start host: the picked photos are decoded from their files
    public void typedQuestionReachesTheServiceAccount() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // the agent logs in as 10000 with his seeded account, which the backend checks
        backend = TestBackend.start();
        server = GoLiveFromCardTest.startXmpp(backend);
        agent = ShowselfServiceTest.connect(server, "10000", "kefu123");
        agent.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));

        // Alice logs in as the log-in screen does: the screen's customer-service key request needs
        // her backend session (else the app logs her out, and off XMPP), the service uid range comes
        // with the resources
        GoLiveFromCardTest.logIn("alice", "alice123");
        Robolectric.buildService(ShowselfService.class).create(); // running since log-in
        ShowSelfApp.getInstance().initSdks(); // as the start screen does once the user agreed: the emoji list loads
        BindPhoneActivityTest.await(() -> EmojiManager.emojiByCode.size() == 3);
        // As CustomerServiceManager.openServiceChat opens it with the backend's service uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatServiceCenterActivity.class);
        intent.putExtra("fuid", 10000);
        serviceController = Robolectric.buildActivity(ChatServiceCenterActivity.class, intent).setup();
        ChatServiceCenterActivity activity = serviceController.get();
        BindPhoneActivityTest.await(() -> XmppManager.getInstance().isOnline()); // as ChatActivityTest
        // once connected the title shows the service's name (the backend's constants)
        BindPhoneActivityTest.await(() -> "官方客服".contentEquals(((android.widget.TextView) activity.findViewById(R.id.tv_nav_title)).getText()));
        // the input bar is wired once the stored history has loaded
        BindPhoneActivityTest.await(() -> activity.findViewById(R.id.btn_chat_send).hasOnClickListeners());
        // the emoji button opens its panel; the add button closes it and opens its own, whose photo
        // button opens the album: the two pictures in the phone's pictures folder are sent
        View emojis = activity.findViewById(R.id.emoji_view);
        View addPanel = activity.findViewById(R.id.ll_chat_add);
        GoLiveFromCardTest.tap(activity.findViewById(R.id.bt_chat_emoji));
        assertTrue("no emoji panel", emojis.isShown() && emojis.getHeight() > 0);
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_add));
        assertTrue("no add panel", !emojis.isShown() && addPanel.isShown());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        byte[] png = Base64.getDecoder().decode(backend.state().getJSONObject("files").getString("photo.png"));
        for (String name : new String[] {"first.png", "second.png"}) {
            pictures.add(new File(folder, name));
            Files.write(pictures.get(pictures.size() - 1).toPath(), png);
        }
        MessageDispatcher.activities.clear(); // the app's screens used the request dispatcher on the main thread before
        GoLiveFromCardTest.tap(activity.findViewById(R.id.bt_chat_photo));
        ShadowLooper.idleMainLooper();
        List<String> photos = new ArrayList<>(); // each is uploaded first
        GoLiveFromCardTest.await(() -> {
            for (Message m; (m = inbox.poll()) != null; ) {
                if (m.getBody() != null && m.getBody().contains("\"type\":2")) photos.add(m.getBody());
            }
            return photos.size() == 2;
        });
        assertTrue(new JSONObject(photos.get(0)).getString("bigImage").endsWith(".jpg"));
        assertEquals(1, new JSONObject(photos.get(1)).getInt("sequence"));
        GoLiveFromCardTest.tap(activity.findViewById(R.id.et_chat_context));
        assertTrue(!addPanel.isShown());
        ((EditText) activity.findViewById(R.id.et_chat_context)).setText("where is my order[微笑][大笑]");
        GoLiveFromCardTest.tap(activity.findViewById(R.id.btn_chat_send));

        JSONObject body = ChatActivityTest.awaitBody(inbox, "where is my order");
        assertNotNull("the service account got no message", body);
        assertEquals("where is my order[微笑][大笑]", body.getString("content"));
        // the server's receipt (a plain broadcast) reaches the screen before the agent's answer (an
        // ordered one, sent from the XMPP thread): Robolectric can't hold both for one receiver at once
        BindPhoneActivityTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.teltezo.send_openfiremsg_success".equals(i.getAction())));
        ShadowLooper.idleMainLooper();

        // The agent's answer shows on the service screen, not as an ordinary conversation; the emoji of
        // both lines as pictures
        Message reply = new Message("100001@" + agent.getServiceName(), Message.Type.chat);
        reply.setBody("{\"content\":\"[大笑]it ships today\",\"type\":1,\"nickname\":\"客服\"}");
        agent.sendPacket(reply);
        ListView list = activity.findViewById(R.id.lv_chat_context);
        BindPhoneActivityTest.await(() -> pictures(list, R.id.tv_chat_you_context, "it ships today") == 1
                && pictures(list, R.id.tv_chat_me_context, "where is my order") == 2);
        assertTrue(CustomerServiceManager.isServiceUid(10000));
    }

    /** How many pictures the shown row's text view textId whose text contains text shows (-1: no such row). */
    private static int pictures(ListView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView shown = list.getChildAt(i).findViewById(textId);
            if (shown != null && shown.isShown() && shown.getText().toString().contains(text)) {
                return shown.getText() instanceof android.text.Spanned ? ((android.text.Spanned) shown.getText())
                        .getSpans(0, shown.length(), android.text.style.ImageSpan.class).length : 0;
            }
        }
        return -1;
    }

    /** After a log-in the service SDK counts the agent's unread answers; the home's service button opens the chat and clears them. */
    @Test
    public void serviceAnswersAreCountedAfterLogInAndClearedOnOpen() throws Exception {
        TestBackend.start();
        MessageDispatcher.activities.clear();
        AccountSwitchActivityTest.forgetServiceSdk();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");
        Intent homeIntent = awaitNextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
        homeController = Robolectric.buildActivity(HomeActivity.class,
                new Intent(homeIntent).setClass(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup();
        HomeActivity home = homeController.get();
        ShadowLooper.idleMainLooper();

        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(new Intent("sobot_unreadCountBrocast")); // as the SDK does for an agent's answer
        ShadowLooper.idleMainLooper();
        assertEquals(1, AppPreferences.getSobotShowId(100001));

        Thread.sleep(600); // the app-wide fast-tap guard
        home.findViewById(R.id.iv_custom_service).performClick();
        BindPhoneActivityTest.await(() -> AppPreferences.getSobotShowId(100001) == 0);
    }
}
