package com.alsania.ui.show;

import static com.alsania.show.utils.GiftPanelTest.dialogWith;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import com.alsania.ui.ShowSelfApp;
import com.dalvatia.emoji.EmojiManager;
import com.dalvatia.emoji.EmojiSpanBuilder;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.live.stream.LivePlayer;
import app.openfire.OpenfireConnector;
import app.openfire.ShowIQCallback;

import com.alibaba.fastjson.JSONArray;
import com.alsania.manager.ResourceConfig;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.net.NetManager;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.view.redpacket.RedPacketWebDialog;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.xmppstub.XmppStubServer;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A viewer (bob) in Alice's live room 1001, entered as the app enters it: RoomLauncher.start. */
@RunWith(RobolectricTestRunner.class)
public class PullStreamActivityTest {

    private BackendServer backend;
    private PullStreamActivity room;
    private ActivityController<PullStreamActivity> controller;

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private int coins(int uid) {
        JSONArray users = backend.state().getJSONArray("users");
        for (int i = 0; i < users.size(); i++) {
            if (users.getJSONObject(i).getIntValue("userId") == uid) {
                return users.getJSONObject(i).getIntValue("coins");
            }
        }
        throw new AssertionError("no user " + uid);
    }

    /** Another viewer (carol) in room 1001, on the XMPP replacement as the room page joins it. */
    private OpenfireConnector carol;
    private final BlockingQueue<Message> carolInbox = new LinkedBlockingQueue<>();
    private XmppStubServer xmpp;

