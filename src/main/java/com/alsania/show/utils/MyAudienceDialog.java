/*
 * Shows a borderless dialog of audience tabs, anchored to the bottom of the screen. A tab strip
 * drives a pager that cannot be swiped, and each page is a list fragment, or the VIP fragment at
 * position 1 when five tabs are given. The tab entries come from the constructor. The room, start
 * tab and VIP flag come from setTabParams, which must run before the view is created because the
 * pages are built from them. List pages report counts back through a listener, which rewrites the
 * tab entries' counts and redraws the strip.
 */
package com.alsania.show.utils;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.alsania.show.fragment.CommonListFragment;
import com.alsania.show.fragment.RoomVipFragment;
import com.alsania.show.view.CustomViewPager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.talritix.ui.R;
import app.report.room.VipListReport;

import java.util.ArrayList;
import java.util.Objects;

public class MyAudienceDialog extends DialogFragment {
    private View rootView;
    private CommonTabLayout tabLayout;
    private CustomViewPager viewPager;
    private TabPagerAdapter adapter;
    /**
     * With the no-argument constructor this stays the empty list, so the adapter reports zero
     * pages.
     */
    private ArrayList<CustomTabEntity> tabs = new ArrayList<>();
    private int initialTab;
    private boolean vipMode;
    private int roomId;
    private boolean firstResume;
    /**
     * Read only when the VIP page is built in initFragments, so changing it after onCreateView has
     * no effect on that page.
     */
    public boolean enabled = true;
    /**
     * Rebuilt on each view creation and kept for the dialog's life. The adapter hands out these
     * same instances and never creates new ones.
     */
    private ArrayList<Fragment> fragments;

    public MyAudienceDialog(int roomId, ArrayList<CustomTabEntity> tabs) {
        this.roomId = roomId;
        this.tabs = tabs;
    }

    /**
     * The system restores an open dialog through this constructor when the room is recreated; the
     * restored room then restarts the app (BaseActivity).
     */
    public MyAudienceDialog() {
    }

    /**
     * Builds the pages in tab order. With five tabs the list holds list pages for indexes 0, 2, 3
     * and 4, with the VIP page at index 1. With four tabs it holds only the list pages 0, 2, 3 and
     * 4, so list index 2 sits at tab 1. Tab count and fragment count must agree, because the
     * adapter indexes this list by tab position.
     */
    private void initFragments() {
        fragments = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Position 1 is the VIP tab, which only exists when five tabs are shown
            if (i == 1) {
                if (tabs.size() == 5) {
                    fragments.add(RoomVipFragment.newInstance(roomId, initialTab, enabled, vipMode));
                }
                continue;
            }
            CommonListFragment f = CommonListFragment.newInstance(roomId, i, vipMode, initialTab);
            // Every list page shares this listener. Counts go to tab 0 and the last three tabs,
            // which are 0, 2, 3 and 4 with five tabs, or 0, 1, 2 and 3 with four. Every tab entry
            // must be an AudienceDialogHelper.TabEntry, or the cast fails.
            f.setListener((audienceCount, guardCount, adminCount, petCount) -> {
                AudienceDialogHelper.TabEntry tab = (AudienceDialogHelper.TabEntry) tabs.get(0);
                tab.count = audienceCount;
                AudienceDialogHelper.TabEntry guardTab = (AudienceDialogHelper.TabEntry) tabs.get(tabs.size()-3);
                guardTab.count = guardCount;
                AudienceDialogHelper.TabEntry adminTab = (AudienceDialogHelper.TabEntry) tabs.get(tabs.size()-2);
                adminTab.count = adminCount;
                AudienceDialogHelper.TabEntry petTab = (AudienceDialogHelper.TabEntry) tabs.get(tabs.size()-1);
                petTab.count = petCount;
                tabLayout.notifyDataSetChanged();
            });
            fragments.add(f);
        }
    }

    /**
     * Must be called before the dialog's view is created. The values feed initFragments, the click
     * report and the first-resume tab selection.
     */
    public void setTabParams(int tab, int roomId, boolean vip) {
        this.initialTab = tab;
        this.vipMode = vip;
        this.roomId = roomId;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on each creation, so a recreated fragment selects its start tab again in onResume.
        firstResume = true;
        setStyle(STYLE_NO_TITLE,R.style.dialog_transparent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.show_stage_audience_vip, container, false);
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);

        tabLayout = (CommonTabLayout) rootView.findViewById(R.id.tl);
        viewPager = (CustomViewPager) rootView.findViewById(R.id.pager);
        // Pages change only through the tab strip's listener below, never by swiping.
        viewPager.setNoScroll(true);

        tabLayout.setTabData(tabs);
        tabLayout.setIndicatorBounceEnable(false);

        tabLayout.setIndicatorAnimEnable(false);
        initFragments();
        adapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);

        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabReselect(int position) {

            }

            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
                tabLayout.setIndicatorColor(getResources().getColor(R.color.WhiteColor));
                VipListReport.reportTabsVipListClick(AppPreferences.getLoginInfo(requireContext()).getUserId(),roomId,initialTab,position);
                // The page being entered starts a refresh if it is a list page, or has its
                // pending refresh state ended if it is the VIP page.
                Fragment f = adapter.getItem(position);
                if(f instanceof  CommonListFragment){
                    ((CommonListFragment)f).startRefresh();
                }else if(f instanceof RoomVipFragment){
                    ((RoomVipFragment)f).stopRefresh();
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once per onCreate. Later resumes keep whichever tab the user picked.
        if (firstResume) {
            firstResume = false;
            tabLayout.setIndicatorColor(getResources().getColor(R.color.WhiteColor));
            tabLayout.setCurrentTab(initialTab);
            viewPager.setCurrentItem(initialTab);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        setStyle(STYLE_NO_TITLE,R.style.dialog_transparent);
        Window window = getDialog().getWindow();
        if (null != window) {
            window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
            window.setWindowAnimations(R.style.animationStyle);
            if (null != getActivity()) {
                WindowManager windowManager = getActivity().getWindowManager();
                if (null != windowManager) {
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.gravity = Gravity.BOTTOM;
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    // Fills the screen below a 4:3 area measured from the screen width, less the
                    // status bar. For a 1080 by 2340 screen with an 80 pixel bar: 1080 * 3 / 4 =
                    // 810, and 2340 - 810 - 80 = 1450 pixels high.
                    lp.height = (StatusBarUtils.getScreenHeight() - ((StatusBarUtils.getScreenWidth() * 3) / 4)) - StatusBarUtils.getStatusBarHeight();
                    lp.dimAmount = 0.0f;
                    window.setAttributes(lp);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private class TabPagerAdapter extends FragmentStatePagerAdapter {
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed when the data set changes,
            // so pages are rebuilt rather than kept.
            return POSITION_NONE;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).getTabTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
    }

}
