/*
 * Shows a room's gift notifications in pages of 20, with pull-to-refresh and load-more on scroll.
 * requestNotices queues request 20014 (type 2) on the host activity along with this fragment's
 * Handler, and the reply arrives in handleResult. handleResult appends the items, advances
 * startIndex and sets hasMore from the page size. The loading flag allows only one request at a
 * time, and a refresh just resets startIndex to 0 before requesting.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.GiftNotice;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.ui.adapter.GiftNotificationAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 礼物通知页
 */
public class GiftsNoticeFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    private PullToRefreshView refreshView;
    private View footerView;
    private LoadMoreFooter2 loadMoreFooter;
    /**
     * Shared with the adapter by reference; it is updated in place and followed by
     * notifyDataSetChanged.
     */
    private ArrayList<GiftNotice> notices = new ArrayList<>();
    private GiftNotificationAdapter adapter;
    private int roomId;
    private int anchorUid;

    public static GiftsNoticeFragment newInstance(int roomId, int anchorUid) {
        GiftsNoticeFragment fragment = new GiftsNoticeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        bundle.putInt("anchor_uid", anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");

        listView = (ListView) findView(R.id.lv_store_content);
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);

        loadMoreFooter = new LoadMoreFooter2(getActivity());
        footerView = loadMoreFooter.getView();
        listView.addFooterView(footerView);
        adapter = new GiftNotificationAdapter(notices, getActivity(), anchorUid, roomId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracting one on each side reduces this to the last visible position reaching
                // the last item, which is the footer row; idle calls are ignored.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        requestNotices();
                    }
                }
            }
        });
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.startRefresh();

        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.module("TreasureBox");
        builder.page("GiftPage");
        builder.element("GiftFeed");
        builder.action(EventAction.View);
        builder.param("roomId", roomId);
        tracker.track(builder.build());

    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.refresh_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * hasMore is left as it was; only the offset returns to the first page.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        requestNotices();
    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the fragment; msg.what carries the request id and msg.obj the result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Clears the progress dialog, the refresh animation and the loading flag for every reply, even
     * when the map is null or the code is non-zero.
     */
    private void handleResult(Object... args) {
        Utils.dismissProgress(null);
        refreshView.stopRefresh();
        loading = false;
        int requestType = (Integer) args[0];
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (data != null) {
            int code = (Integer) data.get(NetKeys.CODE);
            String message = (String) data.get(NetKeys.MESSAGE);
            switch (requestType) {
                case 20014:
                    if (code == 0) {
                        ArrayList<GiftNotice> objects = (ArrayList<GiftNotice>) data.get("giftnotice");
                        if (objects != null && !objects.isEmpty()) {
                            // Only a non-empty reply clears the list at offset 0; an empty reply
                            // keeps the current items and just ends paging.
                            if (startIndex == 0) {
                                notices.clear();
                            }
                            notices.addAll(objects);
                            // Fewer than the 20 requested ends paging. Example: replies of 20 and
                            // then 7 items move startIndex from 0 to 20 to 27 and leave hasMore
                            // false.
                            if (objects.size() < 20) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += objects.size();
                        } else {
                            hasMore = false;
                        }
                        if (hasMore) {
                            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
                        } else {
                            loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), message);
                    }
                    break;
            }
        }
    }

    private void requestNotices() {
        if (loading) {
            return;
        }
        loading = true;
        // The loading footer state is used only for later pages; a first page relies on the
        // pull-to-refresh header.
        if (startIndex == 0) {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
        }
        HashMap<Object, Object> params = new HashMap<>();
        RequestTask2 task = new RequestTask2(20014, params);
        // Must stay in step with the 20 that handleResult uses to detect the last page.
        params.put("recordnum", 20);
        params.put("startindex", startIndex);
        params.put("type", 2);
        params.put("roomid", roomId);
        params.put("anchor_uid", anchorUid);
        getHostActivity().addTask(task, getActivity(), handler);
    }
}
