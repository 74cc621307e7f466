package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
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

@RunWith(RobolectricTestRunner.class)
public class CardActivityTest {

    @Test
    public void anotherUsersCardShowsTheirFollowsAndOpensTheList() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));

        Intent open = new Intent(context, CardActivity.class).putExtra("id", 100002);
        CardActivity card = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        // bob follows alice and carol (users.json)
        BindPhoneActivityTest.await(() -> "2".equals(
                ((TextView) card.findViewById(R.id.tv_card_header_follow_number)).getText().toString()));

        card.findViewById(R.id.ll_card_header_follow).performClick();
        Intent list = shadowOf(card).getNextStartedActivity();
        assertEquals(FriendActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(100002, list.getIntExtra("fuid", 0));
    }
}
