/*
 * Shows a list of strings as rows with a label and an icon, and reuses inflated rows through a
 * holder stored as the view tag. The list passed in is kept as is, not copied, so getCount and
 * getView read the caller's list directly; positions 0 and 1 get fixed icons.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talritix.ui.R;

import java.util.ArrayList;

public class MsgSettingAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<String> items;

	public MsgSettingAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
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
		MsgSettingHolder holder;
		// A new row is inflated only when no recycled view is offered; the holder caches both
		// child lookups so later binds skip findViewById.
		if (convertView == null) {
			holder = new MsgSettingHolder();
			convertView = inflater.inflate(R.layout.msglist_item, null);
			holder.label = (TextView) convertView
					.findViewById(R.id.tv_msg_setting);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.iv_msg_setting);
			convertView.setTag(holder);
		} else {
			holder = (MsgSettingHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position));
		// Only the first two positions set an icon background; a row at position 2 or later sets
		// none here.
		if (position == 0) {
			holder.icon.setBackgroundResource(R.drawable.msg_all_read);
		} else if (position == 1) {
			holder.icon.setBackgroundResource(R.drawable.msg_setting);
		}
		return convertView;
	}

	class MsgSettingHolder {
		TextView label;
		ImageView icon;
	}

}
