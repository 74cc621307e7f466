package com.alsania.ui.show;

import static com.alsania.show.utils.GiftPanelTest.dialogWith;
import static com.alsania.show.utils.GiftPanelTest.tapText;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.closeDialogs;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.wholeOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.CodedSignal;

import com.alsania.manager.ChatToastManager;
import com.alsania.ui.ProductsActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * What the viewer's room does with the commands its parts post: bob, a viewer in Alice's live
 * room 1001, types, stamps Alice from her card (with none picked, with a stamp, which her card
 * shows for its time, with one too dear), follows the room banner's gift link and gets a task notice.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomCommandsTest {

    private BackendServer backend;
    private XmppStubServer xmpp;
    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        xmpp = startXmpp(backend);
        controller = enterRoom("bob", "bob123", 1001);
        room = controller.get();
        await(() -> room.roomBaseInfo != null);
    }

    @After
    public void tearDown() {
        room.finish();
        controller.pause().stop().destroy();
        stopXmpp(xmpp);
        find(backend, "users", "userId", 100001).remove("stampUrl");
        find(backend, "users", "userId", 100001).remove("stampUntil");
        find(backend, "users", "userId", 100002).remove("stampUrl");
        find(backend, "users", "userId", 100002).remove("stampUntil");
    }

    @Test
    public void theInputPanelHidesTheRoomsBars() throws Exception {
        View top = room.findViewById(R.id.ll_show_top);
        View bottom = room.findViewById(R.id.ll_room_lower_layout);
        Utils.prepare();
        room.findViewById(R.id.rl_talk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, top.getVisibility());
        assertEquals(View.GONE, bottom.getVisibility());
        assertEquals(true, room.findViewById(R.id.et_chat_context).isShown());
    }

    /** Alice's card, opened by a tap on her head: the view of that id on it. */
    private View onAlicesCard(int id) throws Exception {
        return onCard(room.findViewById(R.id.iv_head_icon), id);
    }

    /** The card that a tap on opener opens: the view of that id on it. */
    private static View onCard(View opener, int id) throws Exception {
        tap(opener);
        View[] item = new View[1]; // (other dialogs of the room name Alice too)
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.view_stamp) != null && d.findViewById(R.id.view_stamp).isShown()
                && (item[0] = d.findViewById(id)) != null));
        return item[0];
    }

    /** The stamp dialog that the stamp item of Alice's card opens, tapped where they stand. */
    private View stampsFromAlicesCard() throws Exception {
        tap(onAlicesCard(R.id.view_stamp));
        Dialog[] stamps = new Dialog[1];
        await(() -> (stamps[0] = dialogWith(room.getString(R.string.stamp_to_name) + "Alice")) != null);
        return stamps[0].getWindow().getDecorView();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void bobStampsAliceFromHerCardNotWithNonePickedNorWithTooFewCoins() throws Exception {
        int coins = find(backend, "users", "userId", 100002).getIntValue("coins");
        View stamps = stampsFromAlicesCard();
        // the two stamp categories, the first one's stamps shown
        assertNotNull(withText(stamps, "豪华印章"));
        tapText(stamps, "普通印章");
        assertNotNull(withText(stamps, "点赞"));
        tap(stamps.findViewById(R.id.bt_show_stamp_bt)); // none picked
        assertEquals("请选择盖章！", ShadowToast.getTextOfLatestToast());

        View hearts = stampsFromAlicesCard();
        tapText(hearts, "爱心");
        tap(hearts.findViewById(R.id.bt_show_stamp_bt));
        await(() -> find(backend, "users", "userId", 100002).getIntValue("coins") == coins - 100);
        // it stays on her for its time: her card shows its picture, and none once the time is up
        assertTrue(find(backend, "users", "userId", 100001).getLongValue("stampUntil") > System.currentTimeMillis());
        find(backend, "users", "userId", 100001).put("stampUntil", System.currentTimeMillis() + 60000); // for a slow machine
        int height = cardWithItsStamp((ImageView) onAlicesCard(R.id.iv_user_profile_stamp));
        closeDialogs();
        find(backend, "users", "userId", 100001).put("stampUntil", System.currentTimeMillis());
        ImageView none = (ImageView) onAlicesCard(R.id.iv_user_profile_stamp);
        assertNull(none.getDrawable());
        assertEquals(height, none.getRootView().findViewById(android.R.id.content).getHeight()); // as tall as with it
        closeDialogs();
        // his own card (its own layout), from his row of the room's audience list, with that stamp on him
        find(backend, "users", "userId", 100002).put("stampUrl", find(backend, "users", "userId", 100001).get("stampUrl"));
        find(backend, "users", "userId", 100002).put("stampUntil", System.currentTimeMillis() + 60000);
        tap(room.findViewById(R.id.rl_audience_number));
        View[] bob = new View[1];
        await(() -> dialogWith("贵宾席") != null
                && (bob[0] = withText(dialogWith("贵宾席").getWindow().getDecorView(), "Bob")) != null);
        cardWithItsStamp((ImageView) onCard(bob[0], R.id.iv_user_profile_stamp));
        closeDialogs();

        View crowns = stampsFromAlicesCard();
        tapText(crowns, "豪华印章");
        tapText(crowns, "皇冠"); // 100000 coins: more than he has
        tap(crowns.findViewById(R.id.bt_show_stamp_bt));
        await(() -> dialogWith("余额不足，请充值") != null); // the server's word, with the way to recharge
        assertEquals(coins - 100, find(backend, "users", "userId", 100002).getIntValue("coins"));
    }

    /** The card a stamp is shown on, once laid out: the stamp shown on it, 盖章 whole on its window; the card's height. */
    private static int cardWithItsStamp(ImageView stamp) throws Exception {
        View card = stamp.getRootView().findViewById(android.R.id.content);
        await(() -> stamp.isShown() && stamp.getDrawable() != null && !card.isLayoutRequested());
        Rect cardRect = new Rect();
        Rect stampRect = new Rect();
        assertTrue(card.getGlobalVisibleRect(cardRect) && stamp.getGlobalVisibleRect(stampRect));
        assertTrue(stampRect + " in " + cardRect, cardRect.contains(stampRect) && wholeOnWindow(stamp));
        assertTrue("盖章 whole on the window", wholeOnWindow(card.findViewById(R.id.view_stamp)));
        return card.getHeight();
    }

    @Test
    public void theBannersGiftLinkOpensTheGiftPanel() throws Exception {
        WebView banner = room.findViewById(R.id.wv_show_banner);
        await(() -> banner.isShown() && banner.getUrl() != null);
        // the page's gift link, tapped: the web view hands it to its client
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, "showself://pullupgift");
        await(() -> dialogWith("棒棒糖") != null);
    }

    @Test
    public void theRoomsGiftBubbleShowsAfterItsCountDownAndGoesWithTheGiftTap() throws Exception {
        View bubble = room.findViewById(R.id.tv_bubble_tips);
        await(() -> room.roomInfo.getBubbles() != null);
        assertFalse(bubble.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300)); // the bubble's count-down
        assertTrue(bubble.isShown());
        Utils.prepare();
        room.findViewById(R.id.icon_show_gift).performClick();
        assertFalse(bubble.isShown());
        // the tap is reported to the room
        await(() -> backend.state().getJSONArray("roomEvents").toString().contains("bubble/click"));
    }

    @Test
    public void aTaskNoticePushedToBobShowsAsABannerInTheRoom() throws Exception {
        ChatToastManager.deferred = false; // app-wide: no banner of an earlier test holds it back
        // the notice as the chat service hands it on (ShowselfService)
        EventBus.getDefault().post(new CodedSignal(0, "{\"msgType\":\"dailyTask\",\"title\":\"观看直播完成\","
                + "\"status\":\"查看\",\"location\":\"room\",\"expire\":60,\"appUrl\":\"showself://getgold\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = room.findViewById(R.id.title_text);
        assertTrue(title != null && title.isShown());
        assertEquals("观看直播完成", title.getText().toString());
        // in a room the banner keeps 3 dp clear on each side
        assertEquals(DensityUtils.dp(3.0F), ((ViewGroup.MarginLayoutParams) ((View) title.getParent()).getLayoutParams()).leftMargin);
        // once it has slid in, a tap on it opens its page and takes it away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        ((View) title.getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ProductsActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        assertNull(room.findViewById(R.id.title_text));
    }

    @Test
    public void theChatLeavesRoomForThePosterColumn() throws Exception {
        ViewGroup.MarginLayoutParams chat = (ViewGroup.MarginLayoutParams)
                room.findViewById(R.id.rl_talk_container).getLayoutParams();
        // the room's posters are shown (the user's setting): the chat ends where their column begins
        assertEquals(DensityUtils.dp2px(42), chat.rightMargin);
    }
}
