/*
 * A NestedScrollView that passes each onScrollChanged call, with the new and previous scroll
 * offsets, to the one listener set through setOnScrollListener.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/** A nested scroll view that reports every scroll change to its listener. */
public class ScrollListenerView extends NestedScrollView {

    public interface OnScrollListener {
        void onScrollChanged(ScrollListenerView scrollView, int x, int y, int oldx, int oldy);
    }

    private OnScrollListener onScrollListener;

    public ScrollListenerView(Context context) {
        super(context);
    }

    public ScrollListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The base class handles the change first; x and y are the new scroll offsets in pixels,
        // and oldx and oldy the previous ones.
        super.onScrollChanged(x, y, oldx, oldy);
        if (onScrollListener != null) {
            onScrollListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
