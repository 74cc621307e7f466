/*
 * Builds a horizontally scrolling row of TextView tabs inside one LinearLayout and draws an
 * underline beneath the selected one. Titles from a list, an array or a bound pager go through
 * setTitles into buildTabs, which recreates every tab and restores the selection clamped to the
 * new count. select then restyles all tabs, centres the chosen one and triggers a redraw for
 * onDraw. Style fields are read only when tabs are built or selected.
 */
package com.alsania.view.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A row of text tabs with an underline under the selected one, shared by the app's tab bars.
 * Tabs come from titles or from a pager's page titles; a tab tap selects it, moves a bound pager
 * and tells {@link #onTabClicked}. Sizes are in dp (text in sp).
 */
public class TextTabStrip extends HorizontalScrollView {
    protected final LinearLayout container;
    protected final List<String> titles = new ArrayList<>();
    protected ViewPager viewPager;
    /**
     * -1 means no tab is selected, which onDraw treats as no indicator.
     */
    protected int selected = -1;
    protected int normalColor = 0xFF999999;
    protected int selectedColor = 0xFF000000;
    protected float textSize = 14;
    /**
     * 0 keeps the selected tab at textSize; a positive value enlarges and bolds the selected tab.
     */
    protected float selectedTextSize = 0;
    protected boolean textBold;
    protected boolean showIndicator = true;
    protected int indicatorColor = 0xFFFF5A8C;
    protected int indicatorWidth;
    protected int indicatorHeight;
    protected int tabPadding;
    protected int tabSpacing;
    protected int itemBackground;
    /**
     * When true, every tab gets zero width and weight 1, so the tabs share the bar equally. It is
     * read only when tabs are built.
     */
    protected boolean expand;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextTabStrip(Context context) {
        this(context, null);
    }

    public TextTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the container to at least the viewport width, which the weighted tabs need in
        // order to spread out.
        setFillViewport(true);
        // Lets onDraw run so the indicator is painted.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(2);
        tabPadding = dp(10);
    }

    protected int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(2) gives 5.5 + 0.5 = 6.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected int color(int resOrColor) {
        // a colour resource id, or a colour itself
        if ((resOrColor >>> 24) == 0x7f) {
            return getResources().getColor(resOrColor);
        }
        return resOrColor;
    }

    public void setTitles(List<String> newTitles) {
        titles.clear();
        if (newTitles != null) titles.addAll(newTitles);
        buildTabs();
    }

    public void setTitles(String[] newTitles) {
        setTitles(newTitles == null ? null : Arrays.asList(newTitles));
    }

    /** Binds the pager: one tab per page, titled with the page title. */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        List<String> pageTitles = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence t = adapter.getPageTitle(i);
                // A missing page title gives an empty tab, so tab indexes stay aligned with page
                // positions.
                pageTitles.add(t == null ? "" : t.toString());
            }
        }
        setTitles(pageTitles);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Called after setTitles so the tab for the pager's current page already exists.
        select(pager.getCurrentItem());
    }

    /** Binds the pager without changing the tabs. */
    public void setUpWithViewPager(ViewPager pager) {
        this.viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(pager.getCurrentItem());
    }

    protected void buildTabs() {
        container.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setSingleLine();
            if (itemBackground != 0) tab.setBackgroundResource(itemBackground);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selects before moving the pager. If the page changes, the pager's
                    // page-change listener calls select again with the same index, which only
                    // restyles.
                    select(index);
                    if (viewPager != null) viewPager.setCurrentItem(index);
                    onTabClicked(index, v);
                }
            });
            LinearLayout.LayoutParams lp = expand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Spacing goes to the left of every tab but the first, so no gap appears at either
            // end.
            if (i > 0) lp.leftMargin = tabSpacing;
            container.addView(tab, lp);
        }
        // The selection is restored clamped: selected 4 with 3 new titles gives select(2), no
        // selection gives select(0), and no titles gives select(-1), which leaves selected at -1.
        // The reset makes subclasses that compare against selected see the restore as a change.
        int keep = selected;
        selected = -1;
        select(keep < 0 ? 0 : Math.min(keep, titles.size() - 1));
    }

    /** Called when the user taps a tab. */
    protected void onTabClicked(int index, View tab) {
    }

    public void select(int index) {
        // Bounds come from the built tabs, not the title list; an out-of-range index changes
        // nothing.
        if (index < 0 || index >= container.getChildCount()) return;
        selected = index;
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            boolean on = i == index;
            tab.setSelected(on);
            tab.setTextColor(on ? selectedColor : normalColor);
            float size = on && selectedTextSize > 0 ? selectedTextSize : textSize;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            tab.setTypeface(null, textBold || (on && selectedTextSize > 0) ? Typeface.BOLD : Typeface.NORMAL);
        }
        final View tab = container.getChildAt(index);
        // Posted so the tab's position and width are read after layout. Example: a 400 px viewport
        // and a tab at left 600, 100 wide, scrolls to 600 - 150 = 450, centring the tab.
        post(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        });
        invalidate();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public int getTabCount() {
        return container.getChildCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showIndicator || selected < 0 || selected >= container.getChildCount()) return;
        View tab = container.getChildAt(selected);
        // Example: a 120 px tab with 28 px padding gets a 64 px indicator that starts 28 px into
        // the tab.
        int width = indicatorWidth > 0 ? indicatorWidth : tab.getWidth() - 2 * tabPadding;
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        paint.setColor(indicatorColor);
        float bottom = getHeight();
        canvas.drawRect(left, bottom - indicatorHeight, left + width, bottom, paint);
    }
}
