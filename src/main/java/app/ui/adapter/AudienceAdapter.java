/*
 * Binds a list of ShowMember records to rows of an audience list. Each row is inflated once, its
 * child views are cached in a ViewHolder stored as the row's tag, and every later bind resets and
 * then sets each icon, badge and text from the member's fields. Icons that must be a fixed height
 * are loaded through ImageSizeListener, which resizes the view to the loaded bitmap's aspect
 * ratio. The room-type-4 block runs last in getView, so it overrides the medal and lucky-number
 * visibility set earlier in the same call.
 */
package app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.alsania.manager.ImageLoader2;
import com.alsania.show.bean.ShowMember;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.StringUtils2;
import com.alsania.view.NewArmyBadgeView;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AudienceAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty list with whatever the caller passes, which may be null;
	 * getCount treats null as an empty list.
	 */
	private List<ShowMember> members = new ArrayList<ShowMember>();

	private Context context;

	// 为 0 时显示贡献值
	private int contributeMode;
	/**
	 * Only compared against 4, near the end of getView.
	 */
	private int roomType;

	public AudienceAdapter(Context context, List<ShowMember> members, int contributeMode, int roomType) {
		this.roomType = roomType;
		// Only a contributeMode of 0 shows the daily contribution text; any other value hides it.
		this.contributeMode = contributeMode;
		this.context = context;
		// The caller's list is kept by reference, so changes the caller makes to it appear here
		// once the list view redraws.
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a position and never indexes
		// the null list.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed as an Integer, rather than the ShowMember at that
		// position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a fresh row is inflated and searched with findViewById; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.room_audience_dialog_common_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.avatarMask = (ImageView) convertView.findViewById(R.id.iv_head_mask);
			viewHolder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
			viewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
			viewHolder.spendMoney = (TextView) convertView.findViewById(R.id.tv_spend_money);
			viewHolder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
			viewHolder.nobleIcon = (ImageView) convertView.findViewById(R.id.iv_noble);
			viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.iv_level);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.iv_vip);
			viewHolder.weekStarIcon = (ImageView) convertView.findViewById(R.id.iv_week_star);
			// These lines rely on the generic findViewById, so the field's declared type decides
			// the cast; if the layout's view class does not match, the assignment throws
			// ClassCastException.
			viewHolder.luckNumber = convertView.findViewById(R.id.iv_luck_number);
			viewHolder.rankMask = convertView.findViewById(R.id.iv_rank_mask);
			viewHolder.dayContribute = (ImageView) convertView.findViewById(R.id.iv_day_contribute);
			viewHolder.stampIcon = (ImageView) convertView.findViewById(R.id.iv_stamp);
			viewHolder.medalIcon1 = (ImageView) convertView.findViewById(R.id.iv_medals1);
			viewHolder.medalIcon2 = (ImageView) convertView.findViewById(R.id.iv_medals2);
			viewHolder.medalIcon3 = convertView.findViewById(R.id.iv_medals3);
			viewHolder.medalIcon4 = convertView.findViewById(R.id.iv_medals4);
			viewHolder.medalIcon5 = convertView.findViewById(R.id.iv_medals5);
			viewHolder.armyBadge = (NewArmyBadgeView) convertView.findViewById(R.id.bv_army_badge);
			viewHolder.petLayout = (RelativeLayout) convertView.findViewById(R.id.rl_pet);
			viewHolder.petIcon = convertView.findViewById(R.id.iv_pet);
			viewHolder.petLevelIcon = convertView.findViewById(R.id.iv_pet_level);
			viewHolder.petLevelText = (TextView) convertView.findViewById(R.id.tv_pet_level);
			viewHolder.petEggLayout = convertView.findViewById(R.id.rl_pet_egg);
			viewHolder.petEggIcon = convertView.findViewById(R.id.iv_pet_egg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// Every view below is either set or hidden on each bind, so a recycled row does not show
		// the previous member's data.
		ShowMember member = members.get(position);
		// All five medal slots are hidden first so a recycled row drops the previous member's
		// medals. The switch then fills slots in order, one per URL, up to the first five URLs.
		viewHolder.medalIcon1.setVisibility(View.GONE);
		viewHolder.medalIcon2.setVisibility(View.GONE);
		viewHolder.medalIcon3.setVisibility(View.GONE);
		viewHolder.medalIcon4.setVisibility(View.GONE);
		viewHolder.medalIcon5.setVisibility(View.GONE);
		// When medal_urls is null or empty, all five slots stay hidden from the reset above.
		if (member.medal_urls != null && member.medal_urls.size()>0) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.medalIcon1.getLayoutParams();
			viewHolder.medalIcon1.setLayoutParams(lp);
			// The switch is keyed on list size; for example, 3 URLs fill slots 1 to 3, and 7 URLs
			// fall into default and fill slots 1 to 5.
			switch (member.medal_urls.size()) {
				case 1:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medalIcon1);
					viewHolder.medalIcon1.setVisibility(View.VISIBLE);
					break;
				case 2:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medalIcon1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medalIcon2);
					viewHolder.medalIcon1.setVisibility(View.VISIBLE);
					viewHolder.medalIcon2.setVisibility(View.VISIBLE);
					break;
				case 3:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medalIcon1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medalIcon2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medalIcon3);
					viewHolder.medalIcon1.setVisibility(View.VISIBLE);
					viewHolder.medalIcon2.setVisibility(View.VISIBLE);
					viewHolder.medalIcon3.setVisibility(View.VISIBLE);
					break;
				case 4:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medalIcon1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medalIcon2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medalIcon3);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.medalIcon4);
					viewHolder.medalIcon1.setVisibility(View.VISIBLE);
					viewHolder.medalIcon2.setVisibility(View.VISIBLE);
					viewHolder.medalIcon3.setVisibility(View.VISIBLE);
					viewHolder.medalIcon4.setVisibility(View.VISIBLE);
					break;
				case 5:
				default:
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(0), viewHolder.medalIcon1);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(1), viewHolder.medalIcon2);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(2), viewHolder.medalIcon3);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(3), viewHolder.medalIcon4);
					ImageLoader.getInstance(context).displayImage(member.medal_urls.get(4), viewHolder.medalIcon5);
					viewHolder.medalIcon1.setVisibility(View.VISIBLE);
					viewHolder.medalIcon2.setVisibility(View.VISIBLE);
					viewHolder.medalIcon3.setVisibility(View.VISIBLE);
					viewHolder.medalIcon4.setVisibility(View.VISIBLE);
					viewHolder.medalIcon5.setVisibility(View.VISIBLE);
					break;
			}
		}
		// Each medal view, the avatar and the avatar mask carry the current member as their tag,
		// refreshed on every bind so the tag matches the row after recycling.
		viewHolder.medalIcon1.setTag(member);
		viewHolder.medalIcon2.setTag(member);
		viewHolder.medalIcon3.setTag(member);
		viewHolder.medalIcon4.setTag(member);
		viewHolder.medalIcon5.setTag(member);
		// Shows the default head drawable until the avatar loads; the listener is given the same
		// avatar view.
		ImageLoader.getInstance(context).displayImage(member.getAvatar(),
				viewHolder.avatar, R.drawable.rank_item_head_icon_default, new AvatarLoadListener(
						viewHolder.avatar));
		viewHolder.avatar.setTag(member);
		viewHolder.avatarMask.setTag(member);
		// Only online == 2 clears the mask to transparent; any other value draws the status
		// background over the avatar.
		if (member.online == 2) {
			viewHolder.avatarMask.setBackgroundColor(Color.TRANSPARENT);
		} else {
			viewHolder.avatarMask.setBackgroundResource(R.drawable.show_status_bg);
		}
		//加上房间角色部分
		if (!TextUtils.isEmpty(member.role_icon)) {
			viewHolder.roleIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.role_icon,
					viewHolder.roleIcon, new ImageSizeListener(viewHolder.roleIcon));
		}
		else {
			viewHolder.roleIcon.setVisibility(View.GONE);
		}

		// Cut to 8 characters here; the lucky-number branch below may shorten it again to 6.
		viewHolder.nickname.setText(StringUtils2.truncate(member.getNickname(), 8));
		if (!TextUtils.isEmpty(member.contribute_url)) {
			viewHolder.dayContribute.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.contribute_url,
					viewHolder.dayContribute,
					new ImageSizeListener(viewHolder.dayContribute));
		} else {
			viewHolder.dayContribute.setVisibility(View.GONE);
		}
		// Both conditions must hold: contributeMode 0 with day_contribute 120 shows "120贡献值",
		// while a day_contribute of 0 or a negative value hides the text.
		if (contributeMode == 0 && member.day_contribute > 0) {
			viewHolder.spendMoney.setVisibility(View.VISIBLE);
			viewHolder.spendMoney.setText(member.day_contribute + "贡献值");
		} else {
			viewHolder.spendMoney.setVisibility(View.GONE);
		}
		// The rank mask depends on credit_url as well: it is shown only when both credit_url and
		// rank_mask are non-empty, and is hidden otherwise.
		if (!TextUtils.isEmpty(member.credit_url)) {
			viewHolder.rankIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.credit_url,
					viewHolder.rankIcon, new ImageSizeListener(viewHolder.rankIcon));
            if (!TextUtils.isEmpty(member.rank_mask)) {
                viewHolder.rankMask.setVisibility(View.VISIBLE);
                ImageLoader.getInstance(context).displayImage(member.rank_mask, viewHolder.rankMask, new ImageSizeListener(viewHolder.rankMask));
            } else {
                viewHolder.rankMask.setVisibility(View.GONE);
            }
		} else {
			viewHolder.rankMask.setVisibility(View.GONE);
			viewHolder.rankIcon.setVisibility(View.GONE);
		}
		//等级
		if (!TextUtils.isEmpty(member.wand_icon)) {
			viewHolder.levelIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon,
					viewHolder.levelIcon,new ImageSizeListener(viewHolder.levelIcon));
		} else {
			viewHolder.levelIcon.setVisibility(View.GONE);
		}
		//vip
		if (!TextUtils.isEmpty(member.vip_url)) {
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_url,
					viewHolder.vipIcon, new ImageSizeListener(viewHolder.vipIcon));
		} else {
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		//周星
		if (member.has_medal == 1) {
			viewHolder.weekStarIcon.setVisibility(View.VISIBLE);
			if (member.getRole() == 2) {
				viewHolder.weekStarIcon.setImageResource(R.drawable.live_show_weekstar_anchor);
			} else {
				viewHolder.weekStarIcon.setImageResource(R.drawable.live_show_weekstar_audience);
			}
		} else {
			viewHolder.weekStarIcon.setVisibility(View.GONE);
		}

		// The badge view is shown only when badge_url is non-empty, and then receives the level,
		// name and URL.
		if (!TextUtils.isEmpty(member.badge_url)) {
			viewHolder.armyBadge.setVisibility(View.VISIBLE);
			viewHolder.armyBadge.setBadge(member.army_level, member.army_name, member.badge_url);
			if (!TextUtils.isEmpty(member.army_title)){
				viewHolder.armyBadge.setArmyTitle(member.army_title);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.armyBadge.getLayoutParams();
				viewHolder.armyBadge.setLayoutParams(lp);
			}else {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.armyBadge.getLayoutParams();
				viewHolder.armyBadge.setLayoutParams(lp);
				// Passing null clears any title left over from a previously bound member.
				viewHolder.armyBadge.setArmyTitle(null);
			}
		} else {
			viewHolder.armyBadge.setVisibility(View.GONE);
		}

		// Hidden on every bind; no member field makes it visible.
		viewHolder.nobleIcon.setVisibility(View.GONE);

		// The stamp is shown only when stamp_url is non-empty.
		if (!TextUtils.isEmpty(member.stamp_url)) {
			viewHolder.stampIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url,
					viewHolder.stampIcon);
		} else {
			viewHolder.stampIcon.setVisibility(View.GONE);
		}

		if(!TextUtils.isEmpty(member.stamp_url)){
			viewHolder.stampIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.stamp_url,
					viewHolder.stampIcon);
		}else{
			viewHolder.stampIcon.setVisibility(View.GONE);
		}

		// Null, empty and the literal "0" all hide the lucky number.
		if (TextUtils.isEmpty(member.luck_num) || member.luck_num.equals("0")) {
			viewHolder.luckNumber.setVisibility(View.GONE);
		} else {
			viewHolder.luckNumber.setVisibility(View.VISIBLE);
			// Only when roomid > 0, a nickname longer than 6 characters is replaced by its first
			// 6, overriding the 8-character cut above; for example, a 10-character name shows 6
			// characters. The result is a plain substring.
			if (member.roomid > 0) {
				if (!TextUtils.isEmpty(member.getNickname()) && member.getNickname().length() > 6)
					viewHolder.nickname.setText(member.getNickname().substring(0, 6));
			}
			viewHolder.luckNumber.setText(member.luck_num);
		}

		// 房间类型为 4 时显示宠物，隐藏勋章和幸运号
		if (roomType == 4) {
			// The pet and pet-egg layouts are touched only in room type 4; in other room types
			// they keep whatever visibility the row layout or an earlier bind left.
			if (!TextUtils.isEmpty(member.petEggImageUrl)) {
				viewHolder.petEggLayout.setVisibility(View.VISIBLE);
				ImageLoader2.display(member.petEggImageUrl, viewHolder.petEggIcon);
			} else {
				viewHolder.petEggLayout.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(member.petImageUrl)) {
				viewHolder.petLayout.setVisibility(View.VISIBLE);
				ImageLoader2.display(member.petImageUrl, viewHolder.petIcon);
				ImageLoader2.display(member.levelBackgroundUrl, viewHolder.petLevelIcon);
				// petLevel is converted to text as a plain decimal number.
				viewHolder.petLevelText.setText(String.valueOf(member.petLevel));
			} else {
				viewHolder.petLayout.setVisibility(View.GONE);
			}

			viewHolder.medalIcon1.setVisibility(View.GONE);
			viewHolder.medalIcon2.setVisibility(View.GONE);
			viewHolder.medalIcon3.setVisibility(View.GONE);
			viewHolder.medalIcon4.setVisibility(View.GONE);
			viewHolder.medalIcon5.setVisibility(View.GONE);
			viewHolder.luckNumber.setVisibility(View.GONE);
		}
		return convertView;

	}

	/**
	 * Holds one row's child views so that a bind only assigns values and never searches the view
	 * tree.
	 */
	private class ViewHolder {
		ImageView avatar;
		ImageView roleIcon;
		TextView nickname;
		TextView spendMoney;
		ImageView rankIcon;
		ImageView nobleIcon;
		ImageView levelIcon;
		ImageView vipIcon;
		ImageView weekStarIcon;
		ImageView rankMask;
		TextView luckNumber;
		ImageView avatarMask;
		ImageView dayContribute;
		ImageView stampIcon;
		ImageView medalIcon1;
		ImageView medalIcon2;
		ImageView medalIcon3;
		ImageView medalIcon4;
		ImageView medalIcon5;
		NewArmyBadgeView armyBadge;

		RelativeLayout petLayout;
		ImageView petIcon;
		ImageView petLevelIcon;
		TextView petLevelText;
		RelativeLayout petEggLayout;
		ImageView petEggIcon;

	}



	/**
	 * 让图片的高度为 15的图片，宽度自适应
	 */
	private class ImageSizeListener implements ImageLoader.ImageListener {
		/**
		 * A params object created once per listener; each successful response writes height, width
		 * and right margin into it.
		 */
		private ViewGroup.LayoutParams layoutParams;
		private ImageView imageView;

		public ImageSizeListener(ImageView img) {
			imageView = img;
			// The new params match the type of the view's current params, FrameLayout or otherwise
			// LinearLayout. They start at WRAP_CONTENT with no margins, and only the fields set in
			// onResponse are added to them.
			layoutParams = imageView.getLayoutParams() instanceof FrameLayout.LayoutParams ? new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT)
					: new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Errors are ignored, so the view keeps whatever it showed before the request.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			// A null container or null bitmap leaves the view's size and image unchanged.
			if (null != imageContainer && imageContainer.getBitmap() != null) {
				layoutParams.height = DensityUtils.dip2px(context, 15);
				// Width in dp is the bitmap width × 15 / bitmap height, using integer division,
				// and is then converted to pixels. For example, a 61×20 bitmap gives 915 / 20 = 45
				// dp.
				layoutParams.width = DensityUtils.dip2px(context, imageContainer
						.getBitmap().getWidth() * 15 / imageContainer.getBitmap().getHeight());
				// Adds a 4 dp right margin so that neighbouring icons are spaced apart; the cast
				// follows the params type chosen in the constructor.
				if (layoutParams instanceof FrameLayout.LayoutParams) {
					((FrameLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context, 4);
				}else{
					((LinearLayout.LayoutParams)layoutParams).rightMargin = DensityUtils.dip2px(context, 4);
				}
				// The new size is applied before the bitmap is set, so the image is drawn at 15 dp
				// height.
				imageView.setLayoutParams(layoutParams);
				imageView.setImageBitmap(imageContainer.getBitmap());

			}
		}

	}
}
