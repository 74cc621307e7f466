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
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Each notification screen lists alice's notices of its kind from the backend; the system and glory screens show their titles. */
@RunWith(RobolectricTestRunner.class)
public class NotificationScreensTest {

    private static Activity listsSomething(Class<? extends Activity> screen, Intent intent, int listId) throws Exception {
        Activity activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(listId);
        await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() > 0);
        return activity;
    }

    private static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_nav_title)).getText().toString();
    }

    @Test
    public void eachScreenListsItsNotices() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));
        int list = R.id.lv_system_notification;
        assertEquals("系统通知", title(listsSomething(SystemNotificationActivity.class, new Intent().putExtra("type", "system"), list)));
        assertEquals("荣誉通知", title(listsSomething(GloryNotificationActivity.class, new Intent().putExtra("type", "glory"), list)));
        listsSomething(LoveNotificationActivity.class, new Intent(), list);
        listsSomething(VisitorNotificationActivity.class, new Intent().putExtra("id", 100001), list);
        listsSomething(VoteNotificationActivity.class, new Intent(), list);
        listsSomething(GiftNotificationActivity.class, new Intent(), list);
        listsSomething(ExposureNotificationActivity.class, new Intent(), list);
        listsSomething(DancerPartnerNotificationActivity.class, new Intent(), list);
        listsSomething(PariseNotificationActivity.class, new Intent().putExtra("id", 100001), list);
        listsSomething(DiscussNotificationAcitvity.class, new Intent(), R.id.lv_notification_discuss);
    }
}
