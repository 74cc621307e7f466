package com.alsania.show.utils;

import static com.alsania.show.utils.GiftPanelTest.withText;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * G3: bob, a viewer in alice's room, opens the guard, vehicle and pretty-number dialogs from the
 * room's treasure box and buys one of each; a vehicle too dear brings the recharge prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RoomPropsTest {

    private static RecyclerView grid(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the chest icon, then the box's tile of codeKey; returns the props dialog showing row. */
    private static View openProps(PullStreamActivity room, int codeKey, String row) throws Exception {
        Utils.prepare();
        room.findViewById(R.id.icon_show_chest).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        await(() -> grid(box.getWindow().getDecorView()) != null
                && grid(box.getWindow().getDecorView()).getChildCount() >= 3);
        RecyclerView tiles = grid(box.getWindow().getDecorView());
        int at = 0;
        while (room.boxItems.get(at).codeKey != codeKey) {
            at++;
        }
        Utils.prepare();
        tiles.getChildAt(at).performClick();
        Dialog[] props = new Dialog[1];
        await(() -> (props[0] = ShadowDialog.getLatestDialog()) != box && props[0].isShowing()
                && (row == null || withText(props[0].getWindow().getDecorView(), row) != null));
        return props[0].getWindow().getDecorView();
    }

    /** Taps the buy button of the dialog that is up where it stands, then the confirm's OK. */
    private static void buy(int button) throws Exception {
        tap(ShadowDialog.getLatestDialog().findViewById(button));
        confirm();
    }

    /** Taps the item named name where its name stands; returns the buy dialog it opens. */
    private static Dialog open(View list, String name) throws Exception {
        await(() -> withText(list, name) != null);
        tap(withText(list, name));
        Dialog item = ShadowDialog.getLatestDialog();
        assertTrue(item.isShowing());
        return item;
    }

    /** The buy dialog's close button, tapped where it stands, closes it. */
    private static void close(Dialog item, int button) {
        tap(item.findViewById(button));
        assertFalse(item.isShowing());
    }

    /** The prop's picture from the backend has loaded into v. */
    private static void pictureShows(ImageView v) throws Exception {
        await(() -> v.isShown() && v.getDrawable() instanceof BitmapDrawable);
    }

    private static void confirm() {
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        Utils.prepare();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bobBuysAGuardAVehicleAndAPrettyNumberAndOneTooDearAsksToRecharge() throws Exception {
        BackendServer backend = TestBackend.start();
        JSONObject bob = find(backend, "users", "userId", 100002);
        int coins = bob.getIntValue("coins");
        JSONArray purchases = backend.state().getJSONArray("purchases");
        int bought = purchases.size();
        JSONObject settings = backend.state().getJSONObject("userSettings");
        Object numbers = settings.containsKey("props:100002") ? settings.getJSONArray("props:100002").clone() : null; // his numbers before, not the list the buy adds to
        ActivityController<PullStreamActivity> controller = null;
        try {
            int start = 3000 + 2000 + 6666 * 80 / 100 + 100;
            bob.put("coins", start);
            controller = enterRoom("bob", "bob123", 1001);
            PullStreamActivity room = controller.get();
            await(() -> room.roomBaseInfo != null && room.boxItems.size() >= 3);

            // a guard for alice: the ward dialog lists gold and silver guards
            View wards = openProps(room, 1, "青铜守护");
            assertTrue(withText(wards, "黄金守护") != null);
            pictureShows(wards.findViewById(R.id.iv_constellation_ward));
            close(open(wards, "青铜守护"), R.id.iv_ward_buy_close);
            pictureShows(open(wards, "青铜守护").findViewById(R.id.iv_ward_pic));
            buy(R.id.btn_ward_by);
            await(() -> bob.getIntValue("coins") == start - 3000);
            JSONObject ward = purchases.getJSONObject(purchases.size() - 1);
            assertEquals("wards", ward.getString("kind"));
            assertEquals(100001, ward.getJSONObject("item").getIntValue("fuid"));

            // a vehicle for himself, kept with what the store sells
            View cars = openProps(room, 2, "摩托");
            close(open(cars, "摩托"), R.id.iv_motoring_buy_close);
            pictureShows(open(cars, "摩托").findViewById(R.id.iv_motoring_pic));
            buy(R.id.btn_motoring_by);
            await(() -> bob.getIntValue("coins") == start - 3000 - 2000);
            JSONObject car = purchases.getJSONObject(purchases.size() - 1);
            assertEquals("vehicles", car.getString("kind"));
            assertEquals("摩托", car.getJSONObject("item").getString("name"));

            // a pretty number at its discount (奢华 tier)
            View beau = openProps(room, 3, null);
            tap(withText(beau, "奢华"));
            await(() -> withText(beau, "888888") != null);
            GridView grid = (GridView) withText(beau, "888888").getParent().getParent();
            Utils.prepare(); // 66666, the grid's second row (below the fold of this small screen)
            grid.getAdapter().getView(1, null, grid).performClick();
            confirm();
            await(() -> bob.getIntValue("coins") == 100);
            assertTrue(settings.getJSONArray("props:100002").contains(102));

            // a vehicle too dear: the recharge prompt, and the coins stay
            View dear = openProps(room, 2, "游艇");
            open(dear, "游艇");
            buy(R.id.btn_motoring_by);
            await(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                    && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().equals("余额不足，请充值"));
            assertEquals(100, bob.getIntValue("coins"));
        } finally {
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            bob.put("coins", coins);
            while (purchases.size() > bought) {
                purchases.remove(purchases.size() - 1);
            }
            if (numbers == null) {
                settings.remove("props:100002");
            } else {
                settings.put("props:100002", numbers);
            }
        }
    }
}
