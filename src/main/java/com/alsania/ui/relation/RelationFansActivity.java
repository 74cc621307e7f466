/*
 * Shows a user's fans in pages of 20 with pull-to-refresh and load-on-scroll. requestPage asks for
 * the page starting at startIndex, and refresh appends it, advances startIndex and decides from
 * the page size whether more remain. The loading flag keeps one page request out at a time, and
 * refreshPending holds a refresh pulled meanwhile. Follow changes go through
 * requestRelationChange, whose answer updates the remembered row, and each answer ends by
 * resetting the header, footer, empty view and list.
 */
package com.alsania.ui.relation;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.RelationPraseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fans of the user named by the "fuid" extra (the logged-in user without one), paged by
 * RT 10015. A fan not followed back has a follow button; its tap comes back through
 * requestRelationChange (RT 10052) and the row shows the new relation.
 */
public class RelationFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private final List<ExposureItem> items = new ArrayList<ExposureItem>();
    private RelationPraseAdapter adapter;
    private PullToRefreshView refreshView;
    private LoadMoreFooter2 footerLoader;
    private View emptyView;
    /**
     * Last scroll state; it starts at 0, the idle value, so onScroll loads only once the user is
     * scrolling.
     */
    private int scrollState;
    private int userId;
    /**
     * Row the last relation change is for; -1 until one is made.
     */
    private int selectedIndex = -1;
    /**
     * The 1 or 2 passed to requestRelationChange, used when the answer has no relation value.
     */
    private int changeType;
    /**
     * Offset of the next page, which equals the number of rows received since the last refresh.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;
    private boolean refreshPending = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_prase_activity);
        // The login info is read even when "fuid" is given, since it is the default argument.
        userId = getIntent().getIntExtra("fuid", AppPreferences.getLoginInfo(this).getUserId());
        init();
        refreshView.headerRefreshing();
    }

    @Override
    public void init() {
        findViewById(R.id.btn_nav_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_nav_title)).setText(R.string.relation_fans_title);
        emptyView = findViewById(R.id.tv_relation_prase_empty);
        ((TextView) emptyView).setText(R.string.relation_fans_empty);
        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_prase);
        refreshView.setOnHeaderRefreshListener(this);
        ListView listView = (ListView) findViewById(R.id.lv_relation_prase);
        footerLoader = new LoadMoreFooter2(this);
        listView.addFooterView(footerLoader.getView());
        adapter = new RelationPraseAdapter(this, items, this, true);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Callbacks that arrive while idle, such as those from layout, are ignored, so no
                // load starts before the user scrolls.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // The footer counts in totalItemCount, so this fires when the footer comes into
                // view.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestPage();
                }
            }
        });
    }

    private void requestPage() {
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        // The first page shows a plain footer, since the header shows progress; later pages show
        // the loading footer.
        footerLoader.setState(startIndex == 0 ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_LOADING);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        // type 1: the fans list (2 is the follows).
        params.put("type", 1);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        addTask(new RequestTask2(10015, params), this);
    }

    /**
     * Follows (type 1) or unfollows (type 2) fuid for the row at index; the answer updates that
     * row.
     */
    public void requestRelationChange(int type, int fuid, int index) {
        // Only the latest index and type are kept; refresh reads them when the 10052 answer comes.
        selectedIndex = index;
        changeType = type;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", fuid);
        params.put("type", type);
        addTask(new RequestTask2(10052, params), this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // A refresh pulled while a page loads waits for that page's response.
        if (loading) {
            refreshPending = true;
            return;
        }
        // A refresh restarts from offset 0 with paging on. The rows are cleared only when the
        // first page answers, so the old list stays visible until then.
        startIndex = 0;
        hasMore = true;
        requestPage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        int type = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (type == 10015) {
            // Only page answers clear loading; a 10052 answer leaves it alone.
            loading = false;
            if (refreshPending) {
                // The page was requested before the refresh was pulled, so it is dropped and the
                // refresh is sent now.
                refreshPending = false;
                onHeaderRefresh(refreshView);
                // Returning here also skips the header completion below, so the header keeps its
                // refresh state until the new page answers.
                return;
            }
        }
        if (result != null) {
            int status = (Integer) result.get(NetKeys.KEY_STATUS);
            String message = (String) result.get(NetKeys.KEY_MESSAGE);
            if (type == 10015) {
                if (status == NetKeys.RESULT_OK) {
                    // Offset 0 means this page starts a refresh, so it replaces the list instead
                    // of extending it.
                    if (startIndex == 0) {
                        items.clear();
                    }
                    List<ExposureItem> list = (List<ExposureItem>) result.get("friends");
                    if (list != null) {
                        items.addAll(list);
                        // A full page of 20 means more may follow; 13 rows set hasMore false.
                        // startIndex goes 0, 20, 40 as full pages arrive.
                        hasMore = list.size() >= pageSize;
                        startIndex += list.size();
                    } else {
                        // A success with no "friends" list ends paging.
                        hasMore = false;
                    }
                } else {
                    Utils.showToast(this, message);
                }
            } else if (type == 10052) {
                // -770: the follow was already in place.
                if ((status == NetKeys.RESULT_OK || status == -770)
                        && selectedIndex >= 0 && selectedIndex < items.size()) {
                    // The row is changed in place and shown by the notify at the end of refresh.
                    ExposureItem item = items.get(selectedIndex);
                    Object relation = result.get("relation");
                    // Bit 2: the logged-in user follows this fan.
                    if (relation instanceof Integer) {
                        item.setRelation((Integer) relation);
                    } else if (changeType == 1) {
                        // Without a relation value the bit is set or cleared locally: relation 1
                        // becomes 3 after a follow, and 3 becomes 1 after an unfollow.
                        item.setRelation(item.getRelation() | 2);
                    } else {
                        item.setRelation(item.getRelation() & ~2);
                    }
                }
                // The server message is shown for every relation answer, success or not.
                Utils.showToast(this, message);
            }
        }
        // These updates run for both request kinds and also when no map came back, so a relation
        // answer also resets the header and footer.
        refreshView.onHeaderRefreshComplete();
        footerLoader.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_NO_MORE);
        // The empty text shows only when no rows are held and no more pages remain, for example
        // after a first page of 0 rows.
        emptyView.setVisibility(items.isEmpty() && !hasMore ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }
}
