/*
 * Shows a fixed list of poster views in a pager and wraps page positions onto that list with a
 * modulo. Pages are added to and removed from the container directly, and each page object is the
 * view itself.
 */
package app.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * The posters of a room-list banner. With more than one poster the pages never end: page n shows
 * poster n % size.
 */
public class RoomPosterPagerAdapter2 extends PagerAdapter {
    private Context context;
    private ArrayList<View> views;

    public RoomPosterPagerAdapter2(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        if (views == null || views.size() == 0) {
            return 0;
        }
        // For example, with 3 posters the count is Integer.MAX_VALUE and page 7 shows poster 1,
        // while a single poster gives one page.
        return views.size() == 1 ? 1 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are the views themselves, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position % views.size());
        // Nearby pages can map to the same view (with 2 posters, pages 1 and 3 both show poster
        // 1), and a view can have only one parent, so it is detached from its old parent before
        // being added.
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
