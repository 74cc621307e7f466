/*
 * Lays out medals two per row in a list: row p shows medal 2p on the left and medal 2p+1 on the
 * right, and each column is sized from the screen width at construction. setMedals supplies the
 * list and refreshes the view. getView then fills each half from its medal's status, use flag,
 * count and validity, and in mode 1 it wires the action button to the shared click listener with
 * the medal as its tag. Views are reused through a holder stored in the row's tag, so values that
 * vary by medal are set again on each call.
 */
package app.show.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.MedalListBean;
import com.alsania.utils.LoginPrefs;
import com.alsania.view.CustomTextView;
import com.alsania.view.RotateTextView;
import com.talritix.ui.R;

import java.util.List;

public class MedalGridAdapter extends BaseAdapter {
	private List<MedalListBean> medals;
	private Activity activity;
	/**
	 * Only the value 1 is tested. It shows the action buttons and attaches the listeners; any
	 * other value hides the buttons.
	 */
	private int mode;
	private View.OnClickListener clickListener;
	private int screenWidth;
	private ImageLoader imageLoader;
	LinearLayout.LayoutParams columnParams;// 自定义布局参数（左）
	LinearLayout.LayoutParams rightColumnParams;// 自定义布局参数（右）

	public MedalGridAdapter(Activity activity, int mode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		LoginPrefs.getInstance();
		// Width in pixels from the default display, read once. The column params below do not
		// follow later size changes.
		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();

		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

		// 初始化两个自定义布局参数
		columnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rightColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 修改自定义布局宽高
			columnParams.width = screenWidth / 2 - 15;
			columnParams.height = screenWidth / 2;
			rightColumnParams.width = screenWidth / 2 - 15;
			rightColumnParams.height = screenWidth / 2;

		// 设置左边的自定义边距
		rightColumnParams.leftMargin = 10;
	}

	/**
	 * Stores the list by reference and notifies observers, which makes the list view call getCount
	 * and getView again. Until this is called, getCount returns 0.
	 */
	public void setMedals(List<MedalListBean> datas) {
		this.medals = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Rows are the medal count halved and rounded up: 5 medals give 3 rows, and the last row
		// holds only medal 4.
		if (null != medals) {
			if (medals.size() % 2 == 0) {
				return medals.size() / 2;
			} else {
				return (medals.size() / 2) + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index, not a medal; medals reach the click listener through the button
		// tags instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MedalViewHolder holder = null;

		// Inflated with the application context. The shared layout params are applied once here
		// and stay with the recycled view.
		if (convertView == null) {
			holder = new MedalViewHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_medal_list_item, null);
			holder.rightCountText = (RotateTextView) convertView.findViewById(R.id.tv_num_motoring2);
			holder.leftCountText = (RotateTextView) convertView.findViewById(R.id.tv_num_motoring1);
			holder.rightCountContainer = (RelativeLayout) convertView.findViewById(R.id.rl_num_motoring2);
			holder.leftCountContainer = (RelativeLayout) convertView.findViewById(R.id.rl_num_motoring1);
			holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			holder.leftIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftUsedBadge = (TextView) convertView.findViewById(R.id.tv_isuser_motoring1);
			holder.leftValidityText = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective1);
			holder.leftActionButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
			holder.leftNameText = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
			holder.leftDescText = (CustomTextView) convertView.findViewById(R.id.rv_card_motoring_desc1);
			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightUsedBadge = (TextView) convertView.findViewById(R.id.tv_isuser_motoring2);
			holder.rightValidityText = (TextView) convertView.findViewById(R.id.rv_card_motoring_effective2);
			holder.rightActionButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
			holder.rightDescText = (CustomTextView) convertView.findViewById(R.id.rv_card_motoring_desc2);
			holder.rightNameText = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);

			holder.leftContainer.setLayoutParams(columnParams);
			holder.rightContainer.setLayoutParams(rightColumnParams);
			convertView.setTag(holder);
		} else {
			holder = (MedalViewHolder) convertView.getTag();
		}

