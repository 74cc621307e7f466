/*
 * Shows the user's comment notifications in a pull-to-refresh list, loaded 20 at a time through
 * request 10064. A pull-down empties the list and asks for offset 0, and a scroll to the footer
 * asks for the next page at the current list size. Replies arrive in refresh, which ends the
 * header refresh, clears loading and appends the page. It marks the end of paging when a page is
 * short or missing.
 */
package com.alsania.ui.notificationbox;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alsania.domain.DiscussComment;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.DiscussCommentAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists the user's comment notifications. The next page starts at comments.size(), and the loading
 * flag keeps scrolling from sending a second request while one is in flight.
 */
public class DiscussNotificationAcitvity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener{

    private Button backButton;

    private TextView titleView;

    /**
     * Created in onCreate before init runs, because init hands it to the back button.
     */
    private DiscussNotificationAcitvity.BackClickListener backClickListener;

    private PullToRefreshView refreshView; // 刷新加载更多

    private ListView listView;

    private LoadMoreFooter2 loadMoreFooter;

    private View footerView;

    private List<DiscussComment> comments = new ArrayList<DiscussComment>();

    private DiscussCommentAdapter adapter;

    /**
     * A page shorter than this ends paging.
     */
    private int pageSize = 20;
    private int scrollState;
    private boolean hasMore = true;
    /**
     * Set by loadComments and cleared at the top of refresh for every reply.
     */
    private boolean loading = false;

    @Override
    public void init() {
        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(backClickListener);

        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(R.string.notification_my_discuss);

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_notification_discuss);
        refreshView.setOnHeaderRefreshListener(this);

        loadMoreFooter = new LoadMoreFooter2(this);
        footerView = loadMoreFooter.getFooterView();

        listView = (ListView) findViewById(R.id.lv_notification_discuss);
        listView.addFooterView(footerView);
        adapter = new DiscussCommentAdapter(this, comments);
        listView.setAdapter(adapter);
        // The header refresh is started from init, so onCreate does not start it again.
        refreshView.startHeaderRefresh();

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                DiscussNotificationAcitvity.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                    // Once hasMore is false, or while a request is pending, scrolling sends no more requests.
                    if(!hasMore || loading){
                        return;
                    }
                    // The offset equals the number of comments held. For example, after two full
                    // pages of 20 the next request asks for start 40 with 20 records.
                    loadComments(comments.size(), pageSize);
                    loadMoreFooter.setState(LoadMoreFooter2.STATE_LOADING);
                }
            }
        });

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Empties the list before any reply arrives and sends offset 0 without checking loading.
        comments.clear();
        hasMore = true;
        loadComments(0, pageSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discuss_notification);
        backClickListener = new DiscussNotificationAcitvity.BackClickListener();
        init();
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
        // The header refresh ends and loading clears for every reply, before the null check below.
        refreshView.finishHeaderRefresh();
        loading = false;
        MessageDispatcher.unregisterActivity(this);
        int type = (Integer) params[0];
        HashMap<?, ?> data = (HashMap<?, ?>) params[1];
        // A null map leaves the list and the footer as they are.
        if (data == null) {
            return;
        }
        int status = (Integer) data.get(NetKeys.KEY_STATUS);
        String msg = (String) data.get(NetKeys.KEY_MESSAGE);
        switch (type) {
            case 10064:
                if (status == NetKeys.STATUS_SUCCESS) {
                    List<DiscussComment> comments = (List<DiscussComment>) data.get("comments");
                    // A missing list ends paging, shows the no-message toast and returns before
                    // the adapter is updated. A short list, for example 12 of 20, also ends paging
                    // but is still appended.
                    if (comments == null) {
                        hasMore = false;
                        loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                        Utils.showToastRes(this, R.string.no_message);
                        return;
                    } else if(comments.size()<pageSize){
                        hasMore=false;
                        loadMoreFooter.setState(LoadMoreFooter2.STATE_NO_MORE);
                    }
                    this.comments.addAll(comments);
                    // setData receives the same list object that this activity keeps appending to.
                    adapter.setData(this.comments);
                } else {
                    Utils.showToast(this, msg);
                }
                break;
            case 10065:
                // A successful 10065 reply restarts the header refresh, which reloads the list
                // from the start.
                if (status == NetKeys.STATUS_SUCCESS) {
                    refreshView.startHeaderRefresh();
                } else {
                    Utils.showToast(this, msg);
                }
                break;
        }
    }
    /**
     * Sets loading before queueing the task, so the scroll check refuses another page until
     * refresh runs.
     */
    private void loadComments(int start, int num){
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("startindex", start);
        params.put("recordnum", num);
        RequestTask2 task = new RequestTask2(10064, params);
        loading = true;
        addTask(task, getApplicationContext());
    }
    /**
     * Finishes the activity only for the navigation back button id; other views are ignored.
     */
    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    finish();
                    break;
                default:
                    break;
            }

        }

    }
}
