/*
 * Sets text on a TextView and wires the animated drawables in its image spans to repaint the view.
 * A per-view ViewInvalidateCallback, kept as a view tag, is reused across calls. Before new text
 * is set, the callback is detached from the old shared drawables; afterwards it is attached to the
 * new ones. In throttled mode it goes on every drawable, with rate limiting when more than five
 * are shared; otherwise it goes only on the sharable drawable with the shortest frame. A
 * DrawableCallbackSpanWatcher, also kept as a tag, is attached to the new text so that spans
 * removed later release their callbacks.
 */
package com.dalvatia.emoji;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.dalvatia.R;
import com.dalvatia.bitmap.DrawableCallbackSpanWatcher;
import com.dalvatia.bitmap.SharedAnimatable;

import java.lang.ref.WeakReference;

public class EmojiTextHelper {

    public static void setText(TextView textView, CharSequence text) {
        // Defaults to throttled mode.
        setTextThrottled(textView, text, true);
    }

    public static void setTextThrottled(TextView textView, CharSequence text, boolean throttled) {
        // SPANNABLE makes getText return a Spannable, which the span wiring below needs.
        setTextWithBufferType(textView, text, throttled, TextView.BufferType.SPANNABLE);
    }

    public static void setTextWithBufferType(TextView textView, CharSequence text, boolean throttled, TextView.BufferType bufferType) {
        CharSequence oldText;
        try {
            oldText = textView.getText();
        } catch (ClassCastException e) {
            e.fillInStackTrace();
            // A ClassCastException from getText is treated as empty old text, so no old spans are
            // detached.
            oldText = "";
        }
        ViewInvalidateCallback viewInvalidateCallback;
        Object cb = textView.getTag(R.id.drawable_callback_tag);
        if (cb != null && (cb instanceof ViewInvalidateCallback)) {
            viewInvalidateCallback = (ViewInvalidateCallback) cb;
            //清除掉之前设置的所有的动画
            if (oldText instanceof Spannable) {
                // Only shared drawables are detached; a plain drawable keeps this view's callback
                // until something replaces it.
                ImageSpan[] imageSpans = ((Spannable) oldText).getSpans(0, oldText.length(), ImageSpan.class);
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null && drawable instanceof SharedAnimatable) {
                        ((SharedAnimatable) drawable).removeCallback(viewInvalidateCallback);
                    }
                }
            }
        } else {
            // First call on this view: there are no old drawables to detach.
            viewInvalidateCallback = new ViewInvalidateCallback(textView);
            textView.setTag(R.id.drawable_callback_tag, viewInvalidateCallback);
        }

        // Cleared before setText; the flag is recomputed below from the new spans.
        viewInvalidateCallback.setThrottled(false);
        textView.setText(text, bufferType); //完成Span替换

        // Read back from the view because, with BufferType.SPANNABLE, TextView keeps its own
        // Spannable copy, and the callbacks and watcher must go on that instance.
        CharSequence newText = textView.getText();
        if (newText instanceof Spannable) {
            Spannable spannable = (Spannable) newText;
            ImageSpan[] imageSpans = spannable.getSpans(0, newText.length(), ImageSpan.class);
            if (throttled) {
                // Counts shared drawables only; e.g. six GIF emojis turn throttling on, while five
                // let every frame invalidate.
                int cnt = 0;
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null) {
                        if (drawable instanceof SharedAnimatable) {
                            SharedAnimatable animatable = (SharedAnimatable) drawable;
                            animatable.addCallback(viewInvalidateCallback);
                            cnt++;
                        } else {
                            // setCallback replaces any callback the plain drawable had with this
                            // view's callback.
                            drawable.setCallback(viewInvalidateCallback);
                        }
                    }
                }
                //给ViewInvalidateCallback设置一个标识，超过阈值就会被限频
                viewInvalidateCallback.setThrottled(cnt > 5);

            } else {
                // Only one shareable drawable is attached: the one with the shortest frame
                // duration. Each view invalidate redraws all the spans, so this one source
                // refreshes them all.
                SharedAnimatable sharedAnimatable = null;
                // 0 means none has been chosen yet. A drawable reporting 0 ms is picked but then
                // replaced by the next sharable one.
                int shortestFrameDuration = 0;
                for (ImageSpan imageSpan : imageSpans) {
                    Drawable drawable = imageSpan.getDrawable();
                    if (drawable != null && drawable instanceof SharedAnimatable) {
                        SharedAnimatable animatable = (SharedAnimatable) drawable;
                        if (animatable.isSharable() && (shortestFrameDuration == 0 || shortestFrameDuration > animatable.getFrameDuration())) {
                            shortestFrameDuration = animatable.getFrameDuration();
                            sharedAnimatable = animatable;
                        }
                    }
                }
                // Non-sharable drawables get no callback in this mode.
                if (sharedAnimatable != null) {
                    sharedAnimatable.addCallback(viewInvalidateCallback);
                }
            }

            //给Spannable设置一个Watch监听，onSpanRemove可以在其中将Callback删除引用
            DrawableCallbackSpanWatcher spanWatcher;
            // Reused per view. It holds the callback from the first call, which is the same object
            // kept in the callback tag.
            Object spanWatcherTag = textView.getTag(R.id.span_watcher_tag);
            if (spanWatcherTag != null && (spanWatcherTag instanceof DrawableCallbackSpanWatcher)) {
                spanWatcher = (DrawableCallbackSpanWatcher) spanWatcherTag;
            } else {
                spanWatcher = new DrawableCallbackSpanWatcher(viewInvalidateCallback);
                textView.setTag(R.id.span_watcher_tag, spanWatcher);
            }

            // INCLUSIVE_INCLUSIVE over the whole text keeps the watcher attached as the text grows
            // at either end. SPAN_PRIORITY orders it ahead of non-priority spans.
            spannable.setSpan(spanWatcher, 0, newText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE | Spanned.SPAN_PRIORITY);
        }

        // Draws the new spans once even if no drawable invalidates.
        textView.invalidate();
    }


    public static class ViewInvalidateCallback implements Drawable.Callback {
        private boolean enabled = true;
        private long lastInvalidateTime; //存放上次执行invalidate的时间，保证属于动图的Drawable能被限频
        /**
         * Weak, so drawables holding this callback do not keep the TextView alive. Once the view
         * is collected, invalidations become no-ops.
         */
        private WeakReference<TextView> viewRef;
        private boolean throttled = false;

        public ViewInvalidateCallback(TextView view) {
            viewRef = new WeakReference<>(view);
        }

        public void setThrottled(boolean throttled) {
            this.throttled = throttled;
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            if (!enabled) {
                return;
            }

            TextView view = viewRef.get();
            if (view == null) {
                return;
            }

            if (throttled) {
                // e.g. with the last invalidate at 1000 ms, a call at 1030 is skipped, while one
                // at 1041 invalidates and becomes the new last time.
                if (System.currentTimeMillis() - lastInvalidateTime <= 40) {
                    // skip this call
                    return;
                }
                lastInvalidateTime = System.currentTimeMillis();
            }
            view.invalidate();
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {

        }

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {

        }

    }
}