		// Reads medals without a null check. The list view asks only for positions below getCount,
		// which is positive only after setMedals has supplied a non-empty list.
		if (position * 2 < medals.size()) {
			holder.leftContainer.setVisibility(View.VISIBLE);
			MedalListBean leftMedal = medals.get(position * 2);
			// The used badge is hidden first and shown again below only for an obtained medal that
			// is in use, so a recycled row does not keep a previous medal's badge.
			holder.leftUsedBadge.setVisibility(View.GONE);
			// For status -1 and 0 the validity text stays in the layout but is invisible; status 1
			// makes it visible.
			switch (leftMedal.getStatus()) {
			case -1:
			case 0:
				// 未获得-1，已过期0
				holder.leftValidityText.setVisibility(View.INVISIBLE);

				break;
			case 1:
				// 已获得1
				holder.leftValidityText.setVisibility(View.VISIBLE);
				break;
			}

			holder.leftNameText.setText(leftMedal.getMedal_name());
			holder.leftDescText.setText(leftMedal.getDesc());
			// The count badge appears only above zero and is drawn rotated 21 degrees. At zero its
			// whole container is hidden.
			if (leftMedal.getNum() > 0) {
				holder.leftCountContainer.setVisibility(View.VISIBLE);
				holder.leftCountText.setText("已获得" + leftMedal.getNum() + "次");
				holder.leftCountText.setDegrees(21);
			} else {
				holder.leftCountContainer.setVisibility(View.GONE);
			}

			// Status 1 switches the button between the remove text for is_use 1 and the wear text
			// for is_use 0, each with its own background. Status -1 and 0 show the not-obtained or
			// expired text on one shared background.
			if(leftMedal.getStatus() == 1){
					if(leftMedal.getIs_use()==1){
						holder.leftActionButton.setText(activity.getString(R.string.medal_cancel_adorn));
						holder.leftActionButton.setBackgroundResource(R.drawable.user_card_motoring_renew);
						holder.leftUsedBadge.setVisibility(View.VISIBLE);
					} else if (leftMedal.getIs_use() == 0) {
						holder.leftUsedBadge.setVisibility(View.GONE);
						holder.leftActionButton.setText(activity.getString(R.string.medal_adorn));
						holder.leftActionButton.setBackgroundResource(R.drawable.user_card_motoring_use);
					}

			}else if(leftMedal.getStatus() == -1){
				holder.leftActionButton.setText(activity.getString(R.string.medal_not_get));
				holder.leftActionButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}else if(leftMedal.getStatus() == 0){
				holder.leftActionButton.setText(activity.getString(R.string.medal_have_expired));
				holder.leftActionButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}

			imageLoader.displayImage(leftMedal.getMedal_url(), holder.leftIcon);
			// Built as HTML so that the day count and unit after the label are drawn in the colour
			// set by the font tag.
			holder.leftValidityText.setText(Html.fromHtml(activity.getString(R.string.service_time)+"："+"<font color=\"#ff3368\">"
					+ leftMedal.getValidity() + activity.getString(R.string.recharge_item_day)));

			// The medal travels in the tag so the shared listener can tell which medal was tapped.
			// For a medal that is not obtained, both are cleared so a recycled button cannot fire
			// for an old medal.
			if (mode == 1) {
				if (leftMedal.getStatus() == 1) {
					holder.leftActionButton.setOnClickListener(clickListener);
					holder.leftActionButton.setTag(leftMedal);
				} else {
					holder.leftActionButton.setOnClickListener(null);
					holder.leftActionButton.setTag(null);
				}
			}

			// Outside mode 1 the button is simply hidden, because the listener is attached only in
			// mode 1.
			if (mode == 1) {
				holder.leftActionButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftActionButton.setVisibility(View.GONE);
			}
		} else {
			holder.leftContainer.setVisibility(View.GONE);
		}
		// The right half uses index 2p+1 and is hidden on the last row of an odd-length list. With
		// 5 medals, row 2 hides it because 5 is not below 5. Its steps mirror the left half.
		if (position * 2 + 1 < medals.size()) {
			holder.rightContainer.setVisibility(View.VISIBLE);
			MedalListBean rightMedal = medals.get(position * 2 + 1);
			holder.rightUsedBadge.setVisibility(View.GONE);
			switch (rightMedal.getStatus()) {
			case -1:
			case 0:
				// 未获得-1，已过期0
				holder.rightValidityText.setVisibility(View.INVISIBLE);

				break;
			case 1:
				// 已获得1
				holder.rightValidityText.setVisibility(View.VISIBLE);
				break;
			}

			holder.rightNameText.setText(rightMedal.getMedal_name());
			holder.rightDescText.setText(rightMedal.getDesc());
			if (rightMedal.getNum() > 0) {
				holder.rightCountContainer.setVisibility(View.VISIBLE);
				holder.rightCountText.setText("已获得" + rightMedal.getNum() + "次");
				holder.rightCountText.setDegrees(21);
			} else {
				holder.rightCountContainer.setVisibility(View.GONE);
			}

			if(rightMedal.getStatus() == 1){
				if(rightMedal.getIs_use()==1){
					holder.rightActionButton.setText(activity.getString(R.string.medal_cancel_adorn));
					holder.rightActionButton.setBackgroundResource(R.drawable.user_card_motoring_renew);
					holder.rightUsedBadge.setVisibility(View.VISIBLE);
				} else if (rightMedal.getIs_use() == 0) {
					holder.rightUsedBadge.setVisibility(View.GONE);
					holder.rightActionButton.setText(activity.getString(R.string.medal_adorn));
					holder.rightActionButton.setBackgroundResource(R.drawable.user_card_motoring_use);
				}

			}else if(rightMedal.getStatus() == -1){
				holder.rightActionButton.setText(activity.getString(R.string.medal_not_get));
				holder.rightActionButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}else if(rightMedal.getStatus() == 0){
				holder.rightActionButton.setText(activity.getString(R.string.medal_have_expired));
				holder.rightActionButton.setBackgroundResource(R.drawable.privilege_medal_no);
			}

			imageLoader.displayImage(rightMedal.getMedal_url(), holder.rightIcon);
			holder.rightValidityText.setText(Html.fromHtml(activity.getString(R.string.service_time)+"："+"<font color=\"#ff3368\">"
					+ rightMedal.getValidity() + activity.getString(R.string.recharge_item_day)));

			if (mode == 1) {
				if (rightMedal.getStatus() == 1) {
					holder.rightActionButton.setOnClickListener(clickListener);
					holder.rightActionButton.setTag(rightMedal);
				} else {
					holder.rightActionButton.setOnClickListener(null);
					holder.rightActionButton.setTag(null);
				}
			}

			if (mode == 1) {
				holder.rightActionButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightActionButton.setVisibility(View.GONE);
			}
		} else {
			holder.rightContainer.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Holds the left and right column views of one row. They are looked up once at inflation and
	 * reused with the row view.
	 */
	private class MedalViewHolder {
		RelativeLayout leftContainer;
		ImageView leftIcon;
		TextView leftValidityText;
		TextView leftActionButton;
		RotateTextView rightCountText;
		RotateTextView leftCountText;
		TextView leftNameText;
		CustomTextView leftDescText;
		TextView leftUsedBadge;

		RelativeLayout rightCountContainer;
		RelativeLayout leftCountContainer;

		RelativeLayout rightContainer;
		ImageView rightIcon;
		TextView rightValidityText;
		TextView rightActionButton;
		TextView rightNameText;
		CustomTextView rightDescText;
		TextView rightUsedBadge;
	}

}
