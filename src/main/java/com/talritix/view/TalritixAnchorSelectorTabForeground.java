/*
 * Draws up to two title strings at given x positions, vertically centred, as stroked 14 sp text in
 * a resource colour; the tab strip feeds it the texts and offsets on each pager scroll through
 * updateTexts.
 */
package com.talritix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

public class TalritixAnchorSelectorTabForeground extends View {

    private String leftText = "";
    private String rightText = "";
    private Paint paint = new Paint();
    private int leftX;
    private int rightX;

    public TalritixAnchorSelectorTabForeground(Context context) {
        this(context, null);
    }

    public TalritixAnchorSelectorTabForeground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalritixAnchorSelectorTabForeground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.talritix_rank_top_bg));
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(DensityUtils.spToPx(14.0F));
    }

    public void updateTexts(String leftText, String rightText, int leftX, int rightX) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftX = leftX;
        this.rightX = rightX;
        // postInvalidate queues a redraw, so this may be called off the UI thread; the new values
        // appear on the next onDraw.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Centres the text vertically, with top negative: height 100, top -30 and bottom 8 give a
        // baseline of 50 + 19 - 8 = 61.
        int baseline = (int) (getHeight() / 2 +
                (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
        canvas.drawText(leftText, leftX, baseline, paint);
        canvas.drawText(rightText, rightX, baseline, paint);
    }
}
