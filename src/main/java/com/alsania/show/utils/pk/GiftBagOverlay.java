/*
 * Shows a PK overlay with a blinking gift button and a button that opens another room. Tapping the
 * gift button sets `sending`, then asks the server for the user's bag (task 20004, action 33). The
 * reply, like the later send reply (task 20006), goes through `requestHandler` into
 * `onRequestResult`. From there the gift is sent straight away if the bag holds an item with the
 * same id. Otherwise a buy dialog is shown, which falls back to a recharge dialog when the room
 * balance is not above the price. Callers control visibility through `showGiftButton`, `disable`,
 * `reset` and `hideAndReset`. While `disabled` is set, `showGiftButton` hides the button instead
 * of showing it.
 */
package com.alsania.show.utils.pk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.resource.ResourceGiftTemplateInfo;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.bean.GiftTpls;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.alsania.utils.pay.RechargeNavigator;
import com.talritix.ui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import app.event.RoomCommand;
import org.greenrobot.eventbus.EventBus;

public class GiftBagOverlay {
    private AudioShowActivity activity;
    private RelativeLayout rootLayout;
    private RelativeLayout contentView;
    private TextView otherButton;
    private ImageView giftBagButton;

    /**
     * Room opened by the other button; 0 means no target, and a click then does nothing.
     */
    private int targetRoomId;
    /**
     * Gift offered by the button; 0 means none and makes taps a no-op. It is set by showGiftButton
     * and cleared by reset, disable and hideAndReset.
     */
    private int giftId;
    @SuppressWarnings("FieldCanBeLocal")
    private int giftTplId;
    /**
     * Price and icon fill the buy dialog, and the price is compared with the room balance before a
     * paid send.
     */
    private int giftPrice;
    private String giftIcon;
    /**
     * hasBagGift is recomputed on every bag request and picks the send parameters; sending blocks
     * repeat taps while a bag request is pending.
     */
    private boolean hasBagGift = false, sending = false;

    /**
     * Receives replies for tasks queued through activity.addTask: msg.what is the task id and
     * msg.obj the response map.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (requestHandler == null) return;
            onRequestResult(msg.what, msg.obj, msg.arg1);
        }
    };

    // 礼物按钮在两张图之间每 250ms 切换一次，形成闪烁
    private Handler blinkHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    giftBagButton.setBackgroundResource(R.drawable.chun_huang_bao_ji);
                    // A new Message is posted instead of reusing the received one, which the
                    // looper reclaims after dispatch. The two cases keep rescheduling each other
                    // until removeCallbacksAndMessages(null) breaks the loop.
                    msg = new Message();
                    msg.what = 1;
                    blinkHandler.sendMessageDelayed(msg, 250);
                    break;
                case 1:
                    giftBagButton.setBackgroundResource(R.drawable.chun_huang_bao_ji_littile);
                    msg = new Message();
                    msg.what = 0;
                    blinkHandler.sendMessageDelayed(msg, 250);
                    break;
            }
        }
    };

    /**
     * Set only by disable(); reset, hideAndReset and enableAndShowOther clear it.
     */
    private boolean disabled = false;

