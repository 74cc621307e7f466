/*
 * Lays out a flat list of gifts as a grid with four gifts per list row, and opens a detail popup
 * when a gift is tapped. getCount turns the list size into a row count. getView maps row n to gift
 * indexes 4n to 4n+3 and hides the slots past the end of the list. Each visible slot gets a
 * GiftClickListener that calls showGiftDialog with that slot's gift. The gift list is shared
 * state: setGifts replaces it, and getCount swaps a null list for an empty one before rows are
 * drawn.
 */
package app.show.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GiftItem;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.util.ArrayList;

public class GiftAdapter2 extends BaseAdapter {
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Flat list of all gifts; each list row reads four consecutive entries from it.
	 */
	private ArrayList<GiftItem> gifts;
	/**
	 * Number of list rows, as last set by setGifts or recomputed by getCount, which overwrites it
	 * on every call.
	 */
	private int rowCount;

	public GiftAdapter2(Context context, ArrayList<GiftItem> gifts) {
		this.context = context;
		LayoutInflater.from(context);
		// One loader serves both the grid thumbnails and the popup's large icon.
		imageLoader = ImageLoader.getInstance(context);
		this.gifts = gifts;
	}

	@Override
	public GiftItem getItem(int position) {
		// Position here indexes the flat gift list, whereas getView treats its position as a row
		// of four gifts.
		return gifts.get(position);
	}

