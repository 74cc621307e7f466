package com.alsania.ui.notificationbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.MessageFragmentTest;
import com.alsania.provider.ChatProvider;
import com.alsania.utils.AppPreferences;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bob's unread message shows as a conversation with its count; tapping it opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    @Test
    public void conversationShowsUnreadCountAndOpensTheChat() throws Exception {
        TestBackend.start();
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), alice);
        ChatProvider store = new ChatProvider();
        // What the chat service stores for an arriving message from Bob.
        store.insertMessage(new ChatMessage2(100001, 100002, "hi alice", 1, 0, 1700000000L, 100002, "",
                12, 13, "", 3, 0, "", "", 0, "Bob"));
        store.saveConversation(new Anchor(100001, 100002, "hi alice", 1, 0, 1700000000L, 100002, "",
                3, "Bob", 0, 100002), false);

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        ListAdapter adapter = list.getAdapter();
        int position = MessageFragmentTest.awaitRow(list, a -> a.getFuid() == 100002);
        View row = adapter.getView(position, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_chatmain_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_notification_num)).getText().toString());

        list.performItemClick(row, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100002, next.getIntExtra("fuid", 0));
    }
}
