/*
 * Runs a chat panel between the logged-in user and customer-service accounts, embedded in an
 * AudioShowActivity. The constructor takes the peer from an Anchor and calls initView, which
 * inflates the layout, starts the messaging login on a worker thread, loads the first page of
 * history and then wires the list and input controls in that load's callback. Each outgoing text,
 * image or video is first inserted through ChatProvider and recorded as a conversation, then
 * serialized with MessageFormatter and handed to MessageRetryQueue; images and videos are uploaded
 * first, and resultHandler finishes their send when the upload result arrives. A broadcast
 * receiver, registered on attach and unregistered on detach, reloads the list from the database
 * when messages arrive, are sent or fail. The messages list is shared by the adapter, the history
 * loader, the send paths and the receiver, and changes to it are made on the thread that built the
 * view.
 */
package com.alsania.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.alsania.domain.Anchor;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.net.NetManager2;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.customer.CustomerServiceManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.chat.ChatCache;
import com.alsania.utils.EmojiParser;
import com.alsania.ui.chat.MessageLoader;
import com.alsania.ui.notificationbox.MessageRetryQueue;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.MessageFormatter;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.vincent.videocompressor.e_2;
import com.vincent.videocompressor.i_2;
import com.talritix.ui.R;

import app.show.adapter.ChatListAdapter2;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("NewApi")
public class ChatServiceCenterView extends RelativeLayout implements ActivityResultHandler, MenuItem.OnMenuItemClickListener {
    /**
     * Sent to peerId right after login in initView, and again by the receiver when a message of
     * any type other than 4 arrives from a service uid.
     */
    String heartbeatPacket = "{\"type\":4,\"_seq\":\"0\"}";
    private ListView chatListView;
    private ChatListAdapter2 chatAdapter;
    private EditText inputEdit;
    private Button sendButton;
    private Button addButton;
    private ImageView photoButton;
    private ChatClickListener clickListener;
    private ChatProvider chatDatabase;
    private UserInfo currentUser;
    private ImageView emojiButton;
    private EmojiView emojiView;
    /**
     * Set to true the first time the emoji panel opens and never reset, so the emoji button hides
     * the panel only when it is shown and has been opened once through the button.
     */
    private boolean emojiOpened;
    private XmppManager connectionManager;
    private int userId;
    private String userKey;
    /**
     * Shared with the adapter; loadHistory prepends each reversed page, sends append at the end,
     * and the receiver replaces the whole list with a fresh reversed query.
     */
    private List<ChatMessage2> messages = new ArrayList<>();
    /**
     * Starts as the anchor's uid and is overwritten by the receiver with the sender's uid when an
     * incoming message comes from a customer-service uid.
     */
    private int peerId = 0;
    private String peerAvatar = "";
    private String chatMode;
    private String peerName = "";
    private int peerType = 0;
    /**
     * Text chosen from the context menu for resending. When it is non-empty the send button sends
     * it instead of the edit text and leaves the edit text alone; each send path resets it to an
     * empty string.
     */
    String pendingText = "";
    /**
     * Size of the list after the last page load; zero marks a fresh load, in which loadHistory
     * clears the list before adding the first page.
     */
    private int messageCount = 0;
    /**
     * A page shorter than this sets hasMore to false, which stops scroll paging and makes further
     * loadHistory calls do nothing.
     */
    private int pageSize = 20;
    private boolean hasMore = true;
    /**
     * Every history query and markRead call uses this uid range, so the view collects messages
     * exchanged with any service account in the range, not only with peerId.
     */
    private int serviceUidMin = ResourceConfig.getCustomerServiceUidMin();
    private int serviceUidMax = ResourceConfig.getCustomerServiceUidMax();
    private TextView titleView;
    private Button navLeftButton;
    ImageLoader imageLoader;

    private InputMethodManager inputMethodManager;
    private View.OnClickListener externalClickListener;
    private IntentFilter receiverFilter;
    private MessageReceiver messageReceiver;
    private ExecutorService executor;
    /**
     * Last state from the scroll listener; onScroll returns while it is idle, so history paging
     * starts only during a user scroll and not when layout or setSelection reports a scroll.
     */
    private int scrollState;
    /**
     * Set by release; sendSelectedMedia checks it before each picked item so a running batch stops
     * early.
     */
    private boolean released;
    /**
     * Created with the looper of the thread that builds the view, so work posted here from the
     * executor or receiver runs on that thread. A message whose obj is 10 rebinds the list and
     * scrolls to the newest row.
     */
    private Handler refreshHandler = new Handler() {
        public void handleMessage(Message msg) {
            int flag = (Integer) msg.obj;
            switch (flag) {
                case 10:
                    chatAdapter.setMessages(messages);
                    chatListView.setSelection(chatAdapter.getCount());
                    break;
            }
        }
    };

