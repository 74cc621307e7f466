/*
 * Robolectric tests of the conversation list screen. The first test writes one message and its
 * conversation for the saved login uid 100001 straight into the local chat store. It then builds
 * the screen, checks the row for uid 100002, and clicks it to check the chat screen that would
 * start. The second test reaches the list through the home screen's message entry, using
 * messagesShowing. It does this first for a freshly signed-up user, then for alice after bob
 * replies to a comment on her photo. Each change it makes to the shared backend state is undone in
 * a finally block.
 */
package com.alsania.ui.notificationbox;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.MessageFragmentTest;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.provider.ChatProvider;
import com.alsania.show.utils.GiftPanelTest;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Bob's unread message shows as a conversation with its count; tapping it opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatListActivityTest {

    @Test
    public void conversationShowsUnreadCountAndOpensTheChat() throws Exception {
        TestBackend.start();
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        // The saved login uid 100001 is the same value passed first to both seeded records below,
        // so the list built afterwards has a conversation belonging to this user.
        AppPreferences.saveLoginInfo(RuntimeEnvironment.getApplication(), alice);
        ChatProvider store = new ChatProvider();
        // What the chat service stores for an arriving message from Bob.
        store.insertMessage(new ChatMessage2(100001, 100002, "hi alice", 1, 0, 1700000000L, 100002, "",
                12, 13, "", 3, 0, "", "", 0, "Bob"));
        // The conversation is saved alongside the message; the row checked below must show the
        // name "Bob" and a count of one, matching this single inserted message.
        store.saveConversation(new Anchor(100001, 100002, "hi alice", 1, 0, 1700000000L, 100002, "",
                3, "Bob", 0, 100002), false);

        ChatListActivity activity = Robolectric.buildActivity(ChatListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        ListAdapter adapter = list.getAdapter();
        // Rows may arrive after setup returns, so awaitRow waits until an item with fuid 100002 is
        // present and returns its position, instead of reading the adapter at once.
        int position = MessageFragmentTest.awaitRow(list, a -> a.getFuid() == 100002);
        // Passing a null convertView makes the adapter inflate and bind a fresh row for that
        // position, so the checks read exactly what the adapter binds.
        View row = adapter.getView(position, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.tv_chatmain_name)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_notification_num)).getText().toString());

        // The same row, position and id go to the item click listener, as a tap would; Robolectric
        // records the started intent instead of launching it.
        list.performItemClick(row, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        // The default of 0 makes a missing fuid extra fail this assertion rather than pass
        // silently.
        assertEquals(100002, next.getIntExtra("fuid", 0));
    }

    /** 我的 → 消息 on the home, tapped: the message list, once its rows show the text. */
    private static ActivityController<ChatListActivity> messagesShowing(String text) throws Exception {
        ActivityController<HomeTalritixActivity> home = Robolectric.buildActivity(HomeTalritixActivity.class,
                new Intent().putExtra("to", 3)).setup();
        // Idling the main looper runs the home's posted work, so the message entry is laid out and
        // clickable before the tap.
        ShadowLooper.idleMainLooper();
        tap(home.get().findViewById(R.id.ll_my_vest_message));
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // Only the captured intent is needed from the home, so it is torn down before the list
        // screen is built from that same intent and its extras.
        home.pause().stop().destroy();
        assertEquals(ChatListActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<ChatListActivity> messages = Robolectric.buildActivity(ChatListActivity.class, open).setup();
        ListView list = messages.get().findViewById(R.id.lv_system_notification);
        // The rows load asynchronously, so the helper returns only once the list's joined texts
        // contain the expected text.
        await(() -> texts(list).contains(text));
        return messages;
    }

    /**
     * A user made today has the welcome row and no comment, praise or news row; Alice, after Bob comments on her
     * photo, has the comment row at that comment's time.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void noticeRowsShowOnlyForTheirOwnNoticesAtTheLatestOnesTime() throws Exception {
        BackendServer backend = TestBackend.start();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        // uid starts at 0 so the finally block still has a value to use if sign-in throws.
        int uid = 0;
        try {
            uid = LoginListActivityTest.qqSignIn("qq-open-52");
            ActivityController<ChatListActivity> his = messagesShowing("欢迎来到直播间");
            String rows = texts(his.get().findViewById(R.id.lv_system_notification));
            his.pause().stop().destroy();
            for (String notice : new String[] {"有人评论了你的照片", "有人赞了你的照片", "你关注的人有新动态"}) {
                // The whole row text is passed as the failure message, so a failing run shows what
                // the list held.
                assertFalse(rows, rows.contains(notice));
            }
        } finally {
            // The lambda cannot capture uid because uid is reassigned, so it is copied into an
            // effectively final local first.
            int made = uid;
            // The signed-up user is removed from the backend's shared users array, so later steps
            // and tests do not see it.
            backend.state().getJSONArray("users").removeIf(u -> ((JSONObject) u).getIntValue("userId") == made);
        }

        Context context = RuntimeEnvironment.getApplication();
        // Bob logs in directly through NetManager, with no screen, so the reply below is sent
        // under his session.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));
        JSONArray comments = backend.state().getJSONArray("comments");
        JSONObject photo = GoLiveFromCardTest.find(backend, "photos", "pid", 1);
        // The photo's comment count is saved before the reply so the finally block can put it
        // back.
        int count = photo.getIntValue("commentNum");
        try {
            assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().replyComment(0, 1, 100001, 100001, "Alice", 0, "",
                    "再唱一首", context).get(NetKeys.KEY_CODE));
            // The reply is taken to be the last entry in comments; its dateline is the time the
            // notice row must show.
            long time = comments.getJSONObject(comments.size() - 1).getLongValue("dateline");
            GoLiveFromCardTest.logIn("alice", "alice123");
            ActivityController<ChatListActivity> hers = messagesShowing("有人评论了你的照片");
            View row = GiftPanelTest.withText(hers.get().findViewById(R.id.lv_system_notification), "有人评论了你的照片");
            // withText returns the view holding the text, which may sit inside the row; walking up
            // the parents reaches the first view that contains the time field.
            while (row.findViewById(R.id.tv_chatmain_time) == null) {
                row = (View) row.getParent();
            }
            // Formatting the same Date with formatChatTime gives the expected string, so the check
            // holds whatever display rules that method applies.
            assertEquals(Utils.formatChatTime(new Date(time)),
                    ((TextView) row.findViewById(R.id.tv_chatmain_time)).getText().toString());
            hers.pause().stop().destroy();
        } finally {
            // The added comment is removed by its note text rather than by index, so the cleanup
            // does not depend on where the reply landed in the array.
            comments.removeIf(c -> "再唱一首".equals(((JSONObject) c).getString("note")));
            photo.put("commentNum", count);
        }
    }
}
