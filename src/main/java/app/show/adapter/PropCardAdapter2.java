/*
 * Lays out a list of prop beans two per row as cards, each showing an image, a name, the remaining
 * days and, when type is 1, use and cancel buttons. setBeans supplies the list and triggers a
 * redraw; getCount turns it into a row count, and getView maps row n to bean indexes 2n and 2n+1.
 * Card sizes are computed once from the screen width in the constructor, and the same two
 * LayoutParams objects are applied to every inflated row. Button clicks go to the caller's
 * listener, which can reach the bean through the clicked view's tag.
 */
package app.show.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class PropCardAdapter2 extends BaseAdapter {

	private List<PropShallBean> beans;
	private Activity activity;
	LinearLayout.LayoutParams leftParams;
	LinearLayout.LayoutParams rightParams;
	private ImageLoader imageLoader;
	private int screenWidth;
	private OnClickListener clickListener;
	/**
	 * Sets both the card height and whether the buttons show: 1 shows them on taller cards, and
	 * any other value hides them on shorter cards.
	 */
	private int type;

	public PropCardAdapter2(Activity activity, int type, OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.type = type;
		LoginPrefs.getInstance();

		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

		// For example, on a 1080-pixel-wide display both cards are 525 wide, and 540 tall when
		// type is 1 or 500 tall otherwise; the right card also gets a 10-pixel left margin to
		// separate it from the left one.
		leftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (type == 1) {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2;
		} else {
			leftParams.width = screenWidth / 2 - 15;
			leftParams.height = screenWidth / 2 - 40;
			rightParams.width = screenWidth / 2 - 15;
			rightParams.height = screenWidth / 2 - 40;
		}
		rightParams.leftMargin = 10;
	}

	/**
	 * The list is kept by reference, so a later change to it shows only after another
	 * notifyDataSetChanged; passing null makes the list empty.
	 */
	public void setBeans(List<PropShallBean> beans) {
		this.beans = beans;
		this.notifyDataSetChanged();
	}

	/**
	 * Rounds the bean count up to whole rows: 4 beans give 2 rows, and 5 beans give 3, with the
	 * last row holding one card.
	 */
	@Override
	public int getCount() {
		if (this.beans != null) {
			if (this.beans.size() % 2 == 0) {
				return beans.size() / 2;
			} else {
				return beans.size() / 2 + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row position itself rather than a bean, since each row covers two beans.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropCardHolder holder;
		// Both cards' views are looked up, and the size params set, only on first inflation;
		// recycled rows keep them.
		if (convertView == null) {
			holder = new PropCardHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_motoring_list_item, null);
			holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftUserTag = (TextView) convertView.findViewById(R.id.tv_isuser_motoring1);
			holder.leftName = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
			holder.leftValidity = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
			holder.leftUseButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
			holder.leftCancelButton = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser1);
			holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightUserTag = (TextView) convertView.findViewById(R.id.tv_isuser_motoring2);
			holder.rightName = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);
			holder.rightValidity = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
			holder.rightUseButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
			holder.rightCancelButton = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser2);

			holder.leftLayout.setLayoutParams(leftParams);
			holder.rightLayout.setLayoutParams(rightParams);

			convertView.setTag(holder);
		} else {
			holder = (PropCardHolder) convertView.getTag();
		}
		// Each card shows only if its bean index exists: with 5 beans, row 2 shows bean 4 on the
		// left and hides the right card because index 5 is not below 5.
		if (position * 2 < beans.size()) {
			holder.leftLayout.setVisibility(View.VISIBLE);
			final PropShallBean bean = beans.get(position * 2);
			// Visibility, text and background are set in both branches because a recycled row
			// still carries the previous bean's state.
			holder.leftUserTag.setVisibility(View.GONE);
			// Status 1 marks the prop as in use: the button reads "取消使用" (cancel use) on its
			// cancel background and the in-use tag shows; otherwise the button reads "使用" (use).
			if (bean.getStatus() == 1) {
				holder.leftUseButton.setText("取消使用");
				holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.leftUserTag.setVisibility(View.VISIBLE);
			} else {
				holder.leftUserTag.setVisibility(View.GONE);
				holder.leftUseButton.setText("使用");
				holder.leftUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			imageLoader.displayImage(bean.getPic_url(), holder.leftIcon);
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.leftName.setVisibility(View.VISIBLE);
				holder.leftName.setText(bean.getName());
			} else {
				holder.leftName.setVisibility(View.GONE);
			}
			// The label is "有效期：" plus the days plus "天". The prefix is 4 characters, so for 15
			// days the range passed to Utils.setTextColorSpan is 4 to 6, which covers the two
			// digits. A remaining count of zero or less hides the label.
			if (bean.getRemain() > 0) {
				holder.leftValidity.setVisibility(View.VISIBLE);
				String string = "有效期：" + bean.getRemain() + "天";
				Utils.setTextColorSpan(holder.leftValidity, "#ff4b45", string, 4, 4 + String.valueOf(bean.getRemain()).length());
			} else {
				holder.leftValidity.setVisibility(View.GONE);
			}

			// Both buttons carry the bean as their tag, so the one shared listener can tell which
			// prop was tapped.
			holder.leftUseButton.setOnClickListener(clickListener);
			holder.leftUseButton.setTag(bean);

			holder.leftCancelButton.setOnClickListener(clickListener);
			holder.leftCancelButton.setTag(bean);

			// type is fixed at construction, so every card in this adapter either shows or hides
			// both buttons.
			if (type == 1) {
				holder.leftUseButton.setVisibility(View.VISIBLE);
				holder.leftCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftUseButton.setVisibility(View.GONE);
				holder.leftCancelButton.setVisibility(View.GONE);
			}

		} else {
			holder.leftLayout.setVisibility(View.GONE);
		}

		// The right card repeats the left card's binding for index 2n+1.
		if (position * 2 + 1 < beans.size()) {
			holder.rightLayout.setVisibility(View.VISIBLE);
			final PropShallBean bean = beans.get(position * 2 + 1);
			holder.rightUserTag.setVisibility(View.GONE);
			if (bean.getStatus() == 1) {
				holder.rightUseButton.setText("取消使用");
				holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.rightUserTag.setVisibility(View.VISIBLE);
			} else {
				holder.rightUserTag.setVisibility(View.GONE);
				holder.rightUseButton.setText("使用");
				holder.rightUseButton.setBackgroundResource(R.drawable.user_card_motoring_use);
			}
			imageLoader.displayImage(bean.getPic_url(), holder.rightIcon);
			if (!TextUtils.isEmpty(bean.getName())) {
				holder.rightName.setVisibility(View.VISIBLE);
				holder.rightName.setText(bean.getName());
			} else {
				holder.rightName.setVisibility(View.GONE);
			}
			if (bean.getRemain() > 0) {
				holder.rightValidity.setVisibility(View.VISIBLE);
				String string = "有效期：" + bean.getRemain() + "天";
				Utils.setTextColorSpan(holder.rightValidity, "#ff4b45", string, 4, 4 + String.valueOf(bean.getRemain()).length());
			} else {
				holder.rightValidity.setVisibility(View.GONE);
			}

			holder.rightUseButton.setOnClickListener(clickListener);
			holder.rightUseButton.setTag(bean);

			holder.rightCancelButton.setOnClickListener(clickListener);
			holder.rightCancelButton.setTag(bean);

			if (type == 1) {
				holder.rightUseButton.setVisibility(View.VISIBLE);
				holder.rightCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightUseButton.setVisibility(View.GONE);
				holder.rightCancelButton.setVisibility(View.GONE);
			}
		} else {
			holder.rightLayout.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the views of both cards in a row so rebinding needs no lookups.
	 */
	private class PropCardHolder {

		RelativeLayout leftLayout;
		ImageView leftIcon;
		TextView leftName;
		TextView leftUserTag;
		TextView leftValidity;
		TextView leftUseButton;
		TextView leftCancelButton;

		RelativeLayout rightLayout;
		ImageView rightIcon;
		TextView rightName;
		TextView rightUserTag;
		TextView rightValidity;
		TextView rightUseButton;
		TextView rightCancelButton;
	}
}
