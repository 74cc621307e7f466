package com.alsania.ui;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Bob's follow list (his me tab's 关注) shows Alice, whom he unfollows and follows again; his fans list shows Alice too. */
@RunWith(RobolectricTestRunner.class)
public class FriendActivityTest {

    /** The row of the list on screen whose nickname is name. */
    private static View row(FriendActivity screen, String name) throws Exception {
        ListView list = screen.findViewById(R.id.lv_store_content);
        View[] found = {null};
        await(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                TextView nick = row == null ? null : row.findViewById(R.id.tv_relation_prase_nickname);
                if (nick != null && name.equals(nick.getText().toString())) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean follows(BackendServer backend, int uid, int fuid) {
        for (Object o : backend.state().getJSONArray("follows")) {
            if (((JSONObject) o).getIntValue("uid") == uid && ((JSONObject) o).getIntValue("fuid") == fuid) return true;
        }
        return false;
    }

    @Test
    public void followsAreListedUnfollowedAndFollowedAgain() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("bob", "bob123", 0, context).get(NetKeys.KEY_CODE));
        Intent follows = new Intent(context, FriendActivity.class).putExtra("fuid", 100002).putExtra("tab", 1);
        FriendActivity screen = Robolectric.buildActivity(FriendActivity.class, follows).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS); // the list loads 200 ms after it shows

        Button action = row(screen, "Alice").findViewById(R.id.btn_action);
        assertEquals(context.getString(R.string.anchor_followed), action.getText().toString());
        action.performClick();
        // the backend stores the change before the app has its answer: wait for the row too
        await(() -> !follows(backend, 100002, 100001) && context.getString(R.string.card_follow)
                .equals(((Button) row(screen, "Alice").findViewById(R.id.btn_action)).getText().toString()));
        action = row(screen, "Alice").findViewById(R.id.btn_action);
        assertEquals(context.getString(R.string.card_follow), action.getText().toString());
        action.performClick();
        await(() -> follows(backend, 100002, 100001));

        Intent fans = new Intent(context, FriendActivity.class).putExtra("fuid", 100002).putExtra("tab", 2);
        FriendActivity fansScreen = Robolectric.buildActivity(FriendActivity.class, fans).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        row(fansScreen, "Alice");
    }
}
