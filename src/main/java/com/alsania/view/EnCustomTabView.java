/*
 * Horizontal tab strip whose tabs are inflated item views in a scrolling row, each an equal share
 * of the screen width and tagged with its boxed index. setTabs builds the row and selects a tab,
 * clicks route through one shared listener into selectTab, and selectTab recolors the old and new
 * tab labels and slides the selection indicator image under them. The Integer tag is the lookup
 * key that setBadge, selectTab and the click handler all use through findViewWithTag, and
 * selectedIndex is the state they share, with -1 meaning no tab is selected.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talritix.ui.R;

public class EnCustomTabView extends FrameLayout {

    public interface TabListener {
        public void onTabSelected(EnCustomTabView customTabView, int position);
    }

    private HorizontalScrollView scrollView;
    private LinearLayout container;
    private ImageView selectionIndicator;
    private String[] tabTitles = null;
    private int tabWidth;
    /**
     * Stays -1 while no tab exists; selectTab reads it to decide whether an old tab must be grayed
     * out first.
     */
    private int selectedIndex = -1;

    private TabListener tabListener = null;

    public TabListener getTabListener() {
        return tabListener;
    }

    public void setTabListener(TabListener tabListener) {
        this.tabListener = tabListener;
    }

    private OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the tab's Integer index set in addTab; a tap on the already selected
            // tab returns early so the listener only hears real changes.
            int index = (Integer) v.getTag();
            if (index == selectedIndex) {
                return;
            }
            // The view is updated, with animation, before the listener is told, so a listener that
            // reads this view sees the new selection.
            selectTab(index, true);
            if (tabListener != null) {
                tabListener.onTabSelected(EnCustomTabView.this, index);
            }
        }

    };

    public EnCustomTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public EnCustomTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViews() {
        setBackgroundResource(R.drawable.nagivation_bar_action);

        LayoutInflater.from(getContext()).inflate(R.layout.en_custom_tab_view_layout, this, true);

        scrollView = (HorizontalScrollView) findViewById(R.id.hsv_en_custom_tab_view_scroll);
        container = (LinearLayout) findViewById(R.id.ll_en_custom_tab_view_container);
        selectionIndicator = (ImageView) findViewById(R.id.iv_en_custom_tab_view_sel);
    }

    /**
     * @param index
     * @param badgeText null for dismiss
     */
    public void setBadge(int index, String badgeText) {
        // index must belong to a tab created by the last setTabs call, because the tab is found by
        // its Integer tag.
        FrameLayout tabItem = (FrameLayout) container.findViewWithTag(index);
        TextView tvBadge = (TextView) tabItem.findViewById(R.id.tv_custom_tab_view_item_badge);
        if (badgeText != null) {
            tvBadge.setText(badgeText);
            tvBadge.setVisibility(View.VISIBLE);
        } else {
            tvBadge.setText("");
            tvBadge.setVisibility(View.GONE);
        }
    }

    public void setTabs(String[] titles, int selectIndex) {
        // Old tabs are removed first so indices and tags restart from 0.
        container.removeAllViews();
        tabTitles = titles.clone();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        tabWidth = screenWidth;
        selectedIndex = 0;
        if (tabTitles != null && tabTitles.length > 0) {
            // Example: a 1080-pixel-wide screen and 3 titles give tabs 360 pixels wide, and the
            // indicator gets the same width so it covers exactly one tab.
            tabWidth = screenWidth / tabTitles.length;
            for (int i = 0; i < tabTitles.length; i++) {
                addTab(i, tabTitles[i]);
            }
            ViewGroup.LayoutParams params = selectionIndicator.getLayoutParams();
            params.width = tabWidth;
            selectionIndicator.setVisibility(View.VISIBLE);
            if (selectIndex >= 0 && selectIndex < tabTitles.length - 1) {
                selectedIndex = selectIndex;
            }
        } else {
            selectedIndex = -1;
            selectionIndicator.setVisibility(View.INVISIBLE);
        }
        // Called with the caller's selectIndex and without animation, so the indicator jumps
        // straight to its place; the selectedIndex set above is the tab selectTab grays before
        // coloring the new one, and a negative index does nothing.
        selectTab(selectIndex, false);
    }

    private void addTab(int index, String title) {
        final FrameLayout tabItem = (FrameLayout) LayoutInflater.from(getContext()).inflate(
                R.layout.en_custom_tab_view_item, null, false);
        // Uses the share computed in setTabs, so tabWidth must be set before any addTab call.
        container.addView(tabItem, tabWidth, LayoutParams.MATCH_PARENT);
        TextView tvText = (TextView) tabItem.findViewById(R.id.tv_custom_tab_view_item_text);
        tvText.setText(title);

        tabItem.setOnClickListener(tabClickListener);
        // The boxed index becomes the tag that every later lookup depends on.
        tabItem.setTag(index);
    }

    private void selectTab(int index, boolean enable_anim) {
        if (index < 0) {
            return;
        }
        int source_index = 0;
        // source_index stays 0 when nothing was selected, so a first selection slides in from the
        // left edge.
        if (selectedIndex >= 0) {
            FrameLayout old_tab = (FrameLayout) container.findViewWithTag(selectedIndex);
            TextView old_tv = (TextView) old_tab.findViewById(R.id.tv_custom_tab_view_item_text);
            old_tv.setTextColor(Color.GRAY);
            source_index = selectedIndex;
        }
        selectedIndex = index;
        FrameLayout current_tab = (FrameLayout) container.findViewWithTag(selectedIndex);
        TextView current_tv = (TextView) current_tab.findViewById(R.id.tv_custom_tab_view_item_text);
        current_tv.setTextColor(Color.BLACK);

        // Example: with 360-pixel tabs, moving from tab 0 to tab 2 translates the indicator from x
        // 0 to x 720.
        int source_x = source_index * tabWidth;
        int target_x = selectedIndex * tabWidth;
        TranslateAnimation anim = new TranslateAnimation(source_x, target_x, 0, 0);
        if (enable_anim) {
            anim.setDuration(150);
        } else {
            // disable animation
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            anim.setDuration(0);
            // When the target tab starts past the screen width, the row is scrolled so that tab's
            // right edge lines up with the screen's right edge.
            if (target_x > screenWidth) {
                scrollView.scrollTo(target_x - screenWidth + tabWidth, 0);
            }
        }
        // A TranslateAnimation moves only the drawing, so fill-after keeps the indicator drawn at
        // its target after the animation ends; a zero duration turns that into a jump.
        anim.setFillAfter(true);
        selectionIndicator.startAnimation(anim);
    }

}
