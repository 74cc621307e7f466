/*
 * Draws its own text string instead of the TextView text and shifts it left 1.5px per frame while
 * scrolling is true, invalidating itself to keep redrawing.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    private float scrollOffset = 0;
    private float resetOffset = 0;
    public boolean scrolling = true;
    private float textY = 0;
    private float textX = 0;
    private float scrollLimit = 0;
    private String text = "";

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Draws the text field, not getText(), with this view's paint, and skips super.onDraw().
        canvas.drawText(text, textX - scrollOffset, textY, getPaint());
        // With scrolling false, no invalidation follows, so the text freezes at its current
        // offset.
        if (!scrolling)
            return;
        scrollOffset += 1.5;
        // With the default limit and reset of 0, the offset reaches 1.5, exceeds 0 and snaps back,
        // so the text stays still.
        if (scrollOffset > scrollLimit) {
            scrollOffset = resetOffset;
        }
        invalidate();
    }
}