    /**
     * Receives upload results from MessageDispatcher: msg.what is the request id (200074 image,
     * 200075 video) and msg.obj the result map. The progress dialog is hidden first, before the
     * null check, so a null result still dismisses it.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            Utils.hideProgressDialog(activity);
            int id = msg.what;
            HashMap<String, Object> result = (HashMap<String, Object>) msg.obj;
            if (result == null) {
                return;
            }

            // A status of 0 counts as success in both cases below; the message text is read but
            // not used in the shown branches.
            int rst = (Integer) result.get(NetKeys.KEY_STATUS);
            String reason = (String) result.get(NetKeys.KEY_MESSAGE);

            switch (id) {
                // Image result. Uploads started by uploadImage put messageInfo and newHandle=true
                // in the map; uploadPhotoFile puts neither, so newHandle stays false and a new
                // message is built from the returned URLs.
                case 200074: {
                    // 上传聊天图片
                    Object infoObj = result.get("messageInfo");
                    ChatMessage2 message = null;
                    if (infoObj instanceof ChatMessage2) {
                        message = (ChatMessage2) infoObj;
                    }
                    Object newHandleObj = result.get("newHandle");
                    boolean newHandle = false;
                    if (newHandleObj instanceof Boolean) {
                        newHandle = (Boolean) newHandleObj;
                    }
                    // On success the add panel, emoji panel and keyboard are all closed and the
                    // add button returns to its closed icon.
                    if (rst == 0) {
                        String imagePath = (String) result.get("bigImg");
                        String smallImgPath = (String) result.get("smallImg");
                        addPanelHidden = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(GONE);
                        addPanel.setVisibility(GONE);
                        // The placeholder created by addLocalMessage gets the returned big and
                        // small image paths and is queued as action 2 through enqueueMessage.
                        if (newHandle) {
                            if (message != null) {
                                message.setBigImage(imagePath);
                                message.setSmallImage(smallImgPath);
                                enqueueMessage(message, 2, "");
                            }
                        } else {
                            // Camera photo: no placeholder exists, so sendMessage builds one with
                            // the big image as content and the small image as bpic, passing its
                            // action 2 guard when content is non-empty.
                            ChatServiceCenterView.this.sendMessage(imagePath, smallImgPath, 2, 0, "");
                        }
                    } else {
                        // On failure only a placeholder from uploadImage is updated: status 4 is
                        // set in memory and in the database, the same value the send-fail
                        // broadcast uses, and the adapter redraws it.
                        if (newHandle) {
                            if (message != null) {
                                message.setStatus(4);
                                chatDatabase.updateStatus(4, message.getMsgKey());
                                chatAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
                // Video result. uploadVideo puts in the local path, the compressed flag and the
                // placeholder; the server adds videoUrl on success.
                case 200075: {
                    // 上传视频
                    Object infoObj = result.get("messageInfo");
                    Object videoPathObj = result.get("videoPath");
                    Object compressedObj = result.get("compressed");
                    ChatMessage2 message = null;
                    if (infoObj instanceof ChatMessage2) {
                        message = (ChatMessage2) infoObj;
                    }
                    String videoPath = null;
                    if (videoPathObj instanceof String) {
                        videoPath = (String) videoPathObj;
                    }
                    boolean compressed = false;
                    if (compressedObj instanceof Boolean) {
                        compressed = (Boolean) compressedObj;
                    }
                    if (rst == 0) {
                        addPanelHidden = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(GONE);
                        addPanel.setVisibility(GONE);
                        Object videoUrlObj = result.get("videoUrl");
                        String videoUrl = null;
                        if (videoUrlObj instanceof String) {
                            videoUrl = (String) videoUrlObj;
                        }
                        // The database keeps the local video path, while the queued JSON carries
                        // the remote URL (enqueueMessage swaps it in for action 8).
                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoUrl)) {
                            if (message != null) {
                                message.setBigImage(videoPath);
                                message.setSmallImage(videoPath);
                                enqueueMessage(message, 8, videoUrl);
                            }
                        }
                    } else {
                        if (message != null) {
                            message.setStatus(4);
                            chatDatabase.updateStatus(4, message.getMsgKey());
                            chatAdapter.notifyDataSetChanged();
                        }
                        // After a failed upload the local file is deleted only when it is flagged
                        // as compressed, so a file the user picked is never removed here.
                        if (!TextUtils.isEmpty(videoPath) && compressed) {
                            File compressFile = new File(videoPath);
                            if (compressFile.exists()) {
                                compressFile.delete();
                            }
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * The attachment panel, toggled by the add button; it is found in the first history callback,
     * so it is null until that runs.
     */
    private LinearLayout addPanel;
    private boolean addPanelHidden = true;
    private AudioShowActivity activity;

