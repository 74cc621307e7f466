/*
 * Draws the two-sided PK score bar: the left bar's horizontal weight follows the left-to-right
 * score ratio, and the two labels show the scores. updateScores raises the labels, computes a
 * clamped ratio and animates the weight through a wrapper. While an animation is pending, further
 * updates wait in a queue that is worked through first in, first out when each animation ends. The
 * left bar's tag caches the weight that was last applied. Separately, a Handler loop flashes the
 * gradient of one side during a warning; stopWarning and reset put back the default gradients. The
 * style methods change the type badge's width and background, and an active time range chooses the
 * limited-time artwork.
 */
package com.alsania.show.utils.pk.center.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.RoomPkProgressLayoutBinding;
import com.alsania.domain.PkInfo;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.ShapeUtil;
import com.alsania.utils.TimeRangeUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;

public class PkProgressBarView extends ConstraintLayout {
    private ObjectAnimator weightAnimator;//动画
    /**
     * This wrapper is the target of the animator's "weight" property and wraps the left bar.
     */
    private PkViewWrapperConstraint leftBarWrapper;

    /**
     * While this is true, updateScores queues its arguments instead of applying them; the
     * animator's end listener clears it.
     */
    private boolean isAnimating = false;
    private RoomPkProgressLayoutBinding binding;
    private ArrayList<PendingUpdate> pendingUpdates =new ArrayList<PendingUpdate>();
    private Runnable flashOnTask,flashOffTask;
    private Handler handler;
    private  AudioShowActivity activity;
    private boolean isOwnAnchorWarning;
    private TextView streakView;

