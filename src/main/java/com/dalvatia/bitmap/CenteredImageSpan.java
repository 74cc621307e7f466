/*
 * Image span that draws its drawable centered on the text rather than on the baseline. getSize
 * reports the drawable's right bound as the span width, and draw centers the drawable's bounds on
 * the middle of the font's glyph box.
 */
package com.dalvatia.bitmap;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Description: 用于替换表情图等可带固定高度的图片
 */

public class CenteredImageSpan extends ImageSpan {


    private int height = 0; // 缓存可能显示的最大高度

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    private Drawable resolveDrawable() {
        return getDrawable();
    }




    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable b = resolveDrawable();
        canvas.save();

        // Midpoint of ascent and descent relative to baseline y; e.g. ascent -28 and descent 8
        // give y - 10.
        int transY = y + (paint.getFontMetricsInt().descent + paint.getFontMetricsInt().ascent) / 2;


        // Moves up by half the drawable height, taking bounds.bottom as its height (top 0), so its
        // center lands on that midpoint; e.g. height 24 gives y - 22.
        transY -= b.getBounds().bottom / 2;

        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (null != fm) {
            // fm itself is not changed, so the line height is set by the text and not by the
            // image.
            height = fm.descent - fm.ascent;
        }
        return resolveDrawable().getBounds().right;
    }



}
