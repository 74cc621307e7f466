/*
 * Drives automatic paging with a main-thread handler. startLoop posts a task that moves to the
 * next page, wrapping to 0 at the end, and the task posts itself again after the loop interval.
 * stopLoop, a touch down and detaching from the window remove the pending task, and a lifted or
 * cancelled touch posts it afresh while looping is on. Page-change time comes from a
 * ViewPagerScroller placed into the pager's private scroller field by reflection.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A pager that turns to the next page every loop interval while looping is on. A page change
 * takes the change speed (ms) once a {@link ViewPagerScroller} is set; a touch pauses the loop.
 */
public class ScrolllViewPager extends ViewPager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds between automatic page turns.
     */
    private int loopSpeed = 3000;
    private int changePagerSpeed = 250;
    private boolean looping;
    private ViewPagerScroller scroller;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            // The task stops rescheduling itself once looping is off, no adapter is set or there
            // is at most one page.
            if (!looping || adapter == null || adapter.getCount() <= 1) return;
            int next = getCurrentItem() + 1;
            setCurrentItem(next >= adapter.getCount() ? 0 : next, true);
            handler.postDelayed(this, loopSpeed);
        }
    };

    public ScrolllViewPager(Context context) {
        super(context);
    }

    public ScrolllViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoopSpeed(int loopSpeed) {
        this.loopSpeed = loopSpeed;
    }

    public void setChangePagerSpeed(int speed) {
        this.changePagerSpeed = speed;
        // With no scroller set yet, the speed is kept and applied when one is set.
        if (scroller != null) scroller.setScrollDuration(speed);
    }

    /** Puts the scroller in place of the pager's own, so page changes take the change speed. */
    public void setViewPagerScroller(ViewPagerScroller scroller) {
        this.scroller = scroller;
        scroller.setScrollDuration(changePagerSpeed);
        try {
            // The private field name belongs to ViewPager. If it cannot be found or set, the stack
            // trace is printed and the pager keeps its own scroller.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Prepares looping: the loop starts with startLoop. */
    public void initLoop() {
        handler.removeCallbacks(loopTask);
    }

    public void startLoop() {
        looping = true;
        // Removing first leaves only one pending task, so repeated calls do not speed the loop up.
        handler.removeCallbacks(loopTask);
        handler.postDelayed(loopTask, loopSpeed);
    }

    public void stopLoop() {
        looping = false;
        handler.removeCallbacks(loopTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (looping) {
            int action = ev.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(loopTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                handler.removeCallbacks(loopTask);
                handler.postDelayed(loopTask, loopSpeed);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is removed here; the looping flag keeps its value.
        handler.removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
