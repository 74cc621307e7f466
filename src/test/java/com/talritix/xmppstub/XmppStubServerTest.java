package com.talritix.xmppstub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** A Smack 3.2.1 client against the XMPP replacement: log-in, routed and kept messages, showspace requests. */
public class XmppStubServerTest {
    private XmppStubServer server;

    static class Showspace extends IQ {
        final String body;

        Showspace(String body) {
            this.body = body;
            setType(Type.SET);
        }

        @Override
        public String getChildElementXML() {
            return "<request xmlns=\"jabber:iq:showspace\">" + body + "</request>";
        }
    }

    @Before
    public void setUp() throws Exception {
        Map<String, String> accounts = new HashMap<>();
        accounts.put("10001", "pw1");
        accounts.put("10002", "pw2");
        server = new XmppStubServer(0, accounts).start();
        ProviderManager.getInstance().addIQProvider("request", "jabber:iq:showspace", (IQProvider) parser -> {
            parser.next();
            return new Showspace(parser.getText());
        });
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

    private String request(XMPPConnection c, String json) {
        Showspace iq = new Showspace("<![CDATA[" + json + "]]>");
        PacketCollector collector = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
        c.sendPacket(iq);
        Showspace answer = (Showspace) collector.nextResult(5000);
        collector.cancel();
        assertNotNull("no answer to " + json, answer);
        return answer.body;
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
    public void answersShowspaceRequestsAndBroadcastsRoomChat() throws Exception {
        XMPPConnection a = login("10001", "pw1", "room_5_2");
        XMPPConnection b = login("10002", "pw2", "room_5_2");
        assertTrue(request(a, "{\"type\":107,\"uid\":10001,\"roomid\":5,\"text\":\"hi\"}").contains("\"statuscode\":-1"));
        assertTrue(request(a, "{\"type\":104,\"uid\":10001,\"roomid\":5}").contains("\"statuscode\":0"));
        assertTrue(request(b, "{\"type\":104,\"uid\":10002,\"roomid\":5}").contains("\"vnum_plus_guest\":\"2\""));
        PacketCollector bInbox = b.createPacketCollector(new PacketTypeFilter(Message.class));
        assertTrue(request(a, "{\"type\":107,\"uid\":10001,\"roomid\":5,\"text\":\"hi\"}").contains("\"statuscode\":0"));
        Message chat = (Message) bInbox.nextResult(5000);
        assertNotNull(chat);
        assertTrue(chat.getBody(), chat.getBody().contains("\"text\":\"hi\""));
        assertTrue(request(a, "{\"type\":9999,\"roomid\":5}").contains("\"statuscode\":-1"));
        // The voice room's heartbeat to im0 is answered with type 400.
        PacketCollector aInbox = a.createPacketCollector(new PacketTypeFilter(Message.class));
        a.getChatManager().createChat("im0@chat.example", null).sendMessage("{\"messageId\":400,\"type\":-1,\"roomId\":5}");
        Message beat = (Message) aInbox.nextResult(5000);
        assertNotNull(beat);
        assertTrue(beat.getBody(), beat.getBody().contains("\"type\":400"));
        a.disconnect();
        b.disconnect();
    }
}
