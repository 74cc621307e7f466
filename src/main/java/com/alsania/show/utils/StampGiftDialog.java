/*
 * Builds the content of a popup for sending a stamp gift to one user. It adds one tab button per
 * giftMap entry, and each tab shows its gifts in a ViewPager at 8 per page, with radio dots as the
 * page indicator. Tapping a grid item records its stamp id. Confirm closes the popup and posts the
 * stamp request, whose reply either stores the new balance or shows a no-money dialog or a toast.
 * The money row opens recharge. createDialogView must run before any listener fires, because every
 * listener uses the views it binds.
 */
package com.alsania.show.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.alsania.manager.DialogManager;
import com.alsania.net.NetKeys;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.ui.adapter.GiftPagerAdapter2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 盖章对话框
 */
public class StampGiftDialog implements View.OnClickListener {
	/**
	 * Cast from the constructor's Activity, so callers must pass an AudioShowActivity.
	 */
	private AudioShowActivity activity;


	/**
	 * One shared instance is handed to every page adapter, so any grid tap updates
	 * selectedStampId.
	 */
	private GiftItemClickListener giftClickListener;
	/**
	 * Tab name maps to that tab's gifts; the map's iteration order decides the tab order.
	 */
	private HashMap<String, ArrayList<GiftBean>> giftMap;
	/**
	 * 0 means nothing is chosen, and confirm refuses to send.
	 */
	private int selectedStampId;
	private int targetUid;
	private String toName;
	private PopupDialog popupDialog;

	
	public StampGiftDialog(Activity activity, RoomGiftController giftController,
			HashMap<String, ArrayList<GiftBean>> giftMap, int toUid,
			String toNickname,  PopupDialog popupDialog) {
		super();
		this.activity = (AudioShowActivity) activity;
		this.giftMap = giftMap;
		this.targetUid = toUid;
		this.selectedStampId = 0;
		this.toName = toNickname;
		// A balance snapshot taken at construction for moneyText; handleStampResult updates
		// roomBaseInfo, not this field.
		this.money = this.activity.roomBaseInfo.getMoney();
		this.sending = false;
		this.popupDialog = popupDialog;
		this.giftClickListener = new GiftItemClickListener();
	}

	private TextView toNameText;// 赠送的对象
	private ViewPager giftPager;// 礼物滑动页面
	private LinearLayout tabContainer;// 礼物栏目
	private TextView tipText;// 礼物显示的信息
	private int money;// 剩余的钱数
	private TextView moneyText;// 钱的显示
	private TextView confirmButton;// 确认按钮
	/**
	 * Set while a stamp request is in flight; cleared in handleStampResult.
	 */
	private boolean sending;

	private RadioGroup pageIndicator;// 单选按钮
	/**
	 * Page count of the current tab; onPageSelected uses it to pick the indicator dot.
	 */
	private int pageCount;// 单选按钮的总页数
	private LinearLayout moneyLayout;

