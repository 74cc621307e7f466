/*
 * Runs a one-to-one chat screen with a single contact, whose id, nickname, avatar, official flag,
 * room id and optional auto-send text come from the launching intent's extras. A background thread
 * logs the instant-messaging client in, sends the contact a small JSON payload and sets the title
 * from the connection state. History is read from the local ChatProvider in pages of 20 on a
 * worker thread and prepended to the shared messages list on the UI thread; the first page then
 * triggers init(), which binds the list, input, emoji panel and keyboard listener. Outgoing text
 * is stored locally, recorded as the conversation's latest entry and handed to MessageRetryQueue.
 * While the activity is resumed, a high-priority receiver reloads the list, marks failed sends and
 * updates the title.
 */
package com.alsania.ui.notificationbox;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.manager.QuickChatPresenter;
import com.alsania.manager.ResourceConfig;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.DataInitializer;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.view.QuickChatMoreView;
import com.alsania.show.view.QuickChatView;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.ChatCache;
import com.alsania.utils.EmojiParser;
import com.alsania.ui.chat.MessageLoader;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.MessageFormatter;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.alsania.utils.lifecycle.LifecycleProvider;
import com.alsania.view.KeyboardHelper;
import com.talritix.ui.R;

import com.alsania.net.NetKeys;

import app.show.adapter.ChatListAdapter2;
import app.userinfo.UserDetailLoader;
import app.live.room.model.EventReporter;
import app.live.room.model.EventSink;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: ChatActivity
 * @Description: 聊天界面
 */
public class ChatActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener {
    private ListView chatListView;// 消息列表
    private EditText inputEdit;// 输入框
    private Button sendButton;// 发送
    private ChatListAdapter2 chatAdapter;// 消息列表适配

    private int selfUid;
    /**
     * Taken from the "fuid" extra; it scopes every history query, decides whether an incoming
     * message belongs to this screen, and is the subject of the block and report requests.
     */
    private int targetUid;
    private String targetAvatar = "";
    private String targetNickname = "";
    /**
     * Never reassigned in this class after its initializer; it is only passed to Anchor and
     * MessageFormatter when a message is sent.
     */
    private int chatFlag = 0;

    private int roomId;// 房间id
    private String isOfficial;// 是否官方账号，为"1"时隐藏底部输入
    private ChatProvider chatDbHelper;
    /**
     * Kept oldest first: history pages are prepended, sends are appended, and the receiver
     * replaces the whole list with a fresh query result. Because of that replacement, the adapter
     * is always handed the current list through updateMessages rather than relying on the
     * reference it got in its constructor.
     */
    private List<ChatMessage2> messages = new ArrayList<>();
    private String selfAvatar;
    private ChatClickHandler clickHandler;// 监听点击事件
    private UserInfo currentUser;
    private ChatMessageReceiver messageReceiver; // 信息接收广播接收器
    private IntentFilter receiverFilter;// 信息接收过滤器
    private XmppManager imClient;
    private TextView titleView;// 聊天窗口标题
    private Button navLeftButton;
    private Button navRightButton;

    private EmojiView emojiView;
    private View emojiButton;
    private View coverView;//键盘弹出时的透明蒙层
    private QuickChatMoreView quickChatMoreView;//更多页面
    private InputMethodManager imm;//键盘管理器

    private DataInitializer messageProvider;
    /**
     * The last state reported by onScrollStateChanged. onScroll only starts a page load when this
     * is not idle, so scroll callbacks that fire while idle, for example from layout or
     * setSelection, do not fetch history.
     */
    private int scrollState;
    /**
     * Zero means no page has been applied yet, and in that case loadHistory clears messages before
     * inserting. After each page it holds the list size plus the page size.
     */
    private int loadedCount = 0; // 已加载条数
    /**
     * A page with fewer rows than this marks the end of the history. For example, 20 rows keep
     * hasMore true, while 7 rows set it to false.
     */
    private int pageSize = 20; // 每页加载条数
    private boolean hasMore = true; // 是否有更多历史消息
    /**
     * The worker running the current page query. loadHistory returns at once while it is alive, so
     * repeated onScroll calls at the top never start overlapping queries.
     */
    Thread loadThread;
    /**
     * A type 4 JSON payload sent to the contact after login and in reply to each received message
     * whose type is not 4. Because of that check, a type 4 message is never answered with another
     * one.
     */
    String heartbeatJson = "{\"type\":4,\"_seq\":\"0\"}";

