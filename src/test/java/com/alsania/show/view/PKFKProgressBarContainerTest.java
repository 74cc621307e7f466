package com.alsania.show.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alsania.show.bean.pk.PKFKUserInfo;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The fight-the-landlord score bars. */
@RunWith(RobolectricTestRunner.class)
public class PKFKProgressBarContainerTest {

    /** A 0:0 score while one bar grows and the other waits its turn leaves both bars even. */
    @Test
    public void aZeroScoreEndsTheRunningAndTheWaitingBarAnimation() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        PKFKProgressBarContainer bars = new PKFKProgressBarContainer(activity, null);
        activity.setContentView(bars);
        bars.setRoles(PKFKUserInfo.jsonToData(new JSONObject(
                "{\"users\":[{\"roomId\":1,\"isLandlord\":1},{\"roomId\":2}]}"), 1),
                new ImageView(activity), new ImageView(activity));
        bars.updateScore(300, 500, true); // both sides change: the left bar grows, the right waits
        bars.updateScore(0, 0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(0.01f, ((LinearLayout.LayoutParams) bars.getChildAt(1).getLayoutParams()).weight, 0);
        assertEquals(0.01f, ((LinearLayout.LayoutParams) bars.getChildAt(4).getLayoutParams()).weight, 0);
    }
}
