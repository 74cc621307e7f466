package com.alsania.ui.activity;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.service.MessageDispatcher;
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
import org.robolectric.shadows.ShadowToast;

/** Alice opens the vote screen for Bob in an activity: the vote products are listed, buying 10 votes counts them for Bob, and the daily free vote counts once a day. */
@RunWith(RobolectricTestRunner.class)
public class VoteActivityTest {

    @Test
    public void voteProductsAreListedAndAVoteCountsForTheUser() throws Exception {
        BackendServer backend = TestBackend.start();
        JSONObject alice = backend.state().getJSONArray("users").getJSONObject(0);
        JSONObject bob = backend.state().getJSONArray("users").getJSONObject(1);
        int coins = alice.getIntValue("coins");
        long wealth = alice.getLongValue("wealth");
        long charm = bob.getLongValue("charm");
        try {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        Intent open = new Intent(context, VoteActivity.class).putExtra("fuid", 100002).putExtra("aid", 7);
        VoteActivity activity = Robolectric.buildActivity(VoteActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(R.id.lv_system_product);

        // the screen leaves the dispatcher after each answer it handles, so an answer still on its way then is
        // dropped: each tap waits until the answer before it has been handled (the screen is out)
        row(list, "10票").findViewById(R.id.button1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // pay 50
        await(() -> votes(backend) == 10 && MessageDispatcher.findActivity("VoteActivity") == null);
        View free = row(list, "免费票").findViewById(R.id.button1); // 每日免费: once a day
        free.performClick();
        await(() -> votes(backend) == 11 && MessageDispatcher.findActivity("VoteActivity") == null);
        free.performClick();
        await(() -> "今日免费票已用完，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, votes(backend));
        } finally { // other tests rank the seeded users by their coins spent and charm
            alice.put("coins", coins);
            alice.put("wealth", wealth);
            alice.remove("freeVoteDay");
            bob.put("charm", charm);
        }
    }

    private static int votes(BackendServer backend) {
        JSONObject votes = backend.state().getJSONObject("activityVotes");
        return votes == null || votes.getJSONObject("7") == null ? 0 : votes.getJSONObject("7").getIntValue("100002");
    }

    /** The listed product named name, once the list has it. */
    private static View row(ListView list, String name) throws Exception {
        View[] row = {null};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View v = list.getAdapter().getView(i, null, list);
                if (v != null && name.equals(((TextView) v.findViewById(R.id.textView2)).getText().toString())) row[0] = v;
            }
            return row[0] != null;
        });
        return row[0];
    }
}
