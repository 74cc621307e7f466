/*
 * Lists the rooms of one tag in a pull-to-refresh list, 20 rooms per page, using RequestTask2 with
 * task id 20017 submitted through the host activity. loadRooms sends loadedCount as the start
 * index. The handler delivers results to onRoomsLoaded, which replaces or appends rooms, updates
 * hasMore and the footer, turns numeric level_url values into grade images and pushes the list to
 * the adapter. The first load runs from initViews if the fragment is already visible. If it
 * becomes visible later with no rooms, setUserVisibleHint puts the refresh view into its
 * refreshing state. Each successful page reports a statistics event with its room ids.
 */
package com.talritix.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.RoomThemeAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONArray;

public class TalritixRoomTagFragment extends BaseFragment
        implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter2 footerLoader;
    private View footerView;
    /**
     * Anonymous handler bound to the creating thread's looper; onDestroy nulls the field, so
     * messages arriving afterwards are dropped here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (TalritixRoomTagFragment.this.handler == null)
                return;
            try {
                // Passes what (the task id), obj (the result map) and arg1; exceptions from
                // handling are printed.
                onRoomsLoaded(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };
    private int scrollState;
    /**
     * loadedCount is both the next request offset and the replace marker (zero replaces); tabId
     * comes from the "id" argument.
     */
    private int loadedCount = 0, tabId;
    private boolean hasMore = true, loading = false;
    private ArrayList<ShowRoomInfo> rooms = new ArrayList();
    private RoomThemeAdapter adapter;
    /**
     * Recorded by setUserVisibleHint and read in initViews to decide the first load.
     */
    private boolean userVisible = false;

    private void reportRefreshEvent(String actionRefreshType, ArrayList<ShowRoomInfo> data) {
        // Has no try block; an exception here propagates to the handler's catch and skips the rest
        // of onRoomsLoaded.
        EventAction action = null;
        if ("enter_refresh".equals(actionRefreshType))
            action = EventAction.View;
        else if ("dropdown_refresh".equals(actionRefreshType))
            action = EventAction.FlipDown;
        else if ("pull_up_loading".equals(actionRefreshType))
            action = EventAction.FlipUp;
        if (action == null)
            return;
        org.json.JSONArray array = new JSONArray();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                // A null or empty page is reported as "[]".
                array.put(data.get(i).roomid);
            }
        }
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("Navigation");
        builder.setSection("Tabs");
        builder.setElement("RoomList");
        builder.setAction(action);
        // The numeric tabId is sent under the key tabName.
        builder.addParam("tabName", tabId);
        builder.addParam("rooms", array.toString());
        tracker.track(builder.build());
    }

    public static TalritixRoomTagFragment newInstance(int id) {
        TalritixRoomTagFragment fragment = new TalritixRoomTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadRooms(String type) {

        // Guards against overlapping requests; pull and scroll triggers also check loading before
        // calling here.
        if (loading)
            return;
        loading = true;
        // Footer state 0 is used for a first page and 1 for later pages.
        if (loadedCount == 0) {
            footerLoader.setState(0);
        } else
            footerLoader.setState(1);
        HashMap<Object, Object> param = new HashMap();
        // After two full pages loadedCount is 40, so startindex is 40.
        param.put("startindex", loadedCount);
        param.put("recordnum", 20);
        param.put("tag_id", tabId);
        // onRoomsLoaded reads a "refresh_type" entry from the result to choose the event action.
        param.put("refresh_type", type);
        RequestTask2 task = new RequestTask2(20017, param);
        getHostActivity().addTask(task, getHostActivity(), handler);
    }

    private void onRoomsLoaded(Object... params) {
        int task;
        HashMap<Object, Object> result;
        Utils.dismissDialog(null);
        // The dialog, header animation and loading flag are cleared before the result is checked,
        // so failures still allow new loads.
        refreshView.onHeaderRefreshComplete();
        loading = false;
        task = (Integer) params[0];
        result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int code = (Integer) result.get(NetKeys.CODE);
            String msg = (String) result.get(NetKeys.MSG);
            if (task == 20017) {
                if (code == 0) {

                    ArrayList<ShowRoomInfo> newItems = (ArrayList<ShowRoomInfo>) result.get("tagRooms");
                    // Reported before the null check; a null page is sent as an empty array.
                    reportRefreshEvent((String) result.get("refresh_type"), newItems);
                    if (loadedCount == 0) {
                        rooms.clear();
                    }
                    // An empty or null page ends paging and leaves loadedCount unchanged.
                    if (newItems == null || newItems.isEmpty()) {
                        hasMore = false;
                    } else {
                        rooms.addAll(newItems);
                        // A full page of 20 keeps hasMore true and adds 20 to the offset; a page
                        // of 7 adds 7 and ends paging.
                        if (newItems.size() < 20) {
                            hasMore = false;
                        } else
                            hasMore = true;
                        loadedCount += newItems.size();
                    }
                    // Footer state 0 means more rooms can load; 2 marks the end.
                    footerLoader.setState(hasMore ? 0 : 2);
                    // Runs over the whole list, not just the new page; only values
                    // NumberUtils.isNumber accepts are replaced with a grade image from
                    // ResourceConfig.
                    for (ShowRoomInfo room : rooms) {
                        if (NumberUtils.isNumber(room.level_url))
                            room.level_url = ResourceConfig.getShallUserGradeExt1Image(Integer.parseInt(room.level_url));
                    }
                    adapter.setRooms(rooms, tabId);
                    adapter.notifyDataSetChanged();
                } else
                    Utils.showToast(getActivity(), msg);
            }
        }
        // Progress is dismissed on every path, including a null result.
        Utils.dismissProgress(getActivity());
    }

    @Override
    protected void initViews() {
        Bundle arg = getArguments();
        tabId = arg.getInt("id");

        refreshView = ((PullToRefreshView) findView(R.id.refresh_activity));
        refreshView.setHeaderBgColor(getResources().getColor(R.color.color_light_white));

        listView = (ListView) findView(R.id.lv_store_content);
        footerLoader = new LoadMoreFooter2(getActivity());
        footerView = footerLoader.getView();
        adapter = new RoomThemeAdapter(this.getActivity());
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        // Loads only if the fragment was already visible when its views were built.
        if(userVisible){
            loadedCount = 0;
            loadRooms("enter_refresh");
        }
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_talritix_followed_room, null);
    }

    @Override
    public void onFragmentReady() {
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A pull during a running load just ends the animation.
        if (loading) {
            refreshView.onHeaderRefreshComplete();
            return;
        }
        // Reset before loading so the result replaces the list and the footer shows state 0.
        loadedCount = 0;
        loadRooms("dropdown_refresh");
    }

    @Override
    public void onDestroy() {
        // Nulling the field makes the handler drop later messages.
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Same trigger as the PK list: a non-idle scroll with the footer as the last visible item.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                if (this.hasMore && !loading)
                    loadRooms("pull_up_loading");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int newState) {
        scrollState = newState;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // refreshView is null until initViews, so a hint set before then does not touch it.
        if (isVisibleToUser && rooms.size() == 0 && refreshView != null) {
            refreshView.headerRefreshing();
        }
    }

}
