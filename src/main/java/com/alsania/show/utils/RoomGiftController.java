/*
 * Routes room action codes, which arrive from the room screen or as DialogRequest events, to an
 * activity, an H5 page, a dialog or a background request, and builds the room's treasure-box list.
 * handleActionClick is the hub. Codes 1–3, 22 and 23 queue a RequestTask2, and its reply comes
 * back through the Handler into onTaskResult, which shows a prop list, opens an army screen or
 * opens the mass-send dialog. actionType and armyMode are stored before each request so the reply
 * handler knows which follow-up to take. The rank, gift, treasure-box, charge and prop-list
 * dialogs share currentDialog, so opening one dismisses the previous one. The constructor
 * registers with EventBus, and release must be called to unregister and drop queued messages.
 */
package com.alsania.show.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alsania.domain.MassSendParser;
import com.alsania.domain.UserInfo;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.MessageDispatcher;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.ShowProp;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.resourcecache.GameResourceManager;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.TaskAwardActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.ChargeDialogView;
import com.alsania.view.RecommendRoomsHelper;
import com.alsania.view.TreasureBoxManagerView;
import com.alsania.view.PropDialogManager;
import com.alsania.view.FansRankView;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.event.DialogRequest;
import app.event.RoomCommand;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomGiftController {

    /**
     * Set by showBoxDialog from the requested height: 1 when the height is at least 292dp in
     * pixels, otherwise 0. Being static, it is shared by every instance.
     */
    public static int dialogMode;

    private AudioShowActivity activity;
    private Context appContext;
    /**
     * Display width in pixels, read once in the constructor; the mass dialog's width is derived
     * from it.
     */
    private int screenWidth;
    /**
     * Login info read once at construction; its user id is sent with the army-group and mass-send
     * requests.
     */
    private UserInfo userInfo;

    /**
     * Mass-send dialog, kept apart from currentDialog so opening another dialog does not replace
     * it. It is dismissed on a successful send or by its close icon.
     */
    private PopupDialog massDialog;


    /**
     * Guards requestArmyGroup so only one army-group request is queued at a time. It is cleared
     * when a non-null reply with id 200029 is handled in onTaskResult.
     */
    private boolean requestPending;
    /**
     * Filled from the army-group reply and sent by sendMass, so a mass send relies on a successful
     * reply having arrived first.
     */
    private int armyGroupId;
    private int joinStatus;
    private int armyGroupRole;
    /**
     * Set by handleActionClick just before requestArmyGroup. Mode 1 (code 22) opens an army screen
     * from the reply; mode 2 (code 23) checks the role and may show the mass dialog.
     */
    private int armyMode;
    private MassDialogClickListener clickListener;

    /**
     * Room-number field of the most recently built mass dialog. sendMass reads it, so
     * showMassDialog must have run first.
     */
    private EditText roomNumInput;

    /**
     * Shared slot for the rank, gift, treasure-box, charge and prop-list dialogs. Each show method
     * dismisses whatever is open here before replacing it, so at most one of them is open through
     * this slot.
     */
    private PopupDialog currentDialog;

    /**
     * Pixel height used by the gift, treasure-box and charge dialogs. It is set by setDialogHeight
     * or showBoxDialog and stays 0 until one of them is called.
     */
    private int dialogHeight;

    /**
     * Created on the first share and then reused, so onActivityResult can forward results to the
     * same instance.
     */
    private ShareDialogHelper shareHelper;

    /**
     * Bottom dialog for the box views in showBoxDialog. It is created once, reused afterwards, and
     * closed by a DISMISS_DIALOG event.
     */
    private PopupDialog propDialog;
    /**
     * The configured box whose codeKey is 20, remembered by loadBoxItems; setBoxEnabled changes
     * its enabled flag.
     */
    private BoxItemBean specialBox;


    /**
     * Whether the codeKey 20 box passed the id filter and was enabled at the last load.
     * setBoxEnabled falls back to this value when asked to disable the box.
     */
    private boolean specialBoxEnabled;

    /**
     * Receives RequestTask2 replies and any messages sent by PropDialogManager, and passes what,
     * obj and arg1 to onTaskResult, which reads only the first two. It is created with the
     * instance, so it binds to the constructing thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onTaskResult(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * Last code passed to handleActionClick. The reply to request 20007 reads it to choose page
     * type 1, 3 or 16 for the prop list.
     */
    private int actionType;
    /**
     * Anchor id sent with request 20007. showBoxDialog fills it from the first anchor in
     * roomBaseInfo; handleActionClick fills it on first use while it is still 0.
     */
    private int anchorUid;

    /**
     * Reads display metrics through the activity's window manager, so the activity must be able to
     * supply them. Registering with EventBus here is what starts delivery of DialogRequest events
     * to onChestEvent.
     */
    public RoomGiftController(AudioShowActivity activity) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        userInfo = AppPreferences.getLoginInfo(activity);
        clickListener = new MassDialogClickListener();
        EventBus.getDefault().register(this);
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
    }

    /**
     * Ids gathered from both JSON inputs. When the list is non-empty, loadBoxItems keeps only the
     * boxes whose id appears in it.
     */
    private ArrayList<Integer> excludedIds = new ArrayList<>();
    /**
     * Replaces the list with the integers of playIds followed by those of downloadIds, keeping
     * duplicates. Both arrays are parsed before anything is added, so a parse failure in either
     * one prints the exception and leaves the list empty, which turns the filter off. optInt reads
     * a non-numeric entry as 0.
     */
    private void parseExcludedIds(String playIds, String downloadIds) {
        excludedIds.clear();
        try {
            JSONArray playIdArray = new JSONArray(playIds);
            JSONArray downloadIdArray = new JSONArray(downloadIds);

            if (playIdArray.length() > 0) {
                for (int i = 0; i < playIdArray.length(); i++) {
                    excludedIds.add(playIdArray.optInt(i));
                }
            }
            if (downloadIdArray.length() > 0) {
                for (int i = 0; i < downloadIdArray.length(); i++) {
                    excludedIds.add(downloadIdArray.optInt(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts asynchronously to the room's hidden-rank URL. With statuscode 0 and a data object, it
     * opens the rank dialog using data.hiddenRank; other codes toast the server message, and a
     * non-JSON model shows the network error toast.
     */
    private void loadHiddenRank() {
        String url;
        url = String.format(NetKeys.HIDDEN_RANK_URL, activity.getRoomId());
        url = BaseHttpRequest.resolveUrl(url, 1);
        BaseHttpRequest request = new BaseHttpRequest(url, new RequestParams(), new RequestOptions(RequestOptions.TYPE_JSON), appContext);
        request.postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object model) {
                if (model instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) model;
                    int status = jsonObject.optInt("statuscode");
                    String message = jsonObject.optString("message");
                    if (status == 0 && jsonObject.optJSONObject("data") != null) {
                        JSONObject contributionsObj = jsonObject.optJSONObject("data");
                        String hiddenRank = contributionsObj.optString("hiddenRank");
                        showRankDialog(hiddenRank);
                    } else {
                        Utils.showToast(message);
                    }
                } else {
                    Utils.showToastById(R.string.network_cannot_use);
                }
            }
        });
    }

    /**
     * Always hides the progress indicator shown by sendMass first. Status 0 shows the assemble
     * toast and closes the mass dialog; any other code shows the server message and leaves the
     * dialog open. A null result only hides the progress.
     */
    private void onMassSendResult(HashMap<Object, Object> result) {
        Utils.dismissProgress(activity);
        if (result != null) {
            Integer statuscode = (Integer) result.get(NetKeys.STATUS_CODE);
            String message = (String) result.get(NetKeys.MESSAGE);
            if (statuscode == 0) {
                // 成功
                Utils.showContextToast(activity, activity.getResources().getString(R.string.army_start_assemble));
                if (massDialog != null && massDialog.isShowing()) {
                    massDialog.dismiss();
                }
            } else {
                Utils.showContextToast(activity, message);
            }
        }
    }

    /**
     * Opens the gift pack screen with the room id and the first anchor's uid, so roomBaseInfo and
     * its anchor list must already be loaded.
     */
    private void openGiftPack() {

        Intent intent = new Intent(activity, GiftPackActivity.class);
        intent.putExtra("roomid", activity.getRoomId());
        intent.putExtra("anchor_uid", activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid());
        activity.startActivity(intent);
    }

    /**
     * Queues request 200029 with the user's uid, and the reply reaches onTaskResult through the
     * handler. While requestPending is set, further calls are ignored; for example, a double tap
     * on code 22 sends only one request.
     */
    private void requestArmyGroup() {
        if (!requestPending) {
            requestPending = true;
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("uid", userInfo.getUserId());
            RequestTask2 task = new RequestTask2(200029, map);
            activity.addTask(task, appContext, handler);
        }
    }

    /**
     * Handles replies by request id, where msg[0] is the id and msg[1] the result map. Every reply
     * first hides any progress indicator and unregisters the activity from MessageDispatcher, and
     * only then is a null map ignored.
     */
    @SuppressWarnings("unchecked")
    private void onTaskResult(Object... msg) {
        Utils.dismissProgress(activity);
        MessageDispatcher.unregisterActivity(activity);
        int requestId = (int) msg[0];
        HashMap<Object, Object> result = (HashMap<Object, Object>) msg[1];
        if (result != null) {
            Integer statuscode = (Integer) result.get(NetKeys.STATUS_CODE);
            String statusDesc = (String) result.get(NetKeys.MESSAGE);
            switch (requestId) {
                // Prop list reply. actionType 1 logs a ward click and shows page type 1;
                // actionType 2 logs a vehicle click and shows page type 3; actionType 3 shows page
                // type 16. An empty or missing list shows nothing.
                case 20007:
                    if (statuscode == 0) {
                        LinkedHashMap<String, ArrayList<ShowProp>> wardPropList = (LinkedHashMap<String, ArrayList<ShowProp>>) result.get("prop_list");

                        if (wardPropList != null && wardPropList.size() > 0) {
                            if (actionType == 1) {
                                EventTracker tracker = EventTracker.getInstance();
                                EventBuilder event = EventBuilder.create();
                                event.setModule("TreasureBox");
                                event.setPage("WardPage");
                                event.setElement("Ward");
                                event.setAction(EventAction.Click);
                                event.addParam("roomId", activity.getRoomId());
                                tracker.track(event.build());
                                showPropList(wardPropList, 1);
                            } else if (actionType == 2) {
                                EventTracker tracker = EventTracker.getInstance();
                                EventBuilder event = EventBuilder.create();
                                event.setModule("TreasureBox");
                                event.setPage("VehiclePage");
                                event.setElement("Vehicle");
                                event.setAction(EventAction.Click);
                                event.addParam("roomId", activity.getRoomId());
                                tracker.track(event.build());
                                showPropList(wardPropList, 3);
                            } else if (actionType == 3) {
                                showPropList(wardPropList, 16);
                            }
                        }
                    } else {
                        Utils.showContextToast(appContext, statusDesc);
                    }
                    break;
                // Balance reply. Success stores the new money value and toasts the message. -300
                // or -310 opens the not-enough-money dialog and returns before the toast; any
                // other code only toasts.
                case 10085:
                    if (statuscode == 0) {
                        int money = (Integer) result.get("money");
                        activity.roomBaseInfo.setMoney(money);
                    } else if (statuscode == -300 || statuscode == -310) {
                        DialogManager.showNotEnoughMoneyDialog(activity, statusDesc, activity.getRoomId());
                        return;
                    }

                    Utils.showToast(statusDesc);
                    break;
                // Army-group reply. It clears requestPending, then stores isJoin, armyGroupId and
                // role. In mode 1, isJoin 0 opens the join screen, 1 opens the team screen with
                // the group id, and any other value does nothing. In mode 2, role 1 or 2 opens the
                // mass dialog, role 0 shows a no-permission toast, and other roles do nothing.
                case 200029:
                    requestPending = false;
                    if (statuscode == 0) {
                        joinStatus = (int) result.get("isJoin");
                        armyGroupId = (int) result.get("armyGroupId");
                        armyGroupRole = (int) result.get("role");
                        if (armyMode == 1) {
                            Intent intent = null;
                            if (joinStatus == 0) {
                                // 去军团大厅
                                intent = new Intent(activity, JoinTeamGroupActivity.class);
                            } else if (joinStatus == 1) {
                                intent = new Intent(activity, TeamPersonActivity.class);
                                intent.putExtra("jid", armyGroupId);
                            } else {
                                return;
                            }
                            activity.startActivity(intent);
                        } else if (armyMode == 2) {
                            // 检查用户权限
                            if (armyGroupRole == 2 || armyGroupRole == 1) {
                                showMassDialog();
                            } else if (armyGroupRole == 0) {
                                // 无权限
                                Utils.showContextToast(appContext, activity.getString(R.string.no_jurisdiction));
                            } else {
                                return;
                            }
                        }
                    } else {
                        Utils.showContextToast(appContext, statusDesc);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Dismisses any dialog open in currentDialog, then shows a full-width, content-height rank
     * view at the bottom, built from the room id and the hidden-rank string.
     */
    private void showRankDialog(String hiddenRankStr) {

        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();

        FansRankView rankView = new FansRankView(activity, activity.getRoomId(), hiddenRankStr, currentDialog);
        currentDialog.showWithStyle(activity, rankView.getView(),
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
    }

    /**
     * Builds a fresh mass-send dialog each time, prefilled with the current room id, and points
     * roomNumInput at its field so sendMass reads the visible input. The dialog is 30dp narrower
     * than the screen and 240dp high, centred.
     */
    private void showMassDialog() {
        if (massDialog != null && massDialog.isShowing()) {
            massDialog.dismiss();
        }
        massDialog = new PopupDialog();
        View view = View.inflate(activity, R.layout.army_send_mass_dialog, null);
        roomNumInput = (EditText) view.findViewById(R.id.et_mass_room);
        Button send = (Button) view.findViewById(R.id.btn_send_mass);
        ImageView close = (ImageView) view.findViewById(R.id.iv_mass_close);
        roomNumInput.setText("" + activity.getRoomId());
        send.setOnClickListener(clickListener);
        close.setOnClickListener(clickListener);
        massDialog.show(activity, view,
                1.0f, Gravity.CENTER, screenWidth - DensityUtils.dip2px(appContext, 30.0f), DensityUtils.dip2px(appContext, 240.0f), 0);
    }

    /**
     * Shows the recommend-rooms view in currentDialog at dialogHeight, so a height should have
     * been set through setDialogHeight or showBoxDialog beforehand.
     */
    private void showGiftDialog() {

        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();
        RecommendRoomsHelper giftDialogHelper = new RecommendRoomsHelper(activity, currentDialog, activity.getRoomId()) ;
        currentDialog.showWithStyle(activity, giftDialogHelper.getView(),
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                dialogHeight, 0, R.style.dialog_transparent);
    }

    /**
     * Same slot and sizing as the gift dialog, but holding the treasure-box manager view for the
     * current room.
     */
    private void showTreasureBox() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();
        TreasureBoxManagerView dialog = new TreasureBoxManagerView(this.activity, currentDialog, activity.getRoomId());

        currentDialog.showWithStyle(this.activity, dialog.getView(),
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0,R.style.dialog_transparent);
    }

    /**
     * Unlike the other bottom dialogs, this one uses show rather than showWithStyle, so no
     * transparent style is applied.
     */
    private void showChargeDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();
        ChargeDialogView dialog = new ChargeDialogView(this.activity, currentDialog, activity.getRoomId());

        currentDialog.show(this.activity, dialog.getView(),
                1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight, 0);
    }

    /**
     * The prop manager receives the handler, so any message it sends through it ends up in
     * onTaskResult. The height is fixed at 280dp instead of using dialogHeight, and pageType comes
     * from the 20007 reply.
     */
    private void showPropList(LinkedHashMap<String, ArrayList<ShowProp>> propList, int pageType) {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new PopupDialog();

        PropDialogManager manager = new PropDialogManager(activity, currentDialog, handler, pageType, propList);
        manager.setHeight(DensityUtils.dpToPx(280.0f));
        currentDialog.show(activity, manager.createDialogView(),
                1f, Gravity.BOTTOM, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    /**
     * Reuses a single helper for every share request so that activity results can be forwarded
     * back to it.
     */
    private void showShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareDialogHelper(activity);
        }
        shareHelper.showDialog();
    }


    /**
     * Shared by the send button and close icon of every mass dialog. Taps rejected by
     * Utils.isFastClick are dropped before the id is checked.
     */
    class MassDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isFastClick()) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_send_mass:
                    sendMass();
                    break;
                case R.id.iv_mass_close:

                    if (massDialog != null && massDialog.isShowing()) {
                        massDialog.dismiss();
                    }
                    break;
            }
        }
    }

    /**
     * Trims the entered room number and rejects an empty value with a prompt. Otherwise it posts
     * the number with uid and armyGroupId to the mass-send endpoint, parsed by MassSendParser, and
     * the callback hands the resulting map to onMassSendResult, which hides the progress shown
     * here.
     */
    protected void sendMass() {
        String inputRoom = roomNumInput.getText().toString().trim();
        if (TextUtils.isEmpty(inputRoom)) {
            Utils.showContextToastById(activity, R.string.mass_input_room_num);
            return;
        }
        Utils.showProgress(activity);
        RequestParams params = new RequestParams();
        params.put("uid", userInfo.getUserId());
        params.put("armyGroupId", armyGroupId);
        params.putString("roomId", inputRoom);
        String url = BaseHttpRequest.resolveUrl("armyservice/custarmygroupsendmass/sendmass.do", 1);
        MassSendParser parser = new MassSendParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.postSync(new ResponseCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object model) {
                HashMap<Object, Object> result = (HashMap<Object, Object>) model;
                onMassSendResult(result);
            }
        });
    }


    /**
     * Sets the height used by the gift, treasure-box and charge dialogs.
     */
    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    /**
     * Closes only what is in the currentDialog slot; the mass dialog and propDialog stay open.
     */
    public void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
    }

    /**
     * Stores actionType first so the reply to request 20007 can read it, then dispatches on the
     * code. isSlide only changes which tracking event is logged, and it is true for
     * GET_PROP_LEFT_SLIDE events. Unlisted codes do nothing.
     */
    public void handleActionClick(int actionType, boolean isSlide) {
        this.actionType = actionType;
        switch (actionType) {
            case 1:
            case 2:
            case 3: {
                // A swipe-opened ward is logged here. The TreasureBox ward click is logged later,
                // when the 20007 reply arrives.
                if (actionType == 1 && isSlide) {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder event = EventBuilder.create();
                    event.setModule("RoomSwipeLeft");
                    event.setPage("WardPage");
                    event.setElement("Room");
                    event.setAction(EventAction.Click);
                    event.addParam("roomId", activity.getRoomId());
                    tracker.track(event.build());
                }
                // The ward and vehicle pages open as H5 pages when ResourceConfig enables them;
                // otherwise codes 1–3 all request the prop list. A null ward URL ends the call
                // without any request.
                if (actionType == 1 && ResourceConfig.isUserProfileGuardH5Enabled()) {
                    String wardUrl = ResourceConfig.getH5GuardRoomUrl();
                    if (wardUrl == null) {
                        return;
                    }
                    // Appends anchorId with the right separator. With anchor 42, page?a=1 becomes
                    // page?a=1&anchorId=42 and page becomes page?anchorId=42.
                    if (wardUrl.contains("?")) {
                        wardUrl += "&anchorId=" + activity.anchorBean.getAnchor_uid();
                    } else {
                        wardUrl += "?anchorId=" + activity.anchorBean.getAnchor_uid();
                    }
                    activity.openRoomUrl(wardUrl);
                } else if (actionType == 2 && ResourceConfig.isUserProfileVehicleH5Enabled()) {
                    String carUrl = ResourceConfig.getH5VehicleRoomMallUrl();
                    activity.openRoomUrl(carUrl);
                } else {
                    HashMap<Object, Object> map = new HashMap<Object, Object>();
                    // Once set, anchorUid keeps its value. It is read from roomBaseInfo here only
                    // while still 0, and showBoxDialog refreshes it.
                    if (anchorUid == 0) {
                        if (activity.roomBaseInfo != null) {
                            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
                        }
                    }
                    map.put("anchor_uid", anchorUid);
                    RequestTask2 task = new RequestTask2(20007, map);
                    activity.addTask(task, appContext, handler);
                }
                break;
            }
            case 13: {
                Intent intent = new Intent(activity, TaskAwardActivity.class);
                activity.startActivity(intent);
                break;
            }
            //军团大厅
            case 22: {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder event = EventBuilder.create();
                event.setModule("TreasureBox");
                event.setPage("TreasureBoxPage");
                event.setElement("Army");
                event.setAction(EventAction.Click);
                event.addParam("roomId", activity.getRoomId());
                tracker.track(event.build());
                // armyMode must be set before the request because the 200029 reply reads it to
                // choose the follow-up.
                armyMode = 1;
                requestArmyGroup();
                break;
            }
            //集结号
            case 23: {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder event = EventBuilder.create();
                event.setModule("TreasureBox");
                event.setPage("TreasureBoxPage");
                event.setElement("Gather");
                event.setAction(EventAction.Click);
                event.addParam("roomId", activity.getRoomId());
                tracker.track(event.build());
                // Mode 2 makes the reply check the user's role before showing the mass dialog.
                armyMode = 2;
                requestArmyGroup();
                break;
            }
            case 9: {
                ClickSongController clickSongController = new ClickSongController(activity);
                clickSongController.openClickSong();
                break;
            }
            // 红包
            case 18:
            // Codes 18 and 45 post the same command; the red packet dialog is opened by whichever
            // subscriber handles that command.
            case 45: {
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_RED_PACKET_DIALOG));
                break;
            }
            case 10: {
                if (isSlide) {
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder event = EventBuilder.create();
                    event.setModule("RoomSwipeLeft");
                    event.setPage("FollowingPage");
                    event.setElement("Room");
                    event.setAction(EventAction.Click);
                    event.addParam("roomId", activity.getRoomId());
                    tracker.track(event.build());
                }
                // The rank dialog opens only after the hidden-rank request returns successfully.
                loadHiddenRank();
                break;
            }
            //礼物包裹
            case 11:
                openGiftPack();
                break;
            case 14:
                showGiftDialog();
                break;
            case 17:
                showChargeDialog();
                break;
            case 4: {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder event = EventBuilder.create();
                // Swipe opens are logged under RoomSwipeLeft and box opens under TreasureBox; both
                // paths then open recharge.
                if (isSlide) {
                    event.setModule("RoomSwipeLeft");
                    event.setPage("ChargePage");
                    event.setElement("Room");
                } else {
                    event.setModule("TreasureBox");
                    event.setPage("TreasureBoxPage");
                    event.setElement("Charge");
                }
                event.setAction(EventAction.Click);
                event.addParam("roomId", activity.getRoomId());
                tracker.track(event.build());
                RechargeNavigator.openRecharge(activity);
                break;
            }
            case 15: {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder event = EventBuilder.create();
                event.setModule("TreasureBox");
                event.setPage("TreasureBoxPage");
                event.setElement("Manager");
                event.setAction(EventAction.Click);
                event.addParam("roomId", activity.getRoomId());
                tracker.track(event.build());
                showTreasureBox();
                break;
            }
            case 20: {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder event = EventBuilder.create();
                // Both paths use SharePage and differ only in module and element.
                if (isSlide) {
                    event.setModule("RoomSwipeLeft");
                    event.setPage("SharePage");
                    event.setElement("Room");
                } else {
                    event.setModule("TreasureBox");
                    event.setPage("SharePage");
                    event.setElement("Share");
                }
                event.setAction(EventAction.Click);
                event.addParam("roomId", activity.getRoomId());
                tracker.track(event.build());
                showShareHelper();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Turns the play codes and the ids of the given boxes into JSON array strings for
     * loadBoxItems, with null lists becoming empty arrays. For example, codes ["7"] and boxes with
     * ids 3 and 9 give "["7"]" and "[3,9]", and the id list becomes 7, 3, 9.
     */
    public void loadBoxList(ArrayList<String> playBoxCodes, ArrayList<BoxItemBean> treasureBoxes) {
        JSONArray downloadIds = new JSONArray();
        if (treasureBoxes != null) {
            for (BoxItemBean box : treasureBoxes) {
                downloadIds.put(box.id);
            }
        }
        loadBoxItems(new JSONArray(playBoxCodes == null ? new ArrayList<String>() : playBoxCodes).toString(),
                downloadIds.toString());
    }

    /**
     * Rebuilds activity.boxItems from the treasureBoxes config: enabled boxes, restricted to the
     * listed ids when the id list is non-empty, plus the codeKey 20 box, sorted by seq. boxItems
     * is cleared first, so an empty config leaves it empty.
     */
    public void loadBoxItems(String playIds, String downloadIds) {
        parseExcludedIds(playIds, downloadIds);
        activity.boxItems.clear();
        List<BoxItemBean> configBoxes = ResourceConfig.getResourceList(BoxItemBean.class, "treasureBoxes");
        List<BoxItemBean> boxes = new ArrayList<>();
        if (configBoxes.size() > 0) {
            // When ids were given, only enabled boxes whose id is in the list are kept
            nextBox:
            for (int i = 0; i < configBoxes.size(); i++) {
                BoxItemBean bean = configBoxes.get(i);
                // Remembered whether or not it is enabled; if several entries have codeKey 20, the
                // last one wins.
                if (bean.codeKey == 20) {
                    this.specialBox = bean;
                }
                if (bean.enabled) {
                    if (excludedIds.size() != 0) {
                        int j = 0;
                        // Linear search of the id list, where continue nextBox skips a box with no
                        // match and break keeps it. With the list [3, 9], id 9 is found at j = 1
                        // and added, while id 5 runs j up to 2 and is skipped.
                        while (true) {
                            if (j >= excludedIds.size()) {
                                continue nextBox;
                            }
                            if (bean.id == excludedIds.get(j).intValue()) {
                                break;
                            }
                            j++;
                        }
                    }
                    boxes.add(bean);
                }
            }
            boolean contains = boxes.contains(this.specialBox);
            specialBoxEnabled = contains && this.specialBox.enabled;
            // The box with codeKey 20, when one is configured, is always listed, disabled when it
            // was filtered out
            if (!contains && this.specialBox != null) {
                BoxItemBean box = this.specialBox;
                // Sets the flag on the same object held in specialBox, so a later setBoxEnabled
                // call changes the listed entry.
                box.enabled = false;
                boxes.add(box);
            }
            if (boxes.size() > 0) {
                // Sorts ascending by seq, and ties keep config order because Collections.sort is
                // stable. For example, seq 3a, 1, 3b sorts to 1, 3a, 3b.
                Collections.sort(boxes, new Comparator<BoxItemBean>() {
                    @Override
                    public int compare(BoxItemBean first, BoxItemBean second) {
                        if (first.seq > second.seq) {
                            return 1;
                        }
                        return first.seq < second.seq ? -1 : 0;
                    }
                });
            }
            activity.boxItems.addAll(boxes);
        }
    }

    /**
     * The owning activity must forward its results here for share flows; before the first share,
     * nothing happens.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareHelper != null) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called on the main thread by EventBus. For the two GET_PROP types, the payload value is the
     * action code passed to handleActionClick.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChestEvent(DialogRequest event) {
        switch (event.getType()) {
            case GET_PROP_LEFT_SLIDE:
                handleActionClick(event.getData().getValue(), true);
                break;
            case GET_PROP:
                handleActionClick(event.getData().getValue(), false);
                break;
            // Closes only the box dialog from showBoxDialog, not currentDialog.
            case DISMISS_DIALOG:
                if (propDialog != null && propDialog.isShowing()) {
                    propDialog.dismiss();
                }
                break;
            case SHOW_SHARE_DIALOG:
                showShareHelper();
                break;
            default:
                break;
        }
    }

    /**
     * Stops event and message handling: unregisters from EventBus, removes every pending handler
     * message, and drops the handler.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * Records the height for later dialogs, refreshes anchorUid and sets dialogMode. The shared
     * propDialog is reused, and nothing new is shown while it is already open. actionType 1 shows
     * the TreasureBoxManager view; any other value shows the ChestBoxDialog view.
     */
    public void showBoxDialog(int height, int actionType) {
        this.dialogHeight = height;
        if (activity.roomBaseInfo != null) {
            anchorUid = activity.roomBaseInfo.getAnchors().get(0).getAnchor_uid();
        }
        if (propDialog == null) {
            propDialog = new PopupDialog();
        }
        if (height >= DensityUtils.dip2px(activity, 292.0f)) {
            dialogMode = 1;
        } else if (height < DensityUtils.dip2px(activity, 261.0f)) {
            dialogMode = 0;
        } else {
            dialogMode = 0;
        }

        if (!propDialog.isShowing()) {
            if (actionType == 1) {
                TreasureBoxManager treasureBox = new TreasureBoxManager(activity);
                propDialog.showWithStyle(activity, treasureBox.createView(),
                        1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
            } else {
                ChestBoxDialog chestBox = new ChestBoxDialog(activity);
                propDialog.showWithStyle(activity, chestBox.createView(),
                        1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0, R.style.dialog_transparent);
            }
        }
    }


    /**
     * true enables the codeKey 20 box; false restores its state from the last load instead of
     * forcing it off, so a box that passed the filter enabled stays enabled. loadBoxItems must
     * already have found such a box.
     */
    public void setBoxEnabled(boolean enabled) {
        this.specialBox.enabled = enabled ? true : specialBoxEnabled;
    }

    /**
     * Refreshes the download states of all box items, then acts on the first item whose gameCode
     * matches: it closes the gift dialog through an event and hands the item to handleBoxDownload.
     * With no match, only the state refresh happens.
     */
    public void startGameDownload(int gameId) {
        GameResourceManager.getInstance().markDownloadStates(activity.boxItems);
        for (int i = 0; i < activity.boxItems.size(); i++) {
            BoxItemBean item = activity.boxItems.get(i);
            if (item.gameCode == gameId) {

                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.CLOSE_GIFT_DIALOG));
                handleBoxDownload(activity.boxItems.get(i));
                break;
            }
        }

    }

    private void handleBoxDownload(BoxItemBean item) {
        // Start the download when nothing is downloaded yet; play the game once it is ready
        int downloadState = item.downloadState;
        // State 0 is moved to 1 before the download starts, so a repeat tap during the download
        // (state 1) matches neither branch and does nothing.
        if (downloadState == 0) {
            item.downloadState = 1;
            GameResourceManager.getInstance().startBoxDownload(item, activity.getRoomId());
        } else if (downloadState == 2) {
            // When a game is minimized, the same game is resumed through an event, while a
            // different game gets a prompt dialog instead of starting.
            if (activity.isGameMinimized) {
                if (activity.minimizedGameCode == item.gameCode) {
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.RESUME_MINIMIZED_GAME));
                } else {
                    Utils.showCustomDialog(activity, Utils.getResString(R.string.prompt),
                            "\u60a8\u8fd8\u6709\u6e38\u620f\u672a\u7ed3\u675f\uff01", null, 0,
                            Utils.getResString(R.string.positive), R.color.custom_dialog_positive_btn, null, true);
                }
            } else {
                activity.startGame(item.gameCode);
            }
        }
    }


}
