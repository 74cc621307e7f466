/*
 * Logs in as alice through NetManager, then opens each notification screen in turn through
 * listsSomething. That helper builds the activity from the given extras and waits until its list
 * holds at least one data row. The system and glory screens also have their titles checked. On the
 * partner screen, alice taps accept on the first row. The test then waits for backend trend 2's
 * state to become 1 and for the row to show its disable button, and resets that state in finally.
 * The discuss screen is checked against its own list id; every other screen uses the shared
 * notification list.
 */
package com.alsania.ui.notificationbox;

import static com.alsania.ui.BindPhoneActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alibaba.fastjson.JSONObject;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.talritix.backend.BackendServer;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Each notification screen lists alice's notices of its kind from the backend; the system and glory screens show
 * their titles; on the partner screen she accepts an invitation.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {

    private static Activity listsSomething(Class<? extends Activity> screen, Intent intent, int listId) throws Exception {
        // setClass changes the caller's intent and returns it, pointing it at screen, so callers
        // only need to supply extras.
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(listId);
        // A ListView's adapter count includes any header and footer views, so these are
        // subtracted; a list holding only a header or footer never passes the wait.
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        return activity;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void eachScreenListsItsNotices() throws Exception {
        BackendServer backend = TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // Every screen below loads its notices with the session from this login, so the test stops
        // here if the login fails.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        int list = R.id.lv_system_notification;
        assertEquals("系统通知", title(listsSomething(SystemNotificationActivity.class, new Intent().putExtra("type", "system"), list)));
        assertEquals("荣誉通知", title(listsSomething(GloryNotificationActivity.class, new Intent().putExtra("type", "glory"), list)));
        listsSomething(LoveNotificationActivity.class, new Intent(), list);
        listsSomething(VisitorNotificationActivity.class, new Intent().putExtra("id", 100001), list);
        listsSomething(VoteNotificationActivity.class, new Intent(), list);
        listsSomething(GiftNotificationActivity.class, new Intent(), list);
        listsSomething(ExposureNotificationActivity.class, new Intent(), list);
        // the partner invitation Carol sent alice (users.json, trend 2): alice accepts it, and it offers 解除
        Activity partners = listsSomething(DancerPartnerNotificationActivity.class, new Intent(), list);
        ListView rows = partners.findViewById(list);
        // The row is bound only after the notices arrive, so the test waits for the first child's
        // accept button before reading the row.
        await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_enable) != null);
        assertEquals("100003 邀请你做舞伴", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        GoLiveFromCardTest.tap(rows.getChildAt(0).findViewById(R.id.btn_enable));
        JSONObject invitation = GoLiveFromCardTest.find(backend, "trends", "trendId", 2);
        try {
            // find returns the backend's own trend object, so this wait sees the state change that
            // the accept request makes.
            await(() -> invitation.getIntValue("state") == 1);
            await(() -> rows.getChildCount() > 0 && rows.getChildAt(0).findViewById(R.id.btn_disable) != null
                    && rows.getChildAt(0).findViewById(R.id.btn_disable).isShown());
        } finally {
            // The reset runs even when an await fails, so other tests see the invitation pending
            // again.
            invitation.put("state", 0); // as seeded, for other tests
        }
        listsSomething(PariseNotificationActivity.class, new Intent().putExtra("id", 100001), list);
        // The discuss screen lays out its list under a different id from every other screen here.
        listsSomething(DiscussNotificationAcitvity.class, new Intent(), R.id.lv_notification_discuss);
    }
}
