/*
 * Draws a stroked arc inside the view's bounds, with the sweep driven by a ValueAnimator running
 * from 0 to 360 degrees at a linear rate. The sweep field is shared state: the animator writes it
 * and onDraw reads it after each invalidate. startArc cancels any running animator first, so only
 * one runs at a time. The finish listener fires only when the animation runs to its end, not when
 * it is cancelled by stopArc, resetArc, a new startArc or detaching.
 */
package com.alsania.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A ring that fills clockwise from the top over a given time (the free flower's growth), then
 * tells its listener. Stopping keeps the arc where it is; resetting empties it.
 */
public class ArcView extends View {

    public interface OnArcFinishListener {
        void onFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float sweep;
    private ValueAnimator animator;

    public ArcView(Context context) {
        this(context, null);
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 2dp wide, which is 4 px on a density-2 screen.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // White at alpha 0x73 (115 of 255), about 45% opaque.
        paint.setColor(0x73FFFFFF);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /** Fills the ring over duration ms, then calls the listener. */
    public void startArc(int duration, final OnArcFinishListener listener) {
        // Cancelling first keeps an old animator from writing sweep or calling its listener after
        // the new one starts.
        stopArc();
        sweep = 0;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweep = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator has its own flag. ValueAnimator.cancel calls onAnimationCancel and
            // then onAnimationEnd, so without the flag a cancelled arc would still report finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) listener.onFinish();
            }
        });
        animator.start();
    }

    public void stopArc() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    public void resetArc() {
        stopArc();
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopArc();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the stroke, which is centred on the oval's edge,
        // inside the view. A 4 px stroke in a 100 px view gives an oval from 2 to 98.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top, and a positive sweep goes clockwise.
        canvas.drawArc(oval, -90, sweep, false, paint);
    }
}
