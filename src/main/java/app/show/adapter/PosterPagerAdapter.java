/*
 * Pages a fixed list of poster views inside a ShowPosterScrollableViewPager. A single view gives
 * one page. Two or more give Integer.MAX_VALUE pages whose positions wrap onto the list by modulo,
 * so the same View objects are reused and moved between positions.
 */
package app.show.adapter;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.show.view.ShowPosterScrollableViewPager;

import java.util.List;

public class PosterPagerAdapter extends PagerAdapter {
	private List<View> views;

	public PosterPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// The container must be a ShowPosterScrollableViewPager, or this cast throws
		// ClassCastException.
		ShowPosterScrollableViewPager showPosterScrollableViewPager = ((ShowPosterScrollableViewPager) container);
		View view = (View) object;
		showPosterScrollableViewPager.removeView(view);
	}

	@Override
	public int getCount() {
		if (views == null || views.size() == 0) {
			return 0;
		}
		if (views.size() == 1) {
			return 1;
		}
		// A near-endless count lets the pager keep scrolling through the wrapped positions.
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View view, int p) {
		// 多张时不创建前两页
		if (p == 0 || p == 1) {
			// With two or more views, positions 0 and 1 return null and add no page. A single view
			// is still shown at position 0.
			if (views.size() != 1) {
				return null;
			}
		}
		// Wraps the position onto the list: with 3 views, position 7 gives 7 % 3 = 1.
		int i = p % views.size();
		if (i >= views.size()) {
			return null;
		}
		View v = views.get(i);
		// A View can have only one parent, and wrapped positions hand out the same View again, so
		// it is detached before being added.
		if (v.getParent() != null) {
			ViewGroup parent = (ViewGroup) v.getParent();
			parent.removeView(v);

		}
		((ShowPosterScrollableViewPager) view).addView(v);
		return v;
	}

	@Override
	public Parcelable saveState() {
		// Returns null, so no paging state is kept.
		return null;
	}
}
