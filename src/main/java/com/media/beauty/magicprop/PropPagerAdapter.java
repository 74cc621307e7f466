/*
 * Splits a list of props into pages of eight and gives each page a GridView backed by its own
 * PropGridAdapter. Pages are subList views over the one shared list, so itemValue flags set by any
 * grid are seen by resetSelection, which clears them all and refreshes the adapters it holds.
 */
package com.media.beauty.magicprop;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.media.beauty.BeautyItem;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PropPagerAdapter extends PagerAdapter {

    /**
     * Page index to its slice of items; slices are subList views, not copies.
     */
    private HashMap<Integer,List<BeautyItem>> pages;
    private LayoutInflater inflater;
    private Context context;

    private ArrayList<BeautyItem> items;

    private List<PropGridAdapter> adapters;
    private String basePath;

    private int pageCount;

    public PropPagerAdapter(Context context, ArrayList<BeautyItem> items,String basePath){
        pages  = new HashMap<>();
        adapters = new ArrayList<>();
        initPages(context, items,basePath);
    }

    private void initPages(Context context, ArrayList<BeautyItem> items,String basePath){
        this.basePath = basePath;
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 初始化页数

        int page_size = 8;
        // Rounds up: 19 items give 19/8 + 1 = 3 pages, 16 give 2, and an empty list gives 0.
        if(items.size()%page_size==0){
            pageCount = items.size()/page_size;
        }else{
            pageCount = items.size()/page_size +1;
        }
        for(int i=0;i<pageCount;i++){
            int end = (i + 1) * page_size;
            // The last page ends at the list size, so with 19 items page 2 holds indices 16 to 18.
            if(i==pageCount-1){
                end = items.size();
            }
            List<BeautyItem> tmpList = items.subList(i * page_size, end);
            pages.put(i, tmpList);
        }
    }

    public void resetSelection(){
        for(BeautyItem gift:items){
            gift.itemValue = 0;
        }
        for(PropGridAdapter adapter: adapters){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView pageView = (GridView) inflater.inflate(R.layout.show_magic_prop_grid, null);
        List<BeautyItem> pageItems = pages.get(position);
        // Each time a page is created, its items' selection flags are cleared.
        for (int i = 0; i < pageItems.size(); i++) {
            pageItems.get(i).itemValue = 0;
        }
        PropGridAdapter adapter = new PropGridAdapter(pageItems,basePath,context, pageView);
        pageView.setAdapter(adapter);
        // The list is capped at pageCount entries, so adapters made when a page is created again
        // are not added.
        if(adapters.size()<pageCount)
            adapters.add(adapter);
        // Lets the grid call resetSelection on a tap.
        adapter.setPager(this);
        container.addView(pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so nothing is restored.
        return null;
    }

}