    /**
     * 当前聊天的对象
     */
    public ChatServiceCenterView(AudioShowActivity activity, Anchor anchor, View.OnClickListener clickListener) {
        // externalClickListener and activity are stored before setCurrentChatUserInfo, because
        // that call runs initView, which uses both at once.
        super(activity);
        externalClickListener = clickListener;
        this.activity = activity;
        executor = Executors.newSingleThreadExecutor();
        setCurrentChatUserInfo(anchor);
    }


    /**
     * Held so loadHistory can refuse to start while a previous load is still alive; only one
     * history load runs at a time.
     */
    private Thread loadThread;

    /**
     * Loads one page of older history: the query's offset is the current list size and its limit
     * is pageSize, the page is reversed and prepended on the UI thread. With 45 stored messages,
     * calls at offsets 0 and 20 each return 20 and keep hasMore true; the call at offset 40
     * returns 5, sets hasMore false and stops later calls.
     */
    private void loadHistory(final Runnable callback) {
        // A call made while a load is running is dropped together with its callback.
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        // When hasMore is false nothing runs and the callback is never invoked; it starts true, so
        // the first call from initView does run.
        if (hasMore) {
            loadThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    List<ChatMessage2> history = chatDatabase.queryMessages(userId,
                            serviceUidMin, serviceUidMax, messages.size(),
                            pageSize);

                    // A null query result leaves the list and hasMore as they were and skips the
                    // callback.
                    if (history != null) {
                        Collections.reverse(history);
                        // The list is changed on the UI thread because the adapter holds and reads
                        // the same list.
                        activity.runOnUiThread(() -> {
                        // A zero count marks the initial load or a reloadMessages call, so
                        // anything left in the list is dropped before the first page.
                        if (messageCount == 0) {
                            messages.clear();
                        }
                        if (history.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        // Example: 20 messages shown and a page of 20 loaded gives 40, so the next
                        // query starts at offset 40.
                        messageCount = messages.size() + history.size();
                        for (ChatMessage2 chatMessage2 : history) {
                            ChatCache.preload(chatMessage2.getContent());
                        }
                        messages.addAll(0, history);
                        if (callback != null) {
                            // Posted again rather than called, so the callback runs after this
                            // block has finished updating the list.
                            activity.runOnUiThread(callback);
                        }
                        });
                    }
                }
            });

            loadThread.start();


        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {

        // The layout is inflated with this view as parent, so every findViewById below resolves
        // inside it.
        setVisibility(VISIBLE);
        View.inflate(activity, R.layout.view_liveroom_chat, this);
        clickListener = new ChatClickListener();
        chatDatabase = new ChatProvider();
        currentUser = AppPreferences.getLoginInfo(activity);
        connectionManager = XmppManager.getInstance();
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        findViewById(R.id.chat_view_empty).setOnClickListener(externalClickListener);
        // Login and the first packet run on a worker thread; the finally block sets the title on
        // the UI thread to peerName when the connection reports online and to "未连接" otherwise,
        // even after an exception.
        new Thread() {
            @Override
            public void run() {
                try {
                    connectionManager.login(currentUser.getUid());
                    connectionManager.sendMessage(peerId + "", heartbeatPacket, activity);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connectionManager.isOnline()) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(peerName);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();


        // With no stored login, userId stays 0 and userKey stays null; later code still reads the
        // level and nickname from currentUser.
        if (currentUser != null) {
            userId = currentUser.getUid();
            userKey = currentUser.getUserKey();
        }
        // Covers five actions: receive, send success, send failure, login success and connection
        // close. The filter is registered in onAttachedToWindow; priority 1000 puts this receiver
        // early in ordered delivery, where its abortBroadcast can stop lower receivers.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.teltezo.receive_openfiremsg");
        receiverFilter.addAction("com.teltezo.send_openfiremsg_success");
        receiverFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.teltezo.action_openfire_login_success");
        receiverFilter.addAction("com.teltezo.action_openfire_connect_close");
        receiverFilter.setPriority(1000);
        messageReceiver = new MessageReceiver();

        // Adapter callbacks: showMessage sends text with propCost passed as the message type,
        // onThanksSent removes the message whose id matches cid, and the two prop callbacks do
        // nothing.
        chatAdapter = new ChatListAdapter2(activity, this, messages, peerAvatar, chatDatabase, new ChatListAdapter2.ChatActionListener() {

            @Override
            public void showMessage(String message, int propCost) {

                sendTextMessage(message, propCost);
            }

            @Override
            public void onThanksSent(String cid) {
                removeMessage(cid);
            }

            @Override
            public void onPropBuy(int gid) {

            }

            @Override
            public void onPropUse(int gid) {

            }
        });
        // The list, input controls, add panel and input method manager are only wired in this
        // callback, after the first page loads; setupListView must run before inputMethodManager
        // is read because it finds inputEdit.
        loadHistory(new Runnable() {

            @Override
            public void run() {
                navLeftButton = (Button) findViewById(R.id.btn_nav_left);
                navLeftButton.setOnClickListener(externalClickListener);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dp2px(activity, 21),
                        DensityUtils.dp2px(activity, 20));
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params.rightMargin = DensityUtils.dp2px(activity, 8);
                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
                setupListView();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(GONE);
                inputMethodManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            }

        });
        // The emoji panel appends the parsed emoji text for the clicked name to the input box.
        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {

            @Override
            public void onEmojiClick(String name) {
                inputEdit.append(EmojiParser.getInstance().parse(name));
            }

        });
        emojiView.setVisibility(View.GONE);
        // Device info is reported once per initView, after the rest of the setup has been started.
        reportDeviceInfo();
    }


