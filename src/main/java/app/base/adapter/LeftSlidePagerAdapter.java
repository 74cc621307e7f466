/*
 * Shows a fixed array of views as ViewPager pages, one view a page; each page view also serves as
 * its own page key, and it is added to the pager's container when its page is instantiated and
 * removed when the page is destroyed.
 */
package app.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages a fixed set of views, one view a page, in the order given.
 */
public class LeftSlidePagerAdapter extends PagerAdapter {
    private final View[] pages;

    public LeftSlidePagerAdapter(View... pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pages[position];
        // A view can have only one parent, and addView throws IllegalStateException for a view
        // that still has one, so a page left attached elsewhere is detached first.
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
