package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text view that scrolls its text as a marquee without needing focus (medal descriptions). */
public class CustomTextView extends TextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
