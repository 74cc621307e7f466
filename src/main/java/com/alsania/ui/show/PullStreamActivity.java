/*
 * Hosts a live room screen built on a horizontal pager with a side page at index 0 and the room
 * page at index 1, plus an input fragment, a chat panel controller and screenshot sharing.
 * onCreate prepares the window, registers on EventBus and calls init, which reads the room extras,
 * logs a view event, adds the input fragment and builds the pager; onDestroy unregisters and
 * releases what init made. EventBus handlers react to account changes, finish requests, news and
 * game download results, and onNewIntent switches to another room in place. showH5Notices shows
 * the first notice aimed at "room" or "all" when no notice dialog is open and this activity is on
 * top.
 */
package com.alsania.ui.show;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.alsania.h5notice.H5NoticeManager;
import com.alsania.h5notice.H5NotificationDialog;
import com.alsania.h5notice.NewsHandleEvent;
import com.alsania.h5notice.NewsNoticeInfo;
import com.alsania.manager.UserTaskNotificationManager;
import com.alsania.service.MessageDispatcher;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.fragment.InputFragment;
import com.alsania.show.fragment.RoomUILeftFragment;
import com.alsania.show.fragment.RoomUIPullStreamFragment;
import com.alsania.show.utils.ChatPanelController;
import com.alsania.show.utils.LeftSlideGuideDialog;
import com.alsania.show.utils.RoomFlipController;
import com.alsania.show.utils.poster.ScreenshotShare;
import com.alsania.show.view.CustomViewPager;
import com.alsania.show.view.RoomPagerAdapter;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.center.SpaceCenterManager;
import com.alsania.ui.juvenile.helper.FinishActivityEvent;
import com.alsania.utils.ActivityResultHandler;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LogUtil;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.PlayerManager;
import com.talritix.ui.R;

