/*
 * Lists users in pages of 20 with pull-to-refresh and load-on-scroll. requestPage asks RT 10023
 * for the page starting at startIndex and marks loading. refresh appends the rows, moves
 * startIndex on by the rows received and stops paging on a short page. After each answer it resets
 * the header, footer and empty view, notifies the adapter and unregisters the activity from
 * MessageDispatcher.
 */
package com.alsania.ui.relation;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ExposureItem;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.talritix.ui.R;

import app.show.adapter.RelationPraseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The users who praised the user named by the "userId" extra (the card's support count), newest
 * first, paged by RT 10023 (the card's "id" extra, its relation id, is not needed). A tap on an avatar opens that
 * user's card.
 */
public class RelationPraseActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private final List<ExposureItem> items = new ArrayList<ExposureItem>();
    private RelationPraseAdapter adapter;
    private PullToRefreshView refreshView;
    private ListView listView;
    private LoadMoreFooter2 footerLoader;
    private View emptyView;
    /**
     * Last reported scroll state; it starts at 0, the idle value, so loads wait for the user's
     * first scroll.
     */
    private int scrollState;
    private int userId;
    /**
     * Rows received since the last refresh, and so the offset of the next page.
     */
    private int startIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relation_prase_activity);
        // 0 when no "userId" extra is passed.
        userId = getIntent().getIntExtra("userId", 0);
        init();
        refreshView.headerRefreshing();
    }

    @Override
    public void init() {
        Button backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.relation_prase_title);
        emptyView = findViewById(R.id.tv_relation_prase_empty);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_relation_prase);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_relation_prase);
        footerLoader = new LoadMoreFooter2(this);
        listView.addFooterView(footerLoader.getView());
        // Not in follow mode: the follow button belongs to the fans lists.
        adapter = new RelationPraseAdapter(this, items, this, false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // The footer counts as a row, so a load starts when it scrolls into view;
                // requestPage turns away repeat calls while one is out.
                if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                    requestPage();
                }
            }
        });
    }

    /** One page at a time; the next starts after the rows received so far. */
    private void requestPage() {
        if (!hasMore || loading) {
            return;
        }
        loading = true;
        // The loading footer shows only for later pages; the first page shows header progress
        // instead.
        footerLoader.setState(startIndex == 0 ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_LOADING);
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        addTask(new RequestTask2(10023, params), this);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Starts paging over from offset 0; the old rows are replaced when that first page
        // answers.
        startIndex = 0;
        hasMore = true;
        requestPage();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void refresh(Object... params) {
        // Any answer ends the load, whatever its type or content.
        loading = false;
        int type = (Integer) params[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) params[1];
        if (type == 10023 && result != null) {
            int status = (Integer) result.get(NetKeys.KEY_STATUS);
            if (status == NetKeys.RESULT_OK) {
                // A page at offset 0 replaces the rows.
                if (startIndex == 0) {
                    items.clear();
                }
                List<ExposureItem> list = (List<ExposureItem>) result.get("friends");
                if (list != null) {
                    items.addAll(list);
                    // For example, 20 rows keep paging with startIndex 20, while 7 rows stop it.
                    hasMore = list.size() >= pageSize;
                    startIndex += list.size();
                } else {
                    // A success without a "friends" list ends paging.
                    hasMore = false;
                }
            } else {
                // A failure keeps the rows and paging state as they were.
                Utils.showToast(this, (String) result.get(NetKeys.KEY_MESSAGE));
            }
        }
        // These updates run after every answer, including one with no map, so the header stops and
        // the footer shows normal or no-more.
        refreshView.onHeaderRefreshComplete();
        footerLoader.setState(hasMore ? LoadMoreFooter2.STATE_NORMAL : LoadMoreFooter2.STATE_NO_MORE);
        // The empty text shows only when nothing is held and no more pages remain.
        emptyView.setVisibility(items.isEmpty() && !hasMore ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
        MessageDispatcher.unregisterActivity(this);
    }
}
