package app.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.RoomGiftController;
import com.alsania.show.utils.TreasureBoxManager;
import com.alsania.show.view.GridSpacingDecoration;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pager for treasure-box items, with up to 8 per page shown in a 4-column grid, so 2 rows per
 * page.
 */
public class BoxPagerAdapter extends PagerAdapter {
	private Context context;
	private List<BoxItemBean> items = new ArrayList<BoxItemBean>();
	private int pageCount;
	private HashMap<Integer, List<BoxItemBean>> pages = new HashMap<Integer, List<BoxItemBean>>();
	TreasureBoxManager.OnItemClickListener listener;

	public BoxPagerAdapter(Context context,ArrayList<BoxItemBean> items, TreasureBoxManager.OnItemClickListener listener) {
		this.context = context;
		this.listener = listener;
		setItems(items);
	}
	
	private View createPageView(int position){
		RecyclerView view = new RecyclerView(context);
		GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
		view.setLayoutManager(layoutManager);
		//一横排显示4个
		int hSpace = DensityUtils.dp(RoomGiftController.dialogMode == 0 ? 12f: 13f);
		int vSpace = DensityUtils.dp(10f);
		GridSpacingDecoration decoration = new GridSpacingDecoration(4, hSpace, vSpace);
		view.addItemDecoration(decoration);
		view.setOverScrollMode(View.OVER_SCROLL_NEVER);
		view.setAdapter(new ChestBoxAdapter(RoomGiftController.dialogMode == 0 ? R.layout.chestbox_small_item :
				R.layout.chestbox_item, pages.get(position),listener));
		return view;
	}
	
	/**
	 * The items are copied into this adapter's own list. A null list gives zero pages.
	 */
	private void setItems(ArrayList<BoxItemBean> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		
		// Ceiling division. For example, 17 items give 3 pages covering 0-8, 8-16 and 16-17.
		pageCount = (this.items.size() + 8 - 1) / 8;
		
		//设置pages
		pages.clear();
		for (int i = 0; i < pageCount; i++) {
			int start = i * 8;
			int end = ((i + 1) == pageCount) ? this.items.size() : (i + 1) * 8;
			// Each page is a subList view backed by this.items. this.items must not change
			// structurally while the pages are in use.
			pages.put(i, this.items.subList(start, end));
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

	/**
	 * Create the page for the given position. The adapter is responsible for
	 * adding the view to the container given here, although it only must ensure
	 * this is done by the time it returns from
	 * {@link #finishUpdate(android.view.ViewGroup)}.
	 *
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 * @return Returns an Object representing the new page. This does not need to
	 *         be a View, but can be some other container of the page.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = createPageView(position);
		container.addView(view);
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity check, because instantiateItem returns the page view itself as the key.
		return view == object;
	}

	@Override
	public Parcelable saveState() {
		// No state is saved, so pages are rebuilt from the adapter's data after a restore.
		return null;
	}
}
