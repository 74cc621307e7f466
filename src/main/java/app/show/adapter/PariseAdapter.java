/*
 * Binds ExposureItem users to the same row layout the relation lists use, reusing rows through a
 * holder in the row's tag. Only the avatar responds to taps: its plain tag holds the uid, which
 * one shared listener reads to open CardActivity. The list comes only from the constructor.
 */
package app.show.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.ExposureItem;
import com.alsania.ui.CardActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

/**
 * The users who praised the caller: avatar (opens the user's card), name, age and gender,
 * constellation, signature and the time of the praise.
 */
public class PariseAdapter extends BaseAdapter {
	private Context context;
	private List<ExposureItem> items;
	ImageLoader imageLoader;

	/**
	 * This listener is shared by all rows and expects the avatar's tag to be the Integer uid
	 * written in getView.
	 */
	private View.OnClickListener avatarClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", (Integer) v.getTag());
			context.startActivity(intent);
		}
	};

	public PariseAdapter(Context context, List<ExposureItem> items) {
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
			convertView = View.inflate(context, R.layout.relation_lv_prase_item, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_relation_prase_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.tv_relation_prase_nickname);
			holder.genderAge = (TextView) convertView.findViewById(R.id.tv_relation_prase_gender_age);
			holder.star = (TextView) convertView.findViewById(R.id.tv_relation_prase_star);
			holder.signature = (TextView) convertView.findViewById(R.id.tv_relation_prase_shuoshuo);
			holder.time = (TextView) convertView.findViewById(R.id.tv_relation_prase_time);
			holder.actionButton = (Button) convertView.findViewById(R.id.btn_action);
			holder.relationIcon = (ImageView) convertView.findViewById(R.id.iv_both_follow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExposureItem item = items.get(position);
		imageLoader.displayImage(item.getAvatar(), holder.avatar);
		// Rewritten on each bind so a recycled row's avatar opens the user it now shows.
		holder.avatar.setTag(item.getUid());
		holder.avatar.setOnClickListener(avatarClickListener);
		holder.nickname.setText(item.getNickname());
		// Gender 1 gets the male style and any other value gets the female one. For example, a
		// male user aged 30 shows "30 ♂".
		if (item.getGender() == 1) {
			holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♂");
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♀");
		}
		holder.star.setText(Utils.getConstellation(item.getBirthday()));
		// There is no fallback here, so a null signature leaves the text empty.
		holder.signature.setText(item.getSignature());
		// The dateline is always used here, without the type switch found in the relation lists.
		holder.time.setText(Utils.formatTime(item.getDateline()));
		// The layout includes a relation button, but praise rows always hide it, which also resets
		// recycled rows.
		holder.actionButton.setVisibility(View.GONE);
		// Relation 3 (mutual follow) shows the friend icon and any other relation hides it. There
		// is no anchor branch, so the icon is never clickable from here.
		if (item.getRelation() == 3) {
			holder.relationIcon.setBackgroundResource(R.drawable.friend_relation_image);
			holder.relationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.relationIcon.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		TextView star;
		TextView signature;
		TextView time;
		Button actionButton;
		ImageView relationIcon;
	}
}
