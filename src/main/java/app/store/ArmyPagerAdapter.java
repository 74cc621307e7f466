/*
 * Serves a fixed list of fragments as pages: page n is element n, and the page count is the list
 * size.
 */
package app.store;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a fixed list of fragments, in list order.
 */
public class ArmyPagerAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public ArmyPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The caller's list is kept by reference, so getItem hands back those same fragment
        // instances.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
