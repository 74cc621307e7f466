/*
 * Shows a user's profile card: header details, a grid of function entries, props, medals,
 * achievements and a live-start badge, with owner controls shown for the logged-in user's own id.
 * initViews builds the function grid from config and then starts four loads. User info goes out as
 * command 1004 through the host activity's task queue, and its result comes back in
 * onHandleMessage. Props and achievements use direct HTTP calls, and clothes are loaded
 * separately. A successful 1004 replaces pageInfo, binds the header and then requests the extras
 * (20016). Screens opened from here report back through onActivityResult by request code, which
 * refreshes the matching part; avatar changes end in upload command 20112.
 */
package com.alsania.ui.fragments.card;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alsania.domain.AchievementResult;
import com.alsania.domain.AnchorBean2;
import com.alsania.domain.UserCardAchievementInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.UserInfo2;
import com.alsania.domain.WardPropsResult;
import com.alsania.fragment.ArmyFragment;
import com.alsania.manager.CardManager;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.MedalListBean;
import com.alsania.show.bean.PropShallBean;
import com.alsania.ui.AnchorCoverActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.PublicBubbleActivity;
import com.alsania.ui.activity.card.AlbumActivity;
import com.alsania.ui.activity.card.CardMedalMoreActivity;
import com.alsania.utils.AppInitializer;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.EmojiParser;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.Utils;
import com.alsania.utils.WebNavigator;
import com.alsania.utils.pay.RechargeNavigator;
import com.alsania.view.CardFunctionsView;
import com.alsania.view.CardFunctionsView.CardFunction;
import com.talritix.ui.R;

