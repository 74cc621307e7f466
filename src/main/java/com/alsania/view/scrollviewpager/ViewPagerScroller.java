/*
 * Scroller whose two startScroll overloads both ignore any requested duration and run for the set
 * scroll duration, which is 250 ms unless changed.
 */
package com.alsania.view.scrollviewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A Scroller whose page change takes a set time, whatever the distance. */
public class ViewPagerScroller extends Scroller {
    private int scrollDuration = 250;

    public ViewPagerScroller(Context context) {
        super(context);
    }

    public ViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    public int getScrollDuration() {
        return scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // ViewPager passes its own distance-based duration here, and replacing it is what fixes
        // the page-change time.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
