/*
 * Shows a paged list of rooms, fetched twenty at a time with request 20017 and tag_id 2, with
 * pull-to-refresh at the top and load-more at the bottom. onHeaderRefresh resets startIndex and
 * calls requestRooms. onScroll calls requestRooms again when the list is dragged to its end while
 * hasMore is true. Replies pass through handler to onRequestResult, which replaces or extends
 * rooms, advances startIndex, updates hasMore and the footer, and hands the list to the adapter.
 * isLoading allows only one request at a time; a refresh made during a load sets refreshPending,
 * so that load's reply is thrown away and the first page is requested again.
 */
package com.galtenix.checkVersion.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.hall.vest.RoomGridAdapter;

import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: HomeVestFollowFragment
 * @Description: 关注
 **/
public class HomeVestFollowFragment extends BaseFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    /**
     * Offset of the next page: 0 for a refresh, otherwise the number of rooms received so far.
     */
    private int startIndex = 0;
    /**
     * Set to false once a page brings fewer than 20 rooms or none; onScroll does not load while it
     * is false.
     */
    private boolean hasMore = true;
    private boolean isLoading = false;
    private ArrayList<ShowRoomInfo> rooms = new ArrayList<>();
    private PullToRefreshAnchorView refreshView;
    private RoomGridAdapter adapter;
    private View footerView;
    private ListView listView;
    private LoadMoreFooter2 footerHelper;
    private int scrollState;
    /**
     * Set by a refresh that arrives while a load is running; the reply to that load is then
     * discarded.
     */
    private boolean refreshPending = false;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets the field to null, so late replies stop here.
            if (handler == null)
                return;
            // Exceptions thrown while handling a reply are printed and swallowed here.
            try {
                onRequestResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private View statusBarView;

    /**
     * Does nothing while a request is pending. Sets footer state 0 for the first page and 1 for
     * later pages.
     */
    private void requestRooms() {
        if (!isLoading) {
            isLoading = true;
            if (startIndex == 0) {
                footerHelper.setState(0);
            } else {
                footerHelper.setState(1);
            }
            HashMap<Object, Object> hashMap = new HashMap<>();
            hashMap.put("startindex", startIndex);
            hashMap.put("recordnum", 20);
            hashMap.put("tag_id", 2);
            RequestTask2 task = new RequestTask2(20017, hashMap);
            // Submitted with handler, so the reply reaches onRequestResult.
            getHostActivity().addTask(task, getHostActivity(), handler);
        }
    }

    public static HomeVestFollowFragment newInstance() {
        return new HomeVestFollowFragment();
    }

    private void onRequestResult(Object... args) {
        Utils.dismissDialog(null);
        // A refresh came in during this load: the reply is ignored, and requestRooms runs again
        // with startIndex already reset to 0. The header stays in its refreshing state until that
        // new reply arrives.
        if (refreshPending) {
            refreshPending = false;
            isLoading = false;
            requestRooms();
            return;
        }
        refreshView.onHeaderRefreshComplete();
        isLoading = false;
        int requestCode = (Integer) args[0];
        HashMap<String, Object> content = (HashMap<String, Object>) args[1];
        if (null != content) {
            int statusCode = (Integer) content.get(NetKeys.STATUS_CODE);
            String message = (String) content.get(NetKeys.MESSAGE);
            if (requestCode == 20017) {
                if (statusCode == 0) {
                    ArrayList<ShowRoomInfo> list = (ArrayList<ShowRoomInfo>) content.get("tagRooms");
                    // On the first page the old rooms are cleared, even when the new page turns
                    // out to be empty.
                    if (startIndex == 0)
                        rooms.clear();
                    if (list != null && !list.isEmpty()) {
                        rooms.addAll(list);
                        // Example: a full page of 20 keeps hasMore true and moves startIndex from
                        // 0 to 20; a later page of 7 sets it to false and moves startIndex to 27.
                        if (list.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        startIndex += list.size();
                    } else {
                        hasMore = false;
                    }

                    // Footer state 2 only when some rooms are shown and no pages remain; otherwise
                    // state 0.
                    if (null != rooms && rooms.size() != 0 && !hasMore) {
                        footerHelper.setState(2);
                    } else {
                        footerHelper.setState(0);
                    }
                } else {
                    Utils.showToast(getActivity(), message);
                }
                // The adapter is attached on the first 20017 response, including error responses.
                if (listView.getAdapter() == null)
                    listView.setAdapter(adapter);
                // The whole rooms list is passed on every reply, and the list is redrawn.
                adapter.setRooms(rooms, 2);
                adapter.notifyDataSetChanged();
            }
        }
        // Runs for every reply that is not discarded, including one with no content.
        Utils.finishLoading(getActivity());
    }

    @Override
    protected void initViews() {
        statusBarView = findView(R.id.v_status_bar);
        // These params require a RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                StatusBarUtils.getStatusBarHeight()
        );
        statusBarView.setLayoutParams(layoutParams);
        // 设置状态栏颜色
        StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);

        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_activity);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.color_light_white));
        listView = (ListView) findView(R.id.lv_store_content);
        // The footer is added here, but the adapter is attached only in onRequestResult.
        footerHelper = new LoadMoreFooter2(getActivity());
        footerView = footerHelper.getView();
        adapter = new RoomGridAdapter(getActivity());
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.headerRefreshing();
    }

    @Override
    protected View createView() {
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
    public void onDestroy() {
        handler = null;
        super.onDestroy();
    }

    /**
     * Loading is only triggered during a scroll, not in the idle state. The footer
     * counts in totalItemCount. For example, first 10, visible 5 and total 15 reach the end
     * because 14 equals 14.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // 当用户真正滑到底部 且有更多 且当前不是正在加载的时候 才去加载更多
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && (firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)
                && hasMore && !isLoading) {
            // Logs a FlipDown event with tabName 2 before each load-more.
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setCategory("Navigation");
            builder.setPage("Tabs");
            builder.setElement("RoomList");
            builder.setAction(EventAction.FlipDown);
            builder.addParam("tabName", 2);
            tracker.track(builder.build());
            requestRooms();
        }
    }

    /**
     * Stored for onScroll, which ignores idle notifications.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动状态改变
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // startIndex is reset even while a load is running. In that case refreshPending is set,
        // requestRooms returns at once, and the first page is fetched once the running load's
        // reply arrives.
        startIndex = 0;
        if (isLoading)
            refreshPending = true;
        // Logs a FlipUp event with tabName 2 for each refresh.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Navigation");
        builder.setPage("Tabs");
        builder.setElement("RoomList");
        builder.setAction(EventAction.FlipUp);
        builder.addParam("tabName", 2);
        tracker.track(builder.build());
        requestRooms();
    }
}
