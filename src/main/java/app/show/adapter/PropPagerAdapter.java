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

/**
 * Splits props into pages of six, each shown as a grid with its own BeautifulNumAdapter.
 */
public class PropPagerAdapter extends PagerAdapter {

	private int pageCount;

	private HashMap<Integer, List<ShowProp>> pageMap = new HashMap<Integer, List<ShowProp>>();
	private LayoutInflater inflater;
	private PropDialogManager selectListener;
	private Context context;

	public PropPagerAdapter(Context context, ArrayList<ShowProp> props,
			PropDialogManager selectListener) {
		this.context = context;
		this.selectListener = selectListener;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 每页6个
		pageCount = props.size() % 6 == 0 ? props.size() / 6 : props.size() / 6 + 1;
		// Example: 14 props give 3 pages covering [0,6), [6,12) and [12,14); the last page ends at
		// size. 0 props give 0 pages.
		for (int i = 0; i < pageCount; i++) {
			int end = (i + 1) * 6;
			if (i == pageCount-1) {
				end = props.size();
			}
			// Each page is a subList view backed by props; a structural change to props after
			// construction makes these views fail on access.
			List<ShowProp> subList = props.subList(i * 6, end);
			this.pageMap.put(i, subList);
		}
	}

	@Override
	public int getCount() {
		return pageCount;
	}

	/**
	 * Return true if the value returned from
	 * {@link #instantiateItem(ViewGroup, int)} is the same object as
	 * the given {@link View}.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	/**
	 * Create the grid page for the given position and add it to the container.
	 * 
	 * @param container
	 *            The containing View in which the page will be shown.
	 * @param position
	 *            The page position to be instantiated.
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new grid and adapter are built each time a page is created; destroyItem removes the
		// same view, which also serves as the page key.
		GridView gridView = (GridView) inflater.inflate(
				R.layout.item_beautifulnum_girdview, null);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setAdapter(new BeautifulNumAdapter(selectListener, context,
				pageMap.get(position)));
		container.addView(gridView);
		return gridView;
	}
}
