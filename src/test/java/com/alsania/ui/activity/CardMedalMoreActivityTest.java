/*
 * Checks that alice can wear a medal from her own card. Resources are synced first. Her card's
 * medal item is then tapped until it starts an intent carrying the user list, and that intent
 * builds the medal wall. wearButton scans the wall's rows by title. After the tap, the test waits
 * for the backend's settings to record medal 1 and then for the row's label to turn into the
 * cancel text.
 */
package com.alsania.ui.activity;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.view.CardFunctionsView;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Alice's own card has a medal item; her medal wall lists her medals and she wears one. */
@RunWith(RobolectricTestRunner.class)
public class CardMedalMoreActivityTest {

    /** The wear button of the medal named name (on the left of its row) on the wall's list. */
    static TextView wearButton(CardMedalMoreActivity wall, String name) throws Exception {
        ListView list = wall.findViewById(R.id.lv_glory_user);
        // A one-element array lets the polling lambda hand the found view back out.
        TextView[] found = {null};
        await(() -> {
            // The adapter is re-read and null-checked on each pass because the list may have none
            // before its data arrives; if several rows carry the name, the last one wins.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView title = row.findViewById(R.id.rv_card_motoring_name1);
                if (title != null && name.equals(title.getText().toString())) found[0] = row.findViewById(R.id.user_card_motoring_use1);
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void aMedalFromTheCardIsWornAndReadBack() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        boolean[] synced = {false};
        ResourceConfig.syncResources(() -> synced[0] = true); // the card's items, as at log-in
        await(() -> synced[0]);
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        CardActivity card = Robolectric.buildActivity(CardActivity.class, new Intent(context, CardActivity.class).putExtra("id", 100001)).setup().get();
        ShadowLooper.idleMainLooper();
        View medal = card.findViewById(R.id.functions_view).findViewWithTag(CardFunctionsView.CardFunction.MEDAL);
        Intent[] open = {null};
        // There are at most ten taps; getNextStartedActivity removes the intent it returns, so an
        // intent without the user list, or none at all, just leads to another try, and the last
        // one read is used.
        for (int i = 0; i < 10 && (open[0] == null || open[0].getSerializableExtra("user_list") == null); i++) {
            Thread.sleep(900); // the card's data (its medals) first; taps 800 ms apart pass the guard
            ShadowLooper.idleMainLooper();
            medal.performClick();
            open[0] = shadowOf(card).getNextStartedActivity();
        }
        CardMedalMoreActivity wall = Robolectric.buildActivity(CardMedalMoreActivity.class, open[0]).setup().get();
        ShadowLooper.idleMainLooper();
        TextView wear = wearButton(wall, "新人勋章");
        assertEquals(context.getString(R.string.medal_adorn), wear.getText().toString());
        wear.performClick();
        // The backend keeps worn medals per user under this key; the wait ends once the list for
        // 100001 exists and holds id 1.
        await(() -> backend.state().getJSONObject("userSettings").getJSONArray("medals:100001") != null
                && backend.state().getJSONObject("userSettings").getJSONArray("medals:100001").contains(1));
        // the wall reads her medals back once the wear is answered
        String cancel = context.getString(R.string.medal_cancel_adorn);
        // The loop is bounded at 100 polls of 50 ms, about five seconds; the assertion after it
        // reports the label if it never changed.
        for (int i = 0; i < 100 && !cancel.equals(wearButton(wall, "新人勋章").getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(cancel, wearButton(wall, "新人勋章").getText().toString());
    }
}