    /**
     * Inserts a placeholder for a media send. It may run on the executor thread, so the list and
     * view changes are posted through refreshHandler. Returns null when the database insert fails,
     * and the list is left as it was. The sequence number continues from the last message: a last
     * seq of 41 gives 42, and an empty list starts at 0.
     */
    private ChatMessage2 addLocalMessage(String content, String bpic, int action) {
        long curSecond = System.currentTimeMillis() / 1000;
        long seq = 0;
        if (messages != null && messages.size() != 0) {
            seq = messages.get(messages.size() - 1).getSeq() + 1;
        }
        String headUrl = null;
        String messageId = Utils.createMessageId();
        // Only image and camera actions carry a head URL; for a placeholder it is the empty bpic,
        // and for action 8 it stays null.
        if (action == 3 || action == 2) {
            headUrl = bpic;
        }
        final ChatMessage2 message = new ChatMessage2(userId, peerId, headUrl, action,
                2, curSecond, userId, content, 12, 13,
                userKey, currentUser.getLevel(), 0, bpic, "", seq,
                currentUser.getNickname());
        message.setUuid(messageId);
        long id = -1;
        try {
            id = chatDatabase.insertMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id < 0) {
            return null;
        }
        message.setId(id + "");
        if (currentUser != null) {

            Anchor anchor = new Anchor(userId, peerId, headUrl, action, 2,
                    curSecond, userId, peerAvatar, currentUser.getLevel(), peerName, peerType, peerId);
            anchor.setUuid(messageId);
            // The input box is cleared only when the send did not come from pendingText; the post
            // keeps the change on the handler's thread.
            if (TextUtils.isEmpty(pendingText)) {
                refreshHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        inputEdit.setText("");
                    }
                });
            }
            try {
                chatDatabase.saveConversation(anchor, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // All list and view changes are posted because this method may run on the executor thread
        // started from onActivityResult.
        refreshHandler.post(new Runnable() {

            @Override
            public void run() {
                messages.add(message);
                chatListView.setVisibility(View.VISIBLE);
                chatAdapter.setMessages(messages);
                chatListView.setSelection(chatAdapter.getCount() - 1);
                pendingText = "";
            }
        });
        return message;
    }

    /**
     * 上传图片
     */
    private void uploadImage(String imagePath, ChatMessage2 messageInfo) {
        HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();
        parameterMap.put("uid", userId);
        parameterMap.put("imagePath", imagePath);
        parameterMap.put("newHandle", true);
        parameterMap.put("messageInfo", messageInfo);
        postRequest(new RequestTask2(200074, parameterMap),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * 上传私聊照片
     *
     * @param photoPath 照片路径
     */
    private void uploadPhotoFile(String photoPath) {
        Utils.showProgressDialog(activity);
        HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();
        parameterMap.put("uid", userId);
        parameterMap.put("imagePath", photoPath);
        sendRequest(new RequestTask2(200074, parameterMap),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * Passes the local path, the compressed flag and the placeholder so resultHandler can finish
     * the send or clean up the file.
     */
    private void uploadVideo(String videoPath, boolean compressed, ChatMessage2 message) {
        HashMap<Object, Object> parameterMap = new HashMap<Object, Object>();
        parameterMap.put("uid", userId);
        parameterMap.put("videoPath", videoPath);
        parameterMap.put("compressed", compressed);
        parameterMap.put("messageInfo", message);
        postRequest(new RequestTask2(200075, parameterMap),
                activity.getApplicationContext(), resultHandler);
    }

    /**
     * Finishes a media send for a placeholder. It returns when the message is null or has no id,
     * since the id is set only after a successful insert. The database first receives the local
     * paths; for action 8 the in-memory message then gets the remote URL in both image fields
     * before the JSON is built, so the stored row and the queued JSON differ.
     */
    private void enqueueMessage(ChatMessage2 message, int action, String videoUrl) {
        if (message == null) {
            return;
        }
        if (TextUtils.isEmpty(message.getId())) {
            return;
        }
        chatDatabase.updateImages(message.getMsgKey(), message.getBigImage(), message.getSmallImage());
        if (action == 8) {
            message.setBigImage(videoUrl);
            message.setSmallImage(videoUrl);
        }
        String json = MessageFormatter.toJson(message, currentUser.getNickname(), peerType);
        MessageRetryQueue.getInstance(activity.getApplicationContext())
                .enqueue(peerId, Integer.parseInt(message.getId()), json, chatDatabase);
    }

    /**
     * 发送聊天消息
     *
     * @param content 消息内容
     * @param bpic   消息大图url
     * @param action 消息类型
     * @param charm  魅力值
     */
    private void sendMessage(String content, String bpic, int action, int charm,
                             String mp4) {
        long curSecond = System.currentTimeMillis() / 1000;
        if ((action == 2 && content != null && !content.equals(""))
                || (action == 3 && bpic != null && !bpic.equals(""))
                || (action == 25 && !mp4.equals(""))
                || (action == 26 && !mp4.equals(""))) {

            // The sequence continues from the last message: a last seq of 7 gives 8, and an empty
            // list gives 0.
            long seq = 0;
            if (messages != null && messages.size() != 0) {
                seq = messages.get(messages.size() - 1).getSeq() + 1;
            }
            String headUrl = null;
            if (action == 3 || action == 2) {
                headUrl = bpic;
            }
            final ChatMessage2 message = new ChatMessage2(userId, peerId, headUrl,
                    action, 2, curSecond, userId, content, 12, 13,
                    userKey, currentUser.getLevel(), charm, bpic, mp4, seq,
                    currentUser.getNickname());
            // The message goes into the list before the insert, so a failed insert returns with it
            // already in the list but without an id.
            messages.add(message);
            long id = -1;
            try {
                id = chatDatabase.insertMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (id < 0) {
                return;
            }
            if (currentUser != null) {

                Anchor anchor = new Anchor(userId, peerId, headUrl, action, 2,
                        curSecond, userId, peerAvatar, currentUser.getLevel(), peerName, peerType, peerId);
                if (TextUtils.isEmpty(pendingText)) {
                    inputEdit.setText("");
                }
                try {
                    chatDatabase.saveConversation(anchor, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The database id becomes the message id before serialization, and the same id is
            // passed to the retry queue.
            message.setId(id + "");
            String json = MessageFormatter.toJson(message, currentUser.getNickname(), peerType);
            MessageRetryQueue.getInstance(activity.getApplicationContext())
                    .enqueue(peerId, id, json, chatDatabase);
            chatListView.setVisibility(View.VISIBLE);
            chatAdapter.setMessages(messages);
            chatListView.setSelection(chatAdapter.getCount());
            pendingText = "";
        }
    }


    /**
     * 发送上传图片
     */
    private void sendSelectedMedia(ArrayList<Photo> photoArrayList) {
        for (int i = 0; i < photoArrayList.size(); i++) {
            if (released) {
                return;
            }
            Photo photo = photoArrayList.get(i);
            String mimeType = photo.d;
            if (!TextUtils.isEmpty(mimeType)) {
                try {
                    // A mimeType containing "video" goes to the video path; any other non-empty
                    // value goes to the image path.
                    if (photo.d.contains("video")) {
                        sendVideo(photo);
                    } else {
                        sendImage(photo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发送图片
     */
    private void sendImage(Photo photo) {
        final Uri uri = photo.a;
        if (uri == null) {
            return;
        }
        String originalPath = AppInitializer.getPath(uri, activity);
        File file =
                AppInitializer.compressImage(originalPath, -1);
        if (file == null) {
            return;
        }
        ChatMessage2 chatMessage = addLocalMessage("", "", 2);
        if (chatMessage == null) {
            return;
        }
        uploadImage(file.getAbsolutePath(), chatMessage);
    }

    /**
     * 上报设备信息
     */
    private void reportDeviceInfo() {
        RequestParams params = new RequestParams();

        params.putInt("uid", userId);
        params.putString("appVersion", Utils.getPackageInfo(activity).versionName);
        params.putString("phoneType", android.os.Build.MODEL);
        String netType = Utils.isWifi(activity) ? "WIFI" : "4G";
        params.putString("network", netType);
        params.putValue("createDateTime", currentUser.getCreateTime());

        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String url = BaseHttpRequest.resolveUrl(NetKeys.URL_DEVICE_INFO, 1);

        new BaseHttpRequest(url, params, options, activity).postSync(null);
    }

    /**
     * 发送上传视频
     */
    private void sendVideo(Photo photo) {
        final ChatMessage2 chatMessage = addLocalMessage("", "", 8);
        if (chatMessage == null) {
            return;
        }
        i_2.a(photo.c, photo.h, new i_2.b_2() {
            @Override
            public void a(e_2 compressResult) {
                uploadVideo(compressResult.c, compressResult.b, chatMessage);
            }

            @Override
            public void b() {
                // 压缩失败
                chatMessage.setStatus(4);
                chatDatabase.updateStatus(4, chatMessage.getMsgKey());
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 请求参数
     */
    public void sendRequest(final RequestTask2 task, Context context,
                            final Handler handler) {
        // 判断网络情况 如果断网 提示网络
        if (!Utils.isNetworkConnected(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        }

        HashMap<Object, Object> parameterMap = task.getParams();
        parameterMap.put("activityName", ChatServiceCenterView.class.getSimpleName());
        LogUtil.warn("activityName----->",ChatServiceCenterView.class.getSimpleName());
        MessageDispatcher.runAsyncWithHandler(task, context, handler);
    }

    /**
     * 重新加载所有的消息
     */
    public void reloadMessages(final int userType) {
        this.messageCount = 0;
        this.hasMore = true;
        messages.clear();
        loadHistory(new Runnable() {
            @Override
            public void run() {
                chatAdapter.setMessages(messages);
            }
        });
    }

    /**
     * 移除一条聊天数据
     */
    public void removeMessage(String msgId) {
        if (msgId == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            String id = messages.get(i).getId();
            if (msgId.equals(id)) {
                messages.remove(i);
                chatAdapter.setMessages(messages);
                chatListView.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    /**
     * 请求参数
     */
    public void postRequest(final RequestTask2 task, Context context, final Handler handler) {
        // 判断网络情况 如果断网 提示网络
        if (!Utils.isNetworkConnected(context.getApplicationContext())) {
            Utils.showToast(context.getResources().getString(R.string.no_connectivity_internet));
        }

        HashMap<Object, Object> parameterMap = task.getParams();
        parameterMap.put("activityName", ChatServiceCenterView.class.getSimpleName());
        MessageDispatcher.runSyncWithHandler(task, context, handler);
    }

    /**
     * Marks the service messages read, binds the adapter and scrolls to the newest row, then finds
     * the input controls and attaches the shared click listener.
     */
    public void setupListView() {
        chatDatabase.markRead(1, userId, serviceUidMin, serviceUidMax);
        chatListView = (ListView) findViewById(R.id.lv_chat_context);
        chatListView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        chatListView.setSelection(chatAdapter
                .getCount());
        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    return;
                }
                // Reaching the top row during a user scroll loads the next older page and rebinds
                // the list when it arrives.
                if (firstVisibleItem == 0) {
                    if (!hasMore) {
                        return;
                    }
                    loadHistory(new Runnable() {

                        @Override
                        public void run() {
                            chatAdapter.setMessages(messages);

                        }
                    });

                }
            }
        });
        chatAdapter.setHighlightKeyword(chatMode);

        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickListener);
        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        // The input box starts unfocusable, so the first tap reaches the click listener, which
        // makes it focusable, closes the panels and shows the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickListener);
        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickListener);
        addButton = (Button) findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(clickListener);
        findViewById(R.id.chat_pic_rv).setVisibility(VISIBLE);
        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickListener);
        findViewById(R.id.btn_chat_send).setVisibility(VISIBLE);


    }


    /**
     * Handles the emoji, photo, send, add and input-box clicks, chosen by view id.
     */
    private class ChatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                // Opening emoji closes the add panel and keyboard first; a second tap hides the
                // panel only once emojiOpened has been set.
                case R.id.bt_chat_emoji: {
                    chatListView.setSelection(chatAdapter.getCount());
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(GONE);
                    addPanelHidden = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    if (emojiView.isShown() && emojiOpened) {
                        emojiView.setVisibility(View.GONE);
                    } else {
                        emojiOpened = true;
                        emojiView.setVisibility(View.VISIBLE);
                    }
                }
                break;
                // The 111 passed last is the same value onActivityResult checks before sending the
                // picked items.
                case R.id.bt_chat_photo: {
                    d.j.a.a.a_2 builder = d.j.a.b_2.a(activity,
                            false, true, d.j.a.c_2.d());
                    builder.f(ShowSelfApp.getInstance().getPackageName() + ".fileprovider");
                    builder.e(9);
                    builder.i(true);
                    builder.j(111);
                }
                break;
                // Sends pendingText when set, otherwise the typed text. Empty or whitespace-only
                // text, such as three spaces, matches the regex, clears pendingText and sends
                // nothing.
                case R.id.btn_chat_send: {
                    emojiView.setVisibility(View.GONE);
                    long curSecond = System.currentTimeMillis() / 1000;

                    String message;
                    if (!TextUtils.isEmpty(pendingText)) {
                        message = pendingText;
                    } else {
                        message = inputEdit.getText().toString();
                    }
                    if (message == null || message.equals("") || message.matches("\\s*")) {
                        pendingText = "";
                        break;
                    }
                    long seq = 0;
                    if (messages != null && messages.size() != 0) {
                        seq = messages.get(messages.size() - 1).getSeq() + 1;
                    }
                    // Plain text goes out as action 1 with status 2; the row is inserted, recorded
                    // as a conversation with chatMode, queued, and only then added to the list.
                    final ChatMessage2 mes = new ChatMessage2(userId, peerId, message,
                            1, 0, curSecond,
                            userId, "", 12, 13, userKey,
                            currentUser.getLevel(), 0, "", "", seq,
                            currentUser.getNickname());
                    mes.setStatus(2);
                    String messageId = Utils.createMessageId();
                    mes.setUuid(messageId);
                    long id = -1;
                    try {
                        id = chatDatabase.insertMessage(mes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (id < 0) {
                        break;
                    }
                    if (currentUser != null) {
                        Anchor anchor = new Anchor(userId, peerId,
                                message, 1, 2,
                                curSecond, userId, peerAvatar, currentUser.getLevel(), peerName, peerType, peerId);
                        anchor.setChatMode(chatMode);
                        anchor.setUuid(messageId);
                        if (TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }
                        try {
                            chatDatabase.saveConversation(anchor, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mes.setId(id + "");
                    String json = MessageFormatter.toJson(mes, currentUser.getNickname(), peerType);
                    MessageRetryQueue.getInstance(activity.getApplicationContext())
                            .enqueue(peerId, id, json, chatDatabase);
                    messages.add(mes);
                    // The list is rebound after MessageLoader finishes with the content, so the
                    // new row appears once loading completes.
                    MessageLoader.load(mes.getContent(),
                            new MessageLoader.LoadCallback() {

                                @Override
                                public void onLoaded() {
                                    chatAdapter.setMessages(messages);
                                    chatListView.setSelection(chatAdapter.getCount());
                                }
                            });
                    pendingText = "";
                }
                break;
                // Toggles the add panel and swaps the add button's icon between the open and
                // closed states, closing the keyboard and emoji panel either way.
                case R.id.btn_chat_add: {
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(GONE);
                    if (addPanelHidden) {
                        addPanelHidden = false;
                        addPanel.setVisibility(VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                    } else {
                        addPanelHidden = true;
                        addPanel.setVisibility(GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                }
                break;
                // Makes the input box editable on tap, closes both panels and opens the keyboard.
                case R.id.et_chat_context: {
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(GONE);
                    addPanel.setVisibility(GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Marks the view released and shuts down the executor, interrupting a running media batch;
     * network requests are cancelled even when no executor exists.
     */
    public void release() {
        if (executor != null) {
            released = true;
            executor.shutdownNow();
            i_2.b();
        }
        NetManager2.cancelAll();
    }


    /**
     * Only currentUser is replaced; userId and userKey keep the values read in initView.
     */
    public void refreshCurrentUser() {
        currentUser = AppPreferences.getLoginInfo(activity);
    }

    /**
     * Keeps the chat in step with the messaging service. The first three actions reload or update
     * the list and then abort the broadcast; login success and connection close only set the
     * title, and any other action is ignored.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // isAttachedToWindow 是API_19版本才有的，因为写的是19所以就加上了
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !isAttachedToWindow()) {
                return;
            }
            if ("com.teltezo.send_openfiremsg_success".equals(intent
                    .getAction())) {
                // After a successful send the newest rows, as many as are shown, are queried again
                // and replace the list once reversed, picking up each row's new state.
                final List<ChatMessage2> history = chatDatabase.queryMessages(userId,

                        serviceUidMin, serviceUidMax, 0, messages.size());
                if (null != history && history.size() > 0) {
                    MessageLoader.LoadCallback callback = new MessageLoader.LoadCallback() {

                        @Override
                        public void onLoaded() {
                            messages = history;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages);
                            chatListView.setSelection(chatAdapter.getCount());
                        }
                    };
                    MessageLoader.load(history.get(0).getContent(), callback);
                }

            } else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                Bundle data = intent.getExtras();
                String from = data.getString("from");
                int type = data.getInt("type");
                int uid = Integer.parseInt(from);
                // A message from a service uid makes that sender the current peer, replies with
                // the heartbeat packet unless the message type is 4, and marks the service
                // messages read.
                if (CustomerServiceManager.isServiceUid(uid)) {
                    peerId = uid;
                    if (type != 4) {
                        connectionManager.sendMessage(peerId + "", heartbeatPacket, context);
                    }
                    chatDatabase.markRead(1, userId, serviceUidMin, serviceUidMax);
                }
                // One row more than is shown is queried so the new message is included: with 20
                // shown, 21 rows are read, reversed and put in place of the list.
                final List<ChatMessage2> history = chatDatabase
                        .queryMessages(userId, serviceUidMin, serviceUidMax, 0,
                                messages.size() + 1);
                if (null != history && history.size() > 0) {
                    MessageLoader.LoadCallback callback = new MessageLoader.LoadCallback() {

                        @Override
                        public void onLoaded() {
                            messages = history;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages);
                            chatListView.setSelection(chatAdapter.getCount());
                        }
                    };
                    MessageLoader.load(history.get(0).getContent(), callback);
                }
            } else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent.getAction())) {

                // The failed message is found by comparing its id with the long extra as text; a
                // missing extra gives -1, which matches no stored id.
                if (messages != null) {
                    long msgid = intent.getLongExtra("msgid", -1);
                    for (ChatMessage2 message : messages) {
                        if ((msgid + "").equals(message.getId())) {
                            message.setStatus(4);
                            break;
                        }
                    }
                }
                // The refresh goes through refreshHandler with flag 10, which rebinds the list and
                // scrolls to the end.
                Message msg = refreshHandler.obtainMessage();
                msg.obj = 10;
                refreshHandler.sendMessage(msg);

            } else if ("com.teltezo.action_openfire_login_success".equals(intent
                    .getAction())) {
                titleView.setText(peerName);
                return;
            } else if ("com.teltezo.action_openfire_connect_close".equals(intent
                    .getAction())) {
                titleView.setText("未连接");
                return;
            } else {
                return;
            }
            abortBroadcast();
        }

    }

    //发送文本消息
    public void sendTextMessage(String message, int type) {
        long curSecond = System.currentTimeMillis() / 1000;
        long seq = 0;
        if (messages != null && messages.size() != 0) {
            seq = messages.get(messages.size() - 1).getSeq() + 1;
        }
        final ChatMessage2 mes = new ChatMessage2(userId, peerId, message,
                type, 0, curSecond,
                userId, "", 12, 13, userKey,
                currentUser.getLevel(), 0, "", "", seq,
                currentUser.getNickname());
        mes.setStatus(2);
        String messageId = Utils.createMessageId();
        mes.setUuid(messageId);
        long id = -1;
        try {
            id = chatDatabase.insertMessage(mes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (id < 0) {
            return;
        }
        if (currentUser != null) {
            Anchor anchor = new Anchor(userId, peerId,
                    message, type, 2,
                    curSecond, userId, peerAvatar, currentUser.getLevel(), peerName, peerType, peerId);

            anchor.setUuid(messageId);

            try {
                chatDatabase.saveConversation(anchor, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        mes.setId(id + "");
        messages.add(mes);
        String json = "";
        if (currentUser != null) {
            json = MessageFormatter.toJson(mes, currentUser.getNickname(), peerType);
        }

        MessageRetryQueue.getInstance(activity.getApplicationContext())
                .enqueue(peerId, id, json, chatDatabase);

        chatAdapter.setMessages(messages);
        chatListView.setSelection(chatAdapter.getCount());
    }

    /**
     * Picked media, request 111, is sent on the executor so compression and uploads stay off the
     * UI thread. A camera shot, request 22, is compressed from the fixed temp file and uploaded as
     * a new message; any exception there is swallowed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 111) {
            if (data != null) {
                final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos == null || photos.size() == 0) {
                    return;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendSelectedMedia(photos);
                    }
                });
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            try {
                File temp = new File(Utils.getStoragePath(), "/myPhoto/temp");
                final File photoFile = AppInitializer.compressCameraImage(activity, temp.getAbsolutePath(), -1);
                uploadPhotoFile(photoFile.getAbsolutePath());
            } catch (Exception e) {

            }

        }
    }

    /**
     * On API 33 and above the receiver is registered as not exported, so only broadcasts from this
     * app reach it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(messageReceiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(messageReceiver, receiverFilter);
        }
    }


    /**
     * The stored unread count is published to MessageCenter before the receiver registered in
     * onAttachedToWindow is removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MessageCenter.getInstance().setUnreadCount(chatDatabase.getUnreadCount(currentUser.getUid()));
        activity.unregisterReceiver(messageReceiver);
    }

    /**
     * The first back press closes the emoji panel when shown, otherwise hides the whole view; both
     * cases return false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(GONE);
            } else {
                setVisibility(GONE);
            }
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads content, time and id from the menu item's intent extras. Item 0 copies the text, item
     * 1 deletes the row and removes it from the list, and item 2 resends by setting pendingText
     * and clicking the send button, which prefers pendingText. Always returns false.
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean onMenuItemClick(MenuItem item) {

        final String content = item.getIntent().getExtras()
                .getCharSequence("content").toString();
        final long time = item.getIntent().getExtras().getLong("time");
        final String id = item.getIntent().getExtras().getString("id");
        switch (item.getItemId()) {
            case 0:
                ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setText(content);
                break;
            case 1:
                chatDatabase.deleteMessage(id, time);
                removeMessage(id);
                break;
            case 2:
                pendingText = content;
                sendButton.performClick();
        }
        return false;
    }


    /**
     * 设置会话对象信息
     */
    public void setCurrentChatUserInfo(Anchor anchor) {
        peerId = anchor.getUid();
        peerAvatar = ResourceConfig.getCustomerServiceAvatar();
        peerName = ResourceConfig.getCustomerServiceNickname();
        chatMode = "1";
        initView();
    }


}
