/*
 * Builds and drives the in-room shop popups for wards, vehicles and pretty numbers, chosen by
 * dialogType 1, 3 or 16. createDialogView inflates the list screen and fills it from propGroups.
 * Detail popups open from a ward item click or from showBuyMotoring, and their buy buttons lead to
 * a confirmation AlertDialog. Confirming dismisses the open popups and hands a RequestTask2 with
 * code 10085 to activity.addTask together with the caller's Handler. Page count, current page, the
 * three number lists and the popup references are fields shared between createDialogView and the
 * inner listeners, and setHeight has to run before createDialogView because the list height is
 * derived from containerHeight.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowProp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.talritix.ui.R;

import app.show.adapter.PropPagerAdapter;
import app.show.adapter.PropPagerAdapter2;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 道具购买弹窗管理类
 */

public class PropDialogManager {

	/**
	 * Total height available to the dialog, set by setHeight; it stays 0 until then, and
	 * createDialogView subtracts 67.5dp from it.
	 */
	private int containerHeight;
	private AudioShowActivity activity;
	private Context context;
	private View dialogView;
	private ClickHandler clickHandler = new ClickHandler();
	private ViewPager viewPager;
	private RadioGroup pageIndicator;
	private TextView titleView;
	/**
	 * popup is the outer shop container, closed before recharge and after confirm or cancel;
	 * vehicleDialog and wardDialog are replaced by a new PopupDialog each time a detail popup
	 * opens.
	 */
	private PopupDialog popup, vehicleDialog, wardDialog;
	private ImageView wardCloseView, motoringCloseButton;
	/**
	 * Keyed by group name: "金守护" and "银守护" feed the ward list, "座驾" the vehicle pager and "用户靓号"
	 * the pretty-number tabs.
	 */
	private LinkedHashMap<String, ArrayList<ShowProp>> propGroups;

	/**
	 * Pretty numbers split by prop.type 1, 2 and 3 for the three tabs; createDialogView fills them
	 * and never clears them, so each call appends again.
	 */
	private ArrayList<ShowProp> basicProps = new ArrayList<ShowProp>();
	private ArrayList<ShowProp> advancedProps = new ArrayList<ShowProp>();
	private ArrayList<ShowProp> luxuryProps = new ArrayList<ShowProp>();
	private LinearLayout.LayoutParams wardLayoutParams;
	private LinearLayout wardGoldContainer, wardSilverContainer,
			motoringCloseView, roomBuyView;
	private LinearLayout wardContainer;
	private PropPagerAdapter propAdapter;
	private PropPagerAdapter2 motorAdapter;
	/**
	 * Updated by PageChangeListener and reapplied with setCurrentItem whenever a pager adapter is
	 * set in createDialogView.
	 */
	private int currentPage = 0;// default
	/**
	 * Page count of the list shown in the pager; it is rewritten on each tab click and read by
	 * PageChangeListener to pick the indicator dot.
	 */
	private int pageCount;

	/**
	 * 1 builds the ward list, 3 the vehicle pager and 16 the pretty-number tabs; any other value
	 * inflates the base layout with no list filled.
	 */
	private int dialogType;

	private int userId;
	/**
	 * Taken from the first anchor of the room and used as the gift target in sendWardRequest when
	 * prop.type is 1.
	 */
	private int anchorUid;
	private ImageLoader imageLoader;

	private TabClickListener tabListener;
	private LinearLayout tabContainer;
	private RelativeLayout numberNoneView;
	private RadioGroup.LayoutParams indicatorLayoutParams;
	private TextView myMoneyView;
	private RelativeLayout goldWardTargetLayout;
	private RotateTextView wardTargetView;

	private RelativeLayout topUpView;

	private Handler handler;