import app.event.ArgsHolder;
import app.event.ArgsWrapper;
import app.event.CodedEvent;
import app.event.CodedNotice;
import app.event.MessageEvent;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class PullStreamActivity extends AudioShowActivity {
    public RoomUIPullStreamFragment roomFragment;
    public InputFragment inputFragment;
    public ChatPanelController chatManager;
    public RoomFlipController streamController;
    public boolean pendingExit;
    /**
     * Set by openSlideGuide and cleared by exitFullScreen and onNewIntent; while true, onKeyDown
     * swallows the first back press.
     */
    public boolean sidePanelOpen;
    public int userRoute;
    public String protocol;
    private CustomViewPager viewPager;
    private FragmentManager fragmentManager;
    private RoomPagerAdapter pagerAdapter;
    private RoomUILeftFragment leftFragment;
    private String bigAvatar;
    private RelativeLayout rootLayout;
    private ScreenshotShare screenshotShare;
    /**
     * Written only by resetPagerState; setScrollLocked changes the pager without updating it.
     */
    public boolean scrollLocked;
    public boolean isRoomFlippable = true;

    /**
     * Needs fragmentManager assigned first, since the adapter is built from it; the pager itself
     * comes from the flip controller.
     */
    private void setupViewPager() {
        leftFragment = new RoomUILeftFragment();
        roomFragment = new RoomUIPullStreamFragment();
        streamController = new RoomFlipController(this);
        viewPager = streamController.getHorizontalPager();

        pagerAdapter = new RoomPagerAdapter(fragmentManager, leftFragment, roomFragment);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCustomOnTouchListener(LeftSlideGuideDialog.createPageListener(this));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moving to the side page calls removeAnimationAndNotify(0) and marks the room
                // closed; landing on any other page clears the flag.
                if (position == 0) {
                    removeAnimationAndNotify(0);
                }
                isRoomClosed = position == 0;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Picks the start page and scroll lock from restricted mode once the adapter is set.
        resetPagerState();
    }

    @Override
    public void requestLeave() {
        onLeaveConfirmed(false);
    }

    @Override
    public void onLeaveConfirmed(boolean fromDialog) {
        finish();
    }

    @Override
    public void handleGmEvent(int type) {
        if (roomFragment != null) {
            roomFragment.openGame(type);
        }
    }

    /**
     * Marks the guide as shown so the back key will not open it again, shows it on both pages and
     * locks swiping until exitFullScreen.
     */
    @Override
    public void openSlideGuide() {
        AppPreferences.setMsgGuideSlideShown(true);
        roomFragment.showSlideGuide();
        leftFragment.showSlideGuide();
        setScrollLocked(true);
        sidePanelOpen = true;
    }

    public String getBigAvatar() {
        return bigAvatar;
    }

    @Override
    public void onCocosToAppMinimize(int gameId, String streamUrl) {
        currentGameId = gameId;
        roomFragment.showMinimizedGame(true, streamUrl);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent event) {
        switch (event.getType()) {
            case RECALLED_MESSAGE:
                if (chatManager != null) {
                    chatManager.onUnreadCountChanged(event.getCount());
                }
                break;
            case CHANGE_ACCOUNT:
                // Finishes this screen, reloads the login info, resets the flip controller and
                // relaunches the same room id with the unknown source code.
                requestLeave();
                userInfo = AppPreferences.getLoginInfo(ShowSelfApp.getContext());
                if (streamController != null) {
                    streamController.requestReset();
                }
                RoomLauncher.start(this, roomId, RoomLauncher.RoomSource.UNKNOWN.getCode());
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(NewsHandleEvent e) {
        if (e == null) {
            return;
        }
        showH5Notices();
    }

    @Override
    public void init() {
        super.init();
        Intent intent = getIntent();
        // Both reads use the same launching intent; a missing route falls back to the unknown
        // source code.
        userRoute = getIntent().getIntExtra("userRoute", RoomLauncher.RoomSource.UNKNOWN.getCode());
        protocol = getIntent().getStringExtra(IntentRouter.IntentExtraKey.Protocol.name());
        roomId = intent.getIntExtra("roomid", 0);
        bigAvatar = intent.getStringExtra("bigAvatar");
        Serializable obj = intent.getSerializableExtra("roomInfo");
        // roomInfo is replaced only when the extra really is a RoomInfo; otherwise the inherited
        // value is kept.
        if (obj instanceof RoomInfo) {
            roomInfo = (RoomInfo) obj;
        }

        EventTracker tracker = EventTracker.getInstance();

        EventBuilder builder = EventBuilder.create();
        builder.setModule("Room");
        builder.setPage("RoomHome");
        builder.setSection("Room");
        builder.put("roomId", roomId);
        builder.setAction(EventAction.View);
        tracker.track(builder.build());

        inputFragment = new InputFragment();
        rootLayout = (RelativeLayout) findViewById(R.id.root_immerse);
        rootLayout.setFitsSystemWindows(true);
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.show_input_container, inputFragment, "input");
        // Allows the commit even if the state has already been saved, accepting that it may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
        // Must follow the fragmentManager assignment above.
        setupViewPager();
        screenshotShare = new ScreenshotShare(this);
        chatManager = new ChatPanelController(this);
        UserTaskNotificationManager.attach(this, (ViewGroup) findViewById(R.id.root_immerse));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The chat controller sees the result first; when it consumes it, the generic handler and
        // screenshot sharing are skipped, but super is always called.
        if (!chatManager.forwardActivityResult(requestCode, resultCode, data)) {
            ActivityResultHandler.onActivityResult(requestCode, resultCode, data);
            screenshotShare.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.room_bg));
        setContentView(R.layout.activity_pull_stream);
        StatusBarUtils.setImmersive(this, null);
        // Registered before init so events posted during setup reach the subscribers; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        init();
        BaseActivity.finishAccount();
    }


    @Override
    protected void onDestroy() {
        // screenshotShare, streamController and rootLayout are created in init(), so this assumes
        // onCreate completed.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        screenshotShare.unregister();
        streamController.stopPlayer();
        MessageDispatcher.unregisterActivity(this);
        rootLayout.setFitsSystemWindows(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishActivityEvent event) {
        switch (event.getType()) {
            case FINISH_ACTIVITY:
                requestLeave();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled here, in order: close the game layer,
        // then show the slide guide once when flipping is possible, then swallow the press while
        // the side panel is open.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isTouchHandling) {
                clearGmLayer();
                isTouchHandling = false;
                return true;
            }
            if (streamController.canFlip() && !AppPreferences.isMsgGuideSlideShown()) {
                openSlideGuide();
                return true;
            }
            if (sidePanelOpen) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A missing or zero room id ends the call right after finishAccount, leaving the current
        // room untouched.
        int roomId = intent.getIntExtra("roomid", 0);
        BaseActivity.finishAccount();
        if (roomId == 0) {
            return;
        }
        super.onNewIntent(intent);
        // Room fields are updated before the controller is told, so it sees the new id and avatar.
        this.roomId = roomId;

        Serializable obj = intent.getSerializableExtra("roomInfo");
        if (obj instanceof RoomInfo) {
            roomInfo = (RoomInfo) obj;
        }
        this.userRoute = intent.getIntExtra("userRoute", RoomLauncher.RoomSource.UNKNOWN.getCode());
        this.protocol = intent.getStringExtra(IntentRouter.IntentExtraKey.Protocol.name());
        this.bigAvatar = intent.getStringExtra("bigAvatar");
        streamController.onRoomChanged(roomId, this.bigAvatar);
        // Queued and running animations of the old room are dropped before the room fragment
        // resets.
        pendingAnimations.clear();
        resetAnimations();
        roomFragment.resetRoom();
        leftFragment.dismissSlideGuide();
        sidePanelOpen = false;
        // Returns the pager to the room page, or to page 0 locked in restricted mode.
        resetPagerState();
        SpaceCenterManager.getInstance().release();
        SpaceCenterManager.getInstance().hideImage();
        showH5Notices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsHolder argsHolder) {
        // args[0] must be the game code string and args[1] an Integer progress; other types make
        // these casts throw.
        BoxItemBean boxItemBean = findBoxItemByGameCode((String) argsHolder.args[0]);
        if (boxItemBean != null) {
            boxItemBean.progress = (Integer) argsHolder.args[1];
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ArgsWrapper argsWrapper) {
        String gameCode = (String) argsWrapper.args[0];
        BoxItemBean boxItemBean = findBoxItemByGameCode(gameCode);
        if (boxItemBean != null) {
            // args[2] is the success flag and args[3] the room id; the game starts at once only on
            // success, with the app in the foreground, no touch layer active and the same room
            // still shown.
            if ((boolean) argsWrapper.args[2] && ShowSelfApp.getInstance().isForeground && !isTouchHandling && roomId == (int) argsWrapper.args[3]) {
                try {
                    // The game code must parse as an int; a non-numeric code is printed and the
                    // game is not started.
                    startGame(Integer.parseInt(gameCode));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            // Success marks the item as state 2 at 100 progress; failure resets it to state 0 at
            // 0.
            boxItemBean.downloadState = (boolean) argsWrapper.args[2] ? 2 : 0;
            boxItemBean.progress = (boolean) argsWrapper.args[2] ? 100 : 0;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        streamController.resumePlayer();
        // Rechecked on each resume, so a notice that arrived while the screen was hidden can
        // appear now.
        showH5Notices();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Screenshot handling is enabled only between onStart and onStop.
        screenshotShare.enableScreenshot();
    }

    @Override
    protected void onStop() {
        super.onStop();
        screenshotShare.disableScreenshot();
    }

    @Override
    public void onToAppPlayPlatFormAnimation(JSONObject jsonObject) {
        LogUtil.info("xxxxxxxxxxxxxxx-onToAppPlayPlatFormAnimation", jsonObject.toString());
        // A non-empty "svga" value wins over "vap"; each posts an event with code 0, and a payload
        // with neither posts nothing.
        if (!TextUtils.isEmpty(jsonObject.optString("svga"))) {
            EventBus.getDefault().post(new CodedEvent(0, jsonObject));
        } else if (!TextUtils.isEmpty(jsonObject.optString("vap"))) {
            EventBus.getDefault().post(new CodedNotice(0, jsonObject));
        }
    }

    @Override
    public void refresh(Object... params) {
    }

    public void stopStream() {
        streamController.loadRecommendRoom();
    }

    @Override
    public boolean isGameStarted() {
        return streamController.canFlip();
    }

    /**
     * Reverses openSlideGuide: hides the guide on both pages, unlocks swiping and clears the side
     * panel flag.
     */
    public void exitFullScreen() {
        roomFragment.hideSlideGuide();
        leftFragment.hideSlideGuide();
        setScrollLocked(false);
        sidePanelOpen = false;
    }

    public void refreshCurrentChat() {
        if (chatManager != null) {
            chatManager.refreshCurrentChat();
        }
    }

    public void setScrollLocked(boolean locked) {
        viewPager.setNoScroll(locked);
    }

    public void showChatMenu() {
        chatManager.showChatMenu();
    }

    /**
     * Does nothing while the player manager reports active or in restricted mode; synchronized so
     * concurrent calls cannot both take and show the same notice.
     */
    private synchronized void showH5Notices() {
        if (PlayerManager.getInstance().isActive() || Utils.isRestrictedMode()) {
            return;
        }
        NewsNoticeInfo noticeToShow = null;

        List<NewsNoticeInfo> notices = H5NoticeManager.getNotification();
        if (notices != null) {
            NewsNoticeInfo matchedNotice = null;
            LogUtil.debug("H5NoticeManager---AudioShow", notices.size() + "");
            // Skips null notices and ones with an empty location; the first "room" or "all" notice
            // wins, e.g. a list of "home", "all", "room" picks "all".
            for (NewsNoticeInfo newsNoticeInfo : notices) {
                if (newsNoticeInfo == null) {
                    continue;
                }
                String location = newsNoticeInfo.getLocation();
                if (TextUtils.isEmpty(location)) {
                    continue;
                }
                if (location.equals("room") || location.equals("all")) {
                    matchedNotice = newsNoticeInfo;
                    LogUtil.debug("H5NoticeManager-AudioShow", matchedNotice.toString());
                    break;
                }
            }
            boolean isShow = H5NotificationDialog.getInstance().dialogIsShowing();
            if (matchedNotice != null) {
                String location = matchedNotice.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    if (location.equals("all")) {
                        if (!isShow && Utils.isActivityOnTop("com.alsania.ui.show.PullStreamActivity")) {
                            // Removing the notice before showing it keeps later calls from showing
                            // it again.
                            H5NoticeManager.removeNotice(notices, matchedNotice);
                            noticeToShow = matchedNotice;
                        }
                    } else if (location.equals("room")) {
                        if (!isShow && Utils.isActivityOnTop("com.alsania.ui.show.PullStreamActivity")) {
                            H5NoticeManager.removeNotice(notices, matchedNotice);
                            noticeToShow = matchedNotice;
                        }
                    }
                } else {
                    H5NoticeManager.removeNotice(notices, matchedNotice);
                }
            }
            if (noticeToShow != null) {
                String location = noticeToShow.getLocation();
                if (!TextUtils.isEmpty(location)) {
                    H5NoticeManager.showH5Notice(this, noticeToShow);
                }
            }
        }
    }

    private void resetPagerState() {
        // Restricted mode locks swiping, marks the room closed and opens page 0; otherwise swiping
        // stays free and page 1, the room, is shown.
        boolean isNoScroll = Utils.isRestrictedMode();
        scrollLocked = isNoScroll;
        isRoomClosed = isNoScroll;

        viewPager.setNoScroll(isNoScroll);
        viewPager.setCurrentItem(isNoScroll ? 0 : 1);
    }
}
