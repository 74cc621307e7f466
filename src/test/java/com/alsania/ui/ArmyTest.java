package com.alsania.ui;

import static com.alsania.ui.fragments.card.GoLiveFromCardTest.await;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.find;
import static com.alsania.ui.fragments.card.GoLiveFromCardTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.fragment.ArmyFragment;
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
import org.robolectric.shadows.ShadowToast;

/** Y1 the card's army tile; Y2 an army's page: the badge switch, signing in and the member list. */
@RunWith(RobolectricTestRunner.class)
public class ArmyTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = TestBackend.start();
    }

    @Test
    public void theCardsArmyTileOpensTheArmies() throws Exception {
        logIn("alice", "alice123");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CardActivity.class).putExtra("id", 100001);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        View[] tile = new View[1];
        await(() -> (tile[0] = card.getWindow().getDecorView().findViewWithTag(CardFunction.ARMY)) != null);
        Utils.prepare();
        tile[0].performClick();
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ArmyFragment.class.getName(), next.getStringExtra("className"));
    }

    private TeamPersonActivity openArmy() throws Exception {
        // as the army ranks open it
        Intent open = new Intent(RuntimeEnvironment.getApplication(), TeamPersonActivity.class)
                .putExtra("jid", 1).putExtra("name", "Alice 军团");
        TeamPersonActivity page = Robolectric.buildActivity(TeamPersonActivity.class, open).setup().get();
        TextView button = page.findViewById(R.id.tv_team_join_or_sign);
        await(() -> button.getText().length() > 0 || button.getVisibility() == View.INVISIBLE);
        return page;
    }

    @Test
    public void aMemberSwitchesHerBadgeAndSignsIn() throws Exception {
        logIn("bob", "bob123");
        JSONObject army = find(backend, "armyGroups", "id", 1);
        army.getJSONObject("signIns").remove("100002");
        TeamPersonActivity page = openArmy();
        int shown = army.getJSONObject("showBadge").getIntValue("100002");
        Utils.prepare();
        page.findViewById(R.id.team_badge_use).performClick();
        await(() -> army.getJSONObject("showBadge").getIntValue("100002") == 1 - shown);
        await(() -> "更新成功".equals(ShadowToast.getTextOfLatestToast()));

        TextView button = page.findViewById(R.id.tv_team_join_or_sign);
        assertEquals(page.getString(R.string.army_team_sign), button.getText().toString());
        Utils.prepare();
        button.performClick();
        await(() -> army.getJSONObject("signIns").getString("100002") != null);

        // the member list: bob, a plain member, under the members' header
        Utils.prepare();
        page.findViewById(R.id.ll_member_id).performClick();
        TeamManagerActivity members = Robolectric.buildActivity(TeamManagerActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView list = members.findViewById(R.id.lv_team_manager);
        await(() -> list.getChildCount() == 2);
        TextView header = list.getChildAt(1).findViewById(R.id.team_manager_title);
        TextView name = list.getChildAt(1).findViewById(R.id.team_manager_name);
        assertEquals("Bob 成员(1)", name.getText() + " " + header.getText());
        assertTrue(header.getBottom() <= name.getTop());
    }

    @Test
    public void anOutsiderAppliesAndMayNotSignInBeforeSheIsAMember() throws Exception {
        logIn("carol", "carol123");
        JSONObject army = find(backend, "armyGroups", "id", 1);
        try {
            TeamPersonActivity page = openArmy();
            TextView button = page.findViewById(R.id.tv_team_join_or_sign);
            assertEquals(page.getString(R.string.join), button.getText().toString());
            Utils.prepare();
            button.performClick();
            // applied: the page reloads as an applicant's (userStatus 1), without the button
            await(() -> button.getVisibility() == View.INVISIBLE);
            assertTrue(army.getJSONArray("applies").contains(100003));

            // a sign-in the applicant's page still sends (any status but 0 signs in) is refused
            Utils.prepare();
            button.performClick();
            await(() -> "加入军团后才能签到".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(army.getJSONObject("signIns").get("100003"));
        } finally {
            army.getJSONArray("applies").remove((Object) 100003);
        }
    }
}
