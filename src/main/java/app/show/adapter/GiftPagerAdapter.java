/*
 * Builds an outer pager with one page per entry of a LinkedHashMap of gift lists, in insertion
 * order. Each page holds an inner ViewPager backed by app.ui.adapter.GiftPagerAdapter, plus a row
 * of dot indicators. GiftPage remembers which inner page is selected, so an outer page that is
 * destroyed and rebuilt reopens where it was. The pagers list holds the live inner pagers, and
 * refreshPagers uses it to notify the matching inner adapters.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alsania.show.bean.GiftBean;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.ItemActionListener;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class GiftPagerAdapter extends PagerAdapter {

    private ArrayList<GiftPage> pageItems = new ArrayList<>();
    private ArrayList<String> pageTitles = new ArrayList<>();
    private LinkedHashMap<String, ArrayList<GiftBean>> dataMap;
    private RadioGroup.LayoutParams itemParams;
    private ArrayList<ViewPager> pagers = new ArrayList<>();
    private ItemActionListener giftSender;
    private View.OnTouchListener touchListener;

    public GiftPagerAdapter(LinkedHashMap<String, ArrayList<GiftBean>> dataMap, ItemActionListener giftSender) {
        super();
        this.dataMap = dataMap;
        // pageItems and pageTitles are built only here, so adding or removing map entries later
        // does not change the page count; each page holds the map's own list object unless that
        // list was null.
        buildPages();
        // Each indicator dot is 5 dp square with a 10 dp margin on its left.
        itemParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(5f), DensityUtils.dp2px(5f));
        itemParams.leftMargin = DensityUtils.dp2px(10f);
        this.giftSender = giftSender;
    }


    private void buildIndicator(Context context, RadioGroup radioGroup, int count, int curPosition) {
        radioGroup.removeAllViews();
        // Zero or one page gets no dots at all, which is why onPageSelected checks for an empty
        // group.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton radio = new RadioButton(context);
                // A drawable with a null bitmap replaces the radio's default button graphic, so
                // only the show_gift_radio background shows.
                radio.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                radio.setBackgroundResource(R.drawable.show_gift_radio);
                radio.setLayoutParams(itemParams);
                radioGroup.addView(radio);
            }
            // curPosition must be below count; otherwise getChildAt returns null and setChecked
            // throws.
            RadioButton curRadio = (RadioButton) radioGroup.getChildAt(curPosition);
            curRadio.setChecked(true);
        }
    }

    private void buildPages() {
        pageTitles.clear();
        pageItems.clear();
        Set<Map.Entry<String, ArrayList<GiftBean>>> entrys = dataMap.entrySet();
        Iterator<Map.Entry<String, ArrayList<GiftBean>>> titerator = entrys.iterator();
        while (titerator.hasNext()) {
            Map.Entry<String, ArrayList<GiftBean>> entry = titerator.next();
            pageTitles.add(entry.getKey());
            pageItems.add(new GiftPage(0, entry.getValue()));
        }

    }

    public void refreshPagers(String source, String type) {
        super.notifyDataSetChanged();
        for (int i = 0; i < pagers.size(); i++) {
            ViewPager pager = pagers.get(i);
            app.ui.adapter.GiftPagerAdapter adapter = (app.ui.adapter.GiftPagerAdapter) pager.getAdapter();
            // Only inner adapters whose source equals either argument are notified; other inner
            // pagers are left as they are.
            if (adapter != null && (adapter.source.equals(source) || adapter.source.equals(type))) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Looks up the same inner pager that instantiateItem added, so the live list drops it.
        pagers.remove(((View) object).findViewById(R.id.view_pager));
    }

    @Override
    public int getCount() {
        return pageItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View layout = LayoutInflater.from(container.getContext()).inflate(R.layout.show_gift_first_layer_pager_item, null);
        ViewPager pager = layout.findViewById(R.id.view_pager);
        pager.setAdapter(new app.ui.adapter.GiftPagerAdapter(container.getContext(), pageItems.get(position).items, pageTitles.get(position), giftSender));
        pager.setOnTouchListener(this.touchListener);
        // Runs before the change listener is attached, so restoring the page fires no
        // onPageSelected.
        pager.setCurrentItem(pageItems.get(position).selectedPosition);
        RadioGroup radio = layout.findViewById(R.id.radio_group);
        pager.addOnPageChangeListener(new GiftPageChangeListener(radio, position));
        // Rounds up: for example, 10 gifts at 8 per page give (10 + 7) / 8 = 2 dots, and an empty
        // list gives 0.
        int count = (pageItems.get(position).items.size() + GiftManager.giftsPerPage - 1) / GiftManager.giftsPerPage;
        buildIndicator(container.getContext(), radio, count, pageItems.get(position).selectedPosition);
        pager.setTag(radio);
        pagers.add(pager);
        container.addView(layout);
        // The layout itself is the page key, which is why isViewFromObject compares by identity
        // and destroyItem casts the key to a View.
        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Read only in instantiateItem, so it must be set before pages are created to reach their
     * inner pagers.
     */
    public void setTouchListener(View.OnTouchListener l) {
        this.touchListener = l;
    }

    class GiftPage {
        ArrayList<GiftBean> items;
        int selectedPosition;

        public GiftPage(int pos, ArrayList<GiftBean> items) {
            this.items = items;
            selectedPosition = pos;
            // A null list becomes an empty one, so the dot count and the inner adapter never see
            // null.
            if (this.items == null) this.items = new ArrayList<>();
        }
    }

    private class GiftPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        private RadioGroup group;
        private int pageIndex;

        public GiftPageChangeListener(RadioGroup group, int index) {
            this.group = group;
            this.pageIndex = index;
        }

        @Override
        public void onPageSelected(int position) {
            pageItems.get(pageIndex).selectedPosition = position;
            if (group.getChildCount() > 0) {
                // The modulo keeps the index within the dot count; with 3 dots, position 4 checks
                // dot 1.
                RadioButton radio = (RadioButton) group.getChildAt(position % group.getChildCount());
                radio.setChecked(true);
            }
        }
    }
}
