/*
 * Shows one swipeable page per SubBoard, each a PkRankListFragment built from the shared category,
 * that board's id and the page position, with tabs titled from the boards. newInstance stores the
 * category and list in the arguments Bundle, which onCreate reads back, so they survive recreation
 * of the fragment. initViews binds the adapter, a 4 dp page gap and the tab strip to the pager.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.SubBoard;
import com.alsania.show.fragment.PkRankListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;
import com.talritix.ui.R;

import java.util.ArrayList;

public class PkRankFragments extends BaseFragment {

    private ArrayList<SubBoard> subBoards;
    private AnchroSelectorTab tabs;
    private ViewPager viewPager;
    private PkRankPagerAdapter pagerAdapter;
    /**
     * Stays -1 only until onCreate; a missing "category" key then yields 0, the Bundle.getInt
     * default.
     */
    private int category = -1;

    @Override
    protected void initViews() {
        tabs = (AnchroSelectorTab) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pagers);
        pagerAdapter = new PkRankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp in pixels for this screen, e.g. 12 px at density 3.0; the cast truncates fractions.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(margin);
        tabs.setUpPager(viewPager);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.follow_notifications, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Requires arguments from newInstance; getArguments returns null otherwise, failing on
        // this call.
        category = bundle.getInt("category");
        subBoards = (ArrayList<SubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    public static PkRankFragments newInstance(int category, ArrayList<SubBoard> subBoards) {
        PkRankFragments fragments = new PkRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", subBoards);
        fragments.setArguments(bundle);
        return fragments;
    }

    public class PkRankPagerAdapter extends FragmentStatePagerAdapter {

        PkRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Page count follows the board list read in onCreate; the adapter reads the outer
            // fragment's fields directly.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            return PkRankListFragment.newInstance(PkRankFragments.this.category, subBoards.get(position).getBoardId(),position);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getTitle();
        }
    }
}
