package com.talritix.ui.fragment;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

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

/** The home's Me tab shows the user's own card: her show id, coin balance and wealth level. */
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

        // the wealth item opens the wealth level page at her grade and gap, tap after tap, and so does the wealth row
        android.view.View wealthItem = ((android.view.ViewGroup) home.findViewById(R.id.ll_userAchievement_item_container)).getChildAt(1);
        await(wealthItem::hasOnClickListeners);
        wealthItem.performClick();
        String item = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        wealthItem.performClick();
        assertEquals(item, shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        Thread.sleep(600);
        home.findViewById(R.id.ll_wealth).performClick();
        String row = shadowOf(home).getNextStartedActivity().getStringExtra("url");
        assertEquals(item.substring(item.indexOf('?')), row.substring(row.indexOf('?')));
        assertFalse(row, row.endsWith("&count=0"));
        controller.pause().stop().destroy(); // it hears no more of the app's events
    }
}
