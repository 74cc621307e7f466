package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.alsania.net.NetManager;
import com.alsania.ui.BaseActivity;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The anchor (alice) opens her studio for room 1001 as the app does: RoomLauncher.startPushStream. */
@RunWith(RobolectricTestRunner.class)
public class PushStreamActivityTest {

    public static class Host extends BaseActivity {
        @Override
        public void init() {
        }

        @Override
        public void refresh(Object... ob) {
        }
    }

    @Test
    public void anchorStartsALiveInHerRoom() throws Exception {
        TestBackend.start();
        RoomLauncher.launching = false;
        NetManager.getInstance().login("alice", "alice123", 0, RuntimeEnvironment.getApplication());
        Host host = Robolectric.setupActivity(Host.class);
        RoomLauncher.startPushStream(host, 1001, 0);
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(PushStreamActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<PushStreamActivity> controller = Robolectric.buildActivity(PushStreamActivity.class, next);
        PushStreamActivity studio = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, studio.getRoomId());
        assertTrue(BaseActivity.isPushStreamActivityRunning());
        // the push engine's view and the chat input are in place
        assertTrue(((ViewGroup) studio.findViewById(R.id.room_player_container)).getChildCount() > 0);
        assertTrue(((ViewGroup) studio.findViewById(R.id.show_input_container)).getChildCount() > 0);
        controller.pause().stop().destroy();
        assertFalse(BaseActivity.isPushStreamActivityRunning());
    }
}
