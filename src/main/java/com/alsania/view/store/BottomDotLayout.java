package com.alsania.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BottomDotLayout extends LinearLayout {
    public BottomDotLayout(Context context) {
        super(context);
    }

    public BottomDotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
