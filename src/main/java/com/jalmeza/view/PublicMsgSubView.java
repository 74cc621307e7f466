/*
 * A TextView that handles touches on its own clickable spans and reports taps and long presses
 * through a PublicMsgView.LinkCallback. Pressing a span selects its text, stores the press time
 * and schedules a long-click report one second later on a main-looper handler. Releasing within
 * that second cancels the schedule and reports a tap instead. Touching outside any span, or a
 * cancelled gesture, drops the pending report.
 */
package com.jalmeza.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvatia.bitmap.ClickableTextSpan;

public class PublicMsgSubView extends AppCompatTextView {
    /**
     * Only long-click reports are posted here, and each removeCallbacksAndMessages(null) below
     * clears all of them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Time of the latest ACTION_DOWN on a span, compared against on ACTION_UP.
     */
    private long lastClickTime;
    private PublicMsgView.LinkCallback callBack;

    public PublicMsgSubView(Context context) {
        this(context, null);
    }

    public PublicMsgSubView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicMsgSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getText is cast to Spannable, so the text set on this view must be spannable.
        Spannable spannable = (Spannable) getText();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacksAndMessages(null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Maps the touch point into layout coordinates by removing padding and adding scroll.
            // It then finds the character offset under the point and any ClickableSpan covering
            // it.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            final ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    handler.removeCallbacksAndMessages(null);
                    // Example: a press at 0 ms and a release at 400 ms give 400 < 1000, so a tap
                    // is reported. A release at 1200 ms reports nothing, since the long click
                    // already fired at 1000 ms.
                    if (System.currentTimeMillis() - lastClickTime < 1000) {
                        if (link[0] instanceof ClickableTextSpan) {
                            final ClickableTextSpan clickableTextSpan = (ClickableTextSpan) link[0];
                            if (callBack != null) {
                                callBack.onLinkClick(clickableTextSpan.getDisplayText(),
                                        clickableTextSpan.getLinkValue());
                            }
                        }
                    }
                } else {
                    Selection.setSelection(spannable, spannable.getSpanStart(link[0]), spannable.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                    // a press held for one second counts as a long click
                    handler.postDelayed(() -> {
                        final ClickableTextSpan clickableTextSpan = (ClickableTextSpan) link[0];
                        if (callBack != null) {
                            callBack.onLinkLongClick(clickableTextSpan.getDisplayText(),
                                    clickableTextSpan.getLinkValue());
                        }
                    }, 1000);
                }
                // Consuming the event keeps TextView's own touch handling from running on span
                // touches.
                return true;
            } else {
                handler.removeCallbacksAndMessages(null);
                Selection.removeSelection(spannable);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * May be null, in which case reports are skipped.
     */
    public void setCallBack(PublicMsgView.LinkCallback callBack) {
        this.callBack = callBack;
    }
}
