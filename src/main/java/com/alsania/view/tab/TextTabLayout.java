/*
 * Configures a TextTabStrip of content-width tabs from a TabConfig and forwards only user taps to
 * an OnTabSelectListener. setConfig, or its alias applyConfig, copies the config onto the strip
 * and rebuilds the tabs. Selection through selectTab or a bound pager changes the highlight
 * without calling the listener, because only the click path reaches onTabClicked.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/** The store's category tabs: set up from a {@link TabConfig}; tab taps go to the callback. */
public class TextTabLayout extends TextTabStrip {

    public interface OnTabSelectListener {
        void onTabSelected(int index, View view);
    }

    /** Colours are colour resource ids; sizes and widths in dp (text in sp). */
    public static class TabConfig {
        List<String> titles;
        int backgroundRes;
        boolean textBold;
        boolean showIndicator;
        int indicatorWidth;
        int tabSpacing;
        int textSize = 14;
        int normalTextColor;
        int selectedTextColor;

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        public void setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        /**
         * Writes the same field as setBackgroundRes, so whichever is called last wins.
         */
        public void setItemBackground(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public void setTextBold(boolean textBold) {
            this.textBold = textBold;
        }

        public void setShowIndicator(boolean showIndicator) {
            this.showIndicator = showIndicator;
        }

        public void setIndicatorWidth(int indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
        }

        public void setTabSpacing(int tabSpacing) {
            this.tabSpacing = tabSpacing;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public void setNormalTextColor(int normalTextColor) {
            this.normalTextColor = normalTextColor;
        }

        public void setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
        }
    }

    private OnTabSelectListener callBack;

    public TextTabLayout(Context context) {
        super(context);
    }

    public TextTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallBack(OnTabSelectListener callBack) {
        this.callBack = callBack;
    }

    public void setConfig(TabConfig config) {
        // expand stays false here, so tabs wrap their text and tabSpacing separates them. An
        // indicatorWidth of 0 makes the indicator span the tab's text width.
        itemBackground = config.backgroundRes;
        textBold = config.textBold;
        showIndicator = config.showIndicator;
        indicatorWidth = dp(config.indicatorWidth);
        tabSpacing = dp(config.tabSpacing);
        textSize = config.textSize;
        if (config.normalTextColor != 0) normalColor = color(config.normalTextColor);
        if (config.selectedTextColor != 0) selectedColor = color(config.selectedTextColor);
        // The indicator takes the selected text colour after any override above, so it matches the
        // highlighted title.
        indicatorColor = selectedColor;
        // Called last because buildTabs reads itemBackground and tabSpacing, and the select it
        // ends with reads colours, size and boldness.
        setTitles(config.titles);
    }

    public void applyConfig(TabConfig config) {
        setConfig(config);
    }

    /** Marks the tab selected; only taps reach the callback. */
    public void selectTab(int index) {
        select(index);
    }

    @Override
    protected void onTabClicked(int index, View tab) {
        // By the time this runs, the click listener has already selected the tab and moved any
        // bound pager.
        if (callBack != null) callBack.onTabSelected(index, tab);
    }
}
