/*
 * Draws as an ordinary text view, then after each draw hands an optional DrawCallback the y
 * coordinate midway between the font's ascent and descent, so a listener can line its own drawing
 * up with the text's vertical center.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TalkTextView extends AppCompatTextView {
    DrawCallback callBack;

    public TalkTextView(Context context) {
        this(context, null);
    }

    public TalkTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TalkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint.FontMetrics fm = getPaint().getFontMetrics();
        // Ascent is negative, so this is the top of the text plus half its height: baseline 40,
        // ascent -30 and descent 8 give 40 - 30 + 19 = 29.
        int baseline = (int) (getBaseline() + fm.ascent + (fm.descent - fm.ascent) / 2);

        if (callBack != null)
            callBack.onBaselineDraw(this, baseline);
    }

    public void setCallBack(DrawCallback cb) {
        this.callBack = cb;
    }

    public interface DrawCallback {
        void onBaselineDraw(TalkTextView view, int baseline);
    }
}
