/*
 * Tab strip that sets the inherited expand flag in both constructors. It offers two pager setters,
 * and each passes the pager on to the inherited setViewPager.
 */
package com.alsania.view.rankingList;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.alsania.view.tab.TextTabStrip;

import java.util.List;

/** The ranking boards' tabs, one per board, titled with the pager's page titles. */
public class RankingListTab extends TextTabStrip {

    public RankingListTab(Context context) {
        super(context);
        expand = true;
    }

    public RankingListTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        expand = true;
    }

    public void bindViewPager(ViewPager pager, List<?> boards) {
        setViewPager(pager);
    }

    public void setViewPager(ViewPager pager, List<?> boards) {
        setViewPager(pager);
    }
}
