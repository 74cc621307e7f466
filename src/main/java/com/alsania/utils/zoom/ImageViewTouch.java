/*
 * Adds touch handling to the matrix-based zoom view. onTouchEvent feeds every event to the scale
 * detector and, only while no pinch is in progress, to the gesture detector, so a pinch does not
 * also pan or tap. Pinch and double tap go through zoomTo and drag through panBy of the base
 * class, which clamp the scale and keep the picture on screen. The Volley image request is held so
 * that setting a newer URL cancels the older one.
 */
package com.alsania.utils.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.ImageLoader;

/**
 * Zoomable picture: pinch to zoom, drag to move, double tap to switch between fitted and 2x, and
 * a single tap reported to the listener (the big-photo screens close on it).
 */
public class ImageViewTouch extends ImageViewTouchBase {

    public interface OnImageViewTouchSingleTapListener {
        void onSingleTapConfirmed();
    }

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private OnImageViewTouchSingleTapListener singleTapListener;
    /**
     * The pending or last image request, cancelled when a new URL is set.
     */
    private ImageLoader.ImageContainer request;

    public ImageViewTouch(Context context) {
        this(context, null);
    }

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current zoom by this frame's factor around the fingers' focus:
                // zoom 1.5 with factor 1.2 asks for 1.8, and zoomTo clamps the result to 1..4.
                zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector go on to report the taps, double taps
                // and scrolls that follow.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTapConfirmed();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Any zoom above fitted goes back to fitted; at fitted size it goes to 2x around
                // the tap point.
                zoomTo(getScale() > 1f ? 1f : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Dragging is ignored at fitted size; the distances are negated because the
                // detector gives previous minus current finger position.
                if (getScale() > 1f) {
                    panBy(-distanceX, -distanceY);
                }
                return true;
            }
        });
    }

    public void setSingleTapListener(OnImageViewTouchSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    /** Loads url through the image loader; the listener shows the result (in this view or not). */
    public void setImageUrl(String url, ImageLoader imageLoader, ImageLoader.ImageListener listener) {
        if (request != null) {
            // Cancelling keeps an earlier, slower URL from reaching its listener after a newer one
            // is set.
            request.cancelRequest();
            request = null;
        }
        // A null url or loader only clears the earlier request and loads nothing.
        if (url == null || imageLoader == null) {
            return;
        }
        request = imageLoader.get(url, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Every event is consumed so the view keeps receiving the rest of each gesture.
        return true;
    }
}