    /**
     * The layout is inflated into rootLayout, so all views are looked up from there. Gift
     * templates are loaded once here, not on each show.
     */
    GiftBagOverlay(final AudioShowActivity activity, RelativeLayout rootLayout) {
        this.activity = activity;
        this.rootLayout = rootLayout;
        View.inflate(activity, R.layout.rl_pk_chun_huang, rootLayout);

        contentView = rootLayout.findViewById(R.id.pk_chun_huang_root);
        otherButton = contentView.findViewById(R.id.tv_chun_huang_other_btn);
        otherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (targetRoomId != 0)
                    RoomLauncher.start(activity, targetRoomId, RoomLauncher.RoomSource.ROOM_PK_KISS_QUEEN.getCode());
            }
        });
        giftBagButton = contentView.findViewById(R.id.iv_chun_huang_bao_ji);
        giftBagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sending is set before the request goes out, so a quick double tap produces only
                // one bag request.
                if (giftId == 0 || sending) return;
                sending = true;
                requestBagGifts();
            }
        });
        loadGiftTemplates();
    }

    private void requestBagGifts() {
        // Cleared first so a true value left from an earlier tap cannot skip the purchase prompt.
        hasBagGift = false;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", activity.getRoomId());
        params.put("fuid", AppPreferences.getLoginInfo(activity).getUserId());
        params.put("action", 33);// 33 :背包
        RequestTask2 task = new RequestTask2(20004, params);
        activity.addTask(task, activity, requestHandler);
    }

    /**
     * Sorts the configured templates by count ascending and keeps only the first id. For example,
     * counts 10, 1 and 99 give the template with count 1. The GiftTpls list is built but only its
     * first element is read.
     */
    private void loadGiftTemplates() {
        ArrayList<GiftTpls> list = new ArrayList<>();
        List<ResourceGiftTemplateInfo> resources = ResourceConfig.getResourceList(ResourceGiftTemplateInfo.class, "giftTemplatesNew");
        Collections.sort(resources, new GiftCountComparator());
        for (ResourceGiftTemplateInfo info : resources) {
            GiftTpls t = new GiftTpls();
            t.count = info.getCount();
            t.gifttpl_id = info.getTplId();
            t.icon = info.getUrl();
            t.note = info.getNote();
            list.add(t);
        }
        if (list.size() > 0) {
            giftTplId = list.get(0).gifttpl_id;
        }
    }

    private void showOtherButton(int targetRoomId, String buttonText) {
        // The root layout is resized before the button becomes visible.
        updateLayout();
        otherButton.setVisibility(View.VISIBLE);
        this.targetRoomId = targetRoomId;
        otherButton.setText(buttonText);
    }

    /**
     * args[0] is the task id and args[1] the response map. The progress dialog is hidden and the
     * activity unregistered before any branch, whatever the outcome.
     */
    private void onRequestResult(Object... args) {
        Utils.hideProgressDialog(activity);
        MessageDispatcher.unregisterActivity(activity);
        int taskId = (Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        // A null response ends handling and unlocks the gift button.
        if (map == null) {
            sending = false;
            return;
        }
        // The code and message are read before the task switch, so every non-null reply must carry
        // NetKeys.CODE.
        int code = (int) map.get(NetKeys.CODE);
        String msg = (String) map.get(NetKeys.MESSAGE);
        switch (taskId) {
            case 20004:
                int action = (int) map.get("action");
                // Replies for any other action are ignored, and sending is left unchanged.
                if (!(action == 33)) return;

                if (code == 0) {
                    if (activity == null) return;
                    // The balance is refreshed from the reply, so the price check in the buy
                    // dialog uses the current money.
                    if (map.containsKey("money")) {
                        int money = (int) map.get("money");
                        BaseInfoInRoom roomInfo = activity.roomBaseInfo;
                        if (roomInfo != null)
                            roomInfo.setMoney(money);
                    }
                    LinkedHashMap<String, ArrayList<GiftBean>> giftListTotal = (LinkedHashMap<String, ArrayList<GiftBean>>) map.get("gift_list");
                    if (giftListTotal == null) {
                        sending = false;
                        return;
                    }

                    // Bag items sit under the "背包" key. Ids are compared as strings; for example,
                    // giftId 12 matches an item whose id is "12".
                    ArrayList<GiftBean> bagList = giftListTotal.get("背包");
                    if (bagList != null && bagList.size() > 0) {
                        for (GiftBean gift : bagList) {
                            if (gift.getId().equals(giftId + ""))
                                hasBagGift = true;
                        }
                    }
                    // Cleared before sending or prompting, so the button accepts taps again while
                    // the dialogs are open.
                    sending = false;

                    if (hasBagGift) {
                        sendGift();
                    } else {
                        DialogManager.showBuyGiftDialog(activity, giftPrice, giftIcon, new ConfirmCallback() {
                            @Override
                            public void onResult(boolean confirmed) {
                                if (confirmed) {
                                    // The comparison is strict. With money 100 and price 100, the
                                    // recharge dialog is shown instead of sending.
                                    if (activity.roomBaseInfo.getMoney() > giftPrice) {
                                        sendGift();
                                    } else {
                                        DialogManager.showRechargeDialog(activity, new ConfirmCallback() {
                                            @Override
                                            public void onResult(boolean confirmed) {
                                                if (confirmed) {
                                                    RechargeNavigator.openRecharge(activity);
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                } else {
                    sending = false;
                    Utils.showToast(msg);
                }
                break;
            case 20006:
                if (code == 0) {
                    sending = false;
                    int id = (int) map.get("giftid");
                    // Only a reply for the gift currently offered stops the blink and hides the
                    // button, so a reply for a previous gift leaves a newer one visible.
                    if (id == giftId) {
                        if (blinkHandler != null)
                            blinkHandler.removeCallbacksAndMessages(null);
                        giftBagButton.setVisibility(View.GONE);
                    }
                } else {
                    Utils.showToast(msg);
                }
                break;
        }
    }

    private void sendGift() {
        // Sending to oneself is refused with a toast, and no request is made.
        if (activity.anchorBean.getAnchor_uid() == activity.userInfo.getUserId()) {
            Utils.showToast(activity.getString(R.string.send_gift_myself));
            return;
        }
        RequestTask2 task;
        // Both branches send one gift of type 2 to the anchor; the bag branch also adds category
        // "999".
        if (hasBagGift) {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("giftcount", 1);
            params.put("category", "999");
            params.put("type", 2);
            params.put("fuid", activity.anchorBean.getAnchor_uid());
            params.put("giftid", giftId);
            params.put("roomid", activity.getRoomId());
            params.put("gifttpl_id", giftTplId);
            task = new RequestTask2(20006, params);
        } else {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("giftcount", 1);
            params.put("type", 2);
            params.put("roomid", activity.getRoomId());
            params.put("fuid", activity.anchorBean.getAnchor_uid());
            params.put("giftid", giftId);
            params.put("gifttpl_id", giftTplId);
            task = new RequestTask2(20006, params);
        }
        activity.addTask(task, activity, requestHandler);
    }

    /**
     * Sizes the root to the player height plus 37dp and aligns its top with the player cover's
     * current top. It then posts UPDATE_PK_RELATING_LAYOUT with true and 2.
     */
    private void updateLayout() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.height = Utils.getPlayerHeight() + DensityUtils.dp2px(37);
        params.topMargin = activity.findViewById(R.id.room_player_cover).getTop();
        rootLayout.setLayoutParams(params);
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, true, 2));
    }

    public class GiftCountComparator implements Comparator<ResourceGiftTemplateInfo> {

        @Override
        public int compare(ResourceGiftTemplateInfo o1, ResourceGiftTemplateInfo o2) {
            int count1 = o1.getCount(), count2 = o2.getCount();
            return count1 - count2;
        }

    }

    /**
     * When instantShow is true, pending blink messages are cleared before blinking restarts at
     * state 0, so only one blink loop runs. When it is false, the gift data is still stored but
     * the button is hidden.
     */
    void showGiftButton(int gift_id, boolean instantShow, int price, String icon) {
        if (disabled) {
            giftBagButton.setVisibility(View.GONE);
            return;
        }
        updateLayout();
        giftId = gift_id;
        giftPrice = price;
        giftIcon = icon;
        if (instantShow) {
            if (blinkHandler != null) {
                blinkHandler.removeCallbacksAndMessages(null);
                Message msg = new Message();
                msg.what = 0;
                blinkHandler.sendMessage(msg);
            }
            giftBagButton.setVisibility(View.VISIBLE);
        } else {
            if (blinkHandler != null)
                blinkHandler.removeCallbacksAndMessages(null);
            giftBagButton.setVisibility(View.GONE);
        }
    }

    // 隐藏按钮并清除礼物状态
    public void reset() {
        // Unlike hideAndReset, this posts no layout event and keeps targetRoomId.
        disabled = false;
        otherButton.setVisibility(View.GONE);
        if (blinkHandler != null)
            blinkHandler.removeCallbacksAndMessages(null);
        giftBagButton.setVisibility(View.GONE);
        giftId = 0;
        sending = false;
    }

    public void close() {
        reset();
    }

    void hideAndReset() {
        // Called with 0 so the root is resized and targetRoomId cleared, which turns later
        // other-button clicks into no-ops.
        showOtherButton(0, "");
        otherButton.setVisibility(View.GONE);
        if (blinkHandler != null)
            blinkHandler.removeCallbacksAndMessages(null);
        giftBagButton.setVisibility(View.GONE);
        disabled = false;
        giftId = 0;
        sending = false;
        // Posts UPDATE_PK_RELATING_LAYOUT with false and 2, the counterpart of the event in
        // updateLayout.
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_RELATING_LAYOUT, false, 2));
    }

    // 禁止礼物按钮
    void disable() {
        // From now on, showGiftButton only hides the button until something clears the flag.
        disabled = true;
        if (blinkHandler != null)
            blinkHandler.removeCallbacksAndMessages(null);
        giftBagButton.setVisibility(View.GONE);
        giftId = 0;
        sending = false;
    }

    // 启用礼物按钮并显示对方按钮
    void enableAndShowOther(int targetRoomId, String buttonText) {
        disabled = false;
        showOtherButton(targetRoomId, buttonText);
    }

    void showOther(int targetRoomId, String buttonText) {
        showOtherButton(targetRoomId, buttonText);
    }
}
