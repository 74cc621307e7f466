package com.alsania.view.hall;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alsania.view.tab.TextTabStrip;

import java.util.List;

/** The hall's tag tabs over its pager, titled with the pager's page titles. */
public class PagerSlidTab extends TextTabStrip {

    public PagerSlidTab(Context context) {
        super(context);
    }

    public PagerSlidTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One tab per tag; each tab's title is its page's title. */
    public void setViewPager(ViewPager pager, List<?> tags) {
        setViewPager(pager);
    }

    public void setCurrentTab(int index) {
        select(index);
    }

    public void setDefaultTextPadding(int padding) {
        tabPadding = padding;
        buildTabs();
    }

    public void setTextColor(int color) {
        normalColor = color;
        select(selected);
    }

    public void setSelectTextColor(int color) {
        selectedColor = color;
        indicatorColor = color;
        select(selected);
    }

    /** Text size of the tabs, in sp. */
    public void setTextSize(int size) {
        textSize = size;
        select(selected);
    }

    /** Colour and size (sp, bold) of the selected tab's text. */
    public void setSelectedTextStyle(int color, int size) {
        selectedColor = color;
        selectedTextSize = size;
        select(selected);
    }

    /** Height of the selected tab's underline in dp; 0 hides it. */
    public void setBottomLineColor(int heightDp) {
        showIndicator = heightDp > 0;
        indicatorHeight = dp(heightDp);
        invalidate();
    }
}
