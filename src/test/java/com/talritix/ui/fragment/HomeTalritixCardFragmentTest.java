package com.talritix.ui.fragment;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The home's Me tab shows the user's own card: her show id and coin balance. */
@RunWith(RobolectricTestRunner.class)
public class HomeTalritixCardFragmentTest {

    @Test
    public void meTabShowsTheUsersIdAndCoins() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        org.robolectric.android.controller.ActivityController<HomeTalritixActivity> controller =
                Robolectric.buildActivity(HomeTalritixActivity.class).setup();
        HomeTalritixActivity home = controller.get();
        ShadowLooper.idleMainLooper();
        Thread.sleep(600); // taps within 500 ms (real time) are dropped
        home.findViewById(R.id.home_bottom_tab4).performClick(); // the Me tab
        ShadowLooper.idleMainLooper();

        await(() -> "ID:100001".equals(((TextView) home.findViewById(R.id.tv_uesrid)).getText().toString()));
        int coins = TestBackend.start().state().getJSONArray("users").getJSONObject(0).getIntValue("coins"); // alice
        assertEquals("乐币余额:  " + coins, ((TextView) home.findViewById(R.id.tv_charge)).getText().toString());
        controller.pause().stop().destroy(); // it hears no more of the app's events
    }
}
