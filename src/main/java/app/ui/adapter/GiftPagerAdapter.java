/*
 * Splits a list of gifts into pages of GiftManager.giftsPerPage items and shows each page in a
 * ViewPager as a GridView backed by GiftAdapter2. The gifts list is held by reference. After the
 * caller changes it, notifyDataSetChanged repaginates, has the pager rebuild its pages through
 * POSITION_NONE, and pushes the new page data into every live grid. Live grids are tracked in
 * pageViews from instantiateItem until destroyItem.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.ItemActionListener;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter extends PagerAdapter {

    private Context context;
    private int pageCount;
    private HashMap<Integer, List<GiftBean>> pages = new HashMap<Integer, List<GiftBean>>();
    private LayoutInflater inflater;
    public String source;//数据来源

    private ArrayList<GiftBean>gifts;
    private ItemActionListener listener;

    public GiftPagerAdapter(Context mContext, ArrayList<GiftBean> gifts,String
            source, ItemActionListener listener) {
        context = mContext;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.source = source;

        this.gifts= gifts;
        this.listener = listener;
        paginate();
    }

    private void paginate() {
        // Ceiling division: with 8 per page, 17 gifts give (17+7)/8 = 3 pages holding 8, 8 and 1
        // gifts; an empty list gives 0 pages.
        pageCount = (gifts.size() + GiftManager.giftsPerPage - 1) / GiftManager.giftsPerPage;

        pages.clear();
        for (int i = 0; i < pageCount; i++) {
            int fromIndex = i * GiftManager.giftsPerPage;
            int toIndex = ((i + 1) == pageCount) ? gifts.size() : (i + 1) * GiftManager.giftsPerPage;
            // Copied out of the subList view, so each page does not change when gifts is later
            // changed structurally.
            List<GiftBean> page = new ArrayList<>(gifts.subList(fromIndex, toIndex));
            pages.put(i, page);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        pageViews.remove(object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager treat every existing page as gone after
        // notifyDataSetChanged, so pages are destroyed and instantiated again.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = (GridView)inflater.inflate(R.layout.show_new_gift_grid, null);
        gridView.setClipChildren(false);
        gridView.setClipToPadding(false);

        GiftAdapter2 adapter = new GiftAdapter2(context, R.layout.show_gift_grid_item, pages.get(position), position, source, listener);
        gridView.setAdapter(adapter);

        container.addView(gridView);
        // notifyDataSetChanged uses this position tag as the key to find the grid's page in pages.
        gridView.setTag(position);
        pageViews.add(gridView);
        return gridView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    List<GridView> pageViews = new ArrayList<GridView>();

    @Override
    public void notifyDataSetChanged() {
        // Runs before the pager update so that getCount and the pages already reflect the changed
        // list.
        paginate();
        super.notifyDataSetChanged();

        for (GridView gridView : pageViews) {
            for(int i=0;i<gridView.getChildCount();i++) {
                GiftAdapter2 adapter = (GiftAdapter2) gridView.getAdapter();
                adapter.replaceData(pages.get(gridView.getTag()));
            }
        }
    }
}
