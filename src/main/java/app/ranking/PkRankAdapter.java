/*
 * Binds a list of ranking entries, one RankGroup per row, showing the entry user's avatar, level
 * icon, name, a rank number and one score line whose label depends on dataType. Rows are recycled
 * through a PkRankHolder kept in the view's tag. Each bind installs a fresh click listener tied to
 * that row's user. A click either opens the user's card or launches the user's room depending on
 * the user's type, logging a Ranking click event first through reportUserClick or reportRoomClick,
 * both tagged with rankType and subtype.
 */
package app.ranking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankGroup;
import com.alsania.domain.RankUser;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.domain.UserInfo;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ImageDisplayListener;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.List;

public class PkRankAdapter extends BaseAdapter {

	private Activity activity;
	private List<RankGroup> rankList;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	private Typeface typeface;
	private int rankType = 0;
	private int subtype;
	private int dataType;
	/**
	 * rankList must not be null, since getCount and getView read it with no check.
	 */
	public PkRankAdapter(Activity activity, List<RankGroup> rankList, int rankType, int subtype, int dataType) {
		this.activity=activity;
		this.rankType = rankType;
		this.subtype = subtype;
		this.rankList = rankList;
		this.dataType = dataType;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		UserInfo prefs =  AppPreferences.getLoginInfo(activity);
		prefs.getUserId();
		// The number font is loaded once here and reused for every row.
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
	}

	/**
	 * Logs a User click on the RankingList page with rankType, subtype and the user's uid;
	 * reportRoomClick differs only in its target type and in sending roomId instead.
	 */
	private void reportUserClick(RankUser user) {
		EventTracker tracker = EventTracker.getInstance();
		EventBuilder builder = EventBuilder.create();
		builder.setModule("Ranking");
		builder.setPage("RankingList");
		builder.setTargetType("User");
		builder.setAction(EventAction.Click);
		builder.put("rankTypeId", rankType);
		builder.put("subtype", subtype);
		builder.put("uid", user.getUid());
		tracker.track(builder.build());
	}

	private void reportRoomClick(RankUser user) {
		EventTracker tracker = EventTracker.getInstance();
		EventBuilder builder = EventBuilder.create();
		builder.setModule("Ranking");
		builder.setPage("RankingList");
		builder.setTargetType("Room");
		builder.setAction(EventAction.Click);
		builder.put("rankTypeId", rankType);
		builder.put("subtype", subtype);
		builder.put("roomId", user.getRoomId());
		tracker.track(builder.build());
	}

	/**
	 * Replaces the list and refreshes the view; the new list must not be null either.
	 */
	public void setRankList(List<RankGroup> rankList) {
		this.rankList = rankList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rankList.size();
	}

	@Override
	public Object getItem(int position) {
		return rankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PkRankHolder rankHolder;
		if (convertView == null) {
			rankHolder = new PkRankHolder();
			convertView = inflater.inflate(R.layout.talritix_pk_rank_adapter,null);

			rankHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			rankHolder.rankView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
			rankHolder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			rankHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			rankHolder.roomLeftView = (TextView)convertView.findViewById(R.id.tv_anchor_roomleft_id);
			rankHolder.roomRightView = (TextView)convertView.findViewById(R.id.tv_anchor_roomright_id);
			rankHolder.numView = (TextView)convertView.findViewById(R.id.tv_anchor_rank_num);
			convertView.setTag(rankHolder);

		} else {
			rankHolder = (PkRankHolder) convertView.getTag();
		}

		 final RankUser user = rankList.get(position).getUser();
		 // Clears any background or text left on a recycled row before binding.
		 rankHolder.rankView.setBackgroundDrawable(null);
		 rankHolder.rankView.setText(""); 

		// Numbering starts at 3 for position 0, so position 5 shows 8.
		rankHolder.numView.setText(""+(position+3));
		rankHolder.numView.setTypeface(typeface);
		rankHolder.numView.setTextColor(Color.parseColor("#999999"));
		
		imageLoader.displayImage(user.getAvatar(), rankHolder.avatar,new PkAvatarListener(rankHolder.avatar));
		imageLoader.displayImage(user.getLevelIcon(), rankHolder.levelIcon, new ImageDisplayListener(rankHolder.levelIcon, 2, activity, 12));
		 rankHolder.nameView.setText(user.getName());

		//dataType: 0-单场、1-胜场数、2-贡献值
		if (dataType == 0) {
			// Every case shows the same score and only the label differs; any other dataType
			// leaves both texts untouched.
			rankHolder.roomLeftView.setText("最高单场贡献值:");
			rankHolder.roomRightView.setText(""+user.getScore());
		} else if (dataType == 1) {
			rankHolder.roomLeftView.setText("本周胜场数:");
			rankHolder.roomRightView.setText(""+user.getScore());
		} else if (dataType == 2) {
			rankHolder.roomLeftView.setText("本周贡献值:");
			rankHolder.roomRightView.setText(""+user.getScore());
		}
		    
		 // A new listener is set on each bind, capturing this row's final user, so a recycled row
		 // acts on the user it now shows.
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				// Type 2 opens the user's card and type 1 enters the user's room; any other type
				// ignores the click.
				if (user.getType() == 2) { 
					// When startIfLoggedIn returns true, the click ends here with nothing logged
					// and no card opened.
					if (LoginListDialogActivity.startIfLoggedIn(activity)){
						return;
					}
					reportUserClick(user);
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					// CardActivity receives the user's uid under the key id.
					bundle.putInt("id", user.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (user.getType() == 1) {
					reportRoomClick(user);

					// The launch source id is derived from rankType and subtype.
					RoomLauncher.start(activity, user.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType, subtype));
				}
			}
		});
		
		return convertView;
	}
	 
	 /**
	  * Runs each loaded avatar bitmap through Utils.processBitmap with 0.0F before showing it.
	  * Load errors are ignored, leaving the view as it was.
	  */
	 public class PkAvatarListener implements ImageLoader.ImageListener {
			private ImageView imageView;

			public PkAvatarListener(ImageView imageView) {
				this.imageView = imageView;
			}

			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				imageView.setImageBitmap(Utils.processBitmap(response.getBitmap(),0.0F));
			}
		}
	 
	/**
	 * Views of one row, looked up once on inflate and reached again through the view's tag.
	 */
	private class PkRankHolder {
		ImageView avatar;
		TextView nameView; 
		ImageView levelIcon;
		TextView rankView;
		TextView roomLeftView, roomRightView;
		TextView numView;
	}

}
