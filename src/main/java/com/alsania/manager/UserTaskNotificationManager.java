/*
 * Shows task notification banners that slide in at the top of a host activity's container, driven
 * by JSON strings arriving as EventBus signals. Each message is parsed, kept only if its location
 * matches the host (home or room), then either shown or queued while a chat toast, another banner
 * or a non-resumed activity blocks it. The showing flag and ChatToastManager.deferred are the
 * shared state: chat toasts are held while a banner is up and released when its exit animation
 * ends, after which the queue may be drained 1.5 s later. A lifecycle observer drains the queue on
 * resume and tears everything down on destroy.
 */
package com.alsania.manager;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teltezo.ui.binding.LayoutUserTaskNotificationBinding;
import com.alsania.domain.UserTaskNotificationBean;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.CodedSignal;
import app.report.sale.UserTaskReport;

import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance per host activity, created only through attach; the EventBus registration and the
 * lifecycle observer are what keep it reachable afterwards.
 */
public class UserTaskNotificationManager {

    private ComponentActivity activity;
    private ViewGroup container;
    private boolean isHomeActivity;
    private boolean isRoomActivity;
    /**
     * True from the moment a banner is added until its exit animation ends; it gates both direct
     * display and queue draining, so one instance shows one banner at a time.
     */
    private boolean showing;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Raw JSON strings in arrival order: added at the tail, taken from the head, and parsed again
     * when finally shown.
     */
    private LinkedList<String> pendingMessages = new LinkedList<>();

