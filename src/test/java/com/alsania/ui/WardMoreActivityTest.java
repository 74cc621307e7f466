/*
 * Follows a guard prop from purchase to renewal for bob. Coins are topped up in the backend state,
 * and a guard is bought through NetManager. The card for 100002 then opens the guard list, where
 * the first guard row is put to use and afterwards renewed through two dialogs. Rows are rebuilt
 * from the adapter on each check, so labels reflect the data reloaded after each action, and the
 * final balance shows that the renewal took the rest of the top-up.
 */
package com.alsania.ui;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WardMoreActivityTest {

    /**
     * Reads the text of the view with that id inside a row; the cast fails if the id names a view
     * that is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aGuardBoughtInARoomShowsOnTheCardAndIsPutToUseAndRenewed() throws Exception {
        BackendServer server = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));
        // The seeded user at index 1 is taken as bob; the same object is read back after the
        // purchase, so it is the backend's live state and not a copy.
        JSONObject bob = server.state().getJSONArray("users").getJSONObject(1);
        int left = bob.getIntValue("coins");
        bob.put("coins", left + 3000 + 2800); // what the guard and its renewal cost
        // 青铜守护 for alice, bought in her room as the room's prop dialog does (RT 10085)
        assertEquals(0, NetManager.getInstance().sendAdminProp(1, 100002, 100001, 2, 1001, 1, context).get(NetKeys.KEY_CODE));
        // Worked through: left + 5800 minus the guard's 3000 leaves left + 2800, which is kept for
        // the renewal.
        assertEquals(left + 2800, bob.getIntValue("coins"));

        CardActivity card = Robolectric.buildActivity(CardActivity.class,
                new Intent(context, CardActivity.class).putExtra("id", 100002)).setup().get();
        await(() -> {
            ShadowLooper.idleMainLooper();
            // The wait ends when the guard section is visible, so the click below acts on the
            // loaded card.
            return card.findViewById(R.id.rl_achievement_guard).getVisibility() == View.VISIBLE;
        });
        Thread.sleep(600);
        card.findViewById(R.id.rl_achievement_guard).performClick();
        WardMoreActivity wards = Robolectric.buildActivity(WardMoreActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ListView anchors = wards.findViewById(R.id.lv_glory_anchor);
        ListView guards = wards.findViewById(R.id.lv_glory_user);
        // Exactly one row is expected in the anchors list.
        assertEquals(1, anchors.getAdapter().getCount());
        View row = guards.getAdapter().getView(0, null, guards);
        assertEquals("青铜守护", text(row, R.id.rv_card_motoring_name1));
        assertEquals("有效期：30天", text(row, R.id.rv_card_motoring_effective1));

        // put to use
        Thread.sleep(600);
        guards.getAdapter().getView(0, null, guards).findViewById(R.id.user_card_motoring_use1).performClick();
        await(() -> {
            ShadowLooper.idleMainLooper();
            // The label is read from a freshly built row on each poll, so it changes only when the
            // adapter's data does.
            return "取消使用".equals(text(guards.getAdapter().getView(0, null, guards), R.id.user_card_motoring_use1));
        });

        // renew: the card's dialog, then the question
        Thread.sleep(600);
        // Renewal starts from the row's cancleuser1 button, which opens a custom dialog; that
        // dialog's buy button then raises the AlertDialog confirmed below.
        guards.getAdapter().getView(0, null, guards).findViewById(R.id.user_card_motoring_cancleuser1).performClick();
        ShadowLooper.idleMainLooper();
        Dialog renew = ShadowDialog.getLatestDialog();
        renew.findViewById(R.id.bt_buy).performClick();
        Thread.sleep(600);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> {
            ShadowLooper.idleMainLooper();
            return "有效期：60天".equals(text(guards.getAdapter().getView(0, null, guards), R.id.rv_card_motoring_effective1));
        });
        // After the renewal's 2800 the balance is back to left, its value before the top-up.
        assertEquals(left, bob.getIntValue("coins"));
    }
}
