/*
 * Drives army 1's screens under Robolectric against the test backend, checking both the views and
 * the backend's JSON state that each action changes. Each test logs in as a seeded user, opens
 * army 1's page through openArmy, taps buttons and dialogs, and polls with await until the view or
 * backend shows the result. The member list (TeamManagerActivity) is reached by building the
 * intent the army page records, and bob's row is always its second child, so openBob, tap,
 * rewardFor and countOf all address row 1. Tests that edit the army, backpacks or applies undo
 * those edits in finally blocks, so the seeded army stays as the other tests expect.
 */
package com.alsania.ui;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.fragment.ArmyFragment;
import com.alsania.service.MessageDispatcher;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.utils.Utils;
import com.alsania.view.CardFunctionsView.CardFunction;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Y1 the card's army tile; Y2 an army's page: the badge switch, signing in and the member list and its actions. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArmyTest {

    /**
     * Set in setUp; tests read and edit its state through find and state(), and those edits reach
     * the screens because the objects returned are the backend's own.
     */
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test takes the handle from here; any test that changes its army data puts it back
        // before returning.
        backend = TestBackend.start();
        // no member list of an earlier test takes this one's answers
        MessageDispatcher.activities.clear();
    }

    @Test
    public void theCardsArmyTileOpensTheArmies() throws Exception {
        // Alice is user 100001, so the card opened below is her own card, which has the function
        // tiles.
        logIn("alice", "alice123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", 100001);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        // A one-element array lets the lambda passed to await store the tile it found, since a
        // local captured by a lambda must be effectively final.
        View[] tile = new View[1];
        // The tiles are tagged with their CardFunction, so the army tile can be found by tag once
        // the card has built them.
        await(() -> (tile[0] = card.getWindow().getDecorView().findViewWithTag(CardFunction.ARMY)) != null);
        Utils.prepare();
        tile[0].performClick();
        // Robolectric starts no activity on the click; its shadow records the intent, so the
        // target class and the fragment name in the className extra are checked instead.
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ArmyFragment.class.getName(), next.getStringExtra("className"));
    }

    /** Army 1's page, as the army ranks open it, once its button is set. */
    public static TeamPersonActivity openArmy() throws Exception {
        // jid 1 selects the army with id 1 in the backend's armyGroups.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamPersonActivity.class)
                .putExtra("jid", 1).putExtra("name", "Alice 军团");
        TeamPersonActivity page = Robolectric.buildActivity(TeamPersonActivity.class, open).setup().get();
        TextView button = page.findViewById(R.id.tv_team_join_or_sign);
        // The page is ready once the button has text (join or sign-in) or is hidden; an
        // applicant's page hides it, so waiting for text alone would time out for that user.
        await(() -> button.getText().length() > 0 || button.getVisibility() == View.INVISIBLE);
        return page;
    }

    @Test
    public void aMemberSwitchesHerBadgeAndSignsIn() throws Exception {
        logIn("bob", "bob123");
        // Bob is user 100002; removing his sign-in entry makes the page offer the sign-in button
        // checked below.
        JSONObject army = find(backend, "armyGroups", "id", 1);
        army.getJSONObject("signIns").remove("100002");
        TeamPersonActivity page = openArmy();
        // The badge flag flips between 0 and 1 on each tap, so the expected value is 1 - shown: a
        // flag of 0 must become 1, and 1 must become 0.
        int shown = army.getJSONObject("showBadge").getIntValue("100002");
        GoLiveFromCardTest.tap(page.findViewById(R.id.team_badge_use));
        await(() -> army.getJSONObject("showBadge").getIntValue("100002") == 1 - shown);
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

        TextView button = page.findViewById(R.id.tv_team_join_or_sign);
        assertEquals(page.getString(R.string.army_team_sign), button.getText().toString());
        GoLiveFromCardTest.tap(button);
        // Signing in writes an entry under bob's id in signIns; only its presence is checked.
        await(() -> army.getJSONObject("signIns").getString("100002") != null);

        // the member list from the members tile: bob, a plain member, under the members' header
        GoLiveFromCardTest.tap(page.findViewById(R.id.ll_member_id));
        // The recorded intent is built into a real activity, because Robolectric only records what
        // the tap started.
        TeamManagerActivity members = Robolectric.buildActivity(TeamManagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = members.findViewById(R.id.lv_team_manager);
        // Two rows are expected, and bob's, the second, carries the members' header as well as his
        // name.
        await(() -> list.getChildCount() == 2);
        TextView header = list.getChildAt(1).findViewById(R.id.team_manager_title);
        TextView name = list.getChildAt(1).findViewById(R.id.team_manager_name);
        // Name and header are joined into one string so a single assertion checks both.
        assertEquals("Bob 成员(1)", name.getText() + " " + header.getText());
        int[] headerAt = new int[2];
        int[] nameAt = new int[2];
        header.getLocationInWindow(headerAt);
        name.getLocationInWindow(nameAt);
        // The header's bottom edge must lie at or above the name's top, so the header is drawn
        // above bob's name rather than over it.
        assertTrue(headerAt[1] + header.getHeight() <= nameAt[1]);
    }

    /** A finger on the middle of row's view id, through the window as the screen gets it. */
    private static void tap(Activity page, int row, int id) {
        // Rows are ListView children, so row counts only the rows currently laid out.
        ListView list = page.findViewById(R.id.lv_team_manager);
        GoLiveFromCardTest.tap(list.getChildAt(row).findViewById(id));
    }

    /** Bob's row (the list's second), opened by a tap on it: its panel's action word. */
    private static String openBob(Activity page) throws Exception {
        ListView list = page.findViewById(R.id.lv_team_manager);
        // Waits for bob's row with its action panel closed, so the tap below is the one that opens
        // it rather than one that closes it.
        await(() -> list.getChildCount() == 2 && !list.getChildAt(1).findViewById(R.id.team_manager_authority1).isShown());
        tap(page, 1, R.id.rl_team_manager_id);
        await(() -> list.getChildAt(1).findViewById(R.id.team_manager_authority1).isShown());
        // This label names the manager toggle, so its text tells whether bob is a manager at that
        // moment.
        return ((TextView) list.getChildAt(1).findViewById(R.id.team_manager_undo_name)).getText().toString();
    }

    @Test
    public void theCaptainManagesBobByTaps() throws Exception {
        logIn("alice", "alice123");
        JSONObject army = find(backend, "armyGroups", "id", 1);
        try {
            // the member list from the captain's menu (its 查看成员)
            TeamPersonActivity army1 = openArmy();
            // The right navigation button opens the captain's menu as a dialog, read back from
            // ShadowDialog.
            GoLiveFromCardTest.tap(army1.findViewById(R.id.btn_nav_right));
            Dialog menu = ShadowDialog.getLatestDialog();
            GoLiveFromCardTest.tap(menu.findViewById(R.id.btn_check_army_member));
            // Choosing an item must close the menu before the list opens.
            assertFalse(menu.isShowing());
            TeamManagerActivity page = Robolectric.buildActivity(TeamManagerActivity.class,
                    shadowOf(army1).getNextStartedActivity()).setup().get();

            assertEquals("设为管理", openBob(page));
            tap(page, 1, R.id.team_undo_btn1);
            // The managers array may not exist before the first promotion, hence the null check
            // before contains.
            await(() -> army.getJSONArray("managers") != null && army.getJSONArray("managers").contains(100002));
            // The label flips once bob is a manager; the second tap must empty the array again.
            assertEquals("取消管理", openBob(page));
            tap(page, 1, R.id.team_undo_btn1);
            await(() -> army.getJSONArray("managers").isEmpty());

            // openBob waits for the panel to close after the toggle and then reopens it.
            openBob(page);
            tap(page, 1, R.id.team_message_btn1);
            Intent chat = shadowOf(page).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            // The chat screen gets bob's id as fuid; the home button below passes it as id.
            assertEquals(100002, chat.getIntExtra("fuid", 0));
            tap(page, 1, R.id.team_home_btn1);
            assertEquals(100002, shadowOf(page).getNextStartedActivity().getIntExtra("id", 0));
            tap(page, 1, R.id.team_sendgift_btn1);
            // The reward popup opens asynchronously, so the wait also requires its recipient label
            // to exist, telling it apart from any earlier dialog.
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_army_reward_send_to) != null);
            Dialog reward = ShadowDialog.getLatestDialog();
            // The pager's first child is the first page's grid, and its first item is the reward
            // chosen.
            GridView gifts = (GridView) ((ViewGroup) reward.findViewById(R.id.vp_army_reward)).getChildAt(0);
            gifts.performItemClick(gifts.getChildAt(0), 0, 0);
            String gift = String.valueOf(((ArmyRewardBean) gifts.getItemAtPosition(0)).getId());
            JSONObject bag = backend.state().getJSONObject("backpacks").getJSONObject("100002");
            // Bob's backpack may not exist yet; it counts as 0, and the grant must add exactly one
            // of the chosen gift.
            int held = bag == null ? 0 : bag.getIntValue(gift);
            GoLiveFromCardTest.tap(reward.findViewById(R.id.btn_army_reward_send));
            await(() -> !reward.isShowing());
            assertEquals(held + 1, backend.state().getJSONObject("backpacks").getJSONObject("100002").getIntValue(gift));

            tap(page, 1, R.id.team_kicked_btn1);
            // Kicking asks for confirmation in an AlertDialog; its positive button confirms.
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> !army.getJSONArray("members").contains(100002));
            ListView list = page.findViewById(R.id.lv_team_manager);
            // With bob gone only one row remains.
            await(() -> list.getChildCount() == 1);
        } finally {
            if (!army.getJSONArray("members").contains(100002)) {
                // Bob is put back only if the kick removed him, so he is never listed twice.
                army.getJSONArray("members").add(100002);
            }
            // The (Object) cast selects List.remove(Object); a plain int would be taken as an
            // index.
            army.getJSONArray("managers").remove((Object) 100002);
        }
    }

    /** The captain's reward popup for bob's row (a tap on its button), with its first reward chosen. */
    private static Dialog rewardFor(TeamManagerActivity page) throws Exception {
        // Kept so the wait below can tell a newly shown popup from the last one ShadowDialog still
        // tracks.
        Dialog before = ShadowDialog.getLatestDialog();
        ListView list = page.findViewById(R.id.lv_team_manager);
        // openBob is called only when bob's panel is closed, because it first waits for a closed
        // panel and would time out on an open one.
        if (list.getChildCount() < 2 || !list.getChildAt(1).findViewById(R.id.team_manager_authority1).isShown()) {
            openBob(page);
        }
        tap(page, 1, R.id.team_sendgift_btn1);
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog reward = ShadowDialog.getLatestDialog();
        GridView gifts = (GridView) ((ViewGroup) reward.findViewById(R.id.vp_army_reward)).getChildAt(0);
        gifts.performItemClick(gifts.getChildAt(0), 0, 0);
        return reward;
    }

    /**
     * Reads the count label of the first reward in the popup's first grid page.
     */
    private static String countOf(Dialog reward) {
        GridView gifts = (GridView) ((ViewGroup) reward.findViewById(R.id.vp_army_reward)).getChildAt(0);
        return ((TextView) gifts.getChildAt(0).findViewById(R.id.tv_show_gift_count)).getText().toString();
    }

    @Test
    public void theArmysRewardsCountDownAsTheCaptainGrantsThemAndAMembersGrantIsRefused() throws Exception {
        JSONObject army = find(backend, "armyGroups", "id", 1);
        Object seeded = army.get("rewards");
        // One reward of gift 2 with 2 units replaces the seeded list for this test; the original
        // is kept in seeded and restored in finally.
        army.put("rewards", com.alibaba.fastjson.JSON.parseArray("[{\"giftId\":2,\"giftNum\":2,\"expireTime\":7}]"));
        JSONObject bag = backend.state().getJSONObject("backpacks");
        // Bob's current count of gift 2, or 0 without a backpack, is the base for the expected
        // totals.
        int held = bag.getJSONObject("100002") == null ? 0 : bag.getJSONObject("100002").getIntValue("2");
        try {
            logIn("alice", "alice123");
            TeamPersonActivity army1 = openArmy();
            Utils.prepare();
            army1.findViewById(R.id.ll_member_id).performClick();
            TeamManagerActivity page = Robolectric.buildActivity(TeamManagerActivity.class,
                    shadowOf(army1).getNextStartedActivity()).setup().get();
            Dialog first = rewardFor(page);
            // The first popup shows both units before any grant.
            assertEquals("2", countOf(first));
            Utils.prepare();
            first.findViewById(R.id.btn_army_reward_send).performClick();
            await(() -> !first.isShowing());
            // one left: two popups show it; the first grant takes it, the second is refused
            Dialog stale = rewardFor(page);
            Dialog second = rewardFor(page);
            // After one grant the second popup shows the remaining unit.
            assertEquals("1", countOf(second));
            Utils.prepare();
            second.findViewById(R.id.btn_army_reward_send).performClick();
            await(() -> !second.isShowing());
            Utils.prepare();
            // The stale popup still offers the reward the second grant took, so its grant must be
            // refused with the toast below and the popup must stay open.
            stale.findViewById(R.id.btn_army_reward_send).performClick();
            await(() -> "该奖励已发完".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(stale.isShowing());
            // Two grants went through, one per popup that succeeded: held + 2.
            assertEquals(held + 2, bag.getJSONObject("100002").getIntValue("2"));
            assertTrue(army.getJSONArray("rewards").isEmpty()); // gone at 0
            stale.dismiss();

            // a member's grant (what the popup posts, from bob) is refused and takes nothing
            army.put("rewards", com.alibaba.fastjson.JSON.parseArray("[{\"giftId\":2,\"giftNum\":1,\"expireTime\":7}]"));
            logIn("bob", "bob123");
            TeamPersonActivity mine = openArmy();
            // The reward list is built by hand with one unit of gift 2, the same one the backend
            // now holds, and the popup is shown over bob's own army page.
            java.util.ArrayList<ArmyRewardBean> rewards = new java.util.ArrayList<>(com.alibaba.fastjson.JSON.parseArray(
                    "[{\"id\":2,\"giftType\":1,\"expireTime\":7,\"name\":\"棒棒糖\",\"giftNum\":1}]", ArmyRewardBean.class));
            com.alsania.view.PopupDialog popup = new com.alsania.view.PopupDialog();
            Dialog own = popup.show(mine, new com.alsania.view.ArmyRewardDialog(mine, popup, rewards, "Bob", 100002, 100002, 1)
                    .createView(), 1.0F, android.view.Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
            // Idles the main looper so the popup lays out its grid before its first item is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            GridView gifts = (GridView) ((ViewGroup) own.findViewById(R.id.vp_army_reward)).getChildAt(0);
            gifts.performItemClick(gifts.getChildAt(0), 0, 0);
            Utils.prepare();
            own.findViewById(R.id.btn_army_reward_send).performClick();
            await(() -> "没有权限".equals(ShadowToast.getTextOfLatestToast()));
            // The refused grant leaves bob's backpack and the reward's giftNum of 1 unchanged.
            assertEquals(held + 2, bag.getJSONObject("100002").getIntValue("2"));
            assertEquals(1, army.getJSONArray("rewards").getJSONObject(0).getIntValue("giftNum"));
            own.dismiss();
        } finally {
            army.put("rewards", seeded);
            // The count is reset only where the backpack exists; one created by these grants is
            // set back to held, here 0.
            if (bag.getJSONObject("100002") != null) {
                bag.getJSONObject("100002").put("2", held);
            }
        }
    }

    @Test
    public void anOutsiderAppliesAndMayNotSignInBeforeSheIsAMember() throws Exception {
        // Carol is user 100003, neither a member nor an applicant of army 1.
        logIn("carol", "carol123");
        JSONObject army = find(backend, "armyGroups", "id", 1);
        try {
            TeamPersonActivity page = openArmy();
            TextView button = page.findViewById(R.id.tv_team_join_or_sign);
            assertEquals(page.getString(R.string.join), button.getText().toString());
            GoLiveFromCardTest.tap(button);
            // applied: the page reloads as an applicant's (userStatus 1), without the button
            await(() -> button.getVisibility() == View.INVISIBLE);
            // Applying adds her id to the army's applies array.
            assertTrue(army.getJSONArray("applies").contains(100003));

            // a sign-in the applicant's page still sends (any status but 0 signs in) is refused
            Utils.prepare();
            // performClick calls the listener even though the button is invisible, which a tap
            // through the window would not reach.
            button.performClick();
            await(() -> "加入军团后才能签到".equals(ShadowToast.getTextOfLatestToast()));
            // No sign-in is stored under her id.
            assertNull(army.getJSONObject("signIns").get("100003"));
        } finally {
            // The (Object) cast removes her id by value rather than by index.
            army.getJSONArray("applies").remove((Object) 100003);
        }
    }
}
