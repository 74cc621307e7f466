/*
 * Shows and runs a one-to-one chat between the logged-in user and the user described by the given
 * AnchorInfo, inside an AudioShowActivity. The constructor inflates the layout and calls init,
 * which wires the views, the list adapter, the broadcast receiver, the IM login and the first page
 * of local history. The messages list is shared by the adapter, the history loader, both send
 * paths and the receiver. Sending writes a message to ChatProvider, saves the conversation and
 * queues it on MessageRetryQueue. Broadcasts about delivery, incoming messages, failures and
 * connection state then reload that list or the title. The receiver is registered on attach and
 * unregistered on detach, so init must have built it first.
 */
package com.alsania.show.view.chat;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AnchorInfo;
import com.alsania.domain.ChatMessage2;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.provider.ChatProvider;
import com.alsania.provider.DataInitializer;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.chat.ChatCache;
import com.alsania.utils.EmojiParser;
import com.alsania.ui.chat.MessageLoader;
import com.alsania.ui.notificationbox.MessageRetryQueue;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.ui.view.ActivityResultHandler;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.MessageFormatter;
import com.alsania.utils.XmppManager;
import com.alsania.utils.lifecycle.ViewLifecycleProvider;
import com.alsania.view.KeyboardHelper;
import com.talritix.ui.R;

import app.show.adapter.ChatListAdapter2;
import app.userinfo.UserDetailLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 用户间聊天界面
 */
