/*
 * Logs in as carol against the in-process TestBackend, opens HomeVestActivity, taps the Me tab and
 * waits for the fragment to show the profile. The expected coin balance is read from the backend's
 * own state rather than fixed in the test, so the check follows whatever the seed data holds.
 */
package com.galtenix.checkVersion.fragment;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.galtenix.checkVersion.activity.HomeVestActivity;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The vest home's Me tab shows the vest user's own nickname and coin balance. */
@RunWith(RobolectricTestRunner.class)
public class HomeVestCardFragmentTest {

    @Test
    public void meTabShowsTheUsersNicknameAndCoins() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // Logs in before the activity starts, and the result map must report success.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("carol", "carol123", 0, context).get(NetKeys.KEY_CODE));
        HomeVestActivity home = Robolectric.buildActivity(HomeVestActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // taps within 500 ms (real time) are dropped
        home.findViewById(R.id.home_bottom_tab4).performClick(); // the Me tab
        // Runs the work the click posted; the nickname is then polled with await, because the
        // reply does not arrive within this call.
        ShadowLooper.idleMainLooper();

        await(() -> "Carol".equals(((TextView) home.findViewById(R.id.tv_nickname)).getText().toString()));
        // start() returns the server that is already running, so this reads the same state the app
        // was served from; index 2 is carol's entry.
        int coins = TestBackend.start().state().getJSONArray("users").getJSONObject(2).getIntValue("coins"); // carol
        // The label is a fixed prefix, two spaces and then the number.
        assertEquals("乐币余额:  " + coins, ((TextView) home.findViewById(R.id.tv_charge)).getText().toString());
    }
}
