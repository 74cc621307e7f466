/*
 * Runs the broadcaster's side of a live room. init reads the room id and RoomInfo from the
 * launching intent, records a room view event, puts the chat input and push-player fragments into
 * their containers and builds a two-page pager whose second page is the push-stream UI. EventBus
 * subscribers, registered in onCreate and removed in onDestroy, bring download progress,
 * game-start signals, news notices, recalled-message counts and beauty-dialog dismissals into the
 * shared fields. Leaving always goes through onLeaveConfirmed, which asks for confirmation only
 * while streaming is true. checkH5Notice runs on resume and on news events and shows at most one
 * pending H5 notice per call.
 */
package com.alsania.ui.show;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.JinshanPushFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPushStreamFragment;
import com.alsania.show.utils.ChatPanelController;
import com.alsania.show.utils.poster.ScreenshotShare;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.RoomPagerAdapter;
import com.alsania.show.view.StartLiveView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.ActivityResultHandler;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.LogUtil;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PlayerManager;
import com.alsania.view.PopupDialog;
import com.alsania.service.MessageDispatcher;
import com.talritix.ui.R;

import app.event.ArgsHolder;
import app.event.ArgsWrapper;
import app.event.CodedEvent;
import app.event.CodedNotice;
import app.event.MessageEvent;

