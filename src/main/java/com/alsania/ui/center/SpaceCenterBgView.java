/*
 * Combines a looping Lottie background animation and a countdown content panel into one view that
 * callers show with event data and later hide. show makes the view visible, replays the animation
 * from a fixed asset and binds the data and listener into the inner content view. hide undoes this
 * by cancelling the animation, stopping the countdown and removing the view from layout, and
 * restartCountDown forwards to the inner view.
 */
package com.alsania.ui.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.teltezo.ui.binding.SpaceCenterBgBinding;
import com.alsania.domain.SpaceCenterInfo;
import com.talritix.ui.R;

public class SpaceCenterBgView extends ConstraintLayout {
    private SpaceCenterBgBinding binding;
    public SpaceCenterBgView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceCenterBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpaceCenterBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attach true adds the layout as children of this ConstraintLayout; each
        // constructor calls this so the binding exists before hide, show or restartCountDown run.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.space_center_bg_view, this, true);
    }

    /**
     * 隐藏View
     */
    public void hide(){
        binding.lottieView.cancelAnimation();
        // Stopping the countdown also drops the timer, so the next show builds a new one from the
        // new data.
        binding.contentView.stopCountDown();
        setVisibility(GONE);
    }

    public void show(SpaceCenterInfo info, SpaceCenterContentView.CountDownListener mListener){
        setVisibility(VISIBLE);
        // Cancelling first stops any animation left running from an earlier show before the asset
        // is set again.
        binding.lottieView.cancelAnimation();
        // 播放Lottie动画
        binding.lottieView.setAnimation("lottie/room_space_center_loc.json");
        binding.lottieView.setSpeed(1.0f);
        binding.lottieView.loop(true);
        binding.lottieView.playAnimation();
        // 展示内容
        binding.contentView.bind(info, mListener);
    }

    /**
     * 重启倒计时
     */
    public void restartCountDown(){
        binding.contentView.restartCountDown();
    }
}
