package com.alsania.ui.show;

import static com.alsania.show.utils.GiftPanelTest.tapCell;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Bob in Alice's live room 1001: the gift panel's banner and the global messages over the room; in Carol's
 * room 1003, the poster banner that the server adds.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomBannersTest {

    private BackendServer backend;
    private XmppStubServer xmpp;
    private PullStreamActivity room;
    private ActivityController<PullStreamActivity> controller;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        xmpp = startXmpp(backend);
        controller = enterRoom("bob", "bob123", 1001);
        room = controller.get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null && room.roomInfo.userRoomGiftInfo != null);
    }

    @After
    public void tearDown() throws Exception {
        room.finish();
        controller.pause().stop().destroy();
        JSONArray members = backend.state().getJSONObject("roomMembers").getJSONArray("1001");
        await(() -> members == null || !members.contains(100002));
        stopXmpp(xmpp);
    }

    /** The text view under root that holds text, shown or not yet in flight. */
    private static TextView holding(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = holding(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aGiftWithABannerShowsItOverThePanel() throws Exception {
        Utils.prepare();
        room.findViewById(R.id.icon_show_gift).performClick();
        Dialog[] panel = new Dialog[1];
        await(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                panel[0] = d.isShowing() && withText(d.getWindow().getDecorView(), "棒棒糖") != null ? d : panel[0];
            }
            return panel[0] != null;
        });
        View root = panel[0].getWindow().getDecorView();
        tapCell(root, "豪华");
        tapCell(root, "跑车"); // a gift with a banner template: who gave most of it in the room
        TextView upper = root.findViewById(R.id.tv_upper_text);
        await(() -> upper.isShown() && (upper.getText().toString().contains("冠名跑车")
                || upper.getText().toString().equals("跑车 冠名虚位以待")));
        assertTrue(((TextView) root.findViewById(R.id.tv_lower_text)).getText().toString().startsWith("本房送出最多"));
    }

    @Test
    public void aGlobalMessageFliesOverTheRoomAndLeadsToItsRoom() throws Exception {
        JSONObject notice = new JSONObject().put("type", 222).put("trackType", "gift").put("richtext",
                Base64.getEncoder().encodeToString(new JSONObject().put("text", "Carol 送出城堡")
                        .put("redirecturl", "showself://liveshow/1003").put("style", "").toString()
                        .getBytes(StandardCharsets.UTF_8)));
        View global = room.findViewById(R.id.fl_global_msg);
        // unpaused, Robolectric runs an animation's frames at once: the banner would enter, fly and
        // leave within one idle; paused, it stays as it enters, its text set to fly in
        ShadowChoreographer.setPaused(true);
        // the server's push over the XMPP replacement, once the room page has joined the room there
        await(() -> {
            push(xmpp, 1001, notice);
            long end = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (global.isShown() && holding(global, "Carol 送出城堡") != null) {
                    return true;
                }
            }
            return false;
        });
        RoomLauncher.launching = false;
        Utils.prepare();
        holding(global, "Carol 送出城堡").performClick();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null);
        assertEquals(1003, next[0].getIntExtra("roomid", 0));
    }

    @Test
    public void bannerPostersTheServerAddsToARoomWithoutOneRestBetweenTurns() throws Exception {
        // Carol's room 1003 has no banner poster of its own: bob goes there, and the server adds two
        room.finish();
        controller.pause().stop().destroy();
        controller = enterRoom("bob", "bob123", 1003);
        room = controller.get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null);
        org.json.JSONArray added = new org.json.JSONArray();
        for (int id : new int[] {7, 8}) {
            added.put(new JSONObject().put("id", id).put("type", 1).put("webUrl", TestBackend.baseUrl() + "h5/poster?id=2")
                    .put("roomIds", new org.json.JSONArray()).put("excludedRoomIds", new org.json.JSONArray()));
        }
        JSONObject notice = new JSONObject().put("type", 334).put("posters",
                new JSONObject().put("subPosters", new org.json.JSONArray()).put("addPosters", added));
        ViewPager banner = room.findViewById(R.id.vp_show_banner);
        long end = System.currentTimeMillis() + 15000;
        while (banner.getAdapter() == null) { // the server's push, once the room page has joined the room there
            assertTrue("the posters never came", System.currentTimeMillis() < end);
            push(xmpp, 1003, notice);
            goOn(300);
        }
        int page = banner.getCurrentItem();
        long from = SystemClock.uptimeMillis();
        goOn(3000);
        // a turn each 90 s of the room's clock (which the app's own threads move on too), not one at each tick
        int turns = banner.getCurrentItem() - page;
        assertTrue(turns + " turns", turns <= (SystemClock.uptimeMillis() - from) / 90000 + 1);
    }

    /** Hands a notice to everyone in the room, as the backend does over the XMPP replacement. */
    static void push(XmppStubServer xmpp, int roomId, Object notice) {
        try (Socket s = new Socket("127.0.0.1", xmpp.getPort())) {
            s.getOutputStream().write(("NOTICE " + roomId + " " + notice + "\n").getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the room's clock go on by ms, in steps of 50 ms, each running the tasks then due (at most 1000:
     * an idle would never end once a page turns at once).
     */
    private static void goOn(long ms) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (long gone = 0; gone < ms; gone += 50) {
            Thread.sleep(10);
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            for (int ran = 0; ran < 1000 && main.getNextScheduledTaskTime().toMillis() != 0
                    && main.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); ran++) {
                main.runOneTask();
            }
        }
    }
}
