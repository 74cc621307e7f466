/*
 * Shows a list of room themes and pages more rooms into the last theme. A header refresh resets
 * startIndex and sends request 20017 with tag_id 1; its reply replaces themes and sets startIndex
 * to the room count of the last theme. Scrolling to the end while hasMore is true sends request
 * 20018 with the last theme's id and startIndex, and the returned rooms are appended to that
 * theme. Both replies pass through handler to onRequestResult, which updates hasMore, the footer
 * and the adapter. isLoading allows only one of the two requests at a time.
 */
package com.galtenix.checkVersion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.hall.vest.VestHallAdapter;

import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowRoomThemeInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * @ClassName: HomeVestHallFragment
 * @Description: 大厅
 **/
public class HomeVestHallFragment extends BaseFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private PullToRefreshAnchorView refreshView;
    private ListView listView;
    private LoadMoreFooter2 footerHelper;
    private View footerView;
    private VestHallAdapter adapter;
    /**
     * hasMore starts false, so load-more stays off until a non-empty theme list arrives.
     */
    private boolean isLoading, hasMore;
    private int startIndex = 0;
    /**
     * Only the last entry ever receives extra rooms.
     */
    private LinkedList<ShowRoomThemeInfo> themes = new LinkedList<>();
    private int scrollState;
    private View statusBarView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy is not overridden here, so this check never drops a reply.
            if (handler == null)
                return;
            // Exceptions thrown while handling a reply are printed and swallowed.
            try {
                onRequestResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Reads the last theme's id. themes is never empty here: hasMore turns true only after a
     * non-empty theme list fills themes, and themes is cleared only when a non-empty list replaces
     * it.
     */
    private void requestThemeRooms() {
        if (!isLoading) {
            isLoading = true;
            footerHelper.setState(1);
            HashMap<Object, Object> hashMap = new HashMap<>();
            // Sends the app's versionName with every page request.
            hashMap.put("ver", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            hashMap.put("theme_id", this.themes.get(this.themes.size() - 1).theme_id);
            // Key spelling differs from requestThemeList's keys (startIndex and recordNum here,
            // startindex and recordnum there).
            hashMap.put("startIndex", startIndex);
            hashMap.put("recordNum", 20);
            RequestTask2 task = new RequestTask2(20018, hashMap);
            getHostActivity().addTask(task, getHostActivity(), handler);
        }
    }

    public static HomeVestHallFragment newInstance() {
        return new HomeVestHallFragment();
    }

    /**
     * Returns without sending while isLoading is true, so a refresh made during a page load sends
     * nothing.
     */
    private void requestThemeList() {
        if (!isLoading) {
            isLoading = true;
            footerHelper.setState(0);
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("startindex", startIndex);
            hashMap.put("recordnum", 20);
            hashMap.put("tag_id", 1);
            RequestTask2 task = new RequestTask2(20017, hashMap);
            getHostActivity().addTask(task, getHostActivity(), handler);
        }
    }

    private void onRequestResult(Object... args) {
        // The header is marked complete and isLoading is cleared for either request code, before
        // the content is checked.
        refreshView.onHeaderRefreshComplete();
        isLoading = false;
        int requestCode = (Integer) args[0];
        HashMap<String, Object> content = (HashMap<String, Object>) args[1];
        if (null != content) {
            int statusCode = (Integer) content.get(NetKeys.STATUS_CODE);
            String message = (String) content.get(NetKeys.MESSAGE);
            if (requestCode == 20017) {
                if (statusCode == 0) {
                    LinkedList<ShowRoomThemeInfo> list = (LinkedList<ShowRoomThemeInfo>) content.get("themelist");
                    // An empty or missing theme list leaves themes, startIndex and hasMore
                    // unchanged. Example: if the last theme arrives with 12 rooms, startIndex
                    // becomes 12, and the next page starts from 12.
                    if (null != list && !list.isEmpty()) {
                        themes.clear();
                        themes.addAll(list);
                        startIndex = themes.get(themes.size() - 1).roominfolist.size();
                        hasMore = true;
                        footerHelper.setState(0);
                    }
                    adapter.setThemes(themes);
                    adapter.notifyDataSetChanged();
                } else {
                    Utils.showToast(getActivity(), message);
                }
            } else if (requestCode == 20018) {
                if (statusCode == 0) {
                    ArrayList list = (ArrayList) content.get("rooms");
                    if (list != null && !list.isEmpty()) {
                        if (list.size() < 20) {
                            hasMore = false;// 加载完了
                        } else {
                            hasMore = true;
                        }
                        // New rooms always go to the last theme, and startIndex follows its size;
                        // for example, 12 plus a page of 20 gives 32.
                        ShowRoomThemeInfo info = themes.get(themes.size() - 1);
                        info.roominfolist.addAll(list);
                        startIndex = info.roominfolist.size();
                    } else {
                        hasMore = false;
                    }
                    // Footer state 0 while pages remain, and state 3 once a short or empty page
                    // ends paging.
                    footerHelper.setState(hasMore ? 0 : 3);
                    adapter.setThemes(themes);
                    adapter.notifyDataSetChanged();

                } else {
                    Utils.showToast(getActivity(), message);
                }
            }
        }
        // Runs for every reply, including one with no content.
        Utils.finishLoading(getActivity());
    }

    @Override
    protected void initViews() {
        statusBarView = findView(R.id.v_status_bar);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight()
        );
        statusBarView.setLayoutParams(layoutParams);
        // 设置状态栏颜色
        StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);

        TextView navTitle = (TextView) findView(R.id.tv_nav_title);
        navTitle.setText("大厅");

        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_activity);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.color_light_white));
        listView = (ListView) findView(R.id.lv_store_content);
        listView.setOnScrollListener(this);
        footerHelper = new LoadMoreFooter2(getActivity());
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);
        adapter = new VestHallAdapter(getActivity());
        // The adapter is attached before any data arrives, so the list starts empty.
        listView.setAdapter(adapter);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.headerRefreshing();
    }

    @Override
    protected View createView() {
        // Inflates the same layout as the follow tab, so the same view ids are found in initViews.
        return View.inflate(getActivity(), R.layout.home_vest_follow_fragment_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * 刷新状态栏颜色
     */
    public void refreshStatusBar() {
        if (statusBarView != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 当用户真正滑到底部 且有更多 且当前不是正在加载的时候 才去加载更多
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)
                && hasMore && !isLoading) {
            // Uses the same end-of-list test as the follow tab: nothing loads while idle, while a
            // request is pending, or once hasMore is false.
            requestThemeRooms();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // Resets paging and reloads the theme list, whose reply replaces themes instead of
        // appending to it.
        startIndex = 0;
        requestThemeList();
    }
}
