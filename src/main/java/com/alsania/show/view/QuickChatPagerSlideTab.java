/*
 * A horizontally scrolling strip of text tabs that stays in step with a ViewPager. setViewPager
 * stores the pager and the tab data, registers PageListener and builds one TextView per entry.
 * After that, page swipes scroll the strip, page selections restyle the tabs, and tab taps move
 * the pager. selectedPosition is the shared state: populateTabs styles from it and selectTab moves
 * it, so the selected look survives a rebuild. setViewPager has to run before any tab is tapped,
 * because the click handler uses the stored pager.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.QuickChatMoreBean;
import com.alsania.utils.DensityUtils;

import java.util.ArrayList;

public class QuickChatPagerSlideTab extends HorizontalScrollView {

    private LinearLayout tabsContainer;
    private ViewPager viewPager;

    //标签数据数组
    private ArrayList<QuickChatMoreBean> tabs;
    //选择的下标
    private int selectedPosition = 0;
    //没有选中的文字大小
    private int normalTextSize = 14;
    //选中的文字大小
    private int selectedTextSize = 16;
    //没有选中的文字颜色
    private int normalColor = Color.parseColor("#888888");
    //选中的文字颜色
    private int selectedColor = Color.parseColor("#333333");
    private PageListener pageListener;
    /**
     * Converted once when the class loads; it is the gap placed before every tab except the first.
     */
    private static final int tabMargin = DensityUtils.dpToPx(27.0F);

    public QuickChatPagerSlideTab(Context context) {
        this(context, null);
    }

    public QuickChatPagerSlideTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickChatPagerSlideTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Lets the container stretch to the strip's full width when the tabs together are narrower
        // than it.
        setFillViewport(true);
        setWillNotDraw(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        initContainer(context);
        pageListener = new PageListener();
    }

    private void initContainer(Context context) {
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
    }

    /**
     * Rebuilds every tab from the list, so tabs must be non-null. Each tab gets the selected or
     * normal look by comparing its index with selectedPosition. The sizes are in sp, because
     * TextView.setTextSize uses that unit by default.
     */
    private void populateTabs() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final QuickChatMoreBean data = tabs.get(i);
            TextView tabTextView = new TextView(getContext());
            tabTextView.setGravity(Gravity.CENTER_VERTICAL);
            tabTextView.setText(data.getTitle());
            tabTextView.setSingleLine();
            tabTextView.setFocusable(true);
            tabTextView.getPaint().setFakeBoldText(i == selectedPosition);

            tabTextView.setTextColor(i == selectedPosition ? selectedColor : normalColor);
            tabTextView.setTextSize(i == selectedPosition ? selectedTextSize : normalTextSize);
            tabTextView.setOnClickListener(new TabClickListener(i));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The margin goes on the left side, so the first tab sits flush and three tabs have
            // two gaps.
            lp.leftMargin = i == 0 ? 0 : tabMargin;
            tabsContainer.addView(tabTextView, lp);
        }
        postInvalidate();
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (tabsContainer.getChildCount() <= 0) {
                return;
            }
            // positionOffset is the fraction of the swipe toward the next page. Scaling it by the
            // current tab's width slides the strip by that share of the tab.
            scrollToTab(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            postInvalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }

    private void scrollToTab(int tabPosition, int positionOffset) {
        final int tabCount = tabsContainer.getChildCount();
        if (tabCount == 0) {
            return;
        }
        // The previous tab's left edge becomes the scroll origin, so one tab stays visible to the
        // left of the current one. Example: position 2, offset 0.5, tab 2 is 100 px wide and tab
        // 1's left is 120, so scrollX is 170. Position 0 pins the strip at 0 and ignores the
        // offset.
        int newScrollX = tabPosition < 1 ? 0 : tabsContainer.getChildAt(tabPosition - 1).getLeft() + positionOffset;
        scrollTo(newScrollX, 0);
    }

    /**
     * Restyles only the old and the new tab instead of rebuilding them all. The new index must
     * refer to an existing child; an old index with no child is skipped. Because the old tab is reset first, a repeat call with the same
     * position still ends styled as selected.
     */
    private void selectTab(final int position) {
        TextView oldSelTab = (TextView) tabsContainer.getChildAt(selectedPosition);
        if (oldSelTab != null) {
            oldSelTab.setTextColor(normalColor);
            oldSelTab.setTextSize(normalTextSize);
            oldSelTab.getPaint().setFakeBoldText(false);
        }

        TextView selTab = (TextView) tabsContainer.getChildAt(position);
        selTab.setTextColor(selectedColor);
        selTab.setTextSize(selectedTextSize);
        selTab.getPaint().setFakeBoldText(true);
        this.selectedPosition = position;
    }

    private class TabClickListener implements OnClickListener {
        int position;

        TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // If the page changes, the pager also calls onPageSelected. selectTab is still called
            // directly here, and the second call with the same position is harmless.
            viewPager.setCurrentItem(position);
            selectTab(position);
        }
    }

    public void setViewPager(ViewPager viewPager, ArrayList<QuickChatMoreBean> tabs) {
        this.viewPager = viewPager;
        this.tabs = tabs;
        // The listener is registered before any tabs exist; onPageScrolled returns early while the
        // container is empty.
        viewPager.addOnPageChangeListener(pageListener);
        populateTabs();
    }
}
