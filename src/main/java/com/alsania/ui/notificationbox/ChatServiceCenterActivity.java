/*
 * Runs a chat screen with a range of customer-service accounts (startUid to endUid): it pages
 * local history from ChatProvider, sends text, emoji, photo and video messages, and reacts to
 * broadcasts from the chat connection. Each outgoing message gets the next sequence number after
 * the last listed message and is inserted locally. Its session entry (Anchor) is then saved, and
 * the formatted message goes into MessageRetryQueue. Photos and videos are first handed to upload
 * tasks, whose results come back through refresh before they are dispatched. The messages list is
 * kept oldest-first and changed on the UI thread; background loaders hand their results over
 * through runOnUiThreadAndWait. onCreate builds the adapter before the first loadHistory, whose
 * callback runs init. The receiver is registered in onResume and unregistered in onStop.
 */
package com.alsania.ui.notificationbox;

import android.annotation.SuppressLint;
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
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.chat.ChatCache;
import com.alsania.utils.EmojiParser;
import com.alsania.ui.chat.MessageLoader;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.MessageFormatter;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.XmppManager;
import com.vincent.videocompressor.e_2;
import com.vincent.videocompressor.i_2;
import com.talritix.ui.R;

import app.show.adapter.ChatListAdapter2;
import app.event.MessageEvent;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("InflateParams")
public class ChatServiceCenterActivity extends BaseActivity implements MenuItem.OnMenuItemClickListener
{
    /**
     * JSON sent to targetUid after login in onCreate, and again whenever a message whose type is
     * not 4 arrives from an account in range; the payload itself has type 4, so a received type-4
     * message never triggers another send.
     */
    String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";

    private Button navLeftButton;
    private ListView listView;
    private TextView titleView;

    /**
     * Request code handed to the photo chooser through easyPhotos.j and matched in
     * onActivityResult.
     */
    private static final int REQUEST_IMAGE = 101;
    private EditText inputEdit;
    private Button sendButton;
    private ImageView photoButton;
    private ImageView emojiButton;
    private Button addButton;
    private LinearLayout addPanel;
    private View coverView;
    /**
     * True while the add panel is closed; toggled by the add button and reset to true whenever the
     * emoji panel or an upload success closes the panel.
     */
    private boolean addPanelHidden = true;
    /**
     * Becomes true the first time the emoji panel opens and is not cleared anywhere in this class,
     * so later toggling depends on emojiView.isShown().
     */
    private boolean emojiPanelOpen = false;
    private EmojiView emojiView;

    private UserInfo currentUser;
    private ClickHandler clickHandler;

    /**
     * The single history loader; loadHistory returns at once while it is alive, so repeated scroll
     * callbacks never read two pages in parallel.
     */
    private Thread loadThread;

    private int myUid;
    private String myAccount;
    /**
     * Starts as the "fuid" extra; the receiver moves it to whichever in-range account last sent a
     * message, so later sends go to that account.
     */
    private int targetUid;
    private boolean isBanner;
    private String targetAvatar = "";
    private String targetNickname = "";
    private String sessionType;
    /**
     * Not assigned anywhere in this class, so it keeps its default 0 when passed to Anchor and
     * MessageFormatter.
     */
    private int chatFlag;

    /**
     * Set by finish and checked before each picked item in sendSelectedPhotos, so the remaining
     * picks are dropped after the current one.
     */
    private boolean sendCancelled;
    /**
     * Single-thread executor: picked batches from separate onActivityResult calls run one after
     * another, in order.
     */
    private ExecutorService executor;

    /**
     * 0 means the next page replaces the list instead of extending it; after each page it holds
     * the list size plus the page size.
     */
    private int loadedCount = 0;
    private int pageSize = 20;
    /**
     * Cleared when a page comes back shorter than pageSize, which stops the scroll trigger in init
     * from requesting more.
     */
    private boolean hasMore = true;
    /**
     * Ordered oldest first: history pages are prepended and new sends appended, so the last
     * element carries the highest sequence.
     */
    private List<ChatMessage2> messages = new ArrayList<ChatMessage2>();
    private ChatListAdapter2 chatAdapter;
    private InputMethodManager inputMethodManager;

    private ChatProvider chatProvider;

    /**
     * Default range only; onCreate replaces both bounds with the "startUid" and "endUid" extras
     * when present.
     */
    private int startUid = ResourceConfig.getCustomerServiceUidMin(); // 目标用户的第一个id
    private int endUid = ResourceConfig.getCustomerServiceUidMax(); // 目标用户最后一个id

    private XmppManager chatConnection;
    private IntentFilter receiverFilter;
    private MessageReceiver receiver;

    // 待发送的文字输入
    String pendingText = "";

    ImageLoader imageLoader;

    /**
     * Last state reported by onScrollStateChanged; onScroll only loads older history when this is
     * not idle, so layout-time onScroll calls at rest load nothing.
     */
    private int scrollState;

    /**
     * Holds the last float sent to uiHandler; msg.obj must be a Float or the cast in handleMessage
     * throws.
     */
    private float progress;

