/*
 * Serves either user rows from ExposureItem or product rows from ExposureProduct, depending on
 * which constructor built the adapter. When products is non-null, every count, item and view call
 * uses it; otherwise they use items. User rows share one click listener that finds its row by the
 * position stored under the R.id.iv_both_follow tag and acts on the id of the tapped view: the
 * avatar opens the card, the anchor icon launches the room, and the action button asks the owning
 * fragment to change the relation. Whether that button appears depends on isSelf, owner and type.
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
import com.alsania.domain.ExposureProduct;
import com.alsania.ui.CardActivity;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

/**
 * Lists users (ExposureItem) or exposure products (ExposureProduct).
 * type: 1 exposure notices, 2 visitors, 3 fans, 4 follows. In the fans and follow lists of one's own
 * page the row button follows (type 1) or unfollows (type 2) through the owning fragment.
 */
public class ExposureAdapter extends BaseAdapter {

	/**
	 * Lets a screen react when an anchor's icon is tapped. It is called just before
	 * RoomLauncher.start opens the room.
	 */
	public interface OnRoomClickListener {
		void onRoomClick(ExposureItem item);
	}

	private Context context;
	private List<ExposureItem> items;
	private List<ExposureProduct> products;
	private boolean isSelf;
	private int type;
	/**
	 * Receives relation changes. Only FansFragment and FollowFragment instances are acted on; for
	 * null or any other object, an action-button tap does nothing.
	 */
	private Object owner;
	private OnRoomClickListener onRoomClickListener;
	ImageLoader imageLoader;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the position that getView stored. A view without this tag falls back to row 0,
			// and the bounds check below drops taps whose row no longer exists after the list
			// shrank.
			int index = v.getTag(R.id.iv_both_follow) == null ? 0 : (Integer) v.getTag(R.id.iv_both_follow);
			if (items == null || index >= items.size()) {
				return;
			}
			ExposureItem item = items.get(index);
			switch (v.getId()) {
			case R.id.iv_relation_prase_avatar:
				Intent intent = new Intent(context, CardActivity.class);
				intent.putExtra("id", item.getUid());
				context.startActivity(intent);
				break;
			case R.id.iv_both_follow:
				if (onRoomClickListener != null) {
					onRoomClickListener.onRoomClick(item);
				}
				// Type 4 (follows) reports the follow-list entry as the room source; every other
				// type reports the fans entry.
				RoomLauncher.start(context, item.getUid(), type == 4 ? RoomLauncher.RoomSource.CARD_PAGE_FOLLOW_ENTRY.getCode()
						: RoomLauncher.RoomSource.CARD_PAGE_FANS_ENTRY.getCode());
				break;
			case R.id.btn_action:
				// Toggles the relation. A followed user (relation 2 or 3) gets action 2, unfollow,
				// and any other relation gets action 1, follow. For example, relation 3 sends 2.
				int action = isFollowing(item) ? 2 : 1;
				if (owner instanceof FansFragment) {
					((FansFragment) owner).requestRelationChange(action, item.getUid(), index);
				} else if (owner instanceof FollowFragment) {
					((FollowFragment) owner).requestRelationChange(action, item.getUid(), index);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds a user list with no owner, so the action button is never shown.
	 */
	public ExposureAdapter(boolean isSelf, Context context, List<ExposureItem> items, int type) {
		this(isSelf, context, items, type, null);
	}

	public ExposureAdapter(boolean isSelf, Context context, List<ExposureItem> items, int type, Object owner) {
		this.isSelf = isSelf;
		this.context = context;
		this.items = items;
		this.type = type;
		this.owner = owner;
		imageLoader = ImageLoader.getInstance(context);
	}

	/**
	 * Product mode: items stays null and isSelf and type keep their defaults, so getView only ever
	 * goes through getProductView.
	 */
	public ExposureAdapter(Context context, List<ExposureProduct> products) {
		this.context = context;
		this.products = products;
		imageLoader = ImageLoader.getInstance(context);
	}

	public void setOnRoomClickListener(OnRoomClickListener listener) {
		onRoomClickListener = listener;
	}

	/** Relation 2 (I follow) and 3 (both follow) mean the user is followed. */
	private static boolean isFollowing(ExposureItem item) {
		return item.getRelation() == 2 || item.getRelation() == 3;
	}

	@Override
	public int getCount() {
		// Products take precedence: a non-null products list decides the count even when it is
		// empty.
		if (products != null) {
			return products.size();
		}
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// Uses the same precedence as getCount, so the returned object is an ExposureProduct in
		// product mode and an ExposureItem otherwise.
		return products != null ? products.get(position) : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (products != null) {
			return getProductView(position, convertView);
		}
		View view = convertView;
		UserHolder holder;
		if (view == null) {
			holder = new UserHolder();
			view = View.inflate(context, R.layout.relation_lv_prase_item, null);
			holder.avatar = (ImageView) view.findViewById(R.id.iv_relation_prase_avatar);
			holder.nickname = (TextView) view.findViewById(R.id.tv_relation_prase_nickname);
			holder.genderAge = (TextView) view.findViewById(R.id.tv_relation_prase_gender_age);
			holder.star = (TextView) view.findViewById(R.id.tv_relation_prase_star);
			holder.signature = (TextView) view.findViewById(R.id.tv_relation_prase_shuoshuo);
			holder.time = (TextView) view.findViewById(R.id.tv_relation_prase_time);
			holder.actionButton = (Button) view.findViewById(R.id.btn_action);
			holder.relationIcon = (ImageView) view.findViewById(R.id.iv_both_follow);
			view.setTag(holder);
		} else {
			holder = (UserHolder) view.getTag();
		}

		ExposureItem item = items.get(position);
		imageLoader.displayImage(item.getAvatar(), holder.avatar);
		// The listener reads the position under this key, so every clickable view in the row
		// stores its position the same way.
		holder.avatar.setTag(R.id.iv_both_follow, position);
		holder.avatar.setOnClickListener(clickListener);
		holder.nickname.setText(item.getNickname());
		if (item.getGender() == 1) {
			holder.genderAge.setBackgroundResource(R.drawable.male_age_bg);
			// The age is computed from the birthday; for example, a birthday giving 24 shows "24
			// ♂". Gender 1 is male, and any other value takes the female style.
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♂");
		} else {
			holder.genderAge.setBackgroundResource(R.drawable.female_age_bg);
			holder.genderAge.setText(Utils.getAge(item.getBirthday()) + " ♀");
		}
		holder.star.setText(Utils.getConstellation(item.getBirthday()));
		// Falls back to the intro only when the signature is null.
		holder.signature.setText(item.getSignature() != null ? item.getSignature() : item.getIntro());
		// Notices and visits carry a dateline; fans and follows carry the time of the relation.
		holder.time.setText(Utils.formatTime(type == 1 || type == 2 ? item.getDateline() : item.getTime()));

		// An anchor's icon opens the anchor's room; both-follow shows the friend icon.
		holder.relationIcon.setOnClickListener(null);
		holder.relationIcon.setClickable(false);
		// User type 2 is checked first, so an anchor who is also a mutual follow (relation 3)
		// shows the anchor icon, which opens the room, rather than the friend icon.
		if (item.getUserType() == 2) {
			holder.relationIcon.setBackgroundResource(R.drawable.relation_dancer);
			holder.relationIcon.setVisibility(View.VISIBLE);
			holder.relationIcon.setTag(R.id.iv_both_follow, position);
			holder.relationIcon.setOnClickListener(clickListener);
		} else if (item.getRelation() == 3) {
			holder.relationIcon.setBackgroundResource(R.drawable.friend_relation_image);
			holder.relationIcon.setVisibility(View.VISIBLE);
		} else {
			holder.relationIcon.setVisibility(View.GONE);
		}

		// Only one's own fans and follow lists change relations from the row.
		if (isSelf && owner != null && (type == 3 || type == 4)) {
			boolean following = isFollowing(item);
			// The label follows the same test the listener uses, so a "followed" label sends
			// unfollow when tapped.
			holder.actionButton.setText(following ? R.string.anchor_followed : R.string.card_follow);
			holder.actionButton.setTag(R.id.iv_both_follow, position);
			holder.actionButton.setOnClickListener(clickListener);
			holder.actionButton.setVisibility(View.VISIBLE);
		} else {
			holder.actionButton.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * products is set only in its constructor and takes precedence in getView, so in product mode
	 * every row comes through here and a recycled view always holds a ProductHolder.
	 */
	private View getProductView(int position, View convertView) {
		View view = convertView;
		ProductHolder holder;
		if (view == null) {
			holder = new ProductHolder();
			view = View.inflate(context, R.layout.exposure_product_item, null);
			holder.image = (ImageView) view.findViewById(R.id.iv_exposure_product);
			holder.name = (TextView) view.findViewById(R.id.tv_exposure_product_name);
			holder.votes = (TextView) view.findViewById(R.id.tv_exposure_product_votes);
			holder.price = (TextView) view.findViewById(R.id.tv_exposure_product_price);
			holder.action = (TextView) view.findViewById(R.id.tv_exposure_product_action);
			view.setTag(holder);
		} else {
			holder = (ProductHolder) view.getTag();
		}
		ExposureProduct product = products.get(position);
		imageLoader.displayImage(product.getImageUrl(), holder.image);
		holder.name.setText(product.getName());
		// For example, 12 votes shows "+12" followed by the localized vote string.
		holder.votes.setText("+" + product.getVoteCount() + context.getString(R.string.vote));
		holder.price.setText(String.valueOf(product.getPrice()));
		// The button text is used when present; the action text is used only when the button text
		// is null.
		holder.action.setText(product.getButtonText() != null ? product.getButtonText() : product.getActionText());
		return view;
	}

	private class UserHolder {
		ImageView avatar;
		TextView nickname;
		TextView genderAge;
		TextView star;
		TextView signature;
		TextView time;
		Button actionButton;
		ImageView relationIcon;
	}

	private class ProductHolder {
		ImageView image;
		TextView name;
		TextView votes;
		TextView price;
		TextView action;
	}
}
