/*
 * Binds ranking entries, one RankGroup per row, showing the user's avatar, level icon, name and a
 * rank number, with rows recycled through a RankHolder stored in each view's tag. Each bind
 * installs a click listener tied to that row's user. Type 2 users open their card after a login
 * check and type 1 users open their room, both logging a Ranking click event tagged with rankType
 * and subtype. Loaded avatars pass through RankAvatarListener for processing before display.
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

public class RankAdapter extends BaseAdapter {

	private Activity activity;
	private List<RankGroup> rankList;
	ImageLoader imageLoader;
	LayoutInflater inflater;

	private Typeface typeface;
	private int rankType = 0;
	private int subtype;

	/**
	 * rankList must not be null, since getCount and getView read it with no check.
	 */
	public RankAdapter(Activity activity, List<RankGroup> rankList, int rankType,int subtype) {
		this.activity=activity;
		this.rankList = rankList;
		imageLoader = ImageLoader.getInstance(activity);
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		UserInfo prefs =  AppPreferences.getLoginInfo(activity);
		prefs.getUserId();
		typeface = Typeface.createFromAsset(activity.getAssets(), "fonts/NewRankBoardRankNumberFont.ttf");
		this.rankType = rankType;
		this.subtype = subtype;
	}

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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankHolder rankHolder;
		if (convertView == null) {
			rankHolder = new RankHolder();
			convertView = inflater.inflate(R.layout.talritix_anchor_rank_adapter,null);

			rankHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_img);
			rankHolder.rankView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_ranking);
			rankHolder.nameView = (TextView) convertView.findViewById(R.id.iv_anchor_rank_name);
			rankHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_anchor_rank_lev);
			rankHolder.numView = (TextView)convertView.findViewById(R.id.tv_anchor_rank_num);
			convertView.setTag(rankHolder);

		} else {
			rankHolder = (RankHolder) convertView.getTag();
		}

		 final RankUser user = rankList.get(position).getUser();
		 // Clears any background or text left on a recycled row before binding.
		 rankHolder.rankView.setBackgroundDrawable(null);
		 rankHolder.rankView.setText(""); 

		// Numbering starts at 4 for position 0, so position 5 shows 9.
		rankHolder.numView.setText(""+(position+4));
		rankHolder.numView.setTypeface(typeface);
		rankHolder.numView.setTextColor(Color.parseColor("#999999"));
		
		imageLoader.displayImage(user.getAvatar(), rankHolder.avatar,new RankAvatarListener(rankHolder.avatar));

		// Only rankType 30 loads the level icon through an ImageDisplayListener; every other type
		// uses the plain loader call.
		if (rankType == 30) {
			imageLoader.displayImage(user.getLevelIcon(), rankHolder.levelIcon, new ImageDisplayListener(rankHolder.levelIcon, 2, activity, 13));
		} else {
			  imageLoader.displayImage(user.getLevelIcon(), rankHolder.levelIcon);
		}

		 rankHolder.nameView.setText(user.getName());
		    
		 // Set anew on each bind, capturing this row's final user, so a recycled row acts on the
		 // user it now shows.
		 convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (user.getType() == 2) { 
					// A true result ends the click before any event is logged or the card opened.
					if (LoginListDialogActivity.startIfLoggedIn(activity)){
						return;
					}
					//点击用户列表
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
					Intent intent = new Intent();
					intent.setClass(activity, CardActivity.class);
					Bundle bundle = new Bundle();
					// The card receives the user's uid under the key id.
					bundle.putInt("id", user.getUid());
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else if (user.getType() == 1) {

					//点击房间排行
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
					// The event is logged before the launch, and the source id is derived from
					// rankType and subtype.
					RoomLauncher.start(activity, user.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType,subtype));
				}
			}
		});
		
		return convertView;
	}

	 /**
	  * Passes each loaded avatar through Utils.processBitmap with 0.0F before showing it; on error
	  * the view is left as it was.
	  */
	 public class RankAvatarListener implements ImageLoader.ImageListener {
			private ImageView imageView;

			public RankAvatarListener(ImageView imageView) {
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
	 * Per-row views found once at inflate time and kept in the view's tag.
	 */
	private class RankHolder {
		ImageView avatar;
		TextView nameView;
		ImageView levelIcon;
		TextView rankView;
		TextView numView;
	}
}
