/*
 * Drives the PK panel placed under the player: progress bar, score pop animations, contributor
 * strip, result view, fatal-moment view and countdown. The countdown timer's phase holds the
 * state. startPk sets it to 1, onPkPrepare and onPkUpdate set it to 2, and stopPk sets it to 0.
 * Score pops, the kill gift and hiding the streak act only in phase 1. Each start path sizes the
 * root to pkLayoutHeight, posts START_PK, shows the layout and starts the countdown. When the
 * countdown ends, the timer callback calls stopPk, which hides and resets every part.
 * setBannerState and updateBannerMargin shift the root's top margin to make room for a banner, and
 * report the shift through RoomCommand events.
 */
package com.alsania.show.utils.pk;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.PkCenterBinding;
import com.alsania.domain.PkInfo;
import com.alsania.show.utils.pk.center.view.PkRegalsDialogView;
import com.alsania.show.utils.pk.center.view.PkResultView;
import com.alsania.show.utils.pk.countdown.PkCountdownListener;
import com.alsania.show.utils.pk.countdown.PkCountdownTimer;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DrawableUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.event.ParamsEvent;
import app.event.PkEvent;
import app.event.PlayerEvent;
import app.event.RoomCommand;
import org.greenrobot.eventbus.EventBus;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

/**
 * 金主位PK管理
 */
public class PkGoldCenterManager {

    /**
     * These constants are computed once, when the class loads, from the screen metrics at that
     * time.
     */
    public static final int progressBarHeight = (int) Utils.getResources().getDimension(R.dimen.room_pk_progress_bar_height);
    private static final int topOffset = Utils.getPlayerHeight() + progressBarHeight;
    /**
     * Scales 100 units of a 750-wide design to the screen; for example, a 1080px-wide screen gives
     * 144px.
     */
    public static final int screenUnitHeight = 100 * Utils.getScreenWidth() / 750;
    /**
     * Covers the player height, the progress bar and one scaled unit; onPkPrepare and startPk
     * apply it to the root height.
     */
    public static final int pkLayoutHeight = topOffset + screenUnitHeight;
    private final PkCountdownTimer countdownTimer;
    private final PkRegalsCallback countdownCallback;
    /**
     * bannerVisible and bannerMargin are written only by setBannerState and read when the margin
     * is recomputed.
     */
    private boolean bannerVisible = false;
    private AudioShowActivity activity;
    private RelativeLayout rootView;
    private PkCenterBinding binding;
    private PkScoreView selfPanel;
    private PkScoreView otherPanel;
    /**
     * pkId, pkType and otherRoomId come from the latest PkInfo. They feed click tracking and the
     * contributor dialog, and stopPk does not clear them.
     */
    private int pkId;
    private int pkType;
    private int otherRoomId;

    /**
     * Kept so that a new margin computation can cancel a running animation.
     */
    private ValueAnimator layoutAnimator;
    /**
     * Only one dialog instance at a time; it is nulled on dismiss so the next click builds a new
     * one.
     */
    private PopupDialog regalsDialog;
    private int bannerMargin;

    public PkGoldCenterManager(AudioShowActivity activity, RelativeLayout centerLayout, PkScoreView selfInfo, PkScoreView anotherInfo, boolean hasKillGift) {
        this.activity = activity;
        this.rootView = centerLayout;
        this.selfPanel = selfInfo;
        this.otherPanel = anotherInfo;

        countdownCallback = new PkRegalsCallback();
        countdownTimer = new PkCountdownTimer(activity, countdownCallback);

        initViews();
    }

    private void applyScores(PkInfo pkInfo) {
        selfPanel.updateScore(pkInfo.getSelfPoints(), pkInfo.getSelfCoins());
        otherPanel.updateScore(pkInfo.getOtherPoints(), pkInfo.getOtherCoins());
        // Both panels are made visible on every score update.
        otherPanel.setVisible(true);
        selfPanel.setVisible(true);
    }

