/*
 * Shows the PK ranking category as swipeable sub-board pages under a selector tab. It is built the
 * same way as the anchor ranking screen, except that each page is a TalritixPkRankListFragment.
 * The category id and the sub-board list come from the arguments written by newInstance and are
 * read in onCreate.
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

public class TalritixPkRankFragment extends BaseFragment {
    private int category = -1;
    private ArrayList<SubBoard> subBoards;

    private ViewPager pager;
    private TalritixAnchorSelectorTab tab;
    private PkRankPagerAdapter adapter;

    public static TalritixPkRankFragment newInstance(int category, ArrayList<SubBoard> subBoards) {
        TalritixPkRankFragment fragment = new TalritixPkRankFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        // The list is stored in the arguments as a Serializable and read back in onCreate.
        args.putSerializable("subBoards", subBoards);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initViews() {

        tab = (TalritixAnchorSelectorTab)findView(R.id.tab);
        pager = (ViewPager)findView(R.id.pagers);
        adapter = new PkRankPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        // Converts 4 dp to pixels for the current screen density, to use as the gap between pages.
        int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, this.getResources().getDisplayMetrics());
        pager.setPageMargin(margin);
        tab.setUpPager(pager);
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.talritix_follow_notifications, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate, so category and subBoards are set before the
        // adapter is used.
        Bundle bundle = getArguments();
        category = bundle.getInt("category");
        subBoards = (ArrayList<SubBoard>) bundle.getSerializable("subBoards");
        super.onCreate(savedInstanceState);

    }

    /**
     * The page count and titles come from subBoards, so it must be set by the time the pager
     * queries the adapter.
     */
    public class PkRankPagerAdapter extends FragmentStatePagerAdapter {
        PkRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public int getCount() {
            return subBoards.size();
        }
        @Override
        public Fragment getItem(int i) {
            // Besides the category and the board id, each page also receives its position in the
            // pager.
            return TalritixPkRankListFragment.newInstance(category, subBoards.get(i).getId(), i);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return subBoards.get(position).getTitle();
        }
    }
}
