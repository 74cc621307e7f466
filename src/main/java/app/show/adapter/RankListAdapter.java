/*
 * Shows each string of the given list as one text row, reusing rows through a holder kept in the
 * view tag; the list is read directly on every call.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talritix.ui.R;

import java.util.ArrayList;

public class RankListAdapter extends BaseAdapter {
	private ArrayList<String> items;
	private LayoutInflater inflater;

	public RankListAdapter(Context context, ArrayList<String> items) {
		this.items = items;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * The list must not be null, since its size is read without a check.
	 */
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
		RankItemHolder holder;
		// Inflation and the label lookup happen only for a new row; a recycled row just gets its
		// text replaced.
		if (convertView == null) {
			holder = new RankItemHolder();
			convertView = inflater.inflate(R.layout.ranklist_item, null);
			holder.label = (TextView) convertView.findViewById(R.id.tv_rank);
			convertView.setTag(holder);
		} else {
			holder = (RankItemHolder) convertView.getTag();
		}
		holder.label.setText(items.get(position));
		return convertView;
	}

	class RankItemHolder {
		TextView label;
	}
}
