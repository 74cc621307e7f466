/*
 * Builds the home screen's tab pager from a tag list fetched from the "v2/homepage/tags" endpoint.
 * initViews wires the views and calls loadTags, whose asynchronous reply reaches
 * handleTagsResponse. That method fills the pager, the sliding tab strip and a grid adapter, and
 * records where the category tag sits. PageListener keeps currentPage in step with the pager, and
 * main-thread EventBus messages can restyle the status bar or force a reload. Clicks open customer
 * service, history or search, or retry a failed load. The fragment registers with EventBus in
 * onCreate and unregisters in onDestroy.
 */
package com.alsania.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.TagInfo;
import com.alsania.domain.TagListParser;
import com.alsania.domain.room.Label;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.show.fragment.CategoryRoomFragment;
import com.alsania.show.fragment.RoomTagFragment;
import com.alsania.show.fragment.SearchRoomFragment;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HistoryRecordActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.TimeRangeUtils;
import com.alsania.utils.Utils;
import com.alsania.view.hall.PagerSlidTab;
import com.talritix.ui.R;

import app.ui.adapter.HomeTagAdapter;
import app.event.BottomIconEvent;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveShowsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Shown when the tag request fails; clicking it hides it again and reloads.
     */
    TextView retryText;
    /**
     * Visibility is set in onFragmentReady from the stored customer-service id and the visitor
     * flag.
     */
    TextView csMsgTip;

    private PagerSlidTab tabs;
    private HomeTagAdapter adapter;

    public ViewPager viewPager;
    private TagPagerAdapter tagAdapter;
    private RelativeLayout searchLayout;
    private View statusBar;
    private Activity activity;

    /**
     * Used by selectTab to defer page changes; onDestroy drops anything still queued on it.
     */
    private final Handler handler = new Handler();
    /**
     * Holds the same TagInfo objects as tags, padded with blank TagInfo entries for
     * HomeTagAdapter. Keeping it a separate list means the padding never reaches the pager or the
     * tab strip.
     */
    ArrayList<TagInfo> allTags = new ArrayList<>();

    /**
     * Backs the pager and the tab strip; one entry's title may be rewritten after loading.
     */
    private ArrayList<TagInfo> tags = new ArrayList<TagInfo>();
    /**
     * Index in tags of the tag with id 1, or -1 until a load finds one.
     */
    private int categoryPosition = -1;
    /**
     * Created once by TagPagerAdapter.getItem and reused on later loads; refreshCurrentCategory
     * also uses it.
     */
    private CategoryRoomFragment categoryFragment;
    private PageListener pageListener;
    /**
     * Set by PageListener.onPageSelected and reset to 0 by the tab-refresh event.
     */
    private int currentPage = 0;

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.frag_live_show_layout, null);
    }

    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        statusBar = findView(R.id.status_bar);
        StatusBarUtils.setStatusBar(getActivity(), statusBar, R.color.transparent, true);
        activity = getHostActivity();
        searchLayout = (RelativeLayout) findView(R.id.rl_search_layout);
        searchLayout.setOnClickListener(this);
        findView(R.id.iv_custom_service).setOnClickListener(this);
        findView(R.id.iv_history).setOnClickListener(this);
        tabs = (PagerSlidTab) findView(R.id.tabs);
        // Converts 10 dp to pixels for the tab text padding.
        tabs.setDefaultTextPadding(DensityUtils.dip2px(activity, 10));
        viewPager = (ViewPager) findView(R.id.pager);
        adapter = new HomeTagAdapter(activity);

        retryText = (TextView) findView(R.id.tv_retry);
        csMsgTip = (TextView) findView(R.id.tv_cs_msg_tip);
        retryText.setOnClickListener(this);
        pageListener = new PageListener();
        // Runs last because handleTagsResponse touches retryText, viewPager, tabs and adapter,
        // which must be found first.
        loadTags();
    }

    @Override
    public void onFragmentReady() {
        // The tip shows only when the stored id for the logged-in user is positive and the login
        // is not a visitor login.
        int sobotId =
                AppPreferences.getSobotShowId(AppPreferences.getLoginInfo(requireContext()).getUserId());
        csMsgTip.setVisibility(
                sobotId > 0 && !LoginPrefs.isVisitorLogin() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Label label) {
        switch (label.getKey()) {
            case "LIVE_SHOW_FRAGMENT_CHANGE_TEXT_COLOR":
                if (currentPage != categoryPosition) {
                    break;
                }
                break;
            case "LIVE_SHOW_FRAGMENT_CHANGE_TOP_IMG_BG":
                if (currentPage != categoryPosition) {
                    break;
                }
                break;
            // Re-applies the transparent status-bar styling used in initViews.
            case "LIVE_SHOW_FRAGMENT_CHANGE_STATUS_BAR_MODE":
                StatusBarUtils.setStatusBar(getActivity(), statusBar, R.color.transparent, true);
                break;
            // Shows progress, returns to page 0 and reloads. The tab strip is moved to page 0 at
            // once, before the asynchronous reply arrives. handleTagsResponse dismisses the
            // progress.
            case "LIVE_SHOW_FRAGMENT_TAB_REFRESH":
                Toast.makeText(getContext(), "Tab超时刷新", Toast.LENGTH_SHORT).show();
                Utils.showProgress(getHostActivity());
                currentPage = 0;
                loadTags();
                tabs.setCurrentTab(currentPage);
                break;
        }
    }

    /**
     * Sends the installed app's versionName as "ver" with empty request params. TagListParser
     * turns the reply into a map, which is cast and handed to handleTagsResponse.
     */
    public void loadTags() {
        RequestParams param = new RequestParams();
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
        String url = NetManager.getInstance().buildUrl("v2/homepage/tags", map);
        TagListParser tagsParser = new TagListParser();
        BaseHttpRequest baseHttpRequest = new BaseHttpRequest(url, param, tagsParser, getHostActivity());
        baseHttpRequest.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<Object, Object> maps = (HashMap<Object, Object>) result;
                handleTagsResponse(maps);
            }
        });

    }

    @SuppressWarnings("unchecked")
    private void handleTagsResponse(HashMap<Object, Object> maps) {
        // Dismissed first so every outcome, including failure, clears the progress shown by a
        // retry or a refresh.
        Utils.dismissProgress(getHostActivity());
        if (maps != null) {
            // Any status other than SUCCESS swaps the pager for the retry text and stops here.
            int status = ((Integer) maps.get(NetKeys.STATUS_CODE)).intValue();
            if (status != NetKeys.SUCCESS) {
                retryText.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.GONE);
                return;
            }
            ArrayList<TagInfo> temp = (ArrayList<TagInfo>) maps.get("tag");
            if (temp != null) {
                // ArrayList.clone is shallow, so both lists share TagInfo objects: the title
                // change below is also visible through allTags.
                tags = (ArrayList<TagInfo>) temp.clone();
                allTags = (ArrayList<TagInfo>) temp.clone();
            }
            // Only while TimeRangeUtils.isNowInRange() holds, the first tag with id 6 is retitled
            // "互动" and the search stops.
            if (tags != null && TimeRangeUtils.isNowInRange()) {
                for (int i = 0; i < tags.size(); i++) {
                    TagInfo tag = tags.get(i);
                    if (tag.getTagId() == 6) {
                        tag.setTitle("互动");
                        break;
                    }
                }
            }
            // A fresh adapter is built on each load over the child fragment manager.
            tagAdapter = new TagPagerAdapter(getChildFragmentManager(), tags);
            if (viewPager.getVisibility() != View.VISIBLE) {
                viewPager.setVisibility(View.VISIBLE);
            }
            viewPager.setAdapter(tagAdapter);
            int pageMargin =
                    (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            viewPager.setPageMargin(pageMargin);
            // Removing before adding keeps a single registration across repeated loads.
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.addOnPageChangeListener(pageListener);
            // 补齐为3的倍数
            int blankCount = allTags.size() % 3 == 0 ? 0 : 3 - (allTags.size() % 3);
            for (int i = 0; i < blankCount; i++) {
                TagInfo t = new TagInfo();
                allTags.add(t);
            }
            adapter.setTags(allTags);
            adapter.notifyDataSetChanged();
            tabs.setViewPager(viewPager, tags);

            // The loop does not break, so if several tags have id 1, the last index wins.
            if (tags != null && tags.size() > 0) {
                for (int i = 0; i < tags.size(); i++) {
                    TagInfo t = tags.get(i);
                    if (t.getTagId() == 1) {
                        categoryPosition = i;
                    }
                }
            }

            tabs.setTextColor(getResources().getColor(R.color.color_999999));
            tabs.setTextSize(16);
            tabs.setSelectedTextStyle(getResources().getColor(R.color.color_000000), 18);
            // Unselected tabs use 16 sp grey text, and the selected tab uses 18 sp black text.
            tabs.setBottomLineColor(1);
        } else {
            retryText.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);

        }
    }

    /**
     * getItemId returns the tag id, so FragmentPagerAdapter keys its fragments by tag id rather
     * than by position.
     */
    public class TagPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<TagInfo> tagList;

        public TagPagerAdapter(FragmentManager fm, ArrayList<TagInfo> tagList) {
            super(fm);
            this.tagList = tagList;
        }

        @Override
        public long getItemId(int position) {
            return tagList.get(position).getTagId();
        }

        @Override
        public int getCount() {
            return tagList.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The tag with id 1 always maps to the single cached CategoryRoomFragment; every other
            // tag gets a new RoomTagFragment when FragmentPagerAdapter asks for one.
            if (tagList.get(position).getTagId() == 1) {
                if (categoryFragment == null) {
                    categoryFragment =
                            CategoryRoomFragment.newInstance(
                                    tagList.get(position).getTagId(), tagList.get(position).getTagParam());
                }
                return categoryFragment;
            } else {
                return RoomTagFragment.newInstance(
                        tagList.get(position).getTagId(), tagList.get(position).getTagParam());
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tagList.get(position).getTitle();
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        public PageListener() {
            Utils.prepare();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Remembers the page for the Label checks in getMessage. Selecting any page but 0
            // posts UPDATE_BOTTOM_ICON with false; selecting page 0 posts nothing.
            currentPage = position;
            if (position != 0) {
                EventBus.getDefault()
                        .post(
                                new BottomIconEvent(
                                        BottomIconEvent.BottomIconAction.UPDATE_BOTTOM_ICON, false));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_custom_service:
                if (LoginListDialogActivity.startIfLoggedIn(getActivity())) {
                    return;
                }
                // Records a click event in the CustomerService category on the Home page before
                // opening the dialog.
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setCategory("CustomerService");
                builder.setPage("Home");
                builder.setElement("PageView");
                builder.setAction(EventAction.Click);
                tracker.track(builder.build());
                // The dialog gets the hosting activity, the literal 1 and the current login's user
                // id.
                CustomerServiceManager.getInstance()
                        .showCustomerUserDialog(
                                requireActivity(),
                                1,
                                AppPreferences.getCurrentLoginInfo().getUserId());
                break;
            case R.id.iv_history:
                if (LoginListDialogActivity.startIfLoggedIn(getActivity())) {
                    return;
                }
                Intent it = new Intent(getActivity(), HistoryRecordActivity.class);
                startActivity(it);
                break;
            case R.id.rl_search_layout:
                if (LoginListDialogActivity.startIfLoggedIn(getActivity())) {
                    return;
                }
                // Reuses the tracker and builder variables declared in the customer-service case.
                tracker = EventTracker.getInstance();
                builder = EventBuilder.create();
                builder.setCategory("RoomSearch");
                builder.setPage("Home");
                builder.setElement("SearchButton");
                builder.setAction(EventAction.Click);
                tracker.track(builder.build());

                Intent intent = new Intent(getActivity(), FindActivity.class);
                // FindActivity is told which fragment class to host and which title to show.
                intent.putExtra("className", SearchRoomFragment.class.getName());
                intent.putExtra("title", "搜索");

                getActivity().startActivity(intent);
                break;
            case R.id.tv_retry:
                // The progress shown here is dismissed by handleTagsResponse whether or not the
                // reload succeeds.
                retryText.setVisibility(View.GONE);
                Utils.showProgress(getHostActivity());
                loadTags();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so getMessage receives events only between the
        // two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queued selectTab runnables are dropped so they cannot touch the pager after the fragment
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 当前为第一页时，让分类页回到顶部
     */
    public void refreshCurrentCategory() {
        // Acts only when the pager is at index 0, wherever the category tag actually sits.
        if (viewPager.getCurrentItem() == 0) {
            if (categoryFragment != null) {
                categoryFragment.resetToTop();
            }
        }
    }

    // 跳转至指定Tag标签
    public void selectTab(String id) {
        // id must be non-null. It is compared with each tag id turned into a string, so "1"
        // matches tag id 1. Only the first match is used, and the switch is posted to the handler
        // so it runs after the current main-thread work.
        if (tags == null || viewPager == null) return;
        for (int i = 0; i < tags.size(); i++) {
            if (id.equals(tags.get(i).getTagId() + "")) {
                final int position = i;
                if (handler != null) {
                    handler.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    viewPager.setCurrentItem(position);
                                    tabs.setCurrentTab(position);
                                }
                            });
                }
                break;
            }
        }
    }
}
