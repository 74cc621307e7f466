package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class PagerSlideGiftTab extends HorizontalScrollView {
    public PagerSlideGiftTab(Context context) {
        super(context);
    }

    public PagerSlideGiftTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
