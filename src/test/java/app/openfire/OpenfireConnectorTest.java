/*
 * Runs two connectors against a local XMPP server that accepts two numeric accounts sharing one
 * password, and checks room requests and chat between them. The test starts the server on a free
 * port. tearDown stops it and then cleans up every connector made through connect. request turns
 * the ShowIQCallback answer into a blocking queue, so the test can wait up to ten seconds for each
 * answer.
 */
package app.openfire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alsania.utils.LoginPrefs;
import com.talritix.xmppstub.XmppStubServer;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Two users log in through OpenfireConnector against the XMPP replacement: each enters room 5
 * with a RequestIQ whose answer ShowIQCallback reads, and a room chat message from one arrives
 * at the other's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenfireConnectorTest {
    private XmppStubServer server;
    private final List<OpenfireConnector> connectors = new ArrayList<>();

    @After
    public void tearDown() {
        if (server != null) server.stop(); // first, as in ChatActivityTest
        for (OpenfireConnector c : connectors) c.cleanup();
    }

    private OpenfireConnector connect(int uid, BlockingQueue<Message> inbox) {
        OpenfireConnector c = new OpenfireConnector();
        connectors.add(c);
        c.setHost("127.0.0.1");
        c.setPort(server.getPort());
        c.setAccount(OpenfireConnector.sessionPrefix + "_5_2");
        c.connect(uid);
        // Every packet the listener receives is cast to Message and queued in that user's inbox.
        c.addListener(packet -> inbox.add((Message) packet));
        return c;
    }

    private JSONObject request(OpenfireConnector c, String json) throws InterruptedException {
        BlockingQueue<JSONObject> answers = new LinkedBlockingQueue<>();
        c.sendIQ(new ShowIQCallback(json) {
            @Override
            public void onResult(JSONObject response) {
                // A null response becomes an empty JSONObject so the wait still ends; the caller's
                // reads of "status" then fail on the missing field.
                answers.add(response == null ? new JSONObject() : response);
            }
        });
        // A null after 10 s means no answer and fails with the request text.
        JSONObject answer = answers.poll(10, TimeUnit.SECONDS);
        assertNotNull("no answer to " + json, answer);
        return answer;
    }

    @Test
    public void roomChatReachesTheOtherUserAndRequestsAreAnswered() throws Exception {
        Map<String, String> accounts = new HashMap<>();
        accounts.put("100001", "pw1");
        accounts.put("100002", "pw1");
        // Port 0 lets the server choose a free port, which connect reads back with getPort.
        server = new XmppStubServer(0, accounts).start();
        LoginPrefs.getInstance().setLoginType(0);
        // The saved password is pw1, the password both server accounts use.
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "pw1");

        BlockingQueue<Message> aliceInbox = new LinkedBlockingQueue<>();
        BlockingQueue<Message> bobInbox = new LinkedBlockingQueue<>();
        OpenfireConnector alice = connect(100001, aliceInbox);
        OpenfireConnector bob = connect(100002, bobInbox);
        // Both users make the same request for room 5, and each answer must carry
        // status.statuscode 0.
        JSONObject entered = request(alice, "{\"type\":104,\"uid\":100001,\"roomid\":5}");
        assertEquals(0, entered.getJSONObject("status").getInt("statuscode"));
        assertEquals(0, request(bob, "{\"type\":104,\"uid\":100002,\"roomid\":5}")
                .getJSONObject("status").getInt("statuscode"));

        // Cleared so the poll below only sees what arrives after the chat request and no packets
        // left from entering the room.
        bobInbox.clear();
        // The chat goes out as a request from the first user. The second user's listener must then
        // get a message whose JSON body carries the text and the sender's uid.
        request(alice, "{\"type\":107,\"from_uid\":100001,\"uid\":100001,\"roomid\":5,\"text\":\"hello\"}");
        Message chat = bobInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull("the room message did not arrive", chat);
        JSONObject body = new JSONObject(chat.getBody());
        assertEquals("hello", body.getString("text"));
        assertEquals(100001, body.getInt("from_uid"));
    }
}
