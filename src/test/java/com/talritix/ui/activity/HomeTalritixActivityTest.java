package com.talritix.ui.activity;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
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
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class HomeTalritixActivityTest {

    @After
    public void tearDown() throws Exception {
        Thread.sleep(600); // the fast-tap guard is app-wide: let the next test's first tap through
    }

    /** Logs alice in through the start screen and returns the home intent it starts. */
    private static Intent homeIntentAfterLogIn() throws Exception {
        TestBackend.start();
        MessageDispatcher.activities.clear();
        AppPreferences.setMsgShowRule(false);
        AppPreferences.setMsgPermissionsShown(true);
        LoginPrefs.getInstance().setLoginType(0);
        LoginPrefs.getInstance().saveAccountPassword(0, "alice", "alice123");
        return awaitNextStarted(Robolectric.buildActivity(LoadingActivity.class).setup().get());
    }

    private static Object shownIn(FragmentActivity activity, int containerId) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(containerId);
    }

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
        HomeTalritixActivity home = Robolectric.buildActivity(HomeTalritixActivity.class,
                homeIntentAfterLogIn()).setup().get();
        ListView list = home.findViewById(R.id.lv_store_content_cr);
        long end = System.currentTimeMillis() + 15000;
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
        RoomThemeItemNew row = (RoomThemeItemNew) list.getChildAt(1);
        StringBuilder shown = new StringBuilder();
        texts(row, shown);
        assertTrue(shown.toString(), shown.toString().startsWith("Alice|128|"));

        RoomLauncher.launching = false;
        row.getChildAt(0).performClick();
        Intent room = awaitNextStarted(home);
        assertNotNull(room);
        assertEquals(PullStreamActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1001, room.getIntExtra("roomid", 0));
    }

    @Test
    public void toExtraPicksTheTabAndTabsSwitchOnTapAndNewIntent() throws Exception {
        Intent intent = homeIntentAfterLogIn().putExtra("to", 2);
        ActivityController<HomeTalritixActivity> controller =
                Robolectric.buildActivity(HomeTalritixActivity.class, intent).setup();
        HomeTalritixActivity home = controller.get();
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixChargeFragment);

        Thread.sleep(600); // taps within 500 ms (real time) are dropped
        home.findViewById(R.id.home_bottom_tab4).performClick();
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixCardFragment);

        controller.newIntent(new Intent(home, HomeTalritixActivity.class).putExtra("to", 2));
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        assertTrue(shownIn(home, R.id.home_container) instanceof HomeTalritixChargeFragment);
    }

    @Test
    public void classicHomeOpensTheNamedTabAndSwitchesOnTap() throws Exception {
        Intent intent = new Intent(homeIntentAfterLogIn()).setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), HomeActivity.class);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent.putExtra("to", "message"))
                .setup().get();
        assertTrue(home.findViewById(R.id.home_bottom_tab3).isSelected());
        assertTrue(home.currentFragment instanceof MessageFragment);

        Thread.sleep(600);
        home.findViewById(R.id.home_bottom_tab4).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.currentFragment instanceof SettingFragment);
    }

    /** The tab text the strip shows as selected under the view, or null. */
    private static CharSequence selectedTab(View v) {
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
        homeIntentAfterLogIn();
        Intent link = IntentRouter.createIntent("showself://tabs/2", org.robolectric.RuntimeEnvironment.getApplication());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        ViewPager pager = home.findViewById(R.id.pager);
        long end = System.currentTimeMillis() + 15000;
        while (pager.getAdapter() == null || pager.getCurrentItem() == 0) {
            assertTrue("tag 2 not selected", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // the tags are 唱歌 (1), 聊天 (2), 新人 (3)
        assertEquals(1, pager.getCurrentItem());
        assertEquals("聊天", String.valueOf(selectedTab(home.findViewById(R.id.tabs))));
    }
}
