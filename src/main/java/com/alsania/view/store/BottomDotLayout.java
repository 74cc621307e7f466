/*
 * Keeps one plain view per dot in a centred row and restyles every dot whenever the selected index
 * changes. setConfig rebuilds the dots from a DotConfig and reselects the old index, clamped to
 * the last dot. setUpWithViewPager selects the pager's current page and follows later page
 * changes. The selected dot is drawn wider in the selected colour, and the others at the plain
 * size in the unselected colour.
 */
package com.alsania.view.store;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

/** A row of dots under a pager: the dot of the current page is wider and coloured. */
public class BottomDotLayout extends LinearLayout {

    /** Sizes in dp; colours are colour resource ids. */
    public static class DotConfig {
        int dotCount;
        /**
         * Defaults in dp: round 6 dp dots, a 3 dp margin on each side, and 8 dp for the selected
         * dot.
         */
        int dotSize = 6;
        int dotSpacing = 3;
        int selectedDotWidth = 8;
        int selectedColor;
        int unselectedColor;

        public void setDotCount(int dotCount) {
            this.dotCount = dotCount;
        }

        public void setDotSize(int dotSize) {
            this.dotSize = dotSize;
        }

        public void setDotSpacing(int dotSpacing) {
            this.dotSpacing = dotSpacing;
        }

        public void setSelectedDotWidth(int selectedDotWidth) {
            this.selectedDotWidth = selectedDotWidth;
        }

        public void setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
        }

        public void setUnselectedColor(int unselectedColor) {
            this.unselectedColor = unselectedColor;
        }
    }

    /**
     * Starts as a config with no dots, so the row stays empty until setConfig.
     */
    private DotConfig config = new DotConfig();
    private int selected;

    public BottomDotLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public BottomDotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 6 dp at density 2.75 is 16.5 + 0.5 = 17 px.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setConfig(DotConfig config) {
        this.config = config;
        removeAllViews();
        for (int i = 0; i < config.dotCount; i++) {
            View dot = new View(getContext());
            LayoutParams lp = new LayoutParams(dp(config.dotSize), dp(config.dotSize));
            lp.leftMargin = lp.rightMargin = dp(config.dotSpacing);
            addView(dot, lp);
        }
        // With zero dots this passes -1, which select ignores.
        select(Math.min(selected, config.dotCount - 1));
    }

    public void setUpWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    public int getSelected() {
        return selected;
    }

    private void select(int index) {
        // An index past the last dot is still stored but marks no dot.
        if (index < 0) return;
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            View dot = getChildAt(i);
            boolean on = i == index;
            GradientDrawable shape = new GradientDrawable();
            // A radius of half the dot size rounds the ends, so plain dots are circles and the
            // wider selected dot is a pill.
            shape.setCornerRadius(dp(config.dotSize) / 2f);
            int res = on ? config.selectedColor : config.unselectedColor;
            // A colour id of 0 falls back to dark grey for the selected dot and light grey for the
            // others.
            shape.setColor(res != 0 ? getResources().getColor(res) : (on ? 0xFF666666 : 0xFFCCCCCC));
            dot.setBackground(shape);
            LayoutParams lp = (LayoutParams) dot.getLayoutParams();
            lp.width = dp(on ? config.selectedDotWidth : config.dotSize);
            dot.setLayoutParams(lp);
        }
    }
}
