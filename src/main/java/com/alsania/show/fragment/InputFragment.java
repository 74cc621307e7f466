/*
 * Runs the chat input panel of a live audio room. It opens and closes the keyboard, emoji and
 * quick-chat panels, keeps a list of speak targets, and routes each message by mode. After
 * initTargetList, userBeans starts with an everyone entry (uid 0) and the anchor. targetUid holds
 * 0 for everyone, -1 for room-wide broadcast, or a user uid. sendInputText checks whisper,
 * fly-screen, broadcast and then normal chat: whispers go out as request 200073, answered through
 * uiHandler; broadcast and fly-screen replies pass through handleSendResult; normal chat is posted
 * as a SEND_IQ RoomCommand. UserSpeakEvent events on the main thread drive setup and opening, and
 * INIT must arrive before the others because several handlers read list indices 0 and 1.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.UserInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.UserBean;
import com.alsania.show.utils.BarrageSender;
import com.alsania.show.utils.QuickChatPanel;
import com.alsania.show.view.RoomInputQuickChatMoreView;
import com.alsania.show.view.RoomInputQuickChatView;
import com.alsania.utils.EmojiParser;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.view.EmojiView;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.view.KeyboardHelper;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.live.room.model.EventReporter;
import app.live.room.model.EventSink;
import app.event.RoomCommand;
import app.event.UserSpeakEvent;
import app.openfire.ShowIQCallback;
import app.report.room.RoomChatReport;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs an AudioShowActivity host, since onCreate casts getActivity() to it and most methods read
 * its room data.
 */
public class InputFragment extends BaseFragment {

    private View inputLayout;
    public EditText inputEdit;
    private EmojiView emojiView;
    private Button faceButton;
    private Button sendButton;
    private CheckBox pillowTalkCheck;
    private BarrageSender broadcastManager;
    private ImageView trumpetView;
    private ImageView broadcastView;
    private AudioShowActivity hostActivity;
    private Context appContext;
    private UserInfo currentUser;
    public InputMethodManager inputMethodManager;
    private TextView targetNameView;
    private RelativeLayout changePersonLayout;
    /**
     * Once initTargetList has run, index 0 is the everyone entry and index 1 is the anchor.
     * Broadcast, trumpet, whisper and the popup de-duplication all read those two indices
     * directly, so they must stay first.
     */
    private ArrayList<UserBean> userBeans = new ArrayList<>();
    private PopupWindow targetPopup;
    private String pendingText;
    private ListView popupListView;
    private View hideInputView;
    private AbsListView.LayoutParams popupItemParams;
    private boolean flyScreenDefaultEnabled;

    private QuickChatPanel quickChatManager;
    private RoomInputQuickChatMoreView quickChatMoreView;

    private ChatClickListener clickListener;
    /**
     * Height of the input layout as last measured in showSoftKeyboard, sent with EMOJIOPEN. It
     * stays 0 until the keyboard has been shown once.
     */
    private int emojiHeight;

    public int anchorUid;
    /**
     * 0 means everyone, -1 means room-wide broadcast, and any other value is the uid being spoken
     * to.
     */
    private int targetUid = 0;
    private String targetNickname;
    /**
     * lastSentTime and lastSentText feed the interval and repeat checks in checkAndSendChat. Quick
     * chat also updates them through onLongEvent, so both paths share one throttle.
     */
    private long lastSentTime = 0;
    public int userRole;
    private String lastSentText = "";

    private boolean quickChatSelected; //true-快捷输入
    private boolean fromQuickChat; /*true-快捷输入对话*/
    private boolean quickChatFlag;
    private boolean inputActive;//存储键盘的显示状态

    /**
     * Receives the reply to requests queued by sendTextRequest, passing what as the request code
     * and obj as the result map. onDestroy clears its pending posts.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (uiHandler == null) {
                return;
            }
            handleSendResponse(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Reports the quick-chat list as unattractive only when it was open and nothing was picked
     * from it. sendInputText sets quickChatSelected for quick-chat sends and this method clears
     * it, so each opening is judged once.
     */
    private void onQuickChatDismissed() {
        if (quickChatMoreView.isShown() && !quickChatSelected) {
            LogUtil.debug("QuickChatRepositoryUnattractive", "话题库unattractive");
            RoomChatReport.reportQuickChatUnattractive(hostActivity.getRoomId());
        }
        quickChatSelected = false;
    }

    /**
     * Quick-chat sends report the text and refresh flag captured in sendInputText. Typed sends
     * report only the subtype (1 everyone, 2 directed).
     */
    private void reportChatSent(final int type) {
        //快捷语推荐日志
        if (fromQuickChat) {
            RoomChatReport.reportQuickChat(hostActivity.getRoomId(), pendingText, quickChatFlag, type);
        } else {
            RoomChatReport.reportSendChat(hostActivity.getRoomId(), type);
        }
    }

