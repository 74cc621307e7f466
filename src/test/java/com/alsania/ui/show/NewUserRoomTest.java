package com.alsania.ui.show;

import static com.alsania.show.utils.GiftPanelTest.dialogWith;
import static com.alsania.show.utils.GiftPanelTest.tapText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.closeDialogs;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.startXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.stopXmpp;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.texts;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.wholeOnWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alsania.service.MessageDispatcher;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BindPhoneActivityTest;
import com.alsania.ui.ProductsActivityTest;
import com.alsania.ui.login.LoginListActivityTest;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.xmppstub.XmppStubServer;

import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A new user (a first WeChat sign-in, a visitor) in Alice's room 1001, tapping where each control stands. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NewUserRoomTest {

    private BackendServer backend;
    private XmppStubServer xmpp;
    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        xmpp = startXmpp(backend);
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
    }

    @After
    public void tearDown() {
        System.clearProperty("weixin.code");
        leave();
        stopXmpp(xmpp);
    }

    /** The signed-in user taps Alice's room in the hall. */
    private void enter() throws Exception {
        controller = enterRoom(1001);
        room = controller.get();
        await(() -> room.roomBaseInfo != null);
    }

    private void leave() {
        if (room != null && !room.isDestroyed()) {
            room.finish();
            controller.pause().stop().destroy();
        }
    }

    /** A first WeChat sign-in (a fresh code's user) enters Alice's room. */
    private void newWeChatUserEnters() throws Exception {
        System.setProperty("weixin.code", "wx-code-" + System.nanoTime());
        LoginListActivityTest.weChatSignIn();
        enter();
    }

    /** He taps 说点什么, types line and taps 发送. */
    private void send(String line) {
        tap(room.findViewById(R.id.rl_talk));
        ((EditText) room.findViewById(R.id.et_chat_context)).setText(line);
        tap(room.findViewById(R.id.btn_chat_send));
    }

    /** The view of that id in the dialog shown last that holds one, or null. */
    private static View inDialog(int id) {
        View found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = d.isShowing() && d.findViewById(id) != null ? d.findViewById(id) : found;
        }
        return found;
    }

    /** The bind page, opened in the room's poster dialog, with its line and link: its web view. */
    private static WebView bindPage() throws Exception {
        await(() -> inDialog(R.id.wv_show_poster_show) != null && ((WebView) inDialog(R.id.wv_show_poster_show)).getUrl() != null);
        WebView page = (WebView) inDialog(R.id.wv_show_poster_show);
        assertTrue(page.getUrl(), page.getUrl().startsWith(TestBackend.baseUrl() + "h5/bindmobile"));
        String html = new String(ProductsActivityTest.readAll(new URL(page.getUrl()).openStream()), "UTF-8");
        assertTrue(html, html.contains("绑定手机后才能聊天和送礼物") && html.contains("<a href=\"showself://toBindPhone\">"));
        return page;
    }

    /**
     * The newbie chests' banner shows its title and countdown beside the chest icon and leaves the room's controls
     * their taps: 说点什么 opens the input, the gift icon the bind page, the talk tabs switch; the chest icon and the
     * banner's chest open the chests.
     */
    @Test
    public void aFirstWeChatUsersTapsReachTheRoomsControlsAndTheChestsOpenTheirDialog() throws Exception {
        newWeChatUserEnters();
        await(() -> room.findViewById(R.id.newbie_chest_banner_view) != null && room.findViewById(R.id.newbie_chest_banner_view).isShown()
                && ((TextView) room.findViewById(R.id.tv_title)).getText().toString().startsWith("观看90S"));
        View banner = room.findViewById(R.id.newbie_chest_banner_view);
        assertTrue(wholeOnWindow(banner.findViewById(R.id.tv_title)) && wholeOnWindow(banner.findViewById(R.id.tv_countdown)));

        tap(room.findViewById(R.id.rl_talk));
        assertTrue(room.findViewById(R.id.et_chat_context).isShown());
        tap(room.findViewById(R.id.view_hide_input));
        tap(room.findViewById(R.id.icon_show_gift));
        bindPage();
        closeDialogs();
        tap(room.findViewById(R.id.tv_talk_switch_private)); // the talk tabs, under the chest icon
        await(() -> room.findViewById(R.id.fl_private).isShown());
        tap(room.findViewById(R.id.tv_talk_switch_public));
        await(() -> room.findViewById(R.id.fl_public).isShown());
        for (View chest : new View[] {room.findViewById(R.id.room_newbie_timer_view), banner.findViewById(R.id.layout_content)}) {
            tap(chest);
            await(() -> inDialog(R.id.btn_open) != null);
            closeDialogs();
        }
    }

    /**
     * With no bound phone his 发送 shows the bind page, whose link opens the bind screen; bound, and the app started
     * again, his lines show in the room and a gift dearer than his coins is refused.
     */
    @Test
    public void sendWithNoBoundPhoneShowsTheBindPageWhoseLinkBindsThenHisLinesShowAndADearGiftIsRefused() throws Exception {
        newWeChatUserEnters();
        send("你好");
        WebView page = bindPage();
        // the page's link, tapped: the web view hands it to its client
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "showself://toBindPhone");
        assertEquals(BindPhoneActivity.class.getName(), shadowOf(room).getNextStartedActivity().getComponent().getClassName());
        leave();
        BindPhoneActivityTest.bindByTaps(backend, "13800005252");
        LoginListActivityTest.startScreen(null);

        enter();
        for (String line : new String[] {"第一句", "第二句"}) {
            send(line);
            await(() -> texts(room.findViewById(R.id.fl_public)).contains("：" + line));
        }
        tap(room.findViewById(R.id.icon_show_gift));
        Dialog[] panel = new Dialog[1];
        await(() -> (panel[0] = dialogWith("棒棒糖")) != null);
        View root = panel[0].getWindow().getDecorView();
        tapText(root, "棒棒糖");
        tap(root.findViewById(R.id.bt_show_send_bt));
        await(() -> dialogWith("余额不足，请充值") != null);
    }

    /** A visitor's 发送 shows the bind page too. */
    @Test
    public void aVisitorsSendShowsTheBindPage() throws Exception {
        LoginPrefs.getInstance().setVisitorEnabled(true);
        LoginListActivityTest.signInByIcon(R.id.tv_login_visitor);
        enter();
        send("你好");
        bindPage();
    }
}
