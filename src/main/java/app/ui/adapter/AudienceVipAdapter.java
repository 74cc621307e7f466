/*
 * Binds a list of room audience members to rows. Each row shows a rank, which is a medal image for
 * the first three positions and a number otherwise. It also shows the avatar, the day
 * contribution, a truncated nickname and up to five optional icons loaded from URLs. A row view is
 * inflated once, and its child views are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the findViewById lookups. Because rows are reused, each bind sets every
 * optional view to VISIBLE or GONE. Leaving out either branch would let a recycled row keep
 * another member's icon.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.ShowMember;
import com.alsania.show.utils.ImageSizeListener;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.StringUtils2;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.List;

public class AudienceVipAdapter extends BaseAdapter{

	private android.content.Context context;
	/**
	 * The initial empty list is replaced by whatever the constructor receives, which may be null.
	 * The reference is kept as is, so later changes to that list are what the adapter reads.
	 */
	private List<ShowMember> members = new ArrayList<>();


	public AudienceVipAdapter(Context context,
                              List<ShowMember> members) {
		this.context = context;
		this.members = members;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is never asked for a position in that case.
		return members == null ? 0 : members.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they change when members are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A fresh row has no cached holder yet, so every child view is looked up once here and
		// kept for later reuse.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.room_audience_vip_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.rankImage = (ImageView) convertView
					.findViewById(R.id.iv_user_rank);
            viewHolder.rankNumber = (TextView) convertView.findViewById(R.id.tv_user_rank);
			viewHolder.headImage = (ImageView) convertView
					.findViewById(R.id.iv_head);
			viewHolder.roleImage = (ImageView) convertView
					.findViewById(R.id.iv_role);
			viewHolder.rankBadge = (ImageView) convertView
					.findViewById(R.id.iv_rank);
			viewHolder.rankMaskImage = (ImageView) convertView
					.findViewById(R.id.iv_rank_mask);
			viewHolder.nicknameText = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.dayCountText = (TextView) convertView
					.findViewById(R.id.tv_day_count);
			viewHolder.nobleImage = (ImageView) convertView
					.findViewById(R.id.iv_noble);
			viewHolder.vipImage = (ImageView) convertView
					.findViewById(R.id.iv_vip);
            viewHolder.takeSeatText = (TextView) convertView.findViewById(R.id.iv_take_seat);

			// The holder goes on the row view itself. The member is later stored on headImage, a
			// different view, so the two tags do not clash.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Positions run from 0 to getCount() - 1, so this index is always inside the list.
		final ShowMember member = members.get(position);
        // The take-seat label is hidden on every bind, so it never shows in this list even when a
        // recycled row had it visible.
        viewHolder.takeSeatText.setVisibility(View.GONE);
		// The text is reset to empty on every bind so a recycled row does not keep the old number.
		// It is filled only for a positive contribution: 1500 gives "1500", while 0 or a negative
		// value leaves it blank.
		String dayCountStr = "";
		if (member.day_contribute > 0){
			dayCountStr = dayCountStr + member.day_contribute;
		}
		viewHolder.dayCountText.setText(dayCountStr);
		// Positions are zero-based, so positions 0, 1 and 2 are the top three and get medal
		// drawables instead of a number. For example, position 0 shows icon_fans_rank1.
		if (position < 3){
            viewHolder.rankImage.setVisibility(View.VISIBLE);
            viewHolder.rankNumber.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    viewHolder.rankImage.setBackgroundResource(R.drawable.icon_fans_rank1);
                    break;
                case 1:
                    viewHolder.rankImage.setBackgroundResource(R.drawable.icon_fans_rank2);
                    break;
                case 2:
                    viewHolder.rankImage.setBackgroundResource(R.drawable.icon_fans_rank3);
                    break;
            }

		}else {
            // Swaps the visibility of the medal image and the number so that exactly one of them
            // shows, whatever the recycled row held before.
            viewHolder.rankImage.setVisibility(View.GONE);
            viewHolder.rankNumber.setVisibility(View.VISIBLE);
            // The displayed rank is position + 1. Position 98 shows "99", and position 99 or above
            // (rank 100 and beyond) shows "99+".
            if (position > 98) {
                viewHolder.rankNumber.setText("99+");
            } else {
                viewHolder.rankNumber.setText((position + 1) + "");
            }

        }

		//头像
		ImageLoader.getInstance(context).displayImage(
				member.getAvatar(), viewHolder.headImage,
				R.drawable.rank_item_head_icon_default,
				new AvatarLoadListener(viewHolder.headImage));
		// Stores the member on the avatar view, so code that holds only that view can recover the
		// row's member.
		viewHolder.headImage.setTag(member);

		//角色标签
		if (!TextUtils.isEmpty(member.role_icon)) {
			// Each optional icon is made visible before its image load starts and hidden when its
			// URL is empty or null.
			viewHolder.roleImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(
					member.role_icon, viewHolder.roleImage,
					new ImageSizeListener(viewHolder.roleImage, context));
		} else {
			viewHolder.roleImage.setVisibility(View.GONE);
		}
		//昵称
		if (member.day_contribute > 999999) {
			// Members whose day contribution exceeds 999999, that is 1000000 or more, get a limit
			// of 6 passed to truncate instead of 7.
			viewHolder.nicknameText.setText(StringUtils2.truncate(member.getNickname(),
                    6));
		} else {
			viewHolder.nicknameText.setText(StringUtils2.truncate(member.getNickname(),
                    7));
		}
		//徽章
		if (!TextUtils.isEmpty(member.credit_url)) {
			// The rank mask is considered only when a badge URL exists. Without a badge, both the
			// badge and the mask are hidden.
			viewHolder.rankBadge.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(
					member.credit_url, viewHolder.rankBadge,
					new ImageSizeListener(viewHolder.rankBadge, context));

			// With a badge present, the mask still needs its own URL. An empty mask URL hides only
			// the mask and leaves the badge showing.
			if (!TextUtils.isEmpty(member.rank_mask)) {
				viewHolder.rankMaskImage.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(
						member.rank_mask, viewHolder.rankMaskImage,
						new ImageSizeListener(viewHolder.rankMaskImage,
								context));
			} else {
				viewHolder.rankMaskImage.setVisibility(View.GONE);
			}
		} else {
			viewHolder.rankMaskImage.setVisibility(View.GONE);
			viewHolder.rankBadge.setVisibility(View.GONE);
		}
		//爵位
		if (!TextUtils.isEmpty(member.wand_icon)) {
			// Noble icon, shown only when its URL is not empty.
			viewHolder.nobleImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(member.wand_icon,
					viewHolder.nobleImage,
					new ImageSizeListener(viewHolder.nobleImage, context));
		} else {
			viewHolder.nobleImage.setVisibility(View.GONE);
		}
		//VIP
		if (!TextUtils.isEmpty(member.vip_url)) {
			// VIP icon, shown only when its URL is not empty.
			viewHolder.vipImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayShowImage(member.vip_url,
					viewHolder.vipImage,
					new ImageSizeListener(viewHolder.vipImage, context));
		} else {
			viewHolder.vipImage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the child views of one inflated row, so rebinding a recycled row only has to update
	 * their content.
	 */
	private class ViewHolder {
		ImageView rankImage;
        TextView rankNumber;
		ImageView headImage;
		ImageView roleImage;
		ImageView rankBadge;
		ImageView rankMaskImage;
		TextView nicknameText;
		TextView dayCountText;
		ImageView nobleImage;
		ImageView vipImage;
		TextView takeSeatText;
	}
}
