package com.alsania.ui;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.domain.UserInfo2;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Carol buys one exposure (her coins go down); ten exposures cost more than she has. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExposureActivityTest {

    /** Taps the product row at list position (under the share header) where it stands, and confirms. */
    private static void buy(ExposureActivity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_exposure);
        ShadowLooper.idleMainLooper();
        tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // a list reports its row's tap once the pressed look is over
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Whether the view tree under view shows text. */
    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void oneExposureIsBoughtAndOneTooDearIsRefused() throws Exception {
        JSONObject carol = null;
        for (Object o : TestBackend.start().state().getJSONArray("users")) {
            if (((JSONObject) o).getIntValue("userId") == 100003) carol = (JSONObject) o;
        }
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("carol", "carol123", 0, context).get(NetKeys.KEY_CODE));
        int coins = carol.getIntValue("coins"); // 300 seeded: one exposure costs 100, ten cost 900
        long wealth = carol.getLongValue("wealth");
        try {
        // from her own profile's exposure button
        Intent open = new Intent(context, ProfileActivity.class);
        open.putExtra("id", 100003);
        open.putExtra("pageInfo", (UserInfo2) NetManager.getInstance().getUserInfo(100003, context).get("user"));
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        profile.findViewById(R.id.btn_profile_change_exposure_avatar).performClick();
        ExposureActivity screen = Robolectric.buildActivity(ExposureActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = screen.findViewById(R.id.lv_exposure);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 2);

        buy(screen, 1);
        JSONObject buyer = carol;
        await(() -> buyer.getIntValue("coins") == coins - 100);
        TextView money = screen.findViewById(R.id.tv_exposure_my_money);
        await(() -> money.getText().toString().endsWith(String.valueOf(coins - 100)));

        buy(screen, 2);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "余额不足"));
        assertEquals(coins - 100, carol.getIntValue("coins"));
        } finally { // other tests rank the seeded users by their coins spent
            carol.put("coins", coins);
            carol.put("wealth", wealth);
        }
    }
}
