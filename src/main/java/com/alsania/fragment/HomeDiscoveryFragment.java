/*
 * Shows a discovery list of show rooms, with a search header and a load-more footer, and loads it
 * one page at a time. The header refresh started in initViews, or a later pull-to-refresh, runs
 * loadDiscovery from index 0, and scrolling near the bottom asks for the next page. The callback
 * passes each reply to handleDiscoveryResult, which replaces or extends anchors, advances
 * startIndex and sets the footer state. loading and requestSeq are shared by these paths.
 */
package com.alsania.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.show.adapter.RoomPageAdapter;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;

import com.alsania.domain.DiscoveryInfo;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager;
import com.alsania.show.bean.ShowRoomInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.SearchFriendHeaderView;
import com.alsania.domain.FriendCard;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页发现；
 */
public class HomeDiscoveryFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener, AbsListView.OnScrollListener {
    private PullToRefreshView refreshView;
    private ListView listView;
    private RoomPageAdapter discoveryAdapter;
    private SearchFriendHeaderView searchHeaderView;
    private LoadMoreFooter2 loadMoreFooter;
    private int startIndex;
    private int scrollState;
    private boolean loading;
    private int requestSeq;

    private BaseActivity hostActivity;
    private Context context;
    //边偏区
    private View statusBarView;
    /**
     * Stays false until initViews has found statusBarView, so a call to applyStatusBar before that
     * does nothing.
     */
    private boolean statusBarEnabled = false;

    /**
     * Collects the rows from every page loaded so far and is handed to the adapter after each
     * successful reply.
     */
    private ArrayList<ShowRoomInfo> anchors = new ArrayList<>();

    /**
     * The loading flag blocks overlapping page requests; a refresh supersedes one in flight. A page size of 20 must match the full-page
     * check in handleDiscoveryResult.
     */
    private void loadDiscovery() {
        if (loading) return;
        loading = true;
        final int seq = ++requestSeq;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startIndex", startIndex);
        params.put("recordNum", 20);
        params.put("external", 1);
        String url = NetManager.getInstance().buildUrl(NetKeys.DISCOVERY_PATH, params);
        RequestParams requestParams = new RequestParams();
        DiscoveryInfo discoveryInfo = new DiscoveryInfo();
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, requestParams, discoveryInfo, context);
        httpRequest.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseHttpRequest, Object object) {
                HashMap<Object, Object> response = (HashMap<Object, Object>) object;
                // For example, a page request captures seq 3 and then a pull-to-refresh sends seq
                // 4; when reply 3 arrives it is dropped, and reply 4 is the one that clears
                // loading.
                if (seq != requestSeq) return;
                handleDiscoveryResult(response);
            }
        });
        // The footer state is set right after the request is sent: 0 for a first-page request and
        // 1 for a later page.
        if (startIndex == 0) {
            loadMoreFooter.setState(0);
        } else {
            loadMoreFooter.setState(1);
        }
    }

    private void handleDiscoveryResult(HashMap<Object, Object> hashMap) {
        // A null reply still clears loading and closes the header for a first page, but leaves the
        // list and the footer as they were.
        loading = false;
        if (startIndex == 0) {
            refreshView.finishHeaderRefresh();
        }
        if (hashMap != null) {
            int status = (Integer) hashMap.get(NetKeys.KEY_STATUS);
            String message = (String) hashMap.get(NetKeys.KEY_MESSAGE);
            if (status == NetKeys.CODE_SUCCESS) {
                HashMap<Integer, ArrayList<FriendCard>> discoveryMap = (HashMap<Integer, ArrayList<FriendCard>>) hashMap.get("topicDiscovers");
                // The header receives the topic map on every successful reply, including replies
                // for later pages.
                searchHeaderView.setData(discoveryMap);
                ArrayList<ShowRoomInfo> showRoomInfos = (ArrayList<ShowRoomInfo>) hashMap.get("anchors");
                if (showRoomInfos != null) {
                    // For example, starting from index 0, a reply of 20 rooms replaces the list,
                    // sets startIndex to 20 and sets the footer to 0. A following reply of 7 rooms
                    // appends them, moves startIndex to 27 and sets the footer to 2; a reply
                    // without anchors also sets the footer to 2.
                    if (startIndex == 0) {
                        anchors.clear();
                    }
                    anchors.addAll(showRoomInfos);
                    startIndex += showRoomInfos.size();
                    if (showRoomInfos.size() >= 20) {
                        loadMoreFooter.setState(0);
                    } else {
                        loadMoreFooter.setState(2);
                    }
                } else {
                    if (startIndex == 0) {
                        anchors.clear();
                    }
                    loadMoreFooter.setState(2);
                }
                discoveryAdapter.setRooms(anchors);
                discoveryAdapter.notifyDataSetChanged();
            } else {
                // On a failed status the server message is shown, and the list, startIndex and
                // footer are left unchanged.
                Utils.showToastText(message);
            }

        }
    }

    @Override
    protected void initViews() {
        refreshView = (PullToRefreshView) findView(R.id.rv_find_layout);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setHeaderBackgroundColor(Color.TRANSPARENT);
        listView = (ListView) findView(R.id.lv_find_layout);
        searchHeaderView = new SearchFriendHeaderView(hostActivity);
        listView.addHeaderView(searchHeaderView);
        loadMoreFooter = new LoadMoreFooter2(hostActivity);
        listView.addFooterView(loadMoreFooter.getView());
        discoveryAdapter = new RoomPageAdapter(hostActivity);
        listView.setAdapter(discoveryAdapter);
        listView.setOnScrollListener(this);
        statusBarEnabled = true;
        statusBarView = findView(R.id.v_find_layout_status_bar);
        // The spacer view is resized to the status bar height only where immersive mode is
        // supported; otherwise it keeps its layout size and color.
        if (StatusBarUtils.isImmersiveSupported()){
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
            applyStatusBar();
        }
        refreshView.startHeaderRefresh();
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(getHostActivity()).inflate(R.layout.find_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * 观望区防止被遮蔽；
     */
    public void applyStatusBar() {
        if (statusBarEnabled && StatusBarUtils.isImmersiveSupported()) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBarView, R.color.WhiteColor, true);//设置状态栏背景
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        startIndex = 0;
        loading = false;
        loadDiscovery();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (BaseActivity) getActivity();
        // Taken before super.onCreate runs; the application context is used only for the HTTP
        // request.
        context = hostActivity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onResume() {
        super.onResume();
        Utils.onPageResume(getActivity());
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads only during a scroll or fling, and only when the number of items up to the last
        // visible one equals totalItemCount minus one. For example, a header, 20 rooms and a
        // footer give 22 items, and a first visible item of 10 with 11 visible gives 21, which
        // matches. The loading flag drops repeat calls.
        if (scrollState != SCROLL_STATE_IDLE){
            if ((firstVisibleItem + visibleItemCount) == totalItemCount - 1){
                loadDiscovery();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onScroll, which ignores calls made while the list is idle.
        this.scrollState = scrollState;
    }
}
