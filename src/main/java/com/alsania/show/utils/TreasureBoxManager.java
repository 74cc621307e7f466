/*
 * Builds the chest box panel for the room screen and reacts to taps on its entries. createView
 * inflates the layout, then initViews filters the activity's box items into the items list, sizes
 * pages of eight with one dot indicator per page, and hands the list to a pager adapter whose
 * clicks come back to handleItemClick. Native switch entries flip a per-user setting after a
 * confirmation, then change the tapped item's displayState and refresh the adapter, which shares
 * the same list. The start-notification entry goes through a request task whose reply reaches
 * onTaskResult through the handler, while other entry types start a game, open a page in the room,
 * or launch a routed intent.
 */
package com.alsania.show.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alsania.accountswitch.SJAccountSwitchManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.DialogRequest;
import app.event.RoomCommand;
import app.event.VisibilityEvent;
import app.ui.adapter.BoxPagerAdapter;
import com.alsania.domain.UserInfo;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.core.statistics.EventSender;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class TreasureBoxManager {
    /**
     * Per-user switches for gift effect, entry effect, poster and fly screen, all keyed by the
     * user id.
     */
    private LoginPrefs settings;
    private AudioShowActivity activity;
    /**
     * Application context, used for inflation, requests and starting activities from routed links.
     */
    private Context context;
    // 用户信息
    private UserInfo userInfo;
    private View rootView;
    private TextView titleView;
    private ViewPager viewPager; // 可滑动的容器
    private RadioGroup radioGroup; // 点的容器
    private RadioGroup.LayoutParams itemLayoutParams;
    private BoxPagerAdapter adapter;
    /**
     * Filtered entries shown in the pager; the adapter holds this same list, so changes to an
     * item's displayState appear after notifyDataSetChanged.
     */
    private ArrayList<BoxItemBean> items = new ArrayList<>();
    /**
     * Number of pager pages at eight entries each; also the modulus used when checking a dot.
     */
    private int pageCount = 0;
    /**
     * Kept across createView calls so a rebuilt panel returns to the last page viewed.
     */
    private int currentPage = 0;
    /**
     * Set before a notification request so onTaskResult knows which entry to update when the reply
     * arrives.
     */
    private BoxItemBean selectedItem;

    /**
     * Uid of the room's first anchor, sent as fuid in subscribe and unsubscribe requests.
     */
    private int anchorUid;

    public TreasureBoxManager(AudioShowActivity activity) {
        this.activity = activity;
        context = this.activity.getApplicationContext();
        // User info is read once here, so every setting key uses the user logged in when this
        // manager was created.
        userInfo = AppPreferences.getLoginInfo(context);
        settings = LoginPrefs.getInstance();
    }

    private void toggleGiftEffect(final BoxItemBean item) {
        // The current setting decides both the dialog wording and the new value, which is its
        // opposite.
        final boolean isGiftEffectOn = settings.isGiftEffect(userInfo.getUserId());
        int titleRes = isGiftEffectOn ? R.string.gift_effects_close_title : R.string.gift_effects_open_title;
        int messageRes = isGiftEffectOn ? R.string.gift_effects_close_note : R.string.gift_effects_open_note;
        showToggleConfirm(titleRes, messageRes, new Runnable() {
            @Override
            public void run() {
                // Turning the effect off also clears gift animations already playing.
                if (isGiftEffectOn) {
                    activity.removeAnimationAndNotify(1);
                }

                trackBoxClick("GiftEffect", !isGiftEffectOn);

                settings.setGiftEffect(userInfo.getUserId(), !isGiftEffectOn);
                Utils.showToastRes(isGiftEffectOn ? R.string.gift_effects_close_succeed_note : R.string.gift_effects_open_succeed_note);

                // After the flip, 2 means on and 1 off, matching how addItem sets the state when
                // the panel is built.
                item.displayState = isGiftEffectOn ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void togglePoster(final BoxItemBean item) {
        final boolean isPosterShow = settings.isPosterShown(userInfo.getUserId());
        int titleRes = isPosterShow ? R.string.room_post_close_title : R.string.room_post_open_title;
        int messageRes = isPosterShow ? R.string.room_post_close_note : R.string.room_post_open_note;

        showToggleConfirm(titleRes, messageRes, new Runnable() {
            @Override
            public void run() {
                trackBoxClick("Poster", !isPosterShow);
                settings.setPosterShown(userInfo.getUserId(), !isPosterShow);
                // Posts an EventBus command so the room can apply the new poster setting.
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.CHANGE_POSTER_STATE));

                item.displayState = isPosterShow ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Records a click on a chest box switch with the element name, the new on/off state and the
     * room id.
     */
    private void trackBoxClick(String nativeCodeType, boolean status) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("TreasureBox");
        builder.setPage("TreasureBoxPage");
        builder.setElement(nativeCodeType);
        builder.setAction(EventAction.Click);
        builder.put("status", status);
        builder.put("roomId", activity.getRoomId());
        tracker.track(builder.build());
    }

    private void loadBoxItems() {
        // With no box items on the activity nothing is added and items stays empty.
        if (activity.boxItems != null && activity.boxItems.size() > 0) {
            for (int i = 0; i < activity.boxItems.size(); i++) {
                int codeKey = activity.boxItems.get(i).codeKey;
                boolean enabled = activity.boxItems.get(i).enabled;
                BoxItemBean item = activity.boxItems.get(i);

                // Every source item is reset to 1 first, including ones filtered out, so states
                // from an earlier build do not carry over.
                item.displayState = 1;

                // Only enabled items of category 0 reach the panel; the codeKey then decides
                // whether the current role sees the entry and, for switches, its starting state.
                if (enabled && item.category == 0) {
                    switch (codeKey) {
                        case 1: {
                            if (!activity.isAnchor) {
                                items.add(item);
                            }
                            break;
                        }
                        case 4:
                        case 4130: {
                            if (!activity.isAnchor) {
                                items.add(item);
                            }
                            break;
                        }
                        case 5: {// 开播提醒
                            if (!activity.isAnchor) {
                                // The state comes from the activity's subscription level; level 1
                                // starts the entry at 2, any other level at 1.
                                addItem(item, activity.pendingLevel == 1);
                            }
                            break;
                        }
                        case 10: {
                            boolean isOwner = activity.isAnchor;

                            // Shown to the anchor, to users whose login info reports
                            // isExpendGuarded, or when activity.startTime exceeds the configured
                            // spend threshold.
                            if (isOwner || AppPreferences.getCurrentLoginInfo().isExpendGuarded()
                                    || activity.startTime > ResourceConfig.getRoomRankShowSpendMoney()) {
                                items.add(item);
                            }
                            break;
                        }
                        case 12: {// 礼物特效
                            addItem(item, settings.isGiftEffect(userInfo.getUserId()));
                            break;
                        }
                        case 13: {// 入场特效
                            addItem(item, settings.isEnterRoomEffect(userInfo.getUserId()));
                            break;
                        }
                        case 24: {// 开关私有海报
                            if (!activity.isAnchor) {
                                addItem(item, settings.isPosterShown(userInfo.getUserId()));
                            }
                            break;
                        }
                        // 飞屏开关
                        case 26: {
                            // Reflects the activity flag, which toggleFlyScreen also flips.
                            addItem(item, activity.isPrivilegeEnabled);
                            break;
                        }
                        case 17:
                        case 14: {
                            if (!activity.isAnchor) {
                                items.add(item);
                            }
                            break;
                        }
                        default:
                            // Codes without a rule are always shown.
                            items.add(item);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Maps a true switch to displayState 2 and false to 1; for example with gift effect on, code
     * 12 enters the list with state 2.
     */
    private void addItem(BoxItemBean item, boolean check) {
        item.displayState = check ? 2 : 1;
        items.add(item);
    }

    /**
     * Dots appear only for two or more pages; one page or none adds nothing. Needs radioGroup and
     * itemLayoutParams from initViews.
     */
    private void initIndicators(int size) {
        if (size > 1) {
            for (int x = 0; x < size; x++) {
                RadioButton point = new RadioButton(context);
                // 清除RadioButton自带的图片
                point.setButtonDrawable(new BitmapDrawable());
                point.setBackgroundResource(R.drawable.show_chestbox_radio);
                point.setLayoutParams(itemLayoutParams);
                radioGroup.addView(point);
            }
            ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        }
    }

    /**
     * Asks before unsubscribing; on confirm it sends request 20004 with action 35, whose reply is
     * handled in onTaskResult through the handler.
     */
    private void showUnsubscribeDialog() {
        new AlertDialog.Builder(activity).setTitle(R.string.startremind_title).setMessage("您确定要取消订阅主播" + activity.anchorBean.getAnchor_nickname() + "的开播通知吗？").setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put("roomid", activity.getRoomId());
                map.put("fuid", anchorUid);
                map.put("action", 35);
                activity.addTask(new RequestTask2(20004, map), context, handler);
            }
        }).setNegativeButton(R.string.negative, null).show();
    }

    private void initViews(View rootView) {
        titleView = rootView.findViewById(R.id.tv_chestbox_title);
        titleView.setText(R.string.chest_box);
        // Without room base info only the title is set and no pager, adapter or anchor uid is
        // created, so item clicks and notification requests depend on this branch having run.
        boolean enabled = activity.roomBaseInfo != null;
        if (enabled) {
            viewPager = rootView.findViewById(R.id.vp_show_gift_scroll);
            radioGroup = rootView.findViewById(R.id.radioGroup);
            itemLayoutParams = new RadioGroup.LayoutParams(DensityUtils.dp2px(context, 7.0f), DensityUtils.dp2px(context, 7.0f));
            itemLayoutParams.rightMargin = DensityUtils.dp2px(context, 7.0f);

            // Requires at least one anchor in the room info; get(0) on an empty list throws.
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();

            // Dots and the item list are cleared before rebuilding so a second build does not
            // duplicate entries.
            radioGroup.removeAllViews();
            items.clear();

            loadBoxItems();

            radioGroup.removeAllViews();
            // 计算容器PAGE的页数
            pageCount = items.size() % 8 == 0 ? items.size() / 8 : items.size() / 8 + 1;
            initIndicators(pageCount);

            viewPager.setOnPageChangeListener(new TreasureBoxManager.PageChangeListener());
            // Taps from the adapter are routed to handleItemClick.
            adapter = new BoxPagerAdapter(activity, items, new OnItemClickListener() {
                @Override
                public void onItemClick(BoxItemBean item) {
                    handleItemClick(item);
                }
            });

            viewPager.setAdapter(adapter);
            // Restores the page kept in currentPage from a previous build.
            viewPager.setCurrentItem(currentPage);
        }
    }

    private void handleItemClick(BoxItemBean item) {
        // Repeated taps are ignored so a toggle or request is not triggered twice.
        if (Utils.isFastDoubleClick()) {
            return;
        }

        // The panel is asked to close before the action runs, so any dialog or page opened below
        // appears without it.
        EventBus.getDefault().post(new DialogRequest(DialogRequest.DialogCommand.DISMISS_DIALOG));

        if ("NativeCode".equals(item.type)) {
            // Codes with a local handler are switched here; every other native code is handed on
            // as a GET_PROP request carrying the code.
            switch (item.codeKey) {
                case 5: // 开播提醒
                    // Stored so the reply in onTaskResult can update this entry.
                    selectedItem = item;
                    toggleNotification();
                    break;
                case 12:
                    toggleGiftEffect(item);
                    break;
                case 13:
                    toggleEnterRoomEffect(item);
                    break;
                case 24:
                    togglePoster(item);
                    break;
                case 26:
                    toggleFlyScreen(item);
                    break;
                case 5135:
                    switchAccount();
                    break;
                default:
                    // 原生功能入口。
                    EventBus.getDefault().post(new DialogRequest(DialogRequest.DialogCommand.GET_PROP, new DialogRequest.RequestData(item.codeKey)));
                    break;
            }
        } else if ("Interaction".equals(item.type)) {
            activity.startGame(item.gameCode);
            // Game code 58 also clears the chest dot preference.
            if (item.gameCode == 58) {
                LoginPrefs.getInstance().setChestDot(false);
            }
        } else if ("H5Page".equals(item.type)) {
            try {
                String url = item.url;
                // Any exception while building or opening the page is printed and the tap is
                // otherwise dropped.
                activity.openRoomUrl(Utils.appendUrlParams(context, url));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if ("Refer".equals(item.type)) {
            try {
                String url = item.url;
                // A null intent means the link was not resolved, and the tap does nothing.
                Intent serviceIntent = IntentRouter.createIntent(url, activity);
                if (serviceIntent != null) {
                    String halfWebUrl = serviceIntent.getStringExtra("halfwebview");
                    // Room links never launch the intent: for a non-anchor with a positive room id
                    // RoomLauncher.startPushStream is called, and otherwise nothing happens.
                    if (url.startsWith("showself://liveshow")) {
                        int roomId = serviceIntent.getIntExtra("roomid", 0);
                        if (!activity.isAnchor && roomId > 0) {
                            // 跳转房间
                            RoomLauncher.startPushStream(activity, roomId, 0);
                        }
                        return;
                    } else if (!TextUtils.isEmpty(halfWebUrl)) {
                        // 打开半webview
                        activity.openRoomUrl(Utils.appendUrlParams(context, halfWebUrl));
                    } else {
                        // Started from the application context held in context.
                        context.startActivity(serviceIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards each request reply to onTaskResult as tag, result map and arg1.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (handler == null) {
                return;
            }
            onTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * args holds the request tag and the result map; the progress dialog is closed and the
     * activity unregistered from MessageDispatcher before anything else, even for a null map.
     */
    private void onTaskResult(Object... args) {
        Utils.dismissProgressDialog(activity);
        MessageDispatcher.unregisterActivity(activity);
        int tag = (Integer) args[0];
        int status;

        HashMap<?, ?> hashMap = (HashMap<?, ?>) args[1];
        // A missing result map ends handling without any message.
        if (hashMap == null) {
            return;
        }

        status = (Integer) hashMap.get(NetKeys.STATUS);
        String msg = (String) hashMap.get(NetKeys.MESSAGE);
        // Successful replies return without a toast, and only tag 20004 with action 34 or 35
        // changes state; any non-zero status falls through to show the server message.
        if (status == 0) {
            switch (tag) {
                case 20004: {
                    int repType = (Integer) hashMap.get("action");
                    switch (repType) {
                        case 34:// 开通主播提醒
                            if (status == 0) {
                                // Subscription succeeded: the activity's level becomes 1 and the
                                // entry stored by handleItemClick is redrawn.
                                trackBoxClick("Notification", true);
                                Utils.showToast("开通主播提醒成功");
                                activity.pendingLevel = 1;
                                selectedItem.displayState = 1;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            break;
                        case 35: {
                            if (status == 0) {
                                // Unsubscription succeeded: the level returns to 0 and the stored
                                // entry is redrawn.
                                trackBoxClick("Notification", false);
                                Utils.showToast("关闭主播提醒成功");
                                activity.pendingLevel = 0;
                                selectedItem.displayState = 2;
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            break;
                        }
                        default:
                            return;
                    }
                    break;
                }
                default:
                    return;
            }
        }

        Utils.showToast(msg);
    }

    /**
     * Runs task only when the user confirms; a null task shows no dialog, and cancelling leaves
     * every setting untouched.
     */
    private void showToggleConfirm(int titleRes, int messageRes, final Runnable task) {
        if (task == null) return;
        Utils.showCustomDialog(activity, Utils.getResString(titleRes), Utils.getResString(messageRes),
                Utils.getResString(R.string.positive),
                Utils.getResColor(R.color.custom_dialog_positive),
                Utils.getResString(R.string.negative),
                Utils.getResColor(R.color.custom_dialog_negative),
                new ConfirmCallback() {
                    @Override
                    public void onDialogClick(boolean cancelled) {
                        if (!cancelled && task != null) {
                            task.run();
                        }
                    }
                }, true);
    }

    /**
     * pendingLevel 1 leads to the unsubscribe dialog; 0 subscribes at once with action 34 and no
     * dialog; any other level does nothing.
     */
    private void toggleNotification() {
        // 订阅
        if (activity.pendingLevel == 1) {
            showUnsubscribeDialog();
        } else if (activity.pendingLevel == 0) {// 未订阅
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("roomid", activity.getRoomId());
            map.put("fuid", anchorUid);
            map.put("action", 34);
            activity.addTask(new RequestTask2(20004, map), context, handler);
        }
    }

    /**
     * Same flow as the gift effect switch, for entry effects: playing entry animations are removed
     * when turning off, then the setting is stored and the entry redrawn.
     */
    private void toggleEnterRoomEffect(final BoxItemBean item) {
        final boolean isCurrentOn = settings.isEnterRoomEffect(userInfo.getUserId());
        int titleRes = isCurrentOn ? R.string.enter_room_effects_close_title : R.string.enter_room_effects_open_title;
        int messageRes = isCurrentOn ? R.string.enter_room_effects_close_note : R.string.enter_room_effects_open_note;

        showToggleConfirm(titleRes, messageRes, new Runnable() {
            @Override
            public void run() {
                if (isCurrentOn) {
                    activity.removeAnimationAndNotify(2);
                }

                trackBoxClick("EnterRoomEffect", !isCurrentOn);
                settings.setEnterRoomEffect(userInfo.getUserId(), !isCurrentOn);
                Utils.showToastRes(isCurrentOn ? R.string.enter_room_effects_close_succeed_note : R.string.enter_room_effects_open_succeed_note);

                item.displayState = isCurrentOn ? 1 : 2;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The current state is read from the activity flag rather than from preferences, and the flag
     * is flipped first so the toast, displayState, stored preference and event all see the new
     * value.
     */
    private void toggleFlyScreen(final BoxItemBean item) {
        int titleRes = activity.isPrivilegeEnabled ? R.string.room_fly_screen_close_title : R.string.room_fly_screen_open_title;
        int messageRes = activity.isPrivilegeEnabled ? R.string.room_fly_screen_close_note : R.string.room_fly_screen_open_note;

        showToggleConfirm(titleRes, messageRes, new Runnable() {
            @Override
            public void run() {
                activity.isPrivilegeEnabled = !activity.isPrivilegeEnabled;
                Utils.showToast(activity.isPrivilegeEnabled ? "打开飞屏" : "关闭飞屏");

                item.displayState = activity.isPrivilegeEnabled ? 2 : 1;
                LoginPrefs.getInstance().setFlyScreenShown(userInfo.getUserId(), activity.isPrivilegeEnabled);
                // Posts a SET_VISIBILITY event after the flag change.
                EventBus.getDefault().post(new VisibilityEvent(VisibilityEvent.VisibilityType.SET_VISIBILITY));
                adapter.notifyDataSetChanged();

                EventBuilder builder = EventBuilder.create();
                builder.setModule("TreasureBox");
                builder.setPage("TreasureBoxPage");
                builder.setElement("Flyscreen");
                builder.setAction(EventAction.Click);
                builder.put("status", activity.isPrivilegeEnabled ? "on" : "off");
                builder.put("roomId", activity.roomId);
                // Sent directly through EventSender with "on"/"off" strings, unlike trackBoxClick,
                // which passes a boolean through the tracker.
                EventSender.send(builder.build());
            }
        });
    }

    /**
     * Must run before the panel is used, since it creates the pager and adapter that the click and
     * toggle handlers rely on; dialog mode 0 picks the compact layout.
     */
    public View createView() {
        if (RoomGiftController.dialogMode == 0) {
            rootView = View.inflate(context, R.layout.show_chestbox_small_dialog, null);
        } else {
            rootView = View.inflate(context, R.layout.show_chestbox_dialog, null);
        }
        initViews(rootView);
        return rootView;
    }

    /**
     * Keeps currentPage and the checked dot in step with the page the user swipes to.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            RadioButton rb = (RadioButton) radioGroup.getChildAt(position % pageCount);
            rb.setChecked(true);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public void switchAccount() {
        // Account switching is refused while the current user is the anchor.
        if (activity.isAnchor) {
            Utils.showToast("开播中不允许切换账号");
            return;
        }

        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Room");
        builder.setPage("TreasureBox");
        builder.setElement("SwitchAccount");
        builder.setAction(EventAction.View);
        tracker.track(builder.build());

        // Opens the account switch screen with the current room id.
        SJAccountSwitchManager.toAccountSwitchActivity(activity, false, activity.getRoomId());
    }

    /**
     * Lets BoxPagerAdapter report taps back to this manager.
     */
    public interface OnItemClickListener {
        void onItemClick(BoxItemBean item);
    }
}
