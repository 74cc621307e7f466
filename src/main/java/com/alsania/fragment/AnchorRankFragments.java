/*
 * Shows a row of selectable tabs over a swipeable pager, with one page per SubBoard passed in
 * through the arguments. newInstance packs the category and the SubBoard list into the arguments,
 * and onCreate unpacks them into fields. The inner adapter reads those fields to build each page's
 * AnchorListFragment and its tab title. The fields must be filled before initViews runs, because
 * the adapter's page count is the list size.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.SubBoard;
import com.alsania.show.fragment.AnchorListFragment;
import com.alsania.view.anchor.AnchroSelectorTab;
import com.talritix.ui.R;

import java.util.ArrayList;

public class AnchorRankFragments extends BaseFragment {
    private AnchroSelectorTab selectorTab;
    private ViewPager viewPager;
    private int category = -1;
    private ArrayList<SubBoard> subBoards;
    private AnchorPagerAdapter adapter;

    /**
     * Puts the category and the list of boards into the arguments Bundle, storing the list as a
     * Serializable.
     */
    public static AnchorRankFragments newInstance(int category, ArrayList<SubBoard>  arrayList) {
        AnchorRankFragments anchorRankFragments = new AnchorRankFragments();
        Bundle bundle = new Bundle();
        bundle.putInt("category",category);
        bundle.putSerializable("subBoards",arrayList);
        anchorRankFragments.setArguments(bundle);
        return anchorRankFragments;
    }

    @Override
    protected void initViews() {
        selectorTab = (AnchroSelectorTab) findView(R.id.tab);
        viewPager = (ViewPager) findView(R.id.pagers);
        adapter = new AnchorPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Converts 4dp to pixels for the current screen density, so the gap between pages is 8
        // pixels at density 2.0.
        int pagerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
        viewPager.setPageMargin(pagerMargin);
        selectorTab.setUpPager(viewPager);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.follow_notifications,null);
    }

    @Override
    public void onFragmentReady() {

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the arguments before the base onCreate runs; if the category key is missing,
        // getInt yields 0, not the field's initial -1.
        Bundle bundle =  getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<SubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    /**
     * This is an inner class, not a static one, so its methods read the outer subBoards and
     * category when they are called; each getItem call builds a new page fragment for that board's
     * sub category.
     */
    public class  AnchorPagerAdapter extends FragmentStatePagerAdapter {
        AnchorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            return AnchorListFragment.newInstance(category,subBoards.get(position).getSubCategory());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getName();
        }
    }
}
