/*
 * Shows the sub-boards of a star ranking board as pages of a ViewPager, bound to a
 * TalritixAnchorSelectorTab for switching. Each page is a TalritixStarRankListFragment built from
 * this board's category and that sub-board's id. category and subBoards are read from the
 * arguments in onCreate, before initViews builds the adapter that reads them.
 */
package com.talritix.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.SubBoard;
import com.alsania.fragment.BaseFragment;
import com.talritix.ui.R;
import com.talritix.view.TalritixAnchorSelectorTab;

import java.util.ArrayList;

public class TalritixStarRankFragment extends BaseFragment{

    private TalritixAnchorSelectorTab selectorTab;
    private ViewPager pager;
    /**
     * Stays -1 until onCreate reads the arguments.
     */
    private int category = -1;
    private SubBoardPagerAdapter pagerAdapter;
    private ArrayList<SubBoard> subBoards;

    public static TalritixStarRankFragment newInstance(int category,ArrayList<SubBoard> subBoards){
        TalritixStarRankFragment fragment = new TalritixStarRankFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category",category);
        bundle.putSerializable("subBoards",subBoards);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        selectorTab = (TalritixAnchorSelectorTab) findView(R.id.tab);
        pager = (ViewPager) findView(R.id.pagers);
        pagerAdapter = new SubBoardPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A 4 dp gap between pages, converted to pixels for the current display density.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0F, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        // The tab is bound after the adapter is set.
        selectorTab.setUpPager(pager);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.talritix_follow_notifications,null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so the fields are set before any view is
        // created.
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<SubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);
    }

    public class SubBoardPagerAdapter extends FragmentStatePagerAdapter {

        public SubBoardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the sub-board list taken from the arguments.
            return subBoards.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page passes the parent category together with the sub-board id.
            return TalritixStarRankListFragment.newInstance(category, subBoards.get(position).getId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getName();
        }
    }

}
