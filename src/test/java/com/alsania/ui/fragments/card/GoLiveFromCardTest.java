package com.alsania.ui.fragments.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetManager;
import com.alsania.show.fragment.PkMatchTest;
import com.alsania.ui.ArmyTest;
import com.alsania.ui.CardActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ProductsActivityTest;
import com.alsania.ui.RegisterActivityTest;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.show.utils.GiftPanelTest;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.wxapi.WXEntryActivity;
import com.talritix.xmppstub.XmppStubServer;

import app.openfire.OpenfireConnector;
import app.openfire.ShowIQCallback;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B1: an anchor goes live in her room from her own card; nobody else may start that room. */
@RunWith(RobolectricTestRunner.class)
public class GoLiveFromCardTest {

    private BackendServer backend;
    private XmppStubServer xmpp;

    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // the room's steps are posted with delays: let the clock run with real time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    public static JSONObject find(BackendServer backend, String table, String key, int value) {
        for (Object o : backend.state().getJSONArray(table)) {
            if (((JSONObject) o).getIntValue(key) == value) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no " + key + " " + value);
    }

    /** Drops the singleton in holder's static field, as a new process starts without it. */
    public static void forget(Class<?> holder, String field) throws Exception {
        java.lang.reflect.Field kept = holder.getDeclaredField(field);
        kept.setAccessible(true);
        kept.set(null, null);
    }

