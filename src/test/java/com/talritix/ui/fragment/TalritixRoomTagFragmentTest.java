/*
 * Logs bob in against the test backend, hosts a TalritixRoomTagFragment for tag 2 in a bare
 * activity, and polls the main looper until its ListView shows a row beyond its footers, failing
 * after 15 seconds. The first row's text views, flattened depth-first into one pipe-separated
 * string, must begin with the anchor's name and the room's online count.
 */
package com.talritix.ui.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.net.NetManager;
import com.alsania.ui.BaseActivity;
import com.talritix.backend.TestBackend;
import com.talritix.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A hall tab lists the live rooms of its tag from the backend. */
@RunWith(RobolectricTestRunner.class)
public class TalritixRoomTagFragmentTest {

    /**
     * A BaseActivity whose init and refresh do nothing, so the fragment has an activity to attach
     * to and nothing else runs.
     */
    public static class Host extends BaseActivity {
        @Override
        public void init() {
        }

        @Override
        public void refresh(Object... ob) {
        }
    }

    /**
     * Appends each TextView's text followed by '|' in depth-first child order; a view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void aTagTabListsItsLiveRooms() throws Exception {
        TestBackend.start();
        NetManager.getInstance().login("bob", "bob123", 0, RuntimeEnvironment.getApplication());
        Host host = Robolectric.setupActivity(Host.class);
        host.setContentView(R.layout.talritix_home_hall_layout);
        TalritixRoomTagFragment tab = TalritixRoomTagFragment.newInstance(2);
        tab.setUserVisibleHint(true);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

        ListView list = tab.getView().findViewById(R.id.lv_store_content);
        long end = System.currentTimeMillis() + 15000;
        // The adapter's count includes the footer views, so real rows exist only once the count is
        // above the footer count; idling the main looper between checks runs the work queued on
        // it.
        while (list.getAdapter().getCount() <= list.getFooterViewsCount()) {
            assertTrue("no rooms listed", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        StringBuilder shown = new StringBuilder();
        texts(list.getAdapter().getView(0, null, list), shown);
        // Carol's room (tag 2) with her name and its online count
        assertTrue(shown.toString(), shown.toString().startsWith("Carol|35|"));
    }
}
