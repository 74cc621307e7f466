/*
 * Drives two prop-detail screens against the in-process test backend as the logged-in user bob.
 * One test opens prop 1 and waits for the followed-users list and the header picture. It then buys
 * from the first row through the confirm dialog and replays the started intent into the store
 * screen, whose remaining count must read zero. The other test opens an unknown prop id and
 * expects a toast with the whole header hidden. Each wait drains the main looper between polls so
 * that posted network callbacks run.
 */
package com.alsania.ui;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StorePropDetialActivityTest {

    @Test
    public void givingAPropNoneLeftOfOpensItsStoreEntry() throws Exception {
        TestBackend.start();
        // The login result is checked here, so a failed session shows up as a login failure and
        // not later as an empty list.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0,
                RuntimeEnvironment.getApplication()).get(NetKeys.KEY_CODE));
        LoginNotifyPropDetialActivity props = Robolectric.buildActivity(LoginNotifyPropDetialActivity.class,
                new Intent().putExtra("admin_pid", 1)).setup().get();
        ListView users = props.findViewById(R.id.lv_prop_users);
        await(() -> {
            ShadowLooper.idleMainLooper();
            // The wait needs more than one row; each poll drains the main looper so that posted
            // callbacks can fill the adapter.
            return users.getAdapter().getCount() > 1;
        });
        // the whole header shows: the prop's picture, name and count, and whom the list holds
        assertTrue(props.findViewById(R.id.iv_prop_image).isShown() && props.findViewById(R.id.tv_prop_sell).isShown());
        assertEquals("守护", ((TextView) props.findViewById(R.id.tv_prop_name)).getText().toString());
        android.widget.ImageView picture = props.findViewById(R.id.iv_prop_image);
        await(() -> {
            ShadowLooper.idleMainLooper();
            return picture.getDrawable() != null; // the prop's picture, loaded
        });
        assertTrue(props.findViewById(R.id.tv_attention_users).isShown());
        // each row counts what that person holds, with its unit
        assertEquals("我关注的人", ((TextView) props.findViewById(R.id.tv_attention_users)).getText().toString());
        // getView with a null convertView inflates a fresh row from the adapter's current data, so
        // the check does not depend on the list having laid out children; the regex wants a fixed
        // prefix, one or more digits and the unit.
        String count = ((TextView) users.getAdapter().getView(0, null, users).findViewById(R.id.tv_prop_sell)).getText().toString();
        assertTrue(count, count.matches("剩余：\\d+个"));
        // the few people Bob follows fill less than a page: the footer signals no further page
        assertEquals(android.view.View.GONE, users.findViewById(R.id.tv_loading_more).getVisibility());
        // A second fresh row is built to reach the buy button; its click must show an AlertDialog,
        // which the cast below relies on.
        users.getAdapter().getView(0, null, users).findViewById(R.id.btn_buy).performClick();
        AlertDialog none = (AlertDialog) ShadowDialog.getLatestDialog();
        none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Draining the looper lets the positive button's handling start the next activity before
        // that intent is read.
        ShadowLooper.idleMainLooper();

        // Robolectric only records started intents, so the store screen is built by hand from the
        // one the props screen started.
        StorePropDetialActivity detail = Robolectric.buildActivity(StorePropDetialActivity.class,
                shadowOf(props).getNextStartedActivity()).setup().get();
        assertEquals("守护", ((TextView) detail.findViewById(R.id.tv_store_prop_name)).getText().toString());
        android.widget.ImageView stored = detail.findViewById(R.id.iv_store_prop_image);
        await(() -> {
            ShadowLooper.idleMainLooper();
            return stored.getDrawable() != null;
        });
        // The expected text is assembled from string resources around a count of 0, so it does not
        // hard-code the prefix or the unit.
        assertEquals(props.getString(R.string.product_info_remain) + "0" + props.getString(R.string.unit_a),
                ((TextView) detail.findViewById(R.id.tv_store_prop_remain)).getText().toString());
    }

    @Test
    public void anUnknownPropShowsNoHeader() throws Exception {
        TestBackend.start();
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        LoginNotifyPropDetialActivity props = Robolectric.buildActivity(LoginNotifyPropDetialActivity.class,
                new Intent().putExtra("admin_pid", 99)).setup().get();
        // Prop 99 is expected to be unknown to the backend; the wait ends only when the matching
        // toast appears.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return "道具不存在".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(props.findViewById(R.id.rl_prop_detial).isShown());
        assertFalse(props.findViewById(R.id.iv_prop_image).isShown() || props.findViewById(R.id.tv_prop_name).isShown());
        assertFalse(props.findViewById(R.id.tv_attention_users).isShown());
    }
}
