/*
 * Shows a room's gift packs in pages of 20, with pull-to-refresh and loading on scroll.
 * requestPacks queues request 20014 with type 1 through the host activity, and the reply comes
 * back through the Handler to handleResult. The loading flag keeps one request in flight. A
 * refresh that arrives during a load sets refreshPending, and handleResult then drops that reply
 * and requests the first page. startIndex counts the packs received and returns to 0 on each
 * refresh.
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
import com.alsania.show.bean.ShowGiftPack;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.core.adapter.GiftPackAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class GiftsPackFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private GiftPackAdapter adapter;
    private PullToRefreshView refreshView;
    private int startIndex = 0;
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set by onHeaderRefresh while a load is running and consumed by the next handleResult.
     */
    private boolean refreshPending = false;
    private View footerView;
    private LoadMoreFooter2 loadMoreFooter;
    /**
     * Handed to the adapter through setData after each successful page.
     */
    private ArrayList<ShowGiftPack> packs = new ArrayList<>();
    private int anchorUid;
    private int roomId;

    /**
     * Runs on the looper of the thread that creates the fragment; what carries the request id and
     * obj the result map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handleResult(msg.what, msg.obj, msg.arg1);
        }
    };

    public static GiftsPackFragment newInstance(int roomId, int anchorUid) {
        GiftsPackFragment fragment = new GiftsPackFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("roomid", roomId);
        bundle.putInt("anchor_uid", anchorUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every reply first clears the progress dialog and the loading flag, so the next request is
     * allowed.
     */
    private void handleResult(Object... args) {
        Utils.dismissProgress(null);
        loading = false;
        // A deferred refresh discards this reply unread, and the refresh animation keeps running
        // until the restarted first page returns.
        if (refreshPending) {
            refreshPending = false;
            startIndex = 0;
            requestPacks();
            return;
        }
        refreshView.stopRefresh();
        int requestType = (Integer) args[0];
        HashMap<String, Object> data = (HashMap<String, Object>) args[1];
        if (data != null) {
            int code = (Integer) data.get(NetKeys.CODE);
            String message = (String) data.get(NetKeys.MESSAGE);
            switch (requestType) {
                case 20014:
                    if (code == 0) {
                        ArrayList<ShowGiftPack> gifts = (ArrayList<ShowGiftPack>) data.get("giftpack");
                        if (gifts != null && !gifts.isEmpty()) {
                            // A page with startIndex 0 clears the list, whether or not it is empty.
                            if (startIndex == 0) {
                                packs.clear();
                            }
                            packs.addAll(gifts);
                            startIndex += gifts.size();
                            // A full page of 20 keeps paging open. Example: 20 and then 13 packs
                            // move startIndex from 0 to 20 to 33 and set hasMore false.
                            if (gifts.size() >= 20) {
                                hasMore = true;
                            } else {
                                hasMore = false;
                            }
                        } else {
                            if (startIndex == 0) {
                                packs.clear();
                            }
                            hasMore = false;
                        }
                        if (hasMore) {
                            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
                        } else {
                            loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                        }
                        // setData receives the same list each time, and notifyDataSetChanged then
                        // redraws it.
                        adapter.setData(packs);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), message);
                    }
                    break;
            }
        }
    }

    /**
     * Returns without queuing while a load is running, so a caller that must not lose its request,
     * such as onHeaderRefresh, checks loading first.
     */
    private void requestPacks() {
        if (loading) {
            return;
        }
        loading = true;
        if (this.startIndex == 0) {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
        }
        HashMap<Object, Object> params = new HashMap<>();
        RequestTask2 task = new RequestTask2(20014, params);
        // Must match the 20 that handleResult uses to spot the last page.
        params.put("recordnum", 20);
        params.put("startindex", startIndex);
        params.put("type", 1);
        params.put("roomid", roomId);
        params.put("anchor_uid", anchorUid);
        getHostActivity().addTask(task, getActivity(), handler);
    }

    @Override
    protected void initViews() {
        roomId = getArguments().getInt("roomid");
        anchorUid = getArguments().getInt("anchor_uid");
        refreshView = (PullToRefreshView) findView(R.id.refresh_activity);
        listView = (ListView) findView(R.id.lv_gift_pack);
        loadMoreFooter = new LoadMoreFooter2(getActivity());
        footerView = loadMoreFooter.getView();
        listView.addFooterView(footerView);
        adapter = new GiftPackAdapter(getHostActivity(), roomId);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int scrollState;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Reduces to the last visible position reaching the last item, the footer row.
                // Idle calls are ignored, and hasMore and loading are checked again before
                // requesting.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    if (hasMore && !loading) {
                        requestPacks();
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
        builder.element("GiftList");
        builder.action(EventAction.View);
        builder.param("roomId", roomId);
        tracker.track(builder.build());
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.fragment_gift_packet, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // hasMore stays as it was; a refresh during a load is deferred until that load returns.
        if (loading) {
            refreshPending = true;
            return;
        }
        // With no load running, the first page is requested directly.
        startIndex = 0;
        requestPacks();

    }
}
