/*
 * Renders the top-three header of an anchor ranking list and an expandable sub-rank panel under
 * it. setRankData, or setRankDataWithSubtype, which stores the subtype first, shows the header and
 * then calls three methods in order: applyRankTypeLayout sizes views for the rank type,
 * bindHeaderData fills avatars, names and per-type texts, and bindClickListeners makes this view
 * the click listener. Tapping an arrow or gift slot calls expandSubRank, which shows up to two sub
 * users of that group and grows the root height; tapping the same slot again or the up arrow
 * collapses the panel. Tapping a top user or a sub-rank entry goes through openRankTarget, which
 * sends a tracking event and then opens a user card or a room. These paths share state through
 * rankItems, rankType, subtype, selectedIndex and expanded.
 */
package com.alsania.view.anchor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.RankGroup;
import com.alsania.domain.RankUser;
import com.alsania.manager.ImageLoader2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.ImageDisplayListener;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 主播榜单界面头部控件
 */
public class AnchorListHeader extends RelativeLayout implements
		View.OnClickListener {

	/**
	 * Groups of the current ranking, whose indexes 0 to 2 feed the first, second and third header
	 * slots. Each setRankData call replaces it by reference.
	 */
	private List<RankGroup> rankItems = new ArrayList<RankGroup>();
	/**
	 * Rank type code read by applyRankTypeLayout, bindHeaderData and tracking. Only 3, 9, 18, 30,
	 * 35 and 36 have branches in the layout switch, and any other value leaves sizes and
	 * visibilities as they were.
	 */
	private int rankType;
	/**
	 * Stays 0 until setRankDataWithSubtype sets it, and keeps its last value when setRankData is
	 * called alone. For types 35 and 36, the value 2 hides the arrows and selects the shorter
	 * heights.
	 */
	private int subtype;
	/**
	 * Index of the group whose sub-ranks were last expanded, or -1 before any expansion;
	 * collapseSubRank does not reset it.
	 */
	private int selectedIndex = -1;
	/**
	 * True while the sub-rank panel is open; together with selectedIndex it lets a second tap on
	 * the same slot close the panel.
	 */
	private boolean expanded = false;

	/**
	 * Background behind the top three. Every branch sets its height together with rootLayout so
	 * the two stay 39 dp apart, for example 133 and 172, or 109 and 148.
	 */
	private View bgView1;
	/**
	 * Background of the expanded panel; its drawable depends on which slot was expanded, and its
	 * height and top margin depend on how many sub users are shown.
	 */
	private View subBgView;
	private RelativeLayout rootLayout;
	private RelativeLayout pkDescriptionsLayout;

	private TextView pkDescription1;
	private TextView pkDescription2;
	private TextView pkDescription3;

	private RelativeLayout roomsLayout;
	private RelativeLayout giftsLayout;
	private RelativeLayout arrowsLayout;
	private RelativeLayout rank1Layout;
	private RelativeLayout rank2Layout;
	private RelativeLayout rank3Layout;
	private RelativeLayout gift1Layout;
	private RelativeLayout gift2Layout;
	private RelativeLayout gift3Layout;
	private LinearLayout subRankLayout;

	private ImageView firstHeaderImage;
	private ImageView secondHeaderImage;
	private ImageView thirdHeaderImage;
	private TextView firstNameText;
	private TextView secondNameText;
	private TextView thirdNameText;
	private TextView room1Text;
	private TextView room2Text;
	private TextView room3Text;
	private ImageView level1Image;
	private ImageView level2Image;
	private ImageView level3Image;
	private RelativeLayout arrow1Layout;
	private RelativeLayout arrow2Layout;
	private RelativeLayout arrow3Layout;
	private ImageView gift1Image;
	private ImageView gift2Image;
	private ImageView gift3Image;
	private TextView gift1Text;
	private TextView gift2Text;
	private TextView gift3Text;
	private TextView subRankNoText1;
	private TextView subGiftNameText1;
	private TextView subUserNameText1;
	private TextView anchorRankValueText1;
	private ImageView subGiftImage1;
	private ImageView userHeadImage1;
	/**
	 * Divider above the second sub-rank row, shown only when the expanded group has at least two
	 * sub users.
	 */
	private ImageView secondSubRankDivider;
	private ImageView userRankLevelImage1;
	private TextView subRankNoText2;
	private TextView subGiftNameText2;
	private TextView subUserNameText2;
	private TextView anchorRankValueText2;
	private ImageView subGiftImage2;
	private ImageView userHeadImage2;
	private ImageView userRankLevelImage2;
	private RelativeLayout arrowUpLayout;
	private FrameLayout subRankImgFrame1;
	private FrameLayout subRankImgFrame2;
	private ImageView anchorRankArrowImage1;
	private ImageView anchorRankArrowImage2;
	private RelativeLayout subRank2Layout;

	/**
	 * Restores the 123/162 dp heights with the arrows hidden for types 35/36 with subtype 2, and
	 * otherwise the 133/172 dp heights with the arrows visible.
	 */
	private void collapseSubRank() {
		// Clearing the flag here also covers the up-arrow path, which reaches this method without
		// going through the toggle in expandSubRank.
		expanded = false;
		subBgView.setVisibility(View.GONE);
		subRankLayout.setVisibility(View.GONE);
		if ((rankType == 35 || rankType == 36) && subtype == 2) {
			arrowsLayout.setVisibility(View.GONE);
			setViewSize(bgView1, -1, 123);
			setViewSize(rootLayout, -1, 162);
		} else {
			arrowsLayout.setVisibility(View.VISIBLE);
			setViewSize(bgView1, -1, 133);
			setViewSize(rootLayout, -1, 172);
		}
	}

	/**
	 * Fills the three header slots from the first three groups, reading only each group's top
	 * user. Every avatar and gift image first gets the default icon, and a URL load starts only
	 * for slots that have a group, so slots without data never keep an image from a previous data
	 * set.
	 */
	private void bindHeaderData() {
		ImageLoader2.loadCircleRes(getContext(), R.drawable.rank_item_head_icon_default, firstHeaderImage);
		ImageLoader2.loadCircleRes(getContext(), R.drawable.rank_item_head_icon_default, secondHeaderImage);
		ImageLoader2.loadCircleRes(getContext(), R.drawable.rank_item_head_icon_default, thirdHeaderImage);
		ImageLoader2.loadRes(getContext(), R.drawable.rank_item_head_icon_default, gift1Image);
		ImageLoader2.loadRes(getContext(), R.drawable.rank_item_head_icon_default, gift2Image);
		ImageLoader2.loadRes(getContext(), R.drawable.rank_item_head_icon_default, gift3Image);
		// Placeholders are loaded first, so slots past the end of the list show the default icon.
		// Text fields are cleared first and then written for existing groups, so with fewer than
		// three groups the remaining names are empty.
		firstNameText.setText("");
		secondNameText.setText("");
		thirdNameText.setText("");
		if (rankItems.size() > 0) {
			ImageLoader2.loadCircleUrl(getContext(), rankItems.get(0).getTopUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, firstHeaderImage);
			// Level badges go through a separate loader with an ImageDisplayListener, and unlike
			// the avatars and names they are not reset before this block.
			ImageLoader.getInstance(getContext()).displayImage(rankItems.get(0).getTopUser().getLevelUrl(), level1Image, new ImageDisplayListener(level1Image, 2, getContext()));
			firstNameText.setText(rankItems.get(0).getTopUser().getNickname());
		}
		if (rankItems.size() > 1) {
			ImageLoader2.loadCircleUrl(getContext(), rankItems.get(1).getTopUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, secondHeaderImage);
			ImageLoader.getInstance(getContext()).displayImage(rankItems.get(1).getTopUser().getLevelUrl(), level2Image, new ImageDisplayListener(level2Image, 2, getContext()));
			secondNameText.setText(rankItems.get(1).getTopUser().getNickname());
		}
		if (rankItems.size() > 2) {
			ImageLoader2.loadCircleUrl(getContext(), rankItems.get(2).getTopUser().getAvatar(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, thirdHeaderImage);
			ImageLoader.getInstance(getContext()).displayImage(rankItems.get(2).getTopUser().getLevelUrl(), level3Image, new ImageDisplayListener(level3Image, 2, getContext()));
			thirdNameText.setText(rankItems.get(2).getTopUser().getNickname());
		}

		// The second row depends on the type: 35 and 36 fill the gift slots with gift image and
		// value, 3 and 9 put room ids into the room texts, and 18 puts values there. Other types,
		// such as 30, set no second-row text.
		switch (rankType) {
			case 35:
			case 36:
				gift1Text.setText("");
				gift2Text.setText("");
				gift3Text.setText("");
				// With two groups, for example, gift3Text stays empty and gift3Image keeps the
				// default icon loaded above.
				if (rankItems.size() > 0) {
					ImageLoader2.loadUrl(getContext(), rankItems.get(0).getTopUser().getGiftUrl(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift1Image);
					gift1Text.setText(String.valueOf(rankItems.get(0).getTopUser().getValue()));
					if (rankItems.size() > 1) {
						ImageLoader2.loadUrl(getContext(), rankItems.get(1).getTopUser().getGiftUrl(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift2Image);
						gift2Text.setText(String.valueOf(rankItems.get(1).getTopUser().getValue()));
					}
					if (rankItems.size() > 2) {
						ImageLoader2.loadUrl(getContext(), rankItems.get(2).getTopUser().getGiftUrl(), R.drawable.rank_item_head_icon_default, R.drawable.rank_item_head_icon_default, gift3Image);
						gift3Text.setText(String.valueOf(rankItems.get(2).getTopUser().getValue()));
					}
				}
				break;
			case 3:
				room1Text.setText("");
				room2Text.setText("");
				room3Text.setText("");
				if (rankItems.size() > 0) {
					// String.valueOf hands setText a string, since setText with an int argument
					// looks up a string resource instead.
					room1Text.setText(String.valueOf(rankItems.get(0).getTopUser().getRoomId()));
					if (rankItems.size() > 1) {
						room2Text.setText(String.valueOf(rankItems.get(1).getTopUser().getRoomId()));
					}
					if (rankItems.size() > 2) {
						room3Text.setText(String.valueOf(rankItems.get(2).getTopUser().getRoomId()));
					}
				}
				break;
			case 9:
				room1Text.setText("");
				room2Text.setText("");
				room3Text.setText("");
				if (rankItems.size() > 0) {
					room1Text.setText(String.valueOf(rankItems.get(0).getTopUser().getRoomId()));
					if (rankItems.size() > 1) {
						room2Text.setText(String.valueOf(rankItems.get(1).getTopUser().getRoomId()));
					}
					if (rankItems.size() > 2) {
						room3Text.setText(String.valueOf(rankItems.get(2).getTopUser().getRoomId()));
					}
				}
				break;
			case 18:
				room1Text.setText("");
				room2Text.setText("");
				room3Text.setText("");
				if (rankItems.size() > 0) {
					// Type 18 reuses the room text views to show each top user's value instead of
					// a room id.
					room1Text.setText(String.valueOf(rankItems.get(0).getTopUser().getValue()));
					if (rankItems.size() > 1) {
						room2Text.setText(String.valueOf(rankItems.get(1).getTopUser().getValue()));
					}
					if (rankItems.size() > 2) {
						room3Text.setText(String.valueOf(rankItems.get(2).getTopUser().getValue()));
					}
				}
				break;
		}
	}

	/**
	 * 为各个控件绑定点击事件
	 */
	private void bindClickListeners() {
		// Runs on every setRankData call; setting the same listener again replaces the previous
		// one, so a click is handled once.
		arrow1Layout.setOnClickListener(this);
		arrow2Layout.setOnClickListener(this);
		arrow3Layout.setOnClickListener(this);

		gift1Layout.setOnClickListener(this);
		gift2Layout.setOnClickListener(this);
		gift3Layout.setOnClickListener(this);

		rank1Layout.setOnClickListener(this);
		rank2Layout.setOnClickListener(this);
		rank3Layout.setOnClickListener(this);

		arrowUpLayout.setOnClickListener(this);
		// The sub-rank image frames and arrows open entries of the expanded group, so their
		// handlers depend on selectedIndex having been set by expandSubRank.
		subRankImgFrame1.setOnClickListener(this);
		subRankImgFrame2.setOnClickListener(this);
		anchorRankArrowImage1.setOnClickListener(this);
		anchorRankArrowImage2.setOnClickListener(this);
	}

	/**
	 * 根据榜单类型调整控件尺寸及布局
	 */
	private void applyRankTypeLayout() {
		// Each branch sets the level badge size in dp and the paired bgView1 and rootLayout
		// heights; -1 as a width leaves the width untouched. Types 3 and 9 give the same layout,
		// 109 and 148 dp with the room row shown.
		switch (rankType) {
			case 3:
				setViewSize(level1Image, 32, 15);
				setViewSize(level2Image, 32, 15);
				setViewSize(level3Image, 32, 15);
				giftsLayout.setVisibility(GONE);
				arrowsLayout.setVisibility(GONE);
				roomsLayout.setVisibility(VISIBLE);
				setViewSize(bgView1, -1, 109);
				setViewSize(rootLayout, -1, 148);
				break;
			case 18:
				setViewSize(level1Image, 32, 15);
				setViewSize(level2Image, 32, 15);
				setViewSize(level3Image, 32, 15);
				giftsLayout.setVisibility(GONE);
				arrowsLayout.setVisibility(GONE);
				// Only this branch shows the PK description row, whose texts come from
				// setPKDescription.
				pkDescriptionsLayout.setVisibility(VISIBLE);
				roomsLayout.setVisibility(VISIBLE);
				setViewSize(bgView1, -1, 133);
				setViewSize(rootLayout, -1, 172);
				break;
			case 9:
				setViewSize(level1Image, 32, 15);
				setViewSize(level2Image, 32, 15);
				setViewSize(level3Image, 32, 15);
				giftsLayout.setVisibility(GONE);
				arrowsLayout.setVisibility(GONE);
				roomsLayout.setVisibility(VISIBLE);
				setViewSize(bgView1, -1, 109);
				setViewSize(rootLayout, -1, 148);
				break;
			// Type 30 hides gifts and arrows without showing the room row, which gives the
			// shortest header at 105 and 144 dp.
			case 30:
				setViewSize(level1Image, 34, 15);
				setViewSize(level2Image, 34, 15);
				setViewSize(level3Image, 34, 15);
				setViewSize(bgView1, -1, 105);
				setViewSize(rootLayout, -1, 144);
				giftsLayout.setVisibility(GONE);
				arrowsLayout.setVisibility(GONE);
				break;
			case 35:
				setViewSize(level1Image, 32, 15);
				setViewSize(level2Image, 32, 15);
				setViewSize(level3Image, 32, 15);
				// Subtype 2 uses the same 123 and 162 dp heights and hidden arrows that
				// collapseSubRank restores, so collapsing returns to this layout.
				switch (subtype) {
					case 2:
						setViewSize(bgView1, -1, 123);
						setViewSize(rootLayout, -1, 162);
						arrowsLayout.setVisibility(GONE);
						break;
					default:
						setViewSize(bgView1, -1, 133);
						setViewSize(rootLayout, -1, 172);
						arrowsLayout.setVisibility(VISIBLE);
						break;
				}
				break;
			// Same as type 35 except that level badges are 34 dp wide; as the last case it needs
			// no break.
			case 36:
				setViewSize(level1Image, 34, 15);
				setViewSize(level2Image, 34, 15);
				setViewSize(level3Image, 34, 15);
				switch (subtype) {
					case 2:
						setViewSize(bgView1, -1, 123);
						setViewSize(rootLayout, -1, 162);
						arrowsLayout.setVisibility(GONE);
						break;
					default:
						setViewSize(bgView1, -1, 133);
						setViewSize(rootLayout, -1, 172);
						arrowsLayout.setVisibility(VISIBLE);
						break;
				}
		}
	}

	/**
	 * Opens the panel below slot rankIndex, 0 to 2, and fills at most two rows from that group's
	 * sub-rank list; entries beyond the second are not shown. Returns at once if the group does
	 * not exist or has no sub users.
	 */
	private void expandSubRank(int rankIndex) {
		if (rankItems.size() <= rankIndex || rankItems.get(rankIndex).getSubRankList().size() == 0) {
			return;
		}

		// 再次点击已展开的同一项时收起
		if (expanded && selectedIndex != -1 && selectedIndex == rankIndex) {
			expanded = false;
			collapseSubRank();
			return;
		}
		expanded = true;
		selectedIndex = rankIndex;
		// INVISIBLE rather than GONE keeps the arrow row's space in the layout while the panel is
		// open.
		arrowsLayout.setVisibility(INVISIBLE);

		// onClick only passes 0, 1 or 2, so each expansion sets one of the three slot-specific
		// backgrounds.
		switch (rankIndex) {
			case 0:
				subBgView
						.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank1);
				break;
			case 1:
				subBgView
						.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank2);
				break;
			case 2:
				subBgView
						.setBackgroundResource(R.drawable.anchor_rank_top_sub_rank3);
				break;
		}

		subBgView.setVisibility(VISIBLE);
		subRankLayout.setVisibility(VISIBLE);

		List<RankUser> subRankUsers = rankItems.get(rankIndex).getSubRankList();
		// With one sub user, the panel is 106 dp high at a 138 dp top margin and the root is 237
		// dp. With two, the next block overrides these to 174 dp, 126 dp and 305 dp and shows the
		// second row.
		if (subRankUsers.size() > 0) {
			setViewSize(subBgView, -1, 106);
			setViewTopMargin(subBgView, 138);
			setViewSize(rootLayout, -1, 237);

			// The second row is hidden first, so switching from a group with two sub users to one
			// with a single user does not leave the old row visible.
			secondSubRankDivider.setVisibility(GONE);
			subRank2Layout.setVisibility(GONE);

			RankUser user = subRankUsers.get(0);
			// The first sub row always gets the silver badge and the second the copper badge,
			// whichever group is expanded.
			subRankNoText1.setBackgroundResource(R.drawable.rank_child_silver);
			ImageLoader2.loadImage(getContext(), user.getGiftUrl(), subGiftImage1);
			ImageLoader2.loadAvatar(getContext(), user.getAvatar(), userHeadImage1);

			ImageLoader.getInstance(getContext()).displayShowImage(user.getLevelUrl(), userRankLevelImage1, new ImageDisplayListener(userRankLevelImage1, 2, getContext()));
			subGiftNameText1.setText(user.getGiftName());
			subUserNameText1.setText(user.getNickname());
			anchorRankValueText1.setText(user.getValue());
		}
		if (subRankUsers.size() > 1) {
			setViewSize(subBgView, -1, 174);
			setViewTopMargin(subBgView, 126);
			setViewSize(rootLayout, -1, 305);
			secondSubRankDivider.setVisibility(VISIBLE);
			subRank2Layout.setVisibility(VISIBLE);

			RankUser user = subRankUsers.get(1);
			subRankNoText2.setBackgroundResource(R.drawable.rank_child_copper);
			ImageLoader2.loadImage(getContext(), user.getGiftUrl(), subGiftImage2);
			ImageLoader2.loadAvatar(getContext(), user.getAvatar(), userHeadImage2);

			ImageLoader.getInstance(getContext()).displayShowImage(user.getLevelUrl(), userRankLevelImage2, new ImageDisplayListener(userRankLevelImage2, 2, getContext()));
			subGiftNameText2.setText(user.getGiftName());
			subUserNameText2.setText(user.getNickname());
			anchorRankValueText2.setText(user.getValue());
		}
	}

	/**
	 * 根据Type和Id打开相应界面，用户/房间
	 */
	public void openRankTarget(RankUser user) {
		// Type 2 opens a user card and type 1 opens a room; any other type does nothing. In both
		// branches the tracking event, carrying rankType and subtype, is sent before navigation.
		if (user.getType() == 2) {
			// When this call returns true, the method stops with no tracking and no navigation.
			// The cast requires the view's context to be an Activity.
			if (LoginListDialogActivity.startIfLoggedIn((Activity) getContext())) {
				return;
			}

			EventTracker tracker = EventTracker.getInstance();
			EventBuilder tracking = EventBuilder.create();
			tracking.setPage("Ranking");
			tracking.setSection("RankingList");
			tracking.setElement("User");
			tracking.setAction(EventAction.Click);
			tracking.put("rankTypeId", rankType);
			tracking.put("subtype", subtype);
			tracking.put("uid", user.getUid());
			tracker.track(tracking.build());

			Intent intent = new Intent();
			intent.setClass(getContext(), CardActivity.class);
			Bundle bundle = new Bundle();
			// The card screen receives the user's uid under the key "id".
			bundle.putInt("id", user.getUid());
			intent.putExtras(bundle);
			getContext().startActivity(intent);
		} else if (user.getType() == 1) {
			EventTracker tracker = EventTracker.getInstance();
			EventBuilder tracking = EventBuilder.create();
			tracking.setPage("Ranking");
			tracking.setSection("RankingList");
			tracking.setElement("Room");
			tracking.setAction(EventAction.Click);
			tracking.put("rankTypeId", rankType);
			tracking.put("subtype", subtype);
			tracking.put("roomId", user.getRoomId());
			tracker.track(tracking.build());

			// The room source tab id is derived from the same rankType and subtype that the
			// tracking event carries.
			RoomLauncher.start(getContext(), user.getRoomId(), RoomLauncher.RoomSource.getRankTabId(rankType, subtype));
		}
	}

	public AnchorListHeader(Context context) {
		this(context, null);
	}

	public AnchorListHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other constructors end here. The layout is inflated into this view and each child is
	 * looked up once; findViewById returns null for any id missing from that layout.
	 */
	public AnchorListHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(getContext()).inflate(R.layout.anchor_list_header, this);

		bgView1 = findViewById(R.id.v_bg1);
		subBgView = findViewById(R.id.v_sub_bg);
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		pkDescriptionsLayout = (RelativeLayout) findViewById(R.id.rl_pk_descriptions);
		pkDescription1 = (TextView) findViewById(R.id.tv_pk_description1);
		pkDescription2 = (TextView) findViewById(R.id.tv_pk_description2);
		pkDescription3 = (TextView) findViewById(R.id.tv_pk_description3);
		roomsLayout = (RelativeLayout) findViewById(R.id.rl_rooms);
		giftsLayout = (RelativeLayout) findViewById(R.id.rl_gifts);
		arrowsLayout = (RelativeLayout) findViewById(R.id.rl_arrows);
		rank1Layout = (RelativeLayout) findViewById(R.id.rl_rank1);
		rank2Layout = (RelativeLayout) findViewById(R.id.rl_rank2);
		rank3Layout = (RelativeLayout) findViewById(R.id.rl_rank3);
		gift1Layout = (RelativeLayout) findViewById(R.id.rl_gift1);
		gift2Layout = (RelativeLayout) findViewById(R.id.rl_gift2);
		gift3Layout = (RelativeLayout) findViewById(R.id.rl_gift3);
		subRankLayout = (LinearLayout) findViewById(R.id.ll_sub_rank);

		firstHeaderImage = (ImageView) findViewById(R.id.iv_first_header);
		secondHeaderImage = (ImageView) findViewById(R.id.iv_second_header);
		thirdHeaderImage = (ImageView) findViewById(R.id.iv_third_header);
		firstNameText = (TextView) findViewById(R.id.tv_first_name);
		secondNameText = (TextView) findViewById(R.id.tv_second_name);
		thirdNameText = (TextView) findViewById(R.id.tv_third_name);
		room1Text = (TextView) findViewById(R.id.tv_room1);
		room2Text = (TextView) findViewById(R.id.tv_room2);
		room3Text = (TextView) findViewById(R.id.tv_room3);
		level1Image = (ImageView) findViewById(R.id.iv_level1);
		level2Image = (ImageView) findViewById(R.id.iv_level2);
		level3Image = (ImageView) findViewById(R.id.iv_level3);
		arrow1Layout = (RelativeLayout) findViewById(R.id.rl_arrow1);
		arrow2Layout = (RelativeLayout) findViewById(R.id.rl_arrow2);
		arrow3Layout = (RelativeLayout) findViewById(R.id.rl_arrow3);
		gift1Image = (ImageView) findViewById(R.id.iv_gift1);
		gift2Image = (ImageView) findViewById(R.id.iv_gift2);
		gift3Image = (ImageView) findViewById(R.id.iv_gift3);
		gift1Text = (TextView) findViewById(R.id.tv_gift1);
		gift2Text = (TextView) findViewById(R.id.tv_gift2);
		gift3Text = (TextView) findViewById(R.id.tv_gift3);
		subRankNoText1 = (TextView) findViewById(R.id.tv_sub_rank_no1);
		subGiftNameText1 = (TextView) findViewById(R.id.tv_sub_gift_name1);
		subUserNameText1 = (TextView) findViewById(R.id.tv_sub_user_name1);
		anchorRankValueText1 = (TextView) findViewById(R.id.tv_anchor_rank_value1);
		subGiftImage1 = (ImageView) findViewById(R.id.iv_sub_gift1);
		userHeadImage1 = (ImageView) findViewById(R.id.iv_user_head1);
		secondSubRankDivider = (ImageView) findViewById(R.id.imageView1);
		userRankLevelImage1 = (ImageView) findViewById(R.id.iv_sub_user_rank_lev1);
		subRankNoText2 = (TextView) findViewById(R.id.tv_sub_rank_no2);
		subGiftNameText2 = (TextView) findViewById(R.id.tv_sub_gift_name2);
		subUserNameText2 = (TextView) findViewById(R.id.tv_sub_user_name2);
		anchorRankValueText2 = (TextView) findViewById(R.id.tv_anchor_rank_value2);
		subGiftImage2 = (ImageView) findViewById(R.id.iv_sub_gift2);
		userHeadImage2 = (ImageView) findViewById(R.id.iv_user_head2);
		userRankLevelImage2 = (ImageView) findViewById(R.id.iv_sub_user_rank_lev2);
		arrowUpLayout = (RelativeLayout) findViewById(R.id.rl_arrow_up);
		subRankImgFrame1 = (FrameLayout) findViewById(R.id.fl_sub_rank_img1);
		subRankImgFrame2 = (FrameLayout) findViewById(R.id.fl_sub_rank_img2);
		anchorRankArrowImage1 = (ImageView) findViewById(R.id.iv_anchor_rank_arrow1);
		anchorRankArrowImage2 = (ImageView) findViewById(R.id.iv_anchor_rank_arrow2);
		subRank2Layout = (RelativeLayout) findViewById(R.id.rl_sub_rank2);

		// The header stays hidden until setRankData supplies data.
		rootLayout.setVisibility(GONE);
		subBgView.setVisibility(GONE);
	}

	/**
	 * Entry point for new data: it shows the header, closes the panel, and applies the type layout
	 * before binding texts and listeners, so sizes match the type when data lands. items must be
	 * non-null because its size is read right away.
	 */
	public void setRankData(List<RankGroup> items, int type) {
		rankItems = items;
		rankType = type;

		rootLayout.setVisibility(VISIBLE);
		subBgView.setVisibility(GONE);
		subRankLayout.setVisibility(GONE);
		expanded = false;

		applyRankTypeLayout();
		bindHeaderData();
		bindClickListeners();
	}

	/**
	 * subtype is stored before setRankData runs because applyRankTypeLayout reads it for types 35
	 * and 36.
	 */
	public void setRankDataWithSubtype(List<RankGroup> items, int type, int subtype) {
		rankItems = items;
		this.subtype = subtype;
		setRankData(items, type);
	}

	/**
	 * Converts dp to pixels for the top margin. The view's layout params are cast to
	 * RelativeLayout.LayoutParams, so the view must sit inside a RelativeLayout.
	 */
	public void setViewTopMargin(View view, int dp) {
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) view.getLayoutParams();
		params.topMargin = DensityUtils.dp2px(dp);
		view.setLayoutParams(params);
	}

	/**
	 * Passing -1 for a dimension leaves it unchanged: setViewSize(bgView1, -1, 133) changes only
	 * the height, to 133 dp converted to pixels.
	 */
	public void setViewSize(View view, int width, int height) {
		RelativeLayout.LayoutParams params =
				(RelativeLayout.LayoutParams) view.getLayoutParams();
		if (width != -1)
			params.width = DensityUtils.dp2px(width);
		if (height != -1)
			params.height = DensityUtils.dp2px(height);
		view.setLayoutParams(params);
	}


	@SuppressLint("SetTextI18n")
	@Override
	public void onClick(View v) {
		// The arrow and gift views of one position both toggle that group's panel. The rank views
		// open the group's top user only after checking that the group exists.
		switch (v.getId()) {
			case R.id.rl_arrow1:
			case R.id.rl_gift1:
				expandSubRank(0);
				break;
			case R.id.rl_arrow2:
			case R.id.rl_gift2:
				expandSubRank(1);
				break;
			case R.id.rl_arrow3:
			case R.id.rl_gift3:
				expandSubRank(2);
				break;
			case R.id.rl_rank1:
				if (rankItems.size() < 1) {
					return;
				}
				openRankTarget(rankItems.get(0).getTopUser());
				break;
			case R.id.rl_rank2:
				if (rankItems.size() < 2) {
					return;
				}
				openRankTarget(rankItems.get(1).getTopUser());
				break;
			case R.id.rl_rank3:
				// With two groups, for example, a tap on the third slot returns here without
				// opening anything.
				if (rankItems.size() < 3) {
					return;
				}
				openRankTarget(rankItems.get(2).getTopUser());
				break;
			case R.id.rl_arrow_up:
				collapseSubRank();
				break;
			// In the first sub row the image and the arrow both open sub user 0, and in the second
			// row both open sub user 1, of the group at selectedIndex.
			case R.id.fl_sub_rank_img1:
				openRankTarget(rankItems.get(selectedIndex).getSubRankList().get(0));
				break;
			case R.id.fl_sub_rank_img2:
				openRankTarget(rankItems.get(selectedIndex).getSubRankList().get(1));
				break;
			case R.id.iv_anchor_rank_arrow1:
				openRankTarget(rankItems.get(selectedIndex).getSubRankList().get(0));
				break;
			case R.id.iv_anchor_rank_arrow2:
				openRankTarget(rankItems.get(selectedIndex).getSubRankList().get(1));
				break;

		}
	}

	/**
	 * Days 0, 1 and 2 each pick their own string, and any other value falls back to
	 * pk_description0, which is set before the switch. The same text goes to all three slots, and
	 * the null check on the first view skips the update when that view is absent.
	 */
	public void setPKDescription(int day){
		if (pkDescription1 != null) {
			String dayDescription = getResources().getString(R.string.pk_description0);
			switch (day){
				case 0:
					dayDescription = getResources().getString(R.string.pk_description0);
					break;
				case 1:
					dayDescription = getResources().getString(R.string.pk_description1);
					break;
				case 2:
					dayDescription = getResources().getString(R.string.pk_description2);
					break;
			}
			pkDescription1.setText(dayDescription);
			pkDescription2.setText(dayDescription);
			pkDescription3.setText(dayDescription);
		}
	}
}