    /**
     * Handles APPEND_USER. A null bean or a muted room state (silent == 1) leaves everything
     * unchanged.
     */
    private void appendUserTarget(UserBean bean, final boolean whisper) {
        if (bean == null) {
            return;
        }
        if (hostActivity.roomBaseInfo.getSilent() == 1) {
            return;
        }

        // Users are added once per uid. The chosen user becomes the target even if already listed.
        // whisper is passed as the "private" argument, which checks the whisper box.
        synchronized (userBeans) {
            boolean alreadyListed = false;
            for (int i = 0; i < userBeans.size(); i++) {
                UserBean userBean = userBeans.get(i);
                if (userBean.getUid() == bean.getUid()) {
                    alreadyListed = true;
                }
            }
            if (!alreadyListed) {
                userBeans.add(bean);
            }
            // The check is set before the target because PillowTalkListener may overwrite
            // targetUid when the state changes (anchor on check, 0 on uncheck). The assignments
            // below then replace whatever the listener chose.
            pillowTalkCheck.setChecked(whisper);
            targetUid = bean.getUid();
            targetNickname = bean.getNickname();
            targetNameView.setText(bean.getNickname());
            showInputPanel(whisper, false);
        }
    }

    private void selectBroadcastMode() {
        /*更新最新的文字提示*/
        if (broadcastManager == null) {
            return;
        }

        // When the hint arrives, marks broadcast selected and sets targetUid to -1, showing the
        // label of the everyone entry at index 0.
        broadcastManager.fetchBroadcastInfo(hostActivity.getRoomId(), new BarrageSender.OnResultListener<String>() {
            @Override
            public void onResult(String hint) {
                broadcastView.setSelected(true);
                if (targetUid != -1) {
                    targetNameView.setText(userBeans.get(0).getNickname());
                    targetUid = -1;
                }
                inputEdit.setBackgroundResource(R.drawable.edittext_chatting_boardcast_bg);
                inputEdit.setHint(hint);
            }
        });
    }

    /**
     * With autoSelect, trumpet is selected only when the free or coupon fly count is non-zero:
     * free 0 and coupon 0 leaves the mode untouched, while free 0 and coupon 2 selects it. Without
     * autoSelect it is always selected once the hint arrives.
     */
    private void selectTrumpetMode(final boolean autoSelect) {
        /*更新最新的文字提示*/
        if (broadcastManager == null) {
            return;
        }
        broadcastManager.fetchFlyInfo(hostActivity.getRoomId(), new BarrageSender.OnResultListener<String>() {
            @Override
            public void onResult(String hint) {
                if (autoSelect) { //自动选中需要判断是否是有免费次数
                    int flyFreeCount = broadcastManager.getFlyFreeCount();
                    int flyCouponCount = broadcastManager.getFlyCouponCount();

                    if (flyFreeCount == 0 && flyCouponCount == 0) { //既没有免费喇叭 也没有喇叭券 返回
                        return;
                    }
                }

                trumpetView.setSelected(true);
                // A directed target is moved back to the everyone entry at index 0, because
                // fly-screen text is not addressed to one user.
                if (targetUid != 0) {
                    targetUid = userBeans.get(0).getUid();
                    targetNickname = userBeans.get(0).getNickname();
                    targetNameView.setText(targetNickname);
                }
                inputEdit.setBackgroundResource(R.drawable.edittext_chatting_trumpet_bg);
                broadcastView.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                inputEdit.setHint(hint);
            }
        });
    }

    /**
     * pendingCount above 0 takes the VIP limit: a flat config limit when the H5 flag is on,
     * otherwise one looked up by pendingCount. Without it, 100 applies unless the user grade is at
     * or below the minimum wealth credit, which switches to the limitation length. Example:
     * pendingCount 0, grade 2, minimum 5 gives getMaxMsgLengthForLimitation().
     */
    private int getMaxTextLength(LoginPrefs loginPrefs) {
        int roomTime = hostActivity.pendingCount;
        int maxLength = 100;
        if (roomTime > 0) {
            if (ResourceConfig.isUserProfileVipH5Enabled()) {
                maxLength = ResourceConfig.getRoomMessageLengthLimit();
            } else {
                maxLength = ResourceConfig.getVipPrivNum(roomTime);
            }
        }
        if ((roomTime <= 0) && (loginPrefs.getUserGrade() <= loginPrefs.getMinWealthCredit())) {
            maxLength = loginPrefs.getMaxMsgLengthForLimitation();
        }
        return maxLength;
    }

    /**
     * Shared by the broadcast and fly-screen replies. -4001 and -4002 open the action dialog
     * (types 12 and 13) and -300/-310 open the forbidden dialog, all without a toast. Any other
     * failure, and every success, ends in a toast of retMsg.
     */
    private void handleSendResult(int ret, String retMsg, int money) {
        if (hostActivity == null || hostActivity.isDestroyed()) {
            return;
        }
        if (ret != 0) {
            if (ret == -4001) {
                showActionDialog(retMsg, 12);
                return;
            } else if (ret == -4002) {
                showActionDialog(retMsg, 13);
                return;
            } else if (ret == -300 || ret == -310) {
                DialogManager.showForbiddenDialog(hostActivity, retMsg, hostActivity.getRoomId());
                return;
            }
        } else {
            // Success returns the panel to everyone-chat: broadcast off, target 0, text cleared,
            // then all panels hidden. A negative money leaves the room balance alone.
            broadcastView.setSelected(false);
            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
            targetUid = 0;
            targetNameView.setText(R.string.input_text_all_people);
            inputEdit.setText("");
            if (money >= 0 && hostActivity.roomBaseInfo != null) {
                hostActivity.roomBaseInfo.setMoney(money);
            }
            hideAllInputPanels();
        }
        Utils.showToast(retMsg);
    }

