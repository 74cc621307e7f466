/*
 * A chat message TextView that collapses long text to two lines behind an arrow toggle and handles
 * its own span taps and long presses. configureToggle sets the arrow view and the expanded and
 * hide flags. Each onDraw then reads the laid-out line count to decide the max lines, arrow
 * visibility and arrow drawable. Touch handling matches PublicMsgSubView: a press selects a
 * clickable span and schedules a long-click report after one second, and a release within that
 * second reports a tap through LinkCallback.
 */
package com.jalmeza.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dalvatia.bitmap.ClickableTextSpan;
import com.jalmeza.R;

public class PublicMsgView extends AppCompatTextView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Line count seen on the first draw after configureToggle; 0 means it is not yet recorded.
     */
    private int fullLineCount;
    private View arrowView;
    private boolean expanded = false;
    private long lastClickTime;
    private LinkCallback callBack;
    private boolean hideToggle = false;
    /**
     * Which arrow drawable was last set: -1 none, 0 the expanded one, 1 the collapsed one. It lets
     * onDraw skip resetting the background on every frame.
     */
    private int lastState = -1;

    public PublicMsgView(Context context) {
        this(context, null);
    }

    public PublicMsgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PublicMsgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resets the view to 20 lines and clears fullLineCount, so the next draw records the new line
     * count. arrowView must be non-null before drawing. When hideToggle is true, the arrow stays
     * hidden.
     */
    public void configureToggle(boolean hideToggle, boolean expanded, View arrowView) {
        this.arrowView = arrowView;
        this.expanded = expanded;
        setMaxLines(20);
        fullLineCount = 0;
        this.hideToggle = hideToggle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is decided until layout has produced at least one line.
        int lineCount = getLineCount();
        if (lineCount <= 0) {
            return;
        }
        if (fullLineCount == 0) {
            fullLineCount = lineCount;
        }
        if (hideToggle) {
            // setMaxLines is called only when the value differs. Changing it from onDraw requests
            // a new layout and draw, so an unconditional call would repeat that on every frame.
            if (getMaxLines() != 20) {
                setMaxLines(20);
            }
            if (arrowView.getVisibility() != View.GONE) {
                arrowView.setVisibility(View.GONE);
            }
        } else if (lineCount > 2) {
            arrowView.setVisibility(View.VISIBLE);
            if (expanded) {
                if (getMaxLines() != 20) {
                    setMaxLines(20);
                }
                if (lastState != 0) {
                    lastState = 0;
                    arrowView.setBackgroundResource(R.drawable.sj_room_chat_arrow_uo);
                }
            } else {
                if (getMaxLines() != 2) {
                    setMaxLines(2);
                }
                if (lastState != 1) {
                    lastState = 1;
                    arrowView.setBackgroundResource(R.drawable.sj_room_chat_arrow_down);
                }
            }
        } else if (lineCount == fullLineCount) {
            if (getMaxLines() != 20) {
                setMaxLines(20);
            }
            if (arrowView.getVisibility() != View.GONE) {
                arrowView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getText is cast to Spannable, so the text set here must be spannable.
        Spannable spannable = (Spannable) getText();
        int action = event.getAction();
        if (action == MotionEvent.ACTION_CANCEL) {
            handler.removeCallbacksAndMessages(null);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point to layout coordinates (padding removed, scroll added)
            // before looking up the offset and spans under it.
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
                    // A tap counts only when the release comes less than one second after the
                    // press that started on a span.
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
                        // A long press on a span that is not a ClickableTextSpan reports nothing.
                        if (!(link[0] instanceof ClickableTextSpan)) {
                            return;
                        }
                        final ClickableTextSpan clickableTextSpan = (ClickableTextSpan) link[0];
                        if (callBack != null) {
                            callBack.onLinkLongClick(clickableTextSpan.getDisplayText(),
                                    clickableTextSpan.getLinkValue());
                        }
                    }, 1000);
                }
                // Consuming the event keeps TextView's own handling off span touches.
                return true;
            } else {
                handler.removeCallbacksAndMessages(null);
                Selection.removeSelection(spannable);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCallBack(LinkCallback callBack) {
        this.callBack = callBack;
    }

    /**
     * Receives the display text and link value of a tapped or long-pressed ClickableTextSpan, plus
     * an expand-state notification carrying the new flag.
     */
    public interface LinkCallback {
        void onLinkClick(String displayText, String linkValue);

        void onExpandChanged(boolean expanded);

        void onLinkLongClick(String displayText, String linkValue);
    }
}
