/*
 * Feeds a two-page pager with two caller-made fragments: page 0 is leftFragment and page 1 is
 * roomFragment. BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report page visibility through
 * setUserVisibleHint.
 */
package com.alsania.show.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class RoomPagerAdapter extends FragmentPagerAdapter {
    private final Fragment leftFragment;
    private final Fragment roomFragment;

    public RoomPagerAdapter(FragmentManager fm, Fragment leftFragment, Fragment roomFragment) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.leftFragment = leftFragment;
        this.roomFragment = roomFragment;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0 yields the room fragment.
        return position == 0 ? leftFragment : roomFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