    /**
     * Connects QuickChatPanel to the two quick-chat views. Its EventSink callbacks feed back into
     * this fragment's throttle state, panels and send path.
     */
    private void initQuickChat() {
        RoomInputQuickChatView inputQuickChatView = (RoomInputQuickChatView) findView(
                R.id.quick_chat_view);
        quickChatMoreView = (RoomInputQuickChatMoreView) findView(R.id.quick_chat_more_view);
        quickChatManager =
                new QuickChatPanel(
                        hostActivity,
                        inputQuickChatView,
                        quickChatMoreView,
                        new EventSink() {
                            @Override
                            public void onLongEvent(String s, long l) {
                                lastSentText = s;
                                lastSentTime = l;
                            }

                            @Override
                            public void onStart() {
                                // hideSoftKeyboard clears inputActive before the keyboard goes, so
                                // the keyboard-hide callback does not close the whole panel while
                                // the list opens.
                                if (!quickChatMoreView.isShown()) {
                                    quickChatMoreView.setVisibility(View.VISIBLE);
                                    LogUtil.debug(
                                            "QuickChatRepositoryUnattractive", "点击了话题库显示更多按钮");
                                    hideSoftKeyboard();
                                    emojiView.setVisibility(View.GONE);
                                    faceButton.setBackgroundResource(R.drawable.show_chat_face);
                                    RoomChatReport.reportMoreQuickChatView(hostActivity.getRoomId());
                                }
                            }

                            @Override
                            public void onBooleanEvent(String s, boolean b) {
                                // Sends s as quick-chat text, with b as the refresh flag that
                                // reportChatSent later reports.
                                sendInputText(s, true, b);
                            }

                            @Override
                            public void onResume() {
                                // Opens the panel straight into the quick-chat list. A muted user
                                // gets only a toast instead.
                                if (hostActivity.roomBaseInfo.getSilent() != 1) {
                                    showInputPanel(false, true);
                                } else {
                                    Utils.showContextToast(appContext, "您已经被禁言，请稍后再试");
                                }
                            }

                            @Override
                            public void onFinish() {
                                EventReporter.reportEnd(this);
                            }

                            @Override
                            public void onStringEvent(String s, String s2) {
                                EventReporter.reportStringEvent(this, s, s2);
                            }
                        });
    }

    private boolean isPopupShowing() {
        return targetPopup != null && targetPopup.isShowing();
    }

    /**
     * A whisper with no target falls back to the anchor. flyStatus is sent as flag: sendToTarget
     * passes 2 or 0 depending on the stored choice for action 13, and the action dialog's use
     * button passes 1.
     */
    private void sendTextRequest(final int flyStatus) {
        if (targetUid == 0) {
            targetUid = anchorUid;
        }
        Utils.showProgress(hostActivity);
        HashMap<Object, Object> reqParams = new HashMap<Object, Object>();
        reqParams.put("roomid", hostActivity.getRoomId());
        reqParams.put("uid", currentUser.getUserId());
        reqParams.put("text", pendingText);
        reqParams.put("tuid", targetUid);
        reqParams.put("flag", flyStatus);
        RequestTask2 task = new RequestTask2(200073, reqParams);
        // uiHandler is handed over with the task, so the reply reaches handleSendResponse, which
        // acts only on request code 200073.
        hostActivity.addTask(task, appContext, uiHandler);
    }

    /**
     * values are what and obj (plus arg1) from uiHandler. Progress is dismissed first in every
     * case, and a null map ends here without any message.
     */
    private void handleSendResponse(Object... values) {
        Utils.dismissProgress(hostActivity);
        MessageDispatcher.unregisterActivity(hostActivity);
        int requestCode = (Integer) values[0];
        HashMap<String, Object> valueMap = (HashMap<String, Object>) values[1];
        if (valueMap != null) {
            int statusCode = (Integer) valueMap.get(NetKeys.CODE);
            String msg = (String) valueMap.get(NetKeys.MSG);
            if (requestCode == 200073) {
                if (statusCode == 0 && valueMap.get("data") != null) {
                    inputEdit.setText("");
                    JSONObject jsData = (JSONObject) valueMap.get("data");
                    // optInt with a default of -1 means a missing money field leaves the balance
                    // unchanged.
                    int money = jsData.optInt("money", -1);
                    if (money >= 0 && hostActivity.roomBaseInfo != null) {
                        hostActivity.roomBaseInfo.setMoney(money);
                    }
                } else if (statusCode == -4031032) {
                    showActionDialog(msg, 13);
                } else if (statusCode == -300) {
                    DialogManager.showForbiddenDialog(hostActivity, msg, hostActivity.getRoomId());
                } else {
                    Utils.showToast(msg);
                }
            }
        }
    }

