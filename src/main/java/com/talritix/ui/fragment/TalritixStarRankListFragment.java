/*
 * Shows a ranking list that loads in pages of 60 through ResourceApi.loadRecords, with the results
 * coming back on the handler. A result message reaches handleResult through RankHandler.
 * handleResult appends each page to items, puts the first three groups into the header view and
 * the rest into the expandable adapter, and sends an analytics event. A load starts on resume
 * (offset 0), on pull-down refresh (offset 0) or on scrolling to the end (offset items.size()).
 * The loading flag allows only one request at a time and is cleared when a result arrives.
 */
package com.talritix.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.alsania.domain.RankGroup;
import com.alsania.domain.RankUser;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceApi;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.talritix.ui.R;
import com.talritix.view.TalritixAnchorListHeader;

import app.show.adapter.RankExpandableAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 星光榜列表页
 */
public class TalritixStarRankListFragment extends BaseFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. A message that arrives
     * after the fragment is collected is dropped, and any exception thrown by handleResult is
     * printed and swallowed.
     */
    private static class RankHandler extends Handler {
        private WeakReference<TalritixStarRankListFragment> fragmentRef;

        RankHandler(WeakReference<TalritixStarRankListFragment> wr) {
            this.fragmentRef = wr;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) {
                return;
            }
            try {
                // Passes what, obj and arg1 in that order, so handleResult reads the request code
                // at index 0 and the result map at index 1.
                fragmentRef.get().handleResult(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Handler handler;
    private BaseActivity activity;

    private PullToRefreshAnchorView refreshLayout;
    private ExpandableListView listView;
    private View footerView;
    private LoadMoreFooter2 loadMoreFooter;
    private RankExpandableAdapter adapter;

    private boolean loading = false;//防止同时加载
    private boolean hasMore = true;//后边是否还有内容没加载

    /**
     * Decides whether a result replaces the list (when it is 0) or extends it. Load-more requests
     * pass items.size() rather than this value.
     */
    private int offset = 0;//进入页面时为0，之后累计已加载的数量
    private ArrayList<RankGroup> items = new ArrayList<>();
    private TalritixAnchorListHeader header;
    private int subcategory;
    private int category;
    private int scrollState;


    /**
     * Builds a JSON array of IDs from the whole page. The main user of every group comes first,
     * then every group's sub users in group order. For example, two groups with one sub user each
     * give [main0, main1, sub0, sub1]. An unrecognised refreshType sends no event.
     */
    private void reportRanking(String refreshType, ArrayList<RankGroup> items) {
        EventAction action = null;
        if ("enter_refresh".equals(refreshType)) {//进入列表刷新
            action = EventAction.View;
        } else if ("dropdown_refresh".equals(refreshType)) {//下拉刷新
            action = EventAction.FlipDown;
        } else if ("pull_up_loading".equals(refreshType)) {//上拉加载
            action = EventAction.Browse;
        }

        if (action == null) {
            return;
        }
        JSONArray itemList = new JSONArray();
        String itemsKey = null;
        String label = null;
        // Category 35 reports room IDs under "rooms" with label RoomList. Any other category
        // reports user IDs under "users".
        if (this.category == 35) {
            itemsKey = "rooms";
            label = "RoomList";
        } else {
            itemsKey = "users";
            label = "UserList";
        }
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (this.category == 35){
                    itemList.put(items.get(i).getMainUser().getRoomId());
                }else {
                    itemList.put(items.get(i).getMainUser().getUserId());
                }
            }
        }

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ArrayList<RankUser> rankUsers = items.get(i).getSubUsers();
                if (rankUsers != null && rankUsers.size() > 0) {
                    for (int j = 0; j < rankUsers.size(); j++) {
                        if (this.category == 35){
                            itemList.put(rankUsers.get(j).getRoomId());
                        }else {
                            itemList.put(rankUsers.get(j).getUserId());
                        }
                    }
                }
            }
        }


        // 统计埋点
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Ranking");
        builder.setPage("RankingList");
        builder.setLabel(label);
        builder.setAction(action);
        builder.put("rankTypeId", this.category);
        builder.put("subtype", this.subcategory);
        builder.put(itemsKey, itemList.toString());
        tracker.track(builder.build());
    }

    /**
     * Stores both values as arguments, and initViews reads them back.
     */
    public static TalritixStarRankListFragment newInstance(int rank_type, int subcategory) {
        TalritixStarRankListFragment fragment = new TalritixStarRankListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("category", rank_type);
        bundle.putInt("subcategory", subcategory);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.talritix_star_rank_list_fragment, null);
    }

    @Override
    public void onFragmentReady() {
    }

    @SuppressWarnings("unchecked")
    public void handleResult(Object... params) {
        // Clears the loading flag and ends the refresh animation before anything else. This
        // happens even for a null result or an unknown request code, so a failed request never
        // blocks later loads.
        loading = false;

        refreshLayout.onRefreshComplete();
        int what = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (result != null) {
            int code = (Integer) result.get(NetKeys.code);
            String msg = (String) result.get(NetKeys.message);
            switch (what) {
                case 1002:

                    // A nonzero code shows the server message and leaves the list as it was.
                    if (code != 0) {
                        Utils.showToast(msg);
                        break;
                    }
                    ArrayList<RankGroup> newItems = (ArrayList<RankGroup>) result.get("items");

                    // A page without an items entry sets the footer state and stops, with no event
                    // and no change to hasMore.
                    if (newItems == null) {
                        loadMoreFooter.setState(2);
                        break;
                    }

                    String refreshType = (String) result.get("refresh_type");
                    reportRanking(refreshType, newItems);

                    // A short page ends paging. For example, pages of 60 and then 45 leave hasMore
                    // false with offset 105, so onScroll stops requesting.
                    if (newItems.size() < 60) {//每页60个
                        hasMore = false;
                        loadMoreFooter.setState(2);
                    } else {
                        hasMore = true;
                    }

                    ArrayList<RankGroup> headerItems = new ArrayList<>();
                    ArrayList<RankGroup> listItems = new ArrayList<>();

                    if (offset == 0) {
                        this.items.clear();
                    }

                    this.items.addAll(newItems);

                    offset += newItems.size();

                    // The first three groups go to the header and the rest to the expandable list.
                    // For example, 62 groups give 3 and 59. With three or fewer, all go to the
                    // header and the adapter receives an empty list.
                    if (this.items.size() > 3) {
                        for (int i = 0; i < this.items.size(); i++) {
                            RankGroup userItem = this.items.get(i);
                            if (i < 3) {
                                headerItems.add(userItem);
                            } else {
                                listItems.add(userItem);
                            }
                        }
                    } else {
                        headerItems = this.items;
                    }
                    // The adapter gets only the groups after the first three, so adapter group
                    // positions are offset by three from items.
                    header.setDataWithSubtype(headerItems, category, subcategory);
                    adapter.updateData(listItems,subcategory);
                    break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so it exists before onResume issues the first request.
        handler = new RankHandler(new WeakReference<>(this));
    }

    @Override
    public void onDestroy() {
        // Drops result messages of type 1002 still queued, so none reaches handleResult after
        // destroy.
        handler.removeMessages(1002);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume while no page loads reloads the first page from offset 0, which replaces the
        // list in handleResult.
        if (loading) {
            return;
        }
        // Resetting offset makes handleResult clear items before adding the new first page.
        offset = 0;
        loading = true;
        ResourceApi.loadRecords(activity, subcategory, offset, 60, category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // Nothing loads while idle, so layout-driven callbacks without user scrolling never
        // trigger a load.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            return;
        }
        // Fires when the last visible position is the last adapter position, which counts the
        // header and footer. For example, first 10, visible 8, total 18 gives 17 == 17.
        if (((firstVisibleItem + visibleItemCount) - 1) == totalItemCount - 1) {
            if (hasMore && !loading) {
                loading = true;
                // Uses the number of groups already loaded as the start of the next page.
                ResourceApi.loadRecords((BaseActivity) getActivity(), subcategory, items.size(), 60, category, handler, "pull_up_loading");
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // Refusing while a load runs keeps the two responses from mixing. The refresh indicator is
        // closed at once.
        if (loading) {
            refreshLayout.onRefreshComplete();
            return;
        }
        // Clears the data before the request. offset is not reset here, but handleResult then
        // appends to an empty list.
        items.clear();
        adapter.notifyDataSetChanged();
        loading = true;
        ResourceApi.loadRecords((BaseActivity) getActivity(), subcategory, 0, 60, category, handler, "dropdown_refresh");
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        this.category = bundle.getInt("category");
        this.subcategory = bundle.getInt("subcategory");
        // Any subcategory outside 1..2 becomes 1. For example, 0 or 3 becomes 1.
        if (this.subcategory > 2 || this.subcategory < 1) {
            this.subcategory = 1;
        }
        activity = (BaseActivity) getActivity();
        activity.getApplicationContext();
        initListView();
    }

    private void initListView() {

        // Builds the views that handleResult and onHeaderRefresh use: list, footer, adapter,
        // header and refresh layout.
        listView = (ExpandableListView) findView(R.id.lv_notification_follow);
        loadMoreFooter = new LoadMoreFooter2(activity);
        footerView = loadMoreFooter.getView();
        adapter = new RankExpandableAdapter(activity,new ArrayList<RankGroup>(),category,subcategory);
        header = new TalritixAnchorListHeader(getContext());
        listView.addHeaderView(header);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);
        // 分组展开或收起时切换箭头
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Runs before the default toggle, so an expanded group is about to collapse.
                // Returning false lets ExpandableListView carry out that toggle.
                if (parent.isGroupExpanded(groupPosition)) {
                    v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_sel);
                } else {
                    v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_dissel);
                }
                return false;
            }
        });
        refreshLayout = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow);
        refreshLayout.setHeaderBgColor(getResources().getColor(R.color.talritix_refresh_color));
        refreshLayout.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
        refreshLayout.setOnHeaderRefreshListener(this);
    }
}
