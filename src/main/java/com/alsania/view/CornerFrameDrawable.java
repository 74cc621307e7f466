/*
 * Draws a viewfinder-style frame: a 1 px white rectangle with thick white L-shaped marks at its
 * four corners. setBounds(Rect) grows the requested area by half the corner size on every side,
 * and draw() insets by that same half, so the thin rectangle lands on the rectangle the caller
 * passed. Every size comes from a 50 dp corner size, converted to pixels through the stored
 * Context's density each time it is used.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 四角边框
 */
public class CornerFrameDrawable extends Drawable {
    /**
     * Held in dp, not pixels; each use goes through dpToPx.
     */
    private int cornerSize = 50;
    private Paint paint = new Paint();
    private Paint paintCorner = new Paint();
    private Context context;

    public CornerFrameDrawable(Context context) {
        paint.setARGB(200, 50, 50, 50);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        paintCorner.setARGB(200, 50, 50, 50);
        paintCorner.setStrokeWidth(7);
        paintCorner.setStyle(Paint.Style.STROKE);
        paintCorner.setAntiAlias(true);
        paintCorner.setColor(Color.WHITE);

        this.context = context;
    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 50 dp gives 50 * 2 + 0.5 = 100.5, which
     * truncates to 100.
     */
    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);

    }

    /**
     * Both getters return the full corner size in pixels, while draw and setBounds work with half
     * of it.
     */
    public int getCornerSize() {
        return dpToPx(context, cornerSize);
    }

    public int getBorderSize() {
        return dpToPx(context, cornerSize);
    }

    /**
     * With half = corner size in px / 2, each corner gets a horizontal arm reaching inward and a
     * 30 px vertical arm along the edge, both starting at the rectangle's corner point. One arm in
     * each pair starts 3.5 px past that point, half the 7 px corner stroke, so the two butt-ended
     * arms close the corner square. At density 2 the top-left horizontal arm runs from left + 46.5
     * to left + 92.
     */
    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        canvas.drawRect(new Rect(left + dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2, right - dpToPx(context, cornerSize) / 2, bottom
                - dpToPx(context, cornerSize) / 2), paint);

        canvas.drawLine(left + dpToPx(context, cornerSize) / 2 - 3.5f, top + dpToPx(context, cornerSize) / 2, left + dpToPx(context, cornerSize) - 8.0f, top
                + dpToPx(context, cornerSize) / 2, paintCorner);
        canvas.drawLine(left + dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2, left + dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2 + 30, paintCorner);

        canvas.drawLine(right - dpToPx(context, cornerSize) + 8.0f, top + dpToPx(context, cornerSize) / 2, right - dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2, paintCorner);
        canvas.drawLine(right - dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2 - 3.5f, right - dpToPx(context, cornerSize) / 2, top + dpToPx(context, cornerSize) / 2 + 30, paintCorner);

        canvas.drawLine(left + dpToPx(context, cornerSize) / 2 - 3.5f, bottom - dpToPx(context, cornerSize) / 2, left + dpToPx(context, cornerSize) - 8.0f, bottom - dpToPx(context, cornerSize) / 2, paintCorner);
        canvas.drawLine(left + dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2, left + dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2 - 30, paintCorner);

        canvas.drawLine(right - dpToPx(context, cornerSize) + 8.0f, bottom - dpToPx(context, cornerSize) / 2, right - dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2, paintCorner);
        canvas.drawLine(right - dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2 - 30, right - dpToPx(context, cornerSize) / 2, bottom - dpToPx(context, cornerSize) / 2 + 3.5f, paintCorner);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    /**
     * Only this Rect overload widens the bounds; the four-int setBounds is not overridden, so a
     * frame set that way draws half a corner size inside. At density 2 a requested (100, 100, 300,
     * 300) is stored as (50, 50, 350, 350), and draw() puts the rectangle back on (100, 100, 300,
     * 300).
     */
    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(new Rect(bounds.left - dpToPx(context, cornerSize) / 2
                , bounds.top - dpToPx(context, cornerSize) / 2
                , bounds.right + dpToPx(context, cornerSize) / 2
                , bounds.bottom + dpToPx(context, cornerSize) / 2));
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

}
