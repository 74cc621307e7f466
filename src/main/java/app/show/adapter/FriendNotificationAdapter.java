/*
 * Binds a list of ExposureItem records to friend_list_cell rows. Each row shows an avatar, the
 * nickname, an age-and-gender badge, a constellation derived from the birthday, a formatted time,
 * an intro line and a relation icon. The list passed to the constructor is kept as given, so the
 * caller owns it and must notify the adapter after changing it. Views found once per inflated row
 * are cached in a ViewHolder tag and rebound on every getView call.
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

public class FriendNotificationAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ExposureItem> items;
	ImageLoader imageLoader;
	public FriendNotificationAdapter(Context context, List<ExposureItem> items) {
		this.context = context;
		this.items = items;
		// One loader instance is created per adapter and reused for every row's avatar.
		imageLoader = ImageLoader.getInstance(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		if(items!=null){
			return items.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the record at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.friend_list_cell , null);
			mViewHolder = new ViewHolder();
			mViewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.iv_friend_notification);
			mViewHolder.nameText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_name);
			mViewHolder.ageGenderText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_age_gender);
			mViewHolder.constellationText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_constellation);
			mViewHolder.introText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_intro);

			mViewHolder.datelineText = (TextView) convertView
					.findViewById(R.id.tv_friend_notification_dateline);
			mViewHolder.relationIcon = (ImageView) convertView
					.findViewById(R.id.iv_friend_notification_relation);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Binding runs only for a position inside the list; otherwise the row is returned holding
		// whatever it was last bound to.
		if (items != null && items.size() > 0 && position < items.size()) {
			ExposureItem data = items.get(position);
			imageLoader.displayImage(data.getAvatar(), mViewHolder.avatar);
			mViewHolder.nameText.setText(data.getNickname());
			// Any gender value other than FEMALE gets the male background and symbol.
			if (data.getGender() == GenderConstants.FEMALE) {
				mViewHolder.ageGenderText
						.setBackgroundResource(R.drawable.female_age_bg);
				mViewHolder.ageGenderText.setText(String.format("%d %s", Utils.getAge(data.getBirthday()),
						GenderConstants.FEMALE_SYMBOL));
			} else {
				mViewHolder.ageGenderText
						.setBackgroundResource(R.drawable.male_age_bg);
				mViewHolder.ageGenderText.setText(String.format("%d %s", Utils.getAge(data.getBirthday()),
						GenderConstants.MALE_SYMBOL));
			}
			mViewHolder.constellationText.setText(Utils.getConstellation(data.getBirthday()));
			mViewHolder.datelineText.setText(Utils.formatTime(data.getDateline()));
			// A null intro clears the text, so a recycled row does not keep the previous record's
			// intro.
			if (data.getIntro() != null) {
				mViewHolder.introText.setText(String.format(context
						.getString(R.string.ask_vote_for_me), data.getIntro()));
			} else {
				mViewHolder.introText.setText("");
			}
			// Only relation value 3 shows the icon. Both branches set visibility, so recycled rows
			// stay correct.
			if (3 == data.getRelation()) {
				mViewHolder.relationIcon.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.relationIcon.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView avatar;
		private TextView nameText;
		private TextView ageGenderText;
		private TextView constellationText;
		private TextView introText;
		private TextView datelineText;
		private ImageView relationIcon;
	}
}
