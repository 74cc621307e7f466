package com.talritix.xmppstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A Smack 3.2.1 client against the XMPP replacement: log-in, routed and kept private messages, the voice room heartbeat. */
public class XmppStubServerTest {
    private XmppStubServer server;

    @Before
    public void setUp() throws Exception {
        Map<String, String> accounts = new HashMap<>();
        accounts.put("10001", "pw1");
        accounts.put("10002", "pw2");
        server = new XmppStubServer(0, accounts).start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private XMPPConnection login(String user, String password, String resource) throws XMPPException {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", server.getPort());
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        XMPPConnection c = new XMPPConnection(config);
        c.connect();
        c.login(user, password, resource);
        return c;
    }

    @Test
    public void logsInRoutesChatAndKeepsItForAnOfflineUser() throws Exception {
        try {
            login("10001", "wrong", "r");
            fail("a wrong password logs in");
        } catch (XMPPException expected) {
        }
        XMPPConnection a = login("10001", "pw1", "showself_A_1");
        PacketCollector aInbox = a.createPacketCollector(new PacketTypeFilter(Message.class));
        // Sent while 10002 is offline: kept until they log in; the server acknowledges its _seq.
        a.getChatManager().createChat("10002@" + a.getServiceName(), null).sendMessage("{\"type\":1,\"_seq\":\"7\"}");
        Message ack = (Message) aInbox.nextResult(5000);
        assertNotNull(ack);
        assertEquals("{\"ack\":\"7\"}", ack.getBody());
        assertEquals(-1, ack.getFrom().indexOf('@'));
        XMPPConnection b = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", server.getPort()));
        b.connect();
        PacketCollector inbox = b.createPacketCollector(new PacketTypeFilter(Message.class));
        b.login("10002", "pw2", "showself_A_1");
        Message kept = (Message) inbox.nextResult(5000);
        assertNotNull(kept);
        assertEquals("{\"type\":1,\"_seq\":\"7\"}", kept.getBody());
        assertTrue(kept.getFrom().startsWith("10001@"));

        b.getChatManager().createChat("10001@" + b.getServiceName(), null).sendMessage("a < b & c");
        Message got = (Message) aInbox.nextResult(5000);
        assertNotNull(got);
        assertEquals("a < b & c", got.getBody());
        a.disconnect();
        b.disconnect();
    }

    @Test
    public void answersTheVoiceRoomHeartbeat() throws Exception {
        XMPPConnection a = login("10001", "pw1", "showspace_A_1");
        PacketCollector aInbox = a.createPacketCollector(new PacketTypeFilter(Message.class));
        a.getChatManager().createChat("im0@chat.example", null).sendMessage("{\"messageId\":400,\"type\":-1,\"roomId\":5}");
        Message beat = (Message) aInbox.nextResult(5000);
        assertNotNull(beat);
        assertTrue(beat.getBody(), beat.getBody().contains("\"type\":400"));
        a.disconnect();
    }
}
