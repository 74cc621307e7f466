/*
 * Splits a prop list into pages of eight, each shown as a GridView driven by a MotoringBuyAdapter
 * over that page's slice. The split is computed once in the constructor. Each slice is a subList
 * view of the list passed in, not a copy. Page views are created on demand and removed when the
 * pager destroys them.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.ShowProp;
import com.alsania.view.PropDialogManager;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropPagerAdapter2 extends PagerAdapter {


    private LayoutInflater inflater;
    private PropDialogManager listener;
    private Context context;
    private HashMap<Integer, List<ShowProp>> pages = new HashMap<Integer, List<ShowProp>>();
    private int pageCount;

    public PropPagerAdapter2(Context context, ArrayList<ShowProp> list,
            PropDialogManager listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds the page count up: 17 props give 3 pages, 16 give 2, and an empty list gives 0.
        pageCount = list.size() % 8 == 0 ? list.size() / 8 : (list.size() / 8 + 1);
        for (int i = 0; i < pageCount; i++) {
            int start = i * 8;
            int end = (i + 1) * 8;
            // The last page ends at the list size rather than a full eight: with 17 props, page 2
            // covers only index 16.
            if (i == pageCount - 1) {
                end = list.size();
            }
            pages.put(i, list.subList(start, end));
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page view itself is the object returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }


    @Override
    public int getCount() {
        return pageCount;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each instantiation inflates a new grid and a new adapter. The cast requires the layout's
        // root to be a GridView.
        View view = inflater.inflate(R.layout.item_motoring_girdview, null);
        //透明选择器，去除条目点击时的背景
        GridView gridView = (GridView) view;
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setAdapter(new MotoringBuyAdapter(listener, context, pages.get(position)));
        container.addView(view);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches the page view against the key returned by instantiateItem, which is that same
        // view.
        return view == object;
    }
}
