/*
 * A ViewPager whose paging can be switched off, and which reports each touch's raw screen
 * coordinates to one callback. dispatchTouchEvent passes down, move and up/cancel to the callback
 * before normal dispatch, so the callback still sees touches while paging is off or a child
 * consumes them. With noScroll set, the pager neither intercepts nor handles touches, so swipes
 * reach its children and the page stays where it is.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    public interface TouchCallback {
        void onDown(float x, float y);

        void onMove(float x, float y);

        void onUp(float x, float y);
    }

    private boolean noScroll;
    private TouchCallback touchCallback;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    public void setCustomOnTouchListener(TouchCallback callback) {
        this.touchCallback = callback;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchCallback != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchCallback.onDown(ev.getRawX(), ev.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchCallback.onMove(ev.getRawX(), ev.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is reported as onUp too, so the callback gets a closing
                // event for a touch that ends either way.
                case MotionEvent.ACTION_CANCEL:
                    touchCallback.onUp(ev.getRawX(), ev.getRawY());
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit means the superclass is not asked at all while noScroll is set, so it
        // never starts tracking a drag.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !noScroll && super.onTouchEvent(ev);
    }
}
