/*
 * Runs the gift panel of an audio show room: it builds a bottom dialog from a data-binding layout,
 * keeps a regular gift pager and a backpack pager in step with the selection state held in a
 * GiftSendController, and sends the chosen gift. A panel request (showGiftPanel, showPkGiftPanel,
 * a ShowUserDialogEvent) only asks the controller to refresh the receiver, the gift type and the
 * balance; the dialog itself is built in showGiftDialog, which is reached when
 * BackpackListener.onResult gets false. Controller and banner-model results come back through the
 * inner listener objects. Dialog visibility and height are posted to the room as RoomCommand
 * events on the default EventBus, which this object joins in its constructor and leaves only
 * through unregisterEvents.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.toolbox.ImageLoader;
import com.teltezo.ui.binding.DialogGiftBinding;
import com.alsania.domain.UserInfo;
import com.alsania.domain.room.Option;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.bean.GiftBannerBean;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.popupstats.PopupStats;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.DisplayUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.utils.VisibilityUtils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.GiftCountAndUserView;
import com.alsania.view.GiftDialog;
import com.alsania.view.PagerSlideGiftTab;
import com.talritix.ui.R;

import app.show.adapter.GiftPagerAdapter;
import app.gift.send.GiftBannerModel;
import app.gift.send.GiftSendController;
import app.event.RoomCommand;
import app.event.ShowUserDialogEvent;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专门展示礼物相关内容的类
 */

public class GiftManager {
    private AudioShowActivity activity;
    private Context context;
    /**
     * Replaced by a fresh inflation each time showGiftDialog runs; the listener callbacks below
     * dereference it directly, so they depend on a dialog having been built at least once.
     */
    private DialogGiftBinding binding;
    /**
     * Holds the shared selection and send state (gift id, template id, count, backpack count,
     * receiver, balance loading); this class reads and writes its public fields directly and many
     * checks depend on their current values.
     */
    private GiftSendController giftData;
    private GiftBannerModel bannerModel;
    private GiftPagerAdapter pagerAdapter;

    // 背包
    private ViewPager viewPager;
    /**
     * Backpack pages; it is notified whenever a selection leaves or enters the backpack so its
     * items can redraw.
     */
    private PagerAdapter backpackAdapter;

    /**
     * Null until setupViews runs, which is how updateEmptyState knows the backpack views exist
     * yet.
     */
    private View emptyView;

    private RadioGroup radioGroup;
    /**
     * Built once in the constructor and shared by every page dot: a 5dp square with a 10dp left
     * margin.
     */
    private RadioGroup.LayoutParams dotLayoutParams;

    /**
     * Each listener is created once with this object and reused by every dialog this manager
     * builds.
     */
    private BackpackListener backpackListener = new BackpackListener();
    private GiftBannerListener bannerListener = new GiftBannerListener();
    private GiftSendListener sendListener = new GiftSendListener();
    private CountUserListener countListener = new CountUserListener();
    private GiftTouchListener touchListener = new GiftTouchListener();

    private GiftClickListener clickListener = new GiftClickListener();

    /**
     * 送礼是否上跑道
     */
    public boolean enterTrackEnabled = true;

    /**
     * Tab index at the time of the last gift selection; GiftSendListener compares it with
     * currentTab to spot a repeat pick and uses it to find the previous tab's name.
     */
    private int pageIndex = 0;
    /**
     * Static, so the last clicked tab index is shared by every GiftManager instance.
     */
    private static int currentTab = 0;

    /**
     * Static send context read when the send button is tapped: 1 reports a PK gift, 2 a C-position
     * gift, anything else a normal room gift; the dismiss listener resets it to 0.
     */
    public static int sendMode = 0;

    public GiftDialog dialog;
    /**
     * Together with shownHeight this remembers what was last posted to the room, so
     * publishDialogState skips identical SHOW or repeated DISMISS events.
     */
    private boolean dialogShowing;
    private int shownHeight;
    /**
     * Computed once in initSizes; expandedHeight is defaultDialogHeight plus bannerHeight and is
     * the height the dialog window is shown at.
     */
    private int defaultDialogHeight;
    private int bannerHeight;
    private int expandedHeight;

    /**
     * Static and overwritten by initSizes with 12 or 8, so it ends up holding the value from the
     * latest constructed instance.
     */
    public static int giftsPerPage = 12;
    private ImageLoader imageLoader;
    private int pkId;
    private int pkType;
    /**
     * Set by sendGift so the dismiss listener can tell a dismissal caused by sending from a
     * cancel, and reset there.
     */
    private boolean sendingGift;
    /**
     * Kept so onProgress can cancel the previous toast before showing a new one, preventing
     * stacked toasts.
     */
    private Toast toast;

