/*
 * Auto-scroll is a Runnable posted to a main-thread Handler. It moves one page forward, wraps from
 * the last page to the first, and reposts itself every interval while autoScroll is set. Starting
 * and stopping remove any pending post, so only one chain runs. A touch cancels the pending step
 * and restarts the delay when the finger lifts or the gesture is cancelled.
 * setOnPageChangeListener keeps a single listener, replacing the previous one.
 */
package com.alsania.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A pager that can turn its pages by itself every few seconds (poster banners). A touch pauses
 * the turning until the finger is lifted.
 */
public class MyViewPager extends ViewPager {
    /**
     * Delay between turns, and also the delay after a touch ends, in ms.
     */
    private static final int AUTO_SCROLL_INTERVAL = 3000;

    /** The pager listener with every method optional. */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
        @Override
        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        default void onPageSelected(int position) {
        }

        @Override
        default void onPageScrollStateChanged(int state) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean autoScroll;
    private PageChangeListener pageChangeListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // With 0 or 1 pages there is nothing to turn to. Returning without reposting ends the
            // chain until startAutoScroll runs or a touch ends.
            if (!autoScroll || adapter == null || adapter.getCount() <= 1) return;
            int next = getCurrentItem() + 1;
            // With 4 pages, page 3 gives next = 4, which is not less than 4, so the pager goes
            // back to page 0.
            setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            handler.postDelayed(this, AUTO_SCROLL_INTERVAL);
        }
    };

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(PageChangeListener listener) {
        // Removing the old listener first keeps at most one listener from this method registered;
        // passing null only removes it.
        if (pageChangeListener != null) removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = listener;
        if (listener != null) addOnPageChangeListener(listener);
    }

    /** Goes to this page, smoothly when smooth is not 0. */
    public void setCurrentPage(int item, int smooth) {
        setCurrentItem(item, smooth != 0);
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a second call from starting a second chain.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (autoScroll) {
            // Every touch event, including moves, cancels the pending turn, so a page never turns
            // under a finger.
            handler.removeCallbacks(scrollTask);
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.postDelayed(scrollTask, AUTO_SCROLL_INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step when the view leaves the window. autoScroll stays set, so
        // startAutoScroll or the next touch that ends restarts turning.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
