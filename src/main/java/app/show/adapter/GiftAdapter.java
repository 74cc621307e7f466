/*
 * Binds GiftItem records to list rows and reuses inflated rows through a ViewHolder in each row's
 * tag. The constructor's list is the only data source and there is no setter, so updating rows
 * means changing that list and calling notifyDataSetChanged.
 */
package app.show.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftItem;
import com.talritix.ui.R;

import java.util.List;

/**
 * The gifts the user received: image, name with count, price and the charm it added.
 */
public class GiftAdapter extends BaseAdapter {
	private Context context;
	private List<GiftItem> items;
	ImageLoader imageLoader;

	public GiftAdapter(Context context, List<GiftItem> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		// A null list shows no rows.
		return items == null ? 0 : items.size();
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gift_record_cell, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_gift_record_image);
			holder.name = (TextView) convertView.findViewById(R.id.tv_gift_record_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_gift_record_price);
			holder.beauty = (TextView) convertView.findViewById(R.id.tv_gift_record_beauty);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GiftItem gift = items.get(position);
		imageLoader.displayImage(gift.getImageUrl(), holder.image);
		// For example, a gift named Rose received 3 times reads "Rose x3".
		holder.name.setText(gift.getName() + " x" + gift.getTimes());
		// The price and the charm value are appended directly to their localized labels, with no
		// separator added here.
		holder.price.setText(context.getString(R.string.gift_price) + gift.getPrice());
		holder.beauty.setText(context.getString(R.string.beauty_add) + gift.getBeautyValue());
		return convertView;
	}

	private class ViewHolder {
		ImageView image;
		TextView name;
		TextView price;
		TextView beauty;
	}
}
