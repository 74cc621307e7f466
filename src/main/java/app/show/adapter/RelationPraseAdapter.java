/*
 * Shows a list of ExposureItem users with avatar, nickname, age and gender badge, constellation,
 * signature and time, plus either a follow button or a relation icon. A single click listener
 * serves every row. It reads the user id and the row index from view tags keyed by R.id.audio_play
 * and R.id.iv_both_follow. It opens CardActivity for avatar taps and forwards button taps to the
 * owner's requestRelationChange. followMode, fixed at construction, decides whether the follow
 * button can appear.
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
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.relation.RelationFansActivity;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class RelationPraseAdapter extends BaseAdapter {

	private List<ExposureItem> items;
	ImageLoader imageLoader;
	private Context context;
	/**
	 * Button taps reach this object only if it is a RelationFansActivity or a FansFragment; any
	 * other object makes the button do nothing.
	 */
	private Object owner;

	private boolean followMode;

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// A missing tag reads as 0; avatars never carry the index tag, so index is 0 for them,
			// but it is used only for button taps.
			int userId = v.getTag(R.id.audio_play)==null?0:(Integer)v.getTag(R.id.audio_play);
			int index = v.getTag(R.id.iv_both_follow)==null?0:(Integer)v.getTag(R.id.iv_both_follow);
			// Dispatches on the tapped view's id, since the same listener is attached to avatars
			// and follow buttons.
			switch (v.getId()) {
			case R.id.iv_relation_prase_avatar:
				Intent intent = new Intent(context, CardActivity.class);
				intent.putExtra("id", userId);
				context.startActivity(intent);
				break;
			case R.id.btn_action:
				if(owner instanceof RelationFansActivity){
					((RelationFansActivity)owner).requestRelationChange(1, userId,index);
				}else if (owner instanceof FansFragment){
					((FansFragment)owner).requestRelationChange(1, userId,index);
				}
				break;
			default:
				break;
			}
		}
	};

	public RelationPraseAdapter(Context context, List<ExposureItem> items,Object owner,boolean isFollowMode) {
		this.context = context;
		this.items = items;
		this.owner = owner;
		this.followMode = isFollowMode;
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the actual ExposureItem rather than the position.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		RelationPraseViewHolder holder ;
		if (view == null) {
			holder = new RelationPraseViewHolder();
			view = View.inflate(context, R.layout.relation_lv_prase_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_relation_prase_avatar);
			holder.nickname = (TextView) view.findViewById(R.id.tv_relation_prase_nickname);
			holder.genderAge = (TextView) view.findViewById(R.id.tv_relation_prase_gender_age);
			holder.star = (TextView) view.findViewById(R.id.tv_relation_prase_star);
			holder.signature = (TextView) view.findViewById(R.id.tv_relation_prase_shuoshuo);
			holder.time = (TextView) view.findViewById(R.id.tv_relation_prase_time);
			holder.followButton = (Button)view.findViewById(R.id.btn_action);
			holder.bothFollowIcon = (ImageView)view.findViewById(R.id.iv_both_follow);
			view.setTag(holder);
		} else {
			holder = (RelationPraseViewHolder) view.getTag();
		}

		final ExposureItem item = items.get(position);

		imageLoader.displayImage(item.getAvatar(), holder.avatar);
		// The user id is stored as a tag so the shared listener can recover it without a separate
		// listener per row.
		holder.avatar.setTag(R.id.audio_play,item.getUid());
		holder.avatar.setOnClickListener(clickListener);
		holder.nickname.setText(item.getNickname());
		// User type 2 takes priority over the relation value in both modes.
		if(followMode){
			if(item.getUserType() == 2){
				holder.followButton.setVisibility(View.GONE);
				holder.bothFollowIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.bothFollowIcon.setVisibility(View.VISIBLE);
			}else if(item.getRelation() == 0 || item.getRelation() == 1){
				holder.followButton.setTag(R.id.audio_play, item.getUid());
				holder.followButton.setTag(R.id.iv_both_follow,position);
				holder.followButton.setOnClickListener(clickListener);
				holder.followButton.setVisibility(View.VISIBLE);
				holder.bothFollowIcon.setVisibility(View.GONE);
			}else if(item.getRelation() == 2){
				holder.followButton.setVisibility(View.GONE);
				holder.bothFollowIcon.setVisibility(View.GONE);
			}else if(item.getRelation() == 3){
				holder.followButton.setVisibility(View.GONE);
				holder.bothFollowIcon.setBackgroundResource(R.drawable.friend_relation_image);
				holder.bothFollowIcon.setVisibility(View.VISIBLE);
			}
		}else{
			// Outside follow mode the button is always hidden, and only the relation_dancer or
			// friend icon may appear.
			holder.followButton.setVisibility(View.GONE);
			if(item.getUserType() == 2){
				holder.bothFollowIcon.setBackgroundResource(R.drawable.relation_dancer);
				holder.bothFollowIcon.setVisibility(View.VISIBLE);
			}else if(item.getRelation() == 3){
				holder.bothFollowIcon.setBackgroundResource(R.drawable.friend_relation_image);
				holder.bothFollowIcon.setVisibility(View.VISIBLE);
			}else{
				holder.bothFollowIcon.setVisibility(View.GONE);
			}
		}
		// Gender 1 gets the male background and ♂; every other value, including 0, gets the female
		// background and ♀.
		if (item.getGender() == 1) {
			holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday())+ " ♂");
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♀");
		}

		holder.star.setText(Utils.getConstellation(item.getBirthday()));
		holder.signature.setText(item.getSignature());
		holder.time.setText(Utils.formatTime(item.getTime()));
		return view;
	}


	private class RelationPraseViewHolder {
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		ImageView bothFollowIcon;
		TextView star;
		TextView signature;
		TextView time;
		Button followButton;
	}


	
}