    /**
     * Sizes are measured before the controller and banner model are created, and the EventBus
     * registration here must be paired with a later unregisterEvents call.
     */
    public GiftManager(AudioShowActivity activity) {
        this.activity = activity;
        context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        initSizes();

        giftData = new GiftSendController(activity, backpackListener);
        bannerModel = new GiftBannerModel(activity, bannerListener);
        EventBus.getDefault().register(this);

        dotLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(5.0F), DensityUtils.dp2px(5.0F));
        dotLayoutParams.leftMargin = DensityUtils.dp2px(10.0F);

    }

    /**
     * Rebuilds the backpack page indicator from scratch; with zero or one page the group is left
     * empty. It reads the viewPager field for the current page, so it may only run after
     * setupViews has assigned that pager.
     */
    private void buildPageDots(Context context, RadioGroup radioGroup, int pageCount) {
        radioGroup.removeAllViews();
        if (pageCount > 1) {
            for (int i = 0; i < pageCount; i++) {
                RadioButton b = new RadioButton(context);
                // An empty bitmap drawable replaces the radio circle, so only the show_gift_radio
                // background marks each dot.
                b.setButtonDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
                b.setBackgroundResource(R.drawable.show_gift_radio);
                b.setLayoutParams(dotLayoutParams);
                radioGroup.addView(b);
            }
            ((RadioButton) radioGroup.getChildAt(viewPager.getCurrentItem())).setChecked(true);
        }
    }

    /**
     * Sends a click event for a PK or C-position send, tagged with the given page, module and
     * subtype plus the current room, gift id and template id.
     */
    private void reportPkGift(String page, String tab, int pkId, int pkType, String subType) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder eb = EventBuilder.create();
        eb.setPage(page);
        eb.setModule(tab);
        eb.setElement("SendGift");
        eb.setAction(EventAction.Click);
        eb.put("roomId", activity.getRoomId());
        eb.put("Pkid", pkId);
        eb.put("Pktype", pkType);
        eb.put("subtype", subType);
        eb.put("giftId", giftData.giftId);
        eb.put("giftTemplateId", giftData.giftTplId);
        tracker.track(eb.build());
    }

    /**
     * One listener serves most clickable views of the dialog, dispatching on view id; several ids
     * come in pairs because the layout has a compact and a default variant of the same control.
     */
    class GiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_gift_charge:
                case R.id.tv_gift_charge_def:
                case R.id.tv_show_gift_money:
                case R.id.tv_show_gift_money_def:
                case R.id.iv_recharge:
                    // 不弹出对话框，直接切换到充值页面
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // The dialog is closed first, so the dismiss listener runs and reports a
                    // cancel, since sendingGift is false here.
                    RechargeNavigator.openRecharge(activity);
                    break;
                case R.id.iv_show_gift_expand:
                case R.id.iv_show_gift_change_name_def:
                    // Hides the collapsed bar, flips the banner section, then re-publishes the
                    // SHOW state because the banner's visibility decides which height is posted.
                    binding.collapsedLayout.setVisibility(View.GONE);
                    toggleBanner();
                    publishDialogState(false);
                    break;
                case R.id.gift_banner_view:
                    // A tap on the banner view closes the dialog only while no banner content is
                    // visible in it.
                    if (!binding.giftBannerView.isBannerVisible() && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.tv_show_gift_personP:
                case R.id.rl_gift_changeP_def:
                    showDropDown(true);
                    break;
                case R.id.tv_show_giftcount:
                case R.id.rl_gift_count_def:
                    showDropDown(false);
                    break;
                case R.id.v_gift_list_bg:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
                case R.id.bt_show_send_bt:
                case R.id.bt_show_send_bt_def:
                    // The analytics event below is sent after onSendClick whether or not a gift
                    // was actually sent, because onSendClick returns without a result.
                    onSendClick();
                    if (sendMode == 1) {
                        reportPkGift("Room", "PK", pkId, pkType, "一键支持送礼");
                    } else if (sendMode == 2) {
                        reportPkGift("Room", "CPosition", 0, 0, "抢C位送礼");
                    } else {
                        // Normal room send: besides gift ids it records the sender uid and whether
                        // the track switch is on.
                        EventTracker tracker = EventTracker.getInstance();
                        EventBuilder eb = EventBuilder.create();
                        eb.setPage("Gift");
                        eb.setModule("RoomGift");
                        eb.setElement("SendGift");
                        eb.setAction(EventAction.Click);
                        eb.put("roomId", activity.getRoomId());
                        eb.put("giftId", giftData.giftId);
                        eb.put("giftTemplateId", giftData.giftTplId);
                        // getUserId is the same value onSendClick compares with receiverUid.
                        eb.put("uid", AppPreferences.getLoginInfo(activity).getUserId());
                        eb.put("status", binding.trackSwitch.isChecked());
                        eb.put("subtype", "直播间送礼");
                        tracker.track(eb.build());
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Cuts the decimal text of a count to five characters plus two dots, e.g. 123456 becomes
     * "12345.." while 12345 stays whole; negative numbers count their minus sign.
     */
    private String shortenCount(int count){
        String str = String.valueOf(count);
        if (str.length() > 5){
            str = str.substring(0,5) + "..";
        }
        return str;
    }

    /**
     * Keeps the first three characters and appends two dots, e.g. "Alexander" becomes "Ale..";
     * names of three characters or fewer are unchanged.
     */
    private String shortenName(String str){
        if (str.length() > 3){
            str = str.substring(0,3) + "..";
        }
        return str;
    }

    /**
     * Linear search of the loaded tabs for a category id; returns an empty string when the tabs
     * are not loaded or no tab matches.
     */
    private String findTabName(int categoryId) {
        if (giftData == null || giftData.giftTabs == null) {
            return "";
        }
        for (int i = 0; i < giftData.giftTabs.size(); i++) {
            if (categoryId == giftData.giftTabs.get(i).getCategoryId()) {
                return giftData.giftTabs.get(i).getTabName();
            }
        }
        return "";
    }

    /**
     * Derives panel heights from screen size and dimension resources; called from the constructor
     * before any dialog exists.
     */
    private void initSizes() {

        Resources res = activity.getResources();
        float screenRatio = Utils.getScreenHeight() * 1.0f / Utils.getScreenWidth();
        // 长屏每页 12 个礼物，否则 8 个
        giftsPerPage = (screenRatio >= 16.0f / 9? 6 * 2 : 4 * 2);
        // With four gifts per row this gives the number of grid rows: 12 / 4 = 3 or 8 / 4 = 2,
        // each adding one item height and one vertical padding to the total.
        int columns = giftsPerPage / 4;
        float gridHeight = (int) (res.getDimension(R.dimen.room_gift_bottom_bar_height)
                + res.getDimension(R.dimen.room_gift_tab_height)
                + res.getDimension(R.dimen.room_gift_radio_group_height)
                + res.getDimension(R.dimen.room_gift_vertical_padding) * columns
                + res.getDimension(R.dimen.room_gift_item_height) * columns);
        defaultDialogHeight = (int) gridHeight;

        // Banner height is one margin plus the remaining width scaled by 90/734; e.g. width 1080
        // and a 30px margin give 30 + 1020 * 90 / 734, about 155px after truncation.
        float expandedBannerHeight = Utils.getAppResources().getDimension(R.dimen.room_gift_banner_left_margin)
                + (Utils.getScreenWidth() - 2 * Utils.getAppResources().getDimension(R.dimen.room_gift_banner_left_margin))
                * 90 / 734;
        bannerHeight = (int) expandedBannerHeight;
        expandedHeight = defaultDialogHeight + bannerHeight;
    }

    /**
     * Wires adapters, page dots, empty state, tabs and touch handling into the newly inflated
     * binding; name picks the initially selected tab.
     */
    private void setupViews(String name) {
        pagerAdapter = new GiftPagerAdapter(giftData.giftsByCategory, sendListener);
        binding.giftViewPager.setAdapter(pagerAdapter);
        viewPager = (ViewPager) binding.getRoot().findViewById(R.id.backpack_view_pager);
        // The backpack uses a different GiftPagerAdapter class from another package, built over
        // the controller's backpack list.
        backpackAdapter = new app.ui.adapter.GiftPagerAdapter(
                activity, giftData.backpackGifts, "背包", sendListener);
        viewPager.setAdapter(backpackAdapter);

        radioGroup = (RadioGroup) binding.getRoot().findViewById(R.id.backpack_radio_group);
        // Keeps the indicator dots in step with backpack page swipes.
        viewPager.addOnPageChangeListener(new DotPageChangeListener(radioGroup));
        updateBackpackPages();

        emptyView = binding.getRoot().findViewById(R.id.ll_backpack_empty_view);
        updateEmptyState();

        PagerSlideGiftTab pager = (PagerSlideGiftTab) binding.getRoot().findViewById(R.id.pager_slide_tab);
        pager.setupTabs(binding.giftViewPager, giftData.giftTabs);
        // Records the clicked tab in the static currentTab, then shows either the backpack layout
        // or the regular pager scrolled to the same index, so tab indexes line up with gift pager
        // pages.
        pager.setOnTabClickListener(index -> {
            currentTab = index;
            // 最后一个 tab 不使用礼物分页
            giftData.backpackTabSelected = (index == giftData.giftTabs.size() - 1);
            if(giftData.backpackTabSelected){
                binding.giftViewPager.setVisibility(View.GONE);
                binding.backpackLayout.setVisibility(View.VISIBLE);
            } else {
                binding.giftViewPager.setVisibility(View.VISIBLE);
                binding.backpackLayout.setVisibility(View.GONE);
                // Tab clicks are reported using whatever gift is currently selected.
                binding.giftViewPager.setCurrentItem(index);
            }
            reportGiftClick("GiftTab");
        });
        // Any touch on either pager or a gift page stops the running gift animation.
        binding.giftViewPager.setOnTouchListener(touchListener);
        pagerAdapter.setTouchListener(touchListener);
        viewPager.setOnTouchListener(touchListener);
        // The first tab whose name equals name is selected; an empty or unknown name falls back to
        // tab 0, as happens when openTabByCategory finds no tab.
        int position = 0;
        if(!TextUtils.isEmpty(name)){
            for(int x = 0;x<giftData.giftTabs.size();x++){
                if(name.equals(giftData.giftTabs.get(x).getTabName())){
                    position = x;
                    break;
                }
            }
        }
        pager.setSelectedPosition(position);
    }


    /**
     * True only for a non-empty name that exactly equals one loaded tab name.
     */
    private boolean hasTab(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (giftData == null || giftData.giftTabs == null) {
            return false;
        }
        for (int i = 0; i < giftData.giftTabs.size(); i++) {
            if (name.equals(giftData.giftTabs.get(i).getTabName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posts the dialog state to the room. hide true posts DISMISS_DIALOG with height 0 once per
     * showing; hide false posts SHOW_DIALOG with the height matching the banner's visibility.
     */
    private void publishDialogState(boolean hide) {
        LogUtil.debug("GiftManager","publishDialogStateChangeEvent");
        if (hide) {
            // A second hide in a row is dropped, as when collapseDialog has already hidden and the
            // dialog is later dismissed.
            if (dialogShowing == false) {
                return;
            }
            dialogShowing = false;
            shownHeight = 0;
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.DISMISS_DIALOG, new RoomCommand.PayloadValue(0, -1)));
        } else {
            // With no binding yet, the default height is used.
            int targetHeight = binding != null && binding.giftBannerView.isShown() ?
                    expandedHeight : defaultDialogHeight;
            // Re-showing at an unchanged height is dropped; a height change, e.g. after the banner
            // appears, is posted again.
            if (dialogShowing == true && shownHeight == targetHeight) {
                return;
            }
            dialogShowing = true;
            shownHeight = targetHeight;
            EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_DIALOG, new RoomCommand.PayloadValue(targetHeight, targetHeight)));
        }

    }

    /**
     * Checks run in order and each failure returns: no gift selected, balance still loading,
     * receiver is the sender, then the all-in and over-limit cases which ask for confirmation
     * instead of sending.
     */
    private void onSendClick() {
        if(giftData.giftId == 0){
            Utils.showToast("请选择礼物！");
            return;
        }
        if(giftData.moneyLoading){
            Utils.showToast("正在获取余额数据");
            return;
        }
        if(giftData.receiverUid == AppPreferences.getLoginInfo(context).getUserId()){
            Utils.showContextToast(context,activity.getString(R.string.send_gift_myself));
            return;
        }
        // A count of -1 is the all-in choice; it can only proceed when giftNum is positive.
        if(giftData.giftCount == -1){
            if(giftData.giftNum > 0){
                showSendAllConfirm(false);
            } else {
                Utils.showToast("请选择礼物！");
            }
            return;
        }
        // When the chosen count fails canSendGift and giftNum is positive, the user is offered to
        // send all instead.
        if(giftData.giftNum > 0 && !giftData.canSendGift(giftData.giftCount)){
            showSendAllConfirm(true);
            return;
        }
        sendGift(giftData.giftCount);
    }

    //发送礼物。
    private void sendGift(int count) {
        // Stops the selection animation, marks the send so the dismiss listener does not report a
        // cancel, and collapses the banner before delegating to the controller.
        binding.giftAnimView.stopAnimation();
        sendingGift = true;
        collapseDialog();
        giftData.sendGift(count);
    }

    /**
     * Asks the user to confirm sending all available gifts; isCustomized selects the over-limit
     * message, otherwise the all-in message. The two strings receive tag and number in opposite
     * orders.
     */
    private void showSendAllConfirm(boolean isCustomized) {
        String message;
        if (isCustomized) {
            message = String.format(activity.getString(R.string.show_gift_backpack_customized_toast),
                    giftData.giftTag, giftData.giftNum);
        } else {
            message = String.format(activity.getString(R.string.show_gift_backpack_all_in_toast),
                    giftData.giftNum, giftData.giftTag);
        }
        String cancelText = "取消";
        String sureText = "全部送出";
        Utils.showConfirmDialog(activity,
                null,
                message,
                cancelText,
                Utils.getColor(R.color.custom_dialog_negative_btn),
                sureText,
                Utils.getColor(R.color.custom_dialog_positive_btn),
                confirmed -> {
                    // Example: all-in with giftNum 7 sends 7; over-limit with giftNum 7 clears the
                    // template id and sends 7; any other confirmed count is sent unchanged.
                    if (confirmed) {
                        int count = giftData.giftCount;
                        if (isCustomized) {
                            giftData.giftTplId = 0;
                            count = giftData.giftNum;
                        } else if (count == -1) {
                            count = giftData.giftNum;
                        }
                        sendGift(count);
                    }
                }, true);
    }

    /**
     * Generic gift-panel click event carrying the room and the currently selected gift and
     * template ids.
     */
    public void reportGiftClick(String event) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder eb = EventBuilder.create();
        eb.setPage("Gift");
        eb.setModule("RoomGift");
        eb.setElement(event);
        eb.setAction(EventAction.Click);
        eb.put("roomId", activity.getRoomId());
        eb.put("giftId", giftData.giftId);
        eb.put("giftTemplateId", giftData.giftTplId);
        tracker.track(eb.build());
    }

    /**
     * Only dismisses a showing dialog, so its dismiss listener runs; with none showing it does
     * nothing.
     */
    public void dismissDialog() {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Stops delivery of Option and ShowUserDialogEvent messages to this object.
     */
    public void unregisterEvents() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * 显示送礼面板。
     *
     * @param gotoTabName 面板要进入显示的 tab名
     * @param isRefresh   是否刷新礼物接收者
     */
    public void showGiftPanel(String gotoTabName, boolean isRefresh) {
        LogUtil.debug("GiftManager","formerShowGiftDialog");
        UserInfo userInfo = AppPreferences.getLoginInfo(context);
        // A user without a bound mobile and with mobile state 0 is sent to the bind-mobile page
        // and no panel request is made.
        if (!userInfo.hasBoundMobile() && userInfo.getMobileState() == 0){
            String url = ResourceConfig.getBindMobileUrl();

            activity.openRoomUrl(url);
            return;
        }

        // Skipped when the caller has already set the receiver, as showGiftForUser does.
        if (isRefresh) {
            giftData.refreshReceiver();
        }
        // The tab name goes to the controller, which later passes it back through onResult(false,
        // tab) to choose the opening tab.
        giftData.sendGiftOfType(gotoTabName);
        giftData.fetchUserMoney();

        // The popup statistic records the tab; the marker "default" is replaced by the first
        // loaded tab's name.
        PopupStats.reportClick(AppPreferences.getLoginInfo(activity).getUserId(), activity.getRoomId(), -1, "default".equals(gotoTabName) ? defaultTabName() : gotoTabName, null);
    }

    public void reloadGifts() {
        giftData.fetchDelightInfo();
    }

    /**
     * First loaded tab name, or a fixed fallback name when no tabs are loaded.
     */
    public String defaultTabName() {
        return giftData != null && giftData.giftTabs != null && giftData.giftTabs.size() > 0 ? giftData.giftTabs.get(0).getTabName() : "推荐";
    }

    /**
     * Delegates to the controller to point the receiver back at the anchor.
     */
    public void clearGiftData(){
        giftData.resetReceiverToAnchor();
    }

    /**
     * Same flow as showGiftPanel, but it stores pkId and pkType for reportPkGift and sends no
     * popup statistic.
     */
    public void showPkGiftPanel(String gotoTabName, boolean isRefresh, int pkId, int pkType) {
        LogUtil.debug("GiftManager","formerShowGiftDialog");
        UserInfo userInfo = AppPreferences.getLoginInfo(context);
        if (!userInfo.hasBoundMobile() && userInfo.getMobileState() == 0){
            String url = ResourceConfig.getBindMobileUrl();

            activity.openRoomUrl(url);
            return;
        }
        this.pkId = pkId;
        this.pkType = pkType;

        if (isRefresh) {
            giftData.refreshReceiver();
        }
        giftData.sendGiftOfType(gotoTabName);
        giftData.fetchUserMoney();
    }

    /**
     * Builds a new dialog from scratch every time: an open one is dismissed first, so its dismiss
     * listener runs before this binding and dialog replace the old ones.
     */
    private void showGiftDialog(int receiverUid, String giftTab) {
        LogUtil.debug("GiftManager","showGiftDialog");
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        giftData.receiverUid = receiverUid;
        // The selection is reset to template 0, count 1 and no gift, so onSendClick rejects a send
        // until a gift is picked.
        dialog = new GiftDialog();
        binding = DataBindingUtil.inflate(LayoutInflater.from(activity), R.layout.show_new_gift_dialog, null, false);
        binding.giftBannerView.getLayoutParams().height = bannerHeight;
        binding.giftBannerView.updateBanner(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
        binding.giftBannerView.setOnClickListener(clickListener);
        binding.giftCountAndUserView.setData(giftData.giftTemplates, giftData.receiverUsers);
        binding.giftCountAndUserView.setListener(countListener);
        giftData.giftTplId = 0;
        giftData.giftCount = 1;
        giftData.giftId = 0;
        binding.giftCountText.setText(""+giftData.giftCount);
        binding.giftCountTextDef.setText(""+giftData.giftCount);
        // 没有指定接收者时显示主播昵称
        if(giftData.receiverUid == 0 && activity.anchorBean != null){
            giftData.receiverNickname = activity.anchorBean.getAnchor_nickname();
        }
        binding.receiverNameText.setText(shortenName(giftData.receiverNickname));
        binding.receiverNameTextDef.setText(giftData.receiverNickname);

        // Balance texts are filled only when room info is loaded; onMoneyChanged refreshes them
        // later.
        if(activity.roomBaseInfo != null){
            binding.moneyText.setText(shortenCount(activity.roomBaseInfo.getMoney()));
            binding.moneyTextDef.setText(""+activity.roomBaseInfo.getMoney());
        }
        // The switch starts from the remembered track setting rather than the layout default.
        binding.trackSwitch.setChecked(enterTrackEnabled);

        binding.moneyText.setOnClickListener(clickListener);
        binding.moneyTextDef.setOnClickListener(clickListener);
        binding.chargeText.setOnClickListener(clickListener);
        binding.chargeTextDef.setOnClickListener(clickListener);
        binding.receiverNameText.setOnClickListener(clickListener);
        binding.receiverLayoutDef.setOnClickListener(clickListener);
        binding.sendButton.setOnClickListener(clickListener);
        binding.sendButtonDef.setOnClickListener(clickListener);
        binding.listBackground.setOnClickListener(clickListener);
        binding.giftCountText.setOnClickListener(clickListener);
        binding.countLayoutDef.setOnClickListener(clickListener);
        binding.giftImage.setOnClickListener(clickListener);
        binding.expandIcon.setOnClickListener(clickListener);
        binding.rechargeIcon.setOnClickListener(clickListener);
        binding.trackSwitch.setOnClickListener(view -> {
            // A fast repeat click returns at once; otherwise the controller is told the new state
            // and the flag is synced.
            if(Utils.isFastClick())return;
            giftData.setRoomDisabled(binding.trackSwitch.isChecked() ? 1 : 0);
            enterTrackEnabled = binding.trackSwitch.isChecked();
        });

        DisplayUtils.initScreenWidth(activity);
        setupViews(giftTab);
        // The window is always sized to expandedHeight, while the height posted to the room
        // follows the banner's visibility.
        dialog.show(activity, binding.getRoot(), 1f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, expandedHeight, 0);
        // The dismiss listener is attached after show and clears send mode and controller
        // selection, reports a cancel unless a send caused the dismissal, posts the hide event and
        // releases the animation view.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                sendMode = 0;
                giftData.reset();
                if (sendingGift) {
                    sendingGift = false;
                } else {
                    reportGiftClick("CancelSendGift");
                }
                publishDialogState(true);
                binding.giftAnimView.release();
            }
        });
        // Posted after setupViews and show so the banner visibility check sees the built layout.
        publishDialogState(false);
    }

    /**
     * A null user is ignored; otherwise the receiver is set and the panel opens on the default tab
     * with refresh off, so that receiver is kept.
     */
    public void showGiftForUser(UserBean user) {
        if (user != null) {
            giftData.setReceiver(user);
            showGiftPanel("default", false);
        }
    }

    /**
     * Opens the panel on the tab of a category and returns its name, which is empty when no tab
     * matches.
     */
    public String openTabByCategory(int categoryId) {
        String name = findTabName(categoryId);
        showGiftPanel(name, true);
        return name;
    }

    /**
     * Unlike openTabByCategory, nothing happens when the name is not a loaded tab.
     */
    public void openTabIfExists(String name) {
        if (hasTab(name)) {
            showGiftPanel(name, true);
        }
    }


    /**
     * 礼物数量与接收者选择的回调
     */

    private class CountUserListener implements GiftCountAndUserView.GiftPopupListener{

        /**
         * Mirrors the popup's visibility onto the dialog's content view while the dialog is
         * showing, then refreshes the popup.
         */
        @Override
        public void onVisibilityChanged(int visibility) {
            if(dialog != null && dialog.isShowing()){
                dialog.getContentView().setVisibility(visibility);
                binding.giftCountAndUserView.refreshPopup();
            }
        }

        /**
         * Updates both receiver labels and the receiver uid used by the next send.
         */
        @Override
        public void onUserSelected(int uid, String name) {
            binding.receiverNameText.setText(shortenName(name));
            binding.receiverNameTextDef.setText(name);
            giftData.receiverUid = uid;
        }

        /**
         * true restores the receiver arrow, false the count arrow, undoing the pull-down image
         * showDropDown set.
         */
        @Override
        public void onHidden(boolean is) {
            (is? binding.receiverArrow: binding.countArrow).setBackgroundResource(R.drawable.show_giftcount_pullup);
        }

        @Override
        public void onCountReset(int count) {
            giftData.giftCount = count;
        }

        /**
         * Stores the template and count picked in the popup; -1 is shown as the all-in label
         * instead of a number.
         */
        @Override
        public void onGiftSent(int tplId, int count) {
            giftData.giftTplId = tplId;
            giftData.giftCount = count;
            String cnt = count == -1? GiftCountAndUserView.ALL_IN_NAME: ""+count;
            binding.giftCountText.setText(cnt);
            binding.giftCountTextDef.setText(cnt);
        }
    }

    /**
     * Stops the gift animation on any touch but returns false so the touch still reaches the pager
     * or page.
     */
    private class GiftTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            binding.giftAnimView.stopAnimation();
            return false;
        }
    }

    private class GiftSendListener implements ItemActionListener {
        /**
         * Comparisons against giftData run before selectGift, so fromBackpack, giftId and
         * pageIndex still describe the previous selection.
         */
        @Override
        public void onAction(View view, String image, String url, int giftId, int money, int count, String name, String icon, boolean isBag, int giftTplId, String desc) {
            // 同一 tab 下重复选中同一礼物时不处理
            if(isBag == giftData.fromBackpack && giftId == giftData.giftId && pageIndex == currentTab){
                return;
            }
            binding.giftAnimView.startAnimation(view, icon, giftTplId);
            // Choosing a regular gift after the all-in count resets the count to 1, since all-in
            // is only offered for backpack gifts in showDropDown.
            if(!isBag && giftData.giftCount == -1){
                giftData.giftCount = 1;
                binding.giftCountText.setText("1");
                binding.giftCountTextDef.setText("1");
            }
            // The backpack redraws when the new or previous gift is a backpack gift, so one
            // highlight is set and the other cleared.
            if(isBag || giftData.fromBackpack){
                backpackAdapter.notifyDataSetChanged();
            }
            // pageIndex is still the previous tab here, so the regular pager refreshes using the
            // tab of the earlier selection and the new gift name.
            if(!isBag || !giftData.fromBackpack){
                pagerAdapter.refreshPagers(giftData.giftTabs.get(pageIndex).getTabName(), name);
            }

            // After the selection is stored, a banner for the new gift id and price is requested
            // and the click reported.
            giftData.selectGift(name, giftId, image, isBag, giftTplId, desc, count);
            bannerModel.requestBanner(giftData.giftId, money);
            reportGiftClick("Gift");
            if (!TextUtils.isEmpty(url)) {
                imageLoader.displayImage(url, binding.giftImage);
                binding.giftImage.setVisibility(View.VISIBLE);
            }
            // Remembered for the next call's repeat check.
            pageIndex = currentTab;
        }
    }

    /**
     * Flips the banner section. The visibility must be computed before any setVisibility call,
     * because isShown changes afterwards; the banner, expanded layout and extra view always end up
     * sharing it.
     */
    private void toggleBanner() {
        Animation ani = AnimationUtils.loadAnimation(context, (binding.expandedLayout.isShown() ?
                R.anim.bottom_exit : R.anim.bottom_enter));
        binding.expandedLayout.startAnimation(ani);

        int vis = VisibilityUtils.toVisibility(!binding.expandedLayout.isShown());
        binding.giftBannerView.setVisibility(vis);
        binding.giftBannerView.startAnimation(ani);

        binding.expandedLayout.setVisibility(vis);
        binding.expandedExtraView.setVisibility(vis);
    }

    // true：接收者下拉；false：礼物数量下拉
    private void showDropDown(boolean forReceiver) {
        // Opens the receiver or count popup below whichever label variant is visible; nothing
        // opens when the list is empty or neither label is shown.
        TextView anchor = null;
        if(forReceiver){
            if(giftData.receiverUsers.size() == 0){
                return;
            }
            binding.receiverArrow.setBackgroundResource(R.drawable.show_giftcount_pulldown);
            if(binding.receiverNameText.isShown()){
                anchor = binding.receiverNameText;
            } else if(binding.receiverNameTextDef.isShown()){
                anchor = binding.receiverNameTextDef;
            }
        } else {
            if(giftData.giftTemplates.size() == 0){
                return;
            }
            binding.countArrow.setBackgroundResource(R.drawable.show_giftcount_pulldown);
            if(binding.giftCountText.isShown()){
                anchor = binding.giftCountText;
            } else if(binding.giftCountTextDef.isShown()){
                anchor = binding.giftCountTextDef;
            }
        }
        if(anchor == null){
            return;
        }
        // The backpack count goes to the popup only when the backpack tab is active and a backpack
        // item is selected; otherwise -1 is passed.
        int giftCount = -1;
        if(giftData.backpackTabSelected && giftData.selectedIndex != -1) {
            giftCount = giftData.giftNum;
        }
        binding.giftCountAndUserView.show(
                forReceiver,
                anchor,
                giftData.backpackTabSelected,
                giftCount);
    }

    /**
     * Does nothing unless the expanded section is showing; it then shows the collapsed bar and
     * posts the hide event while the dialog window stays open.
     */
    private void collapseDialog() {
        if ((binding.expandedLayout.isShown())) {
            Animation ani = AnimationUtils.loadAnimation(context, R.anim.bottom_exit);
            binding.expandedLayout.startAnimation(ani);
            binding.giftBannerView.setVisibility(View.GONE);
            binding.expandedLayout.setVisibility(View.GONE);
            binding.expandedExtraView.setVisibility(View.GONE);
            binding.collapsedLayout.setVisibility(View.VISIBLE);

            publishDialogState(true);
        }
    }

    /**
     * Handles Option messages on the main thread; only the "moneychange" key has an effect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(Option option) {
        String type = option.getKey();
        long value;

        switch (type) {
            case "moneychange":
                // The value must be a Long. It is dropped while roomBaseInfo is not loaded. Other
                // keys are ignored.
                value = (Long) option.getValue();
                if (activity.roomBaseInfo != null) {
                    activity.roomBaseInfo.setMoney((int) value);
                }
                break;
        }
    }

    /**
     * ViewPager Change listener uses to change the dot indicators.
     */
    private class DotPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        /**
         * Dot group this listener marks on each page change.
         */
        private RadioGroup radioGroup;

        public DotPageChangeListener(RadioGroup rg) {
            radioGroup = rg;
        }

        @Override
        public void onPageSelected(int position) {
            // The modulo keeps the index in range when there are fewer dots than pages; with no
            // dots, e.g. a single page, nothing is marked.
            if(radioGroup.getChildCount() > 0) {
                ((RadioButton) radioGroup.getChildAt(position % radioGroup.getChildCount())).setChecked(true);
            }
        }
    }

    /**
     * Banner model callback: new banner data is applied only while the dialog is showing, then the
     * height is re-published since the banner may have become visible.
     */
    public class GiftBannerListener {
        public void updateBanner(GiftBannerBean gb) {
            if (dialog != null && dialog.isShowing()) {
                binding.giftBannerView.setGiftBannerData(gb);
                publishDialogState(false);
            }
        }
    }

    /**
     * Receives the controller's callbacks; note onResult(false) is the point where the dialog
     * actually opens.
     */
    private class BackpackListener implements RoomFlipListener {

        /**
         * Closes any showing dialog when the controller starts.
         */
        @Override
        public void onStart() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        /**
         * Only index 0 has an effect: it flips the track switch, replaces any previous toast with
         * the new state and syncs enterTrackEnabled. It reads binding, so a dialog must have been
         * built.
         */
        @Override
        public void onProgress(int index) {
            if (index == 0) {
                binding.trackSwitch.setChecked(!binding.trackSwitch.isChecked());
                if (toast != null) toast.cancel();
                toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
                toast.setText(binding.trackSwitch.isChecked() ? "送礼上跑道": "送礼不上跑道");
                toast.show();
                enterTrackEnabled = binding.trackSwitch.isChecked();
            }
        }

        @Override
        public void onResult(boolean isBack, String tab) {
            LogUtil.debug("GiftManager","onGetBackpackData"+isBack);
            // true means backpack data arrived: empty state, pager and dots are refreshed, and
            // with no gift selected the banner is reset and hidden.
            if(isBack){
                updateEmptyState();
                if (backpackAdapter != null) {
                    backpackAdapter.notifyDataSetChanged();
                    updateBackpackPages();
                }
                if(giftData.giftId == 0){
                    binding.giftBannerView.updateBanner(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
                    binding.giftBannerView.hideGiftBanner();
                }
            } else {
                // false opens a new dialog for the current receiver on the given tab.
                showGiftDialog(giftData.receiverUid, tab);
            }
        }

        @Override
        public void onMoneyChanged(int money) {
            if(activity.roomBaseInfo != null){
                // money is the new balance. The texts are refreshed only while the dialog is
                // showing.
                activity.roomBaseInfo.setMoney(money);
            }
            if(dialog != null && dialog.isShowing()){
                binding.moneyText.setText(shortenCount(money));
                binding.moneyTextDef.setText(""+money);
                if(giftData.giftId == 0){
                    binding.giftBannerView.updateBanner(giftData.userCharged, giftData.bannerUrl, giftData.bannerImage);
                }
            }
        }


        /**
         * Intentionally empty callback.
         */
        @Override
        public void onFinish() {

        }
    }

    /**
     * Ceiling division of backpack items by page size, e.g. 13 items at 12 per page gives (13 +
     * 11) / 12 = 2 pages; 0 items gives 0 and no dots.
     */
    private void updateBackpackPages() {
        int pageCount = (giftData.backpackGifts.size() + giftsPerPage - 1) / giftsPerPage;
        buildPageDots(activity, radioGroup, pageCount);
    }

    /**
     * Does nothing until setupViews has assigned the backpack views; an empty backpack shows the
     * empty view and hides the pager and dots.
     */
    private void updateEmptyState() {
        if (emptyView != null) {
            emptyView.setVisibility(VisibilityUtils.toVisibility(giftData.backpackGifts.size() == 0));
            viewPager.setVisibility(VisibilityUtils.toVisibility(giftData.backpackGifts.size() > 0));
            radioGroup.setVisibility(VisibilityUtils.toVisibility(giftData.backpackGifts.size() > 0));
        }
    }

    /**
     * Handles room user events on the main thread; other event types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftEvent(ShowUserDialogEvent event) {
        ShowUserDialogEvent.UserData data = event.getData();
        switch (event.getType()) {
            // Loads gift resources through the default provider.
            case INIT_GIFT_DATA:
                giftData.loadGiftResources(DefaultResourceProvider.getInstance());
                break;
            case SHOW_DIALOG:
                // Uses the activity's own user info and applies the same bind-mobile check as
                // showGiftPanel; without user info nothing happens.
                if(activity.userInfo != null){
                    UserInfo userInfo = activity.userInfo;
                    if (!userInfo.hasBoundMobile() && userInfo.getMobileState() == 0){
                        String url = ResourceConfig.getBindMobileUrl();
                        activity.openRoomUrl(url);
                        return;
                    }
                    showGiftForUser(data.getUser());
                }
                break;
        }
    }

}
