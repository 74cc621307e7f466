/*
 * Draws up to two text labels on one row in the selected-text color at 14 sp, centred vertically,
 * at x positions set by the owning tab strip.
 */
package com.alsania.view.anchor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

public class AnchroSelectorTabForeground extends View {

    private String firstText = "";
    private String secondText = "";

    private int firstX;
    private int secondX;

    private Paint paint;

    public AnchroSelectorTabForeground(Context context) {
        this(context, null);
    }

    public AnchroSelectorTabForeground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchroSelectorTabForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.anchro_tab_text_selected));
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(DensityUtils.sp2px(14.0F));
    }

    /**
     * The x values are relative to this view's left edge and can be negative, which leaves the
     * text partly clipped. postInvalidate schedules the redraw and may also be called off the UI
     * thread.
     */
    public void setLabels(String firstText, String secondText, int firstX, int secondX) {
        this.firstText = firstText;
        this.secondText = secondText;
        this.firstX = firstX;
        this.secondX = secondX;

        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Centres the font's top-to-bottom box on the view's middle. With height 100, top −30 and
        // bottom 8, the baseline is 50 + 19 − 8 = 61.
        int baseline = (int) (getHeight() / 2 + (metrics.bottom - metrics.top)/2 - metrics.bottom);
        canvas.drawText(firstText, firstX, baseline, paint);
        canvas.drawText(secondText, secondX, baseline, paint);
    }
}
