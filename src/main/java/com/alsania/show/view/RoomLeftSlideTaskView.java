/*
 * Builds the task card of the room's left slide panel from one RoomLeftSlideTask. The constructor
 * inflates the header, then adds one row per task item into the task container, or hides the whole
 * card when the list is null or empty. Each row shows a title, up to two rewards, an optional
 * countdown and an action button whose tag carries its TaskItem, so one shared click listener
 * serves every row. Items with status 2 get a claim button that posts a reward request, while
 * other items and the header and more views open the task's redirect URL. Running countdowns are
 * kept in timers and cancelled when the view leaves the window.
 */
package com.alsania.show.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.LayoutRoomLeftSlideTaskBinding;
import com.teltezo.ui.binding.LayoutRoomLeftSlideTaskItemBinding;
import com.alsania.manager.ImageLoader2;
import com.alsania.net.NetManager;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.leftSlide.RoomLeftSlideTask;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.ShapeUtil;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.report.room.LeftSlideReport;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class RoomLeftSlideTaskView extends ConstraintLayout {

    private LayoutRoomLeftSlideTaskBinding binding;
    private AudioShowActivity activity;
    private RoomLeftSlideTask task;
    private View.OnClickListener listener;
    /**
     * Holds every countdown started by addTaskRow; finished ones remove themselves, and
     * onDetachedFromWindow cancels whatever is left.
     */
    private LinkedList<TaskCountdown> timers = new LinkedList<>();

    public RoomLeftSlideTaskView(AudioShowActivity activity, RoomLeftSlideTask task, View.OnClickListener listener) {
        super(activity);
        this.activity = activity;
        this.task = task;
        this.listener = listener;
        // initViews has to run before addTaskRows, because rows are inflated into
        // binding.taskContainer, which exists only once the card layout is inflated.
        initViews();
        addTaskRows();
    }

    private void addTaskRow(ViewGroup parent, RoomLeftSlideTask.TaskItem taskItem) {
        // Passing true attaches the row to parent right away, so rows appear in the same order as
        // the task list.
        LayoutRoomLeftSlideTaskItemBinding taskBinding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.layout_room_left_slide_task_item, parent, true);
        taskBinding.tvTitle.setText(taskItem.getTitle());
        bindRewards(taskBinding, taskItem);

        // getEndTime is read as seconds remaining, not a timestamp. The label is seeded at once so
        // it is not blank until the first tick, and the timer runs endTime*1000 ms with 1 s ticks;
        // zero or negative values get no countdown.
        if (taskItem.getEndTime() > 0) {
            taskBinding.tvCountdown.setText(formatCountdown(taskItem.getEndTime()));
            TaskCountdown countDownTimer = new TaskCountdown(taskItem.getEndTime() * 1000, 1000, taskBinding.tvCountdown);
            countDownTimer.start();
            timers.add(countDownTimer);
        }

        // Status 2 is the only claimable state here; every other status, including unknown values,
        // gets the view button.
        if (taskItem.getTaskStatus() == 2) {
            taskBinding.tvAction.setText("领取");
            taskBinding.tvAction.setTextColor(Color.WHITE);
            taskBinding.tvAction.setBackgroundResource(R.drawable.room_left_slide_task_receive_award);
        }else {
            taskBinding.tvAction.setText("查看");
            taskBinding.tvAction.setTextColor(Color.parseColor("#fa515c"));
            taskBinding.tvAction.setBackground(ShapeUtil.createRoundRectDrawable(12, "#00000000", "#fa515c", 0.5f));
        }

        // The tag lets taskClickListener recover which item was tapped; it ignores views whose tag
        // is not a TaskItem.
        taskBinding.tvAction.setTag(taskItem);
        taskBinding.tvAction.setOnClickListener(taskClickListener);
    }

    /**
     * Splits a second count into zero-padded hours, minutes and seconds. For example, 3725 gives
     * 3725/3600 = 1 hour, (3725%3600)/60 = 2 minutes and 3725%60 = 5 seconds, which prints
     * "01:02:05". Hours are not wrapped at 24, so 90000 seconds prints "25:00:00".
     */
    private String formatCountdown(long countdown) {
        long hour = countdown / 3600;
        long minute = (countdown % 3600) / 60;
        long second = countdown % 60;
        DecimalFormat df = new DecimalFormat("00");
        StringBuilder sb = new StringBuilder();
        sb.append(df.format(hour))
                .append(":").append(df.format(minute))
                .append(":").append(df.format(second));
        return sb.toString();
    }

    private void addTaskRows() {
        List<RoomLeftSlideTask.TaskItem> taskList = task.getTaskList();
        // 数据有问题或者没有任务的时候直接隐藏
        if (taskList == null || taskList.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        for (RoomLeftSlideTask.TaskItem item : taskList) {
            addTaskRow(binding.taskContainer, item);
        }
        // 第一个任务ItemMargin置为0
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.taskContainer.getChildAt(0).getLayoutParams();
        layoutParams.topMargin = 0;
    }

    private void initViews() {
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.layout_room_left_slide_task, this, true);
        binding.tvTypeDesc.setText(task.getTypeDesc());
        // The header and more views share this listener. It does nothing when the redirect URL
        // cannot be turned into an Intent, so the outer listener and the report run only after a
        // successful dispatch.
        OnClickListener actionClickListener = v -> {
            if (task == null) {
                return;
            }
            Intent intent = IntentRouter.createIntent(task.getTaskRedirectAppUrl(), activity);
            if (intent == null) {
                return;
            }
            IntentRouter.dispatchIntent(activity, intent);
            if (listener!= null) {
                listener.onClick(v);
            }
            LeftSlideReport.reportTaskMoreClick();
        };
        binding.viewMore.setOnClickListener(actionClickListener);
        binding.viewHeader.setOnClickListener(actionClickListener);
    }

    private void bindRewards(LayoutRoomLeftSlideTaskItemBinding taskBinding, RoomLeftSlideTask.TaskItem taskItem) {
        List<RoomLeftSlideTask.RewardItem> rewardList = taskItem.getRewardList();
        if (rewardList == null || rewardList.size() <= 0) {
            // 未找到合适的奖励信息，直接隐藏
            taskBinding.rewardContainer.setVisibility(GONE);
            return;
        }

        // Only the first two rewards are shown, filling the first and second slots; any further
        // entries are ignored.
        for (int i = 0; i < rewardList.size(); ++i) {
            if (i >= 2) {
                break;
            }
            RoomLeftSlideTask.RewardItem rewardItem = rewardList.get(i);
            String url = rewardItem.getIcon();
            if (i == 0) {
                ImageLoader2.displayImage(url, taskBinding.ivRewardFirst);
                taskBinding.tvRewardNameFirst.setText(rewardItem.getName());
                // Amounts are shown with a "*" prefix, so an amount of 3 displays "*3".
                taskBinding.tvRewardAmountFirst.setText("*" + rewardItem.getAmount());
            }else {
                ImageLoader2.displayImage(url, taskBinding.ivRewardSecond);
                taskBinding.tvRewardNameSecond.setText(rewardItem.getName());
                taskBinding.tvRewardAmountSecond.setText("*" + rewardItem.getAmount());
            }
        }

        // 只有一个奖励的时候隐藏第二个
        if (rewardList.size() == 1) {
            taskBinding.ivRewardSecond.setVisibility(GONE);
            taskBinding.tvRewardNameSecond.setVisibility(GONE);
            taskBinding.tvRewardAmountSecond.setVisibility(GONE);
        }
    }

    /**
     * For a claimable item, this sends the reward request, notifies the outer listener and reports
     * "ObtainAward" without redirecting. Otherwise it opens the task's redirect URL and reports
     * "ViewDetails" only after the intent is dispatched. Both reports use the item title and the
     * task's sub type.
     */
    private View.OnClickListener taskClickListener = view -> {
        Object tag = view.getTag();
        if (tag == null || !(tag instanceof RoomLeftSlideTask.TaskItem)) {
            return;
        }
        RoomLeftSlideTask.TaskItem taskItem = (RoomLeftSlideTask.TaskItem) tag;
        String name = null;
        String action = null;
        if (taskItem.getTaskStatus() == 2) {
            requestReward(taskItem);
            listener.onClick(view);
            name = taskItem.getTitle();
            action = task.getSubType();
            LeftSlideReport.reportTaskModuleClick(name, action, "ObtainAward");
            return;
        }
        if (task == null) {
            return;
        }
        Intent intent = IntentRouter.createIntent(task.getTaskRedirectAppUrl(), activity);
        if (intent == null) {
            return;
        }
        IntentRouter.dispatchIntent(activity, intent);
        if (listener!= null) {
            listener.onClick(view);
        }
        name = taskItem.getTitle();
        action = task.getSubType();
        LeftSlideReport.reportTaskModuleClick(name, action, "ViewDetails");
    };

    private void requestReward(RoomLeftSlideTask.TaskItem taskItem) {
        // The current user's id fills the %d placeholder, and subType plus taskId are passed to
        // NetManager.buildUrl to form the URL for the POST.
        String routine = "v2/users/leftslip/task/reward/%d";
        String route = String.format(routine, AppPreferences.getCurrentLoginInfo().getUserId());
        HashMap<Object, Object> params = new HashMap();
        params.put("subType", task.getSubType());
        params.put("taskId", taskItem.getTaskId());
        String url = NetManager.getInstance().buildUrl(route, params);
        RequestParams requestParams = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, requestParams, options, activity);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest baseRequest, Object result) {
                try {
                    JSONObject object = (JSONObject) result;
                    if (object != null) {
                        String message = object.optString(NetKeys.MESSAGE);
                        Utils.showToast(message);
                    }
                } catch (Exception exception) {
                }
            }
        });
    }

    /**
     * Inner class so it can reach formatCountdown and the outer timers list.
     */
    private class TaskCountdown extends CountDownTimer {

        private TextView label;

        public TaskCountdown(long millisInFuture, long countDownInterval, TextView countdown) {
            super(millisInFuture, countDownInterval);
            this.label = countdown;
        }

        @Override
        public void onFinish() {
            // Writes the zero state explicitly so the label ends on "00:00:00" rather than the
            // last tick's value.
            this.label.setText("00:00:00");
            timers.remove(this);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the sub-second part, so 59999 ms shows "00:00:59".
            this.label.setText(formatCountdown(millisUntilFinished / 1000));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every timer still in the list. Rows are built only in the constructor, so these
        // countdowns do not restart if the view is attached again.
        for (TaskCountdown timer : timers) {
            timer.cancel();
        }
    }
}
