package com.alsania.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualWidthTab extends LinearLayout {
    public EqualWidthTab(Context context) {
        super(context);
    }

    public EqualWidthTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
