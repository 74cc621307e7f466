/*
 * Shows TagInfo entries as grid cells, each with an icon, a label and connector arrows chosen by
 * the cell's column in a three-wide grid. Nothing is shown until setTags supplies a list, which
 * also fixes the count. Each cell switches between a selected and a normal look based on its tag's
 * style value.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.TagInfo;
import com.talritix.ui.R;

import java.util.ArrayList;

public class HomeTagAdapter extends BaseAdapter {
	private ArrayList<TagInfo> tags;
	/**
	 * Starts at 0, so getView and getItem are never asked for rows before setTags sets the list.
	 */
	private int count = 0;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

	public HomeTagAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
	}

	public void setTags(ArrayList<TagInfo> tags) {
		this.tags = tags;
		// The count is cached here, so items added to the same list later are not shown until
		// setTags runs again.
		this.count  = tags.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return tags.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.home_tag_gridview_item, parent, false);
			holder.container = view.findViewById(R.id.home_tag_gridview_id);
			holder.iconView = (ImageView) view.findViewById(R.id.iv_chest_item);
			holder.labelView = (TextView) view.findViewById(R.id.tv_chest_item);
			holder.arrowLeftView = view.findViewById(R.id.home_tag_arrow_left);
			holder.arrowRightView = view.findViewById(R.id.home_tag_arrow_right);
			holder.arrowBottomView = view.findViewById(R.id.home_tag_arrow_bottom);
			holder.defaultImageView = view.findViewById(R.id.grid_item_default_img);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		TagInfo item = tags.get(position);
		//名称为空时显示默认背景
		if (TextUtils.isEmpty(item.getName())){
			holder.defaultImageView.setVisibility(View.VISIBLE);
		}else{
			holder.defaultImageView.setVisibility(View.GONE);
		}
		// All arrows are hidden first so a recycled cell never keeps arrows from its previous
		// position; the left arrow is never shown again.
		holder.arrowLeftView.setVisibility(View.GONE);
		holder.arrowRightView.setVisibility(View.GONE);
		holder.arrowBottomView.setVisibility(View.GONE);
		//前两列显示右边和底部的箭头，最右边一列只显示底部的箭头
		switch (position % 3) {
		case 0:
		case 1:
			holder.arrowRightView.setVisibility(View.VISIBLE);
			holder.arrowBottomView.setVisibility(View.VISIBLE);

			break;
			case 2:
				holder.arrowBottomView.setVisibility(View.VISIBLE);
		default:
			break;
		}
		
		//设置已选中的状态
		if (item.getStyle() == 1) {
			holder.container.setBackgroundColor(0xffff4b45);
			imageLoader.displayImage(item.getSelectedImage(), holder.iconView);
			holder.labelView.setTextColor(Color.parseColor("#ffffff"));
		}else {
			holder.container.setBackgroundColor(Color.parseColor("#f2f2f2"));
			imageLoader.displayImage(item.getImage(), holder.iconView);
			holder.labelView.setTextColor(Color.parseColor("#616161"));
		}
		
		holder.labelView.setText(item.getName());
		return view;
	}

	class ViewHolder {
		RelativeLayout container;
		ImageView iconView;
		TextView labelView;
		View arrowLeftView;
		View arrowRightView;
		View arrowBottomView;
		public View defaultImageView;
	}
}