    private UserTaskNotificationManager(ComponentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        isHomeActivity = activity instanceof HomeActivity;
        isRoomActivity = activity instanceof PullStreamActivity;
        EventBus.getDefault().register(this);
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
                switch (event) {
                    case ON_RESUME:
                        // Messages queued while the activity was paused get their chance 1.5 s
                        // after each resume.
                        showNextPending(true);
                        break;
                    case ON_DESTROY:
                        EventBus.getDefault().unregister(UserTaskNotificationManager.this);
                        // Dropping every callback cancels queued drains and auto-dismiss timers,
                        // so none of them runs against the destroyed activity.
                        mainHandler.removeCallbacksAndMessages(null);
                        // A banner still up no longer holds back the app's chat toasts.
                        if (showing) {
                            ChatToastManager.deferred = false;
                        }
                        break;
                }
            }
        });
    }

    /**
     * The instance is not returned; callers cannot detach it, and it lives until the activity is
     * destroyed.
     */
    public static void attach(ComponentActivity activity, ViewGroup container) {
        new UserTaskNotificationManager(activity, container);
    }

    /**
     * 接收任务通知消息
     * @param json
     */
    private void receiveMessage(String json) {
        UserTaskNotificationBean data = new Gson().fromJson(json, UserTaskNotificationBean.class);
        // A null parse result or a location that does not match this host is dropped without
        // queueing.
        if (!isLocationValid(data)) {
            return;
        }

        // 任务通知浮窗
        if (ChatToastManager.isShowing() || showing || !isActivityResumed()) {
            // 当前页面聊天浮窗展示中 推到队列中延迟展示
            pendingMessages.add(json);
        } else {
            // Reached only when no chat toast or banner is up and the activity is resumed.
            showNotification(data);
        }
    }

    /**
     * 点击进入二级页面
     * @param bannerView
     * @param data
     */
    private void onNotificationClick(View bannerView, final UserTaskNotificationBean data) {
        UserTaskReport.reportUserTask(isHomeActivity, data.getMsgType(), data.getTitle());
        // 先退出浮窗
        dismissView(true, bannerView);
        // The banner is already dismissed with byUser true; if no intent can be built from the
        // appUrl, nothing is opened.
        Intent intent = IntentRouter.createIntentForScheme(data.getAppUrl(), activity, RoomLauncher.RoomSource.USER_TASK_NOTIFICATION);
        if (intent != null) {
            IntentRouter.dispatchIntent(activity, intent);
        }
    }

    /**
     * 关闭通知
     * @param byUser
     * @param view 视图
     */
    private void dismissView(final Boolean byUser, final View view) {
        // All cleanup waits for the exit animation, so showing stays true and new messages keep
        // queueing until it finishes.
        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_exit);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                showing = false;
                container.removeView(view);
                ChatToastManager.deferred = false;
                ChatToastManager.showDeferred();

                // In a room every dismissal drains the queue; on the home page only timeouts and
                // clicks without an appUrl do. For example, tapping a home banner that has an
                // appUrl leaves the queue untouched until the next resume or signal.
                if (isRoomActivity || (isHomeActivity && !byUser)) {
                    showNextPending(true);
                }
            }
        });
        view.startAnimation(animation);
    }

    /**
     * 绑定数据
     * @param binding DataBinding
     * @param data 数据
     */
    private void bindViews(LayoutUserTaskNotificationBinding binding, UserTaskNotificationBean data) {
        ImageLoader imageLoader = ImageLoader.getInstance(activity);
        // 图片
        imageLoader.displayImage(data.getImgUrl(), binding.imageView);
        // 标题
        binding.titleText.setText(data.getTitle());
        // 背景
        if (isHomeActivity) {
            binding.rootLayout.setBackgroundResource(R.drawable.user_task_notification_home_bg);
        } else {
            // In rooms the banner gets the room background, becomes 6dp (in pixels) shorter, and
            // gains 3dp of extra margin on each side.
            int margin = DensityUtils.dp(3.0F);
            binding.rootLayout.setBackgroundResource(R.drawable.user_task_notification_room_bg);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) binding.rootLayout.getLayoutParams();
            params.height -= margin * 2;
            // 直播间左右各留白3dp
            params.leftMargin += margin;
            params.rightMargin += margin;
        }
        // 奖励
        List<UserTaskNotificationBean.Reward> rewardList = data.getRewardList();
        // At most two rewards are shown: index 0 fills slot 1, index 1 fills slot 2, and a list of
        // three shows only the first two. With exactly one reward, slot 2 is hidden; a null or
        // empty list hides the whole reward row. Amounts get a "*" prefix, so 5 shows as "*5".
        if (rewardList != null && rewardList.size() > 0) {
            // 只展示前两种奖励
            for (int i = 0; i < rewardList.size() && i < 2; i++) {
                UserTaskNotificationBean.Reward reward = rewardList.get(i);
                String icon = reward.getIcon();
                if (i == 0) {
                    imageLoader.displayImage(icon, binding.rewardIcon1);
                    binding.rewardName1.setText(reward.getName());
                    binding.rewardAmount1.setText("*" + reward.getAmount());
                } else {
                    imageLoader.displayImage(icon, binding.rewardIcon2);
                    binding.rewardName2.setText(reward.getName());
                    binding.rewardAmount2.setText("*" + reward.getAmount());
                }
            }
            // 没有第二种奖励隐藏
            if (rewardList.size() == 1) {
                binding.rewardIcon2.setVisibility(View.GONE);
                binding.rewardName2.setVisibility(View.GONE);
                binding.rewardAmount2.setVisibility(View.GONE);
            }
        } else {
            binding.rewardLayout.setVisibility(View.GONE);
        }
        // 状态
        binding.statusText.setText(data.getStatus());
        // 没有AppUrl，隐藏查看任务按钮
        if (TextUtils.isEmpty(data.getAppUrl())) {
            binding.statusText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示下一条待展示的通知
     * @param delayed 是否延迟展示
     */
    private void showNextPending(final boolean delayed) {
        // With delayed true, the conditions are checked again after 1500 ms, since a toast or
        // banner may have appeared meanwhile. Each run shows at most one message; the next one
        // waits for a later dismissal, resume or signal.
        if (pendingMessages.size() > 0) {
            Runnable runnable = () -> {
                if (ChatToastManager.isShowing() || showing || pendingMessages.size() <= 0 || !isActivityResumed()) {
                    return;
                }
                // The message leaves the queue before parsing, so malformed JSON is discarded
                // rather than retried.
                showFromMessage(pendingMessages.remove(0));
            };
            if (delayed) {
                mainHandler.postDelayed(runnable, 1500);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * 只在HomeActivity和PullStreamActivity展示通知
     * @param data 数据
     * @return boolean
     */
    private boolean isLocationValid(UserTaskNotificationBean data) {
        if (data != null) {
            String location = data.getLocation();
            // A room host accepts only "room" and a home host only "home"; any other host rejects
            // every message.
            if (isRoomActivity && "room".equals(location)) {
                return true;
            }
            return isHomeActivity && "home".equals(location);
        }
        return false;
    }

    private void showNotification(final UserTaskNotificationBean data) {
        // If inflating, binding or adding the view throws, the exception is swallowed before
        // showing and deferred are set, so the banner is skipped without blocking the queue.
        try {
            LayoutUserTaskNotificationBinding binding = DataBindingUtil.inflate(LayoutInflater.from(activity),
                    R.layout.layout_user_task_notification, null, false);
            final View view = binding.getRoot();
            bindViews(binding, data);
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The top margin equals the status bar height, so the banner sits just below the
            // status bar.
            lp.topMargin = Utils.getStatusBarHeight();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
            view.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 点击事件在动画结束后再监听
                    view.setOnClickListener(v -> {
                        // Without an appUrl, a tap only dismisses the banner, and with byUser
                        // false, so the home page still drains its queue.
                        if (!TextUtils.isEmpty(data.getAppUrl())) {
                            onNotificationClick(view, data);
                        } else {
                            dismissView(false, binding.getRoot());
                        }
                    });
                    // The auto-dismiss timer starts only after the enter animation ends; an expire
                    // of 5 gives 5000 ms.
                    mainHandler.postDelayed(() -> {
                        view.setOnTouchListener(null);
                        dismissView(false, view);
                    }, data.getExpire() * 1000);
                }
            });
            // These are set right after the view is added, before the enter animation finishes, so
            // chat toasts and messages arriving during the slide-in are held back.
            ChatToastManager.deferred = true;
            showing = true;
            UserTaskReport.reportUserTaskView(isHomeActivity, data.getMsgType(), data.getTitle());
        } catch (Exception ignored) {
        }
    }

    private boolean isActivityResumed() {
        // Only RESUMED counts; a started but paused activity queues messages.
        return activity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED);
    }

    private void showFromMessage(String message) {
        try {
            UserTaskNotificationBean data = new Gson().fromJson(message, UserTaskNotificationBean.class);
            if (data != null) {
                showNotification(data);
            }
        } catch (JsonSyntaxException e) {
            // After a parse failure, the next queued message is tried at once, with no delay.
            showNextPending(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEventBusMsg(CodedSignal codedSignal) {
        // Code 0 carries a JSON string in args[0] and, by falling through, also schedules a
        // delayed drain; code 1 only schedules the drain. Other codes are ignored.
        switch (codedSignal.code) {
            case 0:
                receiveMessage((String) codedSignal.args[0]);
                // fall through
            case 1:
                showNextPending(true);
                break;
        }
    }
}
