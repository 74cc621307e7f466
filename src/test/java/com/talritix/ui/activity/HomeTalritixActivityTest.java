/*
 * Robolectric tests that log in through the start screen against the local test backend and then
 * drive both home screens, the newer HomeTalritixActivity and the classic HomeActivity. They cover
 * the hall list and its tag tabs, bottom-tab switching by extra, tap and new intent, links carried
 * in intents, juvenile mode, the rank boards, discovery, picture covers and watch history. Every
 * home opened through open() is kept in a list and destroyed after the test. Most checks poll:
 * they idle the main looper and sleep in short steps until the backend's replies show, and fail
 * after 15 seconds. Some tests change the backend's shared state and undo the change in a finally
 * block.
 */
package com.talritix.ui.activity;

import static com.alsania.show.utils.GiftPanelTest.dialogWith;
import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alsania.fragment.MessageFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.juvenile.activity.JuvenileHallActivity;
import com.alsania.ui.notificationbox.ChatServiceCenterActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.IntentRouter;
import com.alsania.view.hall.HallHeader;
import com.alsania.view.hall.RoomThemeItemNew;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.fragment.HomeTalritixCardFragment;
import com.talritix.ui.fragment.HomeTalritixChargeFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class HomeTalritixActivityTest {

    /** Homes opened here: destroyed after each test, so no stale home hears the next test's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        // Controllers are destroyed in the order they were opened; a test that calls tearDown
        // itself clears the list afterwards, so that no controller is destroyed twice.
        for (ActivityController<?> controller : opened) {
            controller.destroy();
        }
        Thread.sleep(600); // the fast-tap guard is app-wide: let the next test's first tap through
    }

    /**
     * setup runs the screen through create, start, resume and visible; its controller is recorded
     * so that tearDown destroys it.
     */
    private <T extends android.app.Activity> T open(Class<T> home, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(home, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /** Logs alice in through the start screen and returns the home intent it starts. */
    private static Intent homeIntentAfterLogIn() throws Exception {
        return homeIntentAfterLogIn(new Intent());
    }

    /** As above, the start screen opened with the given intent (e.g. carrying a custom_url). */
    private static Intent homeIntentAfterLogIn(Intent start) throws Exception {
        TestBackend.start();
        // a new process: homes that former tests left open hear none of this one's events
        com.alsania.ui.fragments.card.GoLiveFromCardTest.forget(org.greenrobot.eventbus.EventBus.class, "defaultInstance");
        com.alsania.ui.fragments.card.GoLiveFromCardTest.forget(com.alsania.provider.customer.CustomerServiceManager.class, "instance");
        // Before the start screen runs, the dispatcher's static activity list is cleared and the
        // message preferences and saved account (type 0 with the seeded password) are preset; the
        // start screen reads that saved account to log in by itself.
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");
        // Extras on start, such as custom_url, reach the start screen; the intent returned is the
        // one it starts next, the home.
        return awaitNextStarted(Robolectric.buildActivity(LoadingActivity.class, start).setup().get());
    }

    /**
     * Idling the main looper first commits pending fragment transactions before the container is
     * looked up.
     */
    private static Object shownIn(FragmentActivity activity, int containerId) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    /**
     * Walks the views depth-first and appends each TextView's text followed by '|'; two tabs
     * reading A and B give "A|B|".
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void hallShowsTagTabsPosterAndRooms_andATappedRoomOpens() throws Exception {
        HomeTalritixActivity home = open(HomeTalritixActivity.class, homeIntentAfterLogIn());
        ListView list = home.findViewById(R.id.lv_store_content_cr);
        long end = System.currentTimeMillis() + 15000;
        // Waits until there is at least one data row beyond the list's header and footer views,
        // and until the first row has been laid out with a height.
        while (list.getAdapter().getCount() <= list.getHeaderViewsCount() + list.getFooterViewsCount()
                || list.getChildAt(0).getHeight() == 0) {
            assertTrue("no rooms or poster shown", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        StringBuilder tabs = new StringBuilder();
        texts(home.findViewById(R.id.ps_rank_list), tabs);
        assertEquals("唱歌|聊天|", tabs.toString());
        // the poster header above the rooms, then Alice's room (tag 1) with its online count
        assertTrue(list.getChildAt(0) instanceof HallHeader);
        // Row 1 is the first room row, below the poster header at row 0.
        RoomThemeItemNew row = (RoomThemeItemNew) list.getChildAt(1);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        // the seeded 128 online plus the viewers the backend has in the room now (other tests' stay in)
        com.alibaba.fastjson.JSONArray inRoom = TestBackend.start().state().getJSONObject("roomMembers").getJSONArray("1001");
        // If earlier tests left two viewers in room 1001, the row must start with the name and
        // then 130; a missing member array counts as zero.
        int online = 128 + (inRoom == null ? 0 : inRoom.size());
        assertTrue(shown.toString(), shown.toString().startsWith("Alice|" + online + "|"));

        // The static launching flag is cleared so that this tap starts from a known state.
        RoomLauncher.launching = false;
        row.getChildAt(0).performClick();
        Intent room = awaitNextStarted(home);
        assertNotNull(room);
        // The started intent must be the room screen for 1001, the id of the tapped row.
        assertEquals(PullStreamActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1001, room.getIntExtra("roomid", 0));
    }

    @Test
    public void toExtraPicksTheTabAndTabsSwitchOnTapAndNewIntent() throws Exception {
        // A "to" extra of 2 must select the third bottom tab (tab3) and show the charge page.
        Intent intent = homeIntentAfterLogIn().putExtra("to", 2);
        ActivityController<HomeTalritixActivity> controller =
                Robolectric.buildActivity(HomeTalritixActivity.class, intent).setup();
        opened.add(controller);
        HomeTalritixActivity home = controller.get();
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixChargeFragment);

        Thread.sleep(600); // taps within 500 ms (real time) are dropped
        home.findViewById(R.id.home_bottom_tab4).performClick();
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixCardFragment);

        // newIntent delivers a second "to" extra to the running home, and the same home object
        // must switch back to the charge page.
        controller.newIntent(new Intent(home, HomeTalritixActivity.class).putExtra("to", 2));
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixChargeFragment);
    }

    @Test
    public void classicHomeOpensTheNamedTabAndSwitchesOnTap() throws Exception {
        // A copy of the home intent, retargeted to the classic home, keeps the extras the start
        // screen set.
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The classic home takes "to" as a tab name, here "message", where the newer home reads a
        // number.
        HomeActivity home = open(HomeActivity.class, intent.putExtra("to", "message"));
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        // currentFragment is the classic home's field for the page it shows.
        assertTrue(home.currentFragment instanceof MessageFragment);

        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof SettingFragment);
    }

    /** The tab text the strip shows as selected under the view, or null. */
    private static CharSequence selectedTab(View v) {
        // Returns the text of the first selected TextView in depth-first order, so a selected
        // label higher in the tree wins over deeper ones.
        if (v instanceof TextView && v.isSelected()) {
            return ((TextView) v).getText();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CharSequence found = selectedTab(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTabsLinkOpensTheClassicHomeOnItsTagOnceTheTagsLoad() throws Exception {
        // Only the log-in is needed here: the link's intent, not the returned home intent, opens
        // the classic home.
        homeIntentAfterLogIn();
        // IntentRouter turns the tabs link into the intent the test opens; the trailing 2 is the
        // tag id.
        Intent link = IntentRouter.createIntent("showself://tabs/2", org.robolectric.RuntimeEnvironment.getApplication());
        HomeActivity home = open(HomeActivity.class, link);
        ViewPager pager = home.findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 15000;
        // Item 0 is also where the pager starts, so the loop waits until the tags have loaded and
        // the pager has moved off it.
        while (pager.getAdapter() == null || pager.getCurrentItem() == 0) {
            assertTrue("tag 2 not selected", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the tags are 唱歌 (1), 聊天 (2), 新人 (3)
        assertEquals(1, pager.getCurrentItem());
        assertEquals("聊天", String.valueOf(selectedTab(home.findViewById(R.id.tabs))));
        assertEquals(View.GONE, home.findViewById(R.id.tv_retry).getVisibility()); // no retry over the loaded list
    }

    @Test
    public void aUserInJuvenileModeIsSentFromTheHomeToTheJuvenileHall() throws Exception {
        Intent intent = homeIntentAfterLogIn();
        // The first user in the backend's state is the logged-in account. The flag is set on that
        // shared object and removed in finally, so later tests see it unset.
        com.alibaba.fastjson.JSONObject alice = TestBackend.start().state().getJSONArray("users").getJSONObject(0);
        alice.put("juvenileMode", 1);
        try {
            // the mode came on after the log-in that opened the home: the next log-in reply carries it
            NetManager.getInstance().login("alice", "alice123", 0, org.robolectric.RuntimeEnvironment.getApplication());
            HomeTalritixActivity home = open(HomeTalritixActivity.class, intent);
            assertEquals(JuvenileHallActivity.class.getName(), awaitNextStarted(home).getComponent().getClassName());
            // The home both starts the juvenile hall and finishes itself.
            assertTrue(home.isFinishing());
        } finally {
            alice.remove("juvenileMode");
        }
    }

    @Test
    public void aCustomerServiceLinkOpensTheServiceChat() throws Exception {
        // The custom_url extra goes on the start screen's intent, and the home that screen starts
        // must then open the service chat.
        Intent start = new Intent().putExtra("custom_url", "showself://customercenter");
        HomeTalritixActivity home = open(HomeTalritixActivity.class, homeIntentAfterLogIn(start));
        Intent chat = awaitNextStarted(home);
        assertNotNull(chat);
        assertEquals(ChatServiceCenterActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(10000, chat.getIntExtra("fuid", 0)); // the backend's service account

        // the classic home routes the link's other form (pullCustomerService) the same way
        tearDown(); // the first home hears no more links
        opened.clear();
        Intent classic = new Intent(homeIntentAfterLogIn()).setClass(org.robolectric.RuntimeEnvironment.getApplication(),
                HomeActivity.class).putExtra("custom_url", "showself://pullCustomerService");
        chat = awaitNextStarted(open(HomeActivity.class, classic));
        assertEquals(ChatServiceCenterActivity.class.getName(), chat.getComponent().getClassName());
    }

    @Test
    public void rankTabShowsEachBoardWithItsSubBoardsAndRanking() throws Exception {
        // A "to" extra of 1 opens the rank tab on the newer home, whose pager holds the boards.
        HomeTalritixActivity home = open(HomeTalritixActivity.class, homeIntentAfterLogIn().putExtra("to", 1));
        showsBoards(home.findViewById(R.id.pager));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void classicHomeRankTabShowsEachBoardWithItsSubBoardsAndRanking() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = open(HomeActivity.class, intent);
        Thread.sleep(600);
        // tab5 opens the classic home's rank tab; the 600 ms sleep above lets this tap past the
        // guard.
        home.findViewById(R.id.home_bottom_tab5).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof com.alsania.ui.RankingListFragment);
        showsBoards(home.currentFragment.getView().findViewById(R.id.pager));
        StringBuilder titles = new StringBuilder();
        texts(home.currentFragment.getView().findViewById(R.id.tabs), titles);
        assertEquals("魅力榜|财富榜|PK榜|", titles.toString());

        // the charm board's day list header: its first anchor, tapped where that column stands, opens her room
        View first;
        long end = System.currentTimeMillis() + 15000;
        // Polls for the on-screen header's first-place view until it shows the expected anchor's
        // name, since the day list fills in only after the reply.
        while ((first = shownWith(home.currentFragment.getView(), R.id.rl_rank1)) == null
                || !"Alice".contentEquals(((TextView) first.findViewById(R.id.tv_first_name)).getText())) {
            assertTrue("no header's first anchor", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        RoomLauncher.launching = false;
        tap(first);
        Intent room = awaitNextStarted(home);
        assertEquals(PullStreamActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1001, room.getIntExtra("roomid", 0));
    }

    /** A board of a type the app has no page for shows an empty page among the others. */
    @Test
    public void classicHomeRankTabShowsABoardOfAnUnknownTypeAsAnEmptyPage() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        // The board list is the backend's shared state. The added board of type 9, which the app
        // has no page for, is removed in finally.
        com.alibaba.fastjson.JSONArray boards = TestBackend.start().state().getJSONArray("rankBoards");
        com.alibaba.fastjson.JSONObject unknown = com.alibaba.fastjson.JSON.parseObject(
                "{\"id\":9,\"boardId\":9,\"type\":9,\"name\":\"新榜\",\"title\":\"新榜\",\"subBoards\":[]}");
        boards.add(unknown);
        try {
            HomeActivity home = open(HomeActivity.class, intent);
            Thread.sleep(600);
            home.findViewById(R.id.home_bottom_tab5).performClick();
            ShadowLooper.idleMainLooper();
            ViewPager pager = home.currentFragment.getView().findViewById(R.id.pager);
            // The three known boards plus the new one make four pages, and index 3 is the new
            // board.
            awaitPages(pager, 4);
            pager.setCurrentItem(3, false);
            ShadowLooper.idleMainLooper();
            assertEquals(3, pager.getCurrentItem());
            StringBuilder titles = new StringBuilder();
            texts(home.currentFragment.getView().findViewById(R.id.tabs), titles);
            assertEquals("魅力榜|财富榜|PK榜|新榜|", titles.toString());
        } finally {
            boards.remove(unknown);
        }
    }

    /** Leaving the home while the rank tab's boards are still on their way: their reply changes nothing. */
    @Test
    public void classicHomeLeftBeforeTheBoardsArriveStaysClosed() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        // This controller is not added to opened, because the test destroys it itself.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        Thread.sleep(600);
        controller.get().findViewById(R.id.home_bottom_tab5).performClick();
        // The screen is destroyed right after the tap and before the looper is idled, so the
        // boards' request is still outstanding.
        controller.pause().stop().destroy();
        // Forty rounds of 25 ms idle the looper for about a second, so a reply that arrives in
        // that time is handled on the destroyed screen.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(); // the boards' reply, once it is in
        }
        // The test passes only if handling the late reply throws nothing on the main looper and
        // the screen stays destroyed.
        assertTrue(controller.get().isDestroyed());
    }

    /** The first view of that id under root that stands on the screen (not on a pager's page beside it). */
    private static View shownWith(View root, int id) {
        // The view's centre x in window coordinates must fall inside the root view's width. In a
        // 720 px window, a page one screen to the right has its centre at 1080 and is skipped.
        int[] at = new int[2];
        root.getLocationInWindow(at);
        int x = at[0] + root.getWidth() / 2;
        if (root.getId() == id && root.isShown() && x >= 0 && x < root.getRootView().getWidth()) {
            return root;
        }
        // Children are searched depth-first; the loop condition also serves as the ViewGroup
        // check.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = shownWith(((ViewGroup) root).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits until the pager holds count pages; returns the time by which the caller's own waits end. */
    private static long awaitPages(ViewPager boards, int count) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (boards.getAdapter() == null || boards.getAdapter().getCount() < count) {
            assertTrue("no boards", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return end;
    }

    /** Each board page names its day and week lists, and the first lists the ranking. */
    private static void showsBoards(ViewPager boards) throws Exception {
        long end = awaitPages(boards, 3);
        // anchor (type 1), star (type 2) and PK (type 3) boards, each with its day and week lists
        String[] subBoards = {"日榜|周榜|", "日榜|周榜|", "日榜|"};
        for (int i = 0; i < 3; i++) {
            boards.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            // instantiateItem is called to reach the fragment behind page i, whose view holds that
            // board's sub-board tab strip.
            androidx.fragment.app.Fragment page =
                    (androidx.fragment.app.Fragment) boards.getAdapter().instantiateItem(boards, i);
            StringBuilder titles = new StringBuilder();
            texts(page.getView().findViewById(R.id.tab), titles);
            assertEquals(subBoards[i], titles.toString());
        }
        // Back on the first board, each round rebuilds the text of the whole pager until the
        // ranking shows the expected anchor; end is the deadline awaitPages returned.
        boards.setCurrentItem(0, false);
        StringBuilder shown = new StringBuilder();
        while (!shown.toString().contains("Alice")) {
            assertTrue("no ranking shown: " + shown, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown.setLength(0);
            texts(boards, shown);
        }
    }

    @Test
    public void classicHomeDiscoveryTabListsTheAnchorsAndACardOpensItsRoom() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = open(HomeActivity.class, intent);
        Thread.sleep(600);
        // tab2 opens the classic home's discovery tab.
        home.findViewById(R.id.home_bottom_tab2).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = home.currentFragment.getView().findViewById(R.id.lv_find_layout);
        long end = System.currentTimeMillis() + 15000;
        StringBuilder shown = new StringBuilder();
        // Waits for the second seeded anchor to be listed, then checks that the first is listed
        // too.
        while (!shown.toString().contains("Carol")) {
            assertTrue("no anchors shown: " + shown, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown.setLength(0);
            texts(list, shown);
        }
        assertTrue(shown.toString(), shown.toString().contains("Alice"));

        // the header's first topic card shows its room's picture and opens its room
        View row = ((ViewGroup) list.findViewById(R.id.ll_container)).getChildAt(0);
        View card = row instanceof ViewGroup ? ((ViewGroup) row).getChildAt(0) : row;
        long pictured = System.currentTimeMillis() + 15000;
        // The picture loads asynchronously, so the card, cast to ImageView, is polled until it
        // holds a drawable before it is tapped.
        while (((android.widget.ImageView) card).getDrawable() == null) {
            assertTrue("a card without a picture", System.currentTimeMillis() < pictured);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        RoomLauncher.launching = false;
        card.performClick();
        Intent room = awaitNextStarted(home);
        assertEquals(PullStreamActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1001, room.getIntExtra("roomid", 0));
    }

    /** The colour in the middle of the cover of the room cell named name under v, once it shows a picture; else -1. */
    private static int coverOf(View v, String name) {
        // A room cell is taken to be a FrameLayout whose first child is the cover ImageView and
        // whose second is a TextView reading the name.
        if (v instanceof android.widget.FrameLayout && ((ViewGroup) v).getChildCount() > 1
                && ((ViewGroup) v).getChildAt(0) instanceof android.widget.ImageView
                && ((ViewGroup) v).getChildAt(1) instanceof TextView
                && name.equals(((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString())) {
            android.graphics.drawable.Drawable picture = ((android.widget.ImageView) ((ViewGroup) v).getChildAt(0)).getDrawable();
            if (picture == null) {
                return -1;
            }
            // Draws the cover scaled into a 4 by 4 bitmap and reads the centre pixel (2, 2).
            // Masking off alpha turns 0xFFFF0000 into 0xFF0000, and a masked colour is never
            // negative, so it cannot clash with the -1 for not found.
            android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
            picture.setBounds(0, 0, 4, 4);
            picture.draw(new android.graphics.Canvas(b));
            return b.getPixel(2, 2) & 0xFFFFFF;
        }
        // The search goes depth-first and returns the first cell with a picture; a matching cell
        // whose picture has not loaded gives -1, and the search goes on to later cells.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            int found = coverOf(((ViewGroup) v).getChildAt(i), name);
            if (found != -1) {
                return found;
            }
        }
        return -1;
    }

    private static void awaitCover(View list, String name, int colour) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // coverOf is called again for the message, so a failure shows the last colour seen in hex,
        // or ffffffff when none was found.
        while (coverOf(list, name) != colour) {
            assertTrue(name + "'s cover: " + Integer.toHexString(coverOf(list, name)), System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAnchorsOwnPictureShowsInTheHallAndDiscoveryAndTheRoomsWhenSheHasNone() throws Exception {
        Intent intent = homeIntentAfterLogIn();
        // alice sets her picture (a red one), as her profile uploads it
        java.io.File red = new java.io.File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "red.png");
        // A 64 by 64 all-red PNG is written to the cache directory as the source for the upload.
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFFF0000);
        try (java.io.OutputStream out = new java.io.FileOutputStream(red)) {
            picture.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        NetManager net = NetManager.getInstance();
        // The upload URL is the image upload format filled in with user id 100001, followed by
        // fixed query parameters.
        net.uploadFile(net.getFullUrl(String.format(com.alsania.net.NetKeys.URL_UPLOAD_IMAGE, 100001))
                + "&fromApp=true&platform=2&isCheckDisable=false", red);
        try {
            HomeTalritixActivity home = open(HomeTalritixActivity.class, intent);
            // The newer home's hall must show the uploaded red picture as the first anchor's
            // cover.
            awaitCover(home.findViewById(R.id.lv_store_content_cr), "Alice", 0xFF0000);
            // the classic home's discovery rows: alice's picture, and carol (none of her own) her room's (files/photo.png)
            HomeActivity classic = open(HomeActivity.class, new Intent(intent).setClass(home, HomeActivity.class));
            Thread.sleep(600);
            classic.findViewById(R.id.home_bottom_tab2).performClick();
            ShadowLooper.idleMainLooper();
            View rows = classic.currentFragment.getView().findViewById(R.id.lv_find_layout);
            awaitCover(rows, "Alice", 0xFF0000);
            // The second anchor has no picture of her own, so her cell is expected to show the
            // colour of her room's picture.
            awaitCover(rows, "Carol", 0x7AA7D8);
        } finally {
            // The avatar is reset to empty in finally, whether or not the waits above passed.
            TestBackend.start().state().getJSONArray("users").getJSONObject(0).put("avatar", ""); // other tests expect the seeded alice
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void watchHistoryListsTheRoomEntered() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = open(HomeActivity.class, intent);
        RoomLauncher.launching = false;
        // Enters room 1003 directly; the launching flag is cleared on both sides of the launch, as
        // it is before each tap.
        RoomLauncher.start(home, 1003, 0); // as a tapped room row enters Carol's room
        assertNotNull(awaitNextStarted(home));
        RoomLauncher.launching = false;

        Thread.sleep(600);
        // The history icon sits on the classic home's current page, and the sleep above lets its
        // tap past the guard.
        home.currentFragment.getView().findViewById(R.id.iv_history).performClick();
        Intent next = awaitNextStarted(home);
        assertEquals(com.alsania.ui.HistoryRecordActivity.class.getName(), next.getComponent().getClassName());
        // The history screen is opened from the intent the home started, because Robolectric
        // records started activities rather than running them.
        android.app.Activity history = open(com.alsania.ui.HistoryRecordActivity.class, next);
        ListView list = history.findViewById(R.id.history_list);
        long end = System.currentTimeMillis() + 15000;
        StringBuilder shown = new StringBuilder();
        while (!shown.toString().contains("Carol")) {
            assertTrue("no history shown: " + shown, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            shown.setLength(0);
            texts(list, shown);
        }
        // the clear button asks 取消 / 确定; 取消 closes the question and the history stays
        tap(history.findViewById(R.id.tv_clear_record));
        android.app.Dialog ask = dialogWith("取消");
        // The confirm button must carry the id tv_clear_confirm; it is only checked and never
        // tapped, so the history is not cleared.
        assertEquals(R.id.tv_clear_confirm, withText(ask.getWindow().getDecorView(), "确定").getId());
        tap(withText(ask.getWindow().getDecorView(), "取消"));
        assertFalse(ask.isShowing());
        // After cancelling, the list is read again without waiting and must still show the room's
        // anchor.
        shown.setLength(0);
        texts(list, shown);
        assertTrue(shown.toString(), shown.toString().contains("Carol"));
    }
}
