package com.alsania.fragment;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.domain.Anchor;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.FindActivity;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatCache;
import com.alsania.ui.notificationbox.ChatActivity;
import com.alsania.ui.notificationbox.DiscussNotificationAcitvity;
import com.alsania.ui.notificationbox.PariseNotificationActivity;
import com.alsania.ui.show.ShowMsgSettingActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.CollectionUtils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.MsgSettingManager;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.alsania.view.GeneralEmptyView;
import com.alsania.view.LoadMoreFooter2;
import com.alsania.view.swipeview.SwipeMenu;
import com.alsania.view.swipeview.SwipeMenuCreator;
import com.alsania.view.swipeview.SwipeMenuItem;
import com.alsania.view.swipeview.SwipeMenuListView;
import com.talritix.ui.R;

import app.show.adapter.ChatMainAdapter;
import app.event.MessageEvent;
import app.event.MessageEvent;
import app.userinfo.UserStatusListener;
import app.userinfo.UserStatusUpdater;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Message list screen. Rows come from two sources: headMessages, and pagedMessages, which is
 * loaded from the chat database a page at a time. They are merged into displayList, which is the
 * list the adapter shows.
 */
public class MessageFragment extends BaseFragment {
    private Button leftButton;

    private Button rightMoreButton;

    private SwipeMenuListView listView;
    private LoadMoreFooter2 footerHelper;
    private View footerView;
    private ArrayList<Anchor> displayList = new ArrayList<>();
    private ChatMainAdapter listAdapter;
    Thread loadThread;
    private ArrayList<Anchor> headMessages = new ArrayList<>();
    private ArrayList<Anchor> pagedMessages = new ArrayList<>();
    private int offset;
    private int pageSize = 20;
    private boolean hasMore = true;
    private NotificationReceiver notificationReceiver;
    private ChatProvider messageProvider;
    private UserInfo currentUser;
    private GeneralEmptyView emptyView;
    private MoreClickListener moreClickListener;
    private UserStatusUpdater statusUpdater;
    private MessageCenter unreadCounter = MessageCenter.getInstance();
    private int scrollState;
    private BaseActivity activity;
    /**
     * The handler is set to null in onDestroy, so any message already being dispatched after that
     * point is dropped.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            int what = msg.what;
            onHandlerMessage(what, msg.obj, msg.arg1);
        }
    };
    private Context context;

    String readReceiptJson = "{\"type\":4,\"_seq\":\"0\"}";
    private View statusBarView;
    private boolean isImmersive;
    private boolean isFromHome;

    /**
     * Create instances through newInstance so that onCreate always finds the isFromHome argument;
     * the system recreates the fragment through this constructor with the saved arguments.
     */
    public MessageFragment() {
    }

