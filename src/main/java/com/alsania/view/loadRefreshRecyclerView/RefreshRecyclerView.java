/*
 * Tracks a downward drag that starts at, or reaches, the top of the list and moves the whole view
 * down by half the finger's travel, capped at one and a half times the threshold. A release at or
 * past the threshold parks the view at the threshold, sets refreshing and calls the listener; a
 * shorter release snaps it back. While refreshing, touches go straight to the list until
 * refreshComplete animates it back.
 */
package com.alsania.view.loadRefreshRecyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A recycler view that refreshes when pulled down from its top: the list follows the finger by
 * half the distance, and a release past the threshold calls the refresh listener. The list stays
 * shifted until refreshComplete.
 */
public class RefreshRecyclerView extends RecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    /**
     * Raw screen Y where pull tracking began; -1 means not tracking.
     */
    private float startY = -1;
    /**
     * Sixty dp in pixels, such as 120 px at density 2.0.
     */
    private final int threshold;

    public RefreshRecyclerView(Context context) {
        this(context, null);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void refreshComplete() {
        refreshing = false;
        animate().translationY(0).setDuration(200).start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshing) return super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw Y is used because the view's own translation would shift view-relative
                // coordinates.
                startY = canScrollVertically(-1) ? -1 : e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0 && !canScrollVertically(-1)) startY = e.getRawY();
                // At density 2.0, a 300 px drag gives 150. That is shown as 150, under the cap of
                // 180, and a release there refreshes since 150 ≥ 120.
                float pulled = startY < 0 ? 0 : (e.getRawY() - startY) / 2;
                if (pulled > 0) {
                    setTranslationY(Math.min(pulled, threshold * 1.5f));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                if (getTranslationY() >= threshold) {
                    refreshing = true;
                    setTranslationY(threshold);
                    if (onRefreshListener != null) onRefreshListener.onRefresh();
                    return true;
                } else if (getTranslationY() > 0) {
                    setTranslationY(0);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(e);
    }
}
