/*
 * Turns a list of gift tabs into their names and gives them to the inherited text tab strip as
 * titles. The strip reports taps through onTabClicked, and this class passes the index on to a
 * single listener. setSelectedPosition passes the position to the strip's select.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.GiftTabBean;
import com.alsania.view.tab.TextTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift panel's category tabs, one per gift tab. A tap tells the listener, which decides
 * which page to show.
 */
public class PagerSlideGiftTab extends TextTabStrip {

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    private OnTabClickListener onTabClickListener;

    public PagerSlideGiftTab(Context context) {
        super(context);
    }

    public PagerSlideGiftTab(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupTabs(ViewPager pager, List<GiftTabBean> tabs) {
        List<String> names = new ArrayList<>();
        // A null tab list gives an empty list of titles.
        if (tabs != null) {
            for (GiftTabBean tab : tabs) names.add(tab.getTabName());
        }
        setTitles(names);
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        select(position);
    }

    @Override
    protected void onTabClicked(int index, View tab) {
        // With no listener set, a tap does nothing here.
        if (onTabClickListener != null) onTabClickListener.onTabClick(index);
    }
}
