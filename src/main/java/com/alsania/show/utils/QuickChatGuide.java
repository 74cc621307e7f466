/*
 * Shows a one-time quick-chat guide bar over the room input and sends the phrase the user taps as
 * a room chat message. Three newbie events arrive on the event bus: the template data from
 * QuickChatPanel, the newbie chest banner state and the input being opened, and tryShowGuide shows
 * the bar once all its conditions hold. The bar inflates lazily from the view stub and hides
 * itself after 15 seconds. A tap passes through role, wealth-grade, interval, repeat and length
 * checks, then goes out as an IQ command plus a GuideEvent that QuickChatPanel forwards to its own
 * listener.
 */
package com.alsania.show.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alsania.manager.ResourceConfig;
import com.alsania.domain.UserInfo;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.GuideEvent;
import app.event.NewbieEvent;
import app.event.RoomCommand;
import app.openfire.ShowIQCallback;
import app.report.room.RoomChatReport;
import app.live.room.model.ChatTemplateLoader;
import app.live.room.model.EventReporter;
import app.live.room.model.EventSink;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 快捷消息引导，在新人宝箱横幅状态和快捷消息数据都就绪后展示
 */
public class QuickChatGuide implements ShowObserver, EventSink {

    private AudioShowActivity activity;
    private ViewStub guideViewStub;
    private RoomInputQuickChatView guideView;
    private LoginPrefs appConfig;
    private UserInfo userInfo;
    /**
     * Time and text of the last guide message sent, used to reject sends that come too fast or
     * repeat the last text.
     */
    private long lastSendTime;
    private String lastGuideText = "";
    /**
     * Created together with the guide view on the main looper, so it stays null until the guide
     * first shows and the cleanup paths check it.
     */
    private Handler handler;

    // 状态标志
    private boolean dataObtained;
    private boolean chestBannerReady;
    private boolean chestBannerShown;
    private boolean guideShown;
    private boolean hasShowInput;
    private boolean hasGuideContent;
    private ChatTemplateLoader guideData;

    public QuickChatGuide(AudioShowActivity act, ViewStub stub) {
        activity = Objects.requireNonNull(act);
        guideViewStub = Objects.requireNonNull(stub);
        appConfig = LoginPrefs.getInstance();
        userInfo = AppPreferences.getCurrentLoginInfo();
        onRoomUpdate();
        EventBus.getDefault().register(this);
    }

    private void reportGuide(int messageType, String text) {
        RoomChatReport.reportSendQuickChatGuide(activity.getRoomId(), text, messageType);
    }

    private int computeMaxLength(LoginPrefs appConfig) {
        // A nonzero pendingCount, the VIP level set by AudienceListController, selects a VIP
        // limit: the room message limit when profile VIP H5 is enabled, else the limit for that
        // level; anyone else starts at 100.
        int privNum = activity.pendingCount > 0 ? (ResourceConfig.isUserProfileVipH5Enabled() ? ResourceConfig
                .getRoomMessageLengthLimit() : ResourceConfig.getVipPrivNum(activity.pendingCount)) : 100;
        // A non-VIP whose wealth grade is at or below the minimum credit gets the restricted
        // length instead of 100.
        return activity.pendingCount <= 0 && appConfig.getUserGrade() <= appConfig.getMinWealthCredit() ? appConfig
                .getMaxMsgLengthForLimitation() : privNum;
    }

    /**
     * Instant hide with no animation, used on refresh and when the input opens.
     */
    private void hideGuide() {
        if (this.guideView != null && this.guideView.getVisibility() != View.GONE) {
            this.guideView.setVisibility(View.GONE);
        }
    }

    private void hideGuideWithAnimation() {
        if (this.guideView != null && this.guideView.getVisibility() != View.GONE) {
            Animation exitAnimation = AnimationUtils.loadAnimation(this.guideView.getContext(), R.anim.bottom_exit);
            exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    guideView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            this.guideView.startAnimation(exitAnimation);
        }
        // Cancels the pending 15-second auto-hide as well.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    private void initGuideView() {
        // A ViewStub can be inflated only once, so tryShowGuide calls this only while guideView is
        // still null.
        View inflated = guideViewStub.inflate();
        guideView = inflated.findViewById(R.id.room_input_quick_chat_guide);
        // Taps on the guide view come back through this object's EventSink callbacks, such as
        // onLongEvent with the tapped text.
        guideView.setListener(this);
        handler = new Handler(Looper.getMainLooper());
    }

    private void scheduleAutoHide() {
        handler.postDelayed(() -> hideGuideWithAnimation(), 15000L);
    }

    private void handleSend(final LoginPrefs appConfig, final String text) {
        if (activity.roomBaseInfo == null) {
            return;
        }
        // Roles 0 and 1 go through sendOrShowTip only when their wealth grade is at or below the
        // minimum credit and otherwise send directly; role 2 sends directly, and any other role
        // sends nothing.
        switch (activity.roomBaseInfo.getRole()) {
            case 0:
            case 1:
                if (appConfig.getUserGrade() <= appConfig.getMinWealthCredit()) {
                    sendOrShowTip(appConfig, text);
                    break;
                } else // 直接发送
                    sendGuideMessage(107, text);
                break;
            case 2:
                // 引导语发送
                sendGuideMessage(106, text);
                break;
            default:
                break;
        }
    }

