package com.alsania.show.utils;

import static com.alsania.show.utils.GiftPanelTest.tapCell;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetManager;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A11–A12, P8: bob opens the room menu (the box tiles of the treasureBoxes table) in alice's room. */
@RunWith(RobolectricTestRunner.class)
public class RoomMenuTest {

    private BackendServer backend;
    private ActivityController<PullStreamActivity> controller;
    private PullStreamActivity room;
    private int sharesBefore;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
        controller = enterRoom("bob", "bob123", 1001);
        room = controller.get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null && !room.boxItems.isEmpty());
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.finish();
            controller.pause().stop().destroy();
        }
    }

    /** The menu, opened from the room's box icon: its dialog's view once a tile shows the label. */
    public static View openMenu(PullStreamActivity room, String label) throws Exception {
        Utils.prepare();
        room.findViewById(R.id.icon_show_chest).performClick();
        View[] menu = new View[1];
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && withText(menu[0] = d.getWindow().getDecorView(), label) != null;
        });
        return menu[0];
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSongRequestedFromTheMenuIsStored() throws Exception {
        int bob = find(backend, "users", "userId", 100002).getIntValue("coins");
        int alice = find(backend, "users", "userId", 100001).getIntValue("coins");
        tapCell(openMenu(room, "点歌"), "点歌");
        Dialog[] songs = new Dialog[1];
        await(() -> (songs[0] = ShadowDialog.getLatestDialog()) != null && songs[0].isShowing()
                && songs[0].findViewById(R.id.bt_clicksong_send) != null);
        // it opens on 点歌, which looks selected as a tap leaves a tab (its background, a black word), 已点 not
        TextView click = songs[0].findViewById(R.id.tv_click_song), select = songs[0].findViewById(R.id.tv_select_song);
        assertTrue(click.getBackground() != null && select.getBackground() == null);
        assertEquals(Color.BLACK, click.getCurrentTextColor());
        assertEquals(Color.parseColor("#ae9381"), select.getCurrentTextColor());
        ((EditText) songs[0].findViewById(R.id.tv_input_song)).setText("月亮代表我的心");
        Utils.prepare();
        songs[0].findViewById(R.id.bt_clicksong_send).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> room.getString(R.string.toast_text_song_succeed).equals(ShadowToast.getTextOfLatestToast()));
        JSONObject song = backend.state().getJSONArray("pointSongs").getJSONObject(0);
        assertEquals("月亮代表我的心", song.getString("songName"));
        assertEquals(100002, song.getIntValue("uid"));
        assertEquals(1001, song.getIntValue("roomid"));
        find(backend, "users", "userId", 100002).put("coins", bob); // as they were
        find(backend, "users", "userId", 100001).put("coins", alice);
        // the tabs read 点歌 and 已点; a tap at 已点 shows the requested songs, which list it
        View tabs = songs[0].getWindow().getDecorView();
        assertEquals(R.id.tv_click_song, withText(tabs, "点歌").getId());
        tap(withText(tabs, "已点"));
        assertEquals(View.GONE, songs[0].findViewById(R.id.rl_clicksong).getVisibility());
        await(() -> withText(tabs, "月亮代表我的心") != null && withText(tabs, "排队中") != null);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theMenuListsItsItemsAndAShareToQQIsStored() throws Exception {
        settingsAnd("com.tencent.mobileqq");
        View menu = openMenu(room, "分享");
        for (String label : new String[] {"守护", "座驾", "礼物包裹", "点歌", "宝箱管理"}) {
            await(() -> withText(menu, label) != null);
        }
        tapShare(menu, R.id.iv_share_qq);
        assertShareStored();
    }

    /** The Weibo icon signs in to Weibo (the stand-in's user) and posts the room's link to Weibo's API. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aShareToWeiboIsPostedAndStored() throws Exception {
        settingsAnd("com.sina.weibo");
        System.setProperty("weibo.uid", "5500000001");
        try {
            tapShare(openMenu(room, "分享"), R.id.iv_share_sina);
            assertShareStored();
        } finally {
            System.clearProperty("weibo.uid");
        }
        JSONArray posts = backend.state().getJSONArray("weiboStatuses");
        assertEquals("我在这个直播间，快来一起看 showself://liveshow/1001", posts.getJSONObject(posts.size() - 1).getString("text"));
    }

    /** 集结号 calls the army only for its captain and managers: bob, a member of Alice's army, is refused. */
    @Test
    public void aMemberOfTheArmyMayNotCallIt() throws Exception {
        tapCell(openMenu(room, "集结号"), "集结号");
        await(() -> "您没有权限".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the menu's share tile, then the platform's icon in the share sheet, where it stands. */
    private static void tapShare(View menu, int icon) throws Exception {
        tapCell(menu, "分享");
        Dialog[] share = new Dialog[1];
        await(() -> (share[0] = ShadowDialog.getLatestDialog()) != null && share[0].isShowing()
                && share[0].findViewById(icon) != null && share[0].getWindow().getDecorView().getHeight() > 0);
        tap(share[0].findViewById(icon));
    }

    /** The system settings a first start loads (LoadingActivity, RT 10055, with the share templates); the platform's app installed. */
    private void settingsAnd(String platformApp) throws Exception {
        NetManager.getInstance().getSystemConfig(null, 0, room);
        PackageInfo app = new PackageInfo();
        app.packageName = platformApp;
        shadowOf(room.getPackageManager()).installPackage(app);
        sharesBefore = backend.state().getJSONArray("shares").size();
    }

    private void assertShareStored() throws Exception {
        await(() -> room.getString(R.string.share_success).equals(ShadowToast.getTextOfLatestToast()));
        JSONArray shares = backend.state().getJSONArray("shares");
        await(() -> shares.size() > sharesBefore);
        assertEquals(100002, shares.getJSONObject(shares.size() - 1).getIntValue("uid"));
        assertEquals(100001, shares.getJSONObject(shares.size() - 1).getIntValue("anchorUid"));
    }

    /** A screenshot taken in the room (the app in the foreground) shows its preview 2.5 s later; its QQ icon shares it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aScreenshotSharedToQQIsStored() throws Exception {
        settingsAnd("com.tencent.mobileqq");
        File png = new File(room.getCacheDir(), "Screenshot_1.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        assertTrue(ShowselfService.appInForeground);
        room.sendBroadcast(new Intent("com.alsania.receive_screenshot").putExtra("filePath", png.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2600));
        Dialog shot = ShadowDialog.getLatestDialog();
        assertTrue(shot.isShowing());
        // its share button (分享) shows the platforms' row, whose QQ tile is tapped where it stands
        tap(withText(shot.getWindow().getDecorView(), "分享"));
        View qq = withText(shot.getWindow().getDecorView(), "QQ");
        assertEquals(R.id.pop_share_qq, qq.getId());
        tap(qq);
        assertShareStored();
    }
}
