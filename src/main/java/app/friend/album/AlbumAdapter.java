/*
 * Shows photo albums two per row. The constructor computes one square cell size from the display
 * width. getView binds the PhotoInfo entries at flat positions 2·row and 2·row+1 into one inflated
 * row. A tap on either cell reports that cell's flat position and photo to the
 * OnAlbumClickListener given at construction. setItems copies the caller's list into the adapter's
 * own list and refreshes, so later changes to the caller's list are not seen until setItems is
 * called again. The cell size and layout params are computed once and shared by every row.
 */
package app.friend.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.show.listener.OnAlbumClickListener;

import com.alsania.domain.PhotoInfo;
import com.alsania.manager.ImageLoader2;
import com.alsania.utils.DensityUtils;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

	private Context context;

	private OnAlbumClickListener clickListener;

	private LayoutInflater inflater;

	private List<PhotoInfo> items;

	/**
	 * Side length in pixels of each square cell. It is fixed at construction and also sets the
	 * height of the bottom strips in resizeImages.
	 */
	private int itemWidth;

	/**
	 * One params object is shared by both frames of every row, so changing it resizes all cells at
	 * once.
	 */
	private LinearLayout.LayoutParams itemLayoutParams;

	public AlbumAdapter(Context context, OnAlbumClickListener callback) {
		this.context = context;
		this.clickListener = callback;
		items = new ArrayList<>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		int space = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
		// Half the display width, less six margins, in integer pixels; e.g. a 1080 px display with
		// a 10 px margin gives (1080 - 60) / 2 = 510 px.
		itemWidth = (wm.getDefaultDisplay().getWidth() - space * 3 * 2) / 2;
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		itemLayoutParams.height = itemWidth;
		itemLayoutParams.width = itemWidth;
		itemLayoutParams.topMargin = space;
		itemLayoutParams.leftMargin = space;
		itemLayoutParams.rightMargin = space;
		itemLayoutParams.bottomMargin = space;
	}

	/**
	 * Sets both bottom strip images to the full cell width and to a height of width·58/340 in
	 * integer arithmetic, e.g. 510 gives 87 px. The casts require both images to sit directly in
	 * FrameLayouts.
	 */
	private void resizeImages(ImageView one, ImageView two) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) one
				.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth * 58 / 340;
		one.setLayoutParams(params);
		params = (FrameLayout.LayoutParams) two.getLayoutParams();
		params.width = itemWidth;
		params.height = itemWidth * 58 / 340;
		two.setLayoutParams(params);
	}

	/**
	 * Empties and refills the adapter's own list instead of keeping the caller's reference, then
	 * asks the list view to redraw.
	 */
	public void setItems(List<PhotoInfo> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	// each row holds two photos
	@Override
	public int getCount() {
		// Rounds up, so 5 items give 3 rows and the last row holds one photo.
		if (items != null) {
			if (items.size() % 2 == 0) {
				return items.size() / 2;
			} else {
				return items.size() / 2 + 1;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Lookup and sizing run only for a freshly inflated row; recycled rows reuse the
			// holder stored in the tag and are already sized.
			convertView = inflater.inflate(R.layout.album_own_item, null);
			mViewHolder.frame1 = (FrameLayout) convertView.findViewById(R.id.album_frame_1);
			mViewHolder.frame1.setLayoutParams(itemLayoutParams);
			mViewHolder.frame2 = (FrameLayout) convertView.findViewById(R.id.album_frame_2);
			mViewHolder.frame2.setLayoutParams(itemLayoutParams);
			mViewHolder.followLayout1 = (LinearLayout) convertView.findViewById(R.id.album_follow_layout_1);
			mViewHolder.followLayout2 = (LinearLayout) convertView.findViewById(R.id.album_follow_layout_2);
			mViewHolder.image1 = (ImageView) convertView.findViewById(R.id.album_image_1);
			mViewHolder.image2 = (ImageView) convertView.findViewById(R.id.album_image_2);
			mViewHolder.bottomBg1 = (ImageView) convertView.findViewById(R.id.iv_bottom_bg1);
			mViewHolder.bottomBg2 = (ImageView) convertView.findViewById(R.id.iv_bottom_bg2);
			mViewHolder.name1 = (TextView) convertView.findViewById(R.id.album_name_1);
			mViewHolder.name2 = (TextView) convertView.findViewById(R.id.album_name_2);
			mViewHolder.followNum1 = (TextView) convertView.findViewById(R.id.album_follow_num_1);
			mViewHolder.followNum2 = (TextView) convertView.findViewById(R.id.album_follow_num_2);
			
			resizeImages(mViewHolder.bottomBg1, mViewHolder.bottomBg2);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// index is two past the row's first slot, so index-2 and index-1 are the two flat
		// positions; row 2 gives slots 4 and 5.
		final int index = (position + 1) * 2;
		// The first slot is always in range because getCount rounds up. A null entry hides the
		// cell instead.
		if (items.get(index - 2) != null) {
			ImageLoader2.displayRoundImage(context, items.get(index - 2).getImageUrl(), DensityUtils.dip2px(4.0F), mViewHolder.image1);
			mViewHolder.name1.setText(items.get(index - 2).getName());
			mViewHolder.frame1.setVisibility(View.VISIBLE);
			mViewHolder.followLayout1.setVisibility(View.VISIBLE);
			mViewHolder.followNum1.setText(items.get(index - 2).getFollowCount()+"");
			final PhotoInfo photo = items.get(index - 2);
			mViewHolder.frame1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the flat list position, not the row position.
					clickListener.onAlbumClick(index - 2, photo);
				}
			});
		}else{
			mViewHolder.frame1.setVisibility(View.GONE);
			mViewHolder.followLayout1.setVisibility(View.GONE);
		}
		// On the last row of an odd-length list the second slot is past the end, e.g. slot 5 of 5
		// items, so the cell and its follow count are hidden.
		if(index - 1 < items.size() && items.get(index - 1) != null) {
			ImageLoader2.displayRoundImage(context, items.get(index - 1).getImageUrl(), DensityUtils.dip2px(4.0F), mViewHolder.image2);
			mViewHolder.name2.setText(items.get(index - 1).getName());
			mViewHolder.frame2.setVisibility(View.VISIBLE);
			mViewHolder.followLayout2.setVisibility(View.VISIBLE);
			mViewHolder.followNum2.setText(items.get(index - 1).getFollowCount()+"");
			final PhotoInfo photo = items.get(index - 1);
			mViewHolder.frame2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickListener.onAlbumClick(index - 1, photo);
				}
			});
		}else{
			mViewHolder.frame2.setVisibility(View.GONE);
			mViewHolder.followLayout2.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView image1;
		ImageView image2;
		ImageView bottomBg1;
		ImageView bottomBg2;
		TextView name1;
		TextView name2;
		TextView followNum1;
		TextView followNum2;
		FrameLayout frame1;
		FrameLayout frame2;
		LinearLayout followLayout1;
		LinearLayout followLayout2;
	}
}