    private JSONObject ask(OpenfireConnector c, String json) throws InterruptedException {
        BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
        c.sendIQ(new ShowIQCallback(json) {
            @Override
            public void onResult(JSONObject response) {
                answers.add(response == null ? new JSONObject() : response);
            }
        });
        JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer to " + json, answer);
        return answer;
    }

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        // bob's purse holds at least his seeded 300 coins (former tests may have spent them)
        com.alsania.ui.fragments.card.GoLiveFromCardTest.find(backend, "users", "userId", 100002).put("coins", Math.max(300, coins(100002)));
        xmpp = startXmpp(backend);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "carol", "carol123");
        carol = new OpenfireConnector();
        carol.setHost("127.0.0.1");
        carol.setPort(xmpp.getPort());
        carol.setAccount(OpenfireConnector.sessionPrefix + "_1001_2");
        carol.connect(100003);
        carol.addListener(packet -> carolInbox.add((Message) packet));
        ask(carol, "{\"type\":104,\"uid\":100003,\"roomid\":1001}");
        RoomLauncher.launching = false;
        com.alsania.ui.fragments.card.GoLiveFromCardTest.forget(LivePlayer.class, "sInstance"); // a new process's player
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        LoginPrefs.getInstance().saveAccountPassword(0, "bob", "bob123"); // as LoginWithAccountActivity does
        // what the log-in flow (PostLoginNavigator) loads before any room opens
        boolean[] synced = {false};
        ResourceConfig.syncResources(() -> synced[0] = true);
        await(() -> synced[0]);
        AppPreferences.setMsgGuideSlideShown(true); // bob has seen the room's slide guide before
        enter();
    }

    /** bob enters room 1001 from a screen, as the app enters it. */
    private void enter() throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        RoomLauncher.start(from, 1001, 0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(PullStreamActivity.class, next[0]).setup();
        room = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** bob leaves the room as the app does when its screen closes. */
    private void leave() throws Exception {
        // a finishing room stops its heartbeat, which an enter reply that comes late may start
        room.finish();
        controller.pause().stop().destroy();
        JSONArray members = backend.state().getJSONObject("roomMembers").getJSONArray("1001");
        await(() -> members == null || !members.contains(100002));
    }

    @After
    public void tearDown() throws Exception {
        leave(); // the backend is shared by the tests
        carol.cleanup();
        stopXmpp(xmpp);
    }

    /** The next room message carol receives that holds the given text (others pass). */
    private JSONObject carolReceives(String text) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Message m = carolInbox.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.getBody().contains(text)) {
                return new JSONObject(m.getBody());
            }
        }
        throw new AssertionError("carol never saw " + text);
    }

    @Test
    public void typedChatIsSentToTheRoomAndTheInputCleared() throws Exception {
        assertEquals(1001, room.getRoomId());
        assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
        EditText input = room.findViewById(R.id.et_chat_context);
        for (String line : new String[] {"hello room", "second line"}) {
            input.setText(line);
            Utils.prepare();
            room.findViewById(R.id.btn_chat_send).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertEquals("", input.getText().toString());
            JSONObject chat = carolReceives(line);
            assertEquals(100002, chat.getInt("from_uid"));
            assertEquals(1001, chat.getInt("roomid"));
            Thread.sleep(900); // the app-wide fast-tap guard (800 ms)
        }
        // and a line of carol's shows on bob's public screen
        ask(carol, "{\"type\":107,\"subtype\":1,\"from_uid\":100003,\"uid\":100003,\"roomid\":1001,"
                + "\"from_nickname\":\"Carol\",\"text\":\"hi bob\"}");
        await(() -> texts(room.findViewById(R.id.fl_public)).contains("Carol：hi bob"));
    }

    /** How many pictures the line with text shows on bob's public screen (-1: no such line). */
    private int pictures(String text) {
        TextView shown = (TextView) com.alsania.show.utils.GiftPanelTest.first(room.findViewById(R.id.fl_public),
                v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text));
        return shown == null ? -1 : ((Spanned) shown.getText()).getSpans(0, shown.length(), ImageSpan.class).length;
    }

    /** Bob's line with two emoji, typed and sent, and carol's with one show their words and pictures on his screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void linesWithEmojiShowTheirWordsAndPictures() throws Exception {
        ShowSelfApp.getInstance().initSdks(); // as the start screen does once the user agreed: the emoji list loads
        await(() -> EmojiManager.emojiByAlias.size() == 3);
        try {
            assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
            tap(room.findViewById(R.id.rl_talk));
            ((EditText) room.findViewById(R.id.et_chat_context)).setText("[大笑][流泪]欢迎");
            tap(room.findViewById(R.id.btn_chat_send));
            assertEquals(100002, carolReceives("[大笑][流泪]欢迎").getInt("from_uid"));
            await(() -> pictures("Bob：[大笑][流泪]欢迎") == 2);
            ask(carol, "{\"type\":107,\"subtype\":1,\"from_uid\":100003,\"uid\":100003,\"roomid\":1001,"
                    + "\"from_nickname\":\"Carol\",\"text\":\"[微笑]hi bob\"}");
            await(() -> pictures("Carol：[微笑]hi bob") == 1);
        } finally {
            EmojiManager.emojiByCode.clear(); // the list this test loaded
            EmojiManager.emojiByAlias.clear();
            com.alsania.ui.emoji.EmojiManager.emojiMap.clear();
            com.alsania.ui.fragments.card.GoLiveFromCardTest.forget(EmojiSpanBuilder.class, "emojiPattern");
        }
    }

    /** A visitor enters the room's chat: the XMPP server takes the visitor's pass (the room's enter answer) from the backend. */
    @Test
    public void aVisitorJoinsTheRoomsChat() throws Exception {
        leave();
        NetManager.getInstance().loginAsVisitor(RuntimeEnvironment.getApplication());
        LoginPrefs.getInstance().setLoginType(4); // as LoadingActivity stores a visitor's log-in
        int visitor = AppPreferences.getLoginInfo(RuntimeEnvironment.getApplication()).getUserId();
        try {
            enter();
            assertEquals(104, carolReceives("\"uid\":" + visitor).getInt("type")); // the visitor joins
            ask(carol, "{\"type\":107,\"subtype\":1,\"from_uid\":100003,\"uid\":100003,\"roomid\":1001,"
                    + "\"from_nickname\":\"Carol\",\"text\":\"hi visitor\"}");
            await(() -> texts(room.findViewById(R.id.fl_public)).contains("Carol：hi visitor"));
        } finally {
            LoginPrefs.getInstance().setLoginType(0);
        }
    }

    /** bob picks a paid line's mode in the input bar, types the text, sends it and accepts its price. */
    private void sendPaidLine(int mode, String text) throws Exception {
        room.findViewById(mode).performClick();
        await(() -> room.findViewById(mode).isSelected());
        Thread.sleep(900); // the app-wide fast-tap guard (800 ms)
        ((EditText) room.findViewById(R.id.et_chat_context)).setText(text);
        room.findViewById(R.id.btn_chat_send).performClick();
        Dialog price = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            price = d.isShowing() && d.findViewById(R.id.bt_use) != null ? d : price;
        }
        Thread.sleep(900);
        price.findViewById(R.id.bt_use).performClick(); // the price, accepted
    }

    @Test
    public void aBroadcastReachesTheRoom() throws Exception {
        assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
        int bob = coins(100002);
        sendPaidLine(R.id.iv_chat_broadcast, "大家好");
        JSONObject notice = carolReceives("\"type\":223");
        assertEquals(5, notice.getInt("subtype"));
        assertTrue(new String(java.util.Base64.getDecoder().decode(notice.getString("richtext")), "UTF-8").contains("Bob：大家好"));
        assertTrue(coins(100002) < bob);
    }

    @Test
    public void aFlyScreenLineReachesTheRoom() throws Exception {
        assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
        int bob = coins(100002);
        sendPaidLine(R.id.iv_chatting_trumpet, "飞起来");
        JSONObject fly = carolReceives("飞起来");
        assertEquals(100002, fly.getInt("from_uid"));
        assertEquals("FlyScreenMessage", fly.getJSONArray("templates").getString(0));
        assertTrue(coins(100002) < bob);
        // with fewer coins than a line costs, the send is refused and bob is offered recharge
        com.alibaba.fastjson.JSONObject user = null;
        for (Object o : backend.state().getJSONArray("users")) {
            user = ((com.alibaba.fastjson.JSONObject) o).getIntValue("userId") == 100002 ? (com.alibaba.fastjson.JSONObject) o : user;
        }
        int left = user.getIntValue("coins");
        user.put("coins", 10);
        try {
            Thread.sleep(900);
            ((EditText) room.findViewById(R.id.et_chat_context)).setText("再飞");
            room.findViewById(R.id.btn_chat_send).performClick();
            Thread.sleep(900);
            shownWith(R.id.bt_use).findViewById(R.id.bt_use).performClick();
            await(() -> dialogWith("余额不足，请充值") != null);
            assertNull(dialogWith("你已被禁言"));
            Thread.sleep(900);
            ((android.app.AlertDialog) dialogWith("余额不足，请充值")).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(com.alsania.ui.ProductsActivity.class.getName(),
                    shadowOf(room).getNextStartedActivity().getComponent().getClassName());
            assertEquals(10, coins(100002));
        } finally {
            user.put("coins", left);
        }
    }

    @Test
    public void aSilencedViewerIsRefusedPaidLinesWithHisCoinsKeptAndSendsThemOnceFree() throws Exception {
        assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
        // alice, the anchor, silences bob from her app (its session header)
        com.alibaba.fastjson.JSONObject alice = null;
        for (Object o : backend.state().getJSONArray("users")) {
            alice = ((com.alibaba.fastjson.JSONObject) o).getIntValue("userId") == 100001 ? (com.alibaba.fastjson.JSONObject) o : alice;
        }
        alice.putIfAbsent("sessionId", "silence-test-100001");
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                TestBackend.baseUrl() + "serv_silence.php?roomid=1001&fuid=100002").openConnection();
        post.setRequestMethod("POST");
        post.setRequestProperty("sessionid", alice.getString("sessionId"));
        assertEquals(0, new JSONObject(new String(post.getInputStream().readAllBytes(), "UTF-8")).getInt("statuscode"));
        JSONArray silenced = backend.state().getJSONObject("silenced").getJSONArray("1001");
        try {
            int bob = coins(100002);
            sendPaidLine(R.id.iv_chatting_trumpet, "禁言中飞屏");
            await(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            org.robolectric.shadows.ShadowToast.reset();
            Utils.prepare(); // the app-wide fast-tap guard
            sendPaidLine(R.id.iv_chat_broadcast, "禁言中广播");
            await(() -> "你已被禁言".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
            assertEquals(bob, coins(100002));
            // freed (taken off the room's silenced list), he sends both again
            silenced.remove((Object) 100002);
            Utils.prepare(); // the app-wide fast-tap guard
            sendPaidLine(R.id.iv_chatting_trumpet, "又能飞了");
            carolReceives("又能飞了");
            Utils.prepare(); // the app-wide fast-tap guard
            sendPaidLine(R.id.iv_chat_broadcast, "又能说了");
            carolReceives("\"type\":223");
            assertTrue(coins(100002) < bob);
        } finally {
            silenced.remove((Object) 100002);
        }
    }

    @Test
    public void aWhisperToAliceShowsToBobAndGoesToTheRoomForTheTwoOnly() throws Exception {
        assertEquals(104, carolReceives("\"uid\":100002").getInt("type")); // bob joins the room
        Utils.prepare();
        room.findViewById(R.id.rl_talk).performClick();
        room.findViewById(R.id.ck_pillow_talk).performClick(); // a whisper, to the anchor
        ((EditText) room.findViewById(R.id.et_chat_context)).setText("悄悄话");
        Utils.prepare();
        room.findViewById(R.id.btn_chat_send).performClick();
        // carol, in the room, gets it with the templates that show it to alice and bob alone
        JSONObject whisper = carolReceives("悄悄话");
        assertEquals(100001, whisper.getInt("to_uid"));
        assertEquals("[\"WhisperMessageToUid\",\"WhisperMessageFromUid\"]", whisper.getJSONArray("templates").toString());
        View privateScreen = room.findViewById(R.id.fl_private);
        Utils.prepare();
        room.findViewById(R.id.tv_talk_switch_private).performClick(); // bob's private screen
        await(() -> texts(privateScreen).contains("你悄悄对 Alice 说：悄悄话"));
        assertFalse(texts(privateScreen).contains("对你说"));
    }

    @Test
    public void theLiveRoomsPlayerStartsOnEntryAndTheViewerStays() throws Exception {
        await(() -> room.roomBaseInfo != null);
        // the player holds the stream it was asked to play
        Field stream = LivePlayer.class.getDeclaredField("streamId");
        stream.setAccessible(true);
        assertEquals("liveanchor_1001", stream.get(LivePlayer.getInstance("100002")));
        assertEquals("Alice", ((TextView) room.findViewById(R.id.tv_anchor_nickname)).getText().toString());
        // 20 s later (a failed play's watchdog and retries take 3 s each) no failure puts bob out
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        assertNull(dialogWith(room.getString(R.string.tex_pull_stream_failed)));
        assertFalse(room.isFinishing());
        // the play's first frame took the loading layer and the cover off the video
        assertEquals(View.GONE, room.findViewById(R.id.player_load).getVisibility());
        assertEquals(View.GONE, room.findViewById(R.id.rl_player_cover).getVisibility());
    }

    @Test
    public void aSwipeUpOpensTheNextLiveRoom() throws Exception {
        await(() -> room.streamController.canFlip());
        RoomLauncher.launching = false;
        ViewPager rooms = room.findViewById(R.id.vertical_view_pager);
        rooms.setCurrentItem(1, false);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(1003, next[0].getIntExtra("roomid", 0));
    }

    /** The audience list, shown with bob on it. */
    private DialogFragment audienceList() throws Exception {
        DialogFragment[] list = new DialogFragment[1];
        await(() -> {
            for (Fragment f : room.getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && texts(f.getView()).contains("Bob")) {
                    list[0] = (DialogFragment) f;
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    @Test
    public void theAudienceListListsTheViewersEachTimeItOpens() throws Exception {
        await(() -> room.roomBaseInfo != null);
        Utils.prepare();
        room.findViewById(R.id.rl_audience_number).performClick();
        audienceList().getDialog().cancel(); // closed, as a tap beside it closes it
        shadowOf(Looper.getMainLooper()).idle();
        Utils.prepare();
        room.findViewById(R.id.rl_audience_number).performClick();
        audienceList();
    }

    /** The room's card of a user, shown and laid out, once it is filled (its name reads name). */
    private static Dialog cardOf(String name) throws Exception {
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog card : ShadowDialog.getShownDialogs()) {
                TextView nickname = card.findViewById(R.id.tv_user_profile_nickname);
                if (card.isShowing() && nickname != null && nickname.getText().toString().equals(name)
                        && card.findViewById(R.id.view_stamp).getHeight() > 0) {
                    shown[0] = card;
                }
            }
            return shown[0] != null;
        });
        return shown[0];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAnchorsAvatarOpensHerCardWhoseWhisperBarAddressesHer() throws Exception {
        await(() -> room.roomBaseInfo != null);
        Thread.sleep(900); // the app-wide fast-tap guard (800 ms, real time): an earlier tap may be that recent
        room.findViewById(R.id.iv_head_icon).performClick();
        Dialog card = cardOf("Alice");
        // the card's whisper bar (私聊), tapped where it stands: the card closes and bob's input whispers to Alice
        View whisper = withText(card.getWindow().getDecorView(), "私聊");
        assertEquals(R.id.view_private_words, whisper.getId());
        tap(whisper);
        assertFalse(card.isShowing());
        assertEquals("Alice", ((TextView) room.findViewById(R.id.tv_change_person)).getText().toString());
        assertTrue(((CheckBox) room.findViewById(R.id.ck_pillow_talk)).isChecked());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theCardsReportItemStoresAReport() throws Exception {
        await(() -> room.roomBaseInfo != null);
        Utils.prepare(); // the fast-tap guard's last tap may be a former test's, later on its clock
        room.findViewById(R.id.iv_head_icon).performClick();
        // the card's manage bar (管理) and the menu's report item (举报), tapped where they stand
        tap(withText(cardOf("Alice").getWindow().getDecorView(), "管理"));
        Dialog[] shown = new Dialog[1];
        await(() -> (shown[0] = dialogWith("举报")) != null && withText(shown[0].getWindow().getDecorView(), "举报").getHeight() > 0);
        tap(withText(shown[0].getWindow().getDecorView(), "举报"));
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals("com.alsania.ui.HtmlDisplayActivity", page.getComponent().getClassName());
        // the web view shows the report page at that address; its form posts the typed note back to it
        java.net.URL url = new java.net.URL(page.getStringExtra("url"));
        String form = new String(url.openStream().readAllBytes(), "UTF-8");
        assertTrue(form, form.contains("举报 Alice") && form.contains("name=\"note\""));
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) url.openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(("note=" + java.net.URLEncoder.encode("她骂人", "UTF-8")).getBytes("UTF-8"));
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("举报成功"));
        JSONArray reports = backend.state().getJSONArray("reports");
        com.alibaba.fastjson.JSONObject report = reports.getJSONObject(reports.size() - 1);
        assertEquals(100001, report.getIntValue("fuid"));
        assertEquals(1001, report.getIntValue("roomid"));
        assertEquals("她骂人", report.getString("note"));
    }

    @Test
    public void theRoomsRedPacketOpensItsPage() throws Exception {
        Dialog[] packet = new Dialog[1];
        await(() -> (packet[0] = RedPacketWebDialog.getInstance().getDialogMap().get(1)) != null);
        com.tencent.smtt.sdk.WebView page = packet[0].findViewById(R.id.rea_packet_web_view);
        String url = page.getUrl();
        assertTrue(url, url.startsWith(TestBackend.baseUrl() + "h5/redpacket/detail?") && url.contains("gameId=1"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("Alice 的红包"));
        }
    }

    /** A shown dialog that holds the view id, or null. */
    private static Dialog shownWith(int id) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d : found;
        }
        return found;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRedPacketIsGrabbedForItsShareAndOneSentFromTheMenuIsAnnounced() throws Exception {
        // alice's packet in the room is offered on entry; bob grabs it with a tap on its button and
        // is shown the share he won, then closes it
        await(() -> shownWith(R.id.button_redpacket_get) != null);
        int bob = coins(100002);
        Dialog offer = shownWith(R.id.button_redpacket_get);
        // its window has the size RedPacketDialogHelper gives it, 341 x 368 dp
        View window = offer.getWindow().getDecorView();
        assertEquals(682 + "x" + 736, window.getWidth() + "x" + window.getHeight());
        tap(offer.findViewById(R.id.button_redpacket_get));
        await(() -> shownWith(R.id.textView_money) != null && coins(100002) > bob);
        assertEquals(String.valueOf(coins(100002) - bob),
                ((TextView) shownWith(R.id.textView_money).findViewById(R.id.textView_money)).getText().toString());
        tap(offer.findViewById(R.id.tv_close));
        assertFalse(offer.isShowing());
        // back in the room, the packet (shares left) is offered again: a second grab is told he had
        // his, and the packet is closed
        leave();
        enter();
        await(() -> shownWith(R.id.button_redpacket_get) != null);
        Dialog again = shownWith(R.id.button_redpacket_get);
        tap(again.findViewById(R.id.button_redpacket_get));
        await(() -> shownWith(R.id.textView_redpacket_nothing_name) != null);
        assertEquals("你已经抢过这个红包了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        tap(again.findViewById(R.id.tv_redpacket_nothing_close));
        assertFalse(again.isShowing());
        // bob sends one from the room menu: its send page's form, posted as the page posts it
        com.alsania.show.utils.GiftPanelTest.tapCell(com.alsania.show.utils.RoomMenuTest.openMenu(room, "红包"), "红包");
        String[] url = new String[1];
        await(() -> {
            Dialog page = shownWith(R.id.rea_packet_web_view);
            url[0] = page == null ? null : ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.rea_packet_web_view)).getUrl();
            return url[0] != null && url[0].startsWith(TestBackend.baseUrl() + "h5/redpacket/send?");
        });
        int before = coins(100002);
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(url[0]).openConnection();
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write("money=300&shares=3".getBytes("UTF-8"));
        assertTrue(new String(post.getInputStream().readAllBytes(), "UTF-8").contains("红包已发出"));
        assertEquals(before - 300, coins(100002));
        // the room is told: carol, another viewer, is offered bob's packet
        JSONObject notice = carolReceives("\"productId\":7606");
        assertEquals(100002, notice.getInt("uid"));
        assertEquals(1001, notice.getInt("roomid"));
    }

    @Test
    public void aRoomIsEnteredBeforeAnyResourceSync() throws Exception {
        // a new process whose start could not fetch the resource tables
        leave();
        Field provider = DefaultResourceProvider.class.getDeclaredField("instance");
        provider.setAccessible(true);
        Object synced = provider.get(null);
        provider.set(null, null);
        try {
            enter();
            await(() -> room.roomBaseInfo != null && room.roomInfo.userRoomGiftInfo != null);
            assertFalse(room.isFinishing());
        } finally {
            provider.set(null, synced);
        }
    }

    @Test
    public void aViewerWhoHasSeenTheSlideGuideIsOfferedTheDarkLightMode() throws Exception {
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(com.teltezo.ui.R.id.lottie_view_anim) != null) {
                    return true;
                }
            }
            return false;
        });
    }
}
