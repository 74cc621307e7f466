package com.alsania.ui.show;

import static com.alsania.show.utils.GiftPanelTest.tapCell;
import static com.alsania.show.utils.GiftPanelTest.dialogWith;
import static com.alsania.show.utils.GiftPanelTest.first;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.closeDialogs;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.logIn;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.texts;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import com.alsania.fragment.MessageFragmentTest;
import com.alsania.manager.ChatToastManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.ChatActivityTest;
import com.alsania.ui.ShowselfServiceTest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import com.alsania.utils.XmppManager;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.Anchor;
import com.alsania.domain.PosterInfo;
import com.alsania.net.NetManager;
import com.alsania.provider.ChatProvider;
import com.alsania.ui.CardActivity;
import com.alsania.utils.ShowRequest;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A7, A8, A10: bob, a viewer in Alice's live room 1001, uses the left panel, the poster and the banner,
 * the free flowers, the game box and the audience list's fans rank; a new user opens a newbie chest there.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomViewerPartsTest {

    private BackendServer backend;
    private XmppStubServer xmpp;
    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        xmpp = startXmpp(backend);
        enter("bob", "bob123");
    }

    /** The user logs in and taps Alice's live room 1001 as the hall does. */
    private void enter(String account, String password) throws Exception {
        controller = enterRoom(account, password, 1001);
        room = controller.get();
        await(() -> room.roomBaseInfo != null);
    }

    @After
    public void tearDown() {
        if (!room.isDestroyed()) {
            room.finish();
            controller.pause().stop().destroy();
        }
        stopXmpp(xmpp);
        find(backend, "users", "userId", 100002).put("avatar", ""); // the seed's bob, for the next test
    }

    /** Bob swipes the room to the left: the panel, once the backend's rows are in. */
    private Dialog openPanel() throws Exception {
        View pager = room.findViewById(R.id.horizontal_view_pager);
        long down = SystemClock.uptimeMillis();
        Utils.prepare();
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 160, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 20, 300, 0));
        await(() -> dialogWith("观看直播5分钟") != null);
        return dialogWith("观看直播5分钟");
    }

    @Test
    public void aLeftSwipeOpensTheSlidePanelWithItsRowsFromTheBackend() throws Exception {
        // the panel's rows: the backend's daily tasks and the other live rooms it recommends
        Dialog panel = openPanel();
        await(() -> withText(panel.getWindow().getDecorView(), "送出一个礼物") != null
                && withText(panel.getWindow().getDecorView(), "Carol") != null);
        // a recommended room, tapped, opens
        RoomLauncher.launching = false;
        tapCell(panel.getWindow().getDecorView(), "Carol");
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(1003, next[0].getIntExtra("roomid", 0));
    }

    @Test
    public void aDoneTasksRewardIsClaimedFromThePanel() throws Exception {
        // bob sends Alice a rose as the gift panel sends it: the gift task is done
        NetManager.getInstance().sendGiftWithCount(1, 1001, 100001, 1, 1, 1, 0, "1");
        JSONObject bob = find(backend, "users", "userId", 100002);
        int coins = bob.getIntValue("coins");
        View panel = openPanel().getWindow().getDecorView();
        await(() -> withText(panel, "领取") != null);
        Utils.prepare();
        withText(panel, "领取").performClick();
        JSONArray claims = backend.state().getJSONArray("taskRewards");
        await(() -> !claims.isEmpty());
        assertEquals(100002, claims.getJSONObject(claims.size() - 1).getIntValue("uid"));
        assertEquals(2, claims.getJSONObject(claims.size() - 1).getIntValue("taskId"));
        assertEquals(coins + 20, bob.getIntValue("coins"));
    }

    /** The shown view under root whose tag is a poster from the backend, or null. */
    private static View poster(View root) {
        if (root.getTag() instanceof PosterInfo && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = poster(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the page at url. */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Waits for a poster's page to open over the room, and checks it is the mall on this backend. */
    private static void mallOpens() throws Exception {
        WebView[] page = new WebView[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                page[0] = d.isShowing() && d.findViewById(R.id.wv_show_poster_show) != null
                        ? d.findViewById(R.id.wv_show_poster_show) : page[0];
            }
            return page[0] != null && page[0].getUrl() != null;
        });
        String url = page[0].getUrl();
        assertTrue(url, url.startsWith(TestBackend.baseUrl() + "h5/mall"));
        assertTrue(read(url).contains("<h1>商城</h1>"));
    }

    @Test
    public void theRoomsPosterShowsAndItsTapOpensItsPage() throws Exception {
        View posters = room.findViewById(R.id.rl_poster_normal_container);
        await(() -> poster(posters) != null);
        Utils.prepare();
        poster(posters).performClick();
        mallOpens();
    }

    @Test
    public void theRoomsBannerShowsItsPageWhoseLinkOpensTheBannersPage() throws Exception {
        WebView banner = room.findViewById(R.id.wv_show_banner);
        await(() -> banner.isShown() && banner.getUrl() != null);
        assertTrue(banner.getUrl(), banner.getUrl().startsWith(TestBackend.baseUrl() + "h5/poster?id=2"));
        assertTrue(read(banner.getUrl()).contains("<a href=\"showself://clickPoster\">商城</a>"));
        // the server's word for the page (a room push) reaches its refresh() whole
        String notice = new org.json.JSONObject().put("type", 121).put("subposterurl", TestBackend.baseUrl() + "h5/poster?id=2")
                .put("data", "2 new items").toString();
        await(() -> {
            RoomBannersTest.push(xmpp, 1001, notice);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return banner.getUrl().startsWith("javascript:");
        });
        assertEquals("javascript:refresh(\"2 new items\")", banner.getUrl());
        // the page's link, tapped: the web view hands it to its client
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "showself://clickPoster");
        mallOpens();
    }

    @Test
    public void aFreeFlowerGrownInTheRoomIsSentToAlice() throws Exception {
        View flower = room.findViewById(R.id.rl_flower);
        TextView count = room.findViewById(R.id.tv_flower);
        // the flowers grow on the ring once the room's flower settings are in
        await(() -> flower.isShown() && flower.getHeight() > 0 && count.getText().toString().matches("[1-9][0-9]*"));
        JSONArray sent = backend.state().getJSONArray("sentGifts");
        int before = sent.size();
        Utils.prepare();
        flower.performClick();
        await(() -> sent.size() > before);
        JSONObject gift = sent.getJSONObject(sent.size() - 1);
        assertEquals(100002, gift.getIntValue("uid"));
        assertEquals(100001, gift.getIntValue("fuid"));
        assertEquals(900, gift.getIntValue("giftid"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theAudienceListsFansRankListsTheRoomsFansFromTheBackend() throws Exception {
        // bob has sent Alice a rose: he is on her room's fans rank, which the list then offers
        NetManager.getInstance().sendGiftWithCount(1, 1001, 100001, 1, 1, 1, 0, "1");
        room.finish();
        controller.pause().stop().destroy();
        enter("bob", "bob123");
        Utils.prepare();
        room.findViewById(R.id.rl_audience_number).performClick();
        Dialog[] list = new Dialog[1];
        await(() -> (list[0] = dialogWith("贵宾席")) != null);
        tapCell(list[0].getWindow().getDecorView(), "贵宾席");
        tapCell(list[0].getWindow().getDecorView(), room.getString(R.string.go_fans_list));
        await(() -> dialogWith("日榜") != null && withText(dialogWith("日榜").getWindow().getDecorView(), "Bob") != null);
        // bob's row reads his rank, name and coins apart, none drawn over another
        View name = withText(dialogWith("日榜").getWindow().getDecorView(), "Bob");
        View row = name;
        while (row.findViewById(R.id.tv_consum_num) == null) {
            row = (View) row.getParent();
        }
        View rank = row.findViewById(R.id.tv_fans_rank_ranking);
        TextView coins = row.findViewById(R.id.tv_consum_num);
        assertTrue(coins.getText().toString(), coins.getText().toString().matches("[0-9]+"));
        Rect[] places = {placeOf(rank), placeOf(name), placeOf(coins)};
        for (int i = 0; i < places.length; i++) {
            assertTrue(places[i].toString(), places[i].width() > 0 && places[i].height() > 0);
            for (int j = i + 1; j < places.length; j++) {
                assertFalse(places[i] + " / " + places[j], Rect.intersects(places[i], places[j]));
            }
        }
        // tapped, the row opens bob's card
        tap(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list clicks once its row's pressed state is shown
        Intent card = shadowOf(room).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(100002, card.getIntExtra("id", 0));
    }

    /** Where a view stands in its window. */
    private static Rect placeOf(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    @Test
    public void aNewUsersNewbieChestOpensAfterItsTimeInTheRoomAndPaysItsReward() throws Exception {
        String account = "newbie" + System.nanoTime() % 1000000;
        NetManager.getInstance().registerFull(account, "newbie123", null, null, 0, null, null, null, null, 0,
                RuntimeEnvironment.getApplication());
        room.finish();
        controller.pause().stop().destroy();
        enter(account, "newbie123");
        JSONObject user = backend.state().getJSONArray("users").getJSONObject(backend.state().getJSONArray("users").size() - 1);
        int coins = user.getIntValue("coins");
        View chest = room.findViewById(R.id.room_newbie_timer_view);
        TextView timer = chest.findViewById(R.id.timer_text);
        await(() -> chest.isShown() && timer.getText().toString().matches("[0-9]+s"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91)); // 90 s watched: the chest is ready
        await(() -> chest.findViewById(R.id.chest_lottie_view).isShown());
        Utils.prepare();
        chest.performClick();
        Dialog[] chests = new Dialog[1];
        await(() -> (chests[0] = dialogWith("可领取")) != null);
        Utils.prepare();
        chests[0].findViewById(R.id.btn_open).performClick();
        // the first chest shows its reward, which the backend paid
        View first = chests[0].findViewById(R.id.chest_first);
        await(() -> withText(first, "10") != null && withText(first, "乐币") != null);
        assertEquals(coins + 10, user.getIntValue("coins"));
    }

    /** On the phone of the issues, the room's controls each open what the code opens at a finger's tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theRoomsControlsOpenWhatTheyOpenAtAFingersTap() throws Exception {
        await(() -> room.roomInfo != null && !room.boxItems.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closeDialogs();
        // the input bar opens from the talk row and closes at a tap beside it
        tap(room.findViewById(R.id.rl_talk));
        assertTrue(room.findViewById(R.id.et_chat_context).isShown());
        tap(room.findViewById(R.id.view_hide_input));
        assertFalse(room.findViewById(R.id.et_chat_context).isShown());
        assertTrue(room.findViewById(R.id.ll_show_top).isShown());

        // her card shows the medal she has, then the "not owned" pictures of the configured medals she lacks
        String medal = TestBackend.baseUrl() + "files/photo.png";
        find(backend, "medals", "medal_id", 1).put("medal_url", medal);
        List<Map<String, Object>> configured = new ArrayList<>();
        for (String url : new String[] {medal, medal + "?lacked"}) {
            Map<String, Object> row = new HashMap<>();
            row.put("url", url);
            row.put("noneUrl", url + "&none");
            configured.add(row);
        }
        ResourceConfig.getResourceProvider().getResourceMap().getDataLists().put("medals", configured);
        tap(room.findViewById(R.id.iv_head_icon)); // Alice's card
        Dialog[] card = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView name = d.findViewById(R.id.tv_user_profile_nickname);
                if (d.isShowing() && name != null && name.getText().toString().equals("Alice")) {
                    card[0] = d;
                    return true;
                }
            }
            return false;
        });
        ImageView[] slots = {card[0].findViewById(R.id.iv_user_profile_medal_0),
                card[0].findViewById(R.id.iv_user_profile_medal_1), card[0].findViewById(R.id.iv_user_profile_medal_2)};
        await(() -> slots[0].getDrawable() != null && slots[1].getDrawable() != null);
        Thread.sleep(500); // time for a third picture to come, were one asked for
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(slots[2].getDrawable()); // her own medal is not shown again as one she lacks
        ResourceConfig.getResourceProvider().getResourceMap().getDataLists().remove("medals"); // other tests' cards have none
        tap(card[0].findViewById(R.id.iv_user_profile_avatar)); // her avatar: her page
        Intent page = shadowOf(room).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(100001, page.getIntExtra("id", 0));
        closeDialogs();
        // his private chats: Alice, the room's anchor, and his chat with Carol
        new ChatProvider().saveConversation(new Anchor(100002, 100003, "hi bob", 1, 0, 1700000000L, 100003, "",
                3, "Carol", 0, 100003), true);
        tap(room.findViewById(R.id.icon_show_chat));
        await(() -> dialogWith(room.getString(R.string.chat_with_me)) != null);
        View chats = dialogWith(room.getString(R.string.chat_with_me)).getWindow().getDecorView();
        await(() -> withText(chats, "Alice") != null && withText(chats, "Carol") != null);
        closeDialogs();
        for (int id : new int[] {R.id.rl_audience_number, R.id.rl_vip}) {
            tap(room.findViewById(id));
            await(() -> dialogWith("贵宾席") != null);
            closeDialogs();
        }
        tap(room.findViewById(R.id.tv_talk_switch_private));
        await(() -> room.findViewById(R.id.fl_private).isShown() && !room.findViewById(R.id.fl_public).isShown());
        tap(room.findViewById(R.id.tv_talk_switch_public));
        await(() -> room.findViewById(R.id.fl_public).isShown());
        tap(room.findViewById(R.id.icon_show_game)); // the game box
        await(() -> dialogWith("幸运转盘") != null);
        closeDialogs();
        tap(room.findViewById(R.id.icon_show_chest)); // the room's menu
        await(() -> dialogWith("红包") != null);
        closeDialogs();
        tap(room.findViewById(R.id.icon_show_gift)); // the gift panel
        await(() -> dialogWith("棒棒糖") != null);
        closeDialogs();
        tap(room.findViewById(R.id.btn_nav_left)); // back: the room closes
        assertTrue(room.isFinishing());
    }

    /** Bob writes Alice two lines from the room's chat menu: they go out under his name, and she finds them so in her messages and chat. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void linesFromTheChatMenuReachAliceUnderBobsName() throws Exception {
        find(backend, "users", "userId", 100002).put("avatar", TestBackend.baseUrl() + "files/photo.png");
        BlockingQueue<Message> toAlice = new LinkedBlockingQueue<>();
        XMPPConnection away = ShowselfServiceTest.connect(xmpp, "100001", "alice123"); // her phone, elsewhere
        away.addPacketListener(p -> toAlice.add((Message) p), new PacketTypeFilter(Message.class));
        ServiceController<ShowselfService> service = online("bob", "bob123"); // his app has his picture from his log-in
        await(() -> room.roomInfo != null && !room.boxItems.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        closeDialogs();
        tap(room.findViewById(R.id.icon_show_chat));
        await(() -> dialogWith(room.getString(R.string.chat_with_me)) != null);
        View chats = dialogWith(room.getString(R.string.chat_with_me)).getWindow().getDecorView();
        await(() -> withText(chats, "Alice") != null);
        tap(withText(chats, "Alice"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the list's click follows the press
        Dialog[] shown = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                shown[0] = d.isShowing() && d.findViewById(R.id.btn_chat_send) != null ? d : shown[0];
            }
            return shown[0] != null && shown[0].findViewById(R.id.btn_chat_send).hasOnClickListeners();
        });
        Dialog chat = shown[0];
        List<org.json.JSONObject> sent = new ArrayList<>();
        for (String line : new String[] {"hi alice", "see you on stage"}) {
            ((EditText) chat.findViewById(R.id.et_chat_context)).setText(line);
            tap(chat.findViewById(R.id.btn_chat_send));
            sent.add(ChatActivityTest.awaitBody(toAlice, line));
            assertEquals("Bob", sent.get(sent.size() - 1).getString("sender"));
            assertEquals(3, sent.get(sent.size() - 1).getInt("level"));
            Thread.sleep(900); // the app-wide fast-tap guard (800 ms)
        }
        bobsChatWithAlice("送达|送达|"); // the server took both, alice has not opened them
        xmpp.endSessions("100001"); // the server first (see ChatActivityTest.tearDown): her phone, and bob's
        xmpp.endSessions("100002"); // app's chat and room, which the service's and the room's end disconnect
        away.disconnect();
        offline(service);
        closeDialogs();
        room.finish();
        controller.pause().stop().destroy();

        ServiceController<ShowselfService> hers = online("alice", "alice123");
        // the lines as Bob's app sent them, handed on to her app one at a time: her service tells the screens
        // of each in an ordered broadcast, and Robolectric keeps one pending result per receiver
        XMPPConnection relay = ShowselfServiceTest.connect(xmpp, "100002", "bob123");
        for (org.json.JSONObject line : sent) {
            long before = lines(100002, 1);
            Message m = new Message("100001@" + relay.getServiceName(), Message.Type.chat);
            m.setBody(line.toString());
            relay.sendPacket(m);
            await(() -> lines(100002, 1) == before + 1);
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle(); // its receivers, before the next is sent
        }
        xmpp.endSessions("100002");
        relay.disconnect();
        ActivityController<MessageActivity> messages = Robolectric.buildActivity(MessageActivity.class).setup();
        try {
            ListView list = messages.get().findViewById(R.id.lv_system_notification);
            int row = MessageFragmentTest.awaitRow(list, a -> a.getUid() == 100002 && "Bob".equals(a.getNickname()));
            shadowOf(Looper.getMainLooper()).idle();
            await(() -> "true|".equals(shown(list.getChildAt(row - list.getFirstVisiblePosition()), R.id.iv_chatmain_avatar)));
            tap(list.getChildAt(row - list.getFirstVisiblePosition()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent open = shadowOf(messages.get()).getNextStartedActivity();
            assertEquals(100002, open.getIntExtra("fuid", 0));
            ActivityController<ChatActivity> talk = Robolectric.buildActivity(ChatActivity.class, open).setup();
            try {
                View lines = talk.get().getWindow().getDecorView();
                await(() -> texts(lines).contains("hi alice") && texts(lines).contains("see you on stage"));
                assertEquals("Bob", ((TextView) talk.get().findViewById(R.id.tv_nav_title)).getText().toString());
                await(() -> "true|true|".equals(shown(lines, R.id.iv_chat_you_avatar))); // his picture beside them
            } finally {
                talk.pause().stop().destroy();
            }
        } finally {
            messages.pause().stop().destroy();
            xmpp.endSessions("100001");
            offline(hers);
            ChatToastManager.dismissToast(); // the toast of her new lines
        }
        // her open chat answered (kept for bob by the server): bob's app, back online, shows his lines read
        ServiceController<ShowselfService> his = online("bob", "bob123");
        try {
            await(() -> lines(100001, 4) > 0); // her receipt, handed him at his log-in: then he opens his chat
            bobsChatWithAlice("已读|已读|");
        } finally {
            xmpp.endSessions("100002");
            his.destroy();
        }
    }

    /**
     * The user's app back online as the app brings it there: his log-in, then the home starts the chat service, whose
     * start builds the chat connection with the service's listener (the server hands him what it kept at his log-in).
     */
    private static ServiceController<ShowselfService> online(String account, String password) throws Exception {
        logIn(account, password);
        ServiceController<ShowselfService> service = Robolectric.buildService(ShowselfService.class).create();
        XmppManager.getInstance().disconnect(); // none built before the service (without its listener) is left
        service.startCommand(0, 1);
        await(() -> XmppManager.getInstance().isOnline());
        return service;
    }

    /** Ends the chat service (the server's side of the user's sessions ended first) once its thread has disconnected the app. */
    private static void offline(ServiceController<ShowselfService> service) throws Exception {
        java.lang.reflect.Field worker = ShowselfService.class.getDeclaredField("workerThread");
        worker.setAccessible(true);
        Thread thread = (Thread) worker.get(service.get());
        service.destroy();
        thread.join(10000);
        assertFalse("the chat service's thread did not end", thread.isAlive());
    }

    /** Bob opens his chat with Alice and waits until his lines there show states. */
    private static void bobsChatWithAlice(String states) throws Exception {
        Intent toHer = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("fuid", 100001);
        ActivityController<ChatActivity> mine = Robolectric.buildActivity(ChatActivity.class, toHer).setup();
        try {
            await(() -> states.equals(shown(mine.get().getWindow().getDecorView(), R.id.btn_chat_state_tv)));
        } finally {
            mine.pause().stop().destroy();
        }
    }

    /** What each shown view with the id under root shows, in order: its text, or whether it has a loaded picture. */
    private static String shown(View root, int id) {
        StringBuilder all = new StringBuilder();
        first(root, v -> {
            if (v.getId() == id && v.isShown()) {
                all.append(v instanceof TextView ? ((TextView) v).getText()
                        : String.valueOf(((ImageView) v).getDrawable() instanceof BitmapDrawable)).append('|');
            }
            return false;
        });
        return all.toString();
    }

    /** How many messages of that type from uid the app has announced (a copy: the chat service's thread adds to the list). */
    private static long lines(int uid, int type) {
        return java.util.Arrays.stream(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray(new Intent[0]))
                .filter(i -> i != null && "com.teltezo.receive_openfiremsg".equals(i.getAction())
                        && String.valueOf(uid).equals(i.getStringExtra("from")) && i.getIntExtra("type", 0) == type).count();
    }

    @Test
    public void aGameFromTheGameBoxIsDownloadedAndStarted() throws Exception {
        // the room's game icon opens the game box with the backend's games
        Utils.prepare();
        room.findViewById(R.id.icon_show_game).performClick();
        Dialog[] box = new Dialog[1];
        await(() -> (box[0] = dialogWith("幸运转盘")) != null);
        View tiles = box[0].getWindow().getDecorView();
        tapCell(tiles, "幸运转盘");
        // laid out at once, before the download's events come in: the tile shows it under way
        tiles.measure(View.MeasureSpec.makeMeasureSpec(tiles.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(tiles.getHeight(), View.MeasureSpec.EXACTLY));
        tiles.layout(tiles.getLeft(), tiles.getTop(), tiles.getRight(), tiles.getBottom());
        assertNotNull(withText(tiles, "下载中..."));
        // the package from the backend's files is unpacked, the box closes and the game starts: its
        // layer takes the room's touches
        await(() -> !box[0].isShowing() && room.isTouchHandling);
        assertTrue(new File(ShowRequest.resourceDir, "game58/README.txt").isFile());
        assertTrue(room.getGLSurfaceView().isEnabled());
        // and no toast tells of a failed start or of bad game data
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
