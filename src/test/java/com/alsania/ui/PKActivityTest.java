package com.alsania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetManager;
import com.alsania.ui.fragments.card.GoLiveFromCardTest;
import com.alsania.utils.IntentRouter;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The PK boards (opened by a showself://pk link): switching to another board lists its ranking. */
@RunWith(RobolectricTestRunner.class)
public class PKActivityTest {

    private static void awaitRows(ListView list) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        ShadowLooper.idleMainLooper();
        while (list.getAdapter().getCount() <= list.getFooterViewsCount()) {
            assertTrue("no ranking shown", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void theSecondBoardListsItsRanking() throws Exception {
        TestBackend.start();
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        Intent link = IntentRouter.createIntent("showself://pk", RuntimeEnvironment.getApplication());
        PKActivity pk = Robolectric.buildActivity(PKActivity.class, link).setup().get();
        ListView list = pk.findViewById(R.id.lv_total_board);
        awaitRows(list);

        Gallery titles = pk.findViewById(R.id.gl_title);
        titles.setSelection(titles.getSelectedItemPosition() + 1);
        awaitRows(list);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_first_album);
        // the board's leader as the backend holds it now (other tests' gifts and votes count): of the
        // board's gender, anchors alone on a charm board (category 1), most charm or wealth, then level
        com.alsania.domain.Board board = (com.alsania.domain.Board) titles.getSelectedItem();
        String field = board.getCategory() == 1 ? "charm" : "wealth";
        com.alibaba.fastjson.JSONObject leader = null;
        for (Object o : TestBackend.start().state().getJSONArray("users")) {
            com.alibaba.fastjson.JSONObject u = (com.alibaba.fastjson.JSONObject) o;
            if (u.getIntValue("banned") != 1 && u.getIntValue("visitor") != 1 && u.getIntValue("gender") == board.getGender()
                    && (board.getCategory() != 1 || u.getIntValue("anchor") == 1) && (leader == null
                    || u.getLongValue(field) > leader.getLongValue(field) || u.getLongValue(field) == leader.getLongValue(field)
                    && u.getIntValue("level") > leader.getIntValue("level"))) {
                leader = u;
            }
        }
        assertEquals(leader.getString("nickname"), first.getText().toString());
    }

    @Test
    public void theAreaNameOpensTheAreaFilter() throws Exception {
        TestBackend.start();
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        Intent link = IntentRouter.createIntent("showself://pk", RuntimeEnvironment.getApplication());
        PKActivity pk = Robolectric.buildActivity(PKActivity.class, link).setup().get();
        ShadowLooper.idleMainLooper();
        GoLiveFromCardTest.tap(pk.findViewById(R.id.tv_nav_right_more));
        Intent filter = shadowOf(pk).getNextStartedActivity();
        assertEquals(SiftActivity.class.getName(), filter.getComponent().getClassName());
        assertEquals("全国", filter.getCharSequenceExtra("area_name").toString());
    }
}
