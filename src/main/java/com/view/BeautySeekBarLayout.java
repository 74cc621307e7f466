package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BeautySeekBarLayout extends LinearLayout {
    public BeautySeekBarLayout(Context context) {
        super(context);
    }

    public BeautySeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