    public static MessageFragment newInstance(boolean isFromHome) {
        MessageFragment fragment = new MessageFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromHome", isFromHome);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs on the UI thread after a background load finishes. It merges loadedMessages into the
     * paged list. It returns early if the load produced nothing or the activity is gone.
     */
    private Runnable onLoadFinished = new Runnable() {
        @Override
        public void run() {
            if (loadedMessages == null || getActivity() == null || getActivity().isFinishing()) return;
            // A load from offset 0 is a full reload, so it replaces the old pages instead of
            // adding to them.
            if (offset == 0) {
                pagedMessages.clear();
            }
            // With pageSize 20, a full page of 20 database rows moves offset from 0 to 20 and keeps
            // paging on. A page of 7 turns paging off and leaves offset unchanged. The rows are
            // counted before customer-service rows are filtered out.
            if (loadedRows < pageSize) {
                hasMore = false;
            } else {
                hasMore = true;
                offset += pageSize;
            }
            pagedMessages.addAll(loadedMessages);
            loadedMessages.clear();
            rebuildDisplayList();
            statusUpdater.refreshStatus(context, displayList);
        }
    };
    List<Anchor> loadedMessages;
    private int loadedRows;

    /**
     * Queries one page on a worker thread, then posts callback to the UI thread with that page. A
     * next-page request made while a load is still running is dropped, not queued; a reload from
     * offset 0 replaces the running load, whose page is then dropped.
     */
    private void loadMessages(final Runnable callback) {
        if (loadThread != null && loadThread.isAlive()) {
            if (offset != 0) return;
            loadThread.interrupt();
        }
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                public void run() {
                    final List<Anchor> conversations = messageProvider.queryMessages(currentUser.getUserId(), offset, pageSize);
                    final List<Anchor> page = new ArrayList<>();
                    for (Anchor anchor : conversations) {
                        if (CustomerServiceManager.isServiceUid(anchor.getUid())) {
                            continue;
                        }
                        page.add(anchor);
                    }
                    for (Anchor anchor : page) {
                        ChatCache.preload(anchor.getCacheKey());
                    }
                    // onDestroy interrupts this thread, so an interrupt that arrives before this
                    // point stops the callback from being posted.
                    if (callback == null || Thread.currentThread().isInterrupted()) return;
                    final Thread load = Thread.currentThread();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            // A load that a reload replaced hands on nothing.
                            if (loadThread != load) return;
                            loadedMessages = page;
                            loadedRows = conversations.size();
                            callback.run();
                        }
                    });
                }
            });
            loadThread.start();
        }
    }

    /**
     * Marks every unread row as read. The database and the in-memory counts are updated on the
     * calling thread. The read receipts go out on a worker thread, using their own list, so
     * displayList can change while they are being sent.
     */
    private void markAllRead() {
        if (displayList == null || displayList.size() == 0) return;
        final XmppManager xmpp;
        xmpp = XmppManager.getInstance();
        final List<Anchor> unreadList = new ArrayList<Anchor>();
        for (Anchor anchor : displayList) {
            if (anchor.getUnreadCount() > 0) {
                unreadList.add(anchor);
                messageProvider.updateReadState(1, anchor.getUid(), AppPreferences.getLoginInfo(ShowSelfApp.getAppContext()).getUserId());
                anchor.setUnreadCount(0);
            }
        }
        new Thread() {
            public void run() {
                // The try wraps the whole loop, so one failed send skips the receipts for all the
                // uids after it.
                try {
                    for (Anchor anchor : unreadList) {
                        xmpp.sendMessage(anchor.getUid() + "", readReceiptJson, context);
                    }
                    unreadList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
        refreshEmptyState();
        unreadCounter.setMessageCount(0);
        Utils.showToast(R.string.all_message_read);
        // The badge is refreshed only when the host is HomeActivity.
        if (getActivity() == null || !(getActivity() instanceof HomeActivity)) return;
        ((HomeActivity) getActivity()).updateUnreadBadge();
    }

    /**
     * Call this after every change to displayList. It notifies the adapter and swaps between the
     * empty view and the list.
     */
    private void refreshEmptyState() {
        listAdapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(displayList)) {
            emptyView.setEmptyVisible(true);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setEmptyVisible(false);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void showMoreMenu() {
        MsgSettingManager msgSettingManager = new MsgSettingManager();
        msgSettingManager.showMenu(null, getActivity(), rightMoreButton, new MsgSettingManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int item) {
                EventTracker tracker;
                EventBuilder builder;
                switch (item) {
                    case 0:
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ShowMsgSettingActivity.class);
                        intent.putExtra("type", 1);
                        startActivity(intent);
                        tracker = EventTracker.getInstance();
                        builder = EventBuilder.newBuilder();
                        builder.setPage("Me");
                        builder.setModule("Setting");
                        builder.setElement("MessageSetting");
                        builder.setAction(EventAction.Click);
                        tracker.track(builder.build());
                        break;
                    case 1:
                        markAllRead();
                        tracker = EventTracker.getInstance();
                        builder = EventBuilder.newBuilder();
                        builder.setPage("Me");
                        builder.setModule("Setting");
                        builder.setElement("BeenRead");
                        builder.setAction(EventAction.Click);
                        tracker.track(builder.build());
                }
            }
        });
    }

    @Override
    protected void initViews() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teltezo.ui.notification_num_action");
        intentFilter.addAction("com.teltezo.receive_openfiremsg");
        intentFilter.addAction("com.teltezo.send_openfiremsg_success");
        intentFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        notificationReceiver = new NotificationReceiver();
        // Unregistered in onDestroy. This fragment also sends the notification_num_action itself,
        // so every such send reaches this receiver and reloads the list.
        activity.registerReceiver(notificationReceiver, intentFilter);
        leftButton = (Button) findView(R.id.btn_nav_left);
        leftButton.setOnClickListener(view -> getActivity().finish());
        statusBarView = findView(R.id.view_immersive_status_bar);
        // When opened from home, a spacer the height of the status bar is drawn and the back
        // button is hidden.
        if (isFromHome) {
            isImmersive = true;
            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight()));
            applyImmersiveStatusBar();
            leftButton.setVisibility(View.GONE);
        } else {
            statusBarView.setVisibility(View.GONE);
        }
        // rightMoreButton is only created when this check is enabled, and showMoreMenu can only be
        // reached through it.
        if (ResourceConfig.isPrivateMessageFollowCheckEnabled()) {
            rightMoreButton = (Button) findView(R.id.btn_nav_right_more);
            rightMoreButton.setBackgroundDrawable(Utils.getStateDrawable(R.drawable.right_more_btn, R.drawable.right_more_btn));
            rightMoreButton.setVisibility(View.VISIBLE);
            rightMoreButton.setOnClickListener(moreClickListener);
        }

        TextView textView = (TextView) findView(R.id.tv_nav_title);
        textView.setText(getResources().getString(R.string.notification_box));
        // This must be set before loadMessages below, because the worker thread reads
        // currentUser.getUserId().
        currentUser = AppPreferences.getLoginInfo(context);

        listView = (SwipeMenuListView) findView(R.id.lv_system_notification);
        listAdapter = new ChatMainAdapter(context, displayList);
        footerHelper = new LoadMoreFooter2(activity);
        footerView = footerHelper.getView();
        listView.addFooterView(footerView);

        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        context);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // set item width
                deleteItem.setWidth(DensityUtils.dp2px(activity, 90));
                // set item title
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitle("删除");
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                Anchor anchor = displayList.get(position);
                int uid = anchor.getUid();
                switch (index) {
                    case 0:
                        // system notification entries are not stored in the chat database
                        if (uid != 1000038 && uid != 1000042 && uid != 1000048) {
                            pagedMessages.remove(anchor);

                            if (pagedMessages != null && pagedMessages.contains(anchor)) {
                                pagedMessages.remove(anchor);
                            }

                            messageProvider.deleteMessages(currentUser.getUserId(), uid);
                            MessageCenter.getInstance().setMessageCount(messageProvider.getTotalUnreadCount(currentUser.getUserId()));
                        }
                        if (headMessages != null && headMessages.contains(anchor))
                            headMessages.remove(anchor);
                        displayList.remove(position);
                        refreshEmptyState();
                        break;
                }
            }
        });

        listView.setAdapter(listAdapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleCount, int totalCount) {
                // A load is triggered only while the user is scrolling and the last visible row is
                // the last row of the adapter, footer included. For example, first 10 + visible 8
                // - 1 = 17, which equals total 18 - 1, so a load starts.
                if (scrollState == SCROLL_STATE_IDLE) return;
                if (firstVisibleItem + visibleCount - 1 != totalCount - 1) {
                    return;
                }
                if (hasMore) loadMessages(onLoadFinished);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                MessageFragment.this.scrollState = scrollState;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The footer row's position equals displayList.size(), so taps on it are ignored.
                if (position < displayList.size()) {
                    final Intent intent = new Intent();
                    int uid = displayList.get(position).getUid();
                    // These three uids open their own notification screens instead of
                    // ChatActivity.
                    if (uid == 1000038) {
                        unreadCounter.setDiscussCount(0);
                        intent.setClass(activity, DiscussNotificationAcitvity.class);
                        startActivity(intent);
                    } else if (uid == 1000042) {
                        unreadCounter.setPraiseCount(0);
                        intent.setClass(activity, PariseNotificationActivity.class);
                        intent.putExtra("id", currentUser.getUserId());
                        startActivity(intent);
                    } else if (uid == 1000048) {
                        intent.setClass(activity, FindActivity.class);
                        intent.putExtra("className", MyFollowFragment.class.getName());
                        intent.putExtra("title", "好友动态");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    } else if (position < displayList.size()) {
                        if (!CustomerServiceManager.isServiceUid(uid)) {
                            intent.setClass(activity, ChatActivity.class);
                            Bundle bundle = new Bundle();
                            int unreadMsgCount = messageProvider.getUnreadCount(AppPreferences.getLoginInfo(view.getContext()).getUserId(), listAdapter.getItem(position).getUid());
                            unreadCounter.setMessageCount(unreadCounter.getMessageCount() - unreadMsgCount);
                            bundle.putInt("fuid", uid);
                            bundle.putString("favatar", displayList.get(position).getAvatar());
                            bundle.putInt("relation", displayList.get(position).getRelation());
                            bundle.putString("fnickname", displayList.get(position).getNickname());
                            bundle.putInt("f_gender", displayList.get(position).getGender());
                            bundle.putString("isOfficial", displayList.get(position).getIsOfficial());
                            bundle.putInt("roomId", displayList.get(position).getRoomId());
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            int unreadMsgCount = messageProvider.getUnreadCount(AppPreferences.getLoginInfo(view.getContext()).getUserId(), listAdapter.getItem(position).getUid());
                            unreadCounter.setMessageCount(unreadCounter.getMessageCount() - unreadMsgCount);
                            CustomerServiceManager.getInstance().openServiceChat(activity, "");
                        }
                    }
                    // This broadcast also reaches NotificationReceiver, which reloads the list
                    // from offset 0.
                    activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
                }
            }
        });

        emptyView = (GeneralEmptyView) findView(R.id.general_empty_view);
        emptyView.setEmptyContent(R.drawable.empty_view_icon_chat, R.string.empty_view_hint_chat);
        emptyView.setEmptyVisible(false);
        // The first page is requested before statusUpdater is created below. This works because
        // the callback is posted to the UI thread and only runs after this method returns.
        loadMessages(onLoadFinished);
        activity.addTask(new RequestTask2(200035, new HashMap<Object, Object>()), context, handler);
        currentUser = AppPreferences.getLoginInfo(context);
        statusUpdater = new UserStatusUpdater(getHostActivity().getLifecycleProvider(), new UserStatusListener() {
            @Override
            public void onAnchorChanged() {
                refreshEmptyState();
            }

            @Override
            public void onEntitiesLoaded(JSONArray data) {
                statusUpdater.applyUpdates(data, displayList, messageProvider);
            }
        });
    }

    public void applyImmersiveStatusBar() {
        if (isImmersive) {
            StatusBarUtils.setStatusBarView(getActivity(), statusBarView, R.color.WhiteColor, true);
        }
    }

    /**
     * Rebuilds the visible list from both sources and sorts it newest first.
     */
    protected void rebuildDisplayList() {
        displayList.clear();
        displayList.addAll(headMessages);
        displayList.addAll(pagedMessages);
        // 重新排序
        Collections.sort(displayList, new MessageComparator());
        refreshEmptyState();
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.layout_fragment_message, null);
    }

    /** The system rows (RT 200035) go to headMessages, as ChatListActivity fills its own list. */
    public void onHandlerMessage(Object... args) {
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if ((Integer) args[0] != 200035 || result == null || getActivity() == null) return;
        if ((Integer) result.get(NetKeys.KEY_STATUS) == NetKeys.CODE_SUCCESS) {
            ArrayList<Anchor> list = (ArrayList<Anchor>) result.get("showselfMsg");
            if (list != null) {
                headMessages.clear();
                headMessages.addAll(list);
            }
            rebuildDisplayList();
        } else {
            Utils.showToast(getActivity(), (String) result.get(NetKeys.KEY_MESSAGE));
        }
    }

    public void initUser() {
        currentUser = AppPreferences.getLoginInfo(context);
    }

    @Override
    public void onFragmentReady() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        switch (event.getType()) {
            // Resets paging and reloads from the first page, so the list matches the database
            // after a recall.
            case RECALLED_MESSAGE:
                MessageCenter.getInstance().setMessageCount(messageProvider.getTotalUnreadCount(currentUser.getUserId()));
                // 清除历史消息,重新拉取
                pagedMessages.clear();
                offset = 0;
                hasMore = true;
                loadMessages(onLoadFinished);
                break;
            default:
                break;
        }
    }

    /**
     * Sets activity, context and messageProvider, which initViews and the load thread use.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        activity = getHostActivity();
        messageProvider = new ChatProvider();
        context = getActivity();
        moreClickListener = new MoreClickListener();
        isFromHome =  getArguments().getBoolean("isFromHome", false);
    }

    /**
     * Unregisters the receiver, stops a pending load callback, and drops queued handler messages
     * so nothing touches the views after destruction.
     */
    @Override
    public void onDestroy() {
        if (notificationReceiver != null)
            activity.unregisterReceiver(notificationReceiver);
        if (loadThread != null)
            loadThread.interrupt();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (displayList != null) {
            displayList.clear();
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMessage(MessageEvent messageEventSocketData) {
        currentUser = AppPreferences.getCurrentLoginInfo();
        loadMessages(onLoadFinished);
    }

    /**
     * Any chat or notification broadcast recounts the unread total and reloads the list from
     * offset 0.
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageCenter.getInstance().setMessageCount(messageProvider.getTotalUnreadCount(currentUser.getUserId()));
            pagedMessages.clear();
            offset = 0;
            hasMore = true;
            loadMessages(onLoadFinished);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The unread total is recomputed from the database each time the screen is shown, rather
        // than kept from the cached counter.
        int unreadAllSize = messageProvider.getTotalUnreadCount(currentUser.getUserId());
        MessageCenter.getInstance().setMessageCount(unreadAllSize);
        // 更新私信红点
        activity.sendBroadcast(new Intent("com.teltezo.ui.notification_num_action"));
        onFragmentReady();

    }

    /**
     * Orders rows newest first by time. For example, times 9 and 5 sort as 9 then 5. Equal times
     * return 0, and Collections.sort is stable, so rows with the same time keep their merge order.
     */
    public class MessageComparator implements Comparator<Anchor> {
        @Override
        public int compare(Anchor lhs, Anchor rhs) {
            if (rhs.getTime() > lhs.getTime()) {
                return 1;
            }
            return rhs.getTime() < lhs.getTime() ? -1 : 0;
        }
    }

    private class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_nav_right_more:
                    showMoreMenu();
                    break;
            }
        }
    }
}
