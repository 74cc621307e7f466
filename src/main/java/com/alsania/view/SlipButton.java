/*
 * Draws a pill-shaped switch with a white knob at the left when off and at the right when on. The
 * state flips in performClick, which a tap reaches because the constructors make the view
 * clickable. With interceptAutoSwitch set, performClick leaves the state alone and only runs base
 * click handling. setState changes only the drawing, without notifying the listener.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch. A tap flips it and tells the listener, unless auto switching is intercepted:
 * then a tap only reaches the click listener and the screen sets the state itself.
 * setState changes the state without calling the listener.
 */
public class SlipButton extends View {

    public interface OnChangedListener {
        void onStateChanged(boolean state);
    }

    public interface SwitchListener extends OnChangedListener {
    }

    private boolean state;
    private boolean interceptAutoSwitch;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlipButton(Context context) {
        super(context);
        // Without this a tap does not reach performClick.
        setClickable(true);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setInterceptAutoSwitch(boolean intercept) {
        this.interceptAutoSwitch = intercept;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
        invalidate();
    }

    @Override
    public boolean performClick() {
        // The state, redraw and listener come before super.performClick, so an OnClickListener
        // sees the new state.
        if (!interceptAutoSwitch) {
            state = !state;
            invalidate();
            if (listener != null) listener.onStateChanged(state);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        // Defaults to 48 × 28 dp; resolveSize lets an exact or at-most spec from the parent
        // override that.
        setMeasuredDimension(resolveSize((int) (48 * d), widthMeasureSpec), resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = h / 2f;
        rect.set(0, 0, w, h);
        // Pink when on and grey when off.
        paint.setColor(state ? Color.parseColor("#FF5A8C") : Color.parseColor("#CCCCCC"));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // The corner radius is half the height, and the knob centre sits one radius in from the
        // chosen end; its radius is 2 dp smaller, leaving a ring of track around it.
        float cx = state ? w - r : r;
        canvas.drawCircle(cx, r, r - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
