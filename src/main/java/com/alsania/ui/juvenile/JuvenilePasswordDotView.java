/*
 * Draws one password box whose look depends on a single flag: an outlined rounded square that,
 * when filled, switches to the filled border colour and draws a centred dot. showFilled and
 * showEmpty flip the flag and request a redraw only when it changes, and onDraw reads it to choose
 * the border colour and whether to draw the dot.
 */
package com.alsania.ui.juvenile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One box of the four-digit juvenile-mode password: an outlined square that shows a dot once its
 * digit has been typed (showFilled) and is empty otherwise (showEmpty).
 */
public class JuvenilePasswordDotView extends View {

    private static final int BORDER_COLOR = 0xFFCCCCCC;
    private static final int BORDER_FILLED_COLOR = 0xFFFF003F;
    private static final int DOT_COLOR = 0xFF333333;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    private boolean filled;

    public JuvenilePasswordDotView(Context context) {
        this(context, null);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JuvenilePasswordDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        // One density unit, so the border is 1dp thick on every screen.
        borderPaint.setStrokeWidth(density);
        borderPaint.setColor(BORDER_COLOR);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(DOT_COLOR);
    }

    public void showFilled() {
        // Redraws only on a change, so repeated calls for the same state cost nothing.
        if (!filled) {
            filled = true;
            invalidate();
        }
    }

    public void showEmpty() {
        if (filled) {
            filled = false;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the rectangle's edge, so insetting by half its width keeps the
        // whole border inside the view; with a 2px stroke the box runs from 1px to width minus
        // 1px.
        float half = borderPaint.getStrokeWidth() / 2;
        box.set(half, half, getWidth() - half, getHeight() - half);
        // Corner radius and dot radius are both an eighth of the shorter side: a 48 by 48 px view
        // gets 6 px corners and a dot of radius 6 px.
        float corner = Math.min(getWidth(), getHeight()) / 8f;
        borderPaint.setColor(filled ? BORDER_FILLED_COLOR : BORDER_COLOR);
        canvas.drawRoundRect(box, corner, corner, borderPaint);
        if (filled) {
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, dotPaint);
        }
    }
}
