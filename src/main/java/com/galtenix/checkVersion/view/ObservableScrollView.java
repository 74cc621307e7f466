/*
 * Forwards every scroll position change of a ScrollView to one optional listener, passing the view
 * and its new and old offsets in pixels.
 */
package com.galtenix.checkVersion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to a listener (the card tabs fade their title bar with it).
 */
public class ObservableScrollView extends ScrollView {

    public interface OnScrollChangedListener {
        void onScrollChanged2(ScrollView who, int x, int y, int oldx, int oldy);
    }

    private OnScrollChangedListener onScrollChangedListener;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // The superclass runs first, so its own scroll handling is done before the listener
        // reacts. With no listener set, the view scrolls like a plain ScrollView.
        if (onScrollChangedListener != null) {
            onScrollChangedListener.onScrollChanged2(this, x, y, oldx, oldy);
        }
    }
}
