/*
 * Shows one page per quick chat category, each a vertical list of that category's phrases. Pages
 * are built on demand in instantiateItem with a QuickChatTextAdapter over the category's text
 * list. A tap reports the phrase, read from the clicked view's tag, together with the category
 * title to the EventSink given to setCallback. The callback field is read at tap time, so
 * setCallback may be called before or after pages exist, and taps made while it is null do
 * nothing.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.QuickChatMoreBean;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import app.live.room.model.EventSink;

import java.util.ArrayList;

public class QuickChatPagerAdapter extends PagerAdapter {
    private ArrayList<QuickChatMoreBean> items;
    private Context context;
    private EventSink callback;

    /**
     * Copies the entries into a new list, so the page count stays fixed even if the caller's list
     * changes later.
     */
    public QuickChatPagerAdapter(Context context, ArrayList<QuickChatMoreBean> items) {
        this.items = new ArrayList<>();
        this.context = context;

        this.items.clear();
        this.items.addAll(items);
    }

    public void setCallback(EventSink callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        container.addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Adds 20dp of horizontal padding on both sides of the list, none vertically.
        recyclerView.setPadding(DensityUtils.dp2px(20.0f), 0, DensityUtils.dp2px(20.0f), 0);
        QuickChatTextAdapter quickChatTextAdapter = new QuickChatTextAdapter(R.layout.quick_chat_more_item, items.get(position).getTextList());
        String title = items.get(position).getTitle();
        // The listener closes over this page's title, so each page reports its own category.
        quickChatTextAdapter.setItemClickListener(v -> {
            // Read on each tap rather than captured when the page is built, so a callback set
            // later is still used.
            EventSink callback = QuickChatPagerAdapter.this.callback;
            if (callback != null) {
                callback.onStringEvent((String) v.getTag(), title);
            }
        });
        recyclerView.setAdapter(quickChatTextAdapter);

        // The list view itself is the page key, matching the identity check in isViewFromObject.
        return recyclerView;
    }
}
