/*
 * Builds the hall screen as a tab strip over a ViewPager, with one page per tag. initData parses
 * the tag list from a JSON array supplied by ResourceConfig and passes that same list to both
 * TagPagerAdapter and the tab strip, so the page count and titles come from one source. Tag id 1
 * opens a category room page, and every other tag opens a room tag page.
 */
package com.talritix.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.HallTag;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.fragment.CategoryRoomFragment;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.hall.PagerSlidTab;
import com.talritix.ui.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTalritixHallFragment extends BaseFragment {
    private PagerSlidTab tabs;
    private ViewPager pager;
    private ArrayList<HallTag> tags = new ArrayList<>();
    private View statusBar;

    @Override
    protected void initViews() {
        AppPreferences.getLoginInfo(getContext());
        statusBar = findView(R.id.v_status_bar);
        // The status bar view is given the system status bar height before it is colored.
        statusBar.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
        refreshStatusBar();
        tabs = (PagerSlidTab) findView(R.id.ps_rank_list);
        tabs.setTextColor(getResources().getColor(R.color.color_tab_team_un_selected));
        tabs.setSelectTextColor(getResources().getColor(R.color.talritix_hall_tab_bottom_color));
        tabs.setBottomLineColor(1);
        pager = (ViewPager) findView(R.id.pager);

        initData();
    }


    private void initData() {
        try {
            // Cleared first so a rebuild does not duplicate tags; if parsing throws partway, the
            // tags read before the error are kept and the rest are skipped.
            tags.clear();
            String home = ResourceConfig.getHomepageTalritixTags();
            JSONArray array = new JSONArray(home);
            for (int i = 0; i < array.length(); i++) {
                JSONObject data = array.getJSONObject(i);
                // optInt and optString return 0 and an empty string for a missing key instead of
                // throwing.
                tags.add(new HallTag(data.optInt("tag_id"), data.optString("tag_name")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TagPagerAdapter pagerAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(0);
        tabs.setViewPager(pager, tags);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.talritix_home_hall_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    public void refreshStatusBar() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar,
                    R.color.transparent, true);
        }
    }

    /**
     * Holds the same list instance as the outer tags field, so getCount and getPageTitle read
     * matching data.
     */
    public class TagPagerAdapter extends FragmentStatePagerAdapter {
        private ArrayList<HallTag> tags;

        public TagPagerAdapter(FragmentManager fm, ArrayList<HallTag> tags) {
            super(fm);
            this.tags = tags;
        }

        @Override
        public int getCount() {
            return tags.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Only tag id 1 also passes the tag's sub id.
            if (tags.get(position).getTagId() == 1){
                return CategoryRoomFragment.newInstance(tags.get(position).getTagId(), tags.get(position).getSubId());
            }
            return TalritixRoomTagFragment.newInstance(tags.get(position).getTagId());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return HomeTalritixHallFragment.this.tags.get(position).getTagName();
        }
    }
}
