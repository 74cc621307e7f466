/*
 * Adapter that repeats a list of views over a very large page count and maps each page back to a
 * view by remainder.
 */
package com.alsania.view.scrollviewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over a list of poster views without end: page n shows view n % size. One view gives a
 * single page.
 */
public class PosterPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public PosterPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // An empty list gives 0 pages and a single view gives 1, so neither repeats.
        return views.size() <= 1 ? views.size() : Integer.MAX_VALUE / 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // With three views, page 7 shows view 7 % 3 = 1. The view is first taken off any former
        // parent, since a view may sit in only one parent.
        View view = views.get(position % views.size());
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
