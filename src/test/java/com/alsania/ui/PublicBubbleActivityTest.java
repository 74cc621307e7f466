/*
 * Drives the public chat-bubble list screen against the test backend after logging in as alice. It
 * reads each bubble row's button text and wears an owned bubble. It confirms that the backend's
 * stored user settings record the choice, then rebuilds the screen to see that state read back. It
 * then opens the bubble setting screen from the title bar's right button. The button helper finds
 * a row by its title among the grid's attached children and returns that row's action button, so
 * every lookup searches the grid again.
 */
package com.alsania.ui;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Alice wears a chat bubble she owns; one she has not got stays off; the guard-bubble setting opens. */
@RunWith(RobolectricTestRunner.class)
public class PublicBubbleActivityTest {

    /** The wear/take-off button of the row titled name, once the grid shows it. */
    static TextView button(PublicBubbleActivity activity, String name) throws Exception {
        // Only children currently attached to the grid are searched, so a row that is not laid out
        // is not found and the wait goes on.
        RecyclerView grid = activity.findViewById(R.id.public_bubble_recycler);
        // A one-element array lets the lambda below record the match, since a captured local must
        // be effectively final.
        View[] row = {null};
        await(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                // Every pass rescans all children, and when several titles match, the last one
                // wins.
                if (name.equals(((TextView) child.findViewById(R.id.tv_title)).getText().toString())) row[0] = child;
            }
            return row[0] != null;
        });
        return row[0].findViewById(R.id.tv_bubble_load);
    }

    @Test
    public void anOwnedBubbleIsWornAndReadBack() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // Asserting the result code makes a failed login stop the test here rather than show up
        // later as a missing row.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        PublicBubbleActivity list = Robolectric.buildActivity(PublicBubbleActivity.class).setup().get();
        // Runs the main-looper tasks posted during setup before any row is looked up.
        ShadowLooper.idleMainLooper();

        assertEquals("未获得", button(list, "金色气泡").getText().toString());
        // Clicking the bubble that is not owned has no assertion after it, and the next steps look
        // up another row.
        button(list, "金色气泡").performClick();
        TextView wear = button(list, "蓝色气泡");
        assertEquals("佩戴", wear.getText().toString());
        wear.performClick();
        // Wearing goes through the backend, so the text change is awaited instead of checked
        // straight after the click.
        await(() -> "卸下".equals(wear.getText().toString()));
        // User settings in the backend state are keyed by the user id as a string.
        JSONObject settings = backend.state().getJSONObject("userSettings").getJSONObject("100001");
        assertEquals(202, settings.getIntValue("bubble"));

        // A second activity is built so the worn state is read back by a fresh screen, not kept
        // from the first one's views.
        PublicBubbleActivity again = Robolectric.buildActivity(PublicBubbleActivity.class).setup().get();
        assertEquals("卸下", button(again, "蓝色气泡").getText().toString());
        assertEquals("佩戴", button(again, "粉色气泡").getText().toString());

        again.findViewById(R.id.btn_nav_right_more).performClick();
        // The shadow records the started intent instead of launching it, so the test builds the
        // setting screen itself.
        Intent open = shadowOf(again).getNextStartedActivity();
        assertEquals(ShowPublicBubbleSettingActivity.class.getName(), open.getComponent().getClassName());
        // Building the activity with the recorded intent gives it the same extras the list screen
        // put there.
        ShowPublicBubbleSettingActivity setting = Robolectric.buildActivity(ShowPublicBubbleSettingActivity.class, open).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("优先展示守护公聊气泡", ((TextView) setting.findViewById(R.id.set_chat_limit).findViewById(R.id.tv_text)).getText().toString());
        assertEquals(4, ((RecyclerView) setting.findViewById(R.id.public_bubble_setting_recycler)).getChildCount()); // the guard bubbles' pictures
    }
}