	/**
	 * Builds a fresh popup for one gift on each call. The icon and name are filled in, the gold,
	 * renewal and buy views of the shared prop layout are hidden, and the text block lists price,
	 * beauty value and diamond count on three lines.
	 */
	public void showGiftDialog(GiftItem giftItem) {
		// Final so the close-icon listener below can dismiss this same dialog instance.
		final PopupDialog popupDialog = new PopupDialog();
		View giftView = View.inflate(context, R.layout.show_prop_dialog, null);

		ImageView giftIcon = (ImageView) giftView.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(giftItem.getImageUrl(), giftIcon);

		TextView titleText = (TextView) giftView.findViewById(R.id.tv_content);
		titleText.setText(giftItem.getName());

		TextView tvGold = (TextView) giftView.findViewById(R.id.tv_show_prop_gold);
		tvGold.setVisibility(View.GONE);

		TextView tvLeave = (TextView) giftView.findViewById(R.id.tv_show_prop_renewals);
		tvLeave.setVisibility(View.GONE);

		TextView descriptionText = (TextView) giftView.findViewById(R.id.show_prop_descr);
		// Example: price 100, beauty value 5 and diamond 2 give three centered lines: the price
		// label with 100, the beauty_add string followed by 5, and the diamond label with 2.
		descriptionText.setText("价格"+giftItem.getPrice()+"\n" + context.getString(R.string.beauty_add)
				+ giftItem.getBeautyValue()+"\n"+"乐钻:"+giftItem.getDiamond());
		descriptionText.setGravity(Gravity.CENTER_HORIZONTAL);

		Button bt = (Button) giftView.findViewById(R.id.bt_buy);
		bt.setVisibility(View.GONE);

		View closeIcon = giftView.findViewById(R.id.iv_close);
		closeIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				popupDialog.dismiss();
			}
		});
		// Shows the popup centered, using the anim_sclae_inout_style animation style.
		popupDialog.show(context, giftView, 1f, Gravity.CENTER, R.style.anim_sclae_inout_style);
	}
	/**
	 * Stores the new list. For a non-null list, rowCount becomes 1 for 1 to 3 gifts and size/4
	 * otherwise, so 8 gifts give 2. A null list leaves rowCount unchanged.
	 */
	public void setGifts(ArrayList<GiftItem> gifts){
		this.gifts = gifts;
		if (gifts != null) {
			rowCount = ((gifts.size() > 0 && gifts.size() < 4) ? 1 : (gifts.size() / 4));
		}
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one and yields 0 rows. Any list under four gifts,
		// empty included, gives one row. Larger lists count a partial last row too, so 10 gifts
		// give 3 rows covering indexes 0 to 9. rowCount is recomputed here on every call.
		int count = 0;
		if (gifts == null) {
			gifts = new ArrayList<GiftItem>();
		} else if (gifts != null) {
			rowCount = ((gifts.size() < 4) ? 1 : ((gifts.size() + 3) / 4));
			count = rowCount;
		}
		return count;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder;
		if(convertView == null){
			holder = new GiftViewHolder();
			// The parent is passed only for layout params; attachToRoot is false because the list
			// view attaches the row itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.person_gift_item, parent, false);
			LinearLayout itemLayout = (LinearLayout) convertView.findViewById(R.id.pserson_gift_bg);
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.rank_itme_image1);
			holder.num1 = (TextView) convertView.findViewById(R.id.rank_itme_num1);
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout2);
			holder.image2 = (ImageView) convertView.findViewById(R.id.rank_itme_image2);
			holder.num2 = (TextView) convertView.findViewById(R.id.rank_itme_num2);
			holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout3);
			holder.image3 = (ImageView) convertView.findViewById(R.id.rank_itme_image3);
			holder.num3 = (TextView) convertView.findViewById(R.id.rank_itme_num3);
			holder.layout4 = (RelativeLayout) convertView.findViewById(R.id.rank_itme_layout4);
			holder.image4 = (ImageView) convertView.findViewById(R.id.rank_itme_image4);
			holder.num4 = (TextView) convertView.findViewById(R.id.rank_itme_num4);
			// The holder goes into the tag so a recycled row skips the twelve findViewById
			// lookups.
			convertView.setTag(holder);
		}else{
			holder = (GiftViewHolder) convertView.getTag();
		}
		// Row n starts at gift 4n. With 10 gifts, row 2 gives realPosition 8, so slots one and two
		// show gifts 8 and 9 and slots three and four are hidden.
		int realPosition = 4 * position;
		// 第一个礼物
		if (realPosition < gifts.size()) {
			GiftItem gift = gifts.get(realPosition);
			// Visibility is set on every bind because a recycled row may still carry GONE from an
			// earlier, shorter last row.
			holder.layout1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImageUrl(), holder.image1);
			// The label is the use count followed by the 次 suffix, so 3 becomes 3次.
			if (gift.getTimes() == 0) {
				holder.num1.setText("0次");
			} else {
				holder.num1.setText(gift.getTimes() + "次");
			}
			// A new listener on each bind ties the slot to the gift shown now, not to one from an
			// earlier use of this recycled view.
			holder.layout1.setOnClickListener(new GiftClickListener(gift));
		} else {
			// Hiding slots past the end of the list makes a partial last row show only its real
			// gifts.
			holder.layout1.setVisibility(View.GONE);
		}
		// 第二个礼物
		if (realPosition + 1 < gifts.size()) {
			// Slots two to four repeat the first slot's steps at offsets 1, 2 and 3 from
			// realPosition.
			GiftItem gift = gifts.get(realPosition + 1);
			holder.layout2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImageUrl(), holder.image2);
			if (gift.getTimes() == 0) {
				holder.num2.setText("0次");
			} else {
				holder.num2.setText(gift.getTimes() + "次");
			}
			holder.layout2.setOnClickListener(new GiftClickListener(gift));
		} else {
			holder.layout2.setVisibility(View.GONE);
		}
		// 第三个礼物
		if (realPosition + 2 < gifts.size()) {
			GiftItem gift = gifts.get(realPosition + 2);
			holder.layout3.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImageUrl(), holder.image3);
			if (gift.getTimes() == 0) {
				holder.num3.setText("0次");
			} else {
				holder.num3.setText(gift.getTimes() + "次");
			}
			holder.layout3.setOnClickListener(new GiftClickListener(gift));
		} else {
			holder.layout3.setVisibility(View.GONE);
		}
		// 第四个礼物
		if (realPosition + 3 < gifts.size()) {
			GiftItem gift = gifts.get(realPosition + 3);
			holder.layout4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gift.getImageUrl(), holder.image4);
			if (gift.getTimes() == 0) {
				holder.num4.setText("0次");
			} else {
				holder.num4.setText(gift.getTimes() + "次");
			}
			holder.layout4.setOnClickListener(new GiftClickListener(gift));
		} else {
			holder.layout4.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the container, icon and count views of the four slots in one row.
	 */
	private class GiftViewHolder {
		RelativeLayout layout1;
		ImageView image1;
		TextView num1;

		RelativeLayout layout2;
		ImageView image2;
		TextView num2;

		RelativeLayout layout3;
		ImageView image3;
		TextView num3;

		RelativeLayout layout4;
		ImageView image4;
		TextView num4;
	}

	/**
	 * Keeps the gift of one slot so a tap opens the popup for that gift.
	 */
	private class GiftClickListener implements View.OnClickListener {
		private GiftItem gift;

		public GiftClickListener(GiftItem gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			showGiftDialog(gift);
		}
	}
}
