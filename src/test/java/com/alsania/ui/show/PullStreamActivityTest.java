package com.alsania.ui.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.event.RoomCommand;
import app.gift.send.GiftSendController;
import app.openfire.ShowIQCallback;

import com.alibaba.fastjson.JSONArray;
import com.alsania.net.NetManager;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A viewer (bob) in Alice's live room 1001, entered as the app enters it: RoomLauncher.start. */
@RunWith(RobolectricTestRunner.class)
public class PullStreamActivityTest {

    private BackendServer backend;
    private PullStreamActivity room;
    private final List<RoomCommand> sent = new ArrayList<>();

    @Subscribe
    public void onCommand(RoomCommand command) {
        sent.add(command);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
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

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        RoomLauncher.launching = false;
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        Activity from = Robolectric.setupActivity(Activity.class);
        RoomLauncher.start(from, 1001, 0);
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        room = Robolectric.buildActivity(PullStreamActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void typedChatIsSentToTheRoomAndTheInputCleared() {
        assertEquals(1001, room.getRoomId());
        EditText input = room.findViewById(R.id.et_chat_context);
        input.setText("hello room");
        room.findViewById(R.id.btn_chat_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertEquals("", input.getText().toString());
        String iq = null;
        for (RoomCommand c : sent) {
            if (c.type == RoomCommand.RoomAction.SEND_IQ) {
                iq = String.valueOf(((ShowIQCallback) c.args[0]).payload);
            }
        }
        assertNotNull("no chat IQ sent", iq);
        assertTrue(iq, iq.contains("\"text\":\"hello room\"") && iq.contains("\"roomid\":1001"));
    }

    @Test
    public void aGiftMovesCoinsFromViewerToAnchorAndShortCoinsAreRefused() throws Exception {
        int bob = coins(100002);
        int alice = coins(100001);
        GiftSendController gifts = new GiftSendController(room, null);
        gifts.anchorUid = 100001;
        gifts.giftId = 2; // 棒棒糖, 50 coins
        gifts.sendGift(1);
        await(() -> !gifts.sending);
        assertEquals(bob - 50, coins(100002));
        assertEquals(alice + 50, coins(100001));

        gifts.giftId = 4; // 城堡, 5000 coins: more than bob has
        gifts.receiverUid = 0;
        gifts.sendGift(1);
        await(() -> !gifts.sending);
        assertEquals(bob - 50, coins(100002));
        Dialog refused = ShadowDialog.getLatestDialog();
        assertNotNull(refused);
        assertTrue(refused.isShowing());
    }
}
