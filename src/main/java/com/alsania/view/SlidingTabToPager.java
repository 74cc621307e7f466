package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.tab.TextTabStrip;

/** Tabs over a pager with a coloured underline of a set width; the selected tab's text is larger. */
public class SlidingTabToPager extends TextTabStrip {

    public SlidingTabToPager(Context context) {
        super(context);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    /** Underline width in pixels. */
    public void setCustomIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setTabSelectTextSize(int size) {
        selectedTextSize = size;
        select(selected);
    }

    public void setTabUnSelectTextSize(int size) {
        textSize = size;
        select(selected);
    }

    /** Whether the tabs share the whole width. */
    public void setShouldExpand(boolean shouldExpand) {
        expand = shouldExpand;
        buildTabs();
    }
}
