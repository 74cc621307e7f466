/*
 * Configures a TextTabStrip with equally wide tabs from an EqualWidthTabConfig and reports
 * selection changes to one optional listener. Taps, pager page changes and setSelectedTab all go
 * through select, which calls the listener only when the selection really moves. The tap hook
 * stays empty, so a tap is reported once, through select.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Tabs that share the bar's width equally (store sections). */
public class EqualWidthTab extends TextTabStrip {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /** Colours are colour resource ids; margin in dp, text size in sp. */
    public static class EqualWidthTabConfig {
        String[] titles;
        int titleMargin;
        int textSize = 14;
        int selectedTextColor;
        int normalTextColor;
        int indicatorColor;

        public void setTitles(String[] titles) {
            this.titles = titles;
        }

        public void setTitleMargin(int titleMargin) {
            this.titleMargin = titleMargin;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }

        public void setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
        }

        public void setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
        }
    }

    private OnItemSelectedListener callBack;

    public EqualWidthTab(Context context) {
        super(context);
        expand = true;
    }

    public EqualWidthTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        expand = true;
    }

    /**
     * Padding is converted from dp and non-zero colour ids are resolved before setTitles rebuilds
     * the tabs, since the rebuild and its closing select read them.
     */
    public void applyConfig(EqualWidthTabConfig config) {
        tabPadding = dp(config.titleMargin);
        textSize = config.textSize;
        if (config.selectedTextColor != 0) selectedColor = color(config.selectedTextColor);
        if (config.normalTextColor != 0) normalColor = color(config.normalTextColor);
        if (config.indicatorColor != 0) indicatorColor = color(config.indicatorColor);
        setTitles(config.titles);
    }

    public void setCallBack(OnItemSelectedListener callBack) {
        this.callBack = callBack;
    }

    public void setSelectedTab(int index) {
        select(index);
    }

    @Override
    public void select(int index) {
        // The change is measured before super.select updates selected, and index == selected
        // afterwards confirms the index was in range. Example: with 3 tabs and tab 1 selected,
        // select(1) and select(5) stay silent, while select(2) reports 2. A rebuild resets
        // selected to -1 first, so the restored tab is reported too.
        boolean changed = index != selected;
        super.select(index);
        if (changed && callBack != null && index == selected) callBack.onItemSelected(index);
    }

    @Override
    protected void onTabClicked(int index, View tab) {
    }
}
