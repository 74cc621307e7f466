package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The area where room entrance messages flip in. release() stops its animations and clears it
 * when the room closes.
 */
public class CustomShowMessageView extends FrameLayout {

    public CustomShowMessageView(Context context) {
        super(context);
    }

    public CustomShowMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.clearAnimation();
            child.animate().cancel();
        }
        removeAllViews();
    }
}
