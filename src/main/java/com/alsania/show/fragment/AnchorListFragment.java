/*
 * Shows a paged ranking for one category and subcategory pair, with the first three entries drawn
 * in a header view and the rest in the list adapter. ResourceApi.loadRecords sends every load with
 * this fragment's handler, and results come back to onResult as messages whose what is 1002.
 * onResume and pull-down refresh both reset dataOffset to 0 so the result replaces the list, while
 * scrolling onto the last row fetches the next 20 records and appends them. The loading and
 * hasMore flags, shared by onScroll and onResult, gate page requests. Each applied page is
 * reported as an analytics event.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.alsania.domain.RankGroup;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceApi;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.anchor.AnchorListHeader;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.net.NetKeys;
import com.talritix.ui.R;

import app.ranking.RankAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class AnchorListFragment extends BaseFragment
        implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    private ListView listView;
    private PullToRefreshAnchorView refreshView;
    private AnchorListHeader header;
    private RankAdapter adapter;
    private LoadMoreFooter2 footer;
    private View footerView;
    private Handler handler;
    private int subcategory;
    private int category;
    private BaseActivity activity;
    /**
     * Number of records received since the last reset; sent as the start index of the next page,
     * and while it is 0 the next result replaces the list instead of appending.
     */
    private int dataOffset = 0;
    /**
     * Set when a pull-up or pull-down request goes out and cleared by any result, so onScroll does
     * not send a second page request meanwhile.
     */
    private boolean loading = false;
    /**
     * Cleared once a page comes back with fewer than 20 records, which stops further paging until
     * a full page arrives again.
     */
    private boolean hasMore = true;
    private View blankView;
    /**
     * Last state from onScrollStateChanged; onScroll only pages while not idle, so onScroll calls
     * made by layout changes alone do not fetch.
     */
    private int scrollState;

    /**
     * Whole ranking since the last reset; the header receives all of it and the adapter receives
     * only index 3 onward.
     */
    private List<RankGroup> items = new ArrayList<>();

    /**
     * 排行榜事件上报。
     * - enter_refresh: View
     * - dropdown_refresh: FlipDown
     * - pull_up_loading: FlipUp
     * 用户榜（category 为 30）上报 users，其余上报 rooms。
     */
    private void reportRankingEvent(@Nullable String refreshType, @Nullable ArrayList<RankGroup> list) {
        // A result without a refresh type, or with an unknown one, sends no event.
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
        String rankListKey;
        JSONArray array = new JSONArray();
        if (category == 30) {
            rankListKey = "users";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i).getRankInfo().getUserId());
                }
            }
        } else {
            rankListKey = "rooms";
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    array.put(list.get(i).getRankInfo().getRoomId());
                }
            }
        }
        // The ID array holds only the records of this page, not the whole list.
        EventTracker.getInstance().track(
                EventBuilder.create()
                        .setPage("Ranking")
                        .setModule("RankingList")
                        .setElement("users".equals(rankListKey) ? "UserList" : "RoomList")
                        .setAction(action)
                        .put("rankTypeId", category)
                        .put("subtype", subcategory)
                        .put(rankListKey, array.toString())
                        .build());
    }

    /**
     * @param category    一级分类
     * @param subcategory 二级分类
     */
    public static AnchorListFragment newInstance(int category, int subcategory) {
        AnchorListFragment fragment = new AnchorListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        args.putInt("subcategory", subcategory);
        fragment.setArguments(args);
        return fragment;
    }

    private void initListView() {
        // Header and footer are added before setAdapter, so the list wraps the adapter with both
        // rows and the last adapter row is the footer.
        listView = (ListView) findView(R.id.lv_notification_follow);
        footer = new LoadMoreFooter2(activity);
        footerView = footer.getFooterView();
        adapter = new RankAdapter(activity, items, category, subcategory);
        header = new AnchorListHeader(getContext());
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnScrollListener(this);

        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
        refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
        refreshView.setOnHeaderRefreshListener(this);
    }


    @Override
    protected void initViews() {
        // Arguments are read before initListView because the adapter is built with category and
        // subcategory.
        category = getArguments().getInt("category");
        subcategory = getArguments().getInt("subcategory");
        activity = (BaseActivity) getActivity();
        blankView = findView(R.id.v_blank_bg);
        initListView();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.anchor_list_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a destroyed
     * fragment alive; once it is collected, messages are dropped. what, obj and arg1 become args
     * 0, 1 and 2 of onResult.
     */
    private static class RefreshHandler extends Handler {
        private WeakReference<AnchorListFragment> fragmentRef;

        RefreshHandler(WeakReference<AnchorListFragment> ref) {
            fragmentRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                if (fragmentRef.get() == null)
                    return;
                fragmentRef.get().onResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                // Exceptions thrown by onResult, such as a failed cast on a malformed result, are
                // printed instead of escaping the message loop.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onResume issues the first load.
        handler = new RefreshHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Drops ranking results still queued for this fragment.
        handler.removeMessages(1002);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page, so the next result replaces the list.
        dataOffset = 0;
        ResourceApi.loadRecords(activity, subcategory, 0, 20, category, handler,
                "enter_refresh");
    }

    @SuppressWarnings("unchecked")
    public void onResult(Object... args) {
        // A page result that arrives after the list was reset, while the reload is still pending,
        // is dropped.
        if (args[1] != null && dataOffset == 0 && !items.isEmpty()
                && "pull_up_loading".equals(((HashMap<?, ?>) args[1]).get("refresh_type"))) {
            return;
        }
        // Runs before any other check, so a null or failed response still stops the spinner and
        // allows the next page request.
        loading = false;
        refreshView.onHeaderRefreshComplete();
        // args[0] is msg.what, the request id; args[1] is the result map.
        int requestId = (Integer) args[0];
        HashMap<String, Object> msg = (HashMap<String, Object>) args[1];
        if (msg == null)
            return;
        int code = ((Integer) msg.get(NetKeys.STATUS_CODE));
        String desc = (String) msg.get(NetKeys.MESSAGE);
        // Only ranking results are handled; a nonzero status shows the server message as a toast
        // and leaves the list as it is.
        if (requestId == 1002) {
            if (code == 0) {
                ArrayList<RankGroup> items = (ArrayList<RankGroup>) msg.get("items");
                String refreshType = (String) msg.get("refresh_type");
                // A success without an items list marks the end without touching the list or
                // reporting an event.
                if (items == null) {
                    footer.setFooterState(LoadMoreFooter2.STATE_NO_MORE);
                    return;
                }
                reportRankingEvent(refreshType, items);
                // A result for offset 0 is a fresh load, so old rows are cleared before the new
                // ones are appended.
                if (dataOffset == 0) {
                    this.items.clear();
                }
                dataOffset += items.size();
                // Example: a full page of 20 at offset 0 sets dataOffset to 20 and keeps paging; a
                // following page of 7 sets it to 27, shows the no-more footer and stops paging.
                if (items.size() < 20) {
                    hasMore = false;
                    footer.setFooterState(LoadMoreFooter2.STATE_NO_MORE);
                } else {
                    hasMore = true;
                }
                this.items.addAll(items);
                // With no records at all, the blank background stays hidden.
                if (this.items.size() == 0) {
                    blankView.setVisibility(View.GONE);
                }
                header.setRankData(this.items, category);
                // Example: with 25 items the adapter receives indexes 3 to 24, 22 rows; with 3 or
                // fewer it gets an empty list. subList is a view backed by this.items, not a copy.
                adapter.setRankList(this.items.size() > 3 ? this.items.subList(3, this.items.size()) : new ArrayList<RankGroup>());
            } else {
                Utils.toast(desc);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The blank background shows only while the header row is first on screen, data exists and
        // the header has scrolled up less than 5 dp.
        blankView.setVisibility(
                firstVisibleItem == 0
                        && items.size() > 0
                        && -header.getY() < DensityUtils.dip2px(ShowSelfApp.getAppContext(), 5) ? View.VISIBLE
                        : View.GONE);
        // Fires when the last visible position equals the last position, which counts header and
        // footer. Example: total 22 (header, 20 rows, footer), first 14, visible 8 gives 21 == 21
        // and requests offset 20.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1 && hasMore && !loading) {
            loading = true;
            ResourceApi.loadRecords(activity, subcategory, dataOffset, 20, category, handler,
                    "pull_up_loading");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // Setting loading stops onScroll from sending a page request while the refresh is pending;
        // offset 0 makes its result replace the list.
        loading = true;
        dataOffset = 0;
        ResourceApi.loadRecords(activity, subcategory, 0, 20, category, handler,
                "dropdown_refresh");
    }
}
