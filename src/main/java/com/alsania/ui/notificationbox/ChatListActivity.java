/*
 * Shows one conversation list that merges system notifications, fetched by a server request, with
 * chat conversations, which are paged from ChatProvider on a worker thread. Each source fills its
 * own list, and refreshList rebuilds displayList from both and sorts it with
 * ConversationComparator before handing it to ChatMainAdapter. Chat pages return through uiHandler
 * tagged with a load generation, so only the newest load is applied; onRestart and the broadcast
 * receiver reset paging and reload from the first page. Swipe-to-delete removes a row from each
 * list holding it, and a tap routes by fuid to a notification screen or to ChatActivity.
 */
package com.alsania.ui.notificationbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.alsania.domain.Anchor;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.fragment.MyFollowFragment;
import com.alsania.net.NetKeys;
import com.alsania.provider.ChatProvider;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.PullToRefreshView;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuCreator;
import com.alsania.view.swipeview.SwipeMenuItem;
import com.alsania.view.swipeview.SwipeMenuListView;
import com.talritix.ui.R;

import app.show.adapter.ChatMainAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天会话列表的Activity
 * <p>
 * 列表由系统消息和用户聊天信息组成
 */
public class ChatListActivity extends BaseActivity implements
        PullToRefreshView.OnHeaderRefreshListener {
    // 通知列表
    private ArrayList<Anchor> displayList = new ArrayList<Anchor>(); // 显示在列表中的所有对话
    /**
     * Each successful system request in refresh() replaces systemMessages wholesale, while
     * chatMessages grows page by page and is cleared whenever a page for offset 0 arrives.
     */
    private ArrayList<Anchor> systemMessages = new ArrayList<>(); // 系统消息
    private ArrayList<Anchor> chatMessages = new ArrayList<>(); // 用户聊天信息

    private UserInfo currentUser;
    private ChatProvider messageProvider; // 消息provider, 用于消息的相关操作
    private ChatMainAdapter adapter;
    private SwipeMenuListView listView;
    private Button backButton;
    private PullToRefreshView refreshView;
    /**
     * Last state reported by onScrollStateChanged; onScroll pages only while this is not
     * SCROLL_STATE_IDLE, so scroll callbacks while the list is at rest start no loads.
     */
    private int scrollState;

    /**
     * Counts conversations already fetched; it advances by pageSize only when a full page arrives,
     * and onRestart and the receiver reset it to 0.
     */
    private int offset; // 消息加载的偏移量
    private int pageSize = 20;
    private boolean hasMore = true;

    // 底部显示状态指示
    private View footerView;
    private LoadMoreFooter2 footerLoader;
    private MessageCenter badgeCounter = MessageCenter.getInstance();

    /**
     * Created on the main thread, so handleMessage runs there and may touch the lists and the
     * adapter.
     */
    private Handler uiHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            // arg1 carries the generation captured when the load began, so a result from an older
            // load is dropped; after onDestroy uiHandler is null and late results are ignored too.
            if (uiHandler != null && msg.arg1 == loadGeneration)
                onMessagesLoaded((List<Anchor>) msg.obj);
        }
    };

    /**
     * The worker running the current provider query; a reset sets it to null so the next
     * loadMessages is not dropped while an older thread still runs.
     */
    Thread loadThread;
    private int loadGeneration; // 最近一次加载的序号

    /**
     * A call made while a load thread is alive is dropped, not queued. A reload starts a new
     * thread, and only the result of the latest load is applied.
     * The provider query runs off the main thread, and the result comes back through uiHandler.
     */
    private void loadMessages() {
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }

        // 分页获取message
        if (hasMore) {
            // Captured before the thread starts; e.g. a load started as generation 3 is ignored
            // once a reset has started generation 4.
            final int generation = ++loadGeneration;
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // offset and pageSize are read here on the worker thread, at the moment the
                    // query runs.
                    List<Anchor> result = messageProvider.loadConversations(
                            currentUser.getUserId(), offset, pageSize);
                    if (uiHandler != null)
                        try {
                            // what is 1, arg1 the generation and obj the loaded list; the message
                            // is handled on the main thread.
                            uiHandler.obtainMessage(1, generation, 0, result).sendToTarget();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                }
            });
            loadThread.start();
        }
    }

    /**
     * Runs on the main thread, and only for the newest load.
     */
    private void onMessagesLoaded(List<Anchor> list) {

        // A page for offset 0 is a first page, so it replaces the chat conversations instead of
        // adding to them.
        if (offset == 0) {
            chatMessages.clear();
        }

        // With pageSize 20, a page of 20 keeps hasMore and moves offset from 0 to 20; a page of 7,
        // or an empty one, clears hasMore so scrolling stops requesting.
        if (list.size() < pageSize) {
            hasMore = false;
        } else {
            hasMore = true;
            offset += pageSize; // 当没有数据返回， 页码不增加。
        }

        if (list.size() > 0) {
            chatMessages.addAll(list);
        }

        refreshList();
    }

    /**
     * 拉取系统消息
     */
    private void requestSystemMessages() {
        // Request 200035 goes out with no parameters; refresh() receives the response and replaces
        // systemMessages from it.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        this.addTask(new RequestTask2(200035, params), this);
    }

    /**
     * 刷新列表中的显示
     */
    protected void refreshList() {
        // Rebuilt from scratch each time so replaced system lists leave no stale rows; the
        // comparator puts pinned rows first, then the newest last message.
        displayList.clear();
        displayList.addAll(systemMessages);
        displayList.addAll(chatMessages);
        Collections.sort(displayList,
                new ChatListActivity.ConversationComparator());

        adapter.updateChats(displayList);
    }

    @Override
    public void init() {
    }

    /**
     * Pull-down re-requests only the system messages; chat conversations reload through scrolling,
     * onRestart and the receiver.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        requestSystemMessages();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);

        messageProvider = new ChatProvider();
        // Any of these three actions makes MessageReceiver recount unread chats and reload the
        // first chat page.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.receive_openfiremsg");
        filter.addAction("com.teltezo.send_openfiremsg_success");
        filter.addAction("com.teltezo.action_openfire_msg_sendfail");
        messageReceiver = new MessageReceiver();
        registerReceiver(messageReceiver, filter);

        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(this.getResources().getString(R.string.chat_with_me));
        // currentUser supplies the user id for every provider call below and for the loader
        // thread.
        this.currentUser = AppPreferences.getLoginInfo(getApplicationContext());

        refreshView = (PullToRefreshView) findViewById(R.id.refresh_system_notification);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setIsSwipeSlide(true);

        listView = (SwipeMenuListView) findViewById(R.id.lv_system_notification);
        adapter = new ChatMainAdapter(this, displayList);
        footerLoader = new LoadMoreFooter2(this);
        footerView = footerLoader.getView();
        // The footer is the row after the last conversation, at position displayList.size().
        listView.addFooterView(footerView);
        // Every row gets this same single delete item, so index 0 in onMenuItemClick means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dip2px(ChatListActivity.this, 90.0F));
                // set item title size
                deleteItem.setTitleSize(18);
                // set item title color
                deleteItem.setTitleColor(Color.WHITE);
                // set item title
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // position indexes displayList, the list the adapter shows.
                Anchor anchor = displayList.get(position);
                int fuid = anchor.getFuid();

                switch (index) {
                    // Only rows outside the three fuids handled separately in the tap handler
                    // touch chatMessages and the provider, after which the chat unread badge is
                    // recounted from the provider.
                    case 0:
                        // 系统类会话不在本地聊天记录中
                        if (fuid != 1000038 && fuid != 1000042 && fuid != 1000048) {
                            chatMessages.remove(anchor);
                            if (chatMessages != null && chatMessages.contains(anchor)) {
                                chatMessages.remove(anchor);
                            }

                            messageProvider.deleteConversation(
                                    currentUser.getUserId(), fuid);
                            // 更新未读消息数
                            MessageCenter.getInstance().setChatUnreadCount(
                                    messageProvider
                                            .getUnreadCount(currentUser.getUserId()));
                        }
                        // The anchor is also removed from systemMessages so a later refreshList
                        // does not bring the row back.
                        if (systemMessages != null && systemMessages.contains(anchor)) {
                            systemMessages.remove(anchor);
                        }
                        // Removing by position keeps the sorted order, so no re-sort is needed
                        // before notifyDataSetChanged.
                        displayList.remove(position);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });

        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    // True when the last visible row is the last adapter row, footer included;
                    // e.g. first 10, visible 11, total 21 gives 20 == 20 and asks for the next
                    // page.
                    if ((firstVisibleItem + visibleItemCount - 1) == (totalItemCount - 1)) {
                        if (hasMore) {
                            loadMessages();
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatListActivity.this.scrollState = scrollState;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions at or past displayList.size() are the footer and are ignored.
                if (position < displayList.size()) {
                    Intent intent = new Intent();
                    int fuid = displayList.get(position).getFuid();

                    // fuids 1000038, 1000042 and 1000048 open their own screens; the first two
                    // also zero their counter in MessageCenter.
                    if (fuid == 1000038) {
                        badgeCounter.setDiscussCount(0);
                        // to DiscussNotificationAcitvity
                        intent.setClass(ChatListActivity.this, DiscussNotificationAcitvity.class);
                        startActivity(intent);
                    } else if (fuid == 1000042) {
                        badgeCounter.setPraiseCount(0);
                        intent.setClass(ChatListActivity.this, PariseNotificationActivity.class);
                        intent.putExtra("id", currentUser.getUserId());
                        startActivity(intent);
                    } else if (fuid == 1000048) {
                        // 跳转到动态列表
                        intent.setClass(ChatListActivity.this, FindActivity.class);
                        intent.putExtra("className", MyFollowFragment.class.getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else {
                        intent.setClass(ChatListActivity.this, ChatActivity.class);
                        Bundle bundle = new Bundle();

                        if (position < displayList.size()) {
                            // This friend's unread count is subtracted from the total chat unread
                            // count before the chat opens; e.g. a total of 9 with 4 from this
                            // friend leaves 5.
                            int messageCount = messageProvider
                                    .getFriendUnreadCount(
                                            AppPreferences
                                                    .getLoginInfo(view
                                                            .getContext())
                                                    .getUserId(),
                                            adapter.getItem(position)
                                                    .getFuid());

                            badgeCounter.setChatUnreadCount(badgeCounter
                                    .getChatUnreadCount()
                                    - messageCount);

                            bundle.putInt("fuid", fuid);
                            bundle.putString("favatar", displayList.get(position).getAvatar());
                            bundle.putInt("relation", displayList.get(position).getRelation());
                            bundle.putString("fnickname", displayList.get(position).getNickname());
                            bundle.putInt("f_gender", displayList.get(position).getGender());

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                    // Sent after every branch, so listeners of this action can update badge
                    // counts.
                    sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
                }
            }
        });

        refreshView.startHeaderRefresh();

        // The chat load runs independently of the header refresh; each source calls refreshList
        // when its result arrives, so either may appear first.
        loadMessages();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(messageReceiver);
        if (this.displayList != null) {
            this.displayList.clear();
            this.displayList = null;
        }
        // Dropping queued messages and nulling the handler means a load still running finds
        // uiHandler null and posts nothing.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The unread count and chat list are rebuilt on returning to this screen, since chats may
        // have changed while it was stopped.
        MessageCenter.getInstance().setChatUnreadCount(
                messageProvider.getUnreadCount(currentUser.getUserId()));
        chatMessages.clear();
        offset = 0;
        hasMore = true;
        // Clearing loadThread lets loadMessages start even if an older thread is alive; the
        // generation bump there makes that older result be ignored.
        loadThread = null;
        loadMessages();
        refreshView.startHeaderRefresh();
    }

    @Override
    public void refresh(Object... params) {
        MessageDispatcher.unregisterActivity(this);
        refreshView.onHeaderRefreshComplete();
        int action = (Integer) params[0];
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        // A null result leaves both lists as they are, though the header refresh has already been
        // completed.
        if (null == result) {
            return;
        }
        int status = (Integer) result.get(NetKeys.KEY_STATUS);
        String msg = (String) result.get(NetKeys.KEY_MESSAGE);

        switch (action) {
            case 200035:
                if (status == NetKeys.STATUS_SUCCESS) {
                    ArrayList<Anchor> list = (ArrayList<Anchor>) result
                            .get("showselfMsg");
                    // A missing "showselfMsg" list keeps the previous system messages, but the
                    // list is still redrawn.
                    if (list != null) {
                        systemMessages.clear();
                        systemMessages.addAll(list);
                    }

                    refreshList();
                } else {
                    // On failure the server's message is shown and the current rows stay.
                    Utils.showToast(this, msg);
                }
                break;
            default:
                break;
        }
    }

    MessageReceiver messageReceiver;

    /**
     * Does the same reset and reload as onRestart, but without restarting the header refresh.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // 聊天信息更新
            MessageCenter.getInstance().setChatUnreadCount(
                    messageProvider.getUnreadCount(currentUser.getUserId()));

            chatMessages.clear();
            offset = 0;
            hasMore = true;
            loadThread = null;
            loadMessages();
        }
    }

    /**
     * Orders by getTop() descending, then by getLastTime() descending; e.g. lhs top 1 against rhs
     * top 0 returns 0 - 1 = -1, so the top-1 row comes first.
     */
    public class ConversationComparator implements Comparator<Anchor> {
        @Override
        public int compare(Anchor lhs, Anchor rhs) {
            // Equal top values fall through to the time comparison, which returns only -1, 0 or 1.
            if (lhs.getTop() != rhs.getTop()) {
                // 按置顶排序
                return rhs.getTop() - lhs.getTop();
            } else {
                // 按最后一条信息的发送时间来排序
                if (rhs.getLastTime() > lhs.getLastTime()) {
                    return 1;
                } else if (rhs.getLastTime() < lhs.getLastTime()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        }
    }

}