    private void hideLayout() {
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, false, 1));
        // Undoes the banner shift only when a banner is showing, by reporting a gap of 0.
        if (bannerVisible) {
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_BANNER_LAYOUT, new RoomCommand.PayloadValue(0, bannerMargin)));
        }
        binding.progressView.setVisibility(View.GONE);
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        binding = DataBindingUtil.inflate(inflater, R.layout.room_gold_center_pk_layout, rootView, true);
        binding.progressView.setVisibility(View.GONE);
        binding.fatalMomentView.setVisibility(View.GONE);
        binding.otherAnchorInfo.setVisibility(View.GONE);

        // A corner radius of half the view height gives a pill-shaped translucent background.
        binding.otherAnchorInfo.setBackground(DrawableUtils.createColorDrawable("#4d000000", binding.otherAnchorInfo.getLayoutParams().height / 2));
        binding.otherAnchorInfo.setOnClickListener(v -> {
            // Anchors never switch rooms; viewers jump only when the other room id is positive and
            // differs from the current room.
            if (activity.isAnchor)
                return;
            if (otherRoomId > 0 && otherRoomId != activity.getRoomId())
                RoomLauncher.start(activity, otherRoomId, RoomLauncher.RoomSource.ROOM_PK_REGALS_ITEM.getCode());
        });

        binding.resultView.setOnResultAnimationFinishedListener(new PkResultListener());
        binding.regalsView.setOnItemClickListener(v -> {
            EventBuilder eventBuilder = EventBuilder.create();
            eventBuilder.setPage("Room");
            eventBuilder.setModule("PK");
            eventBuilder.setElement("PKContributorList");
            eventBuilder.setAction(EventAction.Click);
            eventBuilder.addParam("Pkid", pkId);
            eventBuilder.addParam("Pktype", pkType);
            eventBuilder.addParam("roomId", activity.getRoomId());
            eventBuilder.addParam("toroomId", otherRoomId);
            EventTracker.getInstance().track(eventBuilder.build());
            // The clicked view carries a Boolean tag (own side or not) and an int tag keyed by its
            // own id (the regal count). Both casts assume they are set.
            showRegalsDialog((boolean) v.getTag(), (int) v.getTag(v.getId()));
        });

        binding.leftScoreAnimation.setTextColor(Color.parseColor("#391CD1"));
        binding.rightScoreAnimation.setTextColor(Color.parseColor("#DE004B"));
    }

    private void showLayout() {
        updateBannerMargin();
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, true, 1));
        binding.progressView.setVisibility(View.VISIBLE);
    }

    /**
     * The dialog lists this room's contributors when ownData is true, otherwise the opponent's.
     * Its height is the screen height minus the status bar, the player top margin and topOffset,
     * so it fills the space below the progress bar.
     */
    private void showRegalsDialog(boolean ownData, int regalCount) {
        if (regalsDialog == null)
            regalsDialog = new PopupDialog();
        PkRegalsDialogView dialogView;
        int currentId = activity.getRoomId();
        LogUtil.debug("PKGoldCenterManager====" + " currentId", currentId + "");
        LogUtil.debug("PKGoldCenterManager====" + " roomId_other", otherRoomId + "");
        dialogView = new PkRegalsDialogView(activity, regalsDialog,
                pkId, pkType,
                ownData ? currentId : otherRoomId,
                currentId, ownData, regalCount, countdownTimer.getPhase()
        );
        int height = Utils.getScreenHeight() - Utils.getStatusBarHeight() - Utils.getPlayerTopMargin() - topOffset;
        regalsDialog.setOnDismissListener(dialog -> regalsDialog = null);
        regalsDialog.setCancelable(true);
        regalsDialog.show(activity,
                dialogView, 1, Gravity.BOTTOM, LinearLayout.LayoutParams.MATCH_PARENT, height, 0, R.style.dialog_transparent);
    }

    private void animateTopMargin(int gap, final int originalMargin, final int shrinkedMargin) {
        int animTime = activity.getResources().getInteger(R.integer.config_animTime);
        // Duration is scaled by the share of the margin still to move. For example, animTime 300,
        // bannerMargin 200 and gap 50 give 150 * 300 / 200 = 225ms.
        int realAnimTime = (bannerMargin - gap) * animTime / bannerMargin;
        layoutAnimator = ValueAnimator.ofInt(originalMargin, shrinkedMargin);
        layoutAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).topMargin = value;
            rootView.requestLayout();
        });
        layoutAnimator.setDuration(realAnimTime);
        layoutAnimator.start();
    }

    /**
     * 横幅显示状态修改；
     **/
    public void setBannerState(boolean visible, int margin) {
        // The margin is recomputed at once only while the progress bar is on screen; otherwise
        // showLayout applies the stored values later.
        bannerVisible = visible;
        bannerMargin = margin;
        if (binding.progressView.isShown()) {
            updateBannerMargin();
        }
    }

    public void updateScore(boolean animationCanRun, PkInfo pkInfo) {
        // The pop animation runs only when the caller allows it and the timer is in phase 1. The
        // value goes to the left view when this room scored and to the right view otherwise.
        if (animationCanRun && countdownTimer.getPhase() == 1) {
            LogUtil.debug("updatePKScore", "addValue---true");
            binding.progressView.updateScores(pkInfo.getSelfProgress(), pkInfo.getOtherProgress());

            (pkInfo.getAddRoomId() == activity.getRoomId() ? binding.leftScoreAnimation : binding.rightScoreAnimation).showScore(pkInfo.getAddValue());
        } else {
            LogUtil.debug("updatePKScore", "addValue--false");
            binding.progressView.updateScores(pkInfo.getSelfProgress(), pkInfo.getOtherProgress());
        }
        applyScores(pkInfo);
    }

    public void updateStrength(PkInfo pkInfo) {
        LogUtil.debug("PKGoldCenterManager---战力值秀币变化--金主位刷新--pkInfo", pkInfo.toString());
        binding.regalsView.updateRegals(pkInfo.getSelfRegals(), pkInfo.getOtherRegals());
    }

    public int getPkId() {
        return pkId;
    }

    public int getPkType() {
        return pkType;
    }

    public void resetOtherPanel() {
        otherPanel.hide();
    }

    /**
     * Enters phase 2 directly and reuses getRemainTime for the countdown. Streaks and contributors
     * are set without the animations that startPk uses.
     */
    public void onPkPrepare(PkInfo pkInfo) {
        rootView.getLayoutParams().height = pkLayoutHeight;
        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.START_PK));
        pkId = pkInfo.getPkId();
        pkType = pkInfo.getPkType();
        binding.resultView.onPkProgress(pkId);
        otherRoomId = pkInfo.getOtherRoomId();

        countdownTimer.setPhase(2);
        selfPanel.toggleStreak(pkInfo.getSelfWinStreak());
        otherPanel.toggleStreak(pkInfo.getOtherWinStreak());

        binding.otherAnchorInfo.setVisibility(View.VISIBLE);
        binding.otherAnchorNickname.setText(pkInfo.getOtherNickname());
        binding.progressView.resetShowTimeStyle();

        showLayout();
        countdownTimer.startCountdown(pkInfo.getRemainTime());
        binding.regalsView.showRegals(pkInfo.getSelfRegals(), pkInfo.getOtherRegals());
        updateScore(false, pkInfo);

        startRtc(pkId, pkInfo);
    }

    public void onPkUpdate(PkInfo pkInfo) {
        pkId = pkInfo.getPkId();
        pkType = pkInfo.getPkType();
        binding.resultView.onPkProgress(pkId);
        otherRoomId = pkInfo.getOtherRoomId();

        binding.fatalMomentView.stopFlashing();
        // Called by hand to stop the tick flag and hide the countdown before the timer restarts
        // with the punishment time.
        countdownCallback.onPunishStart();// 切换到惩罚时间点
        countdownTimer.setPhase(2);
        countdownTimer.startCountdown(pkInfo.getPunishRemainTime());

        binding.regalsView.showRegals(pkInfo.getSelfRegals(), pkInfo.getOtherRegals());
        binding.resultView.playResultAnimation(pkInfo);
        binding.progressView.resetShowTimeStyle();
        binding.progressView.stopWarning();
        updateScore(false, pkInfo);

        // Any open contributor dialog is closed when the punishment phase starts.
        if (regalsDialog != null && regalsDialog.isShowing()) {
            regalsDialog.dismiss();
            regalsDialog = null;
        }
    }

    public void startPk(PkInfo pkInfo) {
        LogUtil.debug("PKGoldCenterManager---开始PK---pkInfo", pkInfo.toString());
        pkId = pkInfo.getPkId();
        pkType = pkInfo.getPkType();
        binding.resultView.onPkProgress(pkId);
        rootView.getLayoutParams().height = pkLayoutHeight;
        // Any PK still running is torn down first. pkId and pkType, already updated above, survive
        // this because stopPk does not reset them.
        if (countdownTimer.getPhase() != 0)
            stopPk();
        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.START_PK));
        countdownTimer.setPhase(1);
        otherRoomId = pkInfo.getOtherRoomId();

        selfPanel.showWinningStreak(pkInfo.getSelfWinStreak());
        otherPanel.showWinningStreak(pkInfo.getOtherWinStreak());

        binding.otherAnchorInfo.setVisibility(View.VISIBLE);
        binding.otherAnchorNickname.setText(pkInfo.getOtherNickname());
        showLayout();
        countdownTimer.startCountdown(pkInfo.getRemainTime());
        binding.regalsView.showRegalsAnimated(pkInfo.getSelfRegals(), pkInfo.getOtherRegals());
        binding.progressView.setTypeBackground(pkInfo.getType());
        updateScore(false, pkInfo);
        startRtc(pkId, pkInfo);

        updateStreak(pkInfo.getStreak());
        int scene = pkInfo.getScene();
        // Scene 14 shows the kill gift; any other scene hides it. Phase is already 1 here, so
        // showKillGift does display it.
        if (scene == 14) {
            showKillGift(true, Utils.getFullUrl(pkInfo.getKillGiftIcon()));
        } else {
            showKillGift(false, null);
        }
    }

    public void stopPk() {
        // Does not stop RTC; stopRtc is a separate call.
        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.STOP_PK));
        binding.regalsView.hideRegals();

        countdownTimer.cancelTimer();

        hideLayout();
        otherPanel.toggleStreak(0);
        otherPanel.setVisible(false);
        binding.otherAnchorNickname.setText("");

        binding.otherAnchorInfo.setVisibility(View.GONE);
        binding.resultView.reset();

        binding.leftScoreAnimation.clearScores();
        binding.rightScoreAnimation.clearScores();

        binding.progressView.reset();

        binding.fatalMomentView.reset();

        // The phase is reset after the views, so calls that check for phase 1 stay inactive from
        // here on.
        countdownTimer.setPhase(0);
        if (regalsDialog != null && regalsDialog.isShowing()) {
            regalsDialog.dismiss();
            regalsDialog = null;
        }
    }

    /**
     * Bridges timer events to the views. onCountdownEnd calls stopPk whatever the current phase.
     */
    private class PkRegalsCallback implements PkCountdownListener {
        @Override
        public void showTime(String content) {
            binding.progressView.setTimeText(content);
        }

        @Override
        public void setProgress(float progress) {
            binding.resultView.showCountdown(progress);
        }

        @Override
        public void onPunishStart() {
            countdownTimer.setTickFlag(false);
            binding.resultView.hideCountdown();
        }

        @Override
        public void onCountdownEnd() {
            stopPk();
        }
    }

    /**
     * A kill gift is shown only in phase 1, but can be hidden in any phase.
     */
    public void showKillGift(boolean canShow, String giftUrl) {
        if (canShow) {
            LogUtil.debug("PKGoldCenterManager---绝杀开始--giftUrl", giftUrl);
            if (countdownTimer.getPhase() == 1) {
                binding.fatalMomentView.show(giftUrl);
            }
        } else {
            LogUtil.debug("PKGoldCenterManager---绝杀结束--giftUrl", giftUrl);
            binding.fatalMomentView.hide();
        }
    }

    public void updateStreak(int streak) {
        // A streak of 0 hides the indicator only in phase 1; any other value always shows it.
        if (streak == 0) {
            if (countdownTimer.getPhase() == 1)
                binding.progressView.hideStreak();
        } else {
            binding.progressView.showStreak(streak);
        }
    }

    public void resetPanels() {
        otherPanel.show();
    }

    public void startRtc(int pkId, PkInfo pkInfo) {
        // Only the anchor joins RTC, on channel "teltezo_pk_" plus pkId, e.g. pkId 57 gives
        // "teltezo_pk_57".
        if (activity.isAnchor) {
            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.START_RTC, "teltezo_pk_" + pkId));
            EventBus.getDefault().post(new PkEvent(PkEvent.PkAction.UPDATE_PK_STATUS, true, pkInfo));
        }
    }

    /**
     * Only the anchor leaves RTC and posts the inactive PK status.
     */
    public void stopRtc(PkInfo pkInfo) {
        if (activity.isAnchor) {
            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.STOP_RTC));
            EventBus.getDefault().post(new PkEvent(PkEvent.PkAction.UPDATE_PK_STATUS, false, pkInfo));
        }
    }

    private class PkResultListener implements PkResultView.ResultAnimationListener {
        @Override
        public void onFinished(PkInfo pkInfo) {
            // Each panel gets a flag for whether its side's result equals 2, along with its new
            // win streak.
            selfPanel.animateStreakChange(pkInfo.getSelfResult() == 2, pkInfo.getSelfWinStreak());
            otherPanel.animateStreakChange(pkInfo.getOtherResult() == 2, pkInfo.getOtherWinStreak());
        }
    }

    private void updateBannerMargin() {
        int realTopMargin = Utils.getPlayerTopMargin();
        // For example, screen 2000, status bar 60, topOffset 900 and bannerMargin 200 give 840. A
        // player top margin of 900 then gives gap 60, and the margin animates from 900 to 840.
        int shrinkedTopMargin = Utils.getScreenHeight() - Utils.getStatusBarHeight() - topOffset - bannerMargin;
        if (layoutAnimator != null)
            layoutAnimator.cancel();
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
        if (bannerVisible && realTopMargin >= shrinkedTopMargin) {
            // The final margin is written straight away, and the animator then overwrites it on
            // each frame from the original value.
            params.topMargin = shrinkedTopMargin;

            int gap = realTopMargin - shrinkedTopMargin;
            animateTopMargin(gap, realTopMargin, shrinkedTopMargin);

            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_BANNER_LAYOUT, new RoomCommand.PayloadValue(gap, bannerMargin)));
        } else {
            params.topMargin = realTopMargin;
            // With no banner, or when the player already sits above the limit, the margin returns
            // to the player's and a gap of 0 is reported.
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_BANNER_LAYOUT, new RoomCommand.PayloadValue(0, bannerMargin)));
        }
    }
}
