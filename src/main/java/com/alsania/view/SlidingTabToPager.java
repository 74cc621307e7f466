package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class SlidingTabToPager extends HorizontalScrollView {
    public SlidingTabToPager(Context context) {
        super(context);
    }

    public SlidingTabToPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
