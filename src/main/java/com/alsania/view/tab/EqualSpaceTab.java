package com.alsania.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class EqualSpaceTab extends LinearLayout {
    public EqualSpaceTab(Context context) {
        super(context);
    }

    public EqualSpaceTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
