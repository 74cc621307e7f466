/*
 * A horizontal tab strip for a ViewPager: a GridView holding one column per page title, with a
 * foreground view on top that is one cell wide and slides by its left margin. setUpPager reads the
 * page count and titles from a pager that already has an adapter, fills the grid and attaches both
 * listeners. The first layout pass after that fixes the cell width. Pager scrolling then moves the
 * foreground and tells it where to draw the current and next titles. Tapping a cell animates the
 * foreground to that cell and jumps the pager there.
 */
package com.alsania.view.anchor;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 *     定制的 tab tab 内容可以滑动
 */
public class AnchroSelectorTab extends RelativeLayout {

    GridView gridView;
    ViewPager viewPager;
    AnchroSelectorTabForeground foreground;
    TabAdapter adapter;

    /**
     * Page count read in setUpPager; while it is 0, onLayout does not size the foreground.
     */
    int pageCount;

    /**
     * Pixel width of one grid cell and of the foreground. It stays 0 until the first layout after
     * setUpPager, so any margins computed before then are 0.
     */
    int itemWidth=0;

    PageChangeListener pageListener;
    ItemClickListener itemClickListener;

    /**
     * Set after the foreground width is computed, so later layout passes keep the first itemWidth
     * even if the strip changes size.
     */
    boolean laidOut;

    /**
     * Page last selected through the pager or by a tap on a cell.
     */
    int selectedIndex;

    public AnchroSelectorTab(Context context) {
        this(context, null);
    }

    public AnchroSelectorTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchroSelectorTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inflated layout must hold the gv_items grid and the v_foreground view that are
        // looked up below.
        LayoutInflater.from(context).inflate(R.layout.anchro_selector_tab, this);

        pageListener = new PageChangeListener();
        itemClickListener = new ItemClickListener();

        gridView = (GridView) findViewById(R.id.gv_items);
        foreground = (AnchroSelectorTabForeground) findViewById(R.id.v_foreground);

        adapter = new TabAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if(pageCount == 0) {
            return ;
        }

        // Example: a 1000 px strip with 3 pages gives 1000 / 3 = 333.33, which the int cast
        // truncates to itemWidth 333.
        if(!laidOut) {
            laidOut = true;
            float width = getMeasuredWidth() * 1f;
            RelativeLayout.LayoutParams params = (LayoutParams) foreground.getLayoutParams();
            itemWidth = (int) (width / pageCount);
            params.width = itemWidth;

            foreground.setLayoutParams(params);
        }
    }

    public void setUpPager(ViewPager pager) {
        this.viewPager = pager;
        if(pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        List<String> titles = new ArrayList<>();

        // Each title goes through toString, so the pager adapter must return a non-null title for
        // every page.
        pageCount = pager.getAdapter().getCount();
        for(int i=0;i<pageCount;i++) {
            titles.add(pager.getAdapter().getPageTitle(i).toString());
        }

        // One column per page puts all titles in a single row, which matches the width division in
        // onLayout.
        gridView.setNumColumns(pageCount);
        adapter.setTitles(titles);
        gridView.setOnItemClickListener(itemClickListener);
        pager.addOnPageChangeListener(pageListener);
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position plus positionOffset is the fractional page index. Halfway from page 1 to
            // page 2 with itemWidth 270, leftMargin is 1.5 × 270 = 405.
            float leftMargin = (position + positionOffset) * itemWidth;
            final RelativeLayout.LayoutParams params = (LayoutParams) foreground.getLayoutParams();
            params.leftMargin = (int)leftMargin;
            foreground.setLayoutParams(params);

            String firstLabel = adapter.getItem(position);

            // Takes the child at index position, which is that page's cell only while every cell
            // is on screen in the single row.
            View labelView = gridView.getChildAt(position).findViewById(R.id.tv_anchor_name);
            // The x is relative to the foreground's left edge: cell start plus the label's x
            // inside the cell, minus leftMargin. With position 1, label x 50 and leftMargin 405,
            // that is 270 + 50 − 405 = −85.
            int firstX = (int) (position * itemWidth + labelView.getX() - leftMargin);

            String secondLabel = "";
            int secondX = 0;

            // On the last page there is no next title, so the second label stays empty at x 0.
            if(position < adapter.getCount() - 1) {
                secondLabel = adapter.getItem(position + 1);
                labelView = gridView.getChildAt(position + 1).findViewById(R.id.tv_anchor_name);
                secondX = (int) ((position + 1) * itemWidth + labelView.getX() - leftMargin);
            }

            foreground.setLabels(firstLabel, secondLabel, firstX, secondX);
        }

        @Override
        public void onPageSelected(int position) {
            selectedIndex = position;
            // Rebinds every grid cell after recording the new index.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    class ItemClickListener implements GridView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectedIndex = position;
            adapter.notifyDataSetChanged();

            RelativeLayout.LayoutParams params = (LayoutParams)foreground.getLayoutParams();
            // Runs from the current margin to the tapped cell's start over 300 ms. With itemWidth
            // 270, a tap on position 2 animates toward 540.
            ValueAnimator leftAnimator = ValueAnimator.ofInt(params.leftMargin,position * itemWidth);
            leftAnimator.setDuration(300);
            leftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    RelativeLayout.LayoutParams params = (LayoutParams)foreground.getLayoutParams();
                    // Each frame writes the animated int back and reassigns the params so the new
                    // margin is laid out.
                    params.leftMargin = (Integer) animation.getAnimatedValue();
                    foreground.setLayoutParams(params);
                }
            });
            // viewPager is set in setUpPager, which is also the only place this listener is
            // installed, so it is never null here. Switching pages without a smooth scroll fires
            // onPageScrolled once, before this animation starts, so only the animation writes
            // leftMargin while it runs.
            viewPager.setCurrentItem(position, false);
            leftAnimator.start();
        }
    }

    class TabAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount returns 0 and the grid shows nothing before setUpPager.
         */
        List<String> titles = new ArrayList<>();

        void setTitles(List<String> titles) {
            // Keeps the given list itself. setUpPager builds a fresh list on every call.
            this.titles = titles;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public String getItem(int position) {
            return titles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are simply the positions.
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A newly inflated cell stores its holder as the tag, so the cast below holds for new
            // and reused cells alike.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_anchro_selector, parent, false);
                TabViewHolder holder = new TabViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_anchor_name);
                convertView.setTag(holder);
            }

            TabViewHolder holder = (TabViewHolder) convertView.getTag();
            holder.titleView.setText(titles.get(position));

            return convertView;
        }

        class TabViewHolder {
            TextView titleView;
        }
    }

}
