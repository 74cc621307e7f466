/*
 * Backs an expandable ranking list in which each group row shows a group's top user and the
 * group's children show its other users. Both kinds of row bind an avatar, name, level icon and
 * value. A tap on the avatar logs an analytics event carrying the current rankType and subtype,
 * then either opens a user card or enters a room. updateData swaps the groups and subtype and
 * redraws, so later clicks and events use the new subtype. Avatars load through
 * AvatarImageListener, which draws them rounded.
 */
package app.show.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankGroup;
import com.alsania.domain.RankUser;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.ArrayList;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class RankExpandableAdapter extends BaseExpandableListAdapter {

	private Activity activity;
	LayoutInflater inflater;
	ImageLoader imageLoader;
	private ArrayList<RankGroup> groups;
	/**
	 * Together with subtype, this picks the room source tab passed on room launches and is sent
	 * with every click event; the value 35 also changes how level icons are loaded.
	 */
	private int rankType;
	private int subtype;

	public RankExpandableAdapter(Activity activity, ArrayList<RankGroup> groups, int rankType, int subtype) {
		this.activity = activity;
		this.rankType = rankType;
		this.groups = groups;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.subtype = subtype;
		this.imageLoader = ImageLoader.getInstance(activity);
	}

	/**
	 * Logs a click on a user with the ranking type, subtype and uid; reportRoomClick below sends
	 * the same event with target Room and the room id instead.
	 */
	private void reportUserClick(RankUser user) {
		EventTracker eventTracker = EventTracker.getInstance();
		EventBuilder eventBuilder = EventBuilder.create();
		eventBuilder.setModule("Ranking");
		eventBuilder.setPage("RankingList");
		eventBuilder.setTarget("User");
		eventBuilder.setAction(EventAction.Click);
		eventBuilder.addParam("rankTypeId", rankType);
		eventBuilder.addParam("subtype", subtype);
		eventBuilder.addParam("uid", user.getUid());
		eventTracker.track(eventBuilder.build());
	}

	private void reportRoomClick(RankUser user) {
		EventTracker eventTracker = EventTracker.getInstance();
		EventBuilder eventBuilder = EventBuilder.create();
		eventBuilder.setModule("Ranking");
		eventBuilder.setPage("RankingList");
		eventBuilder.setTarget("Room");
		eventBuilder.setAction(EventAction.Click);
		eventBuilder.addParam("rankTypeId", rankType);
		eventBuilder.addParam("subtype", subtype);
		eventBuilder.addParam("roomId", user.getRoomId());
		eventTracker.track(eventBuilder.build());
	}

	/**
	 * The groups list is kept by reference; notifyDataSetChanged makes the list rebind every
	 * visible row with the new data and subtype.
	 */
	public void updateData(ArrayList<RankGroup> groups, int subtype) {
		this.groups = groups;
		this.subtype = subtype;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).getUsers().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RankChildHolder holder;
		if (convertView == null) {
			holder = new RankChildHolder();
			convertView = inflater.inflate(R.layout.starrank_second_layout, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			holder.rank = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
			holder.name = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			holder.level = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			holder.value = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
			convertView.setTag(holder);
		} else {
			holder = (RankChildHolder) convertView.getTag();
		}
		// Child rows index the same users list that getChildrenCount sizes, so each group's users
		// must stay in step with what the list was last told.
		final RankUser user = groups.get(groupPosition).getUsers().get(childPosition);
		// The first child gets one rank background and all later children another; no rank text is
		// set here.
		if (childPosition == 0) {
			holder.rank.setBackgroundResource(R.drawable.star_sub_rank_second);
		} else {
			holder.rank.setBackgroundResource(R.drawable.star_sub_rank_third);
		}
		imageLoader.displayImage(user.getAvatarUrl(), holder.avatar, new AvatarImageListener(holder.avatar));
		holder.value.setText(user.getValue());
		// Level icons for rankType 35 load plainly; every other type loads through
		// ImageDisplayListener with the arguments shown.
		if (rankType == 35) {
			imageLoader.displayImage(user.getLevelIcon(), holder.level);
		} else {
			imageLoader.displayImage(user.getLevelIcon(), holder.level, new ImageDisplayListener(holder.level, 2, activity, 13));
		}
		holder.name.setText(user.getName());
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Type 2 entries are users and type 1 entries are rooms; any other type makes the
				// tap do nothing.
				if (user.getType() == 2) {

					// When startIfLoggedIn returns true the tap ends here, with no event logged
					// and no card opened.
					if (LoginListDialogActivity.startIfLoggedIn(activity)) {
						return;
					}
					reportUserClick(user);
					Intent intent = new Intent();
					// CardActivity receives the user's uid under the key "id".
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", user.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (user.getType() == 1) {
					reportRoomClick(user);
					// The source tab is worked out from the rankType and subtype current at tap
					// time, not at bind time.
					RoomLauncher.start(activity, user.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType, subtype));
				}

			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).getUsers().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object handed to the list is the top user, not the RankGroup itself.
		return groups.get(groupPosition).getTopUser();
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("NewApi")
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		RankGroupHolder holder;
		if (convertView == null) {
			holder = new RankGroupHolder();
			convertView = inflater.inflate(R.layout.starrank_stair_layout, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			holder.rankingIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
			holder.name = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			holder.level = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			holder.value = (TextView) convertView.findViewById(R.id.iv_anchor_rank_value);
			holder.starRank = (TextView) convertView.findViewById(R.id.tv_star_rank);
			holder.starRankNum = (TextView) convertView.findViewById(R.id.tv_star_rank_num);
			holder.giftName = (TextView) convertView.findViewById(R.id.iv_anchor_rank_gift_name);
			holder.arrow = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_arrow);
			convertView.setTag(holder);
		} else {
			holder = (RankGroupHolder) convertView.getTag();
		}
		// The expand arrow shows only for subtype 1, and only when the group has users to expand.
		if (subtype == 1 && groups.get(groupPosition).getUsers().size() > 0) {
			holder.arrow.setVisibility(View.VISIBLE);
		} else {
			holder.arrow.setVisibility(View.GONE);
		}
		final RankUser top = groups.get(groupPosition).getTopUser();
		// 设置字体
		Typeface typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
		// starRank loses its background and text on each bind, so a recycled row shows only the
		// number beside it.
		holder.starRank.setBackgroundDrawable(null);
		holder.starRank.setText("");
		// Group rows are numbered from 4: group 0 shows 4 and group 1 shows 5, in grey.
		holder.starRankNum.setText(String.valueOf(groupPosition + 4));
		holder.starRankNum.setTypeface(typeface);
		holder.starRankNum.setTextColor(Color.parseColor("#999999"));
		// The arrow image follows isExpanded, so it matches the group's state after each expand or
		// collapse.
		holder.arrow.setBackgroundResource(isExpanded ? R.drawable.expandable_arrows_dissel : R.drawable.expandable_arrows_sel);
		imageLoader.displayImage(top.getAvatarUrl(), holder.avatar, new AvatarImageListener(holder.avatar));
		imageLoader.displayImage(top.getRankingIcon(), holder.rankingIcon);
		if (rankType == 35) {
			imageLoader.displayImage(top.getLevelIcon(), holder.level);
		} else {
			imageLoader.displayImage(top.getLevelIcon(), holder.level, new ImageDisplayListener(holder.level, 2, activity, 13));
		}
		holder.name.setText(top.getName());
		holder.giftName.setText(top.getGiftName());
		holder.value.setText(top.getValue());
		holder.avatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the same routing as child rows, applied to the group's top user.
				if (top.getType() == 2) {
					if (LoginListDialogActivity.startIfLoggedIn(activity)) {
						return;
					}
					reportUserClick(top);
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", top.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (top.getType() == 1) {
					reportRoomClick(top);
					RoomLauncher.start(activity, top.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType, subtype));
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private class RankGroupHolder {
		ImageView avatar;
		ImageView rankingIcon;
		TextView name;
		ImageView level;
		TextView value;
		TextView starRank;
		TextView giftName;
		TextView starRankNum;
		ImageView arrow;
	}

	private class RankChildHolder {
		ImageView avatar;
		TextView rank;
		TextView name;
		ImageView level;
		TextView value;
	}

	/**
	 * Rounds each loaded avatar with Utils.toRoundBitmap before setting it; a failed load leaves
	 * the view as it was.
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {
		/** 设置头像 */
		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			imageView.setImageBitmap(Utils.toRoundBitmap(response.getBitmap(), 0.0F));

		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

	}
}
