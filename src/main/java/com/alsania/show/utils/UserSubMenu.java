/*
 * Second-level menu opened from the profile card's manage button, offering mute, kick out, report
 * and cancel for one room member. show stores the target and opens a bottom popup with a freshly
 * inflated view. Mute and kick call sendAttackRequest, which records the action type and queues
 * request 200081 on the activity with this class's handler. The handler passes the reply to
 * handleResult, which on success opens a RoomAttackDialog for the stored type and target, and
 * otherwise toasts the server message. release must be called so late replies are dropped.
 */
package com.alsania.show.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AttackValueInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.alsania.view.RoomAttackDialog;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.HashMap;

/**
 * 点击用户下的第二级菜单
 */
public class UserSubMenu {
    private AudioShowActivity activity;
    private PopupDialog popupWindow;
    private TextView muteText;
    private TextView kickOutText;
    private TextView reportText;
    private TextView cancelText;
    private com.alsania.show.utils.UserSubMenu.SubMenuClickListener clickListener;
    private UserBean targetUser;//当前选中的用户
    /**
     * 1 for mute and 2 for kick, as passed by the click handler; kept so the reply opens the
     * attack dialog for the matching action. Starts at 1.
     */
    private int actionType = 1;
    /**
     * Built with the default constructor, so it delivers on the looper of the thread that created
     * this menu; the message's what, obj and arg1 become handleResult's arguments.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // release nulls the field, so a reply sent later through the handler reference held by
            // the task is dropped here.
            if (handler != null) {
                handleResult(msg.what, msg.obj, msg.arg1);
            }
        }
    };
    /**
     * Logged-in user read once at construction; supplies the acting uid for requests and
     * analytics.
     */
    UserInfo currentUser;

    public UserSubMenu(AudioShowActivity mainActivity) {
        currentUser = AppPreferences.getLoginInfo(mainActivity);
        this.activity = mainActivity;
        this.clickListener = new com.alsania.show.utils.UserSubMenu.SubMenuClickListener();
    }

    /**
     * Inflates a new view on each call, so the text view fields always point at the popup now
     * shown.
     */
    private View createView() {
        View view = View.inflate(activity, R.layout.room_user_profile_sub_layout, null);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        muteText = view.findViewById(R.id.tv_user_profile_mute);
        kickOutText = view.findViewById(R.id.tv_user_profile_kick_out);
        reportText = view.findViewById(R.id.tv_user_profile_report);
        cancelText = view.findViewById(R.id.tv_user_profile_cancel);
        muteText.setOnClickListener(clickListener);
        kickOutText.setOnClickListener(clickListener);
        reportText.setOnClickListener(clickListener);
        cancelText.setOnClickListener(clickListener);
    }

    private void handleResult(Object... result) {
        // The progress dialog is closed before any check, so it closes even when the activity is
        // exiting or the reply is null.
        Utils.dismissProgressDialog(null);
        if (activity == null || activity.shouldExit) {
            LogUtil.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        int msgId = (int) result[0];
        HashMap<Object, Object> hashMap = (HashMap<Object, Object>) result[1];
        if (hashMap != null) {
            int code = (int) hashMap.get(NetKeys.STATUS);
            String message = (String) hashMap.get(NetKeys.MESSAGE);
            // 200081 is the id sent by sendAttackRequest: success opens the attack dialog and
            // returns without a toast, and failure falls through to toast the server message. For
            // 20115 and 20114 a success replaces the message with fixed text. Any other id is
            // ignored.
            switch (msgId) {
                case 200081:
                    if (NetKeys.SUCCESS_CODE == code) {
                        AttackValueInfo valueInfo = (AttackValueInfo) hashMap.get("attackValueInfo");
                        showAttackValue(actionType, valueInfo);
                        return;
                    }
                    break;
                case 20115:
                    if (NetKeys.SUCCESS_CODE == code) {
                        message = "禁言成功";
                    }
                    break;
                case 20114:
                    if (NetKeys.SUCCESS_CODE == code) {
                        message = "踢出成功";
                    }
                    break;
                default:
                    return;
            }
            Utils.toast(message);
        }
    }

    /**
     * Centres a 303 by 295 dp dialog; it gets its own PopupDialog, separate from the menu's popup,
     * which the click has already closed.
     */
    private void showAttackValue(int attackType, AttackValueInfo valueInfo) {
        PopupDialog popupDialog = new PopupDialog();
        RoomAttackDialog attackDialog = new RoomAttackDialog(activity, popupDialog, attackType, targetUser, activity.getRoomId(), valueInfo);
        popupDialog.show(activity, attackDialog.createView(), 1f, Gravity.CENTER, DensityUtils.dipToPx(303.0F), DensityUtils.dipToPx(295.0F), 0);
    }

    /**
     * Needs targetUser set, which every caller checks first; logs the acting uid as uid and the
     * target as touid.
     */
    private void trackAction(String action) {
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Room");
        builder.setEvent("ActionToUserPage");
        builder.setLabel(action);
        builder.setAction(EventAction.Click);
        builder.addParam("uid", currentUser.getUid());
        builder.addParam("touid", targetUser.getUid());
        builder.addParam("roomId", activity.getRoomId());
        tracker.track(builder.build());
    }

    public class SubMenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            int id = v.getId();
            // Every option closes the menu first; mute and kick then request attack values, and
            // report opens a web page.
            switch (id) {
                case R.id.tv_user_profile_cancel:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    break;
                case R.id.tv_user_profile_kick_out:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        trackAction("ReportKickButton");
                        sendAttackRequest(2);
                    }
                    break;
                case R.id.tv_user_profile_mute:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        trackAction("ReportBlockButton");
                        sendAttackRequest(1);
                    }
                    break;
                case R.id.tv_user_profile_report:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    if (targetUser != null) {
                        trackAction("Report");
                        // The report page URL is built by ResourceConfig from the target's uid,
                        // the room id and the target's role, and is opened with displayTitle
                        // false.
                        String url = ResourceConfig.getUserReportUrl(targetUser.getUid(), activity.getRoomId(), targetUser.getRole());
                        Intent intent = new Intent(activity, HtmlDisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("displayTitle", false);
                        activity.startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Public, but needs targetUser, which only show sets. actionType is stored before the request
     * so the reply uses the matching type, and the reply arrives through handler rather than a
     * callback.
     */
    public void sendAttackRequest(int actionType) {
        this.actionType = actionType;
        HashMap<Object, Object> requestMap = new HashMap<>();
        requestMap.put("uid", currentUser.getUid());
        requestMap.put("fuid", targetUser.getUid());
        requestMap.put("type", actionType);
        requestMap.put("roomId", activity.getRoomId());
        activity.addTask(new RequestTask2(200081, requestMap), activity, handler);
    }

    /**
     * A null user is ignored and any earlier target is kept. One PopupDialog is reused: a showing
     * one is closed, then it opens at the bottom at full width.
     */
    public void show(UserBean targetUser) {
        if (targetUser == null) {
            return;
        }
        this.targetUser = targetUser;
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (popupWindow == null) {
            popupWindow = new PopupDialog();
        }
        popupWindow.show(activity, createView(), 1f, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * dismiss first clears queued messages, then nulling the handler makes handleMessage drop
     * anything posted later.
     */
    public void release() {
        dismiss();
        handler = null;
    }

    /**
     * Also removes every pending handler message, so a reply still queued when the menu is
     * dismissed is discarded.
     */
    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
