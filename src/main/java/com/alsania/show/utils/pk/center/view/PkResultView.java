/*
 * Plays the PK result animations in the middle of the room. playResultAnimation runs one Lottie
 * clip per side, chosen by that side's result. When the other side's clip ends, it hides both
 * clips, notifies the ResultAnimationListener and, if either side won, shows the winner MVP view.
 * A separate countdown clip is shown and hidden through showCountdown and hideCountdown. reset
 * stops all clips, clears the MVP view, drops pending handler messages and closes the dialog;
 * detaching calls reset and sets the handler to null so later messages are ignored.
 */
package com.alsania.show.utils.pk.center.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.PkResultBinding;
import com.alsania.domain.PkInfo;
import com.alsania.net.NetKeys;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 在房间中间显示的pk结果，这个view的作用是pk结果动画
 */
public class PkResultView extends ConstraintLayout {

    /**
     * Main-thread handler that passes each message's what and obj to handleResultMessage, until
     * onDetachedFromWindow sets it to null.
     */
    private Handler handler;
    private PkResultBinding binding;
    private PopupDialog dialog;
    private AudioShowActivity activity;
    private List<Message> messageList = new ArrayList<>();
    private ResultAnimationListener resultListener;

    public PkResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (handler != null) {
                    handleResultMessage(msg.what, msg.obj);
                }
            }
        };
        // The context must be an AudioShowActivity; any other context makes this cast throw.
        activity = (AudioShowActivity) context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.room_pk_result_layout, this, true);
    }

    /**
     * Maps a result code to its clip: 0 dark room, 1 failed, 2 success; any other value gives
     * null.
     */
    private String getAnimationPath(int res) {
        switch (res) {
            case 0:
                return "lottie/room_pk_result_dark_room.json";
            case 1:
                return "lottie/room_pk_result_failed.json";
            case 2:
                return "lottie/room_pk_result_success.json";
        }
        return null;
    }

    public void onPkProgress(int progress) {

    }

    public void playResultAnimation(final PkInfo info) {
        LogUtil.debug("PkResultView", "onPkPhaseFinished");
        int myResult = info.getSelfResult();
        int otherResult = info.getOtherResult();
        binding.selfResultAnimation.setVisibility(View.VISIBLE);
        binding.selfResultAnimation.setAnimation(getAnimationPath(myResult));
        binding.selfResultAnimation.playAnimation();

        // Cancelling and removing old listeners first stops an earlier run's end listener from
        // firing for this run.
        binding.otherResultAnimation.cancelAnimation();
        binding.otherResultAnimation.removeAllAnimatorListeners();
        binding.otherResultAnimation.setVisibility(View.VISIBLE);
        binding.otherResultAnimation.setAnimation(getAnimationPath(otherResult));
        binding.otherResultAnimation.playAnimation();
        binding.otherResultAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Only the end of the other side's clip drives this step; the self clip is hidden here
            // whether or not it has finished.
            @Override
            public void onAnimationEnd(Animator animation) {
                binding.selfResultAnimation.setVisibility(View.GONE);
                binding.otherResultAnimation.setVisibility(View.GONE);

                if (resultListener != null) {
                    resultListener.onFinished(info);
                }

                // 如果有人赢了，弹出MVP/冠军 的动画
                if (myResult == 2 || otherResult == 2) {
                    String avatarPath = info.getWinnerAvatar();
                    String nickname = info.getWinnerName();
                    binding.winnerMvpView.show(avatarPath, nickname);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void hideCountdown() {
        binding.countdownAnimation.cancelAnimation();
        binding.countdownAnimation.setVisibility(GONE);
    }

    public void reset() {
        binding.countdownAnimation.cancelAnimation();
        binding.countdownAnimation.setVisibility(GONE);
        binding.selfResultAnimation.cancelAnimation();
        binding.selfResultAnimation.setVisibility(GONE);
        binding.otherResultAnimation.cancelAnimation();
        binding.otherResultAnimation.setVisibility(GONE);
        binding.winnerMvpView.clear();
        // Drops pending messages so none reach handleResultMessage after a reset.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showCountdown(float progress) {
        binding.countdownAnimation.setAnimation("lottie/room_pk_count_down_1.json");
        binding.countdownAnimation.playAnimation();
        // progress is the Lottie position from 0 to 1, applied after playback starts so the
        // countdown continues from that point.
        binding.countdownAnimation.setProgress(progress);
        binding.countdownAnimation.setVisibility(VISIBLE);
    }

    /**
     * Expects result[0] to be an Integer action id and result[1] a map or null; nothing happens
     * while the activity is exiting.
     */
    public void handleResultMessage(Object... result) {
        if (activity.isExiting()) {
            return;
        }
        final int actionId = (Integer) result[0];
        HashMap<String, Object> content = (HashMap<String, Object>) result[1];
        if (content != null) {
            int res = (Integer) content.get(NetKeys.CODE);
            // An error message appears only for action id 20209 with a nonzero code in the map.
            if (actionId == 20209 && res != 0) {
                Utils.showErrorMessage((String) content.get(NetKeys.MESSAGE));
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
        // With handler null, handleMessage ignores anything still delivered.
        handler = null;
    }

    public void setOnResultAnimationFinishedListener(ResultAnimationListener listener) {
        resultListener = listener;
    }

    public interface ResultAnimationListener {
        void onFinished(PkInfo result);
    }
}
