/*
 * Checks that DrawableCallbackSpanWatcher, set over the whole text, clears a drawable's callback
 * when the ImageSpan holding that drawable is removed from the text.
 */
package com.dalvatia.bitmap;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableCallbackSpanWatcherTest {

    /**
     * A no-op callback; only its identity matters, since the test compares the drawable's callback
     * with it using assertSame.
     */
    private static final Drawable.Callback CALLBACK = new Drawable.Callback() {
        @Override
        public void invalidateDrawable(Drawable who) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }
    };

    @Test
    public void removingAnImageSpanDetachesItsDrawable() {
        ColorDrawable drawable = new ColorDrawable(0xFF00FF00);
        drawable.setCallback(CALLBACK);
        SpannableStringBuilder text = new SpannableStringBuilder("ab");
        // The watcher goes on first, with an inclusive range over all of the text, so that it sees
        // the image span being set and later removed.
        text.setSpan(new DrawableCallbackSpanWatcher(CALLBACK), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ImageSpan span = new ImageSpan(drawable);
        text.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        assertSame(CALLBACK, drawable.getCallback());

        // Adding the span left the callback in place; removing it is what must set the callback to
        // null.
        text.removeSpan(span);
        assertNull(drawable.getCallback());
    }
}
