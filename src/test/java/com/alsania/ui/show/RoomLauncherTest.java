/*
 * Checks that RoomLauncher.start either opens PullStreamActivity with the room's id and a
 * serialized RoomInfo, or, for a room the backend does not know, opens nothing, clears
 * RoomLauncher.launching and shows a toast. Each test starts the test backend and builds a plain
 * host activity first. awaitStart then polls until a screen is started or the launch gives up.
 */
package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alsania.show.bean.RoomInfo;
import com.talritix.backend.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RoomLauncherTest {

    private Activity app;

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The flag is static, so it is reset here; otherwise a value left by an earlier test would
        // carry into this one.
        RoomLauncher.launching = false;
        // the room is entered from a screen (the hall's room list)
        app = Robolectric.setupActivity(Activity.class);
    }

    /** Runs the main looper until the launch is answered (launching cleared or a screen started). */
    private Intent awaitStart() throws InterruptedException {
        // A 15-second wall-clock deadline; when it passes, the last read (possibly null) is
        // returned, so a launch that never answers fails an assertion instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        Intent next = null;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks queued on the main looper so that callbacks posted there can start a
            // screen before it is checked.
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            // Stopping on a cleared flag ends the wait early on the failure path, where no intent
            // ever appears.
            if (next != null || !RoomLauncher.launching) {
                break;
            }
            // Pauses between polls so that work off the main thread can advance.
            Thread.sleep(20);
        }
        return next;
    }

    @Test
    public void enteringALiveRoomOpensThePullStreamScreenWithTheRoom() throws Exception {
        RoomLauncher.start(app, 1001, 0);
        Intent next = awaitStart();
        assertNotNull(next);
        assertEquals(PullStreamActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 means a missing extra fails here instead of passing by chance.
        assertEquals(1001, next.getIntExtra("roomid", 0));
        RoomInfo room = (RoomInfo) next.getSerializableExtra("roomInfo");
        assertNotNull(room);
    }

    @Test
    public void aRoomThatDoesNotExistOpensNothingAndShowsTheServerMessage() throws Exception {
        RoomLauncher.start(app, 9999, 0);
        // Null means launching cleared before any activity was started.
        assertNull(awaitStart());
        assertFalse(RoomLauncher.launching);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }
}
