/*
 * Configures a TextTabStrip whose tabs each take an equal share of the bar. Style collects titles,
 * padding, text size and colours through chained setters, and applyStyle copies them onto the
 * strip and rebuilds the tabs. The constructors set expand before any tabs exist, so every tab
 * built later gets zero width and weight 1.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.util.AttributeSet;

/** Tabs spread evenly over the bar (army lists), set up from a {@link Style}. */
public class EqualSpaceTab extends TextTabStrip {

    /** Colours are colour resource ids; padding in dp, text size in sp. */
    public static class Style {
        String[] titles;
        int tabPadding;
        int textSize = 14;
        int textColor;
        int indicatorColor;
        int selectedTextColor;

        public Style setTitles(String[] titles) {
            this.titles = titles;
            return this;
        }

        public Style setTabPadding(int tabPadding) {
            this.tabPadding = tabPadding;
            return this;
        }

        public Style setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Style setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Style setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public Style setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }
    }

    public EqualSpaceTab(Context context) {
        super(context);
        expand = true;
    }

    public EqualSpaceTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        expand = true;
    }

    /**
     * Fields are set before setTitles because the rebuild reads the padding and the select it ends
     * with reads the colours and text size. A colour left at 0 keeps the strip's default, and null
     * titles leave the bar empty.
     */
    public void applyStyle(Style style) {
        tabPadding = dp(style.tabPadding);
        textSize = style.textSize;
        if (style.textColor != 0) normalColor = color(style.textColor);
        if (style.indicatorColor != 0) indicatorColor = color(style.indicatorColor);
        if (style.selectedTextColor != 0) selectedColor = color(style.selectedTextColor);
        setTitles(style.titles);
    }

    public void selectTab(int index) {
        select(index);
    }
}
