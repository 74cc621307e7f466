/*
 * Robolectric tests that drive the store screen against an in-process test backend and check
 * results in both the UI and the backend's JSON state. Most tests start the backend, log an
 * account in, open the home screen, reach the store's ViewPager through openStore, and pick tabs
 * with page. They buy through buy or tap, and await balance changes with awaitCoins. Tests that
 * change backend state keep the old values and restore them in finally blocks. Home activities are
 * collected in a static list that tearDown destroys after each test.
 */
package com.alsania.fragment;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static com.alsania.ui.login.LoginWithAccountActivityTest.awaitNextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MyProductActivity;
import com.alsania.ui.ProductsActivity;
import com.alsania.ui.ProductsActivityTest;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.show.utils.GiftPanelTest;
import com.alsania.utils.Utils;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;
import com.talritix.ui.activity.HomeTalritixActivity;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Activities, dialogs and the main looper are simulated in the JVM, so every asynchronous step has
 * to be driven by idling the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreShowFragmentTest {

    /** Homes opened here: destroyed after each test, so no stale home hears a later test's events. */
    private static final java.util.List<ActivityController<HomeTalritixActivity>> homes = new java.util.ArrayList<>();

    /**
     * setup() takes the activity through create, start and resume. The controller is kept so
     * tearDown can destroy it, and the activity just added, the last in the list, is returned.
     */
    private static HomeTalritixActivity openHome(Intent intent) {
        homes.add(Robolectric.buildActivity(HomeTalritixActivity.class, intent).setup());
        return homes.get(homes.size() - 1).get();
    }

    /**
     * Destroys every home the test opened, then empties the list so the next test starts with
     * none.
     */
    @After
    public void tearDown() throws Exception {
        for (ActivityController<HomeTalritixActivity> home : homes) home.destroy();
        homes.clear();
        Thread.sleep(600); // the fast-tap guard is app-wide: let the next test's first tap through
    }

    /** Logs the account in, taps 商城 on the Me tab and returns the store's screen once its pages are up. */
    static FragmentContainerActivity openStore(String account, String password) throws Exception {
        // The backend has to be running before the login call, because logging in talks to it.
        TestBackend.start();
        com.alsania.ui.fragments.card.GoLiveFromCardTest.logIn(account, password); // the session and the app's resources
        // The "to" extra picks the home tab that holds the store entry clicked below.
        HomeTalritixActivity home = openHome(new Intent().putExtra("to", 3));
        // Lets queued layout and fragment work run, so the store entry exists before it is
        // clicked.
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.ll_my_vest_shop).performClick();
        // Robolectric records started activities instead of launching them, so the store is built
        // by hand from the recorded intent.
        Intent intent = shadowOf(home).getNextStartedActivity();
        FragmentContainerActivity store = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        // The pager's adapter is attached asynchronously, so this polls until the pager and its
        // adapter both exist.
        await(() -> {
            ShadowLooper.idleMainLooper();
            ViewPager pager = store.findViewById(R.id.vp_store);
            return pager != null && pager.getAdapter() != null;
        });
        return store;
    }

    /**
     * Scans the backend's users array for a matching userId. It returns -1 when there is none,
     * which never equals a real balance, so awaitCoins would keep waiting.
     */
    static int coins(BackendServer server, int uid) {
        for (Object u : server.state().getJSONArray("users")) {
            if (((JSONObject) u).getIntValue("userId") == uid) {
                return ((JSONObject) u).getIntValue("coins");
            }
        }
        return -1;
    }

    /**
     * Selecting the item and idling the looper lets the pager attach that page before its view is
     * read.
     */
    private static View page(FragmentContainerActivity store, int position) {
        ViewPager pager = store.findViewById(R.id.vp_store);
        pager.setCurrentItem(position);
        ShadowLooper.idleMainLooper();
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /** Taps a buy button after the fast-tap guard's time and confirms the dialog it opens. */
    private static void buy(View button) throws Exception {
        // Both taps pass through the app-wide fast-tap guard, hence a sleep before each one.
        Thread.sleep(600);
        button.performClick();
        ShadowLooper.idleMainLooper();
        // The latest dialog is taken to be the confirmation this tap opened.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        Thread.sleep(600);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles inside the poll so backend responses reach the app. The last idle flushes any UI
     * updates that follow the balance change.
     */
    private static void awaitCoins(BackendServer server, int uid, int expected) throws Exception {
        await(() -> {
            ShadowLooper.idleMainLooper();
            return coins(server, uid) == expected;
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void buysAVehicleAPrettyNumberAVipAndACouponAndListsThemUnderMyItems() throws Exception {
        BackendServer server = TestBackend.start();
        FragmentContainerActivity store = openStore("carol", "carol123");
        // carol gets what the four cost, and ends with what she had
        JSONObject carol = server.state().getJSONArray("users").getJSONObject(2);
        int left = carol.getIntValue("coins");
        // Adds 8000 + 8888 + 3000 + 40 = 19928. Each purchase removes its own price, so after all
        // four the balance is back to left.
        carol.put("coins", left + 8000 + 8888 + 3000 + 40);

        View cars = page(store, 0);
        assertEquals("购买", ((TextView) cars.findViewById(R.id.tv_buy)).getText().toString()); // not bought
        TextView balance = cars.findViewById(R.id.tv_left_money);
        synchronized (server) { // the backend answers once this block ends
            buy(cars.findViewById(R.id.tv_buy)); // 跑车, the first of 豪华座驾
            // while the purchase is on its way, another tap opens nothing
            Thread.sleep(600);
            // Counts the shown dialogs before the second tap. An unchanged count proves that tap
            // opened no new dialog.
            int shown = ShadowDialog.getShownDialogs().size();
            cars.findViewById(R.id.tv_buy).performClick();
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
        }
        // Only the vehicle's 8000 has been taken so far.
        awaitCoins(server, 100003, left + 8888 + 3000 + 40);
        // The shown balance uses Utils.formatMoney, so the expected text is formatted the same
        // way.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return balance.getText().toString().contains(Utils.formatMoney(String.valueOf(left + 8888 + 3000 + 40)));
        });

        View numbers = page(store, 1);
        // The number page fills its list after loading, so this waits for its buy button.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return numbers.findViewById(R.id.tv_buy) != null;
        });
        assertEquals("购买", ((TextView) numbers.findViewById(R.id.tv_buy)).getText().toString()); // on sale
        buy(numbers.findViewById(R.id.tv_buy)); // 888888
        // 8888 more is gone, leaving left + 3040.
        awaitCoins(server, 100003, left + 3000 + 40);

        View vip = page(store, 2);
        await(() -> {
            ShadowLooper.idleMainLooper();
            // The VIP page's inner pager gets its children asynchronously.
            return ((ViewPager) vip.findViewById(R.id.vp_vip_store)).getChildCount() > 0;
        });
        buy(vip.findViewById(R.id.tv_open));
        awaitCoins(server, 100003, left + 40);

        // Nothing is bought here. The test only checks that two items are listed, so the balance
        // stays at left + 40.
        View guards = page(store, 3); // the guard tab lists what a guard gets
        await(() -> {
            ShadowLooper.idleMainLooper();
            return ((GridView) guards.findViewById(R.id.gv_bottom_item)).getAdapter().getCount() == 2;
        });

        View coupons = page(store, 4);
        buy(coupons.findViewById(R.id.tv_buy)); // one 飞屏券
        // The coupon's 40 brings the balance back to the starting value.
        awaitCoins(server, 100003, left);

        // Waits out the fast-tap guard before tapping the header's right button, which opens the
        // owned-items screen.
        Thread.sleep(600);
        store.findViewById(R.id.tv_nav_right_more).performClick();
        MyProductActivity mine = Robolectric.buildActivity(MyProductActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        StringBuilder names = new StringBuilder();
        ListView list = mine.findViewById(R.id.lv_motoring);
        // The owned-items list fills asynchronously.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return list.getAdapter().getCount() > 0;
        });
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for each position.
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[] {R.id.rv_card_motoring_name1, R.id.rv_card_motoring_name2}) {
                names.append(((TextView) row.findViewById(id)).getText()).append(' ');
            }
        }
        // Each row gives two names with a trailing space, so the four purchases fill two rows.
        assertEquals("VIP 跑车 888888 飞屏券×1 ", names.toString());
    }

    /** Bob opens the store's 五位靓号 page: the buy button of the number shown there. */
    private static View numberOnSale(String number) throws Exception {
        // Logs the bob account in and opens the store's second tab.
        View numbers = page(openStore("bob", "bob123"), 1);
        GiftPanelTest.tapText(numbers, "五位靓号");
        await(() -> GiftPanelTest.withText(numbers, number) != null);
        View row = GiftPanelTest.withText(numbers, number);
        // Walks up from the number's text to the first ancestor that contains a buy button, which
        // is that number's row.
        while (row.findViewById(R.id.tv_buy) == null) {
            row = (View) row.getParent();
        }
        return row.findViewById(R.id.tv_buy);
    }

    /** Carol buys 66666 after Bob's list was loaded: his list still offers it, his 确定 gets 该靓号已售出, his coins stay. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPrettyNumberSoldSinceTheListLoadedIsRefusedAndCostsNothing() throws Exception {
        BackendServer server = TestBackend.start();
        JSONObject bob = GoLiveFromCardTest.find(server, "users", "userId", 100002);
        JSONObject carol = GoLiveFromCardTest.find(server, "users", "userId", 100003);
        JSONObject settings = server.state().getJSONObject("userSettings");
        // Kept so the buyer's balance can be restored in finally.
        int coins = carol.getIntValue("coins");
        try {
            // The list is loaded before the number is sold, so it still shows the number as on
            // sale.
            View buy = numberOnSale("66666");
            // Exactly the price the buy endpoint takes for this number.
            carol.put("coins", 6666);
            // Logs the second account in over HTTP first, so the access token read on the next
            // line belongs to the current session.
            new URL(TestBackend.baseUrl() + "serv_login.php?account=carol&password=carol123").openStream().close();
            // Sells prop 102 to uid 100003 directly through the backend, the id that the props
            // assertions check.
            new URL(TestBackend.baseUrl() + "serv_adminprop.php?adminPropId=102&uid=100003&accesstoken="
                    + carol.getString("accessToken")).openStream().close();
            assertTrue(settings.getJSONArray("props:100003").contains(102));
            assertEquals("购买", ((TextView) buy).getText().toString()); // his list, loaded before, still offers it
            int his = bob.getIntValue("coins");
            GoLiveFromCardTest.tap(buy);
            // tap is used instead of buy here, so no sleeps are added around these clicks.
            GoLiveFromCardTest.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            await(() -> {
                ShadowLooper.idleMainLooper();
                return "该靓号已售出".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            });
            // A refused purchase must leave the balance untouched.
            assertEquals(his, bob.getIntValue("coins"));
            // The props key may be absent, so a missing array also counts as not owning the
            // number.
            assertFalse(settings.getJSONArray("props:100002") != null && settings.getJSONArray("props:100002").contains(102));
        } finally {
            // Returns the balance and removes the prop, so later tests see the number unsold.
            carol.put("coins", coins);
            settings.getJSONArray("props:100003").remove((Object) 102);
        }
    }

    /** Bob buys 66666 on the store's 用户靓号 page; in Alice's room her audience list shows it beside his name, and none beside Carol's. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aPrettyNumberBoughtInTheStoreShowsBesideTheBuyersNameInTheAudienceList() throws Exception {
        BackendServer server = TestBackend.start();
        JSONObject bob = GoLiveFromCardTest.find(server, "users", "userId", 100002);
        int coins = bob.getIntValue("coins");
        JSONObject settings = server.state().getJSONObject("userSettings");
        // The removed value is kept so finally can put it back, or leave the key absent if there
        // was none.
        Object carols = settings.remove("props:100003"); // Carol owns no number here
        // Creates room 1001's member list if the state has none, so the add below always has a
        // list.
        JSONArray members = (JSONArray) server.state().getJSONObject("roomMembers").computeIfAbsent("1001", k -> new JSONArray());
        ActivityController<PullStreamActivity> room = null;
        try {
            bob.put("coins", 6666); // the price the store shows: the buy takes exactly that
            GoLiveFromCardTest.tap(numberOnSale("66666"));
            AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
            // The confirmation states the price, 6666, which is exactly the balance set above.
            assertTrue(GiftPanelTest.withText(confirm.getWindow().getDecorView(), "需要花费6666乐币") != null);
            GoLiveFromCardTest.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
            // 6666 - 6666 = 0, so a zero balance shows the full price was taken.
            awaitCoins(server, 100002, 0);

            // Adding uid 100003 to the room's members puts a second viewer in the audience list.
            members.add(100003); // Carol watches too
            room = GoLiveFromCardTest.enterRoom("bob", "bob123", 1001);
            PullStreamActivity entered = room.get();
            await(() -> entered.roomBaseInfo != null); // the room drops taps until its base info came
            GoLiveFromCardTest.tap(entered.findViewById(R.id.rl_audience_number));
            View[] names = new View[2];
            // The assignments inside the condition keep the found name views. The dialog is looked
            // up again on each poll because it may not exist yet.
            await(() -> GiftPanelTest.dialogWith("贵宾席") != null
                    && (names[0] = GiftPanelTest.withText(GiftPanelTest.dialogWith("贵宾席").getWindow().getDecorView(), "Bob")) != null
                    && (names[1] = GiftPanelTest.withText(GiftPanelTest.dialogWith("贵宾席").getWindow().getDecorView(), "Carol")) != null);
            // The number view sits in the same parent as the name.
            TextView his = ((View) names[0].getParent()).findViewById(R.id.iv_luck_number);
            assertEquals("66666", his.getText().toString());
            Rect name = new Rect();
            Rect number = new Rect();
            assertTrue(names[0].getGlobalVisibleRect(name) && his.getGlobalVisibleRect(number));
            // The number must begin at or after the name's right edge and overlap it vertically.
            // The rectangles are printed if the check fails.
            assertTrue(name + " " + number, number.left >= name.right && number.top < name.bottom && number.bottom > name.top);
            // The second viewer owns no number, so that row's number view is hidden.
            assertFalse(((View) names[1].getParent()).findViewById(R.id.iv_luck_number).isShown());
        } finally {
            if (room != null) {
                // The room is finished and then taken down through pause, stop and destroy, so it
                // stops reacting before the state is restored.
                room.get().finish();
                room.pause().stop().destroy();
            }
            members.remove((Object) 100003);
            bob.put("coins", coins);
            // The buy may have failed before the key was ever created.
            if (settings.getJSONArray("props:100002") != null) {
                settings.getJSONArray("props:100002").remove((Object) 102);
            }
            if (carols != null) {
                settings.put("props:100003", carols);
            }
        }
    }

    @Test
    public void aVehicleTooDearOffersRechargeAndKeepsTheBalance() throws Exception {
        BackendServer server = TestBackend.start();
        FragmentContainerActivity store = openStore("bob", "bob123");
        int before = coins(server, 100002);
        ListView cars = page(store, 0).findViewById(R.id.lv_store);
        // Builds the second row directly from the adapter to reach its buy button.
        View yacht = cars.getAdapter().getView(1, null, cars); // 游艇, 500,000
        buy(yacht.findViewById(R.id.tv_buy));
        // The insufficient-balance reply replaces the confirmation with a new dialog, so this
        // waits for its message.
        await(() -> {
            ShadowLooper.idleMainLooper();
            return "余额不足，请充值".equals(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        });
        // A refused purchase leaves the backend balance unchanged.
        assertEquals(before, coins(server, 100002));

        // Waits out the fast-tap guard before pressing the dialog's positive button.
        Thread.sleep(600);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The positive button leads to the recharge products screen.
        assertEquals(ProductsActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theMallLinkOpensTheBackendsMallPage() throws Exception {
        TestBackend.start();
        // Logs in through NetManager directly instead of through the UI, and checks that the reply
        // code is success.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0,
                RuntimeEnvironment.getApplication()).get(NetKeys.KEY_CODE));
        boolean[] synced = new boolean[1];
        // A one-element array holds the flag, because the lambda can only capture effectively
        // final variables.
        ResourceConfig.syncResources(() -> synced[0] = true);
        await(() -> synced[0]);
        // The custom_url extra makes the home screen route the link instead of showing a tab.
        HomeTalritixActivity home = openHome(new Intent().putExtra("custom_url", "showself://mall"));
        // The mall screen is started asynchronously, so this waits for its intent.
        Intent mall = awaitNextStarted(home);
        assertEquals(HtmlDisplayActivity.class.getName(), mall.getComponent().getClassName());
        HtmlDisplayActivity page = Robolectric.buildActivity(HtmlDisplayActivity.class, mall).setup().get();
        // The WebView shadow records the URL the page asked to load.
        String url = shadowOf((WebView) page.findViewById(R.id.wv_html_display)).getLastLoadedUrl();
        assertEquals(TestBackend.baseUrl() + "h5/mall?shopIsHalf=0", url);
        // Fetches the same URL from the backend to check that the mall page lists items with
        // prices.
        String html = new String(ProductsActivityTest.readAll(new URL(url).openStream()), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("<li>跑车 8000乐币</li>") && html.contains("<li>SVIP 10000乐币</li>"));

        // a showself link tapped in the page opens its screen
        WebView web = page.findViewById(R.id.wv_html_display);
        // Calls the page's WebViewClient directly, as a link tap inside the page would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "showself://usercard/100001/0");
        Intent card = shadowOf(page).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), card.getComponent().getClassName());
        // The user id comes from the link's path, and 0 is the fallback if the extra is missing.
        assertEquals(100001, card.getIntExtra("id", 0));
    }
}
