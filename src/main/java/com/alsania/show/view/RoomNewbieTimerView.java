/*
 * Drives the small newbie-chest widget in a live room, along with the banner and dialog it opens.
 * BeanListLoader fetches the chest list and reports back through onResult(). That method switches
 * the widget between countdown (state 0), ready-to-open (state 1) and opened (state 2) looks. In
 * state 0, NewbieCountDownTimer ticks the remaining seconds into the bean, the dialog and the
 * banner, and on finish asks the loader to move the chest to state 1. Banner visibility is
 * otherwise signalled through EventBus NewbieEvent posts. Callers that lose the chest, such as a
 * refresh, hide the view again until the next result arrives.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.airbnb.lottie.LottieDrawable;

import app.event.NewbieEvent;
import app.event.ShowDialogEvent;
import app.report.room.NewUserBoxReport;

import com.teltezo.ui.binding.RoomNewbieTimerLayoutBinding;
import com.alsania.domain.BeanItem;
import com.alsania.show.utils.ShowObserver;
import com.alsania.show.utils.ShowObserverRegistry;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DrawableUtils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.live.room.model.BeanListLoader;
import app.live.room.model.ResultListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomNewbieTimerView extends ConstraintLayout implements ShowObserver, ResultListener {

    private NewbieCountDownTimer countDownTimer;
    private final RoomNewbieTimerLayoutBinding binding;
    private Handler handler;
    private PopupDialog dialog;
    private PullStreamActivity activity;
    private View bannerRootView;
    private RoomNewbieChestBannerView bannerView;
    private RoomNewbieDialogView dialogView;
    private BeanListLoader dataHelper;

    public RoomNewbieTimerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The view assumes it is inflated inside a PullStreamActivity; any other context fails
        // this cast.
        activity = (PullStreamActivity) context;
        dataHelper = new BeanListLoader(context, this);
        // This only registers with ShowObserverRegistry, so calling it before the binding is
        // inflated is harmless.
        onRoomUpdate();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.room_newbie_timer_layout, this, true);
        this.setOnClickListener(v -> showDialog());
        // EventBus registration follows window attachment, so ShowDialogEvent only reaches the
        // view while it is attached.
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                EventBus.getDefault().register(RoomNewbieTimerView.this);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                EventBus.getDefault().unregister(RoomNewbieTimerView.this);
            }
        });
        // Only accounts registered for under 168 hours (one week) fetch chests. Older accounts get
        // a posted event telling listeners to hide the chest banner, delayed by 1 s.
        if (AppPreferences.getCurrentLoginInfo().getRegisterHours() < 168){
            dataHelper.fetchList(false,-1);
        }else {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
                }
            }, 1000);
        }
        // Starts hidden; onResult() makes it visible once a chest state is known.
        setVisibility(GONE);
    }

    /**
     * Opens at most one RoomNewbieDialogView at a time, and does nothing while there is no current
     * chest or the widget is hidden. Each open reports a view event, and each dismissal reports an
     * exit for the same bean.
     */
    private void showDialog() {
        BeanItem currentBean = dataHelper.getCurrentBean();
        if (currentBean == null || getVisibility() != VISIBLE) {
            return;
        }
        if (dialog == null) {
            NewUserBoxReport.reportNewUserBoxView(currentBean, activity.getRoomId());
            dialog = new PopupDialog();
            dialogView = new RoomNewbieDialogView(activity, dataHelper);
            dialog.show(activity, dialogView, 1.0f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style, R.style.dialog);
            dialog.setOnDismissListener(dialog -> {
                this.dialog = null;
                dialogView = null;
                NewUserBoxReport.reportNewUserBoxExit(currentBean, activity.getRoomId());
            });
        }
    }

    /**
     * Ready-to-open look: the icon is hidden and the chest animation loops until it is cancelled
     * by another state or by a refresh.
     */
    private void resetChestAnimation() {
        binding.timerText.setText("");
        binding.timerText.setBackgroundResource(R.drawable.room_bg_newbie_chest_icon_open_chest);
        binding.iconView.setVisibility(GONE);
        binding.chestLottieView.setVisibility(VISIBLE);
        binding.chestLottieView.setAnimation("lottie/newbie/room_newbie_chest.json");
        binding.chestLottieView.setRepeatCount(LottieDrawable.INFINITE);
        binding.chestLottieView.setVisibility(VISIBLE);
        binding.chestLottieView.playAnimation();
    }

    @Override
    public void onRoomUpdate() {
        ShowObserverRegistry.registerObserver(this);
    }

    @Override
    public void onResult(boolean failed) {
        if (failed) {
            EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
            return;
        }
        // The banner ViewStub can be inflated only once, so the banner is created on the first
        // successful result and reused afterwards. If the activity is pending exit, the banner is
        // hidden by event instead of being inflated.
        if (bannerView == null) {
            if (activity.pendingExit){
                EventBus.getDefault().post(new NewbieEvent(NewbieEvent.NewbieAction.UPDATE_NEWBIE_CHEST_BANNER_STATE, false));
            }else {
                bannerRootView = ((ViewStub) activity.findViewById(R.id.newbie_chest_banner_view_stub)).inflate();
                bannerView = bannerRootView.findViewById(R.id.newbie_chest_banner_view);
                bannerView.setOnShowDialogListener(view -> showDialog());
            }
        }

        BeanItem currentBean = dataHelper.getCurrentBean();
        if (currentBean != null) {
            switch (currentBean.getState()) {
                case 0:
                    //时间倒计时
                    int countdown = currentBean.getCountdown() > 0 ? currentBean.getCountdown() : 90;
                    // The corner radius is half the text view's layout height, which gives a pill
                    // shape.
                    binding.timerText.setBackground(DrawableUtils.createColorDrawable("#78000000", binding.timerText.getLayoutParams().height / 2));
                    binding.timerText.setText(countdown + "s");
                    currentBean.setCountdown(countdown);
                    startCountDown(countdown);
                    binding.chestLottieView.setVisibility(GONE);
                    binding.chestLottieView.cancelAnimation();
                    binding.iconView.setVisibility(VISIBLE);
                    setVisibility(VISIBLE);

                    if (bannerView != null) {
                        // The banner's progress is measured against a fixed total of 90, even when
                        // the server countdown differs.
                        bannerView.showProgress(countdown, 90);
                    }
                    break;
                case 1:
                    resetChestAnimation();
                    setVisibility(VISIBLE);
                    if (bannerView != null) {
                        bannerView.showReadyState();
                    }
                    break;
                case 2:
                    binding.iconView.setVisibility(VISIBLE);
                    binding.timerText.setText("");
                    binding.timerText.setBackgroundResource(R.drawable.room_bg_newbie_chest_icon_open);
                    binding.chestLottieView.setVisibility(GONE);
                    binding.chestLottieView.cancelAnimation();
                    setVisibility(VISIBLE);
                    if (bannerView != null) {
                        bannerView.hideBanner();
                    }
                    break;
                default:
                    break;
            }
        }
        // An open dialog is refreshed with the new list whichever state was applied.
        if (dialogView != null) {
            dialogView.setData(dataHelper.getBeanList());
        }
    }

    @Override
    public void onRefresh() {
        cancelCountDown();
        if (dataHelper.getCurrentBean() != null) {
            dataHelper.getCurrentBean().setCountdown(0);
        }
        binding.chestLottieView.cancelAnimation();
        setVisibility(GONE);
        if (AppPreferences.getCurrentLoginInfo().getRegisterHours() < 168){
            dataHelper.fetchList(false,-1);
        }
        if (bannerView != null) {
            bannerView.setVisibility(GONE);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Any running timer is cancelled first, so only one timer ticks at a time; zero or negative
     * values start nothing. time * 1000 is an int product, so 90 becomes a 90000 ms timer that
     * ticks every second.
     */
    public void startCountDown(int time) {
        cancelCountDown();
        if (time > 0) {
            countDownTimer = new NewbieCountDownTimer(time * 1000, 1000);
            countDownTimer.start();
        }
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setBannerVisible(boolean visible) {
        if (bannerRootView != null) {
            bannerRootView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Nulling the handler after clearing it means later onRefresh() calls skip it, because it is
     * only recreated in the constructor.
     */
    @Override
    public void onDestroy() {
        cancelCountDown();
        binding.chestLottieView.cancelAnimation();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(ShowDialogEvent showDialogEvent) {
        switch (showDialogEvent.action) {
            case SHOW_DIALOG:
                showDialog();
                break;
            default:
                break;
        }
    }

    private class NewbieCountDownTimer extends CountDownTimer {

        public NewbieCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The final tick can land above zero, so "0s" is set explicitly here.
            binding.timerText.setText("0s");
            if (dataHelper.getCurrentBean() != null) {
                dataHelper.getCurrentBean().setCountdown(0);
                // Asks the loader to move this chest to state 1 (ready); the widget only changes
                // look when a later onResult() arrives.
                dataHelper.updateBeanState(dataHelper.getCurrentBean().getTaskId(),dataHelper.getCurrentBean().getChestId(),1);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 89,999 ms remaining shows as 89.
            int time = (int) (millisUntilFinished / 1000);
            binding.timerText.setText(time + "s");
            if (dataHelper.getCurrentBean() != null) {
                dataHelper.getCurrentBean().setCountdown(time);
                if (dialogView != null){
                    dialogView.updateChestTimers(dataHelper.getCurrentBean().getChestId(),time);
                }
                if (bannerView != null) {
                    bannerView.showProgress(time, 90);
                }
            }
        }
    }
}
