package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CustomShowMessageView extends FrameLayout {
    public CustomShowMessageView(Context context) {
        super(context);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
