/*
 * Robolectric checks that screens and custom views inflate layouts that fit what their code
 * expects: the views it finds by id, of the types it casts them to, inside parents whose layout
 * params it sets. The first test logs in against the local test backend and opens two screens. The
 * second builds two custom views inside a bare activity and feeds them data.
 */
package com.talritix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.alsania.domain.FriendCard;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.ui.FriendActivity;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.show.ShowPublicBubbleSettingActivity;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.SearchFriendHeaderView;
import com.talritix.backend.TestBackend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Layouts hold what their first-commit code looks up, of the cast types, in the parents its params need. */
@RunWith(RobolectricTestRunner.class)
public class LayoutFitTest {

    @Test
    public void screensLayOutWithTheViewsTheirCodeSets() throws Exception {
        TestBackend.start();
        Context context = RuntimeEnvironment.getApplication();
        // The screens below fetch data from the backend, so the log-in must succeed first; the
        // reply map's code entry is compared with the success code.
        assertEquals(NetKeys.CODE_SUCCESS, NetManager.getInstance().login("alice", "alice123", 0, context).get(NetKeys.KEY_CODE));

        // the fans list goes into the screen's fragment host
        Intent fans = new Intent(context, FriendActivity.class).putExtra("fuid", 100002).putExtra("tab", 2);
        FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, fans).setup().get();
        ShadowLooper.idleMainLooper();
        // Tab extra 2 selects the fans page, and that fragment must sit in the container the
        // screen's code looks up.
        assertTrue(friends.getSupportFragmentManager().findFragmentById(R.id.fl_friend_content) instanceof FansFragment);

        // the code gives the back button RelativeLayout params: its bar lays out around it
        Activity bubbles = Robolectric.buildActivity(ShowPublicBubbleSettingActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        View back = bubbles.findViewById(R.id.btn_nav_left);
        View bar = (View) back.getParent();
        // The button must be centred vertically in its bar: with a 48 px bar and a 32 px button,
        // integer division gives a top of 8.
        assertEquals((bar.getHeight() - back.getHeight()) / 2, back.getTop());
    }

    @Test
    public void viewsFillTheContainersTheirCodeCasts() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        EnCustomTabView tabs = new EnCustomTabView(activity, null);
        tabs.setTabs(new String[]{"follow", "fans"}, 0);
        tabs.setBadge(1, "3");
        // findViewWithTag(1) reaches the second tab, the one given the badge, so its badge view
        // must be visible.
        View second = tabs.findViewWithTag(1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tv_custom_tab_view_item_badge).getVisibility());

        SearchFriendHeaderView header = new SearchFriendHeaderView(activity);
        HashMap<Integer, ArrayList<FriendCard>> cards = new HashMap<>();
        cards.put(1, new ArrayList<>(List.of(new FriendCard())));
        header.setData(cards);
        // One card under key 1 yields one row in the container that the header's code casts to
        // LinearLayout.
        assertEquals(1, ((LinearLayout) header.findViewById(R.id.ll_container)).getChildCount());
    }
}
