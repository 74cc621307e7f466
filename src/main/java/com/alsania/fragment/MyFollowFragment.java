package com.alsania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.alsania.domain.FollowUser;
import com.alsania.domain.MessageCenter;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;
import com.alsania.view.EnCustomTabView;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.LoadMoreFooter2;
import com.talritix.ui.R;

import app.show.adapter.MyAttentionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists follow notifications under four tabs. Pulling the header reloads the current tab from
 * index 0, and scrolling to the end appends the next page.
 */
public class MyFollowFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    /**
     * This is the tab shown first, counted from 1. onCreate puts it back to 1 if it is outside
     * 1..4, because tabType - 1 is used as the tab position.
     */
    int tabType = 1;
    private PullToRefreshView refreshView;
    private ListView listView;
    private EnCustomTabView tabView;
    private BaseActivity activity;
    RefreshReceiver receiver;
    private Context context;
    private MyAttentionAdapter adapter;
    /**
     * All tabs share this list. A tab switch or a refresh clears it and each page response appends
     * to it, so users.size() is the start index of the next page.
     */
    private List<FollowUser> users = new ArrayList<FollowUser>();
    private int pageSize = 20;
    private LoadMoreFooter2 footerHelper;
    private View footerView;
    /**
     * Set to false once a page returns fewer than 20 rows. Every tab switch sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * Type of the tab whose rows are in users. It is sent as the "type" request parameter.
     */
    private int currentType = 1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // onDestroy sets handler to null, so a message delivered after that is dropped and
            // never reaches the destroyed views.
            if (handler == null)
                return;
            int msgId = msg.what;
            // Passes what and obj as args[0] and args[1]. arg1 is passed too but handleResponse
            // never reads it.
            handleResponse(msgId, msg.obj, msg.arg1);
        }
    };

    /**
     * Handles the 10063 list response. The header spinner is stopped first, so it also stops on a
     * null or failed response.
     */
    public void handleResponse(Object... args) {
        refreshView.onHeaderRefreshComplete();
        int msgId = (Integer) args[0];
        HashMap returnMessage = (HashMap) args[1];
        if (returnMessage != null) {
            // The unboxing assumes every non-null response map carries RESULT_CODE.
            int result = (Integer) returnMessage.get(NetKeys.RESULT_CODE);
            String msg = (String) returnMessage.get(NetKeys.RESULT_MESSAGE);
            switch (msgId) {
                case 10063:
                    if (result == NetKeys.CODE_SUCCESS) {
                        List<FollowUser> userList = (List<FollowUser>) returnMessage.get("users");
                        // With no list the footer goes to state 2, the same state used after the
                        // last page, but hasMore stays unchanged.
                        if (userList == null) {
                            footerHelper.setState(2);
                            return;
                        }
                        // A page shorter than 20 rows is taken as the last one. For example, 13
                        // rows after one full page end paging at 33 items.
                        if (userList.size() < 20) {
                            hasMore = false;
                            footerHelper.setState(2);
                        }
                        // Every type appends the page and sets the adapter view mode equal to
                        // currentType. Type 1 also clears the unread uploading count and redraws
                        // the badges.
                        switch (currentType) {
                            case 1:
                                users.addAll(userList);
                                adapter.setViewMode(1);
                                adapter.setItems(users);
                                MessageCenter.getInstance().getUnreadCounts().setUploadingCount(0);
                                updateTabBadges();
                                break;
                            case 2:
                                users.addAll(userList);
                                adapter.setViewMode(2);
                                adapter.setItems(users);
                                break;
                            case 3:
                                users.addAll(userList);
                                adapter.setViewMode(3);
                                adapter.setItems(users);
                                break;
                            case 4:
                                users.addAll(userList);
                                adapter.setViewMode(4);
                                adapter.setItems(users);
                                break;
                        }
                    } else {
                        Utils.showToast(context, msg);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // activity and context are read before super.onCreate. The host activity must be a
        // BaseActivity.
        activity = ((BaseActivity) getActivity());
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
        if (tabType > 4 || tabType < 1) {
            tabType = 1;
        }
    }

    @Override
    protected View createView() {
        return LayoutInflater.from(context).inflate(R.layout.follow_notification, null);
    }

    @Override
    protected void initViews() {
        receiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.updata_load");
        // Every "com.teltezo.updata_load" broadcast starts a header refresh. The receiver is
        // unregistered in onDestroy.
        activity.registerReceiver(receiver, filter);
        refreshView = (PullToRefreshView) findView(R.id.refresh_notification_follow);
        refreshView.setOnHeaderRefreshListener(this);
        footerHelper = new LoadMoreFooter2(activity);
        footerView = footerHelper.getFooterView();
        listView = (ListView) findView(R.id.lv_notification_follow);
        adapter = new MyAttentionAdapter(activity, users);
        // The footer is added before setAdapter, because older ListView versions only accept
        // footers before an adapter is set.
        listView.addFooterView(footerView);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        String[] tabNames = {"上传", "礼物", "荣誉", "关注"};
        tabView = (EnCustomTabView) findView(R.id.custom_tab_view_friend);
        // Tab positions start at 0 and tab types at 1.
        tabView.setTabs(tabNames, tabType - 1);
        tabView.setTabListener(new EnCustomTabView.TabListener() {
            @Override
            public void onTabSelected(EnCustomTabView view, int position) {
                int tabType = position + 1;
                selectTab(tabType);
            }
        });
        //初始化头部数据及选择指定的TabType
        selectTab(tabType);
        // After 200 ms this starts a header refresh, which clears the list and requests page 0
        // again, following the request selectTab has just sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshView.headerRefreshing();
            }
        }, 200);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 0 is SCROLL_STATE_IDLE, so onScroll calls from layout passes without user
                // scrolling never load more.
                MyFollowFragment.this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last row, which is the footer, is visible. For example, 15 + 6
                    // - 1 == 21 - 1.
                    if (firstVisibleItem + visibleItemCount - 1 == totalItemCount - 1) {
                        switch (currentType) {
                            case 1:
                                if (!hasMore) return;
                                break;
                            case 2:
                                if (!hasMore) return;
                                break;
                            case 3:
                                if (!hasMore) return;
                                break;
                            case 4:
                                if (!hasMore) return;
                                break;
                            default:
                                return;
                        }
                        // The next page starts at the count already loaded. After two full pages,
                        // startindex is 40.
                        requestUserList(currentType, users.size(), pageSize);
                        footerHelper.setState(1);
                    }
                }
            }
        });
        // Badges are drawn once the views exist. When the first tab is current, its uploading
        // count is cleared and the badges are drawn again.
        updateTabBadges();
        if (currentType == 1) {
            MessageCenter.getInstance().getUnreadCounts().setUploadingCount(0);
            updateTabBadges();
        }
    }

    @Override
    public void onDestroy() {
        // handler is cleared before the receiver is unregistered, so a response arriving during
        // teardown is ignored.
        handler = null;
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // The list is cleared without notifying the adapter, so the old rows stay on screen until
        // the response calls setItems.
        users.clear();
        switch (currentType) {
            case 1:
            case 2:
            case 3:
            case 4:
                requestUserList(currentType, 0, pageSize);
                break;
        }
    }

    /**
     * 选择指定的表格
     *
     * @param index 指定表格
     */
    private void selectTab(int index) {
        // index is position + 1 from the tab bar. Any value outside 1..4 leaves category null and
        // does nothing.
        String category = null;
        switch (index) {
            case 1://上传
                category = "uploading";
                break;
            case 2://礼物
                category = "gift";
                break;
            case 3://荣誉
                category = "honor";
                break;
            case 4://关注
                category = "attention";
                break;
        }

        if (!TextUtils.isEmpty(category)) {
            showCategory(category);
        }
    }

    /**
     * 更新指定<code>category</code>对应的面板
     *
     * @param category 类别，可为 uploading、gift、honor、attention 中的一个
     */
    private void showCategory(String category) {
        // Steps in order: set the type and clear its unread count, redraw the badges, empty the
        // list, then request page 0 with the footer in state 1.
        hasMore = true;
        // Mapping to types: uploading 1, gift 2, attention 3, honor 4.
        if (category.endsWith("uploading")) {
            currentType = 1;
            MessageCenter.getInstance().getUnreadCounts().setUploadingCount(0);
        } else if (category.endsWith("gift")) {
            currentType = 2;
            MessageCenter.getInstance().getUnreadCounts().setGiftCount(0);
        } else if (category.endsWith("attention")) {
            currentType = 3;
            MessageCenter.getInstance().getUnreadCounts().setAttentionCount(0);
        } else if (category.endsWith("honor")) {
            currentType = 4;
            MessageCenter.getInstance().getUnreadCounts().setHonorCount(0);
        }
        updateTabBadges();
        users.clear();
        adapter.notifyDataSetChanged();
        requestUserList(currentType, 0, pageSize);
        footerHelper.setState(1);
    }

    /**
     * 请求列表
     *
     * @param type        请求的类型
     * @param startIndex 索引
     * @param pageSize    请求的多少条
     */
    private void requestUserList(int type, int startIndex, int pageSize) {
        // Paging parameters: type, start index, and page size as recordnum.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type", type);
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        // 10063 is the same id that handleResponse switches on.
        RequestTask2 task = new RequestTask2(10063, params);
        activity.addTask(task, context, handler);
    }

    class RefreshReceiver extends BroadcastReceiver {
        public RefreshReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any matching broadcast reloads the current tab through onHeaderRefresh.
            refreshView.headerRefreshing();
        }
    }

    /**
     * Badge text is "99+" above 99, the number for 1..99, and null (no badge) for 0 or less. So
     * 150 shows "99+" and 7 shows "7".
     */
    private void updateTabBadges() {
        String text = null;
        int num = 0;
        num = MessageCenter.getInstance().getUnreadCounts().getAttentionCount();
        if (num > 99) {
            text = "99+";
        } else if (num > 0) {
            text = num + "";
        }
        // Badge positions: uploading 0, gift 1, honor 2, attention 3.
        tabView.setBadge(3, text);

        text = null;
        num = MessageCenter.getInstance().getUnreadCounts().getGiftCount();
        if (num > 99) {
            text = "99+";
        } else if (num > 0) {
            text = num + "";
        }
        tabView.setBadge(1, text);

        text = null;
        num = MessageCenter.getInstance().getUnreadCounts().getHonorCount();
        if (num > 99) {
            text = "99+";
        } else if (num > 0) {
            text = num + "";
        }
        tabView.setBadge(2, text);

        text = null;
        num = MessageCenter.getInstance().getUnreadCounts().getUploadingCount();
        if (num > 99) {
            text = "99+";
        } else if (num > 0) {
            text = num + "";
        }
        tabView.setBadge(0, text);

        // 由于消息数量变化了，发送广播
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
    }

    /**
     * Last scroll state seen. It starts at 0, idle.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
}
