/*
 * Lists anchors as rows with a rounded avatar and a name, marking highlighted anchors with a white
 * background and a pink-toned name. The list arrives through setItems, which also redraws; until
 * then the adapter reports no rows. Rows are reused through a holder stored in the view tag.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.AnchorBean2;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class WarpAnchorAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<AnchorBean2> items;
	private ImageLoader imageLoader;

	public WarpAnchorAdapter(Context context) {
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = ImageLoader.getInstance(context
				.getApplicationContext());
	}

	/**
	 * The list is kept by reference; null is allowed and gives an empty list.
	 */
	public void setItems(List<AnchorBean2> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		} else {
			return 0;
		}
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
		WarpHolder holder;
		if (convertView == null) {
			holder = new WarpHolder();
			convertView = inflater
					.inflate(R.layout.card_warp_anchor_item, null);
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.card_warp_avatar);
			holder.name = (TextView) convertView
					.findViewById(R.id.card_warp_name);
			convertView.setTag(holder);
		} else {
			holder = (WarpHolder) convertView.getTag();
		}

		AnchorBean2 bean = items.get(position);
		// Both branches set the background and the text color, because a recycled row may still
		// carry a highlighted look from its last anchor.
		if (bean.isHighlight()) {
			convertView.setBackgroundColor(Color.WHITE);
			holder.name.setTextColor(Color.parseColor("#ee3a83"));
		} else {
			convertView.setBackgroundDrawable(null);
			holder.name.setTextColor(Color.BLACK);
		}

		// A new listener is made on each bind so the rounded bitmap goes to this row's avatar
		// view.
		imageLoader.displayImage(bean.getAvatarUrl(), holder.avatar,
				new WarpAvatarListener(holder.avatar));
		holder.name.setText(bean.getName());
		return convertView;
	}

	class WarpHolder {
		ImageView avatar;
		TextView name;
	}

	/**
	 * 头像监听器
	 */
	private class WarpAvatarListener implements ImageLoader.ImageListener {
		/** 设置头像 */
		private ImageView avatar;

		public WarpAvatarListener(ImageView avatar) {
			this.avatar = avatar;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		/**
		 * Rounds the loaded bitmap before showing it; errors are ignored and the view stays as it
		 * was.
		 */
		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			avatar.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));
		}
	}
}
