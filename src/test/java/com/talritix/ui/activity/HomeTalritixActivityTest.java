package com.talritix.ui.activity;

import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.alsania.fragment.MessageFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LoadingActivity;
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
}
