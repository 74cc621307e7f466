/*
 * Splits a gift list into pages of up to eight and shows each page as a GridView backed by a
 * GiftGridAdapter. The split is done once in the constructor, and each page's list is a subList
 * view over the caller's list. Pages are inflated on demand in instantiateItem and removed in
 * destroyItem, with the grid view itself serving as the page key.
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
import com.alsania.show.utils.StampGiftDialog;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftPagerAdapter2 extends PagerAdapter {
    private int pageCount;
    private Context context;
    private LayoutInflater inflater;
    private StampGiftDialog.GiftItemClickListener callback;
    private ArrayList<GiftBean> gifts; //传入的礼物

    /**
     * Maps page index to that page's slice of gifts; filled only in the constructor.
     */
    private HashMap<Integer, List<GiftBean>> pageGifts = new HashMap();

    public GiftPagerAdapter2(Context context, ArrayList<GiftBean> gifts,
                             StampGiftDialog.GiftItemClickListener callback) {
        this.gifts = gifts;
        this.context = context;
        this.callback = callback;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Rounds up. 19 gifts give 2 full pages plus one for the remaining 3, so 3 pages. 16 gifts
        // give exactly 2, and an empty list gives 0 pages and no map entries.
        pageCount = this.gifts.size() % 8 == 0 ?
                this.gifts.size() / 8 : (this.gifts.size() / 8 + 1);
        // 每页 8 个礼物，最后一页放剩余的
        for (int i = 0; i < pageCount; i++) {
            int end = (i + 1) * 8;
            // The last page ends at the list size instead of (i+1)*8, so with 19 gifts page 2
            // covers indices 16 to 18.
            if (i == pageCount - 1) {
                end = this.gifts.size();
            }
            // subList returns a view backed by gifts, not a copy, so every page works on the
            // caller's own list.
            pageGifts.put(i, this.gifts.subList(i * 8, end));
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh grid and adapter are built each time a page comes into range; nothing is kept
        // between instantiateItem calls.
        GridView grid = (GridView) inflater.inflate(R.layout.show_gift_grid,
                null);
        GiftGridAdapter adapter = new GiftGridAdapter(pageGifts.get(position),
                context, callback);
        grid.setAdapter(adapter); // 装入适配器
        container.addView(grid);
        return grid;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the grid view itself as the page key.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager saves no adapter state.
        return null;
    }

}
