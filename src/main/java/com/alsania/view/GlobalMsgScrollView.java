/*
 * Scrolls a message horizontally without end by repeating it many times and stepping the scroll
 * position on a timer. setText() builds a row with a blank lead view as wide as this view, then
 * copies of the text each followed by a 100dp gap, and records the total width of those copies.
 * run() moves 2dp further every 30ms and jumps back to 0 once it reaches that width. Because it
 * reposts itself, it keeps going once first run or posted, until paused is set.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.utils.DensityUtils;

/**
 * 全员滚动文字
 */
public class GlobalMsgScrollView extends HorizontalScrollView implements Runnable {

    /**
     * While true, run() returns without reposting, so the loop stops until run is posted again.
     */
    private boolean paused;
    private int scrollX;
    private int contentWidth;
    /**
     * In dp and converted to px at use, so setTextSize() affects only later setText() calls.
     */
    private int textSize = 16;

    public GlobalMsgScrollView(Context context) {
        super(context);
    }

    public GlobalMsgScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalMsgScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private View createSpacer() {
        View view = new View(getContext());
        // Zero height: only its 100dp width matters, as the gap after each copy.
        view.setLayoutParams(new FrameLayout.LayoutParams(DensityUtils.dip2px(getContext(), 100), 0));
        return view;
    }

    private TextView createTextView(CharSequence msgText) {
        TextView txt = new TextView(getContext());
        txt.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        txt.setText(msgText);
        txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), this.textSize));
        txt.setSingleLine();
        txt.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        return txt;
    }


    @Override
    public boolean arrowScroll(int direction) {
        return super.arrowScroll(direction);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false ignores touches, so the user cannot drag the ticker.
        return false;
    }

    @Override
    public void run() {

        if (this.paused) {
            return;
        }

        this.scrollX += DensityUtils.dip2px(getContext(), 2);
        this.scrollTo(this.scrollX, 0);

        // The check comes after the scroll, so the frame that reaches contentWidth is drawn before
        // the jump back to 0.
        if (this.scrollX >= this.contentWidth) {
            this.scrollX = 0;
        }

        this.postDelayed(this, 30);
    }

    /**
     * 设置文字
     *
     * @param text 滚动文字
     */
    public void setText(CharSequence text) {

        this.removeAllViews();

        LinearLayout container = new LinearLayout(this.getContext());
        container.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        View view = new View(this.getContext());
        // Uses the current width, which is 0 before the first layout, to push the first copy in
        // from the right edge.
        view.setLayoutParams(new LayoutParams(getWidth(), 0));
        container.addView(view);

        this.contentWidth = 0;

        Paint p = new Paint();
        p.setTextSize(DensityUtils.dip2px(getContext(), this.textSize));
        int textWidth = (int) p.measureText(text.toString());

        // Enough copies for about 30 seconds of scrolling, plus one. Example at 1px per dp: 2 *
        // 30000 / 30 = 2000px of travel; a 300px text with its 100px gap gives 2000 / 400 = 5, so
        // count is 6.
        int count = (int) Math.ceil(DensityUtils.dip2px(getContext(), 2) * 30000 / 30
                / (DensityUtils.dip2px(getContext(), 100) + textWidth)) + 1;

        for (int i = 0; i < count; i++) {
            container.addView(createTextView(text));
            container.addView(createSpacer());
        }

        this.addView(container);

        // Wrap point for run(): the maximum scroll, which is every copy and its gap.
        this.contentWidth += (textWidth + DensityUtils.dip2px(getContext(), 100)) * count;

    }

    public void setTextSize(int textSizeDp) {

        this.textSize = textSizeDp;
    }

}
