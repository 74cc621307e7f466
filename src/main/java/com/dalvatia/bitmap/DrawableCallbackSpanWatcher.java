/*
 * Span watcher that detaches drawable callbacks when an image span leaves the text, so the removed
 * drawable stops invalidating the view. A shared animatable drawable drops one count of the stored
 * callback. Any other drawable has its callback cleared outright. Added and changed events are
 * ignored.
 */
package com.dalvatia.bitmap;

import android.graphics.drawable.Drawable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.style.ImageSpan;

/**
 * Description: 接收span事件的类
 */

public class DrawableCallbackSpanWatcher implements SpanWatcher {

    private Drawable.Callback callback;

    public DrawableCallbackSpanWatcher(Drawable.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {

    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int s, int e) {
        if (what instanceof ImageSpan) {
            Drawable drawable = ((ImageSpan) what).getDrawable();
            // A shared drawable may still serve other views, so only this watcher's callback count
            // is decremented instead of clearing the drawable's callback.
            if (drawable instanceof SharedAnimatable) {
                ((SharedAnimatable) drawable).removeCallback(callback);
            } else if (drawable != null) {
                drawable.setCallback(null);
            }
        }
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {

    }
}