    /** Logs in as the log-in screen does: the session, the saved account and the app's resources. */
    public static void logIn(String account, String password) throws Exception {
        NetManager.getInstance().login(account, password, 0, RuntimeEnvironment.getApplication());
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, account, password);
        boolean[] synced = new boolean[1];
        ResourceConfig.syncResources(() -> synced[0] = true);
        await(() -> synced[0]);
    }

    /** Starts the XMPP replacement, whose log-ins the (shared) backend checks, and points the app's settings at it. */
    public static XmppStubServer startXmpp(BackendServer backend) throws Exception {
        XmppStubServer xmpp = new XmppStubServer(0, TestBackend.baseUrl()).start();
        System.setProperty("talritix.xmpp.host", "127.0.0.1");
        System.setProperty("talritix.xmpp.port", String.valueOf(xmpp.getPort()));
        return xmpp;
    }

    /** Stops what startXmpp started and drops its settings. */
    public static void stopXmpp(XmppStubServer xmpp) {
        xmpp.stop();
        System.clearProperty("talritix.xmpp.host");
        System.clearProperty("talritix.xmpp.port");
    }

    /** The user logs in and taps the live room as the hall does: the room's page, set up. */
    public static ActivityController<PullStreamActivity> enterRoom(String account, String password, int roomId)
            throws Exception {
        logIn(account, password);
        return enterRoom(roomId);
    }

    /** The signed-in user taps the live room as the hall does: the room's page, set up. */
    public static ActivityController<PullStreamActivity> enterRoom(int roomId) throws Exception {
        RoomLauncher.launching = false;
        Activity from = Robolectric.setupActivity(Activity.class);
        RoomLauncher.start(from, roomId, 0);
        Intent[] next = new Intent[1];
        // the room page the launcher opens with the room it loaded (other screens started meanwhile are passed over)
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].hasExtra("roomInfo"));
        ActivityController<PullStreamActivity> controller = Robolectric.buildActivity(PullStreamActivity.class, next[0]).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        Map<String, String> accounts = new HashMap<>();
        accounts.put("100001", "alice123");
        accounts.put("100002", "bob123");
        accounts.put("100003", "carol123");
        xmpp = new XmppStubServer(0, accounts).start();
        find(backend, "users", "userId", 100001).put("xmppPort", xmpp.getPort());
        find(backend, "rooms", "roomid", 1001).put("live", 0);
        RoomLauncher.launching = false;
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        find(backend, "rooms", "roomid", 1001).put("live", 1);
        find(backend, "users", "userId", 100001).put("xmppPort", 5222);
        find(backend, "users", "userId", 100001).remove("stampUrl");
        find(backend, "users", "userId", 100001).remove("stampUntil");
        xmpp.stop();
    }

    private ActivityController<PushStreamActivity> controller;

    /** Alice taps "我要开播" on her card; the studio opens and its camera is ready. */
    private PushStreamActivity openStudioFromCard() throws Exception {
        controller = studioFromCard();
        return controller.get();
    }

    /** Alice taps "我要开播" on her card: the studio's page, set up, once its camera is ready. */
    public static ActivityController<PushStreamActivity> studioFromCard() throws Exception {
        return studioFromCard("alice", "alice123", 100001);
    }

    /** The anchor logs in and taps "我要开播" on her card: her studio's page, set up, once its camera is ready. */
    public static ActivityController<PushStreamActivity> studioFromCard(String account, String password, int uid) throws Exception {
        RoomLauncher.launching = false; // a new process's launcher (an earlier test's room start may have left it set)
        logIn(account, password);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", uid);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        TextView state = card.findViewById(R.id.tv_user_card_state);
        await(() -> "我要开播".contentEquals(state.getText()) && card.findViewById(R.id.rl_user_card_state).isShown());
        Utils.prepare();
        card.findViewById(R.id.rl_user_card_state).performClick();
        RegisterActivityTest.allowAsked(card); // the camera and the microphone
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(card).getNextStartedActivity()) != null);
        assertEquals(PushStreamActivity.class.getName(), next[0].getComponent().getClassName());
        ActivityController<PushStreamActivity> studio = Robolectric.buildActivity(PushStreamActivity.class, next[0]).setup();
        await(() -> studio.get().isRoomMuted); // the camera is ready
        return studio;
    }

    @Test
    public void anchorGoesLiveFromHerCardAndLeavingEndsIt() throws Exception {
        PushStreamActivity studio = openStudioFromCard();
        Utils.prepare();
        studio.findViewById(R.id.btn_start).performClick();
        // the engine reports the push started: the live status reaches the backend
        await(() -> find(backend, "rooms", "roomid", 1001).getIntValue("live") == 1);

        studio.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(confirm);
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> find(backend, "rooms", "roomid", 1001).getIntValue("live") == 0);
        assertTrue(studio.isFinishing());
    }

    /** B3: the beauty settings she sets before going live are kept by the backend. */
    @Test
    public void beautySettingsAreStored() throws Exception {
        PushStreamActivity studio = openStudioFromCard();
        Utils.prepare();
        studio.findViewById(R.id.ll_beauty_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        ViewGroup faces = panel.findViewById(R.id.rv_beauty_face);
        faces.getChildAt(0).performClick(); // 磨皮
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar bar = (SeekBar) ((ViewGroup) panel.findViewById(R.id.beayty_seek_bar)).getChildAt(0);
        int before = bar.getProgress();
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        int set = bar.getProgress(); // the user moves the slider one step down
        assertTrue(set < before);
        // the panel's tap guard (ClickUtils) reads the device clock, which each test starts near 0
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        panel.findViewById(R.id.v_top).performClick();
        // the first face item is smoothing: the posted value is the slider's, 0..1
        await(() -> find(backend, "rooms", "roomid", 1001).getJSONObject("beauty") != null);
        assertEquals(set / 100.0, find(backend, "rooms", "roomid", 1001).getJSONObject("beauty")
                .getDoubleValue("mFaceBeautyBlurLevel"), 0.001);
    }

    @Test
    public void anotherAnchorCannotOpenThePushScreenOfARoomNotHers() throws Exception {
        logIn("carol", "carol123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", 100003);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        RoomLauncher.startPushStream(card, 1001, 0);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(card).getNextStartedActivity());
        assertEquals(0, find(backend, "rooms", "roomid", 1001).getIntValue("live"));
    }

    @Test
    public void aUserWhoIsNoAnchorIsSentToAnchorAuthenticationNotToThePushScreen() throws Exception {
        logIn("bob", "bob123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", 100002);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        TextView state = card.findViewById(R.id.tv_user_card_state);
        await(() -> "我要开播".contentEquals(state.getText()) && card.findViewById(R.id.rl_user_card_state).isShown());
        Utils.prepare();
        card.findViewById(R.id.rl_user_card_state).performClick();
        assertNull(shadowOf(card).getNextStartedActivity());

        // the room's push screen asked for all the same: -4214, the card opens the anchor authentication
        RoomLauncher.startPushStream(card, 1001, 0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(card).getNextStartedActivity()) != null);
        assertEquals(HtmlDisplayActivity.class.getName(), next[0].getComponent().getClassName());
        String page = new String(ProductsActivityTest.readAll(new URL(next[0].getStringExtra("url")).openStream()), "UTF-8");
        assertTrue(page, page.contains("主播认证") && page.contains("未认证"));
        assertEquals(0, find(backend, "rooms", "roomid", 1001).getIntValue("live"));
    }

    /** Closes every dialog shown, as a tap beside it does. */
    public static void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                d.cancel();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view of that id in any window (a popup's too), or null. */
    @SuppressWarnings("unchecked")
    public static View inAnyWindow(int id) throws Exception {
        Object windows = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        java.lang.reflect.Field views = windows.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new java.util.ArrayList<>((java.util.List<View>) views.get(windows))) {
            View v = root.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /**
     * 集结号 reaches the army's live anchors: Carol, live in her own studio, is not invited while out of Alice's army
     * (though Bob, of it, watches her room), nor by her own call once in it; Alice's next call invites her. Alice's
     * army page lists the army's calls with their times.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theArmysCallInvitesAMemberLiveInHerStudioAndTheArmyPageListsItsCallsWithTheirTimes() throws Exception {
        JSONObject army = find(backend, "armyGroups", "id", 1);
        JSONObject carol = find(backend, "users", "userId", 100003);
        JSONArray calls = backend.state().getJSONArray("massMessages");
        int before = calls.size();
        carol.put("xmppPort", xmpp.getPort());
        find(backend, "rooms", "roomid", 1003).put("live", 0);
        System.setProperty("talritix.xmpp.port", String.valueOf(xmpp.getPort())); // where the backend hands its room notices
        String call = "armyservice/custarmygroupsendmass/sendmass.do?armyGroupId=1&roomId=1001&uid=";
        try {
            controller = studioFromCard("carol", "carol123", 100003);
            PushStreamActivity hers = controller.get();
            goLive(hers, 1003);
            closeDialogs();
            backend.state().getJSONObject("roomMembers").getJSONArray("1003").add(100002);

            // Alice, in her room on her own phone, calls her army (what her 集结号 dialog posts); then Carol, in it, calls
            PkMatchTest.callAs(100001, call + 100001);
            army.getJSONArray("members").add(100003);
            PkMatchTest.callAs(100003, call + 100003);
            PkMatchTest.callAs(100001, call + 100001);
            assertEquals(before + 3, calls.size());
            // her studio shows Alice's last call alone
            String invite = "Alice 邀请你前往集结房间「Alice 的歌房」";
            await(() -> GiftPanelTest.dialogWith(invite) != null);
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing()
                    && GiftPanelTest.withText(d.getWindow().getDecorView(), invite) != null).count());
            assertNull(GiftPanelTest.dialogWith("Carol 邀请你前往集结房间「Alice 的歌房」"));
            controller.pause().stop().destroy();
            controller = null;

            // Alice's army page: the calls, each with its time
            logIn("alice", "alice123");
            ListView list = ArmyTest.openArmy().findViewById(R.id.lv_team_mass);
            await(() -> list.getChildCount() == 3);
            for (int i = 0; i < 3; i++) {
                TextView time = list.getChildAt(i).findViewById(R.id.tv_team_mass_time);
                assertTrue(time.getText().toString(), time.isShown() && time.getText().toString().matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
            }
        } finally {
            while (calls.size() > before) {
                calls.remove(0);
            }
            if (controller != null) {
                controller.pause().stop().destroy();
                controller = null;
            }
            backend.state().getJSONObject("roomMembers").getJSONArray("1003").removeAll(List.of(100002, 100003));
            find(backend, "rooms", "roomid", 1003).put("live", 1);
            army.getJSONArray("members").remove((Object) 100003);
            carol.put("xmppPort", 5222);
            System.clearProperty("talritix.xmpp.port");
        }
    }

    /** On the phone of the issues, the live studio's controls each open what the code opens at a finger's tap. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theLiveStudiosControlsOpenWhatTheyOpenAtAFingersTap() throws Exception {
        PushStreamActivity studio = openStudioFromCard();
        goLive(studio, 1001);
        closeDialogs();

        tap(studio.findViewById(R.id.iv_head_icon)); // her own card
        Intent card = shadowOf(studio).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(100001, card.getIntExtra("id", 0));
        for (int id : new int[] {R.id.rl_audience_number, R.id.rl_vip}) {
            tap(studio.findViewById(id));
            await(() -> GiftPanelTest.dialogWith("贵宾席") != null);
            closeDialogs();
        }
        tap(studio.findViewById(R.id.tv_talk_switch_private));
        await(() -> studio.findViewById(R.id.fl_private).isShown() && !studio.findViewById(R.id.fl_public).isShown());
        tap(studio.findViewById(R.id.tv_talk_switch_public));
        await(() -> studio.findViewById(R.id.fl_public).isShown());
        tap(studio.findViewById(R.id.icon_show_game)); // the game box
        await(() -> GiftPanelTest.dialogWith("幸运转盘") != null);
        closeDialogs();
        tap(studio.findViewById(R.id.icon_show_chest)); // the room's menu: her army's call (集结号) to her room
        await(() -> GiftPanelTest.dialogWith("集结号") != null);
        View menu = GiftPanelTest.dialogWith("集结号").getWindow().getDecorView();
        View pages = menu.findViewById(R.id.vp_show_gift_scroll); // a finger turns to its second page
        int[] at = new int[2];
        pages.getLocationInWindow(at);
        float y = at[1] + pages.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int step = 0; step <= 4; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            menu.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, action, at[0] + pages.getWidth() * (0.9f - step * 0.2f), y, 0));
        }
        GiftPanelTest.frames(menu);
        tap(GiftPanelTest.withText(menu, "集结号"));
        Dialog[] call = new Dialog[1];
        await(() -> (call[0] = ShadowDialog.getLatestDialog()).isShowing() && call[0].findViewById(R.id.btn_send_mass) != null);
        JSONArray calls = backend.state().getJSONArray("massMessages");
        int before = calls.size();
        tap(call[0].findViewById(R.id.btn_send_mass));
        await(() -> calls.size() > before && !call[0].isShowing());
        assertEquals(1001, calls.getJSONObject(0).getIntValue("roomID"));
        assertEquals("已发起集结", ShadowToast.getTextOfLatestToast());
        calls.remove(0);
        closeDialogs();
        tap(studio.findViewById(R.id.icon_show_gift)); // the gift panel
        await(() -> GiftPanelTest.dialogWith("棒棒糖") != null);
        closeDialogs();
        tap(studio.findViewById(R.id.rl_show_pk)); // the PK launch sheet
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.tv_pk_type_random) != null) {
                    return true;
                }
            }
            return false;
        });
        closeDialogs();

        // the camera settings: each row shows its word and toggles at a tap
        tap(studio.findViewById(R.id.icon_show_camera));
        TextView mic = (TextView) inAnyWindow(R.id.tv_mico);
        assertEquals("关麦", mic.getText().toString());
        tap(inAnyWindow(R.id.lv_camera_mico));
        assertEquals("开麦", mic.getText().toString());
        TextView flash = (TextView) inAnyWindow(R.id.tv_flash);
        tap(inAnyWindow(R.id.lv_camera_turn)); // the back camera, whose torch the flash row then toggles
        tap(inAnyWindow(R.id.lv_camera_flash));
        assertEquals("关闭闪光", flash.getText().toString());
        tap(inAnyWindow(R.id.lv_camera_beauty));
        assertNull(inAnyWindow(R.id.lv_camera_mico)); // the popup gives way to the beauty panel
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rv_beauty_face) != null;
        });
        closeDialogs();

        int toasts = ShadowToast.shownToastCount();
        tap(studio.findViewById(R.id.rl_audio_box)); // the audio box's game: its layer takes the room's touches
        assertTrue(studio.isTouchHandling);
        assertEquals(toasts, ShadowToast.shownToastCount()); // no failed start, no level refused

        tap(studio.findViewById(R.id.btn_nav_left)); // leaving while live asks first
        await(() -> GiftPanelTest.dialogWith("确认要停播吗？") != null);
    }

    /** A share to 微信 from the live studio's share menu (its five words one to a line, each whole): WeChat answers in the app's entry activity as sent, and the share is reported. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // words measured as drawn, so a word too wide for its place breaks
    public void aShareToWeChatFromTheLiveStudioComesBackSentAndIsReported() throws Exception {
        PushStreamActivity studio = openStudioFromCard();
        NetManager.getInstance().getSystemConfig(null, 0, studio); // the share templates a first start loads
        goLive(studio, 1001);
        closeDialogs();
        JSONArray shares = backend.state().getJSONArray("shares");
        int before = shares.size();
        tap(studio.findViewById(R.id.icon_show_share));
        for (int id : new int[] {R.id.ll_share_wx, R.id.ll_share_friend, R.id.ll_share_qq, R.id.ll_share_qzone, R.id.ll_share_weibo}) {
            TextView word = (TextView) ((ViewGroup) inAnyWindow(id)).getChildAt(0); // one to a line, whole, inside the popup
            assertTrue(word.getText() + " " + word.getLineCount(), word.getLineCount() == 1 && wholeOnWindow(word));
        }
        tap(inAnyWindow(R.id.ll_share_wx));
        Intent[] answer = new Intent[1];
        await(() -> (answer[0] = shadowOf(studio).getNextStartedActivity()) != null);
        assertEquals(WXEntryActivity.class.getName(), answer[0].getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer[0]).setup().get().isFinishing());
        await(() -> studio.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()) && shares.size() > before);
        assertEquals(100001, shares.getJSONObject(shares.size() - 1).getIntValue("uid"));
    }

    /**
     * Bob stamps the live anchor as the stamp dialog sends it: the room is told, and her studio shows the stamp's
     * picture; it stays on her for its time: on her row of the audience list (whose name reads on the dialog's dark
     * ground) and in her studio on a new entry, and not after.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aViewersStampShowsItsPictureOnTheLiveStudioHerAudienceRowAndANewEntryUntilItsTimeIsUp() throws Exception {
        PushStreamActivity studio = enterStudio(false);
        ImageView stamp = studio.findViewById(R.id.iv_stamp);
        assertFalse(stamp.isShown());
        JSONObject bob = find(backend, "users", "userId", 100002);
        Object session = bob.put("sessionId", "stamp-100002"); // his app's session
        System.setProperty("talritix.xmpp.port", String.valueOf(xmpp.getPort())); // where the backend tells rooms
        try {
            HttpURLConnection call = (HttpURLConnection) new URL(TestBackend.baseUrl()
                    + "v2/yrooms/1001/giftstamp?giftId=3001&fuid=100001").openConnection();
            call.setRequestMethod("POST");
            call.setRequestProperty("sessionid", "stamp-100002");
            assertEquals(0, JSONObject.parseObject(new String(call.getInputStream().readAllBytes(), "UTF-8")).getIntValue("statuscode"));
        } finally {
            System.clearProperty("talritix.xmpp.port");
            if (session == null) {
                bob.remove("sessionId");
            } else {
                bob.put("sessionId", session);
            }
        }
        JSONObject alice = find(backend, "users", "userId", 100001);
        alice.put("stampUntil", System.currentTimeMillis() + 60000); // the test's reads within its time
        await(() -> stamp.isShown() && stamp.getDrawable() != null);
        View row = herAudienceRow(studio);
        View ground = row;
        while (!(ground.getBackground() instanceof ColorDrawable) || Color.alpha(((ColorDrawable) ground.getBackground()).getColor()) == 0) {
            ground = (View) ground.getParent(); // the dialog's own ground, over a white room at worst
        }
        int name = ((TextView) row.findViewById(R.id.tv_nickname)).getCurrentTextColor();
        assertTrue(ColorUtils.calculateContrast(name, ColorUtils.compositeColors(((ColorDrawable) ground.getBackground()).getColor(), Color.WHITE)) >= 4.5);
        ImageView onRow = row.findViewById(R.id.iv_stamp);
        await(() -> onRow.isShown() && onRow.getDrawable() != null && !row.isLayoutRequested());
        int height = row.getHeight();
        closeDialogs();

        ImageView onEntry = enterStudio(true).findViewById(R.id.iv_stamp);
        await(() -> onEntry.isShown() && onEntry.getDrawable() != null);

        alice.put("stampUntil", System.currentTimeMillis()); // its time is up
        PushStreamActivity after = enterStudio(true);
        assertFalse(after.findViewById(R.id.iv_stamp).isShown());
        View plain = herAudienceRow(after);
        assertFalse(plain.findViewById(R.id.iv_stamp).isShown());
        assertEquals(plain.getHeight(), height); // the stamp takes its small place beside her name
    }

    /** Alice goes live from her card, or again (as her card opens it, its permissions granted): her studio, once entered. */
    private PushStreamActivity enterStudio(boolean again) throws Exception {
        find(backend, "rooms", "roomid", 1001).put("live", 0);
        if (again) {
            Intent open = controller.getIntent();
            controller.pause().stop().destroy();
            controller = Robolectric.buildActivity(PushStreamActivity.class, open).setup();
            await(() -> controller.get().isRoomMuted);
        }
        PushStreamActivity studio = again ? controller.get() : openStudioFromCard();
        goLive(studio, 1001);
        return studio;
    }

    /** The anchor taps 开播 in her studio of room roomId: once the backend has her live and the studio shows the room, its delayed steps run. */
    private void goLive(PushStreamActivity studio, int roomId) throws Exception {
        tap(studio.findViewById(R.id.btn_start));
        await(() -> find(backend, "rooms", "roomid", roomId).getIntValue("live") == 1
                && studio.roomBaseInfo != null && studio.findViewById(R.id.rl_push_stream_root).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Alice's row of her studio's audience list, tapped open. */
    private static View herAudienceRow(PushStreamActivity studio) throws Exception {
        tap(studio.findViewById(R.id.rl_audience_number));
        View[] row = new View[1];
        await(() -> GiftPanelTest.dialogWith("贵宾席") != null && (row[0] = GiftPanelTest.withText(
                GiftPanelTest.dialogWith("贵宾席").getWindow().getDecorView(), "Alice")) != null);
        while (!(row[0].getParent() instanceof ListView)) {
            row[0] = (View) row[0].getParent();
        }
        return row[0];
    }

    /** A finger on the middle of v, sent through its window as the screen gets it: whatever stands there takes it. */
    public static void tap(View v) {
        assertTrue("not shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        Utils.prepare();
        View window = v.getRootView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether all of v shows on its window (none of it cut by the window's edge or a parent's). */
    public static boolean wholeOnWindow(View v) {
        Rect shown = new Rect();
        return v.getGlobalVisibleRect(shown) && shown.width() == v.getWidth() && shown.height() == v.getHeight();
    }

    /** Every text shown in the view tree. */
    public static String texts(View v) {
        StringBuilder all = new StringBuilder();
        if (v instanceof TextView) {
            all.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                all.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    /** Sends a room request on a viewer's own connection, as the room page sends it, and waits for its answer. */
    private static void ask(OpenfireConnector viewer, String json) throws InterruptedException {
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        viewer.sendIQ(new ShowIQCallback(json) {
            @Override
            public void onResult(org.json.JSONObject response) {
                answers.add(response == null ? "none" : response);
            }
        });
        assertTrue("no answer to " + json, answers.poll(10, TimeUnit.SECONDS) instanceof org.json.JSONObject);
    }

    /** B2: a viewer (bob, on his own connection to the room) types a line; it shows on alice's public screen. */
    @Test
    public void aViewersChatLineShowsOnTheAnchorsPublicScreen() throws Exception {
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "bob", "bob123");
        OpenfireConnector bob = new OpenfireConnector();
        bob.setHost("127.0.0.1");
        bob.setPort(xmpp.getPort());
        bob.setAccount(OpenfireConnector.sessionPrefix + "_1001_2");
        bob.connect(100002);
        ask(bob, "{\"type\":104,\"uid\":100002,\"roomid\":1001}");
        try {
            PushStreamActivity studio = openStudioFromCard();
            Utils.prepare();
            studio.findViewById(R.id.btn_start).performClick();
            await(() -> find(backend, "rooms", "roomid", 1001).getIntValue("live") == 1);
            // the line as bob's input (InputFragment.sendChatMessage) sends it
            ask(bob, "{\"type\":107,\"subtype\":1,\"from_uid\":100002,\"roomid\":1001,\"from_avatar\":\"\","
                    + "\"from_nickname\":\"Bob\",\"text\":\"hi alice\",\"role\":0,\"uid\":100002}");
            View publicScreen = studio.findViewById(R.id.fl_public);
            await(() -> publicScreen.isShown() && texts(publicScreen).contains("Bob：hi alice"));
        } finally {
            bob.cleanup();
        }
    }
}