    /**
     * 更新发送状态
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The only sender here is the send-failure branch of MessageReceiver, which posts 10f;
            // a value of 10 re-binds the list so the failed status shows.
            progress = (Float) msg.obj;
            if ((int) progress == 10)
            {
                chatAdapter.setMessages(messages);
                listView.setSelection(chatAdapter.getCount());
            }

        }
    };

    /**
     * Reads the next older page on a new thread, with messages.size() as the offset, so successive
     * calls walk backward through history. The page is merged on the UI thread and callback runs
     * there afterward. When loadMessages returns null, neither the merge nor the callback happens;
     * this matters for onCreate, which relies on the callback to run init.
     */
    private void loadHistory(final Runnable callback)
    {
        if (loadThread != null && loadThread.isAlive())
            return;

        if (hasMore)
        {
            loadThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The offset is read on the loader thread; the list is only changed on the UI
                    // thread, and the isAlive guard keeps a second loader from starting meanwhile.
                    final List<ChatMessage2> newMessages = chatProvider.loadMessages(myUid, startUid, endUid, messages.size(), pageSize);
                    if (newMessages != null)
                    {
                        // Reversed into the list's oldest-first order before being placed in front
                        // of the older-than-shown rows.
                        Collections.reverse(newMessages);
                        // Blocking here keeps loadThread alive until the merge finishes, so the
                        // isAlive guard also covers the merge.
                        runOnUiThreadAndWait(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // Happens on the first load and after a recall reset, when
                                // handleMessage sets loadedCount back to 0.
                                if (loadedCount == 0)
                                    messages.clear();
                                // Example: 45 stored rows give pages of 20, 20 and 5; the third
                                // page is shorter than 20, so hasMore turns false and scrolling
                                // stops requesting.
                                if (newMessages.size() < pageSize)
                                    hasMore = false;
                                else
                                    hasMore = true;

                                loadedCount = messages.size() + newMessages.size();
                                // 加入缓存
                                for (ChatMessage2 message : newMessages)
                                    ChatCache.cache(message.getKey());

                                // Inserted at index 0 so the older page goes above what is already
                                // shown.
                                messages.addAll(0, newMessages);
                                if (callback != null)
                                    callback.run();
                            }
                        });
                    }
                }
            });
            loadThread.start();

        }
    }

    /**
     * Runs task on the UI thread and blocks the caller until it finishes. The latch is counted
     * down in finally, so the caller is released even if the task throws. Activity.runOnUiThread
     * runs the task directly when called from the UI thread, so calling this from the UI thread
     * does not deadlock.
     */
    private void runOnUiThreadAndWait(final Runnable task)
    {
        final CountDownLatch done = new CountDownLatch(1);
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    task.run();
                }
                finally
                {
                    done.countDown();
                }
            }
        });
        boolean interrupted = false;
        // An interrupt does not end the wait; the loop awaits again and only restores the
        // interrupt flag once the task is done, so callers never see a half-run task.
        while (done.getCount() > 0)
        {
            try
            {
                done.await();
            }
            catch (InterruptedException e)
            {
                interrupted = true;
            }
        }
        if (interrupted)
            Thread.currentThread().interrupt();
    }

    /**
     * Used from the executor thread for photo and video sends. Builds the message and appends it
     * on the UI thread, so sequence numbering and the list change happen where all other list
     * changes do. It then inserts the row and saves the session entry. Returns null when there is
     * no user or the insert fails, and callers then skip the upload.
     */
    private ChatMessage2 createAndSaveMessage(final String content, final String imagesJson, final int messageType)
    {
        if (currentUser == null)
            return null;

        // 创建消息对象并保存到本地数据库
        final long atTime = System.currentTimeMillis() / 1000L;
        final String createTime = Utils.getCurrentTime();
        // One-element array that carries the message out of the UI-thread Runnable.
        final ChatMessage2[] created = new ChatMessage2[1];
        runOnUiThreadAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                // Sequence follows the last listed message: a last sequence of 41 gives 42, and an
                // empty list gives 0.
                long seq = 0L;
                if (messages != null && messages.size() != 0)
                {
                    ChatMessage2 lastMessage = messages.get(messages.size() - 1);
                    seq = lastMessage.getSequence() + 1;
                }

                ChatMessage2 message = new ChatMessage2(myUid, targetUid, null, messageType, 2, atTime, myUid, content, 12.0, 13.0, myAccount, currentUser.getLevel(), 0, imagesJson, "",
                        seq, currentUser.getNickname());
                message.setCreateTime(createTime);
                if (messages != null)
                    messages.add(message);
                created[0] = message;
            }
        });
        ChatMessage2 message = created[0];

        long id = -1;
        try
        {
            // A thrown exception leaves id at -1, which is handled the same way as a negative
            // return.
            id = chatProvider.insertMessage(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (id < 0)
            return null;

        // The message id is the database row id as text; dispatchMessage parses it back, and the
        // send-failure broadcast is matched against it.
        message.setMsgId(id + "");

        // 更新会话列表
        Anchor anchor = new Anchor(myUid, targetUid, null, messageType, 2, atTime, myUid, targetAvatar, currentUser.getLevel(), targetNickname, chatFlag, targetUid);
        anchor.setCreateTime(createTime);
        // Posted because this runs on the executor thread; the box is cleared only when the send
        // did not come from pendingText.
        if (TextUtils.isEmpty(pendingText))
        {
            uiHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    inputEdit.setText("");
                }
            });
        }
        try
        {
            chatProvider.saveAnchor(anchor, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        uiHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                listView.setVisibility(View.VISIBLE);
                chatAdapter.setMessages(messages);
                // count - 1 selects the last row, the message just added.
                listView.setSelection(chatAdapter.getCount() - 1);                                      // 使消息显示在最后一条
                pendingText = "";
            }
        });

        return message;
    }

    /**
     * Queues upload task 200074; refresh later reads "messageInfo" from the task result to find
     * which message to update.
     */
    private void sendImageMessage(String filePath, ChatMessage2 message)
    {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", myUid);
        params.put("imagePath", filePath);
        params.put("newHandle", true);
        params.put("messageInfo", message);
        RequestTask2 uploadTask = new RequestTask2(200074, params);
        this.executeTask(uploadTask, this);
    }

    /**
     * Queues upload task 200075; refresh reads "videoPath", "compressed" and "messageInfo" from
     * the result, and uses the compressed flag on failure to decide whether to delete the file.
     */
    private void sendVideoMessage(String filePath, boolean isTempFile, ChatMessage2 message)
    {
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("uid", myUid);
        params.put("videoPath", filePath);
        params.put("compressed", isTempFile);
        params.put("messageInfo", message);
        RequestTask2 uploadTask = new RequestTask2(200075, params);
        this.executeTask(uploadTask, this);
    }

    /**
     * Hands an uploaded media message to the retry queue. Messages with no row id are ignored. The
     * conversation is marked read first. Integer.parseInt needs the row id to fit in an int, or it
     * throws NumberFormatException.
     */
    private void dispatchMessage(ChatMessage2 message, int messageType, String videoUrl)
    {
        if (message == null)
            return;
        if (TextUtils.isEmpty(message.getMsgId()))
            return;

        chatProvider.markAsRead(message.getId(), message.getChannel(), message.getPeerId());
        // For type 8 (the type sendVideoFile creates) both image fields are overwritten with the
        // remote video URL, replacing the local path refresh set just before.
        if (messageType == 8)
        {
            message.setBigImage(videoUrl);
            message.setSmallImage(videoUrl);
        }

        String content = MessageFormatter.format(message, currentUser.getNickname(), chatFlag);
        MessageRetryQueue.getInstance(getApplicationContext()).enqueue(targetUid, Integer.parseInt(message.getMsgId()), content, chatProvider);
    }

    /**
     * 发送一条消息
     *
     * @param input 是否为来自输入框的内容，若为true，则隐藏表情面板，并在发送完后清空输入框中的内容
     */
    private void sendTextMessage(String rawText, boolean input)
    {
        // Seconds since the epoch, used for both the message and its Anchor.
        long atTime = System.currentTimeMillis() / 1000L;
        String text = rawText;
        // Only input-box sends hide the emoji panel and let pendingText replace the text.
        if (input)
        {
            emojiView.setVisibility(View.GONE);
            // 如果有待发送文字
            if (!TextUtils.isEmpty(pendingText))
                text = pendingText;
        }

        // Skips null, empty and whitespace-only text: "\\s*" must match the whole string, so "
        // \n" sends nothing but still resets pendingText.
        if (text != null && !text.equals("") && !text.matches("\\s*"))
        {
            long seq = 0L;
            if (messages != null && messages.size() != 0)
            {
                ChatMessage2 lastMessage = messages.get(messages.size() - 1);
                seq = lastMessage.getSequence() + 1;
            }

            // 创建一条新消息，并将它添加到消息列表中
            ChatMessage2 message = new ChatMessage2(myUid, targetUid, text, 1, 0, atTime, myUid, "", 12.0, 13.0, myAccount, currentUser.getLevel(), 0, "", "", seq,
                    currentUser.getNickname());
            // Unlike the media paths, the status is set explicitly before insertion.
            message.setStatus(2);
            String createTime = Utils.getCurrentTime();
            message.setCreateTime(createTime);

            long id = -1;
            try
            {
                id = chatProvider.insertMessage(message);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // This early return also skips the pendingText reset at the end of the method.
            if (id < 0)
                return;

            // 更新会话列表
            if (currentUser != null)
            {
                Anchor anchor = new Anchor(myUid, targetUid, text, 1, 2, atTime, myUid, targetAvatar, currentUser.getLevel(), targetNickname, chatFlag, targetUid);
                anchor.setSessionType(sessionType);
                anchor.setCreateTime(createTime);
                // The box is cleared only for a typed send; a resend from pendingText leaves
                // whatever the user has typed.
                if (TextUtils.isEmpty(pendingText) && input)
                {
                    inputEdit.setText("");
                }
                try
                {
                    chatProvider.saveAnchor(anchor, true);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // msgId must be set before formatting so the queued content carries the row id.
            message.setMsgId(id + "");
            String content = MessageFormatter.format(message, currentUser.getNickname(), chatFlag);
            MessageRetryQueue.getInstance(getApplicationContext()).enqueue(targetUid, id, content, chatProvider);
            // Appended after queuing; the list is only re-bound through CallBack on input sends,
            // so the automatic banner-reason message is not re-bound here.
            messages.add(message);

            if (input)
            {
                // CallBack re-binds the adapter and scrolls to the end once MessageLoader is done
                // with this key.
                MessageLoader.load(message.getKey(), new CallBack());
            }
        }

        pendingText = ""; // 重置待发送文字

    }

    /**
     * Runs on the executor thread. It clears the cancel flag, then checks it before each item. An
     * exception from one item is caught, so the remaining items are still sent. Items with an
     * empty d are skipped; a d containing "video" goes to sendVideoFile and anything else to
     * sendPhotoFile.
     */
    private void sendSelectedPhotos(final ArrayList<Photo> selectedPhotos)
    {
        sendCancelled = false;
        for (int i = 0; i < selectedPhotos.size(); i++)
        {
            if (sendCancelled)
                return;

            final Photo photo = selectedPhotos.get(i);
            if (TextUtils.isEmpty(photo.d))
                continue;

            try
            {
                if (photo.d.contains("video"))
                {
                    sendVideoFile(photo);
                }
                else
                {
                    sendPhotoFile(photo);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the item's Uri to a path and then to a File before creating any message, so an
     * unresolvable pick leaves no row in the list or the database.
     */
    private void sendPhotoFile(Photo photo)
    {
        Uri uri = photo.a;
        if (uri == null)
            return;

        String path = AppInitializer.getFilePath(uri, this);
        File imageFromGallery = null;
        imageFromGallery = AppInitializer.getImageFile(path, -1);
        if (imageFromGallery == null)
            return;

        // 创建消息对象
        ChatMessage2 message = createAndSaveMessage("", "", 2);
        if (message == null)
            return;

        sendImageMessage(imageFromGallery.getAbsolutePath(), message);
    }

    /**
     * Posts the user id, app version name, device model, a network label and the account creation
     * time as a JSON request. Any connection other than Wi-Fi is labelled "4G". Needs currentUser
     * to be non-null.
     */
    private void submitClientInfo()
    {
        RequestParams params = new RequestParams();
        params.put("uid", myUid);
        params.put("appVersion", Utils.getPackageInfo(this).versionName);
        params.put("phoneType", Build.MODEL);
        params.put("network", Utils.isWifiConnected(this) ? "WIFI" : "4G");
        params.put("createDateTime", currentUser.getCreateTime());
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String url = BaseHttpRequest.resolveUrl(NetKeys.URL_KEY, 1);
        new BaseHttpRequest(url, params, options, this).postSync(null);
    }

    private void sendVideoFile(Photo photo)
    {
        // 创建消息对象
        final ChatMessage2 message = createAndSaveMessage("", "", 8);
        if (message == null)
            return;

        i_2.a(photo.c, photo.h, new i_2.b_2()
        {

            @Override
            public void a(e_2 result)
            {
                // result.c is passed on as the file path and result.b as the flag that allows
                // deleting that file if the upload fails.
                sendVideoMessage(result.c, result.b, message);
            }

            @Override
            public void b()
            {
                // Status 4 is the value every failure path in this class writes, both in memory
                // and in the database.
                message.setStatus(4);
                chatProvider.updateStatus(4, message.getId());
                chatAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles the chat connection's broadcasts. Send success and incoming messages reload the
     * newest rows, and send failure marks one message. Because the filter has priority 1000, these
     * three branches end with abortBroadcast. The login and connection-closed branches only change
     * the title and return before that, so those broadcasts keep going.
     */
    public class MessageReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            MessageLoader.LoadCallback callback;
            String key;
            if ("com.teltezo.send_openfiremsg_success".equals(intent.getAction()))
            {
                // Reloads as many newest rows as are shown (offset 0, limit messages.size()), so
                // confirmed statuses replace the in-memory copies.
                final List<ChatMessage2> temps = chatProvider.loadMessages(myUid, startUid, endUid, 0, messages.size());
                if (temps != null && temps.size() > 0)
                {
                    // The first row returned is passed to MessageLoader as the key; once it loads,
                    // the callback swaps in the fresh list and reverses it into oldest-first
                    // order.
                    key = temps.get(0).getKey();
                    callback = new MessageLoader.LoadCallback()
                    {
                        @Override
                        public void onLoaded()
                        {
                            messages = temps;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages);
                            listView.setSelection(chatAdapter.getCount() - 1);
                        }
                    };
                    MessageLoader.load(key, callback);
                }
            }
            else if ("com.teltezo.receive_openfiremsg".equals(intent.getAction()))
            {
                Bundle msgBundle = intent.getExtras();
                // "from" must be a numeric string; anything else makes parseInt throw.
                String fromUid = msgBundle.getString("from");
                int messageType = msgBundle.getInt("type");
                int senderUid = Integer.parseInt(fromUid);
                // Bounds are inclusive: with a range of 1000 to 1010, a message from 1005 switches
                // the target and refreshes the session, while 1011 does not.
                if (senderUid >= startUid && senderUid <= endUid)
                {
                    targetUid = senderUid;
                    if (messageType != 4)
                        chatConnection.sendMessage("" + targetUid, pingPayload, ChatServiceCenterActivity.this);
                    chatProvider.refreshSession(1, myUid, startUid, endUid);
                }

                // One more row than is shown, so the incoming message is included without dropping
                // the oldest displayed one.
                final List<ChatMessage2> temps = chatProvider.loadMessages(myUid, startUid, endUid, 0, messages.size() + 1);
                if (temps != null && temps.size() > 0)
                {
                    key = temps.get(0).getKey();
                    callback = new MessageLoader.LoadCallback()
                    {
                        @Override
                        public void onLoaded()
                        {
                            messages = temps;
                            Collections.reverse(messages);
                            chatAdapter.setMessages(messages);
                            listView.setSelection(chatAdapter.getCount());
                        }
                    };
                    MessageLoader.load(key, callback);
                }

            }
            else if ("com.alsania.action_openfire_msg_sendfail".equals(intent.getAction()))
            {
                if (messages != null)
                {
                    // Ids are compared as strings because msgId holds the row id as text; only the
                    // first match is marked, and -1 matches nothing.
                    long id = intent.getLongExtra("msgid", -1);
                    Iterator<ChatMessage2> iter = messages.iterator();
                    while (iter.hasNext())
                    {
                        ChatMessage2 message = iter.next();
                        if (String.valueOf(id).equals(message.getMsgId()))
                        {
                            message.setStatus(4);
                            break;
                        }
                    }
                }
                // Goes through uiHandler with 10f, which re-binds the adapter so the failed status
                // is drawn.
                Message msg = uiHandler.obtainMessage();
                msg.obj = 10f;
                uiHandler.sendMessage(msg);
            }
            else if ("com.teltezo.action_openfire_login_success".equals(intent.getAction()))
            {
                titleView.setText(targetNickname);
                return;
            }
            else if ("com.teltezo.action_openfire_connect_close".equals(intent.getAction()))
            {
                titleView.setText("未连接");
                return;
            }
            else
            {
                return;
            }
            // Reached only from the three branches above that do not return.
            this.abortBroadcast();
        }
    }

    /**
     * Called from the first loadHistory callback in onCreate, after addButton and the adapter
     * exist. It binds the list, wires the input controls and sets up paging on scroll. The input
     * box starts non-focusable, so the first tap reaches ClickHandler, which then enables focus
     * and opens the keyboard.
     */
    @Override
    public void init()
    {
        listView.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        listView.setSelection(chatAdapter.getCount());
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // An older page is requested only while the user is scrolling, the top row is
                // visible and more history exists; the callback re-binds without moving the
                // selection.
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && firstVisibleItem == 0 && hasMore)
                {
                    loadHistory(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            chatAdapter.setMessages(messages);
                        }
                    });
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                ChatServiceCenterActivity.this.scrollState = scrollState;
            }
        });
        // sessionType is always "1" here (set in onCreate).
        chatAdapter.setHighlightKeyword(sessionType);

        emojiButton = (ImageView) findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(clickHandler);

        inputEdit = (EditText) findViewById(R.id.et_chat_context);
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(clickHandler);

        sendButton = (Button) findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(clickHandler);

        addButton.setOnClickListener(clickHandler);

        photoButton = (ImageView) findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(clickHandler);

        emojiView = (EmojiView) findViewById(R.id.emoji_view);
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener()
        {

            @Override
            public void onEmojiClick(String faceName)
            {
                // Each picked face name is converted by EmojiParser and appended at the end of the
                // input text.
                inputEdit.append(EmojiParser.getInstance().parse(faceName));
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * Needs launch extras: getExtras() is used without a null check, and "fuid" always supplies
     * the target account. The adapter and listeners are built before the first loadHistory,
     * because its callback runs init and finds the remaining views. The login runs on its own
     * thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_service_center);
        Bundle extras = getIntent().getExtras();
        targetUid = extras.getInt("fuid");
        isBanner = extras.getBoolean("isBanner", false);
        // Fixed to "1" for this screen; stored on Anchors created by sendTextMessage and used as
        // the adapter's highlight keyword.
        sessionType = "1";
        targetAvatar = extras.getString("favatar", ResourceConfig.getCustomerServiceAvatar());
        targetNickname = extras.getString("fnickname", ResourceConfig.getCustomerServiceNickname());
        startUid = extras.getInt("startUid", ResourceConfig.getCustomerServiceUidMin());
        endUid = extras.getInt("endUid", ResourceConfig.getCustomerServiceUidMax());
        setLightMode();
        EventBus.getDefault().register(this);

        executor = Executors.newSingleThreadExecutor();

        clickHandler = new ClickHandler();

        chatProvider = new ChatProvider();

        // May be null when no login is stored; myUid and myAccount are only filled in further down
        // when it is not.
        currentUser = AppPreferences.getLoginInfo(this);
        chatConnection = XmppManager.getInstance();

        addButton = (Button) findViewById(R.id.btn_chat_add);
        if (isBanner)
            addButton.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.lv_chat_context);
        coverView = findViewById(R.id.view_cover);
        coverView.setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        // Login and the first ping run off the UI thread. The finally block checks the online
        // state whether or not they threw, and sets the title on the UI thread.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    chatConnection.login(currentUser.getUid());
                    chatConnection.sendMessage(targetUid + "", pingPayload, ChatServiceCenterActivity.this);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (chatConnection.isOnline())
                    {
                        ChatServiceCenterActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // 设置标题
                                titleView.setText(targetNickname);
                                // For a banner launch, once connected, the "showid" and "reason"
                                // extras are sent as one automatic text message that does not
                                // touch the input box.
                                if (isBanner)
                                {
                                    String showid = extras.getString("showid");
                                    String reason = extras.getString("reason");
                                    sendTextMessage("showid:" + showid + "\n封号原因:" + reason, false);
                                }
                            }
                        });
                    }
                    else
                    {
                        ChatServiceCenterActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();

        if (currentUser != null)
        {
            myUid = currentUser.getUid();
            myAccount = currentUser.getAccount();
        }

        // 广播过滤器
        receiverFilter = new IntentFilter();

        receiverFilter.addAction("com.teltezo.receive_openfiremsg");
        receiverFilter.addAction("com.teltezo.send_openfiremsg_success");
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.teltezo.action_openfire_login_success");
        receiverFilter.addAction("com.teltezo.action_openfire_connect_close");

        // High priority so this screen receives the ordered chat broadcasts before lower-priority
        // receivers, which matters because onReceive aborts them.
        receiverFilter.setPriority(1000);
        receiver = new MessageReceiver();
        // The adapter starts with this.messages; when the receiver replaces that list, the new one
        // is handed over through setMessages.
        chatAdapter = new ChatListAdapter2(this, this, this.messages, this.targetAvatar, this.chatProvider, new ChatListAdapter2.ChatActionListener()
        {

            @Override
            public void showMessage(String content, int type)
            {
                // Messages the adapter asks to send go through sendMessageOfType with their own
                // type.
                sendMessageOfType(content, type);
            }

            @Override
            public void onPropUse(int propId)
            {
            }

            @Override
            public void onPropBuy(int propId)
            {
            }

            @Override
            public void onThanksSent(String msgId)
            {
                // The thanked message is removed from the list only, not from the database.
                removeMessage(msgId);
            }

        });
        // Banner launches also hide the add button above, so list clicks and the media panel are
        // both off.
        chatAdapter.setClicksDisabled(isBanner);
        // First page of history; its callback completes UI setup, so inputMethodManager and the
        // panels are only ready after this page arrives.
        loadHistory(new Runnable()
        {
            @Override
            public void run()
            {
                navLeftButton = (Button) findViewById(R.id.btn_nav_left);
                navLeftButton.setOnClickListener(clickHandler);

                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(getApplicationContext());

                init();
                addPanel = (LinearLayout) findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                inputMethodManager = (InputMethodManager) inputEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
            }
        });

        // Banner launches do not submit client info.
        if (!isBanner)
            submitClientInfo();
    }

    @Override
    protected void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        // The unread count is recomputed for the stored user when leaving, so badges reflect what
        // was read on this screen.
        MessageCenter.getInstance().setUnreadCount(chatProvider.getUnreadCount(currentUser.getUid()));
        if (isBanner)
            stopService(new Intent(this, ShowselfService.class));
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first closes an open emoji panel; held or repeated back presses fall through to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            if (emojiView.isShown())
            {
                emojiView.setVisibility(View.GONE);
            }
            else
            {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Re-binds the adapter and scrolls to the end after MessageLoader finishes with a sent
     * message's key.
     */
    private class CallBack implements MessageLoader.LoadCallback
    {

        @Override
        public void onLoaded()
        {

            chatAdapter.setMessages(messages);
            listView.setSelection(chatAdapter.getCount());
        }
    }

    /**
     * 负责处理所有界面上可点击视图的单击事件 
     */
    private class ClickHandler implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.btn_nav_left:
                    finish();
                    break;
                case R.id.btn_chat_add:
                    // The keyboard and emoji panel are closed before the add panel toggles, so
                    // only one bottom panel shows at a time.
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    if (addPanelHidden)
                    {
                        addPanelHidden = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                        coverView.setVisibility(View.GONE);
                    }
                    else
                    {
                        addPanelHidden = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;

                case R.id.bt_chat_emoji:
                    // Opening emoji closes the add panel and keyboard; the panel hides only when
                    // it is already visible and has been opened at least once.
                    listView.setSelection(chatAdapter.getCount());
                    inputEdit.setVisibility(View.VISIBLE);
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    addPanelHidden = true;
                    inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    if (emojiView.isShown() && emojiPanelOpen)
                    {
                        emojiView.setVisibility(View.GONE);
                    }
                    else
                    {
                        emojiPanelOpen = true;
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;

                case R.id.bt_chat_photo:
                    // The chain starts at d.j.a.b_2.a and is given this app's package name plus
                    // ".fileprovider", 9, true and finally REQUEST_IMAGE; the picked items come
                    // back in onActivityResult under that code.
                    d.j.a.a.a_2 easyPhotos = d.j.a.b_2.a(ChatServiceCenterActivity.this, false, true, d.j.a.c_2.d());
                    easyPhotos.f(ShowSelfApp.getInstance().getPackageName() + ".fileprovider");
                    easyPhotos.e(9);
                    easyPhotos.i(true);
                    easyPhotos.j(REQUEST_IMAGE);
                    break;

                case R.id.et_chat_context:
                    // Focus is enabled only on the first tap, because init makes the box
                    // non-focusable.
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;

                case R.id.btn_chat_send:
                    // No break; execution falls into default, which breaks.
                    sendTextMessage(inputEdit.getText().toString(), true);

                default:
                    break;

            }
        }
    }

    /**
     * The menu item's intent carries "content", "time" and "id". Item 0 copies the text, item 1
     * deletes the row and its list entry, and item 2 resends. The resend puts the text in
     * pendingText and clicks send, so it takes the same path as a typed send.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        CharSequence content = item.getIntent().getExtras().getCharSequence("content");
        long time = item.getIntent().getExtras().getLong("time");
        String id = item.getIntent().getExtras().getString("id");
        switch (item.getItemId())
        {
            case 0:
                ClipboardManager clip = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clip.setText(content);
                break;

            case 1:
                chatProvider.deleteMessage(id, time);
                removeMessage(id);
                break;

            case 2:
                if (!TextUtils.isEmpty(content))
                {
                    pendingText = content.toString();
                    sendButton.performClick();
                }
                break;
        }
        return false;
    }

    /**
     * Receives upload results: params[0] is the task id and params[1] the result map, and a null
     * map is ignored. The map must hold an Integer result code, or the cast fails.
     */
    @Override
    public void refresh(Object... params)
    {
        int id = (Integer) params[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) params[1];
        if (result != null)
        {
            int resultCode = (Integer) result.get(NetKeys.RESULT_CODE_KEY);
            String msg = (String) result.get(NetKeys.RESULT_MSG_KEY);
            ChatMessage2 message = null;
            switch (id)
            {
                case 200074:
                    Object msgObj = result.get("messageInfo");
                    if (msgObj instanceof ChatMessage2)
                        message = (ChatMessage2) msgObj;
                    // On success the panels and keyboard close, the returned image URLs go onto
                    // the message, and dispatchMessage queues it as type 2.
                    if (resultCode == NetKeys.CODE_SUCCESS)
                    {
                        String bigImg = (String) result.get("bigImg");
                        String smallImg = (String) result.get("smallImg");
                        addPanelHidden = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);

                        if (message != null)
                        {
                            message.setBigImage(bigImg);
                            message.setSmallImage(smallImg);
                            dispatchMessage(message, 2, "");
                        }
                    }
                    else
                    {
                        if (message != null)
                        {
                            // A failed upload marks the message with status 4 in memory and in the
                            // database and redraws the list.
                            message.setStatus(4);
                            chatProvider.updateStatus(4, message.getId());
                            chatAdapter.notifyDataSetChanged();
                        }
                    }
                    break;

                case 200075:
                    Object messageObj = result.get("messageInfo");
                    Object videoPathObj = result.get("videoPath");
                    Object compressedObj = result.get("compressed");
                    ChatMessage2 videoMessage = null;
                    String videoPath = null;
                    boolean temp = false;
                    if (messageObj instanceof ChatMessage2)
                        videoMessage = (ChatMessage2) messageObj;
                    if (videoPathObj instanceof String)
                        videoPath = (String) videoPathObj;
                    if (compressedObj instanceof Boolean)
                        temp = (Boolean) compressedObj;
                    // Video success requires a local path, a remote URL and the message; if any is
                    // missing nothing is dispatched and the status is left unchanged.
                    if (resultCode == NetKeys.CODE_SUCCESS)
                    {
                        addPanelHidden = true;
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.GONE);
                        addPanel.setVisibility(View.GONE);

                        String videoUrl = null;
                        Object videoUrlObj = result.get("videoUrl");
                        if (videoUrlObj instanceof String)
                            videoUrl = (String) (videoUrlObj);

                        if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(videoUrl) && videoMessage != null)
                        {
                            // dispatchMessage replaces both fields with videoUrl for type 8, so
                            // the local path stays on the object only when dispatch returns early
                            // for an empty msgId.
                            videoMessage.setBigImage(videoPath);
                            videoMessage.setSmallImage(videoPath);
                            dispatchMessage(videoMessage, 8, videoUrl);
                        }
                    }
                    else
                    {
                        if (videoMessage != null)
                        {
                            videoMessage.setStatus(4);
                            chatProvider.updateStatus(4, videoMessage.getId());
                            chatAdapter.notifyDataSetChanged();
                        }
                        // The file is deleted on failure only when the task reports it as a
                        // temporary copy, so a user's original file is kept.
                        if (!TextUtils.isEmpty(videoPath) && temp)
                        {
                            File tempFile = new File(videoPath);
                            if (tempFile.exists())
                                tempFile.delete();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 发送指定类型的消息
     */
    public void sendMessageOfType(String content, int type)
    {
        // Same numbering as sendTextMessage, but the message is appended before the insert, so it
        // is already listed even if the insert fails. The adapter is re-bound directly at the end.
        long atTime = System.currentTimeMillis() / 1000L;
        long seq = 0L;
        if (messages != null && messages.size() != 0)
        {
            ChatMessage2 lastMessage = messages.get(messages.size() - 1);
            seq = lastMessage.getSequence() + 1;
        }

        ChatMessage2 message = new ChatMessage2(myUid, targetUid, content, type, 0, atTime, myUid, "", 12.0, 13.0, myAccount, currentUser.getLevel(), 0, "", "", seq,
                currentUser.getNickname());
        message.setStatus(2);
        String createTime = Utils.getCurrentTime();
        message.setCreateTime(createTime);
        if (messages != null)
            messages.add(message);

        long id = -1;
        try
        {
            id = chatProvider.insertMessage(message);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (id < 0)
            return;

        if (currentUser != null)
        {
            Anchor anchor = new Anchor(myUid, targetUid, content, type, 2, atTime, myUid, targetAvatar, currentUser.getLevel(), targetNickname, chatFlag, targetUid);
            anchor.setCreateTime(createTime);
            try
            {
                chatProvider.saveAnchor(anchor, true);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            inputEdit.setText("");
        }

        message.setMsgId(id + "");
        // Stays empty when there is no user, and an empty content is still queued with the row id.
        String msgContent = "";
        if (currentUser != null)
            msgContent = MessageFormatter.format(message, currentUser.getNickname(), chatFlag);
        MessageRetryQueue.getInstance(getApplicationContext()).enqueue(targetUid, id, msgContent, chatProvider);

        chatAdapter.setMessages(messages);
        listView.setSelection(chatAdapter.getCount());
    }

    /**
     * 从当前显示的消息中移除指定消息
     */
    public void removeMessage(String id)
    {
        if (id == null)
            return;
        // Removes only the first matching entry; the loop breaks right after remove, so the
        // shifted indices are never read.
        int count = messages.size();
        for (int i = 0; i < count; i++)
        {
            if (id.equals(messages.get(i).getMsgId()))
            {
                messages.remove(i);
                chatAdapter.setMessages(messages);
                listView.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    @Override
    protected void onResume()
    {
        // The service is started again if it is not running; onDestroy stops it for banner
        // launches.
        if (!ServiceUtils.isServiceRunning(ShowselfService.class))
        {
            Utils.startServiceSafely(this, new Intent(this, ShowselfService.class));
        }
        // The session is refreshed and the unread count recomputed on each resume, and the
        // broadcast lets other screens update their badge.
        chatProvider.refreshSession(1, myUid, startUid, endUid);
        MessageCenter.getInstance().setUnreadCount(chatProvider.getUnreadCount(currentUser.getUid()));
        Intent notificationIntent = new Intent("com.teltezo.ui.notification_num_action");
        sendBroadcast(notificationIntent);
        // On API 33 and above the receiver is registered as not exported, so other apps cannot
        // deliver to it; older versions use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, receiverFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, receiverFilter);
        // currentUser is reloaded after the calls above have used the previous value.
        currentUser = AppPreferences.getLoginInfo(this);
        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // Pairs with the registration in onResume.
        unregisterReceiver(receiver);
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Cancelled picks are ignored.
        if (resultCode == RESULT_OK)
        {
            switch (requestCode)
            {
                case REQUEST_IMAGE:
                    if (data != null)
                    {
                        // The chosen items arrive under "keyOfEasyPhotosResult"; a missing or
                        // empty list ends here and skips the super call below.
                        final ArrayList<Photo> selectedPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (selectedPhotos == null || selectedPhotos.size() == 0)
                            return;

                        // Sending runs on the executor, so file lookup, database work and the
                        // blocking runOnUiThreadAndWait calls stay off the UI thread.
                        executor.execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                sendSelectedPhotos(selectedPhotos);
                            }
                        });
                    }
                    break;


            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish()
    {
        // Stops pending sends: the flag ends sendSelectedPhotos at its next check, shutdownNow
        // interrupts the executor thread and drops queued batches, and then i_2.b() is called.
        if (executor != null)
        {
            sendCancelled = true;
            executor.shutdownNow();
            i_2.b();
        }
        new Thread()
        {
            @Override
            public void run()
            {
                // NetManager2.release runs on its own thread so finish does not wait for it.
                NetManager2.release();
            }
        }.start();
        super.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent message)
    {
        switch (message.getType())
        {
            // A recall resets paging and clears the list, then reloads the newest page. If a load
            // is still running, loadHistory returns at once and nothing here refills the cleared
            // list.
            case RECALLED_MESSAGE:
                loadedCount = 0;
                hasMore = true;
                messages.clear();
                loadHistory(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        chatAdapter.setMessages(messages);
                    }
                });
                break;
        }
    }

}
