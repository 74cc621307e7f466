/*
 * Shows army rewards in a popup as a paged grid and sends the chosen one to a receiving member.
 * The reward list is split into pages of eight, one GridView per ViewPager page, with radio
 * buttons as page dots that PageChangeListener keeps in step with the pager. Tapping a grid cell
 * stores that reward's id, type and expire time in the dialog's fields and highlights it in that
 * page's adapter. The send button then posts those fields together with the army, granter and
 * receiver ids. A sending flag blocks overlapping posts until handleSendResult runs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.ArmyRewardBean;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArmyRewardDialog implements View.OnClickListener {

	private Context context;
	private PopupDialog popup;
	/**
	 * Id of the selected reward; 0 means nothing has been picked yet, which onClick rejects with a
	 * toast.
	 */
	private int giftId;
	private String sendTo;
	private View dialogView;
	private ViewPager pager;
	private Button sendButton;
	private RewardPagerAdapter pagerAdapter;
	private RadioGroup radioGroup;
	private int giftType;
	private ArrayList<ArmyRewardBean> rewards;
	/**
	 * Set while a send request is outstanding and cleared in handleSendResult.
	 */
	private boolean sending = false;
	private TextView sendToText;
	private int armyId;
	private int grantUid;
	private int receiveUid;
	private int expireTime;

	public ArmyRewardDialog(Context context, PopupDialog popup, ArrayList<ArmyRewardBean> rewards, String sendTo, int receiveUid, int grantUid, int armyId) {
		this.context = context;
		this.popup = popup;
		this.rewards = rewards;
		this.sendTo = sendTo;
		this.armyId = armyId;
		this.grantUid = grantUid;
		this.receiveUid = receiveUid;
		// The adapter is built here, before createView, so its pages are split from the list
		// passed at construction.
		pagerAdapter = new RewardPagerAdapter(context, rewards);
		giftId = 0;
	}

	public View createView() {
		dialogView = View.inflate(context, R.layout.army_reward_dialog, null);
		sendToText = (TextView) dialogView.findViewById(R.id.tv_army_reward_send_to);
		sendToText.setText(sendTo);
		sendButton = (Button) dialogView.findViewById(R.id.btn_army_reward_send);
		pager = (ViewPager) dialogView.findViewById(R.id.vp_army_reward);

		radioGroup = (RadioGroup) dialogView.findViewById(R.id.radioGroup);
		sendButton.setOnClickListener(this);
		// 8 rewards per page
		int pageCount = rewards != null ? rewards.size() % 8 == 0 ? rewards.size() / 8 : rewards.size() / 8 + 1
				: 0;
		// Page count is the ceiling of size over 8: 17 rewards give 17 / 8 + 1 = 3 pages, 16 give
		// exactly 2, and a null list gives 0.
		addPageIndicators(pageCount);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(new PageChangeListener());
		return dialogView;
	}

	/**
	 * Adds one 8 by 5 dp radio dot per page, each with an 8 dp left margin, and checks the first;
	 * a single page or no page gets no dots.
	 */
	private void addPageIndicators(int pageCount) {
		RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 8), DensityUtils.dp2px(context, 5));
		radioParams.leftMargin = DensityUtils.dp2px(context, 8);
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton radio = new RadioButton(context);
				// An empty bitmap drawable replaces the default radio circle, so only the
				// background selector is drawn.
				radio.setButtonDrawable(new BitmapDrawable());
				radio.setBackgroundResource(R.drawable.show_gift_radio);
				radio.setLayoutParams(radioParams);
				radioGroup.addView(radio);
			}
			RadioButton rb = (RadioButton) radioGroup.getChildAt(0);
			rb.setChecked(true);
		}
	}

	/**
	 * Checks the dot at the selected page's index, which keeps the dot index and the page index in
	 * step.
	 */
	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			RadioButton rb = (RadioButton) radioGroup.getChildAt(position);
			rb.setChecked(true);
		}

	}

	public class RewardPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<ArmyRewardBean> rewards;
		private int pageCount = 0;
		/**
		 * Maps each page index to a subList view of the rewards on that page; it is filled once in
		 * the constructor.
		 */
		private SparseArray<List<ArmyRewardBean>> pages = new SparseArray<List<ArmyRewardBean>>();

		public RewardPagerAdapter(Context context, ArrayList<ArmyRewardBean> rewards) {
			this.rewards = rewards;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (this.rewards != null) pageCount = this.rewards.size() % 8 == 0 ? this.rewards.size() / 8 : this.rewards.size() / 8 + 1;
			for (int i = 0; i < pageCount; i++) {
				// Each page ends eight items after its start, except the last, which ends at the
				// list size: with 17 rewards, page 2 covers index 16 only.
				int endIndex = (i + 1) * 8;
				if (i == pageCount - 1) {
					if (this.rewards != null) {
						endIndex = this.rewards.size();
					} else {
						endIndex = 0;
					}
				}

				if (this.rewards != null) {

					pages.put(i, this.rewards.subList(i * 8, endIndex));
				}
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		/**
		 * Builds a fresh grid with its own adapter for the page; the returned grid is also the key
		 * that isViewFromObject and destroyItem compare against.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			GridView gv_gift = (GridView) inflater.inflate(R.layout.show_gift_grid, null);
			final List<ArmyRewardBean> pageRewards = pages.get(position);
			final GiftGridAdapter adapter = new GiftGridAdapter(pageRewards, context);
			gv_gift.setAdapter(adapter);
			gv_gift.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Position here is the cell's index within this page's grid, so it indexes the
					// page sublist, not the full reward list.
					ArmyRewardBean gift = pageRewards.get(position);
					// These three fields are what sendGift posts; only the adapter of the tapped
					// page is told to highlight the choice.
					giftId = gift.getId();
					giftType = gift.getGiftType();
					expireTime = gift.getExpireTime();
					adapter.setSelectedId(gift.getId());
				}
			});
			container.addView(gv_gift);
			return gv_gift;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Returning null means the adapter adds no saved state when the pager saves and restores.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	public class GiftGridAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;
		private List<ArmyRewardBean> rewards;
		private ImageLoader imageLoader;
		/**
		 * Reward id to highlight; it starts at 0, so no cell is marked until setSelectedId is
		 * called.
		 */
		private int selectedId;

		public GiftGridAdapter(List<ArmyRewardBean> rewards, Context context) {
			this.rewards = rewards;
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imageLoader = ImageLoader.getInstance(this.context);
		}

		public void setSelectedId(int giftId) {
			selectedId = giftId;
			// Redraws the grid so getView recolors every visible cell against the new id.
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rewards == null ? 0 : rewards.size();
		}

		@Override
		public Object getItem(int position) {
			return rewards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new cell inflates the item layout and caches its views in a ViewHolder tag; a
			// recycled cell reuses that holder and is fully rebound below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.show_army_bag_item, null);
				viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_gift_item);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_gift_item_name);
				viewHolder.countText = (TextView) convertView.findViewById(R.id.tv_show_gift_count);
				viewHolder.remainText = (TextView) convertView.findViewById(R.id.tv_prop_item_remain);
				viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_show_gift);
				viewHolder.container.setBackgroundDrawable(Utils.getSelectorDrawable(R.drawable.icon_army_bag_selected_bg, R.color.transparent));
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ArmyRewardBean reward = rewards.get(position);
			imageLoader.displayImage(reward.getPic_url(), viewHolder.icon);
			viewHolder.nameText.setText(reward.getName());
			viewHolder.remainText.setVisibility(View.VISIBLE);
			viewHolder.remainText.setText(String.format(context.getString(R.string.gift_remain), reward.getExpireTime()));

			// The count badge shows only for a positive gift number and is hidden otherwise, so a
			// recycled cell does not keep another reward's count.
			if (reward.getGiftNum() > 0) {
				viewHolder.countText.setVisibility(View.VISIBLE);
				viewHolder.countText.setText(reward.getGiftNum() + "");
			} else {
				viewHolder.countText.setVisibility(View.GONE);
			}

			viewHolder.container.setTag(reward);
			// Both branches set the selected state and both text colors, since a recycled cell may
			// still carry another reward's state.
			if (selectedId != reward.getId()) {
				viewHolder.container.setSelected(false);
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.army_bag_default_tex_color));
				viewHolder.remainText.setTextColor(context.getResources().getColor(R.color.army_bag_default_tex_color));
			} else {
				viewHolder.container.setSelected(true);
				viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.army_bag_selected_tex_color));
				viewHolder.remainText.setTextColor(context.getResources().getColor(R.color.army_bag_selected_tex_color));
			}
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;

			TextView nameText;

			TextView countText;

			TextView remainText;

			LinearLayout container;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_army_reward_send:
				// Returns early when the utility reports a rapid repeat tap; a missing selection
				// is then rejected before any request is made.
				if (Utils.isFastDoubleClick()) return;
				if (giftId == 0) {
					Toast.makeText(context, R.string.gift_unselected, Toast.LENGTH_SHORT).show();
					return;
				}
				sendGift();
				break;
		}
	}

	private void sendGift() {
		// Ignores the call while a previous send is still outstanding.
		if (!sending) {
			sending = true;
			RequestParams params = new RequestParams();
			params.put("armyGroupId", armyId);
			params.put("grantUid", grantUid);
			params.put("reciveUid", receiveUid);
			params.put("giftId", giftId);
			params.put("giftType", giftType);
			params.put("giftDate", expireTime);
			String url = BaseHttpRequest.resolveUrl("armyservice/custarmygroupreward/updatecustarmyrewardsentgift.do", 1);
			RequestOptions options = new RequestOptions(2);
			BaseHttpRequest request = new BaseHttpRequest(url, params, options, context);
			request.postSync(new ResponseCallback() {

				@Override
				public void onRequestFinish(BaseHttpRequest request, Object result) {
					HashMap<Object, Object> resultMap = (HashMap<Object, Object>) result;
					handleSendResult(resultMap);
				}
			});
		}
	}

	/**
	 * Clears the flag first, so any response allows another send, while a null map shows nothing.
	 * Success closes the popup and shows a fixed message; any other code leaves the popup open and
	 * toasts the server's message.
	 */
	protected void handleSendResult(HashMap<Object, Object> resultMap) {
		sending = false;
		if (resultMap != null) {
			String errorMessage = (String) (resultMap.get(NetKeys.KEY_MESSAGE));
			int resultCode = (int) (resultMap.get(NetKeys.KEY_CODE));
			if (resultCode == NetKeys.CODE_SUCCESS) {
				popup.dismiss();
				Utils.showResToast(context, R.string.army_reward_send_succeed);
			} else {
				Utils.showTextToast(context, errorMessage);
			}
		}
	}
}
