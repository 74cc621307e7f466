package com.alsania.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons built from layouts: the view shrinks a little and dims while
 * pressed. Returns false so clicks still reach the view's click listener.
 */
public class TouchFeedbackListener implements View.OnTouchListener {

    private static final float PRESSED_SCALE = 0.95f;
    private static final float PRESSED_ALPHA = 0.7f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                v.animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).alpha(PRESSED_ALPHA).setDuration(80).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(80).start();
                break;
            default:
                break;
        }
        return false;
    }
}
