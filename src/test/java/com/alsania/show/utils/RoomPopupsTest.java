package com.alsania.show.utils;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView2;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.net.URLEncoder;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The room's pop-ups as bob sees them: the timed poster and full-screen H5 pages in alice's room
 * 1001, the recharge tip's first-charge offer in carol's room 1003.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupsTest {

    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        RoomLauncher.launching = false;
        logIn("bob", "bob123");
    }

    /** bob taps a live room as the hall does. */
    private void enter(int roomId) throws Exception {
        Activity from = Robolectric.setupActivity(Activity.class);
        RoomLauncher.start(from, roomId, 0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(PullStreamActivity.class, next[0]);
        room = controller.setup().get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null);
    }

    @After
    public void tearDown() throws Exception {
        if (room != null) {
            String roomId = String.valueOf(room.getRoomId());
            room.finish();
            controller.pause().stop().destroy();
            // the room's leave goes out on a worker: the next test's room list must not find bob still in this room
            JSONObject members = TestBackend.start().state().getJSONObject("roomMembers");
            await(() -> members.getJSONArray(roomId) == null || !members.getJSONArray(roomId).contains(100002));
        }
    }

    @Test
    public void theRoomsPopupTableShowsTheKissAnchorPosterAfterItsDelay() throws Exception {
        enter(1001);
        // the backend's popups: type 1 (the anchor's kiss poster) on, after 60 s in the room
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Dialog early = ShadowDialog.getLatestDialog();
        assertTrue(early == null || !early.isShowing() || early.findViewById(R.id.close_button) == null);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.close_button) != null
                    && d.findViewById(R.id.web_view).isShown();
        });
        // the poster page's first-charge link, tapped: the sale's pay sheet, paid with Alipay, places an unpaid order
        Dialog kiss = ShadowDialog.getLatestDialog();
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) kiss.findViewById(R.id.web_view)).getView();
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showself://recharge/firstRecharge");
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay) != null
                && GoLiveFromCardTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("首充6元得600金币"));
        assertTrue(!kiss.isShowing());
        JSONArray orders = TestBackend.start().state().getJSONArray("orders");
        int count = orders.size();
        int coins = GoLiveFromCardTest.find(TestBackend.start(), "users", "userId", 100002).getIntValue("coins");
        Utils.prepare();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_alipay).performClick();
        await(() -> orders.size() > count);
        JSONObject order = (JSONObject) orders.remove(count); // the shared backend's orders as they were
        assertEquals(100002, order.getIntValue("uid"));
        assertEquals(116, order.getIntValue("payType"));
        assertEquals(6, order.getIntValue("price"));
        assertEquals("unpaid", order.getString("status"));
        assertEquals(coins, GoLiveFromCardTest.find(TestBackend.start(), "users", "userId", 100002).getIntValue("coins"));
    }

    @Test
    public void aFullScreenH5LinkOpensThePageOverTheRoom() throws Exception {
        enter(1001);
        String page = TestBackend.baseUrl() + "h5/mall";
        // a link tapped in the room (a chat line's action, TalkListener.onActionClick)
        Utils.handleUrlAction("showself://fullScreenH5Dialog/" + URLEncoder.encode(page, "UTF-8"), room);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d != null && d.isShowing());
        ViewGroup content = d.findViewById(android.R.id.content);
        X5WebView2 poster = (X5WebView2) content.getChildAt(0);
        assertEquals(page + "?roomid=1001", shadowOf((WebView) poster.getView()).getLastLoadedUrl());
    }

    private static boolean firstChargeOfferShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.recharge_button_wechat) != null;
    }

    @Test
    public void theRechargeTipOffersTheFirstChargeToBobWhoNeverRecharged() throws Exception {
        // carol's room 1003: its popup table holds the recharge tip (type 2), after 120 s in the room
        enter(1003);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(100));
        assertTrue(!firstChargeOfferShown());
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return firstChargeOfferShown();
        });
    }

    @Test
    public void aUserWithAPaidRechargeIsNotOfferedTheFirstCharge() throws Exception {
        JSONArray orders = TestBackend.start().state().getJSONArray("orders");
        // billing is a stand-in that never confirms a payment: the test marks bob's order paid
        JSONObject paid = new JSONObject().fluentPut("orderid", "paid-by-test").fluentPut("uid", 100002)
                .fluentPut("status", "paid");
        orders.add(paid);
        try {
            enter(1003);
            assertNoFirstChargeOfferPastTheTip();
        } finally {
            orders.remove(paid);
        }
    }

    @Test
    public void aSwipeToTheNextRoomDropsTheTipThatTheLastRoomHadPending() throws Exception {
        enter(1003);
        await(() -> room.streamController.canFlip());
        RoomLauncher.launching = false;
        ((ViewPager) room.findViewById(R.id.vertical_view_pager)).setCurrentItem(1, false);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(room).getNextStartedActivity()) != null);
        // the room page (singleTask) takes the next room, alice's 1001, whose table has no tip
        controller.newIntent(next[0]);
        await(() -> room.roomBaseInfo != null && room.getRoomId() == 1001);
        assertNoFirstChargeOfferPastTheTip();
    }

    /** Past the tip's 120 s, then 3 s of real time for a status request to come back. */
    private static void assertNoFirstChargeOfferPastTheTip() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            assertTrue(!firstChargeOfferShown());
            Thread.sleep(20);
        }
    }
}
