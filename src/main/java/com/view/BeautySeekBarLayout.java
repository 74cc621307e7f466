/*
 * Builds, in code, a horizontal row of a SeekBar and a text view that shows the bar's value. One
 * internal change listener keeps the text current and forwards every event to an optional outside
 * listener, which can be set or replaced at any time.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/** A 0–100 slider for one beauty setting, with its value shown beside it. */
public class BeautySeekBarLayout extends LinearLayout {
    /**
     * Range 0 to 100, fixed in the constructor.
     */
    private final SeekBar seekBar;
    private final TextView valueText;
    /**
     * May stay null; each forwarded event checks it first.
     */
    private SeekBar.OnSeekBarChangeListener listener;

    public BeautySeekBarLayout(Context context) {
        this(context, null);
    }

    public BeautySeekBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // A width of 0 with weight 1 lets the bar take all width the value text leaves over.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        valueText = new TextView(context);
        // At least two ems wide, so the row keeps its layout when the value changes width, as from
        // 9 to 10.
        valueText.setMinEms(2);
        valueText.setGravity(Gravity.CENTER);
        addView(valueText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Updates the text before forwarding, so an outside listener that reads the label
                // already sees the new number.
                valueText.setText(String.valueOf(progress));
                if (listener != null) listener.onProgressChanged(bar, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStartTrackingTouch(bar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (listener != null) listener.onStopTrackingTouch(bar);
            }
        });
        // The label is set by hand because no change event fires while the bar sits at its
        // starting 0.
        valueText.setText("0");
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        // SeekBar clamps to its range, so 150 becomes 100 and -5 becomes 0.
        seekBar.setProgress(progress);
        // Writes the label from the clamped value read back. This also covers setting the value
        // the bar already has, which fires no change event.
        valueText.setText(String.valueOf(seekBar.getProgress()));
    }

    public int getProgress() {
        return seekBar.getProgress();
    }
}
