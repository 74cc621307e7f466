package com.alsania.show.view;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.alsania.utils.DensityUtils;

/**
 * The message text of a global banner. It is added to the banner's container and, on startFly,
 * crosses it from the right edge until its end has left on the left, taking the set duration for
 * one container width (a longer text flies longer at the same speed). onFlyEnd fires once the
 * text is out. A text-only banner has a plain background; one over a picture gets a shadow so the
 * text stays readable.
 */
public class GlobalMsgFlyTextView extends AppCompatTextView {
    private FrameLayout container;
    private OnFlyEndListener flyListener;
    private int duration;
    private boolean flying;

    public GlobalMsgFlyTextView(Activity activity, boolean textOnly) {
        super(activity);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.spToPx(activity, 13.0F));
        setTextColor(Color.WHITE);
        setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        if (!textOnly) {
            setShadowLayer(2.0F, 1.0F, 1.0F, Color.BLACK);
        }
    }

    /** Adds this text to the container; listener hears when the flight ends. */
    public void attach(FrameLayout container, OnFlyEndListener listener) {
        this.container = container;
        this.flyListener = listener;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        container.addView(this, params);
        // Hidden until it flies in from the right.
        setVisibility(View.INVISIBLE);
    }

    /** Time in ms to cross one container width. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setMessage(Spanned message) {
        setText(message);
    }

    public void startFly() {
        if (container == null) {
            return;
        }
        measure(0, 0);
        int textWidth = getMeasuredWidth();
        int containerWidth = container.getWidth() - container.getPaddingLeft() - container.getPaddingRight();
        if (containerWidth <= 0) {
            containerWidth = textWidth;
        }
        // Text wider than the container is not cut: it gets its own width.
        if (getLayoutParams() != null && textWidth > containerWidth) {
            getLayoutParams().width = textWidth;
            requestLayout();
        }
        long animDuration = containerWidth > 0
                ? (long) (duration * 1.0 * (containerWidth + textWidth) / containerWidth) : duration;
        TranslateAnimation animation = new TranslateAnimation(containerWidth, -textWidth, 0, 0);
        animation.setDuration(Math.max(0, animDuration));
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A stopped flight reports nothing.
                if (!flying) {
                    return;
                }
                flying = false;
                if (flyListener != null) {
                    flyListener.onFlyEnd(GlobalMsgFlyTextView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flying = true;
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    public void stopFly() {
        flying = false;
        Animation animation = getAnimation();
        if (animation != null) {
            animation.setAnimationListener(null);
            animation.cancel();
        }
    }

    public interface OnFlyEndListener {
        void onFlyEnd(GlobalMsgFlyTextView textView);
    }
}