	class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
		public GiftPageChangeListener() {
			super();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			RadioButton radioButton = (RadioButton) pageIndicator
					.getChildAt(position % pageCount);
			radioButton.setChecked(true);
		}

	}
	/**
	 * 盖章礼物被选中
	 */
	public class GiftItemClickListener implements View.OnClickListener {
		private GiftBean selectedGift;

		@Override
		public void onClick(View view) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			// The tapped item's tag holds its GiftBean.
			selectedGift = (GiftBean)view.getTag();

			// Climbs two parents to reach the page's GridView, clears the selected state of every
			// cell, then marks the tapped one.
			GridView gridView = (GridView) view.getParent().getParent();
			for (int i = 0; i < gridView.getChildCount(); i++) {
				View gridLayout = gridView.getChildAt(i);
				View gridItemLayout = gridLayout.findViewById(R.id.ll_show_gift);
				gridItemLayout.setSelected(false);
			}
			view.setSelected(true);

			// The stamp id is kept as a string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			selectedStampId = Integer.parseInt(selectedGift.getStampId());

			showTip(String.format(activity.getString(R.string.gift_dialog_tab_note), selectedGift.getNote()));
		}
	}
	/**
	 * 盖章栏目点击
	 */
	class StampTabClickListener implements View.OnClickListener {
		public StampTabClickListener() {
			super();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onClick(View view) {
			if (Utils.isFastDoubleClick()){
				return;
			}
			// Resets every tab to the unselected look; each child is cast to Button because the
			// container holds only tab buttons.
			for (int i = 0; i < tabContainer.getChildCount(); i++) {
				tabContainer.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
				Button button = (Button) tabContainer.getChildAt(i);
				button.setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
			}
			// Old dots are removed before dots for the new tab are built.
			pageIndicator.removeAllViews();
			view.setBackgroundResource(R.drawable.icon_gift_tab_background);
			Button button = (Button) view;
			button.setTextColor(activity.getResources().getColor(R.color.room_dialog_select_text_color));
			Map.Entry<String, ArrayList<GiftBean>> tabEntry = (Map.Entry<String, ArrayList<GiftBean>>) view
					.getTag();
			ArrayList<GiftBean> tabGifts = tabEntry.getValue();
			// Ceiling of size / 8: 17 gifts give 3 pages, 16 give 2, 0 give 0.
			pageCount = tabGifts.size() % 8 == 0 ? tabGifts.size() / 8 : tabGifts.size() / 8 + 1;
			buildPageIndicator(pageCount);
			// A fresh adapter swaps the pager over to this tab's gifts.
			giftPager.setAdapter(new GiftPagerAdapter2(activity, tabGifts,giftClickListener));
		}
	}
	protected void handleStampResult(JSONObject jsRoot) {
		sending = false;
		int statusCode = jsRoot.optInt(NetKeys.STATUS_CODE);
		String statusDesc = jsRoot.optString(NetKeys.STATUS_DESC);
		if (statusCode == 0) {
			// On success the new balance from data.money is stored on the room info.
			int money = jsRoot.optJSONObject("data").optInt("money");
			activity.roomBaseInfo.setMoney(money);
		} else if (statusCode == -300) {// 余额不足
			// Shows the no-money dialog with the server's text and the room id.
			DialogManager.showNoMoneyDialog(activity, statusDesc, activity.getRoomId());
		} else{
			Utils.showToast(activity, statusDesc);
		}

	}
	private void sendStamp() {
		// Further confirms are ignored until the reply resets sending.
		if (!sending) {
			sending = true;
			RequestParams params = new RequestParams();
			params.put("giftId", selectedStampId);
			params.put("uid", this.activity.userInfo.getUserId());
			params.put("fuid", targetUid);
			// The room id is formatted into the GIFT_STAMP path.
			String url = String.format(BaseHttpRequest.resolveUrl(NetKeys.GIFT_STAMP, 1), Integer.valueOf(activity.getRoomId()));
			RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
			BaseHttpRequest request = new BaseHttpRequest(url, params, options, activity);
			request.postSync(new ResponseCallback() {
				@Override
				public void onRequestFinish(BaseHttpRequest request, Object response) {
					// The response is cast straight to JSONObject and handed on.
					JSONObject jsRoot = (JSONObject) response;
					handleStampResult(jsRoot);
				}
			});
		}
	}
	private void buildPageIndicator(int pageCount) {
		// Dots are built only for two or more pages, and the first dot is checked.
		if (pageCount > 1) {
			for (int i = 0; i < pageCount; i++) {
				RadioButton radioButton = new RadioButton(activity);
				// An empty BitmapDrawable removes the default radio mark, so the background
				// drawable alone draws each dot.
				radioButton.setButtonDrawable(new BitmapDrawable());//background需要drawable,
				radioButton.setBackgroundResource(R.drawable.show_gift_radio);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DensityUtils.dip2px(activity, 6),
						DensityUtils.dip2px(activity, 6));
				params.leftMargin = DensityUtils.dp2px(10);
				radioButton.setLayoutParams(params);
				pageIndicator.addView(radioButton);
			}
			((RadioButton) pageIndicator.getChildAt(0)).setChecked(true);
		}
	}

	/**
	 * 显示渐隐的提示文字
	 */
	private void showTip(String str) {
		if (TextUtils.isEmpty(str)) {
			return;
		}
		if (tipText.getVisibility() != View.VISIBLE){
			tipText.setVisibility(View.VISIBLE);
		}
		tipText.setText(str);
		// A 3-second fade from opaque to clear; fillAfter keeps the text clear, and the view stays
		// VISIBLE, so the next tip restarts the fade.
		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);//产生渐变动画
		fadeOut.setDuration(3000);//持续的时间
		fadeOut.setFillAfter(true);//停在结束的那一帧
		tipText.startAnimation(fadeOut); //动画开始播放
	}
	public View createDialogView() {
		View root = View.inflate(activity, R.layout.show_stamp_dialog, null);

		tabContainer = (LinearLayout) root.findViewById(R.id.ll_show_addtab);

		toNameText = (TextView) root.findViewById(R.id.tv_show_stamp_to_name);
		toNameText.setText(activity.getString(R.string.stamp_to_name) + toName);

		moneyText = (TextView) root.findViewById(R.id.tv_show_gift_money);
		moneyText.setText(String.valueOf(money));
		giftPager = (ViewPager) root.findViewById(R.id.vp_show_gift_scroll);

		tipText = (TextView) root.findViewById(R.id.tv_show_lucktab);
		// Background alpha 100 of 255.
		tipText.getBackground().setAlpha(100);

		confirmButton = (TextView) root.findViewById(R.id.bt_show_stamp_bt);
		moneyLayout = (LinearLayout) root.findViewById(R.id.ll_show_money);
		pageIndicator = (RadioGroup) root.findViewById(R.id.radioGroup);
		pageIndicator.removeAllViews();

		moneyLayout.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		StampTabClickListener stampTabListener = new StampTabClickListener();
		// 给礼物栏目赋值
		LinearLayout.LayoutParams tabParams;
		DisplayUtils.initScreenWidth(activity);
		tabParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		tabParams.gravity = Gravity.CENTER_VERTICAL;
		// This first width is one fifth of the screen; the loop below builds new params for each
		// tab.
		tabParams.width = DisplayUtils.screenWidth / 5;
		ViewGroup.LayoutParams viewPagerParams = giftPager
				.getLayoutParams();
		// The pager is fixed at 200 dp tall.
		viewPagerParams.height = DensityUtils.dip2px(activity, 200);
		if (giftMap != null) {
			String allTabName = "";
			int giftMapSize = 0;
			int addedTabCount = 0;
			Iterator<Map.Entry<String, ArrayList<GiftBean>>> giftIt = giftMap.entrySet()
					.iterator();
			// 最多拼接前6个栏目名，用于计算栏目宽度
			while (giftIt.hasNext()) {
				// Counted before the break check, so any map with more than six entries yields 7;
				// smaller maps yield their size. For example, 8 entries give 7.
				giftMapSize++;
				if (addedTabCount > 5) {
					break;
				}
				Map.Entry<String, ArrayList<GiftBean>> entry = giftIt.next();
				String tabName = entry.getKey();
				allTabName += tabName;
				addedTabCount++;
			}

			Iterator<Map.Entry<String, ArrayList<GiftBean>>> it = giftMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ArrayList<GiftBean>> entry = it.next();
				tabParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				tabParams.gravity = Gravity.CENTER_VERTICAL;
				String tabName = entry.getKey();
				Button tabButton = new Button(activity);
				tabButton.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
				tabButton.setTextColor(activity.getResources().getColor(R.color.stamp_name_selected_color));
				tabButton.setTextSize(14);
				tabButton.setText(tabName);
				tabButton.setPadding(0, 1, 0, 0);

				tabButton.setSingleLine();
				// The map entry is stored as the tag and read back by StampTabClickListener.
				tabButton.setTag(entry);
				tabButton.setOnClickListener(stampTabListener);
				// On Lollipop and later, removing the state list animator drops the button's
				// default press elevation effect.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					tabButton.setStateListAnimator(null);
				}
				// Width is proportional to the name length. With a 1080 px screen and 11 name
				// chars, a 2-char tab with more than six tabs gets 1080/12*2-60 = 120 px, and
				// otherwise 1080/11*2-60 = 136 px (integer division).
				if (giftMapSize > 6) {
					tabParams.width = DisplayUtils.screenWidth
							/ (allTabName.length() + 1)
							* tabName.length() - 60;
				} else {
					tabParams.width = DisplayUtils.screenWidth / allTabName.length()
							* tabName.length() - 60;
				}
				tabParams.setMargins(30, 0, 30, 0);
				tabContainer.addView(tabButton, tabParams);
			}
		}
		// The first tab is selected by default; it is null when giftMap is null or empty.
		Button firstTab = (Button) tabContainer.getChildAt(0);
		if (firstTab != null) {
			firstTab.setBackgroundResource(R.drawable.icon_gift_tab_background);
			firstTab.setTextColor(activity.getResources().getColor(R.color.room_dialog_select_text_color));
			String name = firstTab.getText().toString();
			// The data is looked up by the button text, which is the map key.
			ArrayList<GiftBean> data = giftMap.get(name);
			pageCount = data.size() % 8 == 0 ? data.size() / 8 : data.size() / 8 + 1;
			buildPageIndicator(pageCount);
			// The page listener is set only here; the pager keeps it when later tabs swap
			// adapters.
			giftPager.setOnPageChangeListener(new GiftPageChangeListener());
			giftPager.setAdapter(new GiftPagerAdapter2(activity, data, giftClickListener));
		}
		return root;
	}
	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
			case R.id.bt_show_stamp_bt:
				// The popup closes before validation, so an empty selection shows its toast after
				// the popup is gone.
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
				if (selectedStampId == 0) {
					Toast.makeText(activity, "请选择盖章！", Toast.LENGTH_SHORT).show();
				} else {
					sendStamp();
				}
				break;
			case R.id.ll_show_money:
				if (popupDialog != null) {
					popupDialog.dismiss();
				}
				// The money row leads to the recharge screen.
				RechargeNavigator.openRecharge(activity);
				break;
		}
	}
}
