/*
 * Shows exposure notifications for the logged-in user in a pull-to-refresh list, loaded 20 at a
 * time by request 10018 with type "showoff", and opens a user's card when a row is tapped.
 * loadExposures sends the page at startIndex. refresh reads the "friends" list and replaces the
 * items on the first page or appends later pages, then updateList ends the header refresh and sets
 * the footer. The loading flag keeps a scroll or a pull from sending a second request.
 * refreshPending replays a pull that arrived during a load once that load's reply is handled.
 */
package com.alsania.ui.notificationbox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.ExposureItem;
import com.alsania.domain.AvatarSource;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.ExposureAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExposureNotificationActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{

    private Button backButton;
    private TextView titleView;
    private PullToRefreshView refreshView;
    private ListView listView;
    private ExposureAdapter adapter;
    private List<ExposureItem> items = new ArrayList<>();
    /**
     * Server offset of the next page. It advances by each page's size and is reset to 0 on a
     * pull-down.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    private LoadMoreFooter2 loadMoreFooter;
    private View footerView;
    /**
     * Cleared when a page is short or missing. loadExposures does nothing while it is false.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Set only by onHeaderRefresh during a load, and cleared in refresh just before the header
     * refresh is restarted.
     */
    private boolean refreshPending = false;
    private int scrollState;
    /**
     * Finishes the activity only for the navigation back button id.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
            }
        }
    };
    /**
     * Ends the header refresh and sets the footer. STATE_NORMAL means more can load and
     * STATE_NO_MORE means the end was reached.
     */
    private void updateList() {
        refreshView.finishHeaderRefresh();
        if(hasMore) {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
        }
        adapter.notifyDataSetChanged();
    }
    /**
     * Does nothing after the last page or while a request is pending, so repeated onScroll calls
     * at the bottom send only one request.
     */
    private void loadExposures() {
        if(!hasMore || loading) {
            return;
        }
        loading = true;
        // Footer STATE_NORMAL is used for the first page and STATE_LOADING while a later page loads.
        if(startIndex == 0) {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_NORMAL);
        } else {
            loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
        }
        HashMap<Object,Object> params = new HashMap<Object,Object>();
        params.put("fuid", AppPreferences.getLoginInfo(this).getUserId());
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        // Sent along with the user id, offset and page size. The reply lists its items under
        // "friends".
        params.put("type", "showoff");
        RequestTask2 task = new RequestTask2(10018, params);
        this.addTask(task, this);
    }

    /**
     * Passes the task to BaseActivity unchanged.
     */
    @Override
    public void addTask(RequestTask2 task, Context context) {
        super.addTask(task, context);
    }

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(getResources().getString(R.string.exposure_notification_act_title));
        backButton.setOnClickListener(backClickListener);
        loadMoreFooter = new LoadMoreFooter2(this);
        footerView = loadMoreFooter.getFooterView();

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        listView = (ListView) findViewById(R.id.lv_system_notification);
        listView.addFooterView(footerView);
        adapter = new ExposureAdapter(false, this, items, 1);
        listView.setAdapter(adapter);
        // Row taps go to ItemClickListener, which filters out the footer position.
        listView.setOnItemClickListener(new ItemClickListener());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ExposureNotificationActivity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    loadExposures();
                }
            }
        });
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Both are reset so that an earlier last page does not block the reload. A refresh during
        // a page load runs once that load's response is handled.
        if (loading) {
            refreshPending = true;
            return;
        }
        startIndex = 0;
        hasMore = true;
        loadExposures();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_notification_act);
        init();
        // Starts the header refresh at creation. This activity is its listener through
        // onHeaderRefresh.
        refreshView.startHeaderRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void refresh(Object... params) {
        // Cleared first, so the refresh replayed below is not deferred again.
        loading = false;
        int type = (Integer) params[0];
        HashMap<?, ?> data = (HashMap<?, ?>) params[1];
        if (data != null) {
            int status = (Integer) data.get(NetKeys.KEY_STATUS);
            String msg = (String) data.get(NetKeys.KEY_MESSAGE);
            switch (type) {
                case 10018:
                    if (status == NetKeys.STATUS_SUCCESS) {
                        // The first page replaces the list. For example, 20 items keep hasMore
                        // true and move startIndex from 0 to 20, while 5 items set hasMore false,
                        // so updateList shows STATE_NO_MORE.
                        if (startIndex == 0) {
                            items.clear();
                        }
                        List<ExposureItem> page = (List<ExposureItem>) data.get("friends");
                        if (page != null) {
                            items.addAll(page);
                            if (page.size() < pageSize) {
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            startIndex += page.size();
                        } else {
                            hasMore = false;
                        }
                    } else {
                        Utils.showToast(this, msg);
                    }
                    break;
            }
        }
        // Runs even for a null map or a failed status, so the header refresh always ends and the
        // footer leaves STATE_LOADING.
        updateList();
        MessageDispatcher.unregisterActivity(this);
        // A pull that came in during the load is replayed now that loading is false.
        if (refreshPending) {
            refreshPending = false;
            refreshView.startHeaderRefresh();
        }
    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The footer sits at position items.size(), so a tap on it returns here; for example,
            // position 20 with 20 items.
            if(items == null || items.size()<=0 || position >= items.size()) {
                return;
            }
            // Each ExposureItem is read as an AvatarSource only for its uid, which becomes the
            // "id" extra for CardActivity.
            AvatarSource item = items.get(position);
            Intent intent = new Intent();
            intent.setClass(ExposureNotificationActivity.this, CardActivity.class);
            intent.putExtra("id", item.getUid());
            ExposureNotificationActivity.this.startActivity(intent);
        }
    }
}
