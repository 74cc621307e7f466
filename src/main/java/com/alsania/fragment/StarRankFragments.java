/*
 * Ranks users across several boards: a tab strip over a pager whose pages are UserRankListFragment
 * instances, one per SubBoard, each given the fragment's category and that board's id. The
 * category and board list travel through the arguments Bundle written by newInstance and are read
 * in onCreate ahead of super.onCreate, letting them be restored when the fragment is recreated.
 * initViews attaches the adapter, a 4 dp page margin and the tabs to the pager.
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
import com.alsania.show.fragment.UserRankListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;
import com.talritix.ui.R;

import java.util.ArrayList;

public class StarRankFragments extends BaseFragment {
    /**
     * -1 until onCreate reads the arguments; if "category" is absent, getInt returns 0 instead.
     */
    private int category = -1;
    private ArrayList<SubBoard> subBoards;
    private ViewPager viewPager;
    private AnchroSelectorTab tabs;
    private StarRankFragments.StarRankPagerAdapter pagerAdapter;

    @Override
    protected void initViews() {
        tabs = (AnchroSelectorTab) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pagers);
        pagerAdapter = new StarRankPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // 4 dp turned into pixels, e.g. 6 px at density 1.5, truncated by the int cast.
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
        // Precondition: created through newInstance, else getArguments is null here.
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<SubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    public static StarRankFragments newInstance(int category, ArrayList<SubBoard> subBoards) {
        StarRankFragments fragments = new StarRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category", category);
        bundle.putSerializable("subBoards", subBoards);
        fragments.setArguments(bundle);
        return fragments;
    }

    public class StarRankPagerAdapter extends FragmentStatePagerAdapter {
        public StarRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Unlike the PK variant no position is passed; each page knows only the category and
            // board id.
            return UserRankListFragment.newInstance(category, subBoards.get(position).getBoardId());
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getTitle();
        }
    }

}
