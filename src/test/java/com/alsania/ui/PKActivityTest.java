package com.alsania.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetManager;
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
        // the wealth board's leader (the order follows the coins other tests spend)
        TextView first = list.getChildAt(0).findViewById(R.id.tv_first_album);
        assertTrue(first.isShown() && first.getText().length() > 0);
    }
}
