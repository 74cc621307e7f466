package com.alsania.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.Context;
import android.widget.PopupMenu;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.show.ShowMsgSettingActivity;
import com.alsania.view.SlipButton;
import com.talritix.backend.BackendServer;
import org.robolectric.shadows.ShadowPopupMenu;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.UserInfo;
import com.alsania.provider.ChatProvider;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.FindActivity;
import com.alsania.ui.MessageActivity;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.utils.AppPreferences;
import com.talritix.backend.TestBackend;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.talritix.ui.R;

import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The message screen lists Bob's conversation with its unread count; tapping it opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MessageFragmentTest {

    /**
     * The position of the conversation list's row that matches, once the screen's loads have brought it:
     * the page loads on a worker thread, and the screen's own unread broadcast may load it once more.
     */
    public static int awaitRow(ListView list, Predicate<Anchor> match) throws Exception {
        int[] found = {-1};
        BindPhoneActivityTest.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Anchor && match.test((Anchor) item)) found[0] = i;
            }
            return found[0] >= 0;
        });
        return found[0];
    }

    @Test
    public void messageScreenListsTheConversationAndOpensTheChat() throws Exception {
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

        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        ListAdapter adapter = list.getAdapter();
        int position = awaitRow(list, a -> "Bob".equals(a.getNickname()));
        View row = adapter.getView(position, null, list);
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_notification_num)).getText().toString());

        list.performItemClick(row, position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100002, next.getIntExtra("fuid", 0));
    }

    /** What the chat service stores for a chat with Alice from uid, last written at dateline. */
    private static void saveChat(ChatProvider store, int uid, String nickname, long dateline) {
        store.saveConversation(new Anchor(100001, uid, "hi", 1, 0, dateline, uid, "", 3, nickname, 0, uid), false);
    }

    /** The list's scroll listener hears the user drag it to its end, footer in sight. */
    private static void dragToTheEnd(ListView list) {
        android.widget.AbsListView.OnScrollListener scroll =
                org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int count = list.getAdapter().getCount();
        scroll.onScroll(list, 0, count, count);
    }

    /**
     * Twenty chats and a customer-service one: the first page of twenty rows holds the service chat,
     * which is not listed, and scrolling to the end still brings the chat of the next page. The
     * system can rebuild the screen.
     */
    @Test
    public void scrollingBringsTheNextPageAfterAServiceChatAndTheScreenCanBeRebuilt() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        boolean[] synced = {false};
        ResourceConfig.syncResources(() -> synced[0] = true); // the service uids, as at log-in
        BindPhoneActivityTest.await(() -> synced[0]);
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        AppPreferences.saveLoginInfo(context, alice);
        ChatProvider store = new ChatProvider();
        saveChat(store, 10001, "Service", 1700000100L);
        for (int i = 0; i < 20; i++) {
            saveChat(store, 200000 + i, "Fan" + i, 1700000000L - i);
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        awaitRow(list, a -> "Fan18".equals(a.getNickname()));
        dragToTheEnd(list);
        awaitRow(list, a -> "Fan19".equals(a.getNickname()));

        // after a rotation or a process death the system rebuilds the screen by its class name
        // (the restored activity then restarts the app)
        assertTrue(new androidx.fragment.app.FragmentFactory().instantiate(context.getClassLoader(),
                MessageFragment.class.getName()) instanceof MessageFragment);
    }

    /**
     * A chat that arrives while the next page is still loading reloads the list from the top: the
     * new chat and the first page are listed, not only the page that was loading.
     */
    @Test
    public void aChatArrivingWhileAPageLoadsReloadsTheListFromTheTop() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        UserInfo alice = new UserInfo();
        alice.setUserId(100001);
        AppPreferences.saveLoginInfo(context, alice);
        ChatProvider store = new ChatProvider();
        for (int i = 0; i < 25; i++) {
            saveChat(store, 300000 + i, "Fan" + i, 1700000000L - i);
        }
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        awaitRow(list, a -> "Fan19".equals(a.getNickname()));
        Object screen = activity.getSupportFragmentManager().findFragmentById(R.id.fl_message_container);
        Object provider = org.robolectric.util.ReflectionHelpers.getField(screen, "messageProvider");
        synchronized (provider) { // the screen's database reads wait until the chat is in
            dragToTheEnd(list); // the next page starts loading
            Thread.sleep(200);
            saveChat(store, 300100, "Newcomer", 1700000100L);
            activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action")); // as the chat service does
            ShadowLooper.idleMainLooper();
        }
        awaitRow(list, a -> "Newcomer".equals(a.getNickname()));
        awaitRow(list, a -> "Fan0".equals(a.getNickname()));
    }

    /** The backend's system rows of Alice's notices (discuss, praise) are listed beside the chats; the discuss row opens its screen. */
    @Test
    public void systemRowsAreListedAndOpenTheirScreens() throws Exception {
        TestBackend.start();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0,
                RuntimeEnvironment.getApplication()).get(NetKeys.KEY_CODE)); // the rows are her own notices'
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        int position = awaitRow(list, a -> a.getUid() == 1000038);
        View row = list.getAdapter().getView(position, null, list);
        assertEquals("评论", ((TextView) row.findViewById(R.id.tv_chatmain_name)).getText().toString());
        list.performItemClick(row, position, position);
        assertEquals(DiscussNotificationAcitvity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** From the message screen's menu, "only people I follow may write" is switched on, stored, and read back. */
    @Test
    public void messageSettingIsStoredAndReadBack() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        boolean[] synced = {false};
        ResourceConfig.syncResources(() -> synced[0] = true); // as the log-in chain does
        BindPhoneActivityTest.await(() -> synced[0]);
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        messages.findViewById(R.id.btn_nav_right_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        Intent open = shadowOf(messages).getNextStartedActivity();
        assertEquals(ShowMsgSettingActivity.class.getName(), open.getComponent().getClassName());

        ShowMsgSettingActivity setting = Robolectric.buildActivity(ShowMsgSettingActivity.class, open).setup().get();
        SlipButton slip = setting.findViewById(R.id.set_chat_limit).findViewById(R.id.slipbutton_telephone);
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // the app-wide fast-tap guard
        slip.performClick();
        BindPhoneActivityTest.await(() -> backend.state().getJSONObject("userSettings").getJSONObject("100001") != null
                && backend.state().getJSONObject("userSettings").getJSONObject("100001").getIntValue("msglimit") == 1);

        ShowMsgSettingActivity again = Robolectric.buildActivity(ShowMsgSettingActivity.class, open).setup().get();
        SlipButton shown = again.findViewById(R.id.set_chat_limit).findViewById(R.id.slipbutton_telephone);
        BindPhoneActivityTest.await(shown::getState);
    }

    /** The texts the follow-notice list shows, once it shows any. */
    private static java.util.List<String> shownNotices(FindActivity find) throws Exception {
        ListView list = find.findViewById(R.id.lv_notification_follow);
        java.util.List<String> texts = new java.util.ArrayList<>();
        BindPhoneActivityTest.await(() -> {
            texts.clear();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView text = row == null ? null : row.findViewById(R.id.tv_notification_content_str1);
                if (text != null) texts.add(text.getText().toString());
            }
            return !texts.isEmpty();
        });
        return texts;
    }

    /** Bob's follow notices, as the message screen's follow-notice row opens them. */
    private static FindActivity openFollowNotices() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_system_notification);
        int[] found = {-1};
        BindPhoneActivityTest.await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                Object item = list.getAdapter().getItem(i);
                if (item instanceof Anchor && ((Anchor) item).getUid() == 1000048) found[0] = i;
            }
            return found[0] >= 0;
        });
        list.performItemClick(list.getAdapter().getView(found[0], null, list), found[0], found[0]);
        Intent open = shadowOf(activity).getNextStartedActivity();
        FindActivity find = Robolectric.buildActivity(FindActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        return find;
    }

    /** The follow-notice row opens the notices of the people Bob follows; each tab lists its own kind. */
    @Test
    public void followNoticesListEachTabsKind() throws Exception {
        FindActivity find = openFollowNotices();
        // bob follows alice and carol: their photos on the first tab, alice's honour on 荣誉
        assertTrue(shownNotices(find).containsAll(java.util.Arrays.asList("今晚唱歌", "聊天室见")));
        Thread.sleep(600); // the app-wide fast-tap guard
        find.findViewById(R.id.custom_tab_view_friend).findViewWithTag(2).performClick(); // 荣誉
        ShadowLooper.idleMainLooper();
        BindPhoneActivityTest.await(() -> shownNotices(find).contains("你登上了魅力榜") && !shownNotices(find).contains("今晚唱歌"));
    }

    /**
     * Bob opens Alice's photo from his follow notices, which shows it, and praises it: the backend counts his
     * praise. Its other actions: 私聊 opens the chat with Alice, 评论 its comments (where Bob deletes his), 分享 the
     * share sheet.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPhotoOpenedFromTheNoticesIsPraised() throws Exception {
        FindActivity find = openFollowNotices();
        ListView list = find.findViewById(R.id.lv_notification_follow);
        int row = shownNotices(find).indexOf("今晚唱歌"); // alice's photo, pid 1
        ShadowLooper.idleMainLooper();
        // the photo, tapped where it stands on alice's row
        GoLiveFromCardTest.tap(list.getChildAt(row + list.getHeaderViewsCount() - list.getFirstVisiblePosition())
                .findViewById(R.id.rl_iv1));
        Intent photo = shadowOf(find).getNextStartedActivity();
        com.alsania.ui.PhotoScrollActivity scroll = Robolectric.buildActivity(com.alsania.ui.PhotoScrollActivity.class, photo).setup().get();
        ShadowLooper.idleMainLooper();
        BindPhoneActivityTest.await(() -> ((android.widget.ImageView) scroll.findViewById(R.id.iv_big_photo)).getDrawable() != null); // the stored photo
        GoLiveFromCardTest.tap(scroll.findViewById(R.id.fl_photoscroll_praise));

        com.alibaba.fastjson.JSONObject stored = TestBackend.start().state().getJSONArray("photos").getJSONObject(0);
        BindPhoneActivityTest.await(() -> stored.getIntValue("praiseNum") == 1 && stored.getJSONArray("praisers").contains(100002));
        BindPhoneActivityTest.await(() -> "1".equals(((TextView) scroll.findViewById(R.id.tv_photoscroll_praise_number)).getText().toString()));
        stored.put("praiseNum", 0); // other tests expect the seeded photo
        stored.remove("praisers");

        GoLiveFromCardTest.tap(scroll.findViewById(R.id.fl_photoscroll_chat));
        Intent chat = shadowOf(scroll).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(100001, chat.getIntExtra("fuid", 0));
        GoLiveFromCardTest.tap(scroll.findViewById(R.id.fl_photoscroll_comment));
        Intent comments = shadowOf(scroll).getNextStartedActivity();
        assertEquals(com.alsania.ui.photo.PhotoCommentsActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(1, comments.getIntExtra("pid", 0));
        // there Bob taps his comment (users.json) and deletes it: the backend drops it
        com.alsania.ui.photo.PhotoCommentsActivity commentScreen = Robolectric.buildActivity(
                com.alsania.ui.photo.PhotoCommentsActivity.class, comments).setup().get();
        ListView commentList = commentScreen.findViewById(R.id.lv_photo_comments);
        BindPhoneActivityTest.await(() -> commentList.getChildCount() > 0
                && commentList.getChildAt(0).findViewById(R.id.linearLayout2) != null
                && "Bob".contentEquals(((TextView) commentList.getChildAt(0).findViewById(R.id.tv_photo_comment_name)).getText()));
        String note = ((TextView) commentList.getChildAt(0).findViewById(R.id.tv_photo_comment_note)).getText().toString();
        assertTrue(note, note.endsWith("唱得真好"));
        GoLiveFromCardTest.tap(commentList.getChildAt(0).findViewById(R.id.linearLayout2));
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        com.alibaba.fastjson.JSONArray seeded = TestBackend.start().state().getJSONArray("comments");
        Object comment = seeded.get(0);
        assertEquals("删除", ((TextView) menu.findViewById(R.id.btn_two)).getText().toString()); // his own: delete only
        assertEquals("取消", ((TextView) menu.findViewById(R.id.btn_cancel)).getText().toString());
        try {
            GoLiveFromCardTest.tap(menu.findViewById(R.id.btn_two)); // 删除
            BindPhoneActivityTest.await(() -> !seeded.contains(comment));
        } finally {
            if (!seeded.contains(comment)) seeded.add(0, comment); // other tests expect the seeded comment
        }
        GoLiveFromCardTest.tap(scroll.findViewById(R.id.fl_photoscroll_share));
        android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertEquals("其他|微信|微博|QQ空间|取消|腾讯微博|", GoLiveFromCardTest.texts(share.getWindow().getDecorView()));
    }
}
