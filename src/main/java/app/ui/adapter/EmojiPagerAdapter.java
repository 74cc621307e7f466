/*
 * Pages emojis 24 at a time. Each page is a new 8-column GridView backed by an EmojiGridAdapter
 * for its slice of EmojiManager.emojiMap, added on instantiate and removed on destroy. The page
 * count comes from the caller.
 */
package app.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import com.alsania.ui.emoji.EmojiManager;
import com.alsania.ui.view.EmojiView;

public class EmojiPagerAdapter extends PagerAdapter {

    private int pageCount;

	private Context context;
	
	private EmojiView.EmojiSelectListener listener;
	
	public EmojiPagerAdapter(Context context, int pageCount, EmojiView.EmojiSelectListener listener) {
		this.context = context;
		this.listener = listener;
		this.pageCount = pageCount;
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
		
		GridView gridView = new GridView(context);
		gridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		gridView.setNumColumns(8);
		
		int end;
		// The last page runs to the map's end and takes the remainder. Example: 50 emojis over 3
		// pages gives pages of 0..24, 24..48 and 48..50.
		if(position==pageCount-1){
			end = EmojiManager.emojiMap.size();
		}else{
			end = (position+1)*24; 
		}
		
		gridView.setAdapter(new EmojiGridAdapter(context, position*24, end, listener));
		
		container.addView(gridView);
		return gridView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the GridView itself, so identity comparison matches it to its view.
		return view == object;
	}
	
	@Override
	public Parcelable saveState() {
		// No state is kept, so pages are rebuilt from the map after restoration.
		return null;
	}

}
