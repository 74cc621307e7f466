/*
 * A single-line label that is dropped into a FrameLayout and, when it is too wide for it, slides
 * left until its end is visible, then reports completion. Calls must come in order. First
 * setContainer and setDuration. Then show, which measures the text and adds this view to the
 * container. Then startFly, which uses the measured width. Each path calls onFlyEnd about 3000 ms
 * after startFly, unless the slide alone runs longer.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.utils.DensityUtils;

public class RoomBroadcastFlyTextView extends AppCompatTextView {
    private Handler handler;
    private int textWidth;
    private FrameLayout container;
    private int containerWidth;
    private OnFlyEndListener flyListener;

    private int duration;

    public RoomBroadcastFlyTextView(Context context) {
        super(context);
        handler = new Handler();
        initView();
    }

    private void initView() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(getContext(), 12.0F));
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setMaxLines(1);
    }

    public void show(String text, String textColor) {
        this.setText(text);
        setTextColor(Color.parseColor(textColor));
        // Measuring with unspecified size gives the text's natural width. That width is used both
        // as the view's width and for the slide distance.
        measure(0, 0);
        textWidth = getMeasuredWidth();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(textWidth, getMeasuredHeight());
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(this, layoutParams);
    }

    public void startFly() {
        int disWidth = textWidth - containerWidth;
        // Text that fits gets no animation and simply stays for 3000 ms before the end callback.
        if (disWidth <= 0) {
            if (handler != null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flyListener != null) {
                            flyListener.onFlyEnd(RoomBroadcastFlyTextView.this);
                        }
                    }
                }, 3000);
            }
            return;
        }

        // Slide time scales with how far the text overflows, and duration is the time for one full
        // container width. Example: duration 4000, container 300 px, text 450 px gives an overflow
        // of 150, animDuration 2000 and delay 1000.
        long animDuration = (long) (duration * 1.0 * disWidth / containerWidth);
        long delay = 3000 - animDuration;

        // Moves the view left by the overflow, so the text's right end meets the container's right
        // edge; fill-after keeps it there.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0,
                containerWidth - textWidth,
                0,
                0);
        translateAnimation.setDuration(animDuration);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any time left in the 3000 ms window is waited out; if the slide took longer, the
                // callback fires at once.
                if (delay > 0) {
                    if (handler != null) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (flyListener != null) {
                                    flyListener.onFlyEnd(RoomBroadcastFlyTextView.this);
                                }
                            }
                        }, delay);
                    }
                } else {
                    if (flyListener != null) {
                        flyListener.onFlyEnd(RoomBroadcastFlyTextView.this);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(translateAnimation);
    }

    //父容器，宽度，动画执行完毕的监听事件
    public void setContainer(FrameLayout container, int containerWidth, OnFlyEndListener flyListener) {
        this.container = container;
        this.containerWidth = containerWidth;
        this.flyListener = flyListener;
    }

    //动画时间
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public interface OnFlyEndListener {
        void onFlyEnd(RoomBroadcastFlyTextView textView);
    }
}