    /**
     * Read from the "type" extra. The value 24 routes autoSendText through sendQuickMessage
     * instead of the input box.
     */
    private int messageType;// 自动发送消息类型
    private String autoSendText;// 自动发送信息
    /**
     * Created on the thread that constructs the activity, which is the main thread, so
     * handleMessage runs there. The send-fail branch of the receiver posts 10.0f here to refresh
     * the list after the receiver returns.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is cast to Float, so every message posted here must carry a Float; 10.0f
            // truncates to 10 and refreshes the adapter, and any other value is only stored.
            status = (Float) msg.obj;
            if ((int) status==10) {
                chatAdapter.updateMessages(messages, hasMore);
            }
        }
    };
    private float status;
    ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_new_tab);
        boolean setFull = StatusBarUtils.setLightStatusBar(this,false);
        // The bar is white when setLightStatusBar reports success, and black otherwise.
        int statusBarColor = setFull == true ? Color.WHITE : Color.BLACK;
        StatusBarUtils.setStatusBarColor(this, statusBarColor, 0);

        clickHandler = new ChatClickHandler();
        chatDbHelper = new ChatProvider();
        currentUser = AppPreferences.getLoginInfo(ChatActivity.this);


        imClient = XmppManager.getInstance();
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        LinearLayout inputLayout = (LinearLayout) findViewById(R.id.ll_input);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is used without a null check, so the activity has to be started with extras;
        // a missing "fuid" key reads as 0.
        targetUid = bundle.getInt("fuid");


        // Login and the first send run off the main thread. The finally block sets the title on
        // the UI thread whatever happened: the nickname if the client is online, otherwise "未连接".
        // The Runnable reads targetNickname when it runs, and that field is assigned further down
        // in onCreate.
        new Thread() {
            public void run() {
                try {
                    imClient.login(currentUser.getUid());
                    imClient.sendMessage("" + targetUid, heartbeatJson, ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (imClient.isOnline())
                        runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText(targetNickname);
                            }
                        });
                    else
                        runOnUiThread(new Runnable() {
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                }
            }
        }.start();


        // Without stored login info, selfUid stays 0 and selfAvatar stays null.
        if (currentUser != null) {
            selfUid = currentUser.getUid();
            selfAvatar = currentUser.getAvatar();
        }

        // 消息加载提供类
        messageProvider = DataInitializer.getInstance();

        // 消息广播添加过滤
        receiverFilter = new IntentFilter();
        // receiver收到消息
        receiverFilter.addAction("com.teltezo.receive_openfiremsg");
        // 消息发送成功
        receiverFilter.addAction("com.teltezo.send_openfiremsg_success");
        // 消息发送失败
        receiverFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        // xmpp登陆成功
        receiverFilter.addAction("com.teltezo.action_openfire_login_success");
        // xmpp连接关闭
        receiverFilter.addAction("com.teltezo.action_openfire_connect_close");
        // 设置接收广播的优先级
        receiverFilter.setPriority(1000);
        // 实例化广播接收器，用于接收xmpp消息
        messageReceiver = new ChatMessageReceiver();

        // 获取传递过来的联系人Id、昵称、头像等信息
        targetAvatar = bundle.getString("favatar");
        // These optional extras stay null or 0 when absent; isOfficial is compared with "1" in
        // several places below.
        targetNickname = bundle.getString("fnickname");
        isOfficial = bundle.getString("isOfficial");
        roomId = bundle.getInt("roomId");
        // containsKey guards keep the defaults (null text, type 0) when nothing is to be sent
        // automatically.
        if (bundle.containsKey("autosend")) {
            autoSendText = bundle.getString("autosend");
        }
        if (bundle.containsKey("type")) {
            messageType = bundle.getInt("type");
        }
        inputLayout.setVisibility("1".equals(isOfficial) ? View.GONE : View.VISIBLE);
        emojiButton = findViewById(R.id.btn_emoji);
        emojiButton.setOnClickListener(clickHandler);
        coverView = findViewById(R.id.view_cover);
        // Tapping the transparent cover closes everything layered over the list: the cover itself,
        // the emoji panel, the soft keyboard and the more panel. It also deselects the emoji
        // button.
        coverView.setOnClickListener(v->{
            v.setVisibility(View.GONE);
            emojiView.setVisibility(View.GONE);
            emojiButton.setSelected(false);
            imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            quickChatMoreView.setVisibility(View.GONE);
        });

        // Adapter callbacks route back into this activity. A quick message from the adapter is
        // sent with its own type through sendQuickMessage, and a thanks-sent event removes the
        // message with that id from the list. The prop callbacks do nothing.
        chatAdapter = new ChatListAdapter2(this, this, messages, targetAvatar, chatDbHelper, new ChatListAdapter2.ChatActionListener() {
            @Override
            public void showMessage(String msg, int type) {
                sendQuickMessage(msg, type);
            }

            @Override
            public void onPropUse(int id) {
            }

            @Override
            public void onPropBuy(int id) {
            }

            @Override
            public void onThanksSent(String msgId) {
                removeMessage(msgId);
            }
        });
        // Official-account chats disable the adapter's jump action, matching the hidden input bar.
        chatAdapter.setJumpDisabled("1".equals(isOfficial));
        chatAdapter.setRoomId(roomId);


        //加载历史消息
        loadHistory(new Runnable() {
            @Override
            public void run() {
                titleView.setSelected(true);
                navLeftButton = (Button) findViewById(R.id.btn_nav_left);
                navRightButton = (Button) findViewById(R.id.btn_nav_right_more);
                navLeftButton.setOnClickListener(clickHandler);
                navRightButton.setBackgroundDrawable(Utils.createSelector(R.drawable.right_more_btn_pressed, R.drawable.right_more_btn));
                navRightButton.setVisibility(View.VISIBLE);
                navRightButton.setOnClickListener(clickHandler);
                imageLoader = ImageLoader.getInstance(getApplicationContext());
                init();

                // Chooses the auto-send path. Non-empty text with type 24 goes straight to
                // sendQuickMessage as type 24. Non-empty text with any other type is typed into
                // the input box and sent by clicking send, which goes through sendMessage(text,
                // true, false), so the phone-binding check applies and the box is cleared.
                if (!TextUtils.isEmpty(autoSendText) && messageType != 24) {
                    inputEdit.setText(autoSendText);
                    sendButton.performClick();
                } else if (messageType == 24 && !TextUtils.isEmpty(autoSendText)) {
                    sendQuickMessage(autoSendText,messageType);
                }
                // imm is only assigned here, so code that uses it (panel toggles, the cover tap)
                // expects init to have run.
                imm = (InputMethodManager) inputEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            }
        });

        //加载用户信息
        LifecycleProvider provider = getLifecycleProvider();
        // The contact's details are loaded asynchronously and handed to the adapter when they
        // arrive, tied to this activity's lifecycle provider.
        new UserDetailLoader(provider, targetUid, isOfficial, anchorInfo -> {
            chatAdapter.setAnchorInfo(anchorInfo);
        }).loadDetail(this);



        QuickChatView quickChatView = (QuickChatView) findViewById(R.id.quick_chat_view);
        quickChatMoreView = (QuickChatMoreView) findViewById(R.id.quick_chat_more_view);
        // The presenter drives the quick-chat views. Its string events are sent as plain text with
        // preset set to true, which skips the phone-binding check and leaves the input box
        // untouched. Inside this anonymous class, "this" passed to EventReporter is the EventSink
        // itself, not the activity.
        QuickChatPresenter quickChatPresenter = new QuickChatPresenter(quickChatView, quickChatMoreView, provider, targetUid, new EventSink() {
            @Override
            public void onStringEvent(String name, String value) {
                sendMessage(name, false, true);
            }

            @Override
            public void onBooleanEvent(String name, boolean value) {
                EventReporter.reportBooleanEvent(this, name, value);
            }

            @Override
            public void onLongEvent(String name, long value) {
                EventReporter.reportLongEvent(this, name, value);
            }

            @Override
            public void onStart() {
                // Opening the more panel hides the emoji panel and the keyboard and shows the
                // cover. Nothing is done if the panel is already shown.
                if (!quickChatMoreView.isShown()) {
                    quickChatMoreView.setVisibility(View.VISIBLE);
                    emojiView.setVisibility(View.GONE);
                    imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    coverView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                EventReporter.reportEnd(this);
            }

            @Override
            public void onResume() {
                EventReporter.reportStart(this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 设置未读数
        MessageCenter.getInstance().setUnreadCount(chatDbHelper.getUnreadCount(currentUser.getUid()));
    }

    /**
     * Loads one older page at offset messages.size() and prepends it on the UI thread, then runs
     * callback. For example, with 20 messages shown and a full page returned, the list grows to
     * 40, loadedCount becomes 40 and hasMore stays true. A following page of 7 rows makes it 47
     * and sets hasMore to false. When hasMore is already false, or a load is running, nothing
     * happens and callback is not called.
     */
    private void loadHistory(Runnable callback){
        if(loadThread!=null&&loadThread.isAlive())return;
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // messages.size() is read here on the worker thread. It is the offset, so rows
                    // already shown are skipped.
                    List<ChatMessage2> chatHistory = chatDbHelper.queryMessages(selfUid, targetUid, messages.size(), pageSize);
                    if (chatHistory != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                        // The page is reversed and then inserted at index 0, which keeps the list
                        // oldest first when rows come back newest first.
                        Collections.reverse(chatHistory);
                        if(loadedCount==0){
                            messages.clear();
                        }
                        if (chatHistory.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        loadedCount = messages.size() + chatHistory.size();
                        for (ChatMessage2 message : chatHistory) {
                            // Each row's content is cached before the rows are added to the list
                            // the adapter shows.
                            ChatCache.cache(message.getContent());
                        }
                        messages.addAll(0, chatHistory);
                        if (callback != null) {
                            callback.run();
                        }
                            }
                        });
                    }

                }
            });
            loadThread.start();
        }
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        //更改状态为已读
        chatDbHelper.markRead(1, targetUid, selfUid);
        // 更改未读消息数
        sendBroadcast(new Intent("com.alsania.action_openfire_msg_refresh"));

        chatListView = (ListView) findViewById(R.id.lv_chat_context); // 消息列表
        chatListView.setAdapter(chatAdapter); // 设置适配器
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter.getCount() - 1);// 移动到最后一行

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging only triggers while the user is scrolling, the top row is visible and
                // more history exists. loadHistory's running-thread check absorbs the many
                // onScroll calls made during one gesture.
                if (scrollState != SCROLL_STATE_IDLE) {
                    if (firstVisibleItem == 0 && hasMore) {
                        loadHistory(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.updateMessages(messages, hasMore);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatActivity.this.scrollState = scrollState;
            }
        });
        // Passes the official-account flag string as given.
        chatAdapter.setHighlightKeyword(isOfficial);

        //底部输入部分
        findViewById(R.id.btn_emoji).setOnClickListener(clickHandler);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);// 输入框
        // The keyboard's send action does the same as tapping the send button.
        inputEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendButton.performClick();
                return true;
            }
            return false;
        });
        // The box starts unfocusable so the keyboard does not open on entry and a tap reaches the
        // click handler. That handler makes it focusable and shows the keyboard.
        inputEdit.setFocusable(false);// 输入框默认不获得焦点
        inputEdit.setFocusableInTouchMode(false);//是否可以获得焦点
        inputEdit.setOnClickListener(clickHandler);
        sendButton = (Button) findViewById(R.id.btn_chat_send);// 发送
        sendButton.setOnClickListener(clickHandler);

        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        // Each emoji picked is parsed and appended at the end of the input text.
        emojiView.setOnEmojiClickListener(content -> inputEdit.append(EmojiParser.getInstance().parse(content)));
        emojiView.setVisibility(View.GONE);

        setupKeyboardListener();
    }

    /**
     * The cover stays up while the emoji or more panel is open, since those panels use it too. It
     * is only removed when the keyboard hides and neither panel is shown.
     */
    private void setupKeyboardListener() {
        KeyboardHelper.addKeyboardListener(getWindow(), new KeyboardHelper.KeyboardListener() {
            @Override
            public void onKeyboardHidden(int height) {
                // 表情和更多面板都未展示时隐藏蒙层
                if (!emojiView.isShown()&&!quickChatMoreView.isShown()) {
                    coverView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onKeyboardShown(int height) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the emoji panel first, then the more panel, and only leaves the screen when
        // neither is open. Closing a panel also deselects the emoji button and removes the cover.
        if (emojiView.isShown())
            emojiView.setVisibility(View.GONE);
        else if (quickChatMoreView.isShown())
            quickChatMoreView.setVisibility(View.GONE);
        else {
            super.onBackPressed();
            return;
        }
        emojiButton.setSelected(false);
        coverView.setVisibility(View.GONE);
    }

    /**
     * Handles the five actions in receiverFilter, on the main thread. The three message actions
     * end in abortBroadcast unless a branch returns first.
     */
    public class ChatMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.teltezo.send_openfiremsg_success".equals(intent.getAction())) {

                // Reloads as many newest rows as are currently shown. For example, with 25
                // messages displayed, the 25 latest rows are queried, reversed to oldest first,
                // and replace the list. list.get(0) is the newest row, and its content is loaded
                // before the refresh.
                List<ChatMessage2> list = chatDbHelper.queryMessages(selfUid, targetUid, 0, messages.size());
                if (list != null && list.size() > 0) {
                    MessageLoader.load(list.get(0).getContent(),
                            new MessageLoader.LoadCallback() {
                                @Override
                                public void onLoaded() {
                                    messages = list;
                                    Collections.reverse(messages);
                                    chatAdapter.updateMessages(messages, hasMore);
                                    if (chatListView != null) {
                                        chatListView.setSelection(chatAdapter.getCount());
                                    }
                                }
                            });

                }
            } else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {

                Bundle bundle = intent.getExtras();
                String sender = bundle.getString("from");
                int type = bundle.getInt("type");
                // Only a message from this contact gets a reply payload and marks the chat read.
                // Other senders still cause a reload below, since the query is limited to this
                // pair anyway.
                if (Utils.parseUid(sender) == targetUid) {
                    if (type != 4) {
                        imClient.sendMessage("" + targetUid, heartbeatJson, ChatActivity.this);
                    }
                    chatDbHelper.markRead(1, targetUid, selfUid);
                }

                // Queries one row more than is shown, so the new message is included. For example,
                // 30 displayed messages become the 31 newest rows.
                final List<ChatMessage2> list = chatDbHelper.queryMessages(selfUid, targetUid, 0, messages.size() + 1);
                if (list != null && list.size() > 0) {
                    MessageLoader.load(list.get(0).getContent(),
                            new MessageLoader.LoadCallback() {
                                @Override
                                public void onLoaded() {
                                    messages = list;
                                    Collections.reverse(messages);
                                    chatAdapter.updateMessages(messages, hasMore);
                                    if (chatListView != null) {
                                        chatListView.setSelection(chatAdapter.getCount());
                                    }
                                }
                            });
                }
                // A message from another contact returns before abortBroadcast, so lower-priority
                // receivers still get it.
                if (Utils.parseUid(sender) != targetUid) {
                    return;
                }
            } else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent.getAction())) {

                if (messages != null) {
                    long msgId = intent.getLongExtra("msgid", -1);

                    for (ChatMessage2 message : messages) {
                        // A message whose insert failed has no id and matches nothing. When no
                        // msgid extra is given, -1 is used and no row changes state.
                        if ((msgId + "").equals(message.getId())) {
                            message.setState(4);
                            break;
                        }
                    }
                }
                // The refresh is posted to uiHandler instead of being done directly; the 10.0f
                // value is what handleMessage checks for.
                Message message = uiHandler.obtainMessage();
                message.obj = 10.0f;
                uiHandler.sendMessage(message);
            } else if ("com.teltezo.action_openfire_login_success".equals(intent.getAction())) {
                // Login success restores the nickname as title without aborting the broadcast.
                titleView.setText(targetNickname);
                return;
            } else if ("com.teltezo.action_openfire_connect_close".equals(intent.getAction())) {
                titleView.setText("未连接");
                return;
            } else return;

            // Only the three message actions reach this point (a received message only when it is
            // from this contact); the receiver is registered at priority 1000 and aborts the
            // ordered broadcast here, so lower-priority receivers never see these chat messages.
            // The login and connection-close branches return first, so those broadcasts still
            // reach other receivers.
            abortBroadcast();
        }
    }

    @Override
    protected void onResume() {
        // 如果service已经停止就启动它
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Utils.startServiceSafely(ChatActivity.this, new Intent(ChatActivity.this, ShowselfService.class));
        }

        // Registered on every resume and unregistered in onStop, so chat broadcasts are handled
        // only in that window. The login info is reloaded in case it changed while the screen was
        // away.
        ChatActivity.this.registerReceiver(messageReceiver, receiverFilter);
        currentUser = AppPreferences.getLoginInfo(ChatActivity.this);

        super.onResume();
    }

    @Override
    protected void onStop() {
        ChatActivity.this.unregisterReceiver(messageReceiver);
        super.onStop();
    }

    /**
     * Receives network results. params[0] is the request key and params[1] a result map holding a
     * code and a message.
     */
    @Override
    public void refresh(Object... params) {
        Utils.dismissLoading(this);
        MessageDispatcher.unregisterActivity(this);
        int key = (Integer) params[0];
        HashMap<String, Object> data = (HashMap<String, Object>) params[1];
        if (data != null) {
            int resultCode = (Integer) data.get(NetKeys.KEY_CODE);
            String msg = (String) data.get(NetKeys.KEY_MESSAGE);

            switch (key) {
                // A successful block shows the success toast and breaks. Any other result code
                // falls through to the 20004 case and shows the server's message instead.
                case 10059://拉黑/取消拉黑
                    if (resultCode == NetKeys.CODE_SUCCESS) {
                        Utils.showToast(R.string.block_user_success);
                        break;
                    }
                case 20004://投诉
                    Utils.showToastText(msg);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * A single listener for the nav buttons, send button, emoji button and input box, dispatched
     * by view id.
     */
    private class ChatClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_nav_left:
                    ChatActivity.this.finish();
                    break;
                case R.id.btn_nav_right_more:
                    showMoreMenu();
                    break;
                case R.id.btn_chat_send:
                    sendMessage(inputEdit.getText().toString(), true, false);
                    break;
                case R.id.btn_emoji:
                    //显示用户的所有聊天消息
                    chatListView.setSelection(chatAdapter.getCount() - 1);
                    // A second tap on the emoji button returns to the keyboard by clicking the
                    // input field; the selected state then follows whether the emoji panel is shown.
                    if (emojiButton.isSelected()) {//点击emoji键盘相同的结果，取消emoji键盘
                        inputEdit.performClick();
                    } else {//emoji键盘和换脸键盘互斥
                        emojiView.setVisibility(View.VISIBLE);
                        quickChatMoreView.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        coverView.setVisibility(View.VISIBLE);
                    }
                    emojiButton.setSelected(emojiView.getVisibility() == View.VISIBLE);
                    break;
                case R.id.et_chat_context:
                    // Tapping the box enables focus, closes both panels, deselects the emoji
                    // button, shows the cover and opens the keyboard.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    emojiView.setVisibility(View.GONE);
                    emojiButton.setSelected(false);
                    quickChatMoreView.setVisibility(View.GONE);
                    coverView.setVisibility(View.VISIBLE);
                    imm.showSoftInput(inputEdit, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads "content", "time" and "id" from the item's intent extras. Item 0 copies the text, item
     * 1 deletes the stored row by id and time and then drops it from the list, and item 2 sends
     * the text again as a new message through the normal checks without clearing the input box.
     * Returns false in every case.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        String content = menuItem.getIntent().getExtras().getCharSequence("content").toString();
        long time = menuItem.getIntent().getExtras().getLong("time");
        String msgId = menuItem.getIntent().getExtras().getString("id");
        switch (menuItem.getItemId()) {
            case 0:// 复制
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(content);
                break;
            case 1:// 删除
                chatDbHelper.deleteMessage(msgId, time);
                removeMessage(msgId);
                break;
            case 2:// 重发
                sendMessage(content, false, false);
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Offers two actions: index 0 asks for confirmation before blocking, and index 1 starts a
     * report.
     */
    private void showMoreMenu() {
        String[] menu = new String[2];
        menu[0] = getString(R.string.block_user);
        menu[1] = Utils.getString(R.string.report_user);


        new AlertDialog.Builder(this).setTitle(R.string.more_bigphoto_menu).setItems(menu,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:// 拉黑
                                confirmBlock(getString(R.string.block_user_alert));
                                break;
                            case 1:// 举报
                                reportUser();
                                break;
                            default:
                                break;
                        }
                    }
                }).setNegativeButton(R.string.negative, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
    }

    private void confirmBlock(String s) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.prompt)
                .setMessage(s)
                .setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Style 1 is sent as the "type" of the block request; the result comes
                        // back in refresh under key 10059.
                        submitBlock(targetUid,1);
                    }
                })
                .setNegativeButton(R.string.negative, null)
                .show();
    }


    /**
     * Uses the web report page only when the config flag is 1 and a URL is configured; otherwise
     * it posts a type 3 action request. The query is joined with "&" when the URL already has "?".
     * For example, "base?x=1" becomes "base?x=1&uid=42&roomId=0&isAnchor=-1", and "base" becomes
     * "base?uid=42&roomId=0&isAnchor=-1".
     */
    private void reportUser() {
        //1表示开启
        int enable = ResourceConfig.getResourceInt("constants", "key", "h5.user.report.enabled", "value");
        String url = ResourceConfig.getResourceString("constants", "key", "h5.user.report", "value");
        if (enable != 1 || TextUtils.isEmpty(url))
            submitUserAction(3, targetUid, "");
        else {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(url) && url.contains("?")) {
                sb.append(url).append("&uid=");
            } else {
                sb.append(url).append("?uid=");
            }
            sb.append(targetUid).append("&roomId=").append(0).append("&isAnchor=")
                    .append(-1);
            Intent intent = new Intent(this, HtmlDisplayActivity.class);
            intent.putExtra("url", sb.toString());
            intent.putExtra("displayTitle", false);
            startActivity(intent);
        }
    }

    /**
     * Removes only the first message whose id equals msgId and refreshes the adapter only on a
     * match. A null id, or no match, changes nothing.
     */
    public void removeMessage(String msgId) {
        if (msgId == null)
            return;
        int count = messages.size();
        int i = 0;
        for (; i < count; ++i) {
            if (msgId.equals(messages.get(i).getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, hasMore);
                break;
            }
        }
    }

    /**
     * Sends a message of a caller-given type without the empty-text or phone-binding checks. Time
     * is in whole seconds, and the sequence is the last shown message's sequence plus one, or 0
     * for an empty list; a last sequence of 41 gives 42.
     */
    public void sendQuickMessage(String content, int type) {
        long time = System.currentTimeMillis();
        time /= 1000;

        long sequence = 0;

        if (messages != null && messages.size() != 0) {
            sequence = messages.get(messages.size() - 1).getSequence() + 1;
        }
        ChatMessage2 message = new ChatMessage2(selfUid, targetUid, content, type, 0,
                time, selfUid, "", 12, 13, selfAvatar,
                currentUser.getLevel(), 0, "", "", sequence, currentUser.getNickname());

        // State 2 is set before storage; the send-fail branch of the receiver later sets state 4.
        message.setState(2);

        if (messages != null) {
            // Here the message is appended before the database insert. A failed insert returns
            // below, which skips the conversation entry, the queueing and the refresh.
            messages.add(message);
        }
        long id = -1;
        // 把信息保存到本地
        try {
            id = chatDbHelper.insertMessage(message);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // An insert that threw leaves id at -1, which also ends the send here.
        if (id < 0) {
            return;
        }

        if (currentUser != null) {
            Anchor anchor = new Anchor(selfUid, targetUid, content, type,
                    2, time, selfUid, targetAvatar,
                    currentUser.getLevel(), targetNickname, chatFlag, targetUid);
            try {
                chatDbHelper.saveConversation(anchor, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        // Stored as a string, so the receiver's msgid comparison and removeMessage can match it.
        message.setId(id + "");
        // 发送消息
        String s = "";
        if (currentUser != null)
            s = MessageFormatter.format(message, currentUser.getNickname(), chatFlag);

        messageProvider.updateChatState(selfUid, targetUid, "4");
        // The queue receives the contact, the row id and the formatted payload; the payload stays
        // "" when there is no logged-in user.
        MessageRetryQueue.getInstance(getApplicationContext()).enqueue(targetUid, id, s, chatDbHelper);

        chatAdapter.updateMessages(messages, hasMore);

        chatListView.setSelection(chatAdapter.getCount() - 1);// 移动到最后一行

    }
    /****
     * 发送普通消息
     *
     */
    private void sendMessage(String message, boolean emptyInput, boolean preset) {

        if (!preset && currentUser.getPhoneBindState() == 0) {
            startActivity(new Intent(this, BindPhoneActivity.class));
            return;
        }
        // 获取消息的时间
        long time = System.currentTimeMillis();
        time /= 1000;

        // matches("\\s*") has to match the whole string, so text made only of spaces or line
        // breaks, such as "  \n", is rejected like an empty string.
        if (message == null || message.equals("") || message.matches("\\s*")) {
            Utils.showToast(R.string.empty_msg);
            return;
        }
        long sequence = 0;

        if (messages != null && messages.size() != 0) {
            sequence = messages.get(messages.size() - 1).getSequence() + 1;
        }
        ChatMessage2 cMessage = new ChatMessage2(selfUid, targetUid, message,
                1, 0,
                time, selfUid, "", 12, 13, selfAvatar,
                currentUser.getLevel(), 0, "", "", sequence, currentUser.getNickname());

        cMessage.setState(2);
        // The same creation time string is given to both the message and its conversation entry.
        String createTime = Utils.getCreateTime();
        cMessage.setCreateTime(createTime);

        long id = -1;
        // 把信息保存到本地
        try {
            id = chatDbHelper.insertMessage(cMessage);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (id < 0) {
            return;
        }

        if (currentUser != null) {
            Anchor anchor = new Anchor(selfUid, targetUid, message,
                    1, 2, time, selfUid, targetAvatar,
                    currentUser.getLevel(), targetNickname, chatFlag, targetUid);
            anchor.setIsOfficial(isOfficial);
            anchor.setCreateTime(createTime);
            if (emptyInput)
                inputEdit.setText("");
            try {
                chatDbHelper.saveConversation(anchor, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        cMessage.setId(id + "");
        // 发送消息
        String s = MessageFormatter.format(cMessage, currentUser.getNickname(), chatFlag);

        // Unlike sendQuickMessage, the message joins the list only after a successful insert, so a
        // failed save leaves the list unchanged.
        if (messages != null) {
            messages.add(cMessage);
        }

        messageProvider.updateChatState(selfUid, targetUid, "4");
        // 之后执行发消息的任务
        MessageRetryQueue.getInstance(getApplicationContext()).enqueue(targetUid, id, s, chatDbHelper);

        // The list is refreshed and scrolled only after the new message's content has been loaded.
        MessageLoader.load(cMessage.getContent(), new MessageLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                chatAdapter.updateMessages(messages, hasMore);

                if (chatListView != null) {
                    chatListView.setSelection(chatAdapter.getCount());
                }
            }
        });
    }

    /**
     * 提交用户操作
     *
     * @param actionType 3：举报
     */
    private void submitUserAction(int actionType, int fuid, String note) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("roomid", 0);
        map.put("fuid", fuid);
        map.put("action", actionType);
        map.put("note", note);
        if (actionType == 3) {
            map.put("flag", 0);
        }
        RequestTask2 task = new RequestTask2(20004,
                map);
        addTask(task, getApplicationContext());
    }

    /**
     * Builds a 10059 request for the given user and style; refresh shows a success toast or the
     * server message.
     */
    private void submitBlock(int fuid, int style) {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", fuid);
        map.put("type", style);
        RequestTask2 task = new RequestTask2(10059,
                map);
        addTask(task, getApplicationContext());
    }
}
