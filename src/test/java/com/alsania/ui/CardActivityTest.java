package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.utils.GiftPanelTest;
import com.alsania.ui.activity.card.AlbumActivity;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.view.CardFunctionsView;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void anotherUsersCardShowsTheirFollowsAndOpensTheList() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));

        Intent open = new Intent(context, CardActivity.class).putExtra("id", 100002);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        // bob follows alice and carol (users.json)
        BindPhoneActivityTest.await(() -> "2".equals(
                ((TextView) card.findViewById(R.id.tv_my_vest_follow)).getText().toString()));
        // another user's card: none of the own card's rows (recharge, messages, start-live, menu)
        assertEquals(View.GONE, card.findViewById(R.id.rl_charge).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.ll_my_vest_menu).getVisibility());
        assertNull(card.findViewById(R.id.functions_view));
        assertTrue(card.findViewById(R.id.tv_my_vest_fans).isShown()); // her counts stay

        card.findViewById(R.id.ll_my_vest_follow).performClick();
        Intent list = shadowOf(card).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(100002, list.getIntExtra("fuid", 0));
    }

    /** The page an item of the own card opens (after the card's data came), as the web screen loads it. */
    private static String pageOf(CardActivity card, CardFunctionsView.CardFunction item) throws Exception {
        View tile = card.findViewById(R.id.functions_view).findViewWithTag(item);
        Intent open = null;
        for (int i = 0; i < 10 && open == null; i++) {
            Thread.sleep(900); // taps 800 ms apart pass the card's guard
            ShadowLooper.idleMainLooper();
            tile.performClick();
            open = shadowOf(card).getNextStartedActivity();
        }
        assertEquals(HtmlDisplayActivity.class.getName(), open.getComponent().getClassName());
        try (java.io.InputStream in = new java.net.URL(open.getStringExtra("url")).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void ownCardsClothesAndPetsShowWhatTheUserOwns() throws Exception {
        int coins = GoLiveFromCardTest.find(TestBackend.start(), "users", "userId", 100001).getIntValue("coins"); // alice's
        Context context = RuntimeEnvironment.getApplication();
        boolean[] synced = {false};
        ResourceConfig.syncResources(() -> synced[0] = true); // the card's links, as at log-in
        BindPhoneActivityTest.await(() -> synced[0]);
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        CardActivity card = Robolectric.buildActivity(CardActivity.class, new Intent(context, CardActivity.class).putExtra("id", 100001)).setup().get();
        TextView money = card.findViewById(R.id.rl_achievement_money).findViewById(R.id.tv_card_row_value);
        BindPhoneActivityTest.await(() -> (coins + "乐币").equals(money.getText().toString()));

        assertTrue(pageOf(card, CardFunctionsView.CardFunction.CLOTH).contains("星空礼服"));
        assertTrue(pageOf(card, CardFunctionsView.CardFunction.PETS).contains("小橘猫"));

        // her wealth level row, tapped where its name stands, opens the wealth levels' help page
        View decor = card.getWindow().getDecorView();
        BindPhoneActivityTest.await(() -> GiftPanelTest.withText(decor, "财富等级") != null);
        View wealth = GiftPanelTest.withText(decor, "财富等级");
        wealth.requestRectangleOnScreen(new Rect(0, 0, wealth.getWidth(), wealth.getHeight()), true);
        ShadowLooper.idleMainLooper();
        GoLiveFromCardTest.tap(wealth);
        Intent help = shadowOf(card).getNextStartedActivity();
        assertEquals(HtmlDisplayActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("财富等级", help.getStringExtra("title"));
        assertTrue(help.getStringExtra("url"), help.getStringExtra("url").contains("moneyLevel.html"));
    }

    /**
     * Alice opens her album (as her card's album tile does) and taps her photo; in the viewer she saves it (the
     * backend counts the download) and deletes it (the backend drops it).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void ownAlbumPhotoIsSavedAndDeletedInTheViewer() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class,
                new Intent(context, AlbumActivity.class).putExtra("id", 100001)).setup().get();
        ListView list = album.findViewById(R.id.album_listView);
        // her photo (users.json, pid 1): the first frame of the first row
        BindPhoneActivityTest.await(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.album_frame_1) != null
                && list.getChildAt(0).findViewById(R.id.album_frame_1).isShown());
        GoLiveFromCardTest.tap(list.getChildAt(0).findViewById(R.id.album_frame_1));
        Intent open = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoScrollActivity.class.getName(), open.getComponent().getClassName());

        PhotoScrollActivity viewer = Robolectric.buildActivity(PhotoScrollActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        JSONArray photos = backend.state().getJSONArray("photos");
        JSONObject stored = GoLiveFromCardTest.find(backend, "photos", "pid", 1);
        int at = photos.indexOf(stored);
        JSONArray comments = backend.state().getJSONArray("comments");
        List<Object> seededComments = new ArrayList<>(comments);
        // 保存图片 saves it (the user allows storage) and the backend counts the download
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int downloads = stored.getIntValue("downloadNum");
        GoLiveFromCardTest.tap(viewer.findViewById(R.id.fl_down));
        // and the viewer has its answer (till then it takes no other tap)
        BindPhoneActivityTest.await(() -> stored.getIntValue("downloadNum") == downloads + 1
                && !com.alsania.service.MessageDispatcher.activities.contains(viewer));
        // into the phone's Pictures folder, where the gallery (and the app's album picker) finds it
        String[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).list();
        assertTrue(saved != null && saved.length == 1 && saved[0].endsWith(".jpg"));

        GoLiveFromCardTest.tap(viewer.findViewById(R.id.fl_photoscroll_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        try {
            BindPhoneActivityTest.await(() -> !photos.contains(stored));
        } finally {
            // other tests expect the seeded photo and its comment
            if (!photos.contains(stored)) photos.add(at, stored);
            comments.clear();
            comments.addAll(seededComments);
        }
    }
}
