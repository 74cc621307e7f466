/*
 * Shows one event's image, icon, gift picture and grab count, and owns a CountDownTimer that
 * reports ticks and the finish to a listener. bind fills the views and then stores the listener.
 * setContent only builds the timer and does not start it, so restartCountDown must be called to
 * begin counting, and stopCountDown discards the timer and hides the panel. Because setContent
 * builds a timer only while none exists, a second bind keeps the first duration until
 * stopCountDown clears it.
 */
package com.alsania.ui.center;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;

import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.teltezo.ui.binding.SpaceCenterContentBinding;
import com.alsania.domain.SpaceCenterInfo;
import com.alsania.utils.AvatarLoadListener;
import com.talritix.ui.R;

public class SpaceCenterContentView extends ConstraintLayout {
    private SpaceCenterContentBinding binding;
    private Context context;
    /**
     * Null until setContent first runs with non-null data, and null again after stopCountDown;
     * while set, later setContent calls reuse it.
     */
    private CountDownTimer countDownTimer;
    private CountDownListener countDownListener;

    public SpaceCenterContentView(Context context) {
        super(context);
        initView(context);
    }

    public SpaceCenterContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpaceCenterContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.space_center_content_view, this, true);
    }

    public void bind(SpaceCenterInfo info, CountDownListener mListener) {
        setContent(info);
        setCountDownListener(mListener);
    }

    /**
     * 重启倒计时
     */
    public void restartCountDown(){
        // Does nothing when no timer exists; otherwise cancel then start runs the countdown again
        // from the full length given when the timer was built.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Hides the panel even when there was no timer; the next setContent with data makes it
        // visible again.
        setVisibility(GONE);
    }

    /**
     * 设置赠送内容
     * @param info SpaceCenterInfo
     */
    public void setContent(SpaceCenterInfo info){
        // Null data leaves the views, visibility and timer as they were.
        if(info == null){
            return;
        }
        setVisibility(VISIBLE);
        // 展示图片
        ImageLoader.getInstance(context).displayImage(info.getImageUrl(), binding.ivImage, R.drawable.icon_default, new AvatarLoadListener(binding.ivImage));
        // 赠送
        binding.tvSend.setText("送");
        // 送-icon
        ImageLoader.getInstance(context).displayImage(info.getIconUrl(), binding.ivIcon, R.drawable.icon_default, new AvatarLoadListener(binding.ivIcon));
        // 礼物
        Glide.with(context).load(info.getGiftImageUrl()).into(binding.ivGift);
        // 抢C位数量
        binding.tvCount.setText("x" + info.getGrabCount() + "抢C位");
        // 设置过期时间
        if(countDownTimer == null){
            // 活动倒计时时间
            countDownTimer = new CountDownTimer(info.getCountDownSeconds() * 1000, 1000) {
                // The timer runs for getCountDownSeconds times 1000 ms and ticks once a second, so
                // 30 gives 30,000 ms; each tick shows whole seconds left, with 4,500 ms cut by
                // integer division to 4s, and passes the raw milliseconds on.
                @Override
                public void onTick(long millisUntilFinished) {
                    // 计算剩余秒数
                    long seconds = millisUntilFinished / 1000;
                    binding.tvCountDown.setText(seconds + "s");
                    countDownListener.onCountDownTick(millisUntilFinished);
                }
                @Override
                public void onFinish() {
                    // Fires once the full duration has run out; what happens next is up to the
                    // listener set by bind.
                    countDownListener.onCountDownFinish();
                }
            };
        }
    }

    /**
     * 设置倒计时监听
     * @param mListener CountDownListener
     */
    public void setCountDownListener(CountDownListener mListener){
        // Replaces any earlier listener; the timer reads this field at each callback, so the
        // newest listener receives them.
        this.countDownListener = mListener;
    }

    public interface CountDownListener {
        /**
         * 倒计时回调
         * @param millisUntilFinished 剩余时间
         */
        void onCountDownTick(long millisUntilFinished);

        /**
         * 倒计时结束回调
         */
        void onCountDownFinish();
    }
}