    public PkProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler=new Handler();
        initViews(context);

    }

    /**
     * 视图初始化
     */
    private void initViews(Context context) {
        // The context has to be an AudioShowActivity, since the cast throws otherwise; the
        // activity supplies the room id for warnings.
        activity = (AudioShowActivity) context;
        binding= DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_progress_layout,this,true);
        // The tag holds the current weight as a Float and starts at 1f, the same value reset gives
        // the horizontalWeight.
        binding.viewLeftBar.setTag(1f);
        binding.viewLeftBar.setBackground(ShapeUtil.createGradientDrawable("#0454ff","#42c4ff"));
        binding.viewRightBar.setBackground(ShapeUtil.createGradientDrawable("#ff893b","#ff195f"));
        binding.tvLeftScore.setText("0");//init
        binding.tvRightScore.setText("0");
        leftBarWrapper = new PkViewWrapperConstraint(binding.viewLeftBar);

    }

    private class PendingUpdate{
        private float rightScore,leftScore;

        PendingUpdate(float leftScore,float rightScore){
            this.leftScore=leftScore;
            this.rightScore=rightScore;
        }
        float getRightScore() {
            return rightScore;
        }

        float getLeftScore() {
            return leftScore;
        }
    }

    /**
     * remove(0) takes the oldest update first, so queued updates are applied in arrival order, one
     * per finished animation.
     */
    private void processNextUpdate() {
        if (pendingUpdates.size() > 0) {
            // 取出队列中第一个更新并处理
            PendingUpdate update = pendingUpdates.remove(0);
            updateScores(update.getLeftScore(), update.getRightScore());
        }
    }

    /**
     * Empties the queue and clears the flag without cancelling any animator that is running.
     */
    public void clearPending(){
        this.pendingUpdates.clear();
        this.isAnimating = false;
    }

    // 左右得分比，限制在固定范围内
    private float computeWeight(float fl, float fr) {
        float x = fl / fr;
        if (fl >= fr) {
            if (x < 3.6875f) {
                return x;
            }
            return 3.6875f;
        }
        if (x > 0.27118644f) {
            return x;
        }
        return 0.27118644f;
    }

    public void setTypeBackground(PkInfo.PkType pkType) {
        int typeBgWidth;
        int timeLeftMargin;
        // The normal badge width and time margin are set before any early return, so even a null
        // type or an active time range undoes the wider show-time layout.
        typeBgWidth=DensityUtils.dp2px(92.5f);
        binding.viewTypeBg.getLayoutParams().width = typeBgWidth;
        timeLeftMargin=DensityUtils.dp2px(48f);
        ((MarginLayoutParams) binding.tvTime.getLayoutParams()).leftMargin = timeLeftMargin;
        //限时特殊
        if (TimeRangeUtils.isNowInRange()) {
            // While the time range is active, the limited-time artwork is used whatever the type;
            // a null type otherwise keeps the current background.
            binding.viewTypeBg.setBackgroundResource(R.drawable.room_pk_bg_pk_limit);
            return;
        }
        if (pkType == null) {
            return;
        }

        switch (pkType) {
            case TIME:
                binding.viewTypeBg.setBackgroundResource(R.drawable.pk_limit_type_bg);
                break;
            case MATCH:
                binding.viewTypeBg.setBackgroundResource(R.drawable.pk_match_type_bg);

                break;
            case GOLDEN:
                binding.viewTypeBg.setBackgroundResource(R.drawable.pk_gold_type_bg);
                break;
            default:
                break;
        }
    }

    /**
     * 切换为表演时刻样式
     */
    public void resetShowTimeStyle() {
        // Show time uses a wider badge (118.5dp) and a larger time margin (68dp) than the normal
        // 92.5dp and 48dp.
        int typeBgWidth=DensityUtils.dp2px(118.5f);
        binding.viewTypeBg.getLayoutParams().width = typeBgWidth;
        int timeLeftMargin=DensityUtils.dp2px(68f);
        ((MarginLayoutParams) binding.tvTime.getLayoutParams()).leftMargin = timeLeftMargin;
        //限时特殊
        if (TimeRangeUtils.isNowInRange()) {
            binding.viewTypeBg.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
            return;
        }
        binding.viewTypeBg.setBackgroundResource(R.drawable.room_pk_bg_show_time);

    }

    /**
     * 切换为表演时刻样式并停止警告
     */
    public void resetShowTimeStyleAndStop() {
        // The same layout and artwork as resetShowTimeStyle, followed by ending any warning flash.
        int typeBgWidth=DensityUtils.dp2px(118.5f);
        binding.viewTypeBg.getLayoutParams().width = typeBgWidth;
        int timeLeftMargin=DensityUtils.dp2px(68f);
        ((MarginLayoutParams) binding.tvTime.getLayoutParams()).leftMargin = timeLeftMargin;
        //限时特殊
        if (TimeRangeUtils.isNowInRange()) {
            binding.viewTypeBg.setBackgroundResource(R.drawable.room_pk_bg_show_time_limit);
        } else {
            binding.viewTypeBg.setBackgroundResource(R.drawable.room_pk_bg_show_time);
        }
        stopWarning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching clears the queue, the animator and the warning loop, so no handler task
        // touches the binding afterwards.
        reset();
        LogUtil.debug("PkProgressBarView", "onDetachedFromWindow");
    }

    /**
     * 重置
     */
    public void reset() {
        // The queue is emptied before cancelling, because cancel also fires the end listener,
        // which calls processNextUpdate. The tag write below then overrides the weight that
        // listener stored.
        this.pendingUpdates.clear();
        if (weightAnimator != null && weightAnimator.isRunning()) {
            weightAnimator.cancel();
        }
        weightAnimator=null;
        binding.viewLeftBar.setTag(1f);
        ((LayoutParams) binding.viewLeftBar.getLayoutParams()).horizontalWeight = 1;
        // Resetting the labels to "0" makes the next updateScores treat any positive score as a
        // rise.
        binding.tvLeftScore.setText("0");
        binding.tvRightScore.setText("0");
        stopWarning();
    }

    public void setTimeText(String timeText) {
        binding.tvTime.setText(timeText);
    }

    /**
     * Shows the win streak as a label at the top of the bar; the label is made on first use.
     */
    public void showStreak(int streak) {
        // The label is added once and constrained to the top of this layout, between its start and
        // end edges.
        if (streakView == null) {
            streakView = new TextView(getContext());
            streakView.setTextColor(Color.WHITE);
            streakView.setTextSize(10);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topToTop = LayoutParams.PARENT_ID;
            params.startToStart = LayoutParams.PARENT_ID;
            params.endToEnd = LayoutParams.PARENT_ID;
            addView(streakView, params);
        }
        // The pk_streak string resource is formatted with the streak count.
        streakView.setText(getContext().getString(R.string.pk_streak, streak));
        streakView.setVisibility(VISIBLE);
    }

    public void hideStreak() {
        if (streakView != null) {
            streakView.setVisibility(GONE);
        }
    }

    /**
     * On the own side (left bar) the colours are blues, and on the other side (right bar) oranges.
     * The off colours are the bar defaults that stopWarning puts back, so the flash alternates
     * between a lighter pair and the normal pair.
     */
    private Drawable getWarningDrawable(boolean isFlashOn) {
        String startColor,endColor;
        if (this.isOwnAnchorWarning) {
            LogUtil.debug("PkProgressBarView", "getWarningDrawable ----mIsOwnAnchorWarning  ---true ");

            startColor = isFlashOn ? "#0492FF" : "#0454ff";
            endColor = isFlashOn ? "#91F7FF" : "#42c4ff";
        } else {
            LogUtil.debug("PkProgressBarView", "getWarningDrawable ----mIsOwnAnchorWarning  ---false ");
            startColor = isFlashOn ? "#FFDE44" : "#ff893b";
            endColor = isFlashOn ? "#FF5700" : "#ff195f";

        }
        return ShapeUtil.createGradientDrawable(startColor,endColor);
    }

    /**
     * Each task paints its phase on one bar and posts the opposite task after 200 ms. Once
     * stopWarning sets both fields to null, a task that is still running finds no next task and
     * the loop ends.
     */
    private Runnable createWarningTask(boolean isFlashOn){
        return ()->{
            if (this.isOwnAnchorWarning) {
                binding.viewLeftBar.setBackground(getWarningDrawable(isFlashOn));

            } else {
                binding.viewRightBar.setBackground(getWarningDrawable(isFlashOn));
            }
            if (handler!=null) {
                // 亮暗交替
                Runnable next = isFlashOn && flashOffTask!=null ? flashOffTask : flashOnTask;
                if (next == null) {
                    return;
                }
                handler.postDelayed(next, 200);
            }
        };
    }

    /**
     * 开始危险警告闪烁
     * @param ownerRoomId
     */
    public void startPerilousWarning(int ownerRoomId) {
        // The previous loop is stopped first, and the side is chosen afterwards because
        // stopWarning resets isOwnAnchorWarning to false.
        stopWarning();
        // The left bar flashes when the warned room is this activity's room; any other id flashes
        // the right bar.
        this.isOwnAnchorWarning = ownerRoomId == activity.getRoomId();
        flashOnTask = createWarningTask(true);
        flashOffTask = createWarningTask(false);

        if (handler!=null) {
            handler.postDelayed(flashOnTask, 200);
            LogUtil.debug("PkProgressBarView", "startPerilousWarning");
        }

    }

    public void stopWarning() {
        this.isOwnAnchorWarning = false;
        this.flashOnTask = null;
        this.flashOffTask = null;
        if (handler != null) {
            // This clears every callback posted on this view's handler, which only the warning
            // tasks use.
            handler.removeCallbacksAndMessages(null);
        }
        binding.viewLeftBar.setBackground(ShapeUtil.createGradientDrawable("#0454ff","#42c4ff"));
        binding.viewRightBar.setBackground(ShapeUtil.createGradientDrawable("#ff893b","#ff195f"));
    }

    /**
     * While an animation is pending the pair is queued; otherwise the labels and the bar weight
     * are updated at once.
     */
    public void updateScores(float leftScore, float rightScore) {
        if (isAnimating) {
            PendingUpdate update = new PendingUpdate(leftScore, rightScore);
            pendingUpdates.add(update);
        } else {
            //缓存得分
            boolean isNeedDisplay=false;
            String cacheLeft = binding.tvLeftScore.getText().toString();
            // The score shown on the label is the baseline for comparison; text that is not
            // numeric counts as 0.
            long validCacheLeftScore = Utils.isNumericString(cacheLeft) ? Long.parseLong(cacheLeft) : 0L;

            long currentLeft=(long) leftScore;
            // A label only ever increases; a lower incoming score leaves it unchanged. For
            // example, with labels 120/80 and an update of 100/90, the left label stays 120, the
            // right becomes 90, and the weight is still computed from the incoming 100/90, about
            // 1.111.
            if (currentLeft > validCacheLeftScore) {
                binding.tvLeftScore.setText(currentLeft + "");
                isNeedDisplay=true;
            }
            String cacheRight = binding.tvRightScore.getText().toString();
            long validCacheRightScore = Utils.isNumericString(cacheRight) ? Long.parseLong(cacheRight) : 0L;
            long currentRight=(long) rightScore;
            if (currentRight > validCacheRightScore) {
                binding.tvRightScore.setText(currentRight + "");
                isNeedDisplay=true;
            }


            if (isNeedDisplay) {
                //发生变化，执行动画演示
                float cache_score = (float)binding.viewLeftBar.getTag();
                float new_score = computeWeight(leftScore, rightScore);

                // An unchanged weight starts no animation, so isAnimating stays false and the
                // queue is not touched.
                if (cache_score == new_score) {
                    return;
                }
                isAnimating = true;
                // 创建一个 LayoutParams 修改动画
                weightAnimator = ObjectAnimator.ofFloat(leftBarWrapper, "weight", cache_score, new_score);
                // With a duration of 0 the weight jumps to its new value, but the end listener
                // still fires, which is what drains the queue.
                weightAnimator.setDuration(0);

                // 监听动画的结束，以便处理队列中的下一个更新
                weightAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The flag is cleared and the new weight cached before the next queued
                        // update runs, so that update starts from this weight.
                        isAnimating = false;
                        binding.viewLeftBar.setTag(new_score);
                        processNextUpdate();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });

                // 开始动画
                weightAnimator.start();
            }

        }


    }

}
