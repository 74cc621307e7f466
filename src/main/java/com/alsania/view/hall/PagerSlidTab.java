package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerSlidTab extends HorizontalScrollView {
    public PagerSlidTab(Context context) {
        super(context);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
