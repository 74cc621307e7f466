/*
 * Shows props two per row, pairing entries 2p and 2p+1 in row p, with column sizes chosen at
 * construction from the mode. Each half shows the avatar, the nickname when present, and an enter
 * button and a cancel button; both buttons share one click listener and carry the prop as their
 * tag, and they are visible only in mode 1. setProps must be called before any rows appear, since
 * getCount returns 0 while the list is null.
 */
package app.show.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.LoginPrefs;
import com.talritix.ui.R;

import java.util.List;

public class PropManageAdapter extends BaseAdapter {

	private List<PropShallBean> props;
	private Activity activity;
	/**
	 * The value 1 gives taller columns and visible buttons. Any other value gives columns 40
	 * pixels shorter and hides the buttons.
	 */
	private int mode;
	private View.OnClickListener clickListener;
	private int screenWidth;
	private ImageLoader imageLoader;
	LinearLayout.LayoutParams columnParams;// 自定义布局参数（左）
	LinearLayout.LayoutParams rightColumnParams;// 自定义布局参数（右）

	public PropManageAdapter(Activity activity, int mode, View.OnClickListener clickListener) {
		this.clickListener = clickListener;
		this.activity = activity;
		this.mode = mode;
		LoginPrefs.getInstance();
		screenWidth = this.activity.getWindowManager().getDefaultDisplay().getWidth();

		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());

		// 初始化两个自定义布局参数
		columnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rightColumnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// 修改自定义布局宽高
		if (mode == 1) {
			columnParams.width = screenWidth / 2 - 15;
			columnParams.height = screenWidth / 2;
			rightColumnParams.width = screenWidth / 2 - 15;
			rightColumnParams.height = screenWidth / 2;
		} else {
			columnParams.width = screenWidth / 2 - 15;
			columnParams.height = screenWidth / 2 - 40;
			rightColumnParams.width = screenWidth / 2 - 15;
			rightColumnParams.height = screenWidth / 2 - 40;
		}

		// 设置左边的自定义边距
		rightColumnParams.leftMargin = 10;
	}

	/**
	 * Keeps the list by reference and asks the list view to redraw.
	 */
	public void setProps(List<PropShallBean> datas) {
		this.props = datas;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (null != props) {
			// The row count is half the props rounded up, so 3 props give 2 rows, and the second
			// row's right half is hidden.
			if (props.size() % 2 == 0) {
				return props.size() / 2;
			} else {
				return (props.size() / 2) + 1;
			}
		} else {
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index rather than a prop.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PropViewHolder holder = null;

		if (convertView == null) {
			holder = new PropViewHolder();
			convertView = View.inflate(activity.getApplicationContext(), R.layout.card_show_manage_list_item, null);
			holder.leftContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			holder.leftAvatar = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			holder.leftStatusIcon = (ImageView) convertView.findViewById(R.id.tv_isuser_motoring1);
			holder.leftNameText = (TextView) convertView.findViewById(R.id.rv_card_motoring_name1);
			holder.leftEnterButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use1);
			holder.leftCancelButton = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser1);
			holder.rightContainer = (RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			holder.rightAvatar = (ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			holder.rightStatusIcon = (ImageView) convertView.findViewById(R.id.tv_isuser_motoring2);
			holder.rightNameText = (TextView) convertView.findViewById(R.id.rv_card_motoring_name2);
			holder.rightEnterButton = (TextView) convertView.findViewById(R.id.user_card_motoring_use2);
			holder.rightCancelButton = (TextView) convertView.findViewById(R.id.user_card_motoring_cancleuser2);

			holder.leftContainer.setLayoutParams(columnParams);
			holder.rightContainer.setLayoutParams(rightColumnParams);
			convertView.setTag(holder);
		} else {
			holder = (PropViewHolder) convertView.getTag();
		}

		// Uses props without a null check. Rows exist only when getCount is positive, which needs
		// a non-null list.
		if (position * 2 < props.size()) {
			holder.leftContainer.setVisibility(View.VISIBLE);
			PropShallBean leftProp = props.get(position * 2);
			// The enter text, status icon and avatar are set on every bind, so a recycled row
			// shows them for the current prop.
			holder.leftEnterButton.setText("进入房间");
			holder.leftStatusIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(leftProp.getAvatar(), holder.leftAvatar);
			// An empty or null nickname hides the name view instead of leaving a blank line.
			if (!TextUtils.isEmpty(leftProp.getNickname())) {
				holder.leftNameText.setVisibility(View.VISIBLE);
				holder.leftNameText.setText(leftProp.getNickname());
			} else {
				holder.leftNameText.setVisibility(View.GONE);
			}


				// Both buttons share the one listener and carry the same prop, so the listener has
				// to tell them apart by the view itself, for example by its id.
				holder.leftEnterButton.setOnClickListener(clickListener);
				holder.leftEnterButton.setTag(leftProp);
				holder.leftCancelButton.setOnClickListener(clickListener);
			holder.leftCancelButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.leftCancelButton.setTag(leftProp);

			// Listeners are attached in every mode, but outside mode 1 the buttons are gone and
			// cannot be tapped.
			if (mode == 1) {
				holder.leftEnterButton.setVisibility(View.VISIBLE);
				holder.leftCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.leftEnterButton.setVisibility(View.GONE);
				holder.leftCancelButton.setVisibility(View.GONE);
			}
		} else {
			holder.leftContainer.setVisibility(View.GONE);
		}
		// The right half mirrors the left, using index 2p+1.
		if (position * 2 + 1 < props.size()) {
			holder.rightContainer.setVisibility(View.VISIBLE);
			PropShallBean rightProp = props.get(position * 2 + 1);
			holder.rightEnterButton.setText("进入房间");
			holder.rightStatusIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(rightProp.getAvatar(), holder.rightAvatar);
			if (!TextUtils.isEmpty(rightProp.getNickname())) {
				holder.rightNameText.setVisibility(View.VISIBLE);
				holder.rightNameText.setText(rightProp.getNickname());
			} else {
				holder.rightNameText.setVisibility(View.GONE);
			}

				holder.rightEnterButton.setOnClickListener(clickListener);
				holder.rightEnterButton.setTag(rightProp);
				holder.rightCancelButton.setOnClickListener(clickListener);
			holder.rightCancelButton.setBackgroundResource(R.drawable.user_card_motoring_cancle_use);
				holder.rightCancelButton.setTag(rightProp);

			if (mode == 1) {
				holder.rightEnterButton.setVisibility(View.VISIBLE);
				holder.rightCancelButton.setVisibility(View.VISIBLE);
			} else {
				holder.rightEnterButton.setVisibility(View.GONE);
				holder.rightCancelButton.setVisibility(View.GONE);
			}
		} else {
			holder.rightContainer.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Views of one row's two columns, found once when the row is inflated.
	 */
	private class PropViewHolder {
		RelativeLayout leftContainer;
		ImageView leftAvatar;
		ImageView leftStatusIcon;
		TextView leftNameText;
		TextView leftEnterButton;
		TextView leftCancelButton;

		RelativeLayout rightContainer;
		ImageView rightAvatar;
		ImageView rightStatusIcon;
		TextView rightNameText;
		TextView rightEnterButton;
		TextView rightCancelButton;
	}

}
