/*
 * Lets the user drag an image view inside a fixed-size container and reports where it ended up.
 * Touch down records the raw screen point and notifies the listener. Each move shifts the view by
 * the change since the last event, keeps it inside the container, and stores its top-left corner
 * as a fraction of the container size. Touch up reports those fractions plus the width fraction.
 * Call setSourceSize before dragging, because the bounds checks use the stored source size, not
 * the view's measured size.
 */
package com.media.beauty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MoveImageView extends ImageView {
    private int sourceWidth;
    private int sourceHeight;
    private int lastTouchX = 0;
    private int lastTouchY = 0;
    /**
     * Container size in pixels, used for the bounds checks and for normalising. Set it before
     * setSourceSize, which reads containerWidth only once.
     */
    public int containerWidth = 720;
    public int containerHeight = 1280;

    private float normalizedX;
    private float normalizedY;

    /**
     * Source width divided by container width, e.g. 180 / 720 = 0.25.
     */
    private float widthFraction;

    private OnMoveListener moveListener;

    public interface OnMoveListener {
        void onMove(float x, float y, float width, float opacity, float intensity);
        void onDragStart();
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSourceSize(int width, int height){
        sourceWidth = width;
        sourceHeight = height;
        widthFraction = (float) width / containerWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                if (moveListener != null) {
                    moveListener.onDragStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates keep the delta independent of the view moving under the
                // finger.
                int dx = (int) event.getRawX() - lastTouchX;
                int dy = (int) event.getRawY() - lastTouchY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // keep the view inside the container bounds
                if (left < 0) {
                    left = 0;
                    right = left + sourceWidth;
                }
                // Example: with a 720-wide container and a 200-wide source, a drag to left 600
                // gives right 800, which is pulled back to 720 with left 520.
                if (right > containerWidth) {
                    right = containerWidth;
                    left = right - sourceWidth;
                }
                if (top < 0) {
                    top = 0;
                    bottom = top + sourceHeight;
                }
                if (bottom > containerHeight) {
                    bottom = containerHeight;
                    top = bottom - sourceHeight;
                }

                // Places the view directly at the new bounds, without a layout-params change.
                layout(left, top, right, bottom);

                // Example: left 360 in a 720-wide container gives 0.5.
                normalizedX = (float) (left) / containerWidth;
                normalizedY = (float) (top) / containerHeight;

                // Rebases on the current point so the next move adds only its own change.
                lastTouchX = (int) event.getRawX();
                lastTouchY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (moveListener != null) {
                    // Sends the values stored by the last move, so a tap with no move resends the
                    // previous position, or 0,0 before any drag. Opacity and intensity are always
                    // 0 and 0.8.
                    moveListener.onMove(normalizedX, normalizedY, widthFraction, 0f, 0.8f);
                }
                break;
        }
        // Consuming every event makes the following move and up events come to this view.
        return true;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }
}