import app.event.MessageEvent;
import app.event.NoticeEvent;
import app.common.file.FileResultCallback;
import app.net.BaseHttpRequest;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.show.permission.PermissionCallback;
import app.show.permission.PermissionDeniedDialog;
import app.show.permission.PermissionRequester;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;
import app.report.room.RoomChatReport;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CardOwnFragment extends CardBaseFragment implements View.OnClickListener {

    /**
     * refreshData skips updateTitleBar while this is true and clears it at the end of its first
     * call, so only the second and later refreshes update the title bar.
     */
    private boolean isFirstShow = true;

    private String vipUrl;
    /**
     * Filled from a successful 1004 result; when it is non-empty it is also written into the saved
     * login info.
     */
    private String mobile;                        // 手机号

    /**
     * Holds the function layout and the prop, achievement and extras sections; most results are
     * handed to it rather than bound here.
     */
    private CardManager cardManager;
    private LinearLayout functionsLayout;

    private CardFunctionsView functionsView;
    /**
     * Stays true unless config carries a "clothes" key whose flag is not "1". initFunctions runs
     * before the loadClothes checks that read it.
     */
    private boolean clothesEnabled = true; // show clothes tab if no switch
    /**
     * Set only by the ANCHOR_AUTHENTICATION_STATUS event. Until then, taps on the state badge are
     * ignored while the real-name check is on and the anchor status is 1.
     */
    private boolean anchorAuthChecked;

    // ward props
    private ArrayList<AnchorBean2> wardProps;
    /**
     * These lists and the level, medal and status values below are replaced wholesale on each
     * successful props response. They stay null or zero until then and are passed on to the medal
     * and vehicle screens.
     */
    private ArrayList<PropShallBean> vehicleProps;
    private ArrayList<PropShallBean> luckNumberProps;
    private ArrayList<PropShallBean> manageRooms;
    private ArrayList<MedalListBean> anchorMedals, userMedals;
    private String userLevelUrl, anchorLevelUrl;
    private int anchorMedalNum, userMedalNum, userMedalStatus;
    /**
     * The last status given to updateLiveState. When real-name checks are on, canStartLive needs
     * it to equal 2; it starts at 0.
     */
    private int anchorAuthStatus;
    /**
     * Created lazily by whichever permission method runs first; onRequestPermissionsResult
     * forwards results to it.
     */
    private PermissionRequester permissionHelper;

    /**
     * Packs id, tab and isTab into the fragment arguments under those keys.
     */
    public static CardOwnFragment newInstance(int id, int tab, boolean isTab) {
        CardOwnFragment fragment = new CardOwnFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        bundle.putInt("tab", tab);
        bundle.putBoolean("isTab", isTab);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set before request 1004 is queued and cleared when any 1004 result, even null, is handled.
     * While it is set, further requestUserInfo calls are dropped.
     */
    private boolean userInfoRequesting;

    @Override
    protected void initViews() {
        // The header views are created first because the code below sets their text, visibility
        // and listeners.
        initHeaderViews();
        functionsLayout = (LinearLayout) findView(R.id.ll_own_functions);
        functionsView = (CardFunctionsView) findView(R.id.functions_view);
        functionsView.setOnItemClickListener(functionClickListener);
        // cardManager has to exist before initFunctions, which calls its feature setters.
        cardManager = new CardManager(activity, functionsLayout, true, currentUser, userId);
        // Functions are set up before the clothesEnabled check below, because a "clothes" config
        // entry can turn it off.
        initFunctions();
        cardManager.setOnClickListener(this);
        registerReceivers();
        // The nickname title and right icons appear only in tab mode or when the card id equals
        // the logged-in uid; otherwise the title is blank and the icons are hidden.
        if (isTab || userId == AppPreferences.getLoginInfo(requireContext()).getUid()) {
            titleView.setText(currentUser.getNickname());
            navRightIcon.setVisibility(View.VISIBLE);
            navRightRedIcon.setVisibility(View.VISIBLE);
        } else {
            titleView.setText("");
            navRightIcon.setVisibility(View.GONE);
            navRightRedIcon.setVisibility(View.GONE);
        }
        // The left icon is a settings icon in tab mode and a close icon otherwise, in white and
        // dark variants.
        navLeftIcon.setBackgroundResource(isTab ? R.drawable.user_card_navi_setting_white : R.drawable.icon_white_close);
        navLeftRedIcon.setBackgroundResource(isTab ? R.drawable.user_card_navi_setting : R.drawable.icon_black_close);
        setStatusBarTransparent();
        // The title bar starts fully transparent (alpha 0).
        setViewAlpha(titleBar, 0);
        initListener();
        // These loads run independently. Only the user-info request is guarded against duplicates,
        // through userInfoRequesting.
        requestUserInfo();
        requestPropsShall();
        requestAchievement();
        if (clothesEnabled) {
            loadClothes();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(context, R.layout.fragment_card_own, null);
    }

    @Override
    public void onFragmentReady() {
    }

    /**
     * Routes grid item taps to onFunctionClick, which dispatches on the view's CardFunction tag.
     */
    private View.OnClickListener functionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onFunctionClick(v);
        }
    };

    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
			// Only the two actions registered in registerReceivers are handled; both lead to
			// onFragmentReady.
			if ("com.teltezo.ui.notification_num_action".equals(intent.getAction())
					|| "com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                onFragmentReady();
            }
        }
    };

    private void requestUserInfo() {
        // Drops the call while a 1004 is still pending. For example, two refreshData calls in
        // quick succession queue only one request.
        if (userInfoRequesting) {
            return;
        }
        userInfoRequesting = true;
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("fuid", userId);
        // The result arrives in onHandleMessage with command id 1004, where the flag is cleared.
        activity.addTask(new RequestTask2(1004, params), context, handler);
    }

    /**
     * Sent after every successful 1004 and after a RESULT_OK from request 555. Its result goes to
     * cardManager.setExtrasInfo.
     */
    private void requestCardExtras() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", userId);
        activity.addTask(new RequestTask2(20016, params), context, handler);
    }

    private void requestAchievement() {
        RequestParams params = new RequestParams();
        // The user id is formatted into the path; for userId 42 this gives
        // "v2/users/42/achievement".
        String url = BaseHttpRequest.resolveUrl(String.format("v2/users/%d/achievement", userId),1);
        AchievementResult bean = new AchievementResult();
        new BaseHttpRequest(url, params, bean, getHostActivity()).postAsync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String,Object> map = (HashMap<String, Object>) result;

                // A null result leaves the achievement section as it was.
                if (map == null) {
                    return;
                }

                // Updates happen only when the code is OK and the achievement key is present. The
                // task info is passed as whatever "personalTaskInfo" holds, which may be null.
                if ((Integer) map.get(NetKeys.KEY_CODE) == NetKeys.CODE_OK && map.containsKey("UserCardAchievementInfo")) {
                    UserCardAchievementInfo achievementInfo = (UserCardAchievementInfo) map.get("UserCardAchievementInfo");
                    cardManager.setAchievementInfo(achievementInfo);
                    cardManager.setPersonalTaskInfo((JSONObject) map.get("personalTaskInfo"));
                }
            }
        });
    }

    private void requestPropsShall() {
        RequestParams params = new RequestParams();
        // Requests type 2 props for this user, first page, up to 20 records.
        params.put("anchor_uid", userId);
        params.put("type", 2);
        params.put("startindex", 0);
        params.put("recordnum", 20);
        String url = BaseHttpRequest.resolveUrl("serv_getprop_shall.php",0);
        WardPropsResult bean = new WardPropsResult();
        // The response is parsed in handlePropsResponse from inside the callback.
        new BaseHttpRequest(url, params, bean, getHostActivity()).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                HashMap<String, Object> map = (HashMap<String, Object>) result;
                handlePropsResponse(map);
            }
        });
    }

    /**
     * A null map changes nothing, and a non-OK code shows the server message. On success, every
     * prop, medal and level field is overwritten, but only the room, ward and lucky-number lists
     * go to cardManager; medals and vehicles are kept for the click handlers.
     */
    private void handlePropsResponse(HashMap<String, Object> map) {
        if (map != null) {
            int code = (Integer) map.get(NetKeys.KEY_CODE);
            String msg = (String) map.get(NetKeys.KEY_MSG);
            if (code == NetKeys.CODE_OK) {
                // The ward switch is stored in preferences through saveWardSwitch rather than kept
                // on the fragment.
                int wardSwitch = (Integer) map.get("ward_switch");
                saveWardSwitch(wardSwitch);
                anchorMedals = (ArrayList<MedalListBean>) map.get("anchor_medal");
                userMedals = (ArrayList<MedalListBean>) map.get("user_medal");
                wardProps = (ArrayList<AnchorBean2>) map.get("wardPropsBean");
                vehicleProps = (ArrayList<PropShallBean>) map.get("vehiclePropsBean");
                luckNumberProps = (ArrayList<PropShallBean>) map.get("luckNumberPropsBean");
                manageRooms = (ArrayList<PropShallBean>) map.get("manageRoomsBean");
                anchorLevelUrl = (String) map.get("anchor_level_url");
                userMedalStatus = (Integer) map.get("usermedal_totalstatus");
                userLevelUrl = (String) map.get("user_level_url");
                anchorMedalNum = (Integer) map.get("anchor_medal_num");
                userMedalNum = (Integer) map.get("user_medal_num");
                cardManager.setProps(manageRooms, wardProps, luckNumberProps);
            } else {
                Utils.showToast(msg);
            }
        }
    }

    private boolean isRealNameEnabled() {
        // Real-name checking is on only when this config constant equals 1; any other value turns
        // it off.
        return ResourceConfig.getConstantInt("realNameId.enabled") == 1;
    }

    /**
     * Needs pageInfo to be set. Anchor status must be 1, and then either anchorAuthStatus must be
     * 2 (real-name on) or the verify status must be 1 (real-name off). Example: real-name on,
     * anchor status 1, anchorAuthStatus 0 gives false.
     */
    private boolean canStartLive() {
        return pageInfo.getAnchorStatus() == 1
                && (isRealNameEnabled() ? anchorAuthStatus == 2 : pageInfo.getVerifyStatus() == 1);
    }

    /**
     * Starts with CLOTH, ALBUM and PETS, applies the config entries, then appends BUBBLE. Keys and
     * flags are comma lists matched by index, so the flag list needs at least as many entries as
     * the key list. Example: keys "vehicles,armies" with flags "1,0" adds VEHICLE, skips ARMY and
     * still passes "0" to setArmiesEnabled.
     */
    private void initFunctions() {
        ArrayList<CardFunction> functions = new ArrayList<CardFunction>();
        functions.add(CardFunction.CLOTH);
        functions.add(CardFunction.ALBUM);
        functions.add(CardFunction.PETS);
        String itemKeys = ResourceConfig.getPersonalItemsKeys();
        String itemEnabled = ResourceConfig.getPersonalItemsEnabled();
        if (!TextUtils.isEmpty(itemKeys) && !TextUtils.isEmpty(itemEnabled)) {
            String[] keys = itemKeys.split(",");
            String[] enabled = itemEnabled.split(",");
            for (int i = 0; i < keys.length; i++) {
                String key = keys[i];
                switch (key) {
                    // The "photoes" key controls the CLOTH grid entry, while "clothes" further
                    // down controls clothLayout and the clothes load.
                    case "photoes":
                        if (!"1".equals(enabled[i])) {
                            functions.remove(CardFunction.CLOTH);
                        }
                        break;
                    case "medals":
                        // MEDAL is added whatever its flag says; the flag only goes to
                        // cardManager.
                        functions.add(CardFunction.MEDAL);
                        cardManager.setMedalsEnabled(enabled[i]);
                        break;
                    case "vehicles":
                        if ("1".equals(enabled[i])) {
                            functions.add(CardFunction.VEHICLE);
                        }
                        break;
                    case "armies":
                        if ("1".equals(enabled[i])) {
                            functions.add(CardFunction.ARMY);
                        }
                        // The armies flag reaches cardManager even when the ARMY entry was not
                        // added.
                        cardManager.setArmiesEnabled(enabled[i]);
                        break;
                    case "clothes":
                        clothesEnabled = "1".equals(enabled[i]);
                        clothLayout.setVisibility(clothesEnabled ? View.VISIBLE : View.GONE);
                        cardManager.setClothesEnabled(enabled[i]);
                        break;
                    case "userlevels":
                        cardManager.setUserLevelsEnabled(enabled[i]);
                        break;
                    case "anchorlevels":
                        cardManager.setAnchorLevelsEnabled(enabled[i]);
                        break;
                    case "coins":
                        cardManager.setCoinsEnabled(enabled[i]);
                        break;
                    case "vips":
                        cardManager.setVipsEnabled(enabled[i]);
                        break;
                    case "guards":
                        cardManager.setGuardsEnabled(enabled[i]);
                        break;
                    case "flowers":
                        cardManager.setFlowersEnabled(enabled[i]);
                        break;
                    case "roommanager":
                        cardManager.setRoomManagerEnabled(enabled[i]);
                        break;
                }

            }
        }
        // BUBBLE is always the last entry, after any config-driven ones.
        functions.add(CardFunction.BUBBLE);
        functionsView.setFunctions(functions);
    }

    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.teltezo.ui.notification_num_action");
        filter.addAction("com.teltezo.receive_openfiremsg");
        // Registered on each initViews call and unregistered in onDestroy.
        context.registerReceiver(notificationReceiver, filter);
    }

    //开播权限检测
    private void requestLivePermissions() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        permissionHelper.requestFromFragment(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        }, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Even after the permissions are granted, the camera and then the microphone are
                // checked as actually usable; each failure shows a toast and stops before launch.
                if (!permissionHelper.isCameraAvailable()) {
                    Utils.showToast("\u60a8\u7684\u76f8\u673a\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u76f8\u673a\u662f\u5426\u88ab\u7981\u7528");
                    return;
                }
                if (!permissionHelper.isAudioAvailable()) {
                    Utils.showToast("\u60a8\u672a\u5f00\u542f\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u5148\u5f00\u542f\u540e\u518d\u8bd5\uff01");
                    return;
                }

                // Starts live with this card's room id.
                new ActivityLauncher(activity).launch(pageInfo.getRoomId());
            }

            @Override
            public void onDenied(String deniedPermission) {
                new PermissionDeniedDialog(getActivity()).show(deniedPermission);
            }
        });
    }

    public void onFunctionClick(View v) {
        // Rapid repeat taps are ignored.
        if (Utils.isFastDoubleClick()) {
            return;
        }
        Object tag = v.getTag();
        // Only views tagged with a CardFunction are handled.
        if (tag == null || !(tag instanceof CardFunction)) {
            return;
        }
        Intent intent = null;
        Bundle bundle = null;
        switch ((CardFunction) tag) {
            case MEDAL:
                // The medal screen needs pageInfo to decide isAnchor, which is true when the room
                // id is greater than 0.
                if (null == pageInfo) return;
                intent = new Intent(context, CardMedalMoreActivity.class);
                bundle = new Bundle();
                bundle.putSerializable("user_list", userMedals);
                bundle.putSerializable("anchor_list", anchorMedals);
                bundle.putInt("usermedal_totalstatus", userMedalStatus);
                bundle.putInt("id", userId);
                bundle.putBoolean("isAnchor", pageInfo.getRoomId() > 0);
                bundle.putInt("mType", 1);
                bundle.putString("user_level_url", userLevelUrl);
                bundle.putInt("user_medal_num", userMedalNum);
                bundle.putString("anchor_level_url", anchorLevelUrl);
                bundle.putInt("anchor_medal_num", anchorMedalNum);
                intent.putExtras(bundle);
                // Request 777 reloads props and achievements when the screen returns RESULT_OK.
                activity.startActivityForResult(intent, 777);
                break;
            case VEHICLE:
                // Config chooses between an H5 vehicle page and the native list that uses
                // vehicleProps.
                if (ResourceConfig.isUserProfileVehicleH5Enabled()) {
                    intent = new Intent(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "\u5ea7\u9a7e");
                    String url = ResourceConfig.getH5VehicleUrl(true);
                    if (!TextUtils.isEmpty(url)) {
                        // The uid is appended with "&" when the URL already has a query and with
                        // "?" otherwise. For uid 42, "page?a=1" becomes "page?a=1&uid=42" and
                        // "page" becomes "page?uid=42".
                        intent.putExtra("url", Utils.formatUrl(url.contains("?") ? url + "&uid=" + userId : url + "?uid=" + userId));
                        intent.putExtra("displayTitle", false);
                    } else {
                        // With no configured URL, nothing is started.
                        break;
                    }
                } else {
                    intent = new Intent(context, MotoringMoreActivity.class);
                    bundle = new Bundle();
                    bundle.putSerializable("list", vehicleProps);
                    bundle.putInt("id", userId);
                    intent.putExtras(bundle);
                }
                activity.startActivityForResult(intent, 777);
                break;
            case CLOTH:
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "\u65f6\u88c5");
                intent.putExtra("displayTitle", false);
                String url = ResourceConfig.getH5PersonalClothes();
                if (!TextUtils.isEmpty(url)) {
                    intent.putExtra("url", Utils.formatH5Url(0, url.contains("?") ? url + "&uid=" + userId : url + "?uid=" + userId));
                    // Request 222 reloads clothes on RESULT_OK; an empty URL starts nothing.
                    activity.startActivityForResult(intent, 222);
                }
                break;
            case PETS:
                intent = new Intent(context, HtmlDisplayActivity.class);
                intent.putExtra("title", "\u5ba0\u7269");
                intent.putExtra("displayTitle", false);
                // Reuses the url local declared in the CLOTH case, since all cases of a switch
                // share one scope.
                url = ResourceConfig.getH5PersonalPets();
                if (!TextUtils.isEmpty(url)) {
                    // A click event is tracked before the pets page opens, and only when a URL
                    // exists.
                    EventTracker tracker = EventTracker.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setAttr("Pet");
                    builder.setSubType("Me");
                    builder.setPosition("Pet");
                    builder.setAction(EventAction.Click);
                    tracker.track(builder.build());

                    intent.putExtra("url", Utils.formatH5Url(0, url.contains("?") ? url + "&uid=" + userId : url + "?uid=" + userId));
                    activity.startActivity(intent);
                }
                break;
            case ALBUM:
                intent = new Intent(context, AlbumActivity.class);
                intent.putExtra("id", userId);
                activity.startActivity(intent);
                break;
            case BUBBLE:
                // The bubble click is reported before the bubble screen opens.
                RoomChatReport.reportChatBubbleClick(1);
                intent = new Intent(context, PublicBubbleActivity.class);
                activity.startActivity(intent);
                break;
            case ARMY:
                intent = new Intent();
                intent.setClass(context, FragmentContainerActivity.class);
                // The container activity is given the fragment's class name to host.
                intent.putExtra("className", ArmyFragment.class.getName());
                activity.startActivity(intent);
                break;
        }
    }

    /**
     * Switches the card to the logged-in user and reloads everything. cardManager gets the new
     * user first, so later results apply to it.
     */
    public void refreshData() {
        currentUser = AppPreferences.getLoginInfo(context);
        userId = currentUser.getUid();
        cardManager.setUser(currentUser, userId);
        requestUserInfo();
        requestPropsShall();
        requestAchievement();
        if (clothesEnabled) {
            loadClothes();
        }
        // On the first call only the data is reloaded; later calls also update the title bar.
        if (!isFirstShow) {
            updateTitleBar(false);
        }
        isFirstShow = false;
    }

    public void bindUserInfo() {
        // Does nothing until a 1004 result has set pageInfo.
        if (pageInfo == null) return;
        // Reapplies the live badge with the last stored auth status, since pageInfo may have
        // changed.
        updateLiveState(anchorAuthStatus);
        signatureView.setText(EmojiParser.getInstance().parse(pageInfo.getSignature()));
        nicknameView.setText(pageInfo.getNickname());
        userIdView.setText("ID:  " + pageInfo.getShowId());
        ImageLoader2.loadAvatar(context, pageInfo.getAvatar(),
                R.drawable.icon_avator_backet_user_header,
                R.drawable.icon_avator_backet_user_header, avatarView);
        // The follow, fan and support counts are shown through formatCount.
        followNumberView.setText(formatCount(pageInfo.getFollowCount()));
        fansNumberView.setText(formatCount(pageInfo.getFansCount()));
        supportNumberView.setText(formatCount(pageInfo.getSupportCount()));
        // Gender 1 gets the man icon; every other value gets the woman icon.
        if (pageInfo.getGender() == 1) {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_man));
        } else {
            sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_user_card_head_woman));
        }
    }

    private void updateLiveState(int authStatus) {
        // The status is stored before the null checks, so canStartLive can use it even when the
        // views are not ready.
        anchorAuthStatus = authStatus;
        if (pageInfo == null || stateLayout == null) {
            return;
        }

        stateText.setTextColor(activity.getResources().getColor(R.color.WhiteColor));
        // When the host is CardActivity and a push stream is already running, the live badge is
        // shown whatever the auth state.
        if (getActivity() instanceof CardActivity && BaseActivity.isPushStreamActivityRunning()) {
            stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_live);
            stateLayout.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.card_live);
            stateText.setText("\u76f4\u64ad\u4e2d");
        }
        // Otherwise the live badge shows when the user can start live and neither the mobile nor
        // the audio live status is 1. Otherwise the start-live prompt is shown.
        else if (canStartLive() && pageInfo.getMobileLiveStatus() != 1 && pageInfo.getAudioLiveStatus() != 1) {
            stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_live);
            stateLayout.setVisibility(View.VISIBLE);
            stateImage.setVisibility(View.VISIBLE);
            stateImage.setImageResource(R.drawable.card_live);
            stateText.setText("\u76f4\u64ad\u4e2d");
        } else {
            // The start-live prompt; its image is hidden.
            stateLayout.setBackgroundResource(R.drawable.usercard_anchor_state_to_push_stream);
            stateImage.setVisibility(View.GONE);
            stateLayout.setVisibility(View.VISIBLE);
            stateText.setText("\u6211\u8981\u5f00\u64ad");
        }
    }

    /**
     * Nav icons, the avatar and the state badge all route to onClick.
     */
    private void initListener() {
        navRightIcon.setOnClickListener(this);
        navRightRedIcon.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
    }

    private Dialog cardDialog;

    /**
     * Builds a new bottom dialog on each call, and cardDialog keeps the latest one so onClick can
     * dismiss it. The third button and its divider are hidden.
     */
    private void showAvatarDialog() {
        cardDialog = new Dialog(activity, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.card_dialog, null);
        Button takePhotoButton = (Button) view.findViewById(R.id.btn_one);
        Button pickPhotoButton = (Button) view.findViewById(R.id.btn_two);

        Button authExplainButton = (Button) view.findViewById(R.id.btn_three);
        authExplainButton.setVisibility(View.GONE);
        view.findViewById(R.id.line_three_top).setVisibility(View.GONE);

        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        cardDialog.setContentView(view);
        cardDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        cardDialog.getWindow().setGravity(Gravity.BOTTOM);
        cardDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        cardDialog.setCanceledOnTouchOutside(true);
        cardDialog.show();

        // Dialog buttons share this fragment's onClick and are told apart by view id.
        takePhotoButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        authExplainButton.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    /**
     * Every case returns except cancel, pick photo and take photo. Those break to the shared
     * dismiss at the end.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent;
        switch (v.getId()) {
            case R.id.iv_nav_right:
            case R.id.iv_nav_right_red:
                // The profile screen needs pageInfo, so taps before user info loads are ignored.
                if (pageInfo == null) return;
                mIntent = new Intent(context, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                // theme holds the vip_status from the last successful 1004.
                bundle.putInt("vip_status", theme);
                bundle.putString("v_url", vipUrl);
                bundle.putSerializable("pageInfo", pageInfo);
                mIntent.putExtras(bundle);
                // Only on the user's own card is the profile opened for result; 666 with RESULT_OK
                // then runs refreshData.
                if (userId == currentUser.getUid()) {
                    activity.startActivityForResult(mIntent, 666);
                } else {
                    startActivity(mIntent);
                }
                return;
            case R.id.btn_cancel:
                break;
            case R.id.btn_two:
                requestStoragePermission();
                break;
            case R.id.btn_one:
                requestCameraAndStorage();
                break;
            case R.id.iv_avator_icon:
                if (pageInfo == null) return;
                showAvatarDialog();
                return;

            // The achievement rows are handled by id here.
            case R.id.rl_achievement_cover_photo:
                mIntent = new Intent(activity, AnchorCoverActivity.class);
                startActivity(mIntent);
                return;
            case R.id.rl_achievement_show_time:
                WebNavigator.open(activity, getString(R.string.user_anchor_show_period), ResourceConfig.getConstantString("h5.personal.tongji"), 0);
                return;
            case R.id.rl_achievement_money:
                RechargeNavigator.openRecharge(activity);
                return;
            case R.id.rl_achievement_anchor_authentication:
                startAnchorAuthentication(1);
                return;
            case R.id.rl_user_card_state:
                // State badge tap, ignored on quick repeats or before pageInfo loads.
                if (Utils.isFastDoubleClick() || pageInfo == null) {
                    return;
                }
                // With real-name checks on and anchor status 1, taps wait until the auth-status
                // event has arrived.
                if (isRealNameEnabled() && pageInfo.getAnchorStatus() == 1 && !anchorAuthChecked) {
                    return;
                }
                // This block runs unless the host is CardActivity with a push stream already
                // running.
                if (!(activity instanceof CardActivity) || !BaseActivity.isPushStreamActivityRunning()) {
                    if (canStartLive()) {
                        // A user who can start live but whose mobile-show value is not 1 gets a
                        // prompt and stops here.
                        if (pageInfo.getMobileShow() != 1) {
                            new AlertDialog.Builder(activity).setTitle(R.string.prompt).setMessage("\u60a8\u4e0d\u80fd\u8fdb\u5165\u81ea\u5df1\u7684\u623f\u95f4\uff0c\u8bf7\u767b\u5f55PC\u7aef\u8fdb\u884c\u8868\u6f14\u54e6\uff01").setPositiveButton(R.string.positive,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).create().show();
                            return;
                        }
                        // Permissions are requested only when the mobile or audio live status is
                        // 1. If neither is 1, control falls through to the pushing dialog below.
                        if (pageInfo.getMobileLiveStatus() == 1 || pageInfo.getAudioLiveStatus() == 1) {
                            //开播
                            requestLivePermissions();
                            return;
                        }
                    } else {
                        // Users who cannot start live are sent to authentication when real-name is
                        // on. Otherwise they see the server's state tip, or nothing if it is
                        // empty.
                        if (isRealNameEnabled()) {
                            startAnchorAuthentication(1);
                            return;
                        }
                        if (TextUtils.isEmpty(pageInfo.getStateTip())) {
                            return;
                        }
                        new AlertDialog.Builder(activity).setTitle(R.string.prompt).setMessage(pageInfo.getStateTip()).setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).create().show();
                        return;
                    }

                }
                // Reached when a push stream is running in CardActivity, or when a user who can
                // start live has mobile-show 1 but neither live status is 1.
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.prompt)
                        .setMessage(getString(R.string.dialog_text_is_pushing))
                        .setPositiveButton(R.string.positive,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .create().show();
                return;
            default:
                return;
        }
        // Only the three dialog buttons reach this, so cardDialog has been shown.
        cardDialog.dismiss();
    }

    /**
     * Needs camera and storage; once granted, the camera opens with request 444.
     */
    private void requestCameraAndStorage() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        permissionHelper.requestFromFragment(this, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.takePhoto(getHostActivity(), 444);
            }

            @Override
            public void onDenied(String deniedPermission) {
                new PermissionDeniedDialog(getActivity()).show(deniedPermission);
            }
        });
    }

    /**
     * Needs storage only; once granted, the gallery opens with request 333.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(getActivity());
        }
        permissionHelper.requestPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onGranted() {
                Utils.pickPhoto(activity, 333);
            }

            @Override
            public void onDenied(String deniedPermission) {
                new PermissionDeniedDialog(getActivity()).show(deniedPermission);
            }
        });
    }

    /**
     * The file of the upload in flight. A successful 20112 result shows it in the avatar view.
     */
    private File pendingUploadFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the Uri is turned into a path and compressed, and uploadAvatar then
        // sends the compressed file.
        if (resultCode == Activity.RESULT_OK && requestCode == 333) {
            Uri uri = data.getData();
            if (uri == null) {
                Utils.showToastRes(R.string.network_get_photo_fail);
                return;
            }
            String path = AppInitializer.getPathFromUri(getHostActivity(), uri);
            Utils.compressImage(getHostActivity(), path, new FileResultCallback() {
                @Override
                public void onFileReady(File resultFile) {
                    selectedPhotoFile = resultFile;
                    uploadAvatar();
                }
            });
        } else if (resultCode == Activity.RESULT_OK && requestCode == 444) {
            // Camera result: the photo is read from the path AppInitializer keeps and compressed
            // before upload.
            Utils.compressImage(activity, AppInitializer.cameraFilePath, new FileResultCallback() {
                @Override
                public void onFileReady(File resultFile) {
                    selectedPhotoFile = resultFile;
                    uploadAvatar();
                }
            });
        } else if (requestCode == 111) {
            // Request 111 is handled whatever the result code. It uploads the crop temp file, and
            // any exception is only logged.
            try {
                File file = AppInitializer.getFile(context, Utils.getStoragePath() + "/" + "myPhoto" + "/" + "croptemp", -1);
                HashMap<Object, Object> params = new HashMap<>();
                params.put("imagePath", file.getPath());
                params.put("uid", currentUser.getUid());
                pendingUploadFile = file;
                RequestTask2 task = new RequestTask2(20112, params);
                activity.addTask(task, context, handler);
                Utils.showProgress(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 555 && resultCode == Activity.RESULT_OK) {
            // Extras are reloaded only when data came back and the login is not a visitor login.
            if (null != data && !LoginPrefs.isVisitorLogin()) {
                requestCardExtras();
            }
        } else if (requestCode == 222 && resultCode == Activity.RESULT_OK) {
            loadClothes();
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            // A RESULT_OK from the profile or auth screen triggers a full reload.
            refreshData();
        } else if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            requestPropsShall();
            requestAchievement();
        }
    }

    /**
     * Does nothing when no file is selected. pendingUploadFile is set before the task is queued so
     * that the 20112 handler can find it.
     */
    private void uploadAvatar() {
        try {
            if (selectedPhotoFile != null) {
                HashMap<Object, Object> params = new HashMap<Object, Object>();
                params.put("imagePath", selectedPhotoFile.getPath());
                params.put("uid", currentUser.getUid());
                pendingUploadFile = selectedPhotoFile;
                RequestTask2 task = new RequestTask2(20112, params);
                activity.addTask(task, context, handler);
                Utils.showProgress(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by the compression callbacks in onActivityResult just before uploadAvatar runs.
     */
    private File selectedPhotoFile;

    /**
     * args[0] is the command id and args[1] the result map. The progress dialog is dismissed for
     * every command. With a null result, nothing is parsed, though a 1004 still clears
     * userInfoRequesting.
     * finishLoading always runs last.
     */
    @Override
    public void onHandleMessage(Object... args) {
        Utils.dismissProgress(null);
        int cmdId = (Integer) args[0];
        if (cmdId == 1004) {
            userInfoRequesting = false;
        }
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        // Stays -1 when the result is null, so no success branch can run.
        int code = -1;
        String msg = null;
        if (result != null) {
            code = (Integer) result.get(NetKeys.KEY_CODE);
            msg = (String) result.get(NetKeys.KEY_MSG);
            switch (cmdId) {
                case 20016:
                    if (code == NetKeys.CODE_OK) {
                        JSONObject response = (JSONObject) result.get("data");
                        // Extras are applied against the current pageInfo, which may still be null
                        // if user info did not load.
                        cardManager.setExtrasInfo(pageInfo, response, userId);
                    }
                    break;
                case 20112:
                    // 上传头像成功就修改头像
                    if (code == NetKeys.CODE_OK) {
                        // On success the local file is shown at once instead of reloading the
                        // avatar from the server.
                        if (null != pendingUploadFile) {
                            ImageLoader2.loadLocal(context, pendingUploadFile.getAbsolutePath(), avatarView);
                        } else {
                            Utils.showToast(msg);
                        }
                    } else {
                        Utils.showToast(msg);
                    }
                    break;
                case 1004:
                    userInfoRequesting = false;
                    // 获取用户信息
                    if (code == NetKeys.CODE_OK) {
                        UserInfo2 userInfo = (UserInfo2) result.get("user");
                        theme = (Integer) result.get("vip_status");
                        // A non-empty mobile number is copied into the saved login info.
                        mobile = (String) result.get("mobile");
                        if (mobile != null && !TextUtils.isEmpty(mobile)) {
                            UserInfo loginInfo = AppPreferences.getLoginInfo(context);
                            loginInfo.setMobile(mobile);
                            AppPreferences.saveLoginInfo(context, loginInfo);
                        }
                        // Any non-zero vip status turns the title colour gold; a zero status
                        // leaves it unchanged.
                        if (theme != 0) {
                            titleView.setTextColor(Color.parseColor("#ffbb44"));
                        }
                        if (userInfo != null) {
                            // The local* values from the previous pageInfo are copied onto the new
                            // object, so they survive each refresh.
                            if (null != pageInfo) {
								userInfo.setLocalStatus(pageInfo.getLocalStatus());
								userInfo.setLocalFlag(pageInfo.getLocalFlag());
								userInfo.setLocalCount(pageInfo.getLocalCount());
								userInfo.setLocalExtra(pageInfo.getLocalExtra());
							}
							pageInfo = userInfo;
                            vipUrl = (String) result.get("v_url");
                            bindUserInfo();
                            titleView.setText(pageInfo.getNickname());
                        }
                        // Extras are requested after every OK result, even when the user object is
                        // missing.
                        requestCardExtras();
                    } else {
                        Utils.showToast(msg);
                    }
                    break;

            }

        }
        Utils.finishLoading(getActivity());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(MessageEvent messageEvent) {
        switch (messageEvent.getType()) {
            // Adding or switching accounts reloads the card for the new login.
            case ADD_ACCOUNT:
            case CHANGE_ACCOUNT:
                refreshData();
                break;
            case RECALLED_MESSAGE:
                onFragmentReady();
                break;
            default:
                break;
        }
    }

    private void saveWardSwitch(int ward_switch) {
        // Stores the ward switch in preferences.
        AppPreferences.setCardSwitch(ward_switch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册eventbus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (notificationReceiver != null) {
            // Removes the receiver registered in initViews.
            context.unregisterReceiver(notificationReceiver);
        }
        // 注销eventbus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NoticeEvent messageEvent) {
        switch (messageEvent.type) {
            case REFRESH_CARD_DATA:
                refreshData();
                break;
            case REPLACE_ANCHOR_AUTHENTICATION:
                // Replacing authentication opens the auth page with opType 2.
                startAnchorAuthentication(2);
                break;
			case ANCHOR_AUTHENTICATION_STATUS:
                // The flag is set before the update, so later badge taps are no longer ignored.
                // args[0] carries the new auth status.
                anchorAuthChecked = true;
				updateLiveState((int) messageEvent.args[0]);
				break;
        }
    }


    /**
     * Both opTypes use the same config key. 1 opens the page with op 1 and 2 with op 11. pageInfo
     * supplies the mobileShow extra, so nothing happens until it is set. The result arrives as 666 and triggers
     * refreshData on RESULT_OK.
     */
    private void startAnchorAuthentication(int opType) {
        if (pageInfo == null) return;
        Intent intent = new Intent();
        intent.putExtra("displayTitle", false);
        intent.putExtra("lightMode", true);
        intent.putExtra("is_mobile_show", pageInfo.getMobileShow());
        String baseUrlKey = "";
        int myOpType = 1;
        switch (opType) {
            case 1:
                baseUrlKey = "h5.personal.realNameId";
                myOpType = 1;
                break;
            case 2:
                baseUrlKey = "h5.personal.realNameId";
                myOpType = 11;
                break;
        }
        WebNavigator.openForResult(activity, getString(R.string.user_anchor_authentication), ResourceConfig.getConstantString(baseUrlKey), myOpType, intent, 666);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results to the helper, which exists only after one of the permission methods
        // has run.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentReady();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // pageInfo is saved only when it has been loaded.
        if (pageInfo != null) {
            outState.putSerializable("pageInfo", pageInfo);
        }
    }

}
