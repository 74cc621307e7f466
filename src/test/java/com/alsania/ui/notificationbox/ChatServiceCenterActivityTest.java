package com.alsania.ui.notificationbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.alsania.utils.XmppManager;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/** Alice writes on the customer-service chat screen; the service account (uid 10000) receives it. */
@RunWith(RobolectricTestRunner.class)
public class ChatServiceCenterActivityTest {
    private XmppStubServer server;
    private XMPPConnection agent;

    @After
    public void tearDown() {
        XmppManager.getInstance().disconnect();
        if (agent != null) agent.disconnect();
        if (server != null) server.stop();
    }

    @Test
    public void typedQuestionReachesTheServiceAccount() throws Exception {
        BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        XMPPConnection[] peer = new XMPPConnection[1];
        server = ChatActivityTest.startAsAlice("10000", inbox, peer);
        agent = peer[0];

        // As CustomerServiceManager.openServiceChat opens it with the backend's service uid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatServiceCenterActivity.class);
        intent.putExtra("fuid", 10000);
        ChatServiceCenterActivity activity = Robolectric.buildActivity(ChatServiceCenterActivity.class, intent)
                .setup().get();
        ((EditText) activity.findViewById(R.id.et_chat_context)).setText("where is my order");
        activity.findViewById(R.id.btn_chat_send).performClick();
        ShadowLooper.idleMainLooper();

        JSONObject body = ChatActivityTest.awaitBody(inbox, "where is my order");
        assertNotNull("the service account got no message", body);
        assertEquals("where is my order", body.getString("content"));
    }
}