public class ChatView extends RelativeLayout implements
		android.view.MenuItem.OnMenuItemClickListener, ActivityResultHandler {

	/**
	 * 获取登录用户信息
	 */
	private UserInfo currentUser;
	private int userId;
	private String userNickname;
	/**
	 * Type 4 payload sent to the other user after login, and as a receipt for each incoming
	 * message from them whose type is not 4.
	 */
	String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";

	private View emojiButton;
	private View coverView;
	private EmojiView emojiView;
	private EditText inputEdit;
	private Button sendButton;
	private Button leftButton;

	/**
	 * 消息列表的本地缓存
	 */
	private List<ChatMessage2> messages = new ArrayList<ChatMessage2>();
	/**
	 * 对应的聊天列表Adapter
	 */
	private ChatListAdapter2 adapter;
	private String ownerName = "";
	private AudioShowActivity activity;
	private ListView chatListView;
	private TextView titleView;
	private String onlineText = "";
	/**
	 * Last scroll state reported by the list; history paging only starts while this is not
	 * SCROLL_STATE_IDLE.
	 */
	private int scrollState;
	private View.OnClickListener leftClickListener;
	private int userLevel;

	private InputMethodManager inputMethodManager;
	/**
	 * 进入聊天界面，加载的历史记录条数
	 */
	private int loadedCount = 0;
	/**
	 * 每页显示的历史消息条数
	 */
	private int pageSize = 20;
	/**
	 * 是否还有历史消息可加载
	 */
	private boolean hasMore = true;

	/**
	 * Shared IM client; it logs in from connectIm and sends the receipts in MessageReceiver.
	 */
	private XmppManager imClient;

	/**
	 * Used after each send to mark the conversation state with "4".
	 */
	private DataInitializer unreadProvider;
	private IntentFilter receiverFilter;
	private ChatProvider chatProvider;
	private MessageReceiver messageReceiver;
	private ChatClickListener clickListener;
	private Button rightMoreButton;

	/**
	 * What 10 only redraws the list after a failed send has changed a message status. Any other
	 * what value is handed to handleResult as the request function code, with msg.obj as its
	 * result map.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (uiHandler == null)
				return;
			switch (msg.what) {
			case 10:
				adapter.updateMessages(messages, hasMore);
				break;
			default:
				handleResult(msg.what, msg.obj);
				break;
			}
		}
	};

	/**
	 * Uid of the other participant; it is used for queries, IM addressing, block and report.
	 */
	private int targetUid;
	/**
	 * When this is "1", the input row is hidden and adapter jumps are disabled; it is also passed
	 * as the adapter's highlight keyword.
	 */
	private String hiddenFlag;
	private int role;

	/**
	 * The anchor fields must be copied before init, because findViews reads hiddenFlag and init
	 * uses targetUid.
	 */
	public ChatView(AudioShowActivity context, AnchorInfo anchor,
			View.OnClickListener listener) {
		super(context);
		this.activity = context;
		this.leftClickListener = listener;
		this.targetUid = anchor.getUid();
		this.ownerName = anchor.getOwnerName();
		this.onlineText = anchor.getNickname();
		this.hiddenFlag = anchor.getHiddenFlag();
		this.role = anchor.getRole();

		View.inflate(this.activity, R.layout.chat_new_tab, this);
		init();
	}

	/**
	 * Confirming sends a block request of type 1 for targetUid; cancelling does nothing.
	 */
	private void showBlockConfirm(String message) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.prompt)
				.setMessage(message)
				.setPositiveButton(R.string.positive,
						(DialogInterface dialog, int which) -> sendBlockUser(targetUid, 1))
				.setNegativeButton(R.string.negative, null).show();
	}

	/**
	 * Kept so that a new history load is not started while the previous thread is still alive.
	 */
	Thread loadThread;

	/**
	 * 加载之前的聊天记录
	 */
	private void loadHistory(final Runnable callback) {

		// The progress dialog is only shown when a load actually starts, so repeated scroll events
		// past these guards do not stack dialogs.
		if (loadThread != null && loadThread.isAlive())
			return;
		if (!this.hasMore)
			return;
		Utils.showProgressDialog(this.activity);
		loadThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Uses the current list size as the offset, so each page continues after what is
				// already loaded; with 20 messages shown, the next query starts at offset 20 with
				// size 20.
				List<ChatMessage2> list = chatProvider.queryMessages(
						userId, targetUid, messages.size(),
						pageSize);

				if (list == null)
					return;
				// The page is reversed before it is inserted at the head of messages.
				Collections.reverse(list);

				// All changes to messages run on the UI thread, since the adapter reads the same
				// list.
				activity.runOnUiThread(() -> {
				// 如果是第一次加载，需要将聊天消息列表清空
				if (loadedCount == 0)
					messages.clear();
				/** 更新总记录条数 */
				if (list.size() < pageSize)
					hasMore = false;
				else
					hasMore = true;
				// With 20 messages shown and a full page of 20, this becomes 40. A short page, for
				// example 7 rows, has already set hasMore to false, which stops further scroll
				// loads.
				loadedCount = messages.size() + list.size();
				/**
				 * 每当加载历史消息后，要将且的消息从缓存中删除，免得消息列表载入缓存
				 */
				for (ChatMessage2 message : list) {
					// Each loaded message's content is dropped from ChatCache once it is in the
					// list.
					ChatCache.remove(message.getContent());
				}
				messages.addAll(0, list);
				Utils.dismissProgressDialog(activity);
				// The callback runs after the list has been updated, so it sees the new page.
				if (callback != null)
					activity.runOnUiThread(callback);
				});
			}
		});
		loadThread.start();
	}

	// 开启openfire服务
	private void connectIm() {
		// Login and the ping run off the UI thread. The finally block sets the title from isOnline
		// even if login threw: the anchor nickname when online, otherwise the not-connected label.
		new Thread() {
			public void run() {

				String titleText;
				try {
					imClient.login(currentUser.getUserId());
					imClient.sendMessage(targetUid + "", pingPayload, activity);
				} catch (Exception e1) {
					e1.printStackTrace();
				} finally {
					if (imClient.isOnline()) {
						titleText = onlineText;
					} else {
						titleText = "未连接";
					}

					activity.runOnUiThread(() -> titleView.setText(titleText));
				}
			}
		}.start();
	}

	/**
	 * Adapter callbacks: a sent thank-you removes that message by id, showMessage sends through
	 * sendMessageWithType without clearing the input, and prop buy/use do nothing here.
	 */
	private void setupAdapter() {
		this.adapter = new ChatListAdapter2(activity, this, messages, ownerName,
				chatProvider, new ChatListAdapter2.ChatActionListener() {
			@Override
			public void onThanksSent(String messageId) {
				removeMessageById(messageId);
			}

			@Override
			public void onPropBuy(int propId) {
			}

			@Override
			public void onPropUse(int propId) {
			}

			@Override
			public void showMessage(String message, int type) {
				sendMessageWithType(message, type, false);
			}
		});
		this.adapter.setJumpDisabled("1".equals(hiddenFlag));
		this.adapter.setRoomId(role);
		this.chatListView.setAdapter(adapter);

		this.adapter.notifyDataSetChanged();
		// Starts the list on its last row.
		this.chatListView.setSelection(adapter.getCount() - 1);

		// 滚动加载之前的历史聊天记录

		this.chatListView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				/**
				 * 第一行可见的条目等于0， 并且聊天列表正在滚动时
				 */
				if (scrollState != SCROLL_STATE_IDLE && firstVisibleItem == 0 && hasMore) {
					// Paging fires when the first row is visible during a user scroll and more
					// history exists. The callback refreshes the adapter with the grown list.
					loadHistory(() -> adapter
							.updateMessages(messages, hasMore));
				}
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				ChatView.this.scrollState = scrollState;
			}
		});
		this.adapter.setHighlightKeyword(hiddenFlag);
	}

	/**
	 * Must run after findViews, because it reads the view fields. The left button gets the
	 * listener passed to the constructor.
	 */
	private void setupClickListeners() {
		this.clickListener = new ChatClickListener();
		this.inputEdit.setOnClickListener(this.clickListener);
		this.sendButton.setOnClickListener(this.clickListener);
		this.emojiButton.setOnClickListener(this.clickListener);
		this.leftButton.setOnClickListener(this.leftClickListener);
		this.rightMoreButton.setOnClickListener(this.clickListener);
	}

	/**
	 * The filter covers five actions at priority 1000. Registration happens in onAttachedToWindow,
	 * so this must run before the view is attached.
	 */
	private void setupReceiver() {
		this.receiverFilter = new IntentFilter();
		this.receiverFilter.addAction("com.teltezo.receive_openfiremsg");
		this.receiverFilter
				.addAction("com.teltezo.send_openfiremsg_success");
		this.receiverFilter.addAction("com.teltezo.action_openfire_msg_sendfail");
		this.receiverFilter.addAction("com.teltezo.action_openfire_login_success");
		this.receiverFilter.addAction("com.teltezo.action_openfire_connect_close");
		this.receiverFilter.setPriority(1000);
		this.messageReceiver = new MessageReceiver();
	}

	private void findViews() {
		this.titleView = (TextView) this.findViewById(R.id.tv_nav_title);
		this.chatListView = (ListView) this.findViewById(R.id.lv_chat_context);
		this.emojiButton = this.findViewById(R.id.btn_emoji);
		emojiButton.setOnClickListener(clickListener);
		this.coverView = this.findViewById(R.id.view_cover);
		// Tapping the cover hides itself, the emoji panel and the soft keyboard.
		this.coverView.setOnClickListener(view -> {
			view.setVisibility(GONE);
			emojiView.setVisibility(GONE);
			inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		});

		this.inputEdit = (EditText) this.findViewById(R.id.et_chat_context);
		// The IME send action clicks the send button, so it follows the same path, including the
		// mobile-binding check.
		this.inputEdit.setOnEditorActionListener((v, actionId, event) -> {
			if (actionId == EditorInfo.IME_ACTION_SEND) {
				sendButton.performClick();
				return true;
			} else {
				return false;
			}
		});
		this.sendButton = (Button) this.findViewById(R.id.btn_chat_send);
		this.leftButton = (Button) this.findViewById(R.id.btn_nav_left);
		this.rightMoreButton = (Button) this
				.findViewById(R.id.btn_nav_right_more);
		this.rightMoreButton.setVisibility(VISIBLE);
		LinearLayout inputLayout = (LinearLayout) findViewById(R.id.ll_input);
		// Hidden mode removes the whole input row, so this chat becomes read-only.
		if ("1".equals(hiddenFlag)) {
			inputLayout.setVisibility(GONE);
		} else {
			inputLayout.setVisibility(VISIBLE);
		}

		this.emojiView = (EmojiView) this.findViewById(R.id.emoji_view);
		this.emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {

			@Override
			public void onEmojiClick(String emoji) {
				inputEdit.append(EmojiParser.getInstance().parse(emoji));
			}
		});
		this.emojiView.setVisibility(GONE);

		rightMoreButton
				.setBackgroundDrawable(Utils.newSelector(
						R.drawable.right_more_btn_pressed,
						R.drawable.right_more_btn));
		this.titleView.setSelected(true);
		/**
		 * 默认情况下聊天输入框不自动弹出软键盘，需要点击才可以
		 */
		this.inputEdit.setFocusable(false);
		// Focus is only enabled when the input is tapped, in ChatClickListener.
		this.inputEdit.setFocusableInTouchMode(false);
	}

	/**
	 * Item 0 asks to confirm a block; item 1 opens the report flow.
	 */
	private void showMoreMenu() {
		String[] moreItems = new String[] { Utils.getString(R.string.block_user),
				Utils.getString(R.string.report_user) };
		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle(R.string.more_bigphoto_menu).setItems(moreItems,
						(DialogInterface dialog, int which) -> {
							switch (which) {
							case 0:
								showBlockConfirm(Utils
										.getString(R.string.block_user_alert));
								break;
							case 1:
								openReportPage();
								break;
							default:
								break;
							}
						}).setNegativeButton(R.string.negative,
						(DialogInterface dialog, int which) -> dialog.dismiss()).create();
		alertDialog.show();
	}

	private void openReportPage() {
		// The report page is used only when the config flag is 1 and a URL is set; otherwise a
		// report action (3) is sent to the server.
		int reportFlag = ResourceConfig.getResourceInt("constants", "key",
				"h5.user.report.enabled", "value");
		String pageUrl = ResourceConfig.getResourceString("constants", "key",
				"h5.user.report", "value");

		if (reportFlag == 1 && !TextUtils.isEmpty(pageUrl)) {
			// The uid is joined with "&" when the URL already has a query and "?" when not. For
			// example, "p?x=1" becomes "p?x=1&uid=42", and then "&roomId=0&isAnchor=-1" is
			// appended.
			String url = !TextUtils.isEmpty(pageUrl) && pageUrl.contains("?") ? pageUrl + "&uid=" + targetUid : pageUrl + "?uid=" +
					targetUid;
			Intent intent = new Intent(getContext(), HtmlDisplayActivity.class);
			url += "&roomId=" + 0 + "&isAnchor=-1";
			intent.putExtra("url", url);
			intent.putExtra("displayTitle", false);
			getContext().startActivity(intent);
		} else {
			sendUserAction(3, targetUid, "");
		}
	}

	/**
	 * Sends request 20004 with the room id, target uid, action and note. Action 3 adds flag 0. The
	 * result comes back through uiHandler to handleResult.
	 */
	private void sendUserAction(int action, int uid, String data) {
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("roomid", activity.getRoomId());
		params.put("fuid", uid);
		params.put("action", action);
		params.put("note", data);
		if (action == 3) {
			int flag = 0;
			params.put("flag", flag);
		}
		RequestTask2 task = new RequestTask2(20004, params);
		activity.addTask(task, activity, uiHandler);
	}

	/**
	 * Sends request 10059; its result is shown by handleResult as a success toast or the server
	 * message.
	 */
	private void sendBlockUser(int uid, int type) {

		HashMap<Object, Object> params = new HashMap<>();
		params.put("fuid", uid);
		params.put("type", type);
		RequestTask2 task = new RequestTask2(10059, params);
		activity.addTask(task, activity.getApplicationContext(), uiHandler);

	}

	private void registerKeyboardListener() {
		KeyboardHelper.observe(
				activity.getWindow(),
				new KeyboardHelper.KeyboardListener() {

					@Override
					public void onKeyboardHidden(int keyboardHeight) {
						// When the keyboard hides and the emoji panel is not showing, the cover is
						// removed.
						if (!emojiView.isShown()) {
							coverView.setVisibility(GONE);
						}
					}

					@Override
					public void onKeyboardShown(int keyboardHeight) {
					}
				});
	}

	/**
	 * Only the first message with that id is removed, and then the adapter is refreshed. A null
	 * id, or an id not in the list, leaves everything unchanged.
	 */
	public void removeMessageById(String _id) {
		if (_id == null) {
			return;
		}
		int datasize = messages.size();
		for (int i = 0; i < datasize; i++) {
			if (_id.equals(messages.get(i).getId())) {
				messages.remove(i);
				adapter.updateMessages(messages, hasMore);
				break;
			}
		}
	}

	/**
	 * 作为初始化
	 */
	public void init() {
		// Login info is read first because userId and the nickname are needed by the queries and
		// sends. findViews must come before setupClickListeners and setupAdapter, which read its
		// fields.
		currentUser = AppPreferences.getLoginInfo(activity);
		userId = currentUser.getUserId();
		userNickname = currentUser.getNickname();
		// im client
		imClient = XmppManager.getInstance();
		this.chatProvider = new ChatProvider();
		// Opening the chat marks the other user's messages to this user as read.
		chatProvider.markAsRead(1, targetUid, userId);
		this.unreadProvider = DataInitializer.getInstance();

		ImageLoader.getInstance(activity.getApplicationContext());

		inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 初始化各个部件
		findViews();
		// set click listener
		setupClickListeners();
		// set adapter
		setupAdapter();
		// listen new message
		setupReceiver();
		// connect im
		connectIm();
		// set keyboard listener
		registerKeyboardListener();
		// 加载聊天记录
		loadHistory(new Runnable() {
			@Override
			public void run() {
				// After the first page loads, the list scrolls to its last row.
				adapter.notifyDataSetChanged();
				chatListView.setSelection(adapter.getCount() - 1);
			}
		});
		// The detail lookup is tied to this view's lifecycle, and its result is handed to the
		// adapter.
		new UserDetailLoader(new ViewLifecycleProvider(this),
				targetUid, hiddenFlag,
				info -> adapter.setAnchorInfo(info)).loadDetail(activity);
	}

	/**
	 * params[0] is the request function code and params[1] is the result map. The dialog is
	 * dismissed and the dispatcher registration dropped before anything else. For example, 10059
	 * with the success code shows block_user_success and returns. A failed block, or any 20004
	 * result, shows the server message. Other codes and a null map show nothing.
	 */
	public void handleResult(Object... params) {
		Utils.dismissProgressDialog(activity);
		MessageDispatcher.unregisterActivity(activity);
		int function = (Integer) params[0];
		HashMap<String, Object> resultMap = (HashMap<String, Object>) params[1];
		if (resultMap == null)
			return;
		int code = (Integer) resultMap.get(NetKeys.KEY_CODE);
		String message = (String) resultMap.get(NetKeys.KEY_MESSAGE);

		switch (function) {
		case 10059:
			if (code == NetKeys.CODE_SUCCESS) {
				Utils.showToast(R.string.block_user_success);
				return;
			}
			break;
		case 20004:

			break;
		default:
			return;
		}
		Utils.showToastMessage(message);
	}

	/**
	 * 更新登录信息
	 */
	public void refreshUser() {
		// Only currentUser is reloaded; userId and userNickname keep the values read in init.
		currentUser = AppPreferences.getLoginInfo(activity);
	}

	/**
	 * 发送消息的公共方法
	 */
	public void sendMessageWithType(String content, int type,
			boolean isClearContent) {
		// The sequence is the last message's sequence plus one, or 0 for an empty list; for
		// example, a last sequence of 41 gives 42. The message is added to the list before the
		// insert, so if the insert throws or returns a negative id it stays listed but is neither
		// saved to the conversation nor queued.
		long time = System.currentTimeMillis() / 1000; // 秒
		long id = 0;
		if (this.messages != null && this.messages.size() != 0) {
			id = this.messages.get(this.messages.size() - 1).getSequence() + 1;
		}
		ChatMessage2 msg = new ChatMessage2(userId, targetUid, content, type,
				0, time, userId, "", 12.0, 13.0, userNickname,
				currentUser.getGender(), 0, "", "", id,
				currentUser.getAvatar());
		// New outgoing messages start at status 2; the send-fail broadcast changes a matching
		// message to 4.
		msg.setStatus(2);
		String createdAt = Utils.getCurrentDateTime();
		msg.setCreatedAt(createdAt);

		if (this.messages == null) {
			return;
		}
		this.messages.add(msg);
		long msgId = -1;
		try {
			msgId = chatProvider.insertMessage(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (msgId < 0) {
			return;
		}
		String summary = "";

		if (currentUser != null) {
			AnchorInfo anchor = new AnchorInfo(userId, targetUid, content, type,
					2, time, userId, ownerName,
					currentUser.getGender(), onlineText, userLevel,
					targetUid);

			anchor.setCreatedAt(createdAt);
			try {
				chatProvider.saveConversation(anchor, true);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (isClearContent) {
				inputEdit.setText("");
			}
		}
		// The store's row id becomes the message id, which is what the send-fail broadcast's msgid
		// is matched against.
		msg.setId(msgId + "");

		if (currentUser != null) {
			summary = MessageFormatter.format(msg, currentUser.getNickname(),
					userLevel);
		}
		unreadProvider.updateState(userId, targetUid, "4");
		// The row id and summary are queued for delivery to targetUid.
		MessageRetryQueue.getInstance(activity.getApplicationContext())
				.enqueue(targetUid, msgId, summary, chatProvider);

		adapter.updateMessages(messages, hasMore);
		chatListView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Null, empty or whitespace-only text only shows a toast. Here the insert comes before the
	 * list add, so a failed insert leaves the list unchanged.
	 */
	public void sendTextMessage(String text, boolean isClearContent) {
		long time = System.currentTimeMillis() / 1000; // 秒
		if (text == null || text.equals("") || text.matches("\\s*")) {
			Utils.showToast(R.string.empty_msg);
		} else {
			long id = 0;
			if (messages != null && messages.size() != 0) {
				id = this.messages.get(this.messages.size() - 1).getSequence() + 1;
			}
			ChatMessage2 msg = new ChatMessage2(userId, targetUid, text, 1,
					0, time, userId, "", 12.0, 13.0, userNickname,
					currentUser.getGender(), 0, "", "", id,
					currentUser.getAvatar());
			msg.setStatus(2);
			String createdAt = Utils.getCurrentDateTime();

			msg.setCreatedAt(createdAt);

			String summary = "";
			long msgId = -1;
			try {
				msgId = chatProvider.insertMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (msgId < 0) {
				return;
			}

			if (currentUser != null) {
				AnchorInfo anchor = new AnchorInfo(userId, targetUid, text, 1, 2, time,
						userId, ownerName, currentUser.getGender(),
						onlineText, userLevel, targetUid);
				// The hidden flag is stored with the conversation record.
				anchor.setHiddenFlag(hiddenFlag);
				anchor.setCreatedAt(createdAt);

				// The input is cleared only after a successful insert, and only when currentUser
				// is set.
				if (isClearContent) {
					inputEdit.setText("");
				}

				try {
					chatProvider.saveConversation(anchor, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			msg.setId(msgId + "");

			if (currentUser != null) {
				summary = MessageFormatter.format(msg, currentUser.getNickname(),
						userLevel);
			}

			if (this.messages != null) {
				this.messages.add(msg);
			}
			unreadProvider.updateState(userId, targetUid, "4");

			// 放入队列
			MessageRetryQueue.getInstance(activity.getApplicationContext())
					.enqueue(targetUid, msgId, summary, chatProvider);

			// The list is refreshed and scrolled only after MessageLoader has handled the message
			// content.
			MessageLoader.load(msg.getContent(), () -> {
				adapter.updateMessages(messages, hasMore);
				chatListView.setSelection(adapter.getCount());
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// From API 33 the receiver is registered as not exported, so broadcasts from other apps
		// are not delivered to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			activity.registerReceiver(messageReceiver, receiverFilter,
					Context.RECEIVER_NOT_EXPORTED);
		} else {
			activity.registerReceiver(messageReceiver, receiverFilter);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// On detach, the global unread count is recomputed from the store, and then the receiver
		// is unregistered.
		MessageCenter.getInstance().setUnreadCount(chatProvider.getUnreadCount(this.currentUser.getUserId()));
		activity.unregisterReceiver(this.messageReceiver);
	}

	/* 处理ChatListAdapter中上下文菜单的item选择事件 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// The menu item's intent carries the message content, time and id. Item 0 copies the
		// content, 1 deletes the message from the store and the list, and 2 resends the content as
		// a new text message without clearing the input.
		String msgContent = item.getIntent().getExtras().getCharSequence("content")
				.toString();
		long createdAt = item.getIntent().getExtras().getLong("time");
		String msgId = item.getIntent().getExtras().getString("id");
		switch (item.getItemId()) {
		case 0: {
			ClipboardManager clipboardManager = (ClipboardManager) activity
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(msgContent);
			break;
		}
		case 1: {
			// 删除消息
			chatProvider.deleteMessage(msgId, createdAt);
			removeMessageById(msgId);
			break;
		}
		case 2: {
			sendTextMessage(msgContent, false);
			break;
		}
		}
		return false;
	}

	private class ChatClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_emoji:
				// While the emoji button is selected, tapping it acts like tapping the input,
				// which shows the keyboard and hides the panel. Otherwise it opens the panel,
				// hides the keyboard and shows the cover. The selection flips on every tap.
				if (emojiButton.isSelected()) {
					inputEdit.performClick();
				} else {
					emojiView.setVisibility(VISIBLE);
					inputMethodManager.hideSoftInputFromWindow(
							inputEdit.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					coverView.setVisibility(View.VISIBLE);
				}
				emojiButton.setSelected(!emojiButton.isSelected());
				break;
			case R.id.btn_nav_right_more:
				showMoreMenu();
				break;

			case R.id.et_chat_context:
				// Focus is enabled here because findViews disabled it, which keeps the keyboard
				// from opening on its own.
				inputEdit.setFocusable(true);
				inputEdit.setFocusableInTouchMode(true);
				inputEdit.requestFocus();
				emojiView.setVisibility(GONE);
				coverView.setVisibility(View.VISIBLE);
				inputMethodManager.showSoftInput(inputEdit, 0);
				break;
			case R.id.btn_chat_send: {
				// An account of type 0 with no bound mobile is sent to the binding page instead of
				// sending a message.
				if (currentUser != null && !currentUser.isMobileBound()
						&& currentUser.getAccountType() == 0) {

					emojiView.setVisibility(GONE);
					String bindMobileUrl = ResourceConfig
							.getBindMobileUrl();
					activity.openRoomUrl(bindMobileUrl);
					break;
				}
				sendTextMessage(inputEdit.getText()
						.toString(), true);
				break;
			}

			case R.id.btn_chat_add:
				inputMethodManager.hideSoftInputFromWindow(
						inputEdit.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				emojiView.setVisibility(GONE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 监听聊天消息的收发结果及连接状态
	 */
	public class MessageReceiver extends BroadcastReceiver {
		/**
		 * Send success, incoming messages and send failure all end in abortBroadcast, which stops
		 * an ordered broadcast from reaching lower-priority receivers. Login, connection close and
		 * unknown actions return before that point.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// After a successful send, the newest rows are queried from offset 0, as many as are
			// already shown. The result is reversed and replaces messages once MessageLoader has
			// handled the first returned row's content.
			if ("com.teltezo.send_openfiremsg_success".equals(intent
					.getAction())) { // 发送消息成功
				// 放回前台直接更新
				List<ChatMessage2> list = chatProvider.queryMessages(
						userId, targetUid, 0,
						messages.size());

				if (list != null && list.size() > 0) {
					String content = list.get(0).getContent();
					MessageLoader.load(content,
							new MessageLoader.LoadCallback() {
						@Override
						public void onLoaded() {
							messages = list;
							Collections.reverse(messages);
							adapter.updateMessages(messages,
									hasMore);
							chatListView.setSelection(adapter
									.getCount());
						}
					});
				}
			} else if ("com.teltezo.receive_openfiremsg".equals(intent
					.getAction())) {// 收到消息
				Bundle bundle = intent.getExtras();
				String from = bundle.getString("from");
				int type = bundle.getInt("type");

				// For a message from this chat's partner, a receipt ping is sent unless the
				// message is type 4, and their messages are marked as read.
				if (Utils.parseUid(from) == targetUid) {
					// 回执对方消息
					if (type != 4) {
						imClient.sendMessage(targetUid + "", pingPayload,
								activity);
					}
					/** 将对方所有消息置为已读 */
					chatProvider.markAsRead(1, targetUid, userId);
				}
				// One more row than is currently shown is fetched, so the new message is included;
				// with 20 shown, 21 rows are queried.
				List<ChatMessage2> list = chatProvider.queryMessages(
						userId, targetUid, 0,
						messages.size() + 1);

				if (list != null && list.size() > 0) {
					String content = list.get(0).getContent();
					MessageLoader.load(content,
							new MessageLoader.LoadCallback() {
						@Override
						public void onLoaded() {
							messages = list;
							Collections.reverse(messages);
							adapter.updateMessages(messages,
									hasMore);
							chatListView.setSelection(adapter
									.getCount());
						}
					});
				}
			} else if ("com.teltezo.action_openfire_msg_sendfail".equals(intent
					.getAction())) { // 发送消息失败
				// The message whose id equals the broadcast msgid is marked with status 4, and
				// then what 10 asks uiHandler to redraw the list.
				if (messages != null) {
					long msgid = intent.getLongExtra("msgid", -1);
					for (ChatMessage2 msg : messages) {
						if ((msgid + "").equals(msg.getId())) {
							// 更新该msg
							msg.setStatus(4);
							break;
						}
					}
				}

				uiHandler.sendEmptyMessage(10);

			} else if ("com.teltezo.action_openfire_login_success".equals(intent
					.getAction())) {
				// A successful login restores the partner's nickname as the title.
				String titleText = onlineText;
				titleView.setText(titleText);
				return;
			} else if ("com.teltezo.action_openfire_connect_close".equals(intent
					.getAction())) {
				String titleText = "未连接";
				titleView.setText(titleText);
				return;
			} else {
				return;
			}
			// 终止广播
			abortBroadcast();
		}
	}
}