import app.event.LayoutEvent;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PushStreamActivity extends AudioShowActivity {

    private RoomUILeftFragment leftFragment;
    /**
     * Gates notices located at "room" in checkH5Notice: they are shown only while this is true.
     */
    public boolean roomVisible = false;
    /**
     * Created in init with the room's quality parameter and placed in room_player_container; it
     * also receives every raw touch event that reaches the pager.
     */
    public JinshanPushFragment jinshanPushFragment;
    private FragmentManager fragmentManager;
    public ChatPanelController chatManager;
    /**
     * When false, leaving stops pushing and finishes at once; when true, a confirmation dialog is
     * shown first.
     */
    public boolean streaming;
    private CustomViewPager viewPager;
    private RoomPagerAdapter pagerAdapter;
    /**
     * True from the moment the leave dialog is shown until it is dismissed; while it is true the
     * back key is not consumed here and goes to super.
     */
    private boolean exitDialogShown;
    private ScreenshotShare screenshotShare;
    public InputFragment inputFragment;
    /**
     * Right-hand pager page, created in setupPager, so it is null until init has run;
     * onCocosToAppMinimize and onLeaveConfirmed dereference it directly and need init to have
     * finished.
     */
    public RoomUIPushStreamFragment pushStreamFragment;
    /**
     * Full-screen overlay added by addBeautyView; hidden again when a BEAUTY_DIALOG_DISMISS layout
     * event arrives.
     */
    StartLiveView beautyView;

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        roomId = intent.getIntExtra("roomid", 0);
        Serializable roomInfo = intent.getSerializableExtra("roomInfo");
        if (roomInfo instanceof RoomInfo) {
            this.roomInfo = (RoomInfo) roomInfo;
        }
        //埋点
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage("Room");
        builder.setModule("RoomHome");
        builder.setElement("Room");
        builder.addParam("roomId", roomId);
        builder.setAction(EventAction.View);
        tracker.track(builder.build());
        chatManager = new ChatPanelController(this);
        screenshotShare = new ScreenshotShare(this);
        inputFragment = new InputFragment();
        jinshanPushFragment = JinshanPushFragment.newInstance(this.roomInfo.getParamQuality());
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        //添加聊天输入fragment
        transaction.replace(R.id.show_input_container, inputFragment, "input");
        transaction.replace(R.id.room_player_container, jinshanPushFragment, "push");
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost of the transaction possibly being lost on restore.
        transaction.commitAllowingStateLoss();
        // Sizes the player container to the screen height minus the status bar, so the push
        // preview fills the area below the status bar.
        findViewById(R.id.room_player_container).getLayoutParams().height =
                Utils.getScreenHeight() - Utils.getStatusBarHeight();
        // setupPager must run after fragmentManager is assigned above, because the pager adapter
        // is built with it.
        setupPager();
        addBeautyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat controller gets the result first; only when it does not handle it do the
        // generic handler and the screenshot share see it, while super is called in every case.
        if (!chatManager.forwardActivityResult(requestCode, resultCode, data)) {
            ActivityResultHandler.handleResult(requestCode, resultCode, data);
            screenshotShare.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setStatusBarColor(this,
                this.getResources().getColor(R.color.room_bg));
        setContentView(R.layout.activity_push_stream);
        isInitialized = true;
        // Registration is paired with the unregister call in onDestroy; all the @Subscribe methods
        // below run on the main thread.
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // screenshotShare is created in init, which runs from onCreate, so it exists here.
        screenshotShare.unregister();
        MessageDispatcher.unregisterActivity(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press counts (repeat count 0). An open game layer is cleared first
        // and the press is consumed; otherwise, if no leave dialog is open, requestLeave runs and
        // the press is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isTouchHandling) {
                clearGmLayer();
                isTouchHandling = false;
                return true;
            } else {
                if (!exitDialogShown) {
                    requestLeave();
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEventBusMsg(ArgsHolder holder) {
        BoxItemBean boxItemBean = findBoxItemByGameCode((String) holder.args[0]);
        if (boxItemBean != null) {
            boxItemBean.progress = (int) holder.args[1];
        }
    }

    @Override
    public void refresh(Object... args) {
    }

    @Override
    public void onCocosToAppMinimize(int gameId, String url) {
        // Remembers which game was minimized before the push UI shows it in its minimized form
        // with the given url.
        currentGameId = gameId;
        pushStreamFragment.showMinimizedGame(true, url);
    }

    @Override
    public void handleGmEvent(int eventId) {
        if (pushStreamFragment != null) {
            pushStreamFragment.setGameBoxCount(eventId);
        }
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {
        // An "svga" value takes precedence: when both keys are non-empty only the CodedEvent is
        // posted, and when neither is set nothing is posted.
        if (!TextUtils.isEmpty(jsonObject.optString("svga"))) {
            EventBus.getDefault().post(new CodedEvent(0, jsonObject));
        } else if (!TextUtils.isEmpty(jsonObject.optString("vap"))) {
            EventBus.getDefault().post(new CodedNotice(0, jsonObject));
        }

    }

    @Override
    public void requestLeave() {
        // Passes false, so the leave dialog appears only while streaming is true.
        onLeaveConfirmed(false);
    }

    public void showChatMenu() {
        chatManager.showChatMenu();
    }

    @Override
    public void onLeaveConfirmed(boolean fromDialog) {
        // fromDialog is true only when the user accepts the confirmation dialog below; declining
        // does nothing, so the room stays open.
        if (fromDialog || !streaming) {
            pushStreamFragment.stopPushing();
            finish();
        } else {
            Utils.showConfirmDialog(this,
                    null,
                    "确认要停播吗？",
                    this.getString(R.string.negative),
                    this.getResources().getColor(R.color.custom_dialog_negative),
                    this.getString(R.string.positive),
                    this.getResources().getColor(R.color.custom_dialog_positive),
                    new ConfirmCallback() {
                        @Override
                        public void onResult(boolean value) {
                            if (value)
                                onLeaveConfirmed(true);
                        }
                    },
                    true
            ).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    exitDialogShown = false;
                }
            });
            // Set after the dialog is built; its dismiss listener clears the flag again whichever
            // way the dialog closes.
            exitDialogShown = true;
        }
    }

    private void setupPager() {
        // Page 0 is the left fragment and page 1 the push-stream UI; the pager starts on page 1.
        leftFragment = new RoomUILeftFragment();
        pushStreamFragment = new RoomUIPushStreamFragment();
        viewPager = (CustomViewPager) findViewById(R.id.horizontal_view_pager);
        pagerAdapter = new RoomPagerAdapter(fragmentManager, leftFragment, pushStreamFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to the left page marks the room as closed and removes the running
                // animation; any other page reopens it.
                if (position == 0) {
                    isRoomClosed = true;
                    removeAnimationAndNotify(0);
                } else {
                    isRoomClosed = false;
                }
            }
        });
        viewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (jinshanPushFragment != null) {
                    jinshanPushFragment.dispatchTouchEvent(event);
                }
                // Returning false leaves the event to the pager, so swiping keeps working while
                // the push fragment sees the same touches.
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent event) {
        if (event == null) return;
        checkH5Notice();
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void handleMessage(MessageEvent event) {
        // Only recalled-message events are handled; they pass the new unread count to the chat
        // panel.
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                if (chatManager != null) {
                    chatManager.onUnreadCountChanged(event.getCount());
                }
                break;
        }
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onReceiveEventBusMsg(ArgsWrapper message) {
        // args[0] is the game code, args[2] a Boolean success flag and args[3] a room id. The game
        // starts only on success, with the app in the foreground, no game layer open and a
        // matching room id; the code must parse as an int, for example "1024" gives game 1024,
        // while a non-numeric code only prints its stack trace.
        String gameCode = (String) message.args[0];
        int gameId = 0;
        BoxItemBean boxItemBean = findBoxItemByGameCode(gameCode);
        if (boxItemBean != null) {
            if ((Boolean) message.args[2] && ShowSelfApp.getInstance().isForeground && !isTouchHandling && roomId == (int) message.args[3]) {
                try {
                    gameId = Integer.parseInt(gameCode);
                    startGame(gameId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Applied whether or not the game started: success sets downloadState 2 and progress
            // 100, anything else sets both to 0.
            boxItemBean.downloadState = (boolean) message.args[2] ? 2 : 0;
            boxItemBean.progress = (boolean) message.args[2] ? 100 : 0;
        }
    }

    /**
     * Synchronized because it runs from both onResume and the news subscriber. It picks the first
     * non-null notice whose location is "room" or "all"; an "all" notice needs no H5 dialog
     * showing and this activity on top, and a "room" notice also needs roomVisible. A notice that
     * passes these checks is removed from the list before it is shown, and notices that fail them
     * stay queued for a later call.
     */
    synchronized public void checkH5Notice() {
        if (PlayerManager.getInstance().isShowing()) return;
        NewsNoticeInfo noticeInfo = null;
        List<NewsNoticeInfo> noticeInfos = H5NoticeManager.getNotification();
        if (noticeInfos != null) {
            LogUtil.debug("H5NoticeManager---AudioShow", noticeInfos.size() + "");
            for (NewsNoticeInfo item : noticeInfos) {
                if (item == null) continue;
                String location = item.getLocation();
                if (TextUtils.isEmpty(location)) continue;
                if (location.equals("room") || location.equals("all")) {
                    LogUtil.debug("H5NoticeManager-AudioShow", item.toString());
                    noticeInfo = item;
                    break;
                }
            }
            boolean isshow = H5NotificationDialog.getInstance().dialogIsShowing();
            if (noticeInfo != null) {
                String location = noticeInfo.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    if (location.equals("all")) {
                        if (isshow) return;
                        // Compares the top activity against this class's fully qualified name as a
                        // literal string, so renaming or moving the class means updating this
                        // string and the one below.
                        if (!Utils.isTopActivity("com.alsania.ui.show.PushStreamActivity")) return;
                        H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                    } else if (location.equals("room")) {
                        if (isshow) return;
                        if (!Utils.isTopActivity("com.alsania.ui.show.PushStreamActivity") || !roomVisible)
                            return;
                        H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                    } else {
                        return;
                    }
                    H5NoticeManager.showH5Notice(this, noticeInfo);
                } else {
                    H5NoticeManager.removeNotice(noticeInfos, noticeInfo);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        checkH5Notice();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screenshot handling is on only between onStart and onStop.
        screenshotShare.enableScreenshot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotShare.disableScreenshot();
    }

    protected void addBeautyView() {
        new PopupDialog().setEnabled(false);
        beautyView = new StartLiveView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // addContentView layers the beauty view over the whole activity layout at full size.
        addContentView(beautyView.createView(), params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMediaEvent(LayoutEvent event) {
        // Only BEAUTY_DIALOG_DISMISS is handled; other layout events are ignored.
        switch (event.getType()) {
            case BEAUTY_DIALOG_DISMISS:
                if (beautyView != null) {
                    beautyView.updateVisibility(false);
                }
                break;
        }
    }

}
