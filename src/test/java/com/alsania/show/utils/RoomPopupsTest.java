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

import com.alsania.ui.show.PullStreamActivity;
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

/** The room's pop-ups in alice's room 1001 as bob sees them: the timed poster and full-screen H5 pages. */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupsTest {

    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        RoomLauncher.launching = false;
        logIn("bob", "bob123");
        Activity from = Robolectric.setupActivity(Activity.class);
        RoomLauncher.start(from, 1001, 0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        controller = Robolectric.buildActivity(PullStreamActivity.class, next[0]);
        room = controller.setup().get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null);
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.finish();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theRoomsPopupTableShowsTheKissAnchorPosterAfterItsDelay() throws Exception {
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
        Utils.prepare();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_button).performClick();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aFullScreenH5LinkOpensThePageOverTheRoom() throws Exception {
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
}
