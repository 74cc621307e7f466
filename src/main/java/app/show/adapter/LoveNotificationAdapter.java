/*
 * Binds one notification entry per list row: avatar, nickname, an age-and-gender badge,
 * constellation, formatted time, intro and a beauty count. getView inflates and caches a row's
 * views once, then fills them from the item at that position. Age and constellation are both
 * derived from the item's birthday through Utils.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureItem;
import com.alsania.utils.GenderConstants;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

/**
 * 爱之约通知Adapter
 */
public class LoveNotificationAdapter extends BaseAdapter{

	private List<ExposureItem> items;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private Context context;
	
	public LoveNotificationAdapter(Context context, List<ExposureItem> items) {
		this.context = context;
		this.items = items;
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows.
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the ExposureItem.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LoveNotificationViewHolder holder;
		if (convertView == null) {
			// Lookups run only for new row views; recycled rows reuse the holder stored with
			// setTag.
			convertView = inflater.inflate(R.layout.love_notification_cell, null);
			holder = new LoveNotificationViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.iv_love_notification_avatar);
			holder.name = (TextView)convertView.findViewById(R.id.tv_love_notification_name);
			holder.ageGender = (TextView)convertView.findViewById(R.id.tv_love_notification_age_gender);
			holder.constellation = (TextView)convertView.findViewById(R.id.tv_love_notification_constellation);
			holder.intro = (TextView)convertView.findViewById(R.id.tv_love_notification_intro);
			holder.dateline = (TextView)convertView.findViewById(R.id.tv_love_notification_dateline);
			holder.beauty = (TextView)convertView.findViewById(R.id.tv_love_notification_beauty);
			convertView.setTag(holder);
		} else {
			holder = (LoveNotificationViewHolder)convertView.getTag();
		}
		// Binding runs only for positions inside the list; otherwise the view is returned without
		// being updated.
		if (items != null && items.size() > 0) {
			if (position < items.size()) {
				ExposureItem item = items.get(position);
				
				imageLoader.displayImage(item.getAvatar(), holder.avatar);
				holder.name.setText(item.getNickname());
				// Only FEMALE gets the female background and label. Every other gender value,
				// including unknown ones, falls through to the male style.
				if (item.getGender() == GenderConstants.FEMALE) {
					holder.ageGender.setBackgroundResource(R.drawable.female_age_bg);
					// The badge reads as the age, a space, then the label; getAge is called
					// separately in each branch.
					holder.ageGender.setText(String.format("%d %s", Utils.getAge(item.getBirthday()), GenderConstants.FEMALE_LABEL));
				} else {
					holder.ageGender.setBackgroundResource(R.drawable.male_age_bg);
					holder.ageGender.setText(String.format("%d %s", Utils.getAge(item.getBirthday()), GenderConstants.MALE_LABEL));
				}
				holder.constellation.setText(Utils.getConstellation(item.getBirthday()));
				holder.dateline.setText(Utils.formatDateline(item.getDateline()));
				holder.intro.setText(item.getIntro());
				// The string resource is used as a format prefix with "%d" appended, so the beauty
				// count follows the prefix text directly.
				holder.beauty.setText(String.format(context.getString(R.string.beauty_add) + "%d", item.getBeauty()));
			}
		}
		return convertView;
	}
	
	private class LoveNotificationViewHolder {
		private ImageView avatar;
		private TextView name;
		private TextView ageGender;
		private TextView constellation;
		private TextView intro;
		private TextView dateline;
		private TextView beauty;
	}

}
