/*
 * A ViewPager that can turn its pages on a timer and sets how long each page-turn scroll takes.
 * The constructor uses reflection to swap ViewPager's private scroller for a DurationScroller;
 * setScrollDuration then sets the length of later scrolls, and does nothing if the swap failed.
 * The nextPage runnable, posted on a main-thread handler, moves one page forward every time ms
 * while autoPlay is set. Touches, detaching and reattaching cancel or restart that timer.
 */
package com.alsania.show.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class ShowPosterScrollableViewPager extends ViewPager {

    public interface OnPosterPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private static final int DEFAULT_SCROLL_DURATION = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Delay in ms between automatic turns. A new value takes effect only at the next posting of
     * nextPage, not on the one already pending.
     */
    private int time = 5000;
    private boolean autoPlay;
    private DurationScroller scroller;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (!autoPlay) {
                return;
            }
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                setScrollDuration(DEFAULT_SCROLL_DURATION);
                setCurrentItem(getCurrentItem() + 1, true);
            }
            // Reposts itself even when no page was turned, so the timer keeps running until
            // stopAutoPlay clears autoPlay or the view is detached.
            handler.postDelayed(this, time);
        }
    };

    public ShowPosterScrollableViewPager(Context context) {
        this(context, null);
    }

    public ShowPosterScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // mScroller and sInterpolator are private to ViewPager. Reusing its own interpolator
            // keeps the easing curve of its page turns, so only the duration changes.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(context, (Interpolator) interpolatorField.get(null));
            field.set(this, scroller);
        } catch (Exception e) {
            // Without the replaced scroller, setScrollDuration does nothing and pages turn at
            // ViewPager's own speed.
            scroller = null;
        }
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCurrentPosition(int position, int duration) {
        scrollToItem(position, duration);
    }

    public void scrollToItem(int position, int duration) {
        setScrollDuration(duration);
        setCurrentItem(position, true);
        // The duration is read when setCurrentItem starts the smooth scroll, so restoring the
        // default afterwards affects only later scrolls.
        setScrollDuration(DEFAULT_SCROLL_DURATION);
    }

    public void startAutoScroll() {
        startAutoPlay();
    }

    public void startAutoPlay() {
        autoPlay = true;
        handler.removeCallbacks(nextPage);
        handler.postDelayed(nextPage, time);
    }

    public void stopAutoPlay() {
        autoPlay = false;
        handler.removeCallbacks(nextPage);
    }

    private void setScrollDuration(int duration) {
        if (scroller != null) {
            scroller.duration = duration;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger is down the timer is stopped. On up or cancel it restarts with a full
        // delay, so a page does not turn right after a manual swipe.
        if (autoPlay) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(nextPage);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(nextPage);
                handler.postDelayed(nextPage, time);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending post keeps nextPage from running on a detached view. autoPlay stays
        // set, so onAttachedToWindow restarts the timer.
        handler.removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPlay) {
            handler.removeCallbacks(nextPage);
            handler.postDelayed(nextPage, time);
        }
    }

    /**
     * Both startScroll forms ignore any duration passed in and use this scroller's duration field
     * instead.
     */
    private static class DurationScroller extends Scroller {
        int duration = DEFAULT_SCROLL_DURATION;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }
}