	/**
	 * Keeps the application context for inflation and image loading, but the activity itself for
	 * dialogs and buttons; the logged-in user id is read once here and reused by both request
	 * builders.
	 */
	public PropDialogManager(AudioShowActivity activity, PopupDialog popup,
			Handler handler, int dialogType,
			LinkedHashMap<String, ArrayList<ShowProp>> propGroups) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		this.handler = handler;
		this.popup = popup;
		this.propGroups = propGroups;
		this.imageLoader = ImageLoader.getInstance(context);
		userId = AppPreferences.getLoginInfo(context).getUserId();
		this.dialogType = dialogType;
	}

	/**
	 * Shows balance and wires the top-up button for every type, then fills the list part by
	 * dialogType. For type 16 a second layout replaces dialogView, so every lookup after the
	 * switch runs against that layout.
	 */
	public View createDialogView() {
		dialogView = View.inflate(context, R.layout.show_ward_dialog, null);
		titleView = (TextView) dialogView.findViewById(R.id.tv_title);
		switch (dialogType) {
		case 1:
			titleView.setText("开通守护");
			break;
		case 3:
			titleView.setText("购买座驾");
			break;
		case 16:
			titleView.setText("靓号");
			dialogView = View
					.inflate(context, R.layout.show_beaunum_dialog, null);
			break;
		}

		roomBuyView = (LinearLayout) dialogView
				.findViewById(R.id.ll_room_buy_view);
		LayoutParams roomViewLayoutParams = roomBuyView.getLayoutParams();
		// The list area takes the container height minus a fixed 67.5dp header strip.
		roomViewLayoutParams.height = containerHeight
				- DensityUtils.dp2px(67.5F);

		myMoneyView = (TextView)dialogView.findViewById(R.id.tv_ward_my_money);

		topUpView = (RelativeLayout)dialogView.findViewById(R.id.rl_top_up);
		topUpView.setOnClickListener(clickHandler);
		// 设置余额和主播ID
		if (activity.roomBaseInfo != null) {
			myMoneyView.setText(activity.roomBaseInfo.getMoney()+ "");
			// Only the first entry of the anchor list is used as the purchase target.
			anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
		}

		if (dialogType == 1) {
			wardContainer = (LinearLayout) dialogView
					.findViewById(R.id.ll_ward_container);
			wardSilverContainer = (LinearLayout) dialogView
					.findViewById(R.id.ll_ward_silver_container);
			wardGoldContainer = (LinearLayout) dialogView
					.findViewById(R.id.ll_ward_gold_container);
			wardContainer.setVisibility(View.VISIBLE);
			// Both containers are emptied first so that items added by addWardViews do not pile up
			// on a rebuilt view.
			wardGoldContainer.removeAllViews();
			wardSilverContainer.removeAllViews();
			wardLayoutParams = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			wardLayoutParams.rightMargin = DensityUtils.dip2px(context, 11);
			// Gold groups are added before silver ones; addWardViews itself decides which row each
			// item lands in from its subcategory.
			if (propGroups != null && propGroups.size() > 0) {
				if (propGroups.containsKey("金守护")) {
					addWardViews(propGroups.get("金守护"));
				}
				if (propGroups.containsKey("银守护")) {
					addWardViews(propGroups.get("银守护"));
				}
			}
		} else if (dialogType == 3) {
			motoringCloseView = (LinearLayout) dialogView
					.findViewById(R.id.ll_motor_container);
			viewPager = (ViewPager) dialogView.findViewById(R.id.vp_show_motor);
			pageIndicator = (RadioGroup) dialogView
					.findViewById(R.id.radioGroup_motor);

			indicatorLayoutParams = new RadioGroup.LayoutParams(
					DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 7));
			indicatorLayoutParams.rightMargin = DensityUtils.dip2px(context, 10);
			pageIndicator.removeAllViews(); // 每次重新加载的时候重置一下，避免指示点重复添加
			motoringCloseView.setVisibility(View.VISIBLE);
			if (propGroups != null && propGroups.size() > 0) {
				if (propGroups.containsKey("座驾")) {
					ArrayList<ShowProp> motoringProps = propGroups.get("座驾");
					// Eight vehicles per page, rounded up: 17 vehicles give 17/8 = 2 with
					// remainder 1, so 3 pages; 16 give exactly 2.
					pageCount = (motoringProps.size() % 8 == 0) ? motoringProps
							.size() / 8 : motoringProps.size() / 8 + 1;
					setupPageIndicator(pageCount);
					viewPager.setOnPageChangeListener(new PageChangeListener());
					PropPagerAdapter2 adapter = new PropPagerAdapter2(context,
							motoringProps, this);
					motorAdapter = adapter;
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(currentPage);
				}
			}
		}else if(dialogType ==16){
			motoringCloseView = (LinearLayout) dialogView
					.findViewById(R.id.ll_motor_container);
			viewPager = (ViewPager) dialogView.findViewById(R.id.vp_show_motor);
			pageIndicator = (RadioGroup) dialogView
					.findViewById(R.id.radioGroup_motor);
			numberNoneView = (RelativeLayout) dialogView.findViewById(R.id.rl_number_none);
			tabContainer = (LinearLayout) dialogView
					.findViewById(R.id.ll_show_addtab);
			indicatorLayoutParams = new RadioGroup.LayoutParams(
					DensityUtils.dip2px(context, 7), DensityUtils.dip2px(context, 7));
			indicatorLayoutParams.rightMargin = DensityUtils.dip2px(context, 10);
			pageIndicator.removeAllViews(); // 每次重新加载的时候重置一下，避免指示点重复添加
			motoringCloseView.setVisibility(View.VISIBLE);
			DisplayUtils.initScreenWidth(activity);
			if (propGroups != null && propGroups.size() > 0) {
				if (propGroups.containsKey("用户靓号")) {
					ArrayList<ShowProp> numberProps = propGroups.get("用户靓号");
					// An empty number group shows the empty-state view straight away; the loop
					// below then adds nothing.
					if(numberProps.isEmpty()|| numberProps == null){
						numberNoneView.setVisibility(View.VISIBLE);
					}
					// Types other than 1, 2 or 3 are dropped and appear under no tab.
					for (ShowProp prop : numberProps) {
						int subcategory = prop.type;
						switch (subcategory) {
						case 1:
							basicProps.add(prop);
							break;
						case 2:
							advancedProps.add(prop);
							break;
						case 3:
							luxuryProps.add(prop);
							break;

						default:
							break;
						}
					}
					// The empty-state view is shown if any one tab has no items, but the check
					// further down overrides this using the first tab alone.
					if (basicProps.isEmpty()|| basicProps == null|| advancedProps.isEmpty()|| advancedProps == null|| luxuryProps.isEmpty()|| luxuryProps == null) {
						numberNoneView.setVisibility(View.VISIBLE);
					}
					String[] tabTitles = new String[] { "热门", "高大上", "奢华" };
					// Joined titles give the total character count used to share the screen width
					// among tabs in proportion to title length.
					String allTitles = "";
					for (int i = 0; i < tabTitles.length; i++) {
						allTitles += tabTitles[i];
					}
					for (int k = 0; k < tabTitles.length; k++) {
						String tabTitle = tabTitles[k];
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.CENTER_VERTICAL;
						Button button = new Button(activity);
						button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						button.setTextColor(Color.parseColor("#505050"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								DensityUtils.dip2px(context, 12));
						button.setText(tabTitle);
						button.setPadding(0,1,0,0);
						button.setSingleLine();
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
							button.setStateListAnimator(null);
						}
						tabListener = new TabClickListener(tabTitle);
						button.setOnClickListener(tabListener);
						// With a 1080px screen the joined titles have 7 characters, so the share
						// is 1080/7 = 154 and the three-character tab gets 154*3 - 40 = 422px; the
						// 40 offsets the 20px margins on each side.
						lp.width = (DisplayUtils.screenWidth / allTitles.length())
								* tabTitle.length() - 40;
						lp.setMargins(20, 0, 20, 0);
						tabContainer.addView(button, lp);

					}
					// The first tab starts selected, so its highlight and the list shown must both
					// match tabTitles[0].
					Button firstBt = (Button) tabContainer.getChildAt(0);
					firstBt.setBackgroundResource(R.drawable.icon_gift_tab_background);
					firstBt.setTextColor(Color.parseColor("#ff4b45"));
					String compare = firstBt.getText().toString();
					String words = tabTitles[0];
					// numberProps is only a fallback; the first button was created from
					// tabTitles[0], so the comparison holds and basicProps with six items per page
					// is what gets shown.
					ArrayList<ShowProp> pageProps = numberProps;
					if (compare.equals(words)) {
						pageProps = basicProps;
						pageCount = (pageProps.size() % 6 == 0) ? pageProps
								.size() / 6 : pageProps.size() / 6 + 1;
					}
					// Final empty-state visibility for the first open follows basicProps only,
					// matching the tab selected above.
					if (basicProps.isEmpty()||basicProps == null) {
						numberNoneView.setVisibility(View.VISIBLE);
					}else if(basicProps!= null&& basicProps.size()>0){
						numberNoneView.setVisibility(View.INVISIBLE);
					}
					setupPageIndicator(pageCount);
					viewPager
							.setOnPageChangeListener(new PageChangeListener());
					PropPagerAdapter adapter = new PropPagerAdapter(context,
							pageProps, this);
					propAdapter = adapter;
					viewPager.setAdapter(adapter);
					viewPager.setCurrentItem(currentPage);
				} else {
					// With no number group at all, the tabs are still built and the first one
					// highlighted, but no adapter is set and the empty-state view stays visible.
					numberNoneView.setVisibility(View.VISIBLE);
					String[] tabTitles = new String[] { "热门", "高大上", "奢华" };
					String allTitles = "";
					for (int i = 0; i < tabTitles.length; i++) {
						allTitles += tabTitles[i];
					}
					for (int k = 0; k < tabTitles.length; k++) {
						String tabTitle = tabTitles[k];
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						lp.gravity = Gravity.CENTER_VERTICAL;
						Button button = new Button(activity);
						button.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
						button.setTextColor(Color.parseColor("#505050"));
						button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								DensityUtils.dip2px(context, 12));
						button.setText(tabTitle);
						button.setPadding(0,1,0,0);
						button.setSingleLine();
						tabListener = new TabClickListener(tabTitle);
						button.setOnClickListener(tabListener);
						lp.width = (DisplayUtils.screenWidth / allTitles.length())
								* tabTitle.length() - 40;
						lp.setMargins(20, 0, 20, 0);
						tabContainer.addView(button, lp);
					}
					Button firstBt = (Button) tabContainer.getChildAt(0);
					firstBt.setBackgroundResource(R.drawable.icon_gift_tab_background);
					firstBt.setTextColor(Color.parseColor("#ff4b45"));
				}
			}
		}

		return dialogView;
	}

	/**
	 * Adds one dot per page only when there is more than one page, so zero or one page leaves the
	 * indicator empty; callers remove old dots first.
	 */
	private void setupPageIndicator(int pageCount) {
		if (pageCount > 1) {
			for (int j = 0; j < pageCount; j++) {
				RadioButton radioButton = new RadioButton(context);
				// An empty BitmapDrawable hides the radio circle so that the selector background
				// alone shows checked and unchecked dots.
				radioButton.setButtonDrawable(new BitmapDrawable());
				radioButton
						.setBackgroundResource(R.drawable.show_chestbox_radio);
				radioButton.setLayoutParams(indicatorLayoutParams);
				pageIndicator.addView(radioButton);
			}
			// The first dot starts checked, matching the pager, which opens at its first page
			// after a fresh adapter.
			RadioButton radioButton = (RadioButton) pageIndicator.getChildAt(0);
			radioButton.setChecked(true);
		}
	}

	/**
	 * 显示座驾dialog
	 * 
	 * @param motoring
	 */
	public void showBuyMotoring(ShowProp motoring) {
		showMotoringDialog(motoring);
	}

	/**
	 * Shared by ward list items, the top-up button and both close buttons; a ShowProp tag marks a
	 * ward item, and untagged views are routed by id.
	 */
	public class ClickHandler implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Rapid repeated taps are ignored so the same popup or recharge screen is not opened
			// twice.
			if(Utils.isFastClick()){
				return;
			}
			ShowProp prop = (ShowProp) v.getTag();
			if (prop != null) {
				showWardDialog(prop);
			} else {
				switch (v.getId()) {
				case R.id.rl_top_up:
					if(popup != null){
						popup.close();
					}
					// The shop container is closed before leaving for the recharge screen.
					RechargeNavigator.openRecharge(activity);
					break;
				case R.id.iv_ward_buy_close:
					if(wardDialog != null && wardDialog.isShowing()){
						wardDialog.dismiss();
						EventTracker tracker = EventTracker.getInstance();
						EventBuilder eventBuilder = EventBuilder.create();
						eventBuilder.setCategory("TreasureBox");
						eventBuilder.setPage("WardPage");
						eventBuilder.setElement("CancelWard");
						eventBuilder.setAction(EventAction.Click);
						eventBuilder.addParam("roomId", activity.getRoomId());
						tracker.track(eventBuilder.build());
					}
					// 继续执行座驾弹窗的关闭处理
				case R.id.iv_motoring_buy_close:
					// Reached both from the vehicle close button and, by fall-through, from the
					// ward close button; it acts only when the vehicle popup is showing, so one
					// tap can dismiss both popups and log both cancel events.
					if (vehicleDialog != null && vehicleDialog.isShowing()) {
						vehicleDialog.dismiss();
						EventTracker tracker = EventTracker.getInstance();
						EventBuilder eventBuilder = EventBuilder.create();
						eventBuilder.setCategory("TreasureBox");
						eventBuilder.setPage("VehiclePage");
						eventBuilder.setElement("CancelVehicle");
						eventBuilder.setAction(EventAction.Click);
						eventBuilder.addParam("roomId", activity.getRoomId());
						tracker.track(eventBuilder.build());
					}
					break;
				}
			}
		}
	}

	/**
	 * 显示座驾dialog
	 * 
	 * @param prop
	 */
	private void showMotoringDialog(final ShowProp prop) {
		// Any earlier vehicle popup is dismissed before a new one is built, so at most one is
		// tracked in vehicleDialog.
		if (prop == null) {
			return;
		}
		if (vehicleDialog != null && vehicleDialog.isShowing()) {
			vehicleDialog.dismiss();
		}
		vehicleDialog = new PopupDialog();
		View motoringView = View.inflate(context,
				R.layout.buy_motoring_dialog, null);
		ImageView motoringIcon = (ImageView) motoringView
				.findViewById(R.id.iv_motoring_pic);
		TextView motoringName = (TextView) motoringView
				.findViewById(R.id.tv_motoring_name);
		TextView motoringCostPrice = (TextView) motoringView
				.findViewById(R.id.tv_motoring_cost_price);
		TextView motoringCostPriceBackground = (TextView) motoringView
				.findViewById(R.id.tv_motoring_cost_bg);
		TextView motoringDiscountPrice = (TextView) motoringView
				.findViewById(R.id.tv_motoring_discount_price);
		TextView motoringDays = (TextView) motoringView
				.findViewById(R.id.tv_motoring_days);
		TextView btnBuy = (TextView) motoringView
				.findViewById(R.id.btn_motoring_by);
		motoringCloseButton = (ImageView) motoringView
				.findViewById(R.id.iv_motoring_buy_close);
		motoringCloseButton.setOnClickListener(clickHandler);
		imageLoader.displayImage(prop.pic_url, motoringIcon);
		motoringName.setText(prop.name + "");
		motoringDays.setText(prop.duration + "");

		// 判断是续费还是购买
		if (!"".equals(prop.remain)) {
			// A remain other than the empty string, null included, selects renewal: renew label,
			// renew price and renew background instead of the purchase ones.
			btnBuy.setText(R.string.text_renew);
			motoringCostPrice.setText(prop.renew_price + "");
			motoringCostPriceBackground
					.setBackgroundResource(R.drawable.icon_motoring_price_renew);
			// Discounted price is price times discount over 100; the trailing + 0 is numeric
			// addition before string conversion, so price 1000 with discount 80 shows 800.
			motoringDiscountPrice
					.setText(prop.renew_price * (prop.discount) / 100 + 0 + "");
		} else {
			motoringCostPrice.setText(prop.price + "");
			motoringCostPriceBackground
					.setBackgroundResource(R.drawable.icon_motoring_price_cost);
			motoringDiscountPrice.setText(prop.price * (prop.discount) / 100
					+ 0 + "");
		}
		// Logs the buy click with the vehicle's admin_pid, then asks for confirmation; the vehicle
		// popup stays open until that dialog dismisses it.
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Utils.isFastClick()){
					return;
				}
				EventTracker tracker = EventTracker.getInstance();
				EventBuilder eventBuilder = EventBuilder.create();
				eventBuilder.setCategory("TreasureBox");
				eventBuilder.setPage("VehiclePage");
				eventBuilder.setElement("BuyVehicle");
				eventBuilder.setAction(EventAction.Click);
				eventBuilder.addParam("roomId", activity.getRoomId());
				eventBuilder.addParam("vehicle", prop.admin_pid);
				tracker.track(eventBuilder.build());
				showBuyConfirm(prop);
			}
		});
		vehicleDialog.show(activity, motoringView, 1.0f, Gravity.CENTER,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				R.style.anim_sclae_inout_style, R.style.dialog);
	}

	/**
	 * Builds the ward detail popup the same way as the vehicle one, replacing any ward popup
	 * already shown; unlike the vehicle popup, it shows one price whether buying or renewing and
	 * changes only the button label.
	 */
	@SuppressLint("NewApi")
	private void showWardDialog(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		if (wardDialog != null && wardDialog.isShowing()) {
			wardDialog.dismiss();
		}
		wardDialog = new PopupDialog();
		View wardView = View.inflate(context, R.layout.buy_ward_dialog, null);
		goldWardTargetLayout = (RelativeLayout)wardView.findViewById(R.id.rl_gold_ward_target);
		wardTargetView = (RotateTextView)wardView.findViewById(R.id.tv_ward_target);
		ImageView wardIcon = (ImageView) wardView.findViewById(R.id.iv_ward_pic);
		TextView wardName = (TextView) wardView.findViewById(R.id.tv_ward_name);
		TextView wardPrice = (TextView) wardView.findViewById(R.id.tv_ward_price);
		TextView wardDays = (TextView) wardView.findViewById(R.id.tv_ward_days);
		TextView wardDescription = (TextView) wardView.findViewById(R.id.tv_ward_desc);
		TextView btnBuy = (TextView) wardView.findViewById(R.id.btn_ward_by);
		wardCloseView = (ImageView) wardView.findViewById(R.id.iv_ward_buy_close);
		wardCloseView.setOnClickListener(clickHandler);
		imageLoader.displayImage(prop.pic_url, wardIcon);
		wardName.setText(prop.name + "");
		wardPrice.setText(prop.price + "");
		wardDays.setText(prop.duration + "");
		wardDescription.setText(prop.descr + "");
		// Non-empty or null remain means renewal, matching the request type chosen in
		// sendWardRequest.
		if (!"".equals(prop.remain)) {
			btnBuy.setText(R.string.text_renew);
		}

		// Gold wards (subcategory 4) can carry a second holder: a nickname cut to 8 characters
		// plus remain_other, shown rotated by -24 degrees, or the block is hidden when there is no
		// nickname.
		if (prop.subcategory == 4) {
			String nickName = prop.nickName;
			// A nickname such as "abcdefghij" is shortened to "abcdefgh"; shorter or null names
			// pass unchanged.
			if (nickName != null && nickName.length() > 8){
				nickName = nickName.substring(0,8);
			}
			if (!TextUtils.isEmpty(prop.nickName)) {
				wardTargetView.setText(nickName + "\n" + prop.remain_other);
				goldWardTargetLayout.setVisibility(View.VISIBLE);
				wardTargetView.setDegrees(-24);
			} else {
				goldWardTargetLayout.setVisibility(View.GONE);
			}
		}

		// Logs the buy click with the ward's admin_pid, then opens showBuyConfirm, which dismisses
		// wardDialog for subcategory 0 or 4.
		btnBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(Utils.isFastClick()){
					return;
				}
				EventTracker tracker = EventTracker.getInstance();
				EventBuilder eventBuilder = EventBuilder.create();
				eventBuilder.setCategory("TreasureBox");
				eventBuilder.setPage("WardPage");
				eventBuilder.setElement("BuyWard");
				eventBuilder.setAction(EventAction.Click);
				eventBuilder.addParam("roomId", activity.getRoomId());
				eventBuilder.addParam("ward", prop.admin_pid);
				tracker.track(eventBuilder.build());
				showBuyConfirm(prop);
			}
		});
		wardDialog.show(activity, wardView, 1.0f, Gravity.CENTER,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				R.style.anim_sclae_inout_style, R.style.dialog);
	}

	/**
	 * 添加守护列表的数据
	 * 
	 * @param props
	 */
	private void addWardViews(ArrayList<ShowProp> props) {
		// Null or empty groups add nothing. Each item is inflated separately and shares the single
		// wardLayoutParams set up in createDialogView, which must already exist.
		if (props == null || props.size() <= 0)
			return;

		for (int i = 0; i < props.size(); i++) {
			final ShowProp prop = props.get(i);
			View itemWardView = View.inflate(context,
					R.layout.item_constellation_ward, null);
			ImageView wardIcon = (ImageView) itemWardView.findViewById(R.id.iv_constellation_ward);
			TextView surplusDays = (TextView) itemWardView.findViewById(R.id.tv_ward_days);
			TextView wardName = (TextView) itemWardView.findViewById(R.id.tv_ward_name);
			// Empty remain is normalised to null so one emptiness test decides between showing the
			// remaining-days badge and hiding it.
			String remain = TextUtils.isEmpty(prop.remain)?null:prop.remain;
			if(!TextUtils.isEmpty(remain)){
				surplusDays.setText(remain);
				surplusDays.setBackgroundResource(R.drawable.icon_ward_surplus_days);
			}else{
				surplusDays.setVisibility(View.GONE);
			}
			imageLoader.displayImage(prop.pic_url, wardIcon);
			wardName.setText(prop.name);
			// The tag lets ClickHandler open showWardDialog for this prop rather than routing by
			// view id.
			itemWardView.setTag(prop);
			itemWardView.setOnClickListener(clickHandler);
			// Subcategory 4 goes to the gold row and 0 to the silver row; any other subcategory is
			// inflated but never added to the screen.
			if (prop.subcategory == 4) {
				wardGoldContainer.addView(itemWardView, wardLayoutParams);
			} else if (prop.subcategory == 0) {
				wardSilverContainer.addView(itemWardView, wardLayoutParams);
			}
		}

	}

	/**
	 * Must be called before createDialogView, which reads containerHeight to size the list area.
	 */
	public void setHeight(int height) {
		containerHeight = height;
	}

	/**
	 * 显示确认续费或者购买界面
	 * 
	 * @param prop
	 */
	public void showConfirmDialog(final ShowProp prop) {
		// Confirmation for pretty numbers: the message is built from a buy or renew prefix plus
		// the prop name. When remain_other is anything but the empty string, null included, only a
		// toast appears and no dialog is shown.
		if (prop == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String prefix = "";
		String name = prop.name;
		if ("".equals(prop.remain)) {
			prefix = "确认购买靓号";
		} else {
			prefix = "确认续费靓号";
		}
		builder.setMessage(prefix + name + "?");
		if (!"".equals(prop.remain_other)) {
			Utils.showToast(R.string.bug_pretty_no_tex);
			return;
		} else {
			builder.setPositiveButton(R.string.dialog_button_confirm,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(Utils.isFastClick()){
								return;
							}
							// Subcategory picks which detail popup to dismiss: 0 and 4 the ward
							// popup, 3 the vehicle popup; other values dismiss neither.
							switch (prop.subcategory) {
							case 0:
								wardDialog.dismiss();
								break;
							case 3:
								vehicleDialog.dismiss();
								break;
							case 4:
								wardDialog.dismiss();
								break;
							}
							if(popup != null){
								popup.close();
							}
							// The request goes out only after the popups are closed, and the
							// result comes back through the Handler given to addTask.
							sendBuyRequest(prop);
						}
					});
			builder.setNegativeButton(R.string.dialog_button_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(Utils.isFastClick()){
								return;
							}
							// Cancel dismisses the same popups as confirm and closes the shop
							// container, but sends nothing.
							switch (prop.subcategory) {
							case 0:
								wardDialog.dismiss();
								break;
							case 3:
								vehicleDialog.dismiss();
								break;
							case 4:
								wardDialog.dismiss();
								break;
							}
							if(popup != null){
								popup.close();
							}
						}
					});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Confirmation reached from the ward and vehicle buy buttons; the message asks to buy when
	 * remain is empty and to renew otherwise. Confirm and cancel each log an event keyed to the
	 * ward or vehicle page before dismissing the matching popup.
	 */
	public void showBuyConfirm(final ShowProp prop) {
		if (prop == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if ("".equals(prop.remain)) {
			builder.setMessage(R.string.dialog_text_ask_buy);
		} else {
			builder.setMessage(R.string.dialog_text_ask_renew);
		}
		builder.setPositiveButton(R.string.dialog_button_confirm,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Utils.isFastClick()){
							return;
						}
						// Subcategories 0 and 4 log the same ward confirm event and dismiss
						// wardDialog; 3 logs a vehicle event and dismisses vehicleDialog.
						switch (prop.subcategory) {
						case 0:
							EventTracker tracker = EventTracker.getInstance();
							EventBuilder eventBuilder = EventBuilder.create();
							eventBuilder.setCategory("TreasureBox");
							eventBuilder.setPage("WardPage");
							eventBuilder.setElement("ConfirmBuyWard");
							eventBuilder.setAction(EventAction.Click);
							eventBuilder.addParam("roomId", activity.getRoomId());
							eventBuilder.addParam("ward", prop.admin_pid);
							tracker.track(eventBuilder.build());
							wardDialog.dismiss();
							break;
						case 3:
							EventTracker vehicleTracker = EventTracker.getInstance();
							EventBuilder vehicleEvent = EventBuilder.create();
							vehicleEvent.setCategory("TreasureBox");
							vehicleEvent.setPage("VehiclePage");
							vehicleEvent.setElement("ConfirmBuyVehicle");
							vehicleEvent.setAction(EventAction.Click);
							vehicleEvent.addParam("roomId", activity.getRoomId());
							vehicleEvent.addParam("vehicle", prop.admin_pid);
							vehicleTracker.track(vehicleEvent.build());
							vehicleDialog.dismiss();
							break;
						case 4:
							EventTracker goldWardTracker = EventTracker.getInstance();
							EventBuilder goldWardEvent = EventBuilder.create();
							goldWardEvent.setCategory("TreasureBox");
							goldWardEvent.setPage("WardPage");
							goldWardEvent.setElement("ConfirmBuyWard");
							goldWardEvent.setAction(EventAction.Click);
							goldWardEvent.addParam("roomId", activity.getRoomId());
							goldWardEvent.addParam("ward", prop.admin_pid);
							goldWardTracker.track(goldWardEvent.build());
							wardDialog.dismiss();
							break;
						}
						if(popup != null){
							popup.close();
						}
						// Sent after closing the shop container, for every subcategory including
						// ones that matched no case above.
						sendWardRequest(prop);
					}
				});
		builder.setNegativeButton(R.string.dialog_button_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(Utils.isFastClick()){
							return;
						}
						// Same routing as confirm, with cancel events and no request.
						switch (prop.subcategory) {
						case 0:
							EventTracker tracker = EventTracker.getInstance();
							EventBuilder eventBuilder = EventBuilder.create();
							eventBuilder.setCategory("TreasureBox");
							eventBuilder.setPage("WardPage");
							eventBuilder.setElement("CancelBuyWard");
							eventBuilder.setAction(EventAction.Click);
							eventBuilder.addParam("roomId", activity.getRoomId());
							eventBuilder.addParam("ward", prop.admin_pid);
							tracker.track(eventBuilder.build());
							wardDialog.dismiss();
							break;
						case 3:
							EventTracker vehicleTracker = EventTracker.getInstance();
							EventBuilder vehicleEvent = EventBuilder.create();
							vehicleEvent.setCategory("TreasureBox");
							vehicleEvent.setPage("VehiclePage");
							vehicleEvent.setElement("CancelBuyVehicle");
							vehicleEvent.setAction(EventAction.Click);
							vehicleEvent.addParam("roomId", activity.getRoomId());
							vehicleEvent.addParam("vehicle", prop.admin_pid);
							vehicleTracker.track(vehicleEvent.build());
							vehicleDialog.dismiss();
							break;
						case 4:
							EventTracker goldWardTracker = EventTracker.getInstance();
							EventBuilder goldWardEvent = EventBuilder.create();
							goldWardEvent.setCategory("TreasureBox");
							goldWardEvent.setPage("WardPage");
							goldWardEvent.setElement("CancelBuyWard");
							goldWardEvent.setAction(EventAction.Click);
							goldWardEvent.addParam("roomId", activity.getRoomId());
							goldWardEvent.addParam("ward", prop.admin_pid);
							goldWardTracker.track(goldWardEvent.build());
							wardDialog.dismiss();
							break;
						}
						if(popup != null){
							popup.close();
						}
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * 购买或续费守护和座驾
	 * 
	 * @param prop
	 */
	private void sendWardRequest(ShowProp prop) {
		// Builds request 10085 for a ward or vehicle: uid is always the current user, while fuid
		// is the user for prop.type 0, the anchor for type 1, and is left out for other types.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", userId);
		if (prop.type == 0) {
			params.put("fuid", userId);
		}
		else if (prop.type == 1) {
			params.put("fuid", anchorUid);
		}

		// Renewal sends type 2 with renew_id; purchase sends type 1 with admin_pid, using the same
		// remain test as the popups.
		if (!"".equals(prop.remain)) {
			params.put("type", 2);
			params.put("admin_pid", prop.renew_id);
		} else {
			params.put("type", 1);
			params.put("admin_pid", prop.admin_pid);
		}
		params.put("used", 2);
		params.put("roomid", activity.getRoomId());
		// The task runs through the activity, which delivers the reply to the Handler passed to
		// the constructor.
		RequestTask2 task = new RequestTask2(10085,
				params);
		activity.addTask(task, context, handler);
	}
	/**
	 * 购买并且使用靓号
	 * @param prop
	 */
	private void sendBuyRequest(ShowProp prop) {
		// Same request as sendWardRequest except that fuid is always the current user, because a
		// pretty number is bought for oneself.
		HashMap<Object, Object> params = new HashMap<Object, Object>();
		params.put("uid", userId);
		params.put("fuid", userId);
		if (!"".equals(prop.remain)) {
			params.put("type", 2);
			params.put("admin_pid", prop.renew_id);
		} else {
			params.put("type", 1);
			params.put("admin_pid", prop.admin_pid);
		}
		params.put("used", 2);
		params.put("roomid", activity.getRoomId());
		RequestTask2 task = new RequestTask2(10085,
				params);
		activity.addTask(task, context, handler);
	}
	
	/**
	 * Keeps currentPage and the indicator dots in step with swipes; the other two callbacks are
	 * not needed.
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
			currentPage = position;
			RadioButton radioButton = (RadioButton) pageIndicator
					.getChildAt(position % pageCount);
			radioButton.setChecked(true);
		}

	}
	/**
	 * One instance per pretty-number tab, holding its title; the title chooses which of the three
	 * lists fills the pager.
	 */
	class TabClickListener implements View.OnClickListener {
		private String tabName;

		public TabClickListener(String tabTitle) {
			tabName = tabTitle;
		}

		@Override
		public void onClick(View v) {
			if(Utils.isFastClick()){
				return;
			}
			// Every tab is first reset to no background and the plain text colour, then the tapped
			// one is highlighted, so exactly one tab looks selected.
			for (int i = 0; i < tabContainer.getChildCount(); i++) {
				tabContainer.getChildAt(i).setBackgroundDrawable(null);
				((Button) tabContainer.getChildAt(i)).setTextColor(Color.parseColor("#2b2b2b"));
			}
			// Old dots are removed before setupPageIndicator adds a new set for the chosen list.
			pageIndicator.removeAllViews();
			v.setBackgroundResource(R.drawable.icon_gift_tab_background);
			Button tempBt = (Button) v;
			tempBt.setTextColor(Color.parseColor("#ff4b45"));
			ArrayList<ShowProp> pageProps = new ArrayList<ShowProp>();
			// Each branch also toggles the empty-state view: visible for an empty list, invisible
			// otherwise.
			if (tabName.equals("热门")) {
				pageProps = basicProps;
				if(basicProps.isEmpty()|| basicProps == null){
					numberNoneView.setVisibility(View.VISIBLE);
				}else if(basicProps!= null&& basicProps.size()>0){
					numberNoneView.setVisibility(View.INVISIBLE);
				}
			} else if (tabName.equals("高大上")) {
				pageProps = advancedProps;
				if(advancedProps.isEmpty()|| advancedProps == null){
					numberNoneView.setVisibility(View.VISIBLE);
				}else if(advancedProps!= null&& advancedProps.size()>0){
					numberNoneView.setVisibility(View.INVISIBLE);
				}
			} else if (tabName.equals("奢华")) {
				pageProps = luxuryProps;
				if(luxuryProps.isEmpty()|| luxuryProps == null){
					numberNoneView.setVisibility(View.VISIBLE);
				}else if(luxuryProps!= null&& luxuryProps.size()>0){
					numberNoneView.setVisibility(View.INVISIBLE);
				}
			}
			// Six numbers per page, rounded up: 13 numbers give 13/6 = 2 with remainder 1, so 3
			// pages; 0 numbers give 0 pages and no dots.
			pageCount = (pageProps.size() % 6 == 0) ? pageProps
					.size() / 6 : pageProps.size() / 6 + 1;
			setupPageIndicator(pageCount);
			// A new adapter is built for each tap, so the pager redraws the chosen list from its
			// first page.
			propAdapter = new PropPagerAdapter(activity, pageProps, PropDialogManager.this);
			viewPager.setAdapter(propAdapter);
		}
	}


}
