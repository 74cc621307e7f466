/*
 * Shows a ranking list for the category and subcategory given to newInstance, in pages of 60
 * groups, with the first three groups in a header view and the rest in an expandable list. Loads
 * start from onResume, pull-down refresh or scrolling to the list's end, all through
 * ResourceApi.loadRecords with a refresh-type tag, and RankHandler passes the replies to
 * handleResponse while holding the fragment weakly. offset, rankItems and hasMore carry paging
 * state, and pageLoading with dropPage lets a pending page-load reply be ignored when a full
 * reload starts over it. Each received page is also reported to EventTracker with the ids it
 * contains.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.alsania.domain.RankGroup;
import com.alsania.domain.RankUser;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ResourceApi;
import com.alsania.net.NetKeys;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshAnchorView;
import com.alsania.view.anchor.AnchorListHeader;
import com.talritix.ui.R;

import app.show.adapter.RankExpandableAdapter;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

public class UserRankListFragment extends BaseFragment implements PullToRefreshAnchorView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private AnchorListHeader headerView;
    private ExpandableListView listView;
    private RankExpandableAdapter adapter;
    private PullToRefreshAnchorView refreshView;

    private View footerView;
    private LoadMoreFooter2 footerLoader;
    /**
     * Blocks a new page request while one is pending; set by onScroll and onHeaderRefresh and
     * cleared by every reply.
     */
    private boolean isLoading = false;
    /**
     * Last state from onScrollStateChanged; onScroll pages only while it is not idle.
     */
    private int scrollState;
    /**
     * Turns false once a reply holds fewer than 60 groups, which stops onScroll from paging.
     */
    private boolean hasMore = true;
    /**
     * Counts groups received since the last reload; 0 means the next successful reply replaces
     * rankItems instead of appending to it.
     */
    private int offset = 0;            //默认从0开始查
    /**
     * True from a page-load request until its reply, recognised by refresh_type "pull_up_loading".
     */
    private boolean pageLoading = false;
    /**
     * Copied from pageLoading when onResume or onHeaderRefresh restarts the list, so the reply of
     * the page load still pending is discarded instead of being appended to the new list.
     */
    private boolean dropPage = false;
    private int category;
    private int subcategory;
    private View blankView;

    /**
     * Every group received since the last reload, in order; the header and list contents are
     * rebuilt from it on each reply.
     */
    private ArrayList<RankGroup> rankItems = new ArrayList<RankGroup>();
    private BaseActivity activity;
    private Handler handler;

    /**
     * enter_refresh maps to View, dropdown_refresh to FlipDown and pull_up_loading to Browse; any
     * other tag sends nothing. The id array holds every group's head user first, then all members
     * group by group, using room ids when category is 35 and user ids otherwise.
     */
    private void reportRankList(String type, ArrayList<RankGroup> groups) {
        EventAction eventAction = null;
        if ("enter_refresh".equals(type)) {
            eventAction = EventAction.View;
        } else if ("dropdown_refresh".equals(type)) {
            eventAction = EventAction.FlipDown;
        } else if ("pull_up_loading".equals(type)) {
            eventAction = EventAction.Browse;
        }
        if (eventAction == null) return;
        JSONArray jsonArray = new JSONArray();
        String targetName;
        String targetList;
        if (category == 35) {
            targetName = "rooms";
            targetList = "RoomList";
        } else {
            targetName = "users";
            targetList = "UserList";
        }
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                jsonArray.put(category == 35 ? groups.get(i).getHeadUser().getRoomId() : groups.get(i).getHeadUser().getUid());
            }
        }
        if (groups != null && groups.size() > 0) {
            for (int i = 0; i < groups.size(); i++) {
                ArrayList<RankUser> users = groups.get(i).getMembers();
                if (users != null && users.size() > 0) {
                    for (int j = 0; j < users.size(); j++) {
                        jsonArray.put(category == 35 ? users.get(j).getRoomId() : users.get(j).getUid());
                    }
                }
            }
        }
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("Ranking");
        builder.setModule("RankingList");
        builder.setElement(targetList);
        builder.setAction(eventAction);
        builder.put("rankTypeId", category);
        builder.put("subtype", subcategory);
        builder.put(targetName, jsonArray.toString());
        tracker.track(builder.build());
    }

    /**
     * The arguments are read back in initViews, where a subcategory outside 1 to 2 becomes 1.
     */
    public static UserRankListFragment newInstance(int type, int subType) {
        UserRankListFragment f = new UserRankListFragment();
        Bundle b = new Bundle();
        b.putInt("category", type);
        b.putInt("subcategory", subType);
        f.setArguments(b);
        return f;
    }

    /**
     * Builds the list with the top-groups header and the load-more footer around an adapter that
     * starts empty; handleResponse fills both.
     */
    private void initListView() {
        listView = (ExpandableListView) findView(R.id.lv_notification_follow);
        footerLoader = new LoadMoreFooter2(activity);
        footerView = footerLoader.getView();
        adapter = new RankExpandableAdapter(activity, new ArrayList<RankGroup>(), category, subcategory);
        headerView = new AnchorListHeader(getContext());
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        //去除默认的组apinner
        listView.setGroupIndicator(null);
        listView.setOnScrollListener(this);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Runs before the list toggles the group, so the arrow is set from the state the
                // group is leaving: an expanded group gets expandable_arrows_sel. Returning false
                // keeps the list's own expand and collapse.
                if (parent.isGroupExpanded(groupPosition)) {
                    v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_sel);
                } else {
                    v.findViewById(R.id.iv_anchor_rank_arrow).setBackgroundResource(R.drawable.expandable_arrows_dissel);
                }
                return false;
            }
        });
        refreshView = (PullToRefreshAnchorView) findView(R.id.refresh_notification_follow);
        refreshView.setHeaderBgColor(getResources().getColor(R.color.anchro_header_bg));
        refreshView.setRefreshTextColor(getResources().getColor(R.color.WhiteColor));
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    protected void initViews() {
        Bundle data = getArguments();
        category = data.getInt("category");
        subcategory = data.getInt("subcategory");
        // Example: subcategory 0 or 3 becomes 1; only 1 and 2 are kept.
        if (subcategory > 2 || subcategory < 1) {
            subcategory = 1;
        }
        activity = (BaseActivity) getActivity();
        blankView = findView(R.id.v_blank_bg);
        initListView();
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.userrank_list_fragment, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * Called through RankHandler with msg.what, msg.obj and msg.arg1; isLoading and the pull-down
     * spinner are reset for every message, but only request 1002 is processed.
     */
    public void handleResponse(Object... args) {
        isLoading = false;
        refreshView.refreshComplete();
        int requestId = (int) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null) {
            // A page-load reply always clears pageLoading; if a reload began while it was pending,
            // dropPage makes it return here before it touches rankItems or offset.
            if ("pull_up_loading".equals(map.get("refresh_type"))) {
                pageLoading = false;
                if (dropPage) {
                    dropPage = false;
                    return;
                }
            }
            int resultCode = (int) map.get(NetKeys.RESULT_CODE);
            String msg = (String) map.get(NetKeys.RESULT_MESSAGE);

            switch (requestId) {
                case 1002: {
                    if (resultCode == 0) {
                        ArrayList<RankGroup> page = (ArrayList<RankGroup>) map.get("items");
                        // A null page only switches the footer to no-more; hasMore, offset and the
                        // lists stay unchanged.
                        if (page == null) {
                            footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);
                            return;
                        }
                        reportRankList((String) map.get("refresh_type"), page);
                        // Example: a page of 60 keeps hasMore true, while 45 sets it false and
                        // shows no-more; offset then grows by the page size, from 0 to 60 or to
                        // 45.
                        if (page.size() < 60) {
                            hasMore = false;
                            footerLoader.setState(LoadMoreFooter2.STATE_NO_MORE);
                        } else {
                            hasMore = true;
                        }
                        // offset 0 marks the first reply after a reload, so the old groups are
                        // replaced; later pages are appended.
                        if (offset == 0) rankItems.clear();
                        rankItems.addAll(page);
                        offset += page.size();
                        ArrayList<RankGroup> headerGroups = new ArrayList<>();
                        ArrayList<RankGroup> listGroups = new ArrayList<>();
                        // The whole accumulated list is split on each response. For example, 60
                        // groups give 3 header groups and 57 list groups. With three or fewer
                        // groups, all of them go to the header and the list adapter is emptied.
                        if (rankItems.size() > 3) {
                            for (int i = 0; i < rankItems.size(); i++) {
                                RankGroup rankGroup = rankItems.get(i);
                                if (i < 3) {
                                    headerGroups.add(rankGroup);
                                } else {
                                    listGroups.add(rankGroup);
                                }
                            }
                        } else {
                            // headerGroups then refers to rankItems itself, not to a copy.
                            headerGroups = rankItems;
                            listGroups = new ArrayList<>();
                        }
                        if (page.size() == 0) blankView.setVisibility(View.GONE);

                        headerView.setRankDataWithSubtype(headerGroups, category, subcategory);
                        if (listGroups != null) {
                            adapter.updateData(listGroups, subcategory);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler reaches the fragment only through a weak reference, so replies are dropped
        // once the fragment has been collected.
        handler = new RankHandler(new WeakReference<UserRankListFragment>(this));
    }

    @Override
    public void onDestroy() {
        // Only messages whose what is 1002 are removed from the queue.
        handler.removeMessages(1002);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first 60 groups from offset 0 tagged enter_refresh, and marks
        // any pending page load to be dropped.
        offset = 0;
        dropPage = pageLoading;
        ResourceApi.loadRecords(activity, subcategory, 0, 60, category, handler, "enter_refresh");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The blank background is visible only when the first row is at the top, groups are loaded
        // and the header has moved up by less than 5 dp; otherwise it is gone.
        blankView.setVisibility((firstVisibleItem != 0 || rankItems.size() <= 0 || -headerView.getY() >= DensityUtils.dp2px(ShowSelfApp.getInstance(), 5.0f)) ? View.GONE
                : View.VISIBLE);
        // Scroll callbacks while idle never trigger paging, for example those fired by
        // layout or data changes.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;

        // The sum reaches the last item, counting header and footer rows, when the footer is on
        // screen. Example: 10 visible rows from position 52 end at 61 out of 62 items.
        if ((firstVisibleItem + visibleItemCount - 1) == totalItemCount - 1 && hasMore && !isLoading) {
            isLoading = true;
            pageLoading = true;
            // The next page starts at rankItems.size(), the number of groups already held, rather
            // than at offset.
            ResourceApi.loadRecords(((BaseActivity) getActivity()), subcategory, rankItems.size(), 60, category, handler, "pull_up_loading");
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshAnchorView view) {
        // Clears rankItems and notifies the adapter at once, then reloads from 0 tagged
        // dropdown_refresh; isLoading stays set so scrolling cannot start a page load until the
        // reply arrives.
        rankItems.clear();
        adapter.notifyDataSetChanged();
        offset = 0;
        dropPage = pageLoading;
        isLoading = true;
        ResourceApi.loadRecords(((BaseActivity) getActivity()), subcategory, 0, 60, category, handler, "dropdown_refresh");
    }

    /**
     * Static, so it holds no implicit reference to the fragment; an exception from handleResponse
     * is caught and printed instead of propagating out of handleMessage.
     */
    private static class RankHandler extends Handler {
        private WeakReference<UserRankListFragment> fragmentRef;

        RankHandler(WeakReference<UserRankListFragment> fragment) {
            fragmentRef = fragment;
        }

        @Override
        public void handleMessage(Message msg) {
            if (fragmentRef.get() == null) return;
            try {
                fragmentRef.get().handleResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
