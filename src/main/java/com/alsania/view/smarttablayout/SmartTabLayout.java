package com.alsania.view.smarttablayout;

import android.content.Context;
import android.util.AttributeSet;

import com.alsania.view.tab.TextTabStrip;

/** Tabs over a pager, titled with its page titles. */
public class SmartTabLayout extends TextTabStrip {

    public SmartTabLayout(Context context) {
        super(context);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