    /**
     * money starts at 0, and retMsg is replaced by a fixed success text only when ret is 0.
     * handleSendResult handles everything after that.
     */
    private void sendBroadcastMessage() {
        broadcastManager.sendBroadcastMessage(
                hostActivity.getRoomId(),
                pendingText,
                (BarrageSender.OnResultListener<JSONObject>)
                        (response) -> {
                            int ret = response.optInt(NetKeys.CODE);
                            String retMsg = response.optString(NetKeys.MSG);
                            int money = 0;
                            if (ret == 0) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    money = data.optInt("money");
                                }
                                retMsg = "全场广播发送成功";
                            }
                            handleSendResult(ret, retMsg, money);
                        });
    }

    /**
     * Same reply handling as sendBroadcastMessage, with its own success text.
     */
    private void sendFlyScreenMessage() {
        if (broadcastManager == null) {
            return;
        }
        broadcastManager.sendFlyMessage(
                hostActivity.getRoomId(),
                pendingText,
                (BarrageSender.OnResultListener<JSONObject>)
                        (response) -> {
                            int ret = response.optInt(NetKeys.CODE);
                            String retMsg = response.optString(NetKeys.MSG);
                            int money = 0;
                            if (ret == 0) {
                                JSONObject data = response.optJSONObject("data");
                                if (data != null) {
                                    money = data.optInt("money");
                                }
                                retMsg = "飞屏发送成功";
                            }
                            handleSendResult(ret, retMsg, money);
                        });
    }

    private void sendInputText(String text, boolean fromQuickChat, boolean quickChatRefresh) {
        // Typed sends first let the host open its default URL and stop if it did. Quick-chat sends
        // skip that check.
        if (!fromQuickChat && hostActivity.openDefaultUrlIfNeeded()) {
            return;
        }

        if (fromQuickChat) {
            LogUtil.debug("QuickChatRepositoryUnattractive", "点击了话题库消息Item，发送消息");
            quickChatSelected = true;
        }
        // Blank input: typed whitespace such as three spaces is cleared and a toast asks for text,
        // while an empty string only gets the toast. Blank quick-chat text is dropped silently.
        if (TextUtils.isEmpty(text) || text.matches("\\s*")) {
            if (!fromQuickChat) {
                if (text.matches("\\s+")) {
                    inputEdit.setText("");
                }
                Utils.showContextToastRes(appContext, R.string.toast_text_please_input_sth);
            }
            return;
        }
        // The send paths and reportChatSent read these fields later, so they must be set before
        // dispatch.
        pendingText = text;
        this.fromQuickChat = fromQuickChat;
        this.quickChatFlag = quickChatRefresh;
        LoginPrefs loginPrefs = LoginPrefs.getInstance();
        // Mode priority is whisper, then trumpet, then broadcast (targetUid -1), then normal chat.
        // Only normal chat hides the panels here; broadcast and fly-screen hide them in
        // handleSendResult on success.
        if (pillowTalkCheck.isChecked()) { // 悄悄话
            sendToTarget(loginPrefs);
        } else if (trumpetView.isSelected()) {
            sendFlyScreenMessage();
        } else if (targetUid == -1) {
            /*发送全场广播*/
            sendBroadcastMessage();
        } else {
            sendByRole(loginPrefs);
            hideAllInputPanels();
        }
    }

    /**
     * Roles 0 and 1 at or below the minimum wealth credit go through the throttle in
     * checkAndSendChat. Higher-grade role 0/1 users fall through to role 2 and send directly, and
     * role 3 or any other value sends nothing.
     */
    private void sendByRole(LoginPrefs loginPrefs) {
        switch (userRole) {
            case 0:
            case 1:
                if (loginPrefs.getUserGrade() <= loginPrefs.getMinWealthCredit()) {
                    checkAndSendChat(loginPrefs);
                    return;
                }
                // falls through
            case 2:
                sendChatMessage();
                break;
            case 3:
            default:
                return;
        }
    }

    private void sendChatMessage() {
        // subtype is 1 for everyone and 2 for a directed message. The report goes out before the
        // payload is built.
        int subtype = targetUid == 0 ? 1 : 2;
        reportChatSent(subtype);
        JSONObject iqData = new JSONObject();
        try {
            iqData
                    .put("type", 107)
                    .put("subtype", subtype)
                    .put("from_uid", currentUser.getUserId())
                    .put("roomid", hostActivity.getRoomId())
                    .put("from_avatar", currentUser.getAvatar())
                    .put("from_nickname", currentUser.getNickname())
                    .put("text", pendingText)
                    .put("role", userRole)
                    .put("uid", currentUser.getUserId());
            // to_uid and to_nickname are written only for directed messages.
            if (targetUid != 0) {
                iqData.put("to_uid", targetUid).put("to_nickname", targetNickname);
            }
            lastSentText = pendingText;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target is reset only after being copied into iqData, so the payload keeps the target
        // chosen for this message and the next one starts at everyone.
        targetUid = 0;
        targetNickname = "";
        targetNameView.setText(getString(R.string.input_text_all_people));
        // Quick-chat text did not come from the edit box, so the box keeps whatever the user
        // typed.
        if (!fromQuickChat) {
            inputEdit.setText("");
        }
        ShowIQCallback iqcallback = new ShowIQCallback(iqData.toString());
        // The IQ reaches the room 200 ms later through EventBus and is dropped if the activity is
        // destroyed by then. onDestroy also clears this pending task.
        uiHandler.postDelayed(
                new Runnable() {

                    @Override
                    public void run() {
                        if (hostActivity != null && !hostActivity.isDestroyed()) {
                            EventBus.getDefault()
                                    .post(new RoomCommand(RoomCommand.RoomAction.SEND_IQ, iqcallback));
                        }
                    }
                },
                200);
    }

    /**
     * Passes only when more than the minimum interval has elapsed, the text differs from
     * lastSentText, and it fits getMaxTextLength. Example: with a 3000 ms interval and the last
     * send 2000 ms ago, even new text gets the interval alert.
     */
    private void checkAndSendChat(LoginPrefs loginPrefs) {
        String msg = null;
        long elapsed = System.currentTimeMillis() - lastSentTime;
        if (elapsed > loginPrefs.getMinSendMsgInterval()) {
            if (!lastSentText.equals(pendingText)) {
                int maxLength = getMaxTextLength(loginPrefs);
                if (pendingText.length() > maxLength) {
                    msg = loginPrefs.getMsgToLongAlertMessage();
                    Utils.showContextToast(appContext, msg);
                    return;
                } else {
                    // lastSentTime is stamped here before sending, while lastSentText is set
                    // inside sendChatMessage.
                    lastSentTime = System.currentTimeMillis();
                    sendChatMessage();
                    return;
                }
            } else {
                msg = loginPrefs.getRepeatSendMsgAlertMessage();
            }
        } else {
            msg = loginPrefs.getMinSendMsgAlertMessage();
        }
        Utils.showToast(msg);
    }

    /**
     * Whisper checks run in order: a target is chosen, it is not the current user, and the text
     * fits the length limit. The first check that fails picks the toast.
     */
    private void sendToTarget(LoginPrefs loginPrefs) {
        int resId = 0;
        if (targetUid == 0) {
            resId = R.string.toast_text_choose_talk_target;
        } else {
            if (targetUid == currentUser.getUserId()) {
                resId = R.string.toast_text_cannot_talk_self;
            } else {
                int maxLength = getMaxTextLength(loginPrefs);
                if (pendingText.length() > maxLength) {
                    resId = R.string.send_chat_msg_over_max_note;
                } else {
                    // flag is 2 while action 13 is unchecked in preferences, and 0 once the user
                    // has ticked that dialog's box.
                    sendTextRequest(!AppPreferences.isActionChecked(13) ? 2 : 0);
                    return;
                }
            }
        }
        Utils.showToastRes(resId);
    }

    /**
     * Checking whisper turns off trumpet and broadcast and, if the target is everyone or
     * broadcast, defaults it to the anchor at index 1. Unchecking returns to everyone.
     */
    class PillowTalkListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (button.getId() == R.id.ck_pillow_talk) {
                if (isChecked) {
                    trumpetView.setSelected(false);
                    broadcastView.setSelected(false);
                    if (targetUid == 0 || targetUid == -1) {
                        targetUid = userBeans.get(1).getUid();
                        targetNickname = userBeans.get(1).getNickname();
                        targetNameView.setText(targetNickname);
                    }
                    inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                    broadcastView.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                } else {
                    targetUid = 0;
                    targetNickname = "";
                    targetNameView.setText(getString(R.string.input_text_all_people));
                }
                inputEdit.setHint(R.string.talk_something_hint);
            }
        }
    }

    /**
     * inputActive is true only while this fragment has opened the keyboard and not hidden it
     * itself, so a hide seen in that state came from the user and closes the whole input. Any
     * other hide only posts SOFT_INPUT false.
     */
    private void registerKeyboardListener() {
        KeyboardHelper.setKeyboardListener(hostActivity.getWindow(), new KeyboardHelper.KeyboardListener() {
            @Override
            public void keyBoardShow(int keyBoardHeight) {
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SOFT_INPUT, true));
            }

            @Override
            public void keyBoardHide(int keyBoardHeight) {
                if (inputActive) {
                    LogUtil.debug("QuickChatRepositoryUnattractive", "keyBoardHide(int):void");
                    onQuickChatDismissed();
                    hideAllInputPanels();
                } else {
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SOFT_INPUT, false));
                }
            }
        });
    }

    /**
     * The box stores the user's choice per type in AppPreferences, which sendToTarget reads for
     * type 13. Only the type 13 use button resends, with request flag 1; for type 12 it just
     * closes the dialog.
     */
    private void showActionDialog(final String msg, final int type) {
        final PopupDialog dialog = new PopupDialog();
        View alertView = View.inflate(appContext, R.layout.action_dialog, null);
        CheckBox cb = (CheckBox) alertView.findViewById(R.id.cb);
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppPreferences.setActionChecked(isChecked, type);
            }
        });
        alertView.findViewById(R.id.bt_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                dialog.dismiss();
                if (type == 13) {
                    sendTextRequest(1);
                }
            }
        });
        TextView tvContent = (TextView) alertView.findViewById(R.id.tv_content);
        tvContent.setText(msg);
        alertView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(hostActivity, alertView, 1, Gravity.CENTER);

    }

    /**
     * The popup window and row params are built once and reused, but the adapter is rebuilt on
     * every show.
     */
    private void showTargetPopup(View anchor) {
        if (targetPopup == null) {
            LayoutInflater inflater = (LayoutInflater) hostActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.group_list, null);
            popupListView = (ListView) popupView.findViewById(R.id.lv_show);
            targetPopup = new PopupWindow(popupView, DensityUtils.dip2px(appContext, 100),
                    DensityUtils.dip2px(appContext, 100));
        }
        if (popupItemParams == null) {
            popupItemParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(appContext, 30)
            );
        }


        // Drops later entries whose nickname equals the anchor's at index 1. The i-- rechecks the
        // element that shifted into the removed slot. Example: [everyone, anchor A, B, A] becomes
        // [everyone, anchor A, B].
        if (userBeans != null && userBeans.size() > 2) {
            UserBean user = userBeans.get(1);
            for (int i = 2; i < userBeans.size(); i++) {
                if (userBeans.get(i).getNickname().equals(user.getNickname())) {
                    userBeans.remove(i--);
                }
            }
        }

        popupListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return userBeans.size();
            }

            @Override
            public Object getItem(int i) {
                return userBeans.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(final int position, View view, ViewGroup viewGroup) {
                if (view == null) {
                    view = View.inflate(appContext, R.layout.show_popup_item, null);
                    view.setLayoutParams(popupItemParams);
                }
                TextView textView = (TextView) view;
                textView.setText(userBeans.get(position).getNickname());
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        TextView textView = (TextView) v;
                        targetNameView.setText(textView.getText().toString());
                        targetUid = userBeans.get(position).getUid();
                        targetNickname = userBeans.get(position).getNickname();
                        // Picking the everyone row unchecks whisper. Picking a user leaves the
                        // whisper state as it is and switches off trumpet and broadcast.
                        if (targetUid == 0) {
                            pillowTalkCheck.setChecked(false);
                        } else {
                            trumpetView.setSelected(false);
                            broadcastView.setSelected(false);
                            broadcastView.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
                            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                            inputEdit.setHint(R.string.talk_something_hint);
                        }
                        targetPopup.dismiss();
                    }

                });
                return view;
            }
        });
        targetPopup.setFocusable(false);
        targetPopup.setOutsideTouchable(false);
        targetPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup above the anchor with their right edges aligned. Example: an anchor at
        // x 500 with width 120 and a popup 300 px wide gives xPos 320; yPos is the anchor's top
        // minus the popup height.
        int xPos = location[0] + anchor.getWidth() - targetPopup.getWidth();
        int yPos = location[1] - targetPopup.getHeight();
        targetPopup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, xPos, yPos);
    }

    /**
     * Closes the emoji and quick-chat panels and sets inputActive, so a later user-driven keyboard
     * hide closes the input.
     */
    private void showSoftKeyboard(boolean isDelay) {
        inputEdit.setFocusable(true);
        inputEdit.setFocusableInTouchMode(true);
        inputEdit.requestFocus();
        faceButton.setBackgroundResource(R.drawable.show_chat_face);
        emojiView.setVisibility(View.GONE);
        quickChatMoreView.setVisibility(View.GONE);
        // Measuring with 0, 0 (unspecified specs) gives the layout's natural height, kept as
        // emojiHeight for the EMOJIOPEN payload.
        inputLayout.measure(0, 0);
        emojiHeight = inputLayout.getMeasuredHeight();
        inputActive = true;
        Runnable showSoftInputTask = () -> {
            inputMethodManager
                    .showSoftInput(inputEdit, 0);
        };
        // The delayed path waits 50 ms; showInputPanel uses it right after making the layout
        // visible.
        if (isDelay) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInputTask.run();
                }
            }, 50);
        } else {
            showSoftInputTask.run();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(appContext, R.layout.show_input, null);
    }

    @Override
    protected void initViews() {
        inputLayout = findView(R.id.rl_input);
        hideInputView = findView(R.id.view_hide_input);
        inputEdit = (EditText) findView(R.id.et_chat_context);
        broadcastView = (ImageView) findView(R.id.iv_chat_broadcast);
        emojiView = (EmojiView) findView(R.id.emoji_view);
        faceButton = (Button) findView(R.id.btn_chat_face);
        sendButton = (Button) findView(R.id.btn_chat_send);
        sendButton.setBackgroundResource(R.drawable.chat_send_message_button_image);
        pillowTalkCheck = (CheckBox) findView(R.id.ck_pillow_talk);
        trumpetView = (ImageView) findView(R.id.iv_chatting_trumpet);
        changePersonLayout = (RelativeLayout) findView(R.id.rl_change_person);
        targetNameView = (TextView) findView(R.id.tv_change_person);
        targetNameView.setText(getString(R.string.input_text_all_people));
        inputMethodManager = (InputMethodManager) hostActivity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        currentUser = AppPreferences.getLoginInfo(hostActivity);
        clickListener = new ChatClickListener();
        hideInputView.setOnClickListener(clickListener);
        changePersonLayout.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        broadcastView.setOnClickListener(clickListener);
        pillowTalkCheck.setOnCheckedChangeListener(new PillowTalkListener());
        trumpetView.setOnClickListener(clickListener);
        faceButton.setOnClickListener(clickListener);
        inputEdit.setOnClickListener(clickListener);
        broadcastManager = new BarrageSender(hostActivity);
        // This read sets the flyScreenDefaultEnabled field that showInputPanel checks before picking
        // trumpet mode automatically.
        flyScreenDefaultEnabled = ResourceConfig.isFlyScreenDefaultEnabled();
        emojiView.setOnEmojiClickListener((v) -> {
            inputEdit.append(EmojiParser.getInstance().parse(v));
        });
        initQuickChat();
        registerKeyboardListener();
    }

    @Override
    public void onFragmentReady() {

    }

    /**
     * hostActivity and appContext are assigned before super.onCreate, and createView and initViews
     * read both. Registration here lets onInputEvent receive UserSpeakEvent posts.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        hostActivity = (AudioShowActivity) getActivity();
        appContext = hostActivity.getApplicationContext();
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clearing all handler callbacks drops the pending SEND_IQ post and the delayed keyboard
        // task.
        EventBus.getDefault().unregister(this);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public void hideSoftKeyboard() {
        inputActive = false;
        inputMethodManager
                .hideSoftInputFromWindow(inputEdit.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Besides hiding the views, tells the room to restore its top area and that the soft input is
     * gone.
     */
    public void hideAllInputPanels() {
        hideSoftKeyboard();
        emojiView.setVisibility(View.GONE);
        quickChatMoreView.setVisibility(View.GONE);
        inputLayout.setVisibility(View.GONE);
        if (this.isPopupShowing()) {
            targetPopup.dismiss();
        }
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_TOP));
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SOFT_INPUT, false));
    }

    /**
     * Handles INIT: resets the list to everyone (uid 0) and the anchor, stores anchorUid for the
     * whisper fallback, and maps roles outside 0 to 2 to 0.
     */
    public void initTargetList() {
        userBeans.clear();
        UserBean beanAll = new UserBean();
        beanAll.setNickname(getString(R.string.input_text_all_people));
        beanAll.setUid(0);
        userBeans.add(beanAll);
        anchorUid = hostActivity.anchorBean.getAnchor_uid();
        UserBean anchorBean = new UserBean();
        anchorBean.setUid(anchorUid);
        anchorBean.setNickname(hostActivity.anchorBean.getAnchor_nickname());
        userBeans.add(anchorBean);
        inputEdit.setText("");
        userRole = hostActivity.roomBaseInfo.getRole();
        if (userRole > 2 || userRole < 0) {
            userRole = 0;
        }

    }

    /**
     * Runs on the main thread because every branch touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInputEvent(final UserSpeakEvent event) {
        switch (event.getType()) {
            case INIT: {
                initTargetList();
                break;
            }
            case APPEND_USER: {
                appendUserTarget(event.getData().getUser(), event.getData().getFlag());
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.HIDE_TOP));
                break;
            }
            case HIDE_INPUT: {
                hideSoftKeyboard();
                break;
            }
            case NORMAL_SPEAK: {
                showInputPanel(event.getData().getFlag(), false);
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.HIDE_TOP));
                break;
            }
        }
    }

    public void showInputPanel(boolean whisper, boolean showMoreQuickChat) {
        faceButton.setBackgroundResource(R.drawable.show_chat_face);
        if (pillowTalkCheck == null) {
            return;
        }

        quickChatManager.notifyHasShowInput();

        // Setting the checkbox runs PillowTalkListener when its state changes. In broadcast mode
        // (targetUid -1), the broadcast hint is kept.
        if (whisper) {
            pillowTalkCheck.setChecked(true);
            inputEdit.setHint(R.string.talk_something_hint);
        } else {
            pillowTalkCheck.setChecked(false);
            if (targetUid != -1) {
                inputEdit.setHint(R.string.talk_something_hint);
            }
        }
        // Trumpet mode is cleared on every opening; only the automatic check below brings it back.
        if (trumpetView.isSelected()) {
            trumpetView.setSelected(false);
            inputEdit.setHint(R.string.talk_something_hint);
            inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
            broadcastView.setBackgroundResource(R.drawable.icon_chatting_broadcast_unselected);
        }
        // Auto-selects trumpet for a non-whisper open whose label shows everyone, when both the
        // config flag and hostActivity.isInitialized are true. The trumpet button clears
        // isInitialized when the user turns trumpet off, which stops this on later opens.
        if (!whisper && hostActivity.isInitialized && flyScreenDefaultEnabled &&
                getString(R.string.input_text_all_people).equals(targetNameView.getText())) {
            selectTrumpetMode(true);
        }
        inputLayout.setVisibility(View.VISIBLE);
        // The quick-chat list opens without the keyboard, so inputActive is cleared to keep a
        // keyboard-hide from closing the panel.
        if (showMoreQuickChat) {
            inputActive = false;
            emojiView.setVisibility(View.GONE);
            quickChatMoreView.setVisibility(View.VISIBLE);
            LogUtil.debug("QuickChatRepositoryUnattractive", "点击了话题库引导显示更多按钮");
        } else {
            showSoftKeyboard(true);
        }
    }

    public boolean isEmojiShown() {
        return emojiView != null && emojiView.isShown();
    }

    /**
     * A click that follows the previous one too closely, as judged by Utils.isFastDoubleClick, is
     * ignored.
     */
    class ChatClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.rl_change_person:
                    if (InputFragment.this.isPopupShowing()) {
                        targetPopup.dismiss();
                    } else {
                        showTargetPopup(view);
                    }
                    break;
                case R.id.et_chat_context:
                    LogUtil.debug("QuickChatRepositoryUnattractive", "点击了EditText");
                    onQuickChatDismissed();
                    showSoftKeyboard(false);
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.EMOJICLOSE));
                    break;
                // There are three states. If emoji is shown, it switches back to the keyboard. If
                // the quick-chat list is shown, it is swapped for emoji at once. Otherwise the
                // keyboard is hidden and emoji appears 50 ms later. EMOJIOPEN carries emojiHeight
                // from the last showSoftKeyboard, or 0 if there was none.
                case R.id.btn_chat_face:
                    if (isEmojiShown()) {
                        showSoftKeyboard(false);
                        faceButton.setBackgroundResource(R.drawable.show_chat_face);
                        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.EMOJICLOSE));
                    } else {
                        if (quickChatMoreView.isShown()) {
                            LogUtil.debug("QuickChatRepositoryUnattractive", "点击了表情按钮（话题库详细列表在显示）");
                            onQuickChatDismissed();
                            quickChatMoreView.setVisibility(View.GONE);
                            faceButton.setBackgroundResource(R.drawable.show_chat_keyboard);
                            emojiView.setVisibility(View.VISIBLE);
                        } else {
                            hideSoftKeyboard();
                            emojiView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    faceButton.setBackgroundResource(R.drawable.show_chat_keyboard);
                                    emojiView.setVisibility(View.VISIBLE);
                                }
                            }, 50);
                        }
                        EventBus.getDefault()
                                .post(
                                        new RoomCommand(
                                                RoomCommand.RoomAction.EMOJIOPEN,
                                                new RoomCommand.PayloadValue(emojiHeight)));
                    }

                    break;
                // Toggling also sets hostActivity.isInitialized, which showInputPanel reads before
                // auto-selecting trumpet.
                case R.id.iv_chatting_trumpet:
                    pillowTalkCheck.setChecked(false);
                    broadcastView.setSelected(false);
                    if (trumpetView.isSelected()) {
                        hostActivity.isInitialized = false;
                        trumpetView.setSelected(false);
                        inputEdit.setHint(R.string.talk_something_hint);
                        inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                        broadcastView.setBackgroundResource(
                                R.drawable.icon_chatting_broadcast_unselected);
                    } else {
                        hostActivity.isInitialized = true;
                        selectTrumpetMode(false);
                    }
                    break;
                case R.id.iv_chat_broadcast:
                    pillowTalkCheck.setChecked(false);
                    trumpetView.setSelected(false);
                    if (broadcastView.isSelected()) {
                        broadcastView.setSelected(false);
                        // Leaving broadcast puts targetUid back to the uid of the everyone entry.
                        if (targetUid != 0) {
                            targetUid = userBeans.get(0).getUid();
                        }
                        inputEdit.setBackgroundResource(R.drawable.edittext_chatting_nomal_bg);
                        inputEdit.setHint(R.string.talk_something_hint);
                    } else {
                        selectBroadcastMode();
                    }
                    break;
                case R.id.btn_chat_send:
                    sendInputText(inputEdit.getText().toString(), false, false);
                    break;
                // With the target popup open, a tap only closes the popup; with no popup, a tap
                // closes the whole input.
                case R.id.view_hide_input:
                    if (InputFragment.this.isPopupShowing()) {
                        targetPopup.dismiss();
                    } else {
                        LogUtil.debug("QuickChatRepositoryUnattractive", "R.id.view_hide_input");
                        onQuickChatDismissed();
                        hideAllInputPanels();
                    }
                    break;
            }
        }
    }
}
