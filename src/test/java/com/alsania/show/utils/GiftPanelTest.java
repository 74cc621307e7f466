package com.alsania.show.utils;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.enterRoom;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;

import app.event.DialogRequest;
import app.event.ShowUserDialogEvent;

import com.alibaba.fastjson.JSONObject;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Date;
import java.util.function.Predicate;

/**
 * G1: bob opens the gift panel in alice's room and sends two gifts; one too dear is refused with
 * the server's message, and the panel's recharge link opens the recharge page. G2: the room's gift
 * pack lists the gifts alice received, dated. G1's drop-downs: a custom count, then a listed one, sent to
 * the receiver picked from the receivers' list.
 * The panel's controls are tapped as a finger taps them, at their place on the phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftPanelTest {

    /** The first view under root, depth first, that matches. */
    public static View first(View root, Predicate<View> matches) {
        if (matches.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = first(((ViewGroup) root).getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        return first(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    /** The shown dialog whose window holds the text, or null. */
    public static Dialog dialogWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && withText(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /** The count shown on the gift pack's row of the gift named name, on the page in view, or null while there is none. */
    private static String countOf(View root, String name) {
        View row = first(root, v -> v instanceof TextView && v.getId() == R.id.tv_gift_name_price && v.isShown()
                && v.getGlobalVisibleRect(new Rect()) && ((TextView) v).getText().toString().startsWith(name));
        if (row == null) {
            return null;
        }
        while (row.findViewById(R.id.tv_gift_num) == null) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.tv_gift_num)).getText().toString();
    }

    /** Taps the cell that shows text (the nearest ancestor that takes the tap). */
    public static void tapCell(View root, String text) throws Exception {
        await(() -> withText(root, text) != null);
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            v = (View) p;
        }
        Utils.prepare();
        v.performClick();
    }

    /** Taps as a finger does at the place of the text shown under root (what stands there gets it). */
    public static void tapText(View root, String text) throws Exception {
        await(() -> withText(root, text) != null);
        frames(root.getRootView());
        tap(withText(root, text));
    }

    /**
     * Lets the window draw its frames for a second, as the phone's screen does: a page turn
     * (ViewPager's smooth scroll, moved on as it draws) has settled when a finger taps.
     */
    public static void frames(View window) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            window.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** What the anchor holds: coins, and diamonds at diamondRate coins each. */
    private static int worth(BackendServer backend, int uid) {
        return coins(backend, uid) + find(backend, "users", "userId", uid).getIntValue("diamonds")
                * backend.state().getIntValue("diamondRate");
    }

    private static int coins(BackendServer backend, int uid) {
        return find(backend, "users", "userId", uid).getIntValue("coins");
    }

    @Test
    public void giftsMoveCoinsAndOneTooDearAsksToRecharge() throws Exception {
        BackendServer backend = TestBackend.start();
        ActivityController<PullStreamActivity> controller = enterRoom("bob", "bob123", 1001);
        PullStreamActivity room = controller.get();
        // the room has loaded: its anchor (the gifts' receiver) and its gifts
        await(() -> room.roomBaseInfo != null && room.roomInfo != null && room.roomInfo.userRoomGiftInfo != null);
        // a coin more than the room's answer gave: the panel shows it once its own balance fetch has answered
        // (it first shows the room's, and drops a send made while that fetch is on its way)
        find(backend, "users", "userId", 100002).put("coins", coins(backend, 100002) + 1);
        int bob = coins(backend, 100002);
        int alice = worth(backend, 100001);
        int lollipops = 0; // 棒棒糖 alice had before
        for (Object o : backend.state().getJSONArray("sentGifts")) {
            JSONObject r = (JSONObject) o;
            lollipops += r.getIntValue("fuid") == 100001 && r.getIntValue("giftid") == 2 ? r.getIntValue("num") : 0;
        }
        String pack = "x" + (lollipops + 2);

        Utils.prepare();
        room.findViewById(R.id.icon_show_gift).performClick();
        Dialog[] panel = new Dialog[1];
        await(() -> (panel[0] = ShadowDialog.getLatestDialog()) != null && panel[0].isShowing()
                && withText(panel[0].getWindow().getDecorView(), "棒棒糖") != null);
        View root = panel[0].getWindow().getDecorView();
        await(() -> withText(root, String.valueOf(bob)) != null); // the panel has loaded his balance
        tapText(root, "棒棒糖");
        tap(root.findViewById(R.id.bt_show_send_bt));
        await(() -> coins(backend, 100002) == bob - 50);
        // the panel has folded to its quick bar, whose send gives the picked gift again
        tap(root.findViewById(R.id.bt_show_send_bt_def));
        await(() -> coins(backend, 100002) == bob - 100);
        assertEquals(alice + 100, worth(backend, 100001));
        await(() -> withText(root, String.valueOf(bob - 100)) != null); // the panel has the second send's answer

        // the quick bar's expand icon brings the gifts back
        tap(root.findViewById(R.id.iv_show_gift_expand));
        tapText(root, "豪华");
        tapText(root, "城堡"); // 5000 coins: more than he has
        tap(shown(root, R.id.bt_show_send_bt, R.id.bt_show_send_bt_def));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(bob - 100, coins(backend, 100002));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the panel's recharge link
        tap(shown(root, R.id.tv_gift_charge, R.id.tv_gift_charge_def));
        Intent recharge = shadowOf(room).getNextStartedActivity();
        assertEquals(ProductsActivity.class.getName(), recharge.getComponent().getClassName());

        // G2: the room's gift pack (the treasure box's codeKey 11 tile) lists what alice received
        EventBus.getDefault().post(new DialogRequest(DialogRequest.DialogCommand.GET_PROP, new DialogRequest.RequestData(11)));
        Intent open = shadowOf(room).getNextStartedActivity();
        assertEquals(GiftPackActivity.class.getName(), open.getComponent().getClassName());
        GiftPackActivity packs = Robolectric.buildActivity(GiftPackActivity.class, open).setup().get();
        View list = packs.getWindow().getDecorView();
        // its 动态 tab dates bob's gifts today
        String today = Utils.formatDate(new Date()).substring(0, 10);
        await(() -> first(list, v -> v.getId() == R.id.tv_gift_send_dateline && v.isShown()
                && ((TextView) v).getText().toString().startsWith(today)) != null);
        tapCell(list, "礼物包");
        // 棒棒糖's row counts the two more
        frames(list); // the pager's page turn
        await(() -> pack.equals(countOf(list, "棒棒糖")));
        controller.pause().stop().destroy();
    }

    /** The one of a view of the expanded panel and its collapsed twin that shows. */
    private static View shown(View root, int id, int def) {
        return root.findViewById(id).isShown() ? root.findViewById(id) : root.findViewById(def);
    }

    @Test
    public void aCountAndAReceiverPickedFromTheDropDownsGetThatMany() throws Exception {
        BackendServer backend = TestBackend.start();
        ActivityController<PullStreamActivity> controller = enterRoom("bob", "bob123", 1001);
        PullStreamActivity room = controller.get();
        await(() -> room.roomBaseInfo != null && room.roomInfo != null && room.roomInfo.userRoomGiftInfo != null);
        JSONObject carolRow = find(backend, "users", "userId", 100003);
        int bob = coins(backend, 100002);
        int carolCoins = carolRow.getIntValue("coins");
        int carolDiamonds = carolRow.getIntValue("diamonds");
        int carol = worth(backend, 100003);
        // carol's card's gift button opens the panel for her
        UserBean user = new UserBean();
        user.setUid(100003);
        user.setNickname("Carol");
        EventBus.getDefault().post(new ShowUserDialogEvent(ShowUserDialogEvent.GiftCommand.SHOW_DIALOG,
                new ShowUserDialogEvent.UserData(user)));
        Dialog[] panel = new Dialog[1];
        await(() -> (panel[0] = ShadowDialog.getLatestDialog()) != null && panel[0].isShowing()
                && withText(panel[0].getWindow().getDecorView(), "棒棒糖") != null);
        View root = panel[0].getWindow().getDecorView();
        await(() -> withText(root, String.valueOf(bob)) != null);
        tapText(root, "棒棒糖");
        // the count drop-down lists the counts of the gift templates: its custom entry asks for a
        // count while the room's bottom bar stays hidden
        ListView list = root.findViewById(R.id.lv_popup);
        tap(shown(root, R.id.tv_show_giftcount, R.id.rl_gift_count_def));
        tapText(list, "其他数量");
        Dialog[] input = new Dialog[1];
        await(() -> (input[0] = ShadowDialog.getLatestDialog()) != null && input[0].findViewById(R.id.et_defined_giftnum) != null);
        View bottom = room.findViewById(R.id.ll_room_lower_layout);
        await(() -> !bottom.isShown());
        ((TextView) input[0].findViewById(R.id.et_defined_giftnum)).setText("3");
        tap(input[0].findViewById(R.id.tv_defined_sure));
        await(() -> bottom.isShown());
        assertEquals("3", ((TextView) shown(root, R.id.tv_show_giftcount, R.id.gift_count_text_def)).getText().toString());
        // the list is open again with the panel: 10 is picked from it
        tapText(list, "10");
        await(() -> "10".equals(((TextView) shown(root, R.id.tv_show_giftcount, R.id.gift_count_text_def)).getText().toString()));
        await(() -> !list.isShown());
        // the receivers' drop-down: carol is picked
        tap(shown(root, R.id.tv_show_gift_personP, R.id.rl_gift_changeP_def));
        tapText(list, "Carol");
        await(() -> !list.isShown());
        tap(shown(root, R.id.bt_show_send_bt, R.id.bt_show_send_bt_def));
        await(() -> coins(backend, 100002) == bob - 10 * 50);
        assertEquals(carol + 10 * 50, worth(backend, 100003));
        find(backend, "users", "userId", 100002).put("coins", bob); // as they were
        carolRow.put("coins", carolCoins);
        carolRow.put("diamonds", carolDiamonds);
        controller.pause().stop().destroy();
    }
}
