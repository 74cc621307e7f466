/*
 * Provides an ImageSpan that sizes a line around its drawable and draws the drawable centred
 * vertically in that line. getSize reports the drawable's width and, when font metrics are
 * requested, rewrites them so the line's ascent-to-descent span equals the drawable's height. draw
 * then translates the canvas so the drawable sits midway between the line's top and bottom.
 */
package com.dalvatia.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class DrawableImageSpan extends ImageSpan {
  public DrawableImageSpan(Context context, Bitmap bitmap) {
    super(context, bitmap);
  }

  public DrawableImageSpan(Drawable drawable) {
    super(drawable);
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                   int y, int bottom, Paint paint) {
    Drawable d = getDrawable();
    canvas.save();
    // center the drawable vertically within the line
    int transY = (top + bottom - d.getBounds().bottom) / 2;
    canvas.translate(x, transY);
    d.draw(canvas);
    canvas.restore();
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    Drawable d = getDrawable();
    Rect rect = d.getBounds();
    // A null fm means the caller only needs the width.
    if (fm != null) {
      Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
      int fontHeight = fmPaint.bottom - fmPaint.top;
      double drHalfHeight = (rect.bottom - rect.top) / 2.0;
      double fontQuarterHeight = fontHeight / 4.0;
      // Ascent and descent add up to the drawable height, centred a quarter font height above the
      // baseline. Example: a 40px drawable with 20px font height gives ascent -25 and descent 15.
      int descent = (int) (drHalfHeight - fontQuarterHeight);
      fm.ascent = -(int) (drHalfHeight + fontQuarterHeight);
      fm.top = fm.ascent;
      fm.bottom = descent;
      fm.descent = descent;
    }
    // The width is the right edge of the bounds, which equals the drawable width when the bounds
    // start at 0.
    return rect.right;
  }
}
