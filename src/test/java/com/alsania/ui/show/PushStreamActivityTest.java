/*
 * Robolectric tests of the anchor's side of a live room. They launch the push-stream studio
 * through RoomLauncher and check that it tears down cleanly, check that the audience dialog can be
 * created from its class name, and edit the room's notice and greeting. The tests that need a
 * server start the in-process TestBackend and log in before they drive any activity. The room's
 * JSON held by that backend is the shared state the last test reads to see what was saved, and it
 * removes the keys it wrote afterwards.
 */
package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetManager;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.EditActivity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The anchor (alice) opens her studio for room 1001 as the app does: RoomLauncher.startPushStream. */
@RunWith(RobolectricTestRunner.class)
public class PushStreamActivityTest {

    /**
     * A minimal BaseActivity with empty init and refresh. It gives RoomLauncher a real activity to
     * start from, with no screen content of its own.
     */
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
        // launching is a static field, so it is cleared before the launch rather than left at
        // whatever an earlier test in the same run set.
        RoomLauncher.launching = false;
        NetManager.getInstance().login("alice", "alice123", 0, RuntimeEnvironment.getApplication());
        Host host = Robolectric.setupActivity(Host.class);
        RoomLauncher.startPushStream(host, 1001, 0);
        Intent next = null;
        // The studio's intent only appears after work that runs off the main looper. The loop
        // alternates draining the looper with short sleeps and fails once 15000 ms have passed.
        long end = System.currentTimeMillis() + 15000;
        while (next == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(host).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(PushStreamActivity.class.getName(), next.getComponent().getClassName());

        // The studio is built from the exact intent RoomLauncher started, so its extras reach it
        // as they would in the app. That is how getRoomId can report 1001.
        ActivityController<PushStreamActivity> controller = Robolectric.buildActivity(PushStreamActivity.class, next);
        PushStreamActivity studio = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, studio.getRoomId());
        // This static flag must be true while the studio is set up and false once it is destroyed,
        // as checked after the lifecycle ends below.
        assertTrue(BaseActivity.isPushStreamActivityRunning());
        // the push engine's view and the chat input are in place
        assertTrue(((ViewGroup) studio.findViewById(R.id.room_player_container)).getChildCount() > 0);
        assertTrue(((ViewGroup) studio.findViewById(R.id.show_input_container)).getChildCount() > 0);
        // the beauty panel stops hearing room events once the studio closes
        Object beauty = null;
        // The fragment's private beautyController field is read by reflection, because the test
        // has no other handle to the object registered on EventBus.
        for (androidx.fragment.app.Fragment f : studio.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.alsania.show.fragment.RoomUIPushStreamFragment) {
                beauty = org.robolectric.util.ReflectionHelpers.getField(f, "beautyController");
            }
        }
        assertTrue(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(beauty));
        // Driving the full lifecycle down to destroy is what must unregister the controller and
        // clear the running flag.
        controller.pause().stop().destroy();
        assertFalse(BaseActivity.isPushStreamActivityRunning());
        assertFalse(org.greenrobot.eventbus.EventBus.getDefault().isRegistered(beauty));
    }

    /** The room's audience list, open when the room is recreated (a rotation), can be rebuilt by the system. */
    @Test
    public void theAudienceListCanBeRebuilt() {
        // FragmentFactory.instantiate creates the class through its public no-argument
        // constructor. This is the path used when the dialog is restored after the activity is
        // recreated.
        assertTrue(new androidx.fragment.app.FragmentFactory().instantiate(getClass().getClassLoader(),
                com.alsania.show.utils.MyAudienceDialog.class.getName()) != null);
    }

    /** B4: on her room's settings screen the anchor edits the notice and the greeting; the backend keeps both. */
    @Test
    public void roomNoticeAndGreetingAreStored() throws Exception {
        // find returns the backend's live JSON for room 1001, so reads after the save see what the
        // settings screen sent.
        JSONObject room = GoLiveFromCardTest.find(TestBackend.start(), "rooms", "roomid", 1001);
        NetManager.getInstance().login("alice", "alice123", 0, RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowSettingActivity.class).putExtra("roomid", 1001);
        ShowSettingActivity settings = Robolectric.buildActivity(ShowSettingActivity.class, open).setup().get();
        try {
            // The first tap on the right nav button puts the screen into editing, after which the
            // rows open the editor.
            settings.findViewById(R.id.btn_nav_right).performClick(); // 编辑
            String[] typed = {"今晚八点不见不散", "欢迎来到我的房间"};
            int[] rows = {R.id.layout1, R.id.layout2};
            // For each row, the row's tap starts EditActivity for a result. The test builds that
            // editor from the intent, types the text and saves. It then hands the editor's result
            // code and intent back to the settings screen, because Robolectric does not route
            // results between activities by itself. For example, when i is 0, layout1 receives
            // typed[0], which then shows in tv_value1.
            for (int i = 0; i < 2; i++) {
                settings.findViewById(rows[i]).performClick();
                ShadowActivity.IntentForResult edit = shadowOf(settings).getNextStartedActivityForResult();
                EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit.intent).setup().get();
                ((EditText) editor.findViewById(R.id.et_edit_contxt)).setText(typed[i]);
                editor.findViewById(R.id.btn_nav_right).performClick();
                shadowOf(settings).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
            }
            assertEquals(typed[0], ((TextView) settings.findViewById(R.id.tv_value1)).getText().toString());
            // The second tap sends the edits, and the backend updates asynchronously, so the
            // notice is polled rather than read once.
            settings.findViewById(R.id.btn_nav_right).performClick(); // 完成
            GoLiveFromCardTest.await(() -> typed[0].equals(room.getString("notice")));
            assertEquals(typed[1], room.getString("greeting"));
        } finally {
            // Both keys are removed even when an assertion fails, so later tests see the room
            // without them.
            room.remove("notice");
            room.remove("greeting");
        }
    }
}
