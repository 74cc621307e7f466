/*
 * Shows a list of rooms for one tag under a poster header, fetched ten at a time through a
 * RequestTask2 with id 20017 queued on the host activity. Results return on the inner handler to
 * onResult, which reloads posters on the first page, appends rooms, sets the footer state and
 * calls finishLoad to scroll to the top, end the pull-down animation after a second and show a
 * toast. Loads start when the fragment becomes visible, on pull-down and when the list reaches its
 * end, and requestRooms sends only while the shared loading flag is false. EventBus events pause
 * or resume poster auto-scroll, and the list's near-end changes are posted as bottom icon events.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alsania.domain.room.Pair;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.LiveShowsFragment;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.hall.CategoryRoomListView;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.service.RequestTask2;
import com.alsania.net.NetKeys;
import com.talritix.ui.R;

import app.event.BottomIconEvent;
import app.show.adapter.RoomPosterAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;

public class CategoryRoomFragment extends BaseFragment implements
        PullToRefreshView.OnHeaderRefreshListener {

    private CategoryRoomListView listView;
    private PullToRefreshView refreshView;
    private RoomPosterAdapter adapter;
    private BaseActivity activity;
    private int tagId;
    private LoadMoreFooter2 footer;
    private View footerView;
    /**
     * Last value from setUserVisibleHint; lets initViews load when the fragment became visible
     * before its views existed, and gates the toast.
     */
    private boolean visible;


    /**
     * Rooms received since the last reset; sent as startindex, and while it is 0 a successful
     * result reloads posters and replaces the rooms.
     */
    private int dataOffset = 0;
    private HashMap<String, String> contextMap;
    private boolean hasMore = false;
    private boolean loading = false;
    private ArrayList<ShowRoomInfo> rooms = new ArrayList<ShowRoomInfo>();

    Toast toast;
    /**
     * Set when a request is sent and on pause; onResume compares it with a ten-minute window.
     */
    private long lastRefreshTime = 0;

    /**
     * 直播间列表事件上报。
     * - enter_refresh: View
     * - dropdown_refresh: FlipDown
     * - pull_up_loading: FlipUp
     * rooms 为本次返回的 roomid 列表。
     */
    private void reportRoomListEvent(@Nullable String refreshType,
                                     @Nullable ArrayList<ShowRoomInfo> list) {
        if (refreshType == null) {
            return;
        }
        EventAction action = null;
        if ("enter_refresh".equals(refreshType)) {
            action = EventAction.View;
        } else if ("dropdown_refresh".equals(refreshType)) {
            action = EventAction.FlipDown;
        } else if ("pull_up_loading".equals(refreshType)) {
            action = EventAction.FlipUp;
        }
        if (action == null) {
            return;
        }
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i).roomid);
            }
        }
        EventTracker.getInstance().track(
                EventBuilder.create()
                        .setPage("Navigation")
                        .setModule("Tabs")
                        .setElement("RoomList")
                        .setAction(action)
                        .put("tabName", "1")
                        .put("rooms", array.toString())
                        .build());
    }

    /**
     * Only one request is pending at a time. If one is already pending, a pull-down just ends the
     * refresh animation at once, and any other request type is dropped without effect.
     */
    private void requestRooms(String refreshType) {
        if (!loading) {
            loading = true;
            footer.setFooterState(LoadMoreFooter2.STATE_NORMAL);
            lastRefreshTime = System.currentTimeMillis();
            // The request asks for 10 rooms from dataOffset; onResult reads a refresh_type key
            // from the result to choose the event action and finishing behaviour.
            HashMap<Object, Object> map = new HashMap<>();
            map.put("tag_id", tagId);
            map.put("startindex", dataOffset);
            map.put("recordnum", 10);
            map.put("refresh_type", refreshType);
            RequestTask2 task = new RequestTask2(20017,
                    map);
            getHostActivity().addTask(task, getHostActivity(), handler);
        } else if ("dropdown_refresh".equals(refreshType)) {
            refreshView.onHeaderRefreshComplete();
        }
    }

    public static CategoryRoomFragment newInstance(int tagId, int showLiveStatus) {
        CategoryRoomFragment fragment = new CategoryRoomFragment();
        Bundle args = new Bundle();
        args.putInt("id", tagId);
        args.putInt("showLiveStatus", showLiveStatus);
        fragment.setArguments(args);
        return fragment;
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets this field to null, so messages delivered after destroy are dropped.
            if (handler == null)
                return;
            try {
                CategoryRoomFragment.this.onResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressWarnings("unchecked")
    private void onResult(Object... args) {
        // Cleared before any check, so a null or failed result still allows the next request.
        loading = false;
        int requestId = (Integer) args[0];
        HashMap<String, Object> msg = (HashMap<String, Object>) args[1];
        // A null result only ends the pull-down animation and hides the loading indicator.
        if (msg == null) {
            refreshView.onHeaderRefreshComplete();
            Utils.hideLoading(getActivity());
            return;
        }
        int code = ((Integer) msg.get(NetKeys.STATUS_CODE));
        String desc = (String) msg.get(NetKeys.MESSAGE);
        if (requestId == 20017) {
            if (code == 0) {
                contextMap = (HashMap<String, String>) msg.get("contextMap");
                // Posters are reloaded only for a first-page result.
                if (dataOffset == 0) {
                    JSONArray poster = (JSONArray) msg.get("poster");
                    listView.setUpHeaderData(poster);
                }
                ArrayList<ShowRoomInfo> items = (ArrayList<ShowRoomInfo>) msg
                        .get("entities");
                String refreshType = (String) msg
                        .get("refresh_type");
                // Reported before the empty check, so an empty page still sends an event with an
                // empty rooms array.
                reportRoomListEvent(refreshType, items);
                // An empty or missing page stops paging and keeps the current rooms and offset.
                if (items == null || items.isEmpty()) {
                    hasMore = false;
                } else {
                    if (dataOffset == 0) {
                        rooms.clear();
                    }
                    rooms.addAll(items);
                    dataOffset += items.size();
                    // Example: 10 rooms at offset 0 sets dataOffset to 10 and keeps paging; a
                    // following page of 6 sets it to 16 and shows the no-more footer.
                    if (items.size() >= 10)
                        hasMore = true;
                    else
                        hasMore = false;
                }
                if (hasMore)
                    footer.setFooterState(LoadMoreFooter2.STATE_NORMAL);
                else
                    footer.setFooterState(LoadMoreFooter2.STATE_NO_MORE);

                adapter.setRooms(rooms);
                adapter.notifyDataSetChanged();
                // Passing the page size lets finishLoad recover the offset before this page: first
                // page of 10 gives 10 - 10 = 0, second page gives 20 - 10 = 10.
                finishLoad(items != null ? items.size() : 0, refreshType, true);
            } else {
                Utils.showToast(getActivity(), desc);
                // On an error nothing was added, so offset minus 0 is zero only when the failed
                // request was for the first page.
                finishLoad(0, (String) msg.get("refresh_type"), false);
            }
        }
        Utils.hideLoading(getActivity());
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        Bundle args = getArguments();
        tagId = args.getInt("id");
        activity = (BaseActivity) getActivity();
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        listView = (CategoryRoomListView) findView(R.id.lv_store_content_cr);
        footer = new LoadMoreFooter2(getActivity());
        footerView = footer.getFooterView();
        adapter = new RoomPosterAdapter(getActivity(), args.getInt("showLiveStatus"));
        listView.setUpAdapter(footerView, adapter, new CategoryRoomListView.HeaderListener() {
            @Override
            public void onReachEnd() {
                // The next page is requested only if the last page was full and nothing is
                // pending.
                if (hasMore && !loading) {
                    requestRooms("pull_up_loading");
                }
            }

            @Override
            public void onNearEndChanged(boolean isUp) {
                // The bottom icon event is posted only when the parent is LiveShowsFragment and
                // its pager shows page 0.
                if (getParentFragment() instanceof LiveShowsFragment) {
                    ViewPager viewPager = ((LiveShowsFragment) getParentFragment()).viewPager;
                    if (viewPager != null && viewPager.getCurrentItem() == 0) {
                        EventBus.getDefault().post(new BottomIconEvent(BottomIconEvent.BottomIconAction.UPDATE_BOTTOM_ICON, isUp));
                    }
                }
            }
        });
        refreshView.setRefreshAnim("lottie/refresh.json");
        refreshView.setOnHeaderRefreshListener(this);

        // Covers the case where setUserVisibleHint(true) arrived before the views existed and
        // therefore sent no request.
        if (visible) {
            dataOffset = 0;
            requestRooms("enter_refresh");
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_new_category_room, null);
    }

    @Override
    public void onFragmentReady() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Pair event) {
        switch (event.getKey()) {
            case "CATEGORY_ROOM_FRAGMENT_ITEM_CONTROL_POSTER":
                // A true value stops poster auto-scroll; false restarts it.
                if ((Boolean) event.getValue()) {
                    listView.stopAutoScroll();
                } else {
                    listView.startAutoScroll();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The offset is reset only when nothing is pending; otherwise requestRooms just ends the
        // animation, and the pending result is applied with the offset it was sent with.
        if (!loading) {
            dataOffset = 0;
        }
        requestRooms("dropdown_refresh");
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        listView.stopAutoScroll();
        // Leaving the screen counts as a refresh time for the ten-minute check in onResume.
        lastRefreshTime = System.currentTimeMillis();
        super.onPause();
    }

    @Override
    public void onResume() {
        listView.startAutoScroll();
        super.onResume();
        // 超过十分钟或已有待刷新标记时，重置该标记
        if (System.currentTimeMillis() - lastRefreshTime >= 10 * 60 * 1000
                || ShowSelfApp.isHomeRefreshPending()) {
            ShowSelfApp.setHomeRefreshPending(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a pending toast so it does not linger after the fragment stops.
        if (toast != null)
            toast.cancel();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        visible = isVisibleToUser;
        if (isVisibleToUser) {
            // refreshView is null until initViews runs, which then loads using the visible flag
            // set above.
            if (refreshView != null) {
                dataOffset = 0;
                requestRooms("enter_refresh");
            }
        } else {
            if (toast != null)
                toast.cancel();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void finishLoad(int size, String refreshType, boolean isShowToast) {
        // A difference of zero means the result was for the first page, whether it succeeded or
        // failed.
        if (dataOffset - size == 0) {
            listView.requestFocus();
            listView.setSelection(0);
        }
        // Only first-page results of an enter or pull-down load reach this; pull-up loads never
        // end the animation here or show the toast.
        if ((refreshType.equals("dropdown_refresh") ||
                refreshType.equals("enter_refresh")) && dataOffset - size == 0) {

            // 1 秒后结束下拉刷新动画并按需提示
            refreshView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshType.equals("dropdown_refresh")) {
                        refreshView.onHeaderRefreshComplete();
                    }
                    if (isShowToast) {
                        showNewAnchorToast();
                    }
                }
            }, 1000);
        }
        listView.clearFocus();
    }

    /**
     * Any earlier toast is cancelled first; a new one is shown only when HomeActivity is on top
     * and the fragment is visible both by hint and by isVisible.
     */
    private void showNewAnchorToast() {
        if (toast != null) {
            toast.cancel();
        }

        if (!(BaseActivity.getTopActivity() instanceof HomeActivity)) {
            return;
        }

        if (!visible || !isVisible()) {
            return;
        }

        toast = new Toast(requireContext());
        int[] location = new int[2];
        findView(R.id.rl_category).getLocationInWindow(location);
        // The y offset places the toast 12 dp below the top of rl_category, with the status bar
        // height subtracted from its window position.
        toast.setGravity(Gravity.TOP, 0,
                location[1] - StatusBarUtils.getStatusBarHeight() + DensityUtils.dp2px(12f));
        TextView tv = new TextView(requireContext());
        tv.setText("已为您推荐新的主播");
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(DensityUtils.dp2px(16f),
                DensityUtils.dp2px(6f),
                DensityUtils.dp2px(16f),
                DensityUtils.dp2px(6f));
        tv.setTextColor(getResources().getColor(R.color.WhiteColor));
        tv.setBackgroundResource(R.drawable.bg_home_toast);
        toast.setView(tv);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Scrolls up and sets the offset to 0 so the next successful result replaces the rooms, then
     * puts the header into its refreshing state.
     */
    public void resetToTop() {
        listView.setSelection(0);
        dataOffset = 0;
        refreshView.headerRefreshing();
    }

}
