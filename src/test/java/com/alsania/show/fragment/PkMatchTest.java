/*
 * Runs two PK flows between alice's studio, driven in this process, and carol's room. Carol's room
 * is held open by an OpenfireConnector to a local XMPP server that alice's user row is pointed at.
 * setUp marks room 1001 off air and 1003 live, enters carol with a type 104 IQ, and queues every
 * message she receives. Tests make other users act through callAs, tap alice's studio and PK
 * launcher dialog, and read carol's side with carolSees. tearDown empties the pk tables and
 * restores the room flag and the XMPP port.
 */
package com.alsania.show.fragment;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.studioFromCard;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.openfire.OpenfireConnector;
import app.openfire.ShowIQCallback;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

/** K1: alice (room 1001, live from her studio) and carol (room 1003, live) fight a PK. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PkMatchTest {

    private BackendServer backend;
    private XmppStubServer xmpp;
    private ActivityController<PushStreamActivity> controller;
    private OpenfireConnector carol;
    /**
     * Filled by carol's listener from the connector's side and drained by carolSees; a blocking
     * queue hands messages between the two.
     */
    private final BlockingQueue<Message> carolInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        xmpp = startXmpp(backend);
        // Alice's app reads its XMPP port from her user row, so it is pointed at this server until
        // tearDown puts 5222 back.
        find(backend, "users", "userId", 100001).put("xmppPort", xmpp.getPort());
        find(backend, "rooms", "roomid", 1001).put("live", 0);
        find(backend, "rooms", "roomid", 1003).put("live", 1);
        // This field is static, so a value left by an earlier test is cleared before the studio is
        // launched.
        RoomLauncher.launching = false;
        // Robolectric reports no cameras unless camera info is added, so this registers camera 0
        // for the studio.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // carol in her own room on the XMPP replacement, as her studio joins it
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "carol", "carol123");
        carol = new OpenfireConnector();
        carol.setHost("127.0.0.1");
        carol.setPort(xmpp.getPort());
        carol.setAccount(OpenfireConnector.sessionPrefix + "_1003_1");
        carol.connect(100003);
        // Every packet is cast to Message; carolSees later polls these.
        carol.addListener(packet -> carolInbox.add((Message) packet));
        BlockingQueue<Object> entered = new LinkedBlockingQueue<>();
        carol.sendIQ(new ShowIQCallback("{\"type\":104,\"uid\":100003,\"roomid\":1003}") {
            @Override
            public void onResult(JSONObject response) {
                entered.add(Boolean.TRUE);
            }
        });
        // Waits up to ten seconds for the entry IQ's result; a null poll fails setUp before any
        // test runs.
        assertNotNull(entered.poll(10, TimeUnit.SECONDS));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The controller is set only by tests that opened the studio.
            controller.pause().stop().destroy();
        }
        // The maps are cleared under the same lock the random test holds when it edits endTime.
        synchronized (backend) {
            backend.state().getJSONObject("pks").clear();
            backend.state().getJSONObject("pkQueue").clear();
        }
        find(backend, "rooms", "roomid", 1001).put("live", 1);
        find(backend, "users", "userId", 100001).put("xmppPort", 5222);
        carol.cleanup();
        stopXmpp(xmpp);
    }

    /** A call to the backend as another user's app makes it (its session header). */
    public static void callAs(int uid, String path) throws Exception {
        // putIfAbsent keeps a session id the row already has and gives a fixed one only to a row
        // without one; the same value goes in the sessionid header.
        com.alibaba.fastjson.JSONObject user = find(TestBackend.start(), "users", "userId", uid);
        user.putIfAbsent("sessionId", "pk-test-" + uid);
        HttpURLConnection c = (HttpURLConnection) new URL(TestBackend.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("sessionid", user.getString("sessionId"));
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // Success is a status of 0, or a code of 0 when there is no status; a reply with neither
        // field also passes, because both lookups default to 0. The raw answer serves as the
        // failure message.
        assertEquals(answer, 0, new JSONObject(answer).optInt("status", new JSONObject(answer).optInt("code")));
    }

    /** The next PK message (type 270) carol's room gets, of the given subType. */
    private JSONObject carolSees(int subType) throws Exception {
        // Gives up after 20 seconds of wall time. Each round advances the main looper by 50 ms so
        // alice's scheduled work runs, then waits up to 50 ms for a message.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Message m = carolInbox.poll(50, TimeUnit.MILLISECONDS);
            if (m != null && m.getBody().contains("\"type\":270")) {
                // The PK payload is a JSON string inside the body's dataJson field, hence the
                // second parse. Type 270 messages of other subTypes are consumed and dropped, so
                // callers must ask for subTypes in the order they arrive.
                JSONObject pk = new JSONObject(new JSONObject(m.getBody()).getString("dataJson"));
                if (pk.getInt("subType") == subType) {
                    return pk;
                }
            }
        }
        throw new AssertionError("carol's room never saw PK subType " + subType);
    }

    private PushStreamActivity aliceLive() throws Exception {
        controller = studioFromCard();
        PushStreamActivity studio = controller.get();
        Utils.prepare();
        studio.findViewById(R.id.btn_start).performClick();
        // Room 1001 was set to 0 in setUp, so reading 1 here shows that the backend recorded alice
        // going live.
        await(() -> find(backend, "rooms", "roomid", 1001).getIntValue("live") == 1);
        return studio;
    }

    @Test
    public void randomMatchRunsToScoreAndResult() throws Exception {
        // Carol queues for a random match (pkType 4) before alice goes live, so alice's random
        // request finds her.
        callAs(100003, "v2/ygames/pkgame/user/pkgame?roomId=1003&pkType=4&globalPk=0&levelMatch=0&time=300");
        PushStreamActivity studio = aliceLive();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); // the tap guards read the device clock
        studio.findViewById(R.id.rl_show_pk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog launcher = ShadowDialog.getLatestDialog();
        // the random pane alone shows; its start button is tapped where it stands
        assertFalse(launcher.findViewById(R.id.refresh_view_specified).isShown());
        assertFalse(launcher.findViewById(R.id.refresh_view_gold).isShown());
        tap(launcher.findViewById(R.id.random_pk_start_layout));

        // both rooms see the PK start, each against the other
        TextView other = studio.findViewById(R.id.tv_other_anchor_nickname);
        String carolsName = find(backend, "users", "userId", 100003).getString("nickname");
        await(() -> carolsName.contentEquals(other.getText()) && other.isShown());
        // subType 1 is the start message, and carol's copy names alice's room 1001 as the other
        // side.
        assertEquals(1001, carolSees(1).getInt("otherRoomId"));

        // bob's rose to alice is her score, on both sides
        int bobCoins = find(backend, "users", "userId", 100002).getIntValue("coins");
        int aliceCoins = find(backend, "users", "userId", 100001).getIntValue("coins");
        // alice has an avatar, which the winner's MVP animation shows
        backend.state().getJSONObject("files").put("alice.png",
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        // The avatar URL points at the alice.png entry just put in the backend's files map.
        find(backend, "users", "userId", 100001).put("avatar", TestBackend.baseUrl() + "files/alice.png");
        try {
            callAs(100002, "serv_sendgift.php?roomid=1001&fuid=100001&giftid=1&giftcount=1");
            TextView leftScore = studio.findViewById(R.id.tv_left_score);
            // Bob's one rose shows as 10 on alice's left score; carol sees the same value as
            // otherProgress in a subType 13 message.
            await(() -> "10".contentEquals(leftScore.getText()));
            assertEquals(10, carolSees(13).getInt("otherProgress"));

            // the fight's time runs out: alice won, carol lost
            synchronized (backend) {
                // Setting endTime to the current time puts the fight past its end; the lock
                // matches tearDown's.
                backend.state().getJSONObject("pks").getJSONObject("1001").put("endTime", System.currentTimeMillis());
            }
            // alice's result plays for a second of the room's clock: watched first, carol's message waits in her inbox
            View won = studio.findViewById(R.id.self_result_animation);
            await(won::isShown);
            View mvp = studio.findViewById(R.id.winner_mvp_view);
            TextView winner = mvp.findViewById(R.id.name_text);
            await(() -> "Alice".contentEquals(winner.getText()) && mvp.isShown());
            // Carol's result arrives as subType 2, after the subType 13 read above.
            assertEquals(1, carolSees(2).getInt("selfResult"));
        } finally {
            find(backend, "users", "userId", 100001).put("avatar", "");
            find(backend, "users", "userId", 100002).put("coins", bobCoins);
            find(backend, "users", "userId", 100001).put("coins", aliceCoins);
        }
    }

    @Test
    public void invitationAcceptedStartsThePk() throws Exception {
        PushStreamActivity studio = aliceLive();
        // carol invites alice's room by its number; alice's PK button shows its dot
        callAs(100003, "v2/ygames/pkgame/user/pkgame?roomId=1003&toRoomId=1001&pkType=1&globalPk=0&levelMatch=0&time=300");
        View dot = studio.findViewById(R.id.dot_room_pk);
        await(dot::isShown);
        // A second of looper time passes before the tap, for the same device-clock tap guard as in
        // the random test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        studio.findViewById(R.id.rl_show_pk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog launcher = ShadowDialog.getLatestDialog();
        tap(launcher.findViewById(R.id.tv_pk_type_specified));
        // the named pane takes the random one's place
        assertFalse(launcher.findViewById(R.id.rl_pk_layout_random).isShown());
        assertFalse(launcher.findViewById(R.id.refresh_view_gold).isShown());
        ListView invitations = launcher.findViewById(R.id.lv_pk_layout_random);
        // getChildAt returns only laid-out rows, so the wait needs both a data row beyond the
        // header and footer counts and that row attached as a child.
        await(() -> invitations.getCount() > invitations.getHeaderViewsCount() + invitations.getFooterViewsCount()
                && invitations.getChildAt(invitations.getHeaderViewsCount()) != null);
        View row = invitations.getChildAt(invitations.getHeaderViewsCount());
        assertEquals("Carol", ((TextView) row.findViewById(R.id.iv_pk_anchor_nickname)).getText().toString());
        // Agreeing to carol's invitation starts the PK, and both sides then show the start as in
        // the random test.
        tap(row.findViewById(R.id.tv_pk_anchor_agree));

        TextView other = studio.findViewById(R.id.tv_other_anchor_nickname);
        await(() -> "Carol".contentEquals(other.getText()) && other.isShown());
        assertEquals(1001, carolSees(1).getInt("otherRoomId"));
    }
}