    /**
     * messageType only reaches the report; the message itself always goes out as type 107.
     */
    private void sendGuideMessage(int messageType, String text) {
        reportGuide(messageType, text);
        
        JSONObject iqData = new JSONObject();
        try {
            iqData.put("type", 107).put("subtype", 1).put("from_uid", userInfo.getUid())
                    .put("roomid", activity.getRoomId()).put("from_avatar", userInfo.getAvatar())
                    .put("from_nickname", userInfo.getNickname()).put("text", text)
                    .put("role", activity.roomBaseInfo.getRole()).put("uid", userInfo.getUid());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        ShowIQCallback showIQCallback = new ShowIQCallback(iqData.toString());
        // Stored before posting, so the interval and repeat checks in sendOrShowTip count this
        // send.
        lastGuideText = text;
        lastSendTime = System.currentTimeMillis();
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SEND_IQ, showIQCallback));
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideAction.ON_SEND_GUIDE_MESSAGE, text, this.lastSendTime));
    }

    private void sendOrShowTip(LoginPrefs appConfig, String text) {
        // Checks run in order and stop at the first failure with its toast: the time since the
        // last send must exceed the minimum, the text must differ from the last one, and its
        // length must fit computeMaxLength. With a 3000 ms minimum, a tap 2000 ms after the last
        // send shows the interval toast even for new text.
        if (System.currentTimeMillis() - lastSendTime > appConfig.getMinSendMsgInterval()) {
            if (!lastGuideText.equals(text)) {
                if (text.length() <= computeMaxLength(appConfig)) {
                    sendGuideMessage(107, text);
                    return;
                } 
                Utils.showToast(appConfig.getMsgToLongAlertMessage());
                return;
            }
            Utils.showToast(appConfig.getRepeatSendMsgAlertMessage());
            return;
        }
        Utils.showToast(appConfig.getMinSendMsgAlertMessage());
    }

    private void showGuide() {
        if (this.guideView != null && this.guideView.getVisibility() != View.VISIBLE) {
            this.guideView.setVisibility(View.VISIBLE);
            guideView.startAnimation(AnimationUtils.loadAnimation(this.guideView.getContext(), R.anim.bottom_alpha_enter));
        }
    }

    private void tryShowGuide() {
        // All six conditions must hold; guideShown limits this to one showing until onRefresh
        // clears it.
        boolean shouldShow = chestBannerReady && dataObtained && !chestBannerShown
                && hasGuideContent && !hasShowInput && !guideShown;
        if (shouldShow) {
            if (guideView == null) {
                initGuideView();
            }
            guideShown = true;
            // onFinish fills the view with the templates before it becomes visible; guideData is
            // set here, because dataObtained is set only in the same event that stores it.
            onFinish();
            showGuide();
            scheduleAutoHide();
        }
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onLongEvent(String eventName, long value) {
        // eventName carries the tapped phrase; the long value is not used.
        handleSend(appConfig, eventName);
    }

    @Override
    public void onRefresh() {
        // Clears the flags and send history so the guide can show again once fresh banner state
        // and data arrive.
        hideGuide();
        dataObtained = false;
        chestBannerReady = false;
        chestBannerShown = false;
        guideShown = false;
        hasShowInput = false;
        lastGuideText = "";
        lastSendTime = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        EventReporter.reportFinish(this);
    }

    @Override
    public void onBooleanEvent(String eventName, boolean value) {
        EventReporter.reportBooleanEvent(this, eventName, value);
    }

    @Override
    public void onFinish() {
        guideView.setData(guideData.chatTemplates);
    }

    @Override
    public void onStringEvent(String eventName, String value) {
        EventReporter.reportStringEvent(this, eventName, value);
    }

    @Override
    public void onResume() {
        // QuickChatPanel receives this and calls its listener's onResume.
        EventBus.getDefault().post(new GuideEvent(GuideEvent.GuideAction.ON_GUIDE_MORE_BUTTON_CLICK));
    }

    @Override
    public void onDestroy() {
        // Unsubscribes and drops the handler, which also cancels a pending auto-hide.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(NewbieEvent event) {
        switch (event.action) {
            case HAS_SHOW_INPUT:
                hasShowInput = true;
                hideGuide();
                break;
            case UPDATE_NEWBIE_CHEST_BANNER_STATE:
                chestBannerReady = true;
                // args[0] says whether the chest banner is showing; a showing banner keeps the
                // guide hidden.
                chestBannerShown = (boolean) event.args[0];
                tryShowGuide();
                break;
            case ON_DATA_OBTAINED:
                dataObtained = true;
                // args[0] is the very ChatTemplateLoader object that QuickChatPanel posted.
                guideData = (ChatTemplateLoader) event.args[0];
                hasGuideContent = guideData.showGuideView && guideData.chatTemplates.size() > 0;
                tryShowGuide();
                break;
            default:
                break;
        }
    }
}
