/*
 * Hosts a Cocos2dx engine inside an audio room screen and connects it to the app for animations,
 * mini-games, engine-issued HTTP requests, chat messages and room dialogs. init loads the user,
 * registers a broadcast receiver, attaches the GL view to the animation frame and creates the chat
 * manager and poster controller. When the engine reports ready, startGame(1) loads the base layer,
 * and onGameReady(1) sets the shared gameReady flag and starts the chat manager. Most calls into
 * native code are posted through runOnGLThread and guarded by gameReady, and animations that
 * arrive before readiness are stored on pendingAnimations. finish logs an exit event and queues
 * release of the root layer before the activity ends.
 */
package com.alsania.ui.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.domain.BubbleMessage;
import com.alsania.domain.UserInfo;
import com.alsania.manager.DialogManager;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetManager;
import com.alsania.net.NetworkUtils;
import com.alsania.service.MessageDispatcher;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.show.utils.poster.PosterController;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.ShowselfService;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AudioShowChatManager;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.ServiceUtils;
import com.alsania.utils.ShowRequest;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.event.CodedEvent;
import app.event.CodedNotice;
import app.event.InsertEvent;
import app.event.IntHolder;
import app.event.RoomCommand;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract Cocos2dx host for an audio room; subclasses supply requestLeave and handleGmEvent. The
 * engineReady and gameReady flags live on ShowSelfApp, so they are shared by every room activity,
 * not held per instance.
 */
public abstract class AudioShowActivity extends Cocos2dxActivity {
    public UserInfo userInfo;
    public BaseInfoInRoom roomBaseInfo;
    public boolean isSubscribed;
    public RoomInfo roomInfo;
    public boolean is9vs16Player;
    public boolean isRoomMuted;
    public int roomId;
    public boolean isRoomClosed;
    public boolean isAnchor = this instanceof PushStreamActivity;
    public boolean isHiddenUser;
    public boolean animLayer;
    public AnchorBean anchorBean;
    public UserBean userBean;
    public boolean isTouchHandling;
    /**
     * -1 means no game is running; onGameClose puts it back to -1.
     */
    public int currentGameId = -1;
    public boolean isGameMinimized;
    public int minimizedGameCode;
    public boolean isLoading;
    public boolean shouldExit;
    public int pendingLevel;
    public int pendingCount;
    public int userLevel;
    public AudioShowChatManager audioController;
    public ArrayList<BoxItemBean> boxItems = new ArrayList<>();
    /**
     * queueOrPlayAnimation adds here while the GL view is missing or the engine is not ready;
     * wrapping with Collections.synchronizedList locks each single call on the list.
     */
    public List<JSONObject> pendingAnimations = Collections.synchronizedList(new ArrayList<JSONObject>());
    public boolean isPrivilegeEnabled = true;
    /**
     * Allows only one sendGameRequest at a time; it is cleared in handleRequestResponse or when
     * the parameter JSON fails to parse.
     */
    private boolean isRequestPending;
    private boolean shareReported;
    private FrameLayout animContainer; // 用于Cocos2dx动画
    private PosterController posterView;
    /**
     * Set in onStop and cleared in onStart; playRemoteAnimation skips fetching animation data
     * while it is true.
     */
    private boolean isActivityStopped;
    private NetworkReceiver networkReceiver;
    public boolean isTopLayerPoster;// 海报链接带 topLayerPoster=1 时为 true
    /**
     * Taken from the poster URL in openRoomUrl; in top-layer mode playRemoteAnimation lets auid
     * -9999 animations through when their template equals this value.
     */
    public String playTemplate;
    public boolean isInitialized = true;
    public long startTime = 0;

    /**
     * Called from init. It returns early if the layout has no animation container or an exit has
     * already been requested; otherwise it attaches the GL view to the container, turns engine
     * touch handling off so touches reach the room UI, and resumes the Cocos helper and the GL
     * surface.
     */
    private void initAnimLayer() {
        animContainer = (FrameLayout) findViewById(R.id.fl_anim_container);
        if (animContainer == null) {
            return;
        }
        if (shouldExit) {
            // 如果在线程中已经点击了退出按钮，则不再进行后续初始化操作
            LogUtil.info("AudioShowActivity", "onStart->sub thread->mShouldExitActivity=true");
            return;
        }
        initWithFrameContainer(animContainer);
        setShouldHandleTouch(false);
        Cocos2dxHelper.onResume();
        mGLSurfaceView.onResume();
    }

    // 如果为进场特效或礼物特效 则需要判断开关是否打开
    private boolean isLockedType(String template) {
        // Example: template "Gift" while the user's gift-effect setting is off returns true, so
        // the caller drops the animation; any template other than "Gift" or "Vehicle" returns
        // false whatever the settings are. userInfo must already be loaded.
        return ("Gift".equals(template) && !LoginPrefs.getInstance().isGiftEffect(userInfo.getUid()))
                || ("Vehicle".equals(template) && !LoginPrefs.getInstance().isEnterRoomEffect(userInfo.getUid()));
    }

    /**
     * One-button dialog that shows the required grade text; its callback does nothing, so the
     * button only closes the dialog.
     */
    private void showLevelInsufficientDialog(String requiredLevel) {
        Utils.showConfirmDialog(this, null,
                "财富等级不足" + requiredLevel + ",快去升级吧!",
                null, 0, "确定", getResources().getColor(R.color.custom_dialog_positive),
                new ConfirmCallback() {

                    @Override
                    public void onResult(boolean result) {
                    }
                }, true);
    }

    /**
     * targetRoomId is compared with getRoomId; auid and duration are sent under those keys.
     */
    public void playRemoteAnimation(int targetRoomId, int auid, String animId, String url, int duration, HashMap<String, Object> map, String template) {
        // 如果不同房间的动画，则不处理
        if (targetRoomId != getRoomId()) {
            return;
        }
        // When no top-layer poster is shown every animation passes. With one shown, only the
        // user's own animations pass, or those with auid -9999 whose template is "system" or
        // equals playTemplate. Example: playTemplate "Gift", auid -9999, template "Gift" passes;
        // template "Vehicle" from another uid is dropped.
        if (!this.isTopLayerPoster || (this.isTopLayerPoster && (auid == userInfo.getUid() || (auid == -9999 && ("system".equals(template) || (!TextUtils.isEmpty(playTemplate) && playTemplate.equals(template)))))))
            if (!isRoomClosed && !isLockedType(template)) {
                // These keys are written into the caller's map, which is then sent with the
                // request.
                map.put("auid", auid);
                map.put("duration", duration);
                map.put("roomId", targetRoomId);
                // Only URLs starting with "http" are fetched, and only while the activity is not
                // stopped; the result's roomId is checked again because the room may have changed
                // while the request was running.
                if (!TextUtils.isEmpty(url) && url.startsWith("http") && !isActivityStopped) {
                    new ShowRequest(url, new ShowRequest.ResultListener() {
                        @Override
                        public void onResult(JSONObject result) {
                            if (result.optInt("roomId") == getRoomId()) {
                                queueOrPlayAnimation(result);
                            }
                        }
                    }, animId, map).execute();
                }
            }
    }

    public abstract void requestLeave();

    public abstract void handleGmEvent(int gamId);

    public abstract void onCocosToAppMinimize(int gameId, String streamUrl);

    public abstract void onToAppPlayPlatFormAnimation(JSONObject jsonObject);

    /**
     * The positive button opens BindPhoneActivity carrying the room id; either button then calls
     * onLeaveConfirmed(true), which does nothing here unless a subclass overrides it.
     */
    public void showBindPhoneDialog() {
        Utils.showConfirmDialog(this, null,
                "尊敬的星悦用户，为了保障您的账户安全，请先绑定手机号，再来和主播互动吧！",
                getString(R.string.negative), getResources().getColor(R.color.custom_dialog_negative_btn),
                getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive_btn),
                new ConfirmCallback() {

                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            Intent bindPhoneIntent = new Intent(AudioShowActivity.this, BindPhoneActivity.class);
                            bindPhoneIntent.putExtra("bindPhoneStatus", 0);
                            bindPhoneIntent.putExtra("isFromRoom", true);
                            bindPhoneIntent.putExtra("roomid", roomId);
                            startActivity(bindPhoneIntent);
                        }
                        onLeaveConfirmed(true);
                    }
                }, false);
    }

    @Override
    public void finish() {
        // Set first so that an initAnimLayer still in progress stops before it initialises the
        // engine.
        shouldExit = true;
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setModule("Room");
        builder.setPage("RoomHome");
        builder.setEvent("ExitRoom");
        builder.setAction(EventAction.Click);
        builder.addParam("roomId", roomId);
        tracker.trackEvent(builder.build());
        // IntHolder(0) here pairs with the IntHolder(1) posted by init under the same condition.
        if (!ResourceConfig.isPreLoadEnterRoomEnabled()) {
            EventBus.getDefault().post(new IntHolder(0));
        }
        // Release is only queued on the GL thread, so it may run after super.finish returns.
        clearRootLayer();
        super.finish();
    }

    public void onLeaveConfirmed(boolean result) {
    }

    public void showPosterMessage(String pushMessage) {
        if (posterView != null)
            posterView.refreshPetEgg(pushMessage);
    }

    /**
     * Does nothing unless the base layer is ready. Because the flag is shared, clearing it here
     * makes a later onGLSurfaceViewCreate in any room activity start game 1 again.
     */
    public void clearRootLayer() {
        if (ShowSelfApp.getInstance().gameReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    releaseRootLayer();
                    ShowSelfApp.getInstance().gameReady = false;
                }
            });
        }
    }

    /**
     * Ids below 10 also post CodedEvent and CodedNotice with code 1 after removal. Example:
     * onPause passes 0 and the events fire; openRoomUrl passes at least 10 and none fire. Nothing
     * runs when the engine is not ready.
     */
    public void removeAnimationAndNotify(final int animId) {
        if (ShowSelfApp.getInstance().gameReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    removeAnimation(animId);
                    if (animId < 10) {
                        EventBus.getDefault().post(new CodedEvent(1, animId));
                        EventBus.getDefault().post(new CodedNotice(1, animId));
                    }
                }
            });
        }
    }

    /**
     * The base class always reports no game started.
     */
    public boolean isGameStarted() {
        return false;
    }

    public void clearGmLayer() {
        if (ShowSelfApp.getInstance().gameReady) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    removeGmLayer();
                }
            });
        }
    }

    /**
     * Matches by text: gameCode 12 matches "12" but not "012". The first match is returned, and
     * null when the list is null or nothing matches.
     */
    protected BoxItemBean findBoxItemByGameCode(String gameId) {
        if (boxItems == null) {
            return null;
        }
        for (int i = 0; i < boxItems.size(); i++) {
            final BoxItemBean item = boxItems.get(i);
            if (("" + item.gameCode).equals(gameId)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void onCocoEngineReady() {
        // Game 1 is the base layer; startGame skips its readiness and level checks for that id.
        ShowSelfApp.getInstance().engineReady = true;
        startGame(1);
    }

    @Override
    public void onGameReady(int gameId) {
        // Only id 1 marks the engine ready and starts the chat manager. Any other id clears the
        // shared flag and shows a toast, which blocks animations and guarded GL calls until game 1
        // reports ready again.
        if (gameId == 1) {
            ShowSelfApp.getInstance().gameReady = true;
            if (audioController != null) {
                audioController.start();
            }
        } else {
            ShowSelfApp.getInstance().gameReady = false;
            Utils.showToast(R.string.toast_text_game_data_exception);
        }
    }

    @Override
    protected void cocosAction() {
        nativeSetGiftGameAppType();
    }

    @Override
    protected void onGLSurfaceViewCreate() {
        // Before the engine is ready nothing is done, because onCocoEngineReady will start game 1
        // itself; afterwards a recreated surface restarts the base layer only if it was released,
        // for example by clearRootLayer.
        if (!ShowSelfApp.getInstance().engineReady) {
            return;
        }
        if (!ShowSelfApp.getInstance().gameReady) {
            startGame(1);
        }
    }

    @Override
    protected void onGotoRoomLiveShow(int roomId, int uid) {
        // Only PullStreamActivity instances move to the requested room; other subclasses ignore
        // the call.
        if (this instanceof PullStreamActivity) {
            RoomLauncher.start(this, roomId, RoomLauncher.RoomSource.ROOM_FROM_GAME.getCode());
        }
    }

    @Override
    public void onCocosToAppGm(int gameId) {
        handleGmEvent(gameId);
    }

    @Override
    public void onCocosToAppInteraction(int game_type) {
        // 0 turns engine touch handling off and 1 turns it on; any other value leaves it
        // unchanged.
        if (game_type == 0) {
            setShouldHandleTouch(false);
        } else if (game_type == 1) {
            setShouldHandleTouch(true);
        }
    }

    @Override
    protected void onGameClose() {
        // Undoes what startGame sets for a non-base game and tells the room that the game closed.
        isTouchHandling = false;
        setShouldHandleTouch(false);
        currentGameId = -1;
        EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.ON_GAME_CLOSED));
    }

    @Override
    protected void onCocosInitDone() {
    }

    @Override
    public void onCocosToAppPlayBubbleMsg(String cmdjsondata) {
        try {
            JSONObject obj = new JSONObject(cmdjsondata);
            BubbleMessage bubbleMsg = new BubbleMessage();
            // Missing keys read as 0, so the larger of the two counts is used: num 3 and realnum 5
            // gives 5.
            bubbleMsg.num = Math.max(obj.optInt("num"), obj.optInt("realnum"));
            bubbleMsg.avatar = obj.optString("avatar");
            bubbleMsg.flipInType = obj.optInt("flipInType");
            // The lower-case "i" in these keys is what the engine payload is read with; a change
            // here must match the sender.
            bubbleMsg.flipInText = obj.optString("flipinText");
            bubbleMsg.flipInUrl = obj.optString("flipinUrl");
            bubbleMsg.nickname = obj.optString("nickname");
            EventBus.getDefault().post(new InsertEvent(InsertEvent.InsertType.INSERT_MSG, bubbleMsg));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendGameRequest(String paramsJson, String action) {
        // A second engine request while one is pending is dropped, not queued.
        if (isRequestPending) {
            return;
        }
        isRequestPending = true;
        JSONObject json = null;
        RequestParams params = new RequestParams();
        int serviceType;
        String callMethod;
        try {
            json = new JSONObject(paramsJson);
            // An isHUD value of 2 suppresses the progress dialog; handleRequestResponse hides it
            // in either case.
            if (json.optInt("isHUD") != 2) {
                Utils.showProgressDialog(this, null, false, false);
            }
            NetManager.getInstance().addCommonParams(json, true, true, true, this);
            // roomid is added after the common parameters, so it replaces any roomid the engine
            // sent.
            json.put("roomid", getRoomId());
            serviceType = json.optInt("serviceType");
            callMethod = json.optString("httpType");
        } catch (JSONException e) {
            e.printStackTrace();
            // Reset here so a parse failure does not block every later request.
            isRequestPending = false;
            return;
        }

        params.setJsonBody(json.toString());
        String url;
        // serviceType 2 selects base URL index 1, and every other value, including a missing key
        // read as 0, selects index 0.
        if (serviceType == 2) {
            url = BaseHttpRequest.resolveUrl(action, 1);
        } else {
            url = BaseHttpRequest.resolveUrl(action, 0);
        }

        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        // Both branches hand the result to handleRequestResponse, which casts it to JSONObject.
        if (callMethod.equals("GET")) {
            request.postAsync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest req, Object result) {
                    JSONObject response = (JSONObject) result;
                    handleRequestResponse(response);
                }
            });
        } else {
            request.postSync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest req, Object result) {
                    JSONObject response = (JSONObject) result;
                    handleRequestResponse(response);
                }
            });
        }
    }

    /**
     * Clears the pending flag before anything else so the engine can issue its next request. A
     * null response only shows a toast and returns, so the engine gets no callback in that case.
     */
    protected void handleRequestResponse(final JSONObject response) {
        Utils.hideLoadingDialog(this);
        isRequestPending = false;
        if (response == null) {
            Utils.showToast(this, "网络问题，请稍后再试！");
            return;
        }

        if (response.optInt("statuscode") == 0) {
            // The text check looks anywhere in the response; if data has no money key optInt gives
            // 0.
            if (response.toString().contains("money") && response.optJSONObject("data") != null) {
                roomBaseInfo.setMoney(response.optJSONObject("data").optInt("money"));
            }
        }

        String msg = response.optString("message");
        // Codes -4050 and -300 show a status dialog, other nonzero codes a toast with the server
        // message, and code 0 shows nothing.
        if (response.optInt("statuscode") == -4050 || response.optInt("statuscode") == -300) {
            DialogManager.showStatusDialog(this, msg);
        } else if (response.optInt("statuscode") != 0) {
            Utils.showToast(this, msg);
        }
        // The whole response goes back to the engine on the GL thread whatever its status code.
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                toSendRequestCallback(response.toString());
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a hold is examined; if a poster is showing it is reset and
        // the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (posterView.isPosterShown()) {
                posterView.reset();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Heartbeat and mini-game layer are stopped while paused; onResume restarts the heartbeat,
        // but the game layer has to be started again.
        if (audioController != null) {
            audioController.stopHeartbeat();
        }
        clearGmLayer();
        removeAnimationAndNotify(0);
    }

    @Override
    protected void onResume() {
        // Starts the background service only when it is not running, then reloads userInfo so
        // later uid reads follow the current login before the engine resumes.
        if (!ServiceUtils.isServiceRunning(ShowselfService.class)) {
            Utils.startService(this, new Intent(this, ShowselfService.class));
        }
        userInfo = AppPreferences.getLoginInfo(this);
        if (audioController != null) {
            audioController.startHeartbeat();
        }
        super.onResume();
        // Cleared after super.onResume, once this room is in front.
        RoomLauncher.launching = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActivityStopped = false;
    }

    protected void resetAnimations() {
        removeAnimationAndNotify(0);
    }

    @Override
    protected void onStop() {
        isActivityStopped = true;
        super.onStop();
    }

    public void openSlideGuide() {
    }

    /**
     * Unlike queueOrPlayAnimation, this drops the animation silently when the room differs, the
     * room is closed, the GL view is missing or the engine is not ready.
     */
    public void playAnimation(JSONObject json) {
        if (json.optInt("roomId") == roomId) {
            if (!isRoomClosed && mGLSurfaceView != null && ShowSelfApp.getInstance().gameReady) {
                LogUtil.info("xxxxxxxxxxxxxxx-playAnim", json.toString());
                nativeStartAnimation(json.toString());
            }
        }
    }

    public void queueOrPlayAnimation(JSONObject json) {
        // The lock check uses the playTemplate key of the response, not the template passed to
        // playRemoteAnimation.
        String playTemplate = json.optString("playTemplate");
        if (!isRoomClosed && !isLockedType(playTemplate)) {
            if (mGLSurfaceView == null || !ShowSelfApp.getInstance().gameReady) {
                pendingAnimations.add(json);
            } else {
                // playAnimation checks room and readiness again on the GL thread, since they can
                // change between posting and running.
                runOnGLThread(new Runnable() {

                    @Override
                    public void run() {
                        if (json != null) {
                            playAnimation(json);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what init set up: the receiver, the poster controller and the chat manager, all
        // before super.onDestroy.
        MessageDispatcher.unregisterActivity(this);
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        posterView.release();
        if (audioController != null) {
            audioController.release();
        }
        super.onDestroy();
    }

    @Override
    protected void sendCocosXmppMsg(String xmppMsg) {
        if (audioController != null) {
            audioController.sendMessage(xmppMsg);
        }
    }

    public int getRoomId() {
        return roomId;
    }

    public void startGame(int gameType) {
        // Game 1 is the base layer and may start before the engine is ready; any other game needs
        // the base layer ready first.
        if (gameType != 1 && !ShowSelfApp.getInstance().gameReady) {
            Utils.showToast(R.string.toast_text_game_start_exception);
            return;
        }

        JSONObject oJson = AppPreferences.findGameResource(gameType);
        // A missing minLevel reads as 0, so every user passes. Example: minLevel 5 with userLevel
        // 3 shows the grade dialog and sends nothing; game 1 skips this check.
        final int requiredLevel = oJson.optInt("minLevel");
        String userLevelTxt = ResourceConfig.getUserGradeNote(requiredLevel);
        if (gameType != 1 && userLevel < requiredLevel) {
            showLevelInsufficientDialog(userLevelTxt);
            return;
        }
        try {
            oJson.put("roomid", getRoomId());
            oJson.put("uid", userInfo.getUid());
            oJson.put("action", gameType);
            oJson.put("app_show", 0);
            oJson.put("serviceType", 1);
            oJson.put("httpType", "POST");
            oJson.put("device", "ANDROID");
            oJson.put("netType", NetworkUtils.getNetType());
            oJson.put("appVersion", Utils.getPackageInfo(ShowSelfApp.getInstance().getApplicationContext()).versionName);
            oJson.put("appType", 1);
            final String json = oJson.toString();
            // Non-base games take over touch input and ask the room to switch to public talk;
            // onGameClose undoes the touch part.
            if (gameType != 1) {
                isTouchHandling = true;
                setShouldHandleTouch(true);
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SWITCH_TO_PUBLIC_TALK));
            }
            // The finished JSON text is captured as a final string so the GL thread reads a fixed
            // value.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    initSmallHostGm(json);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            Utils.showToast(R.string.toast_text_game_exception);
        }
    }

    @Override
    protected void cocosDisplayButton() {
    }

    public boolean isShareReported() {
        return shareReported;
    }

    /**
     * Sets the flag before sending, so isShareReported is true even if the request fails.
     */
    public void reportShare() {
        shareReported = true;
        shareRoom();
    }

    /**
     * The anchor uid falls back to the user's own uid when no anchor is loaded. dateline is whole
     * seconds as text: 12345678 ms becomes "12345". No callback is given, so the response is
     * ignored.
     */
    public void shareRoom() {
        int uid = userInfo.getUid();
        int anchor_uid = anchorBean == null ? uid : anchorBean.getAnchor_uid();
        long nowSeconds = System.currentTimeMillis() / 1000;
        RequestParams params = new RequestParams();
        String url = BaseHttpRequest.resolveUrl("v2/share/shareResult", 1);
        params.putInt("uid", uid);
        params.putInt("anchorUid", anchor_uid);
        params.putString("shareSource", "");
        params.putString("content", "");
        params.putInt("type", 2);
        params.putString("dateline", nowSeconds + "");
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        BaseHttpRequest request = new BaseHttpRequest(url, params, options, this);
        request.postJson(null);
    }

    /**
     * Blank input does nothing. Text without an http: or https: prefix goes through
     * Utils.completeUrl, and an empty result stops there.
     */
    public void openRoomUrl(String urlStr) {
        if (!TextUtils.isEmpty(urlStr)) {
            String trimUrl = urlStr.trim();
            if (TextUtils.isEmpty(trimUrl)) {
                return;
            }
            if (!(trimUrl.startsWith("http:") || trimUrl.startsWith("https:"))) {
                trimUrl = Utils.completeUrl(trimUrl);
                if (TextUtils.isEmpty(trimUrl)) {
                    return;
                }
            }
            Uri data = Uri.parse(trimUrl);
            // topLayerPoster=1 switches on top-layer mode and records playTemplate; any other
            // value turns the mode off, which makes playRemoteAnimation accept all animations
            // again.
            if (data != null && "1".equals(data.getQueryParameter("topLayerPoster"))) {
                isTopLayerPoster = true;
                playTemplate = data.getQueryParameter("playTemplate");
                // The id is at least 10, so removeAnimationAndNotify posts no notify events for
                // it.
                int userId = Math.max(10, userInfo.getUid());
                removeAnimationAndNotify(userId);
            } else {
                isTopLayerPoster = false;
            }
            posterView.showPoster(trimUrl, roomId, isTopLayerPoster);
        }
    }

    /**
     * Returns false and opens the bind-mobile page when loginState is 0; otherwise returns true.
     */
    public boolean loadUserAndCheckRoomState() {
        userInfo = AppPreferences.getLoginInfo(this);
        if (userInfo.getLoginState() == 0) {
            openRoomUrl(ResourceConfig.getBindMobileUrl());
            return false;
        }
        return true;
    }

    public void showNoticeMessage(String message) {
        if (isFinishing()) {
            return;
        }
        // Only the positive result leads to onLeaveConfirmed; showNoticeDialog below calls it for
        // either button.
        Utils.showConfirmDialog(this, getString(R.string.dialog_title_notice),
                message, null, 0,
                getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive_btn),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            onLeaveConfirmed(true);
                        }
                    }
                }, false);
    }

    /**
     * Dropped when the engine is not ready; the JSON is turned into text on the calling thread
     * before it is posted.
     */
    public void sendXmppMessage(JSONObject data) {
        if (ShowSelfApp.getInstance().gameReady) {
            final String json = data.toString();
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    appToCocoXmppMessage(json);
                }
            });
        }
    }

    /**
     * Unlike sendXmppMessage, this posts without checking gameReady.
     */
    public void sendXmppState(final int state, final int value) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                appToCocoXMPPState(state, value);
            }
        });
    }

    @Override
    public void init() {
        // Order matters: userInfo is loaded before initAnimLayer and the privilege lookup read the
        // uid, and audioController is created after the anim layer, so onGameReady starts it only
        // if it already exists.
        if (!ResourceConfig.isPreLoadEnterRoomEnabled()) {
            EventBus.getDefault().post(new IntHolder(1));
        }
        userInfo = AppPreferences.getLoginInfo(this);
        registerNetworkReceiver();
        initAnimLayer();
        audioController = new AudioShowChatManager(this);
        posterView = new PosterController(this,
                (RelativeLayout) findViewById(R.id.rl_show_poster_show),
                (RelativeLayout) findViewById(R.id.rl_show_poster_cover));
        isPrivilegeEnabled = LoginPrefs.getInstance().isFlyScreenShown(userInfo.getUid());
    }

    /**
     * Listens for connectivity changes and for two app actions; onDestroy unregisters it.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.teltezo.receive_openfiremsg");
        filter.addAction("com.teltezo.ui.notification_num_action");
        this.registerReceiver(networkReceiver, filter);
    }

    /**
     * These are implemented in the engine's native library; the Java wrappers above post most of
     * the calls through runOnGLThread.
     */
    public native void removeAnimation(int animId);

    public native void removeGmLayer();

    public native void appToCocoMaximize();

    public native void releaseSmallHostGm();

    public native void playPlatFormAnimationFinish(String animationJson);

    public native void releaseRootLayer();

    public native void hideRootWebView();

    /**
     * Receives the full server response as text after handleRequestResponse has shown any dialog
     * or toast.
     */
    public native void toSendRequestCallback(String response);

    /**
     * Static, unlike the other native methods, so it takes no activity instance.
     */
    private static native void nativeStartAnimation(String animBody);

    public native void appToCocoXMPPState(int scoketType, int status);

    public native void appToCocoXmppMessage(String xmppMessage);

    public native void nativeSetGiftGameAppType();

    public native void initSmallHostGm(String init_json_str);

    public void showNoticeDialog(int msg) {
        if (isFinishing()) {
            return;
        }
        Utils.showConfirmDialog(this, getString(R.string.dialog_title_notice),
                getString(msg), null, 0,
                getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive_btn),
                new ConfirmCallback() {
                    @Override
                    public void onResult(boolean result) {
                        onLeaveConfirmed(true);
                    }
                }, false);
    }

    /**
     * Either button leads to onLeaveConfirmed, so the dialog always ends with the leave path.
     */
    public void showRoomFullDialog(String msg) {
        if (isFinishing()) {
            return;
        }
        Utils.showConfirmDialog(this, getString(R.string.dialog_title_room_full_notice), msg, null, 0,
                getString(R.string.dialog_button_leave), getResources().getColor(R.color.custom_dialog_positive_btn),
                new ConfirmCallback() {

                    @Override
                    public void onResult(boolean result) {
                        onLeaveConfirmed(true);
                    }
                }, false);
    }

    /**
     * True from the moment finish is called.
     */
    public boolean isExiting() {
        return shouldExit;
    }

    /**
     * The URL is passed unchanged under the "url" extra.
     */
    public void openWebPage(String url) {
        Intent htmlIntent = new Intent();
        htmlIntent.setClass(this, HtmlDisplayActivity.class);
        htmlIntent.putExtra("url", url);
        startActivity(htmlIntent);
    }

    /**
     * New users always get false. Otherwise it returns true only when the bind-mobile page was
     * opened, the opposite meaning of loadUserAndCheckRoomState's return value.
     */
    public boolean openDefaultUrlIfNeeded() {
        if (userInfo.isNewUser()) {
            return false;
        }
        if (userInfo.getLoginState() == 0) {
            openRoomUrl(ResourceConfig.getBindMobileUrl());
            return true;
        }
        return false;
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Connectivity broadcasts while the network is up do nothing here; with it down, the
            // toast shows only once room info exists and no network error is already on screen.
            if (!Utils.isNetworkAvailable(context) || !Utils.isNetworkConnected(context)) {
                // 无网络
                if (roomBaseInfo != null && !Utils.isNetworkErrorShown()) {
                    // This return also skips the message-update post below for the same broadcast.
                    if (isFinishing()) {
                        return;
                    }
                    Utils.showErrorToast("网络异常");
                }
            }
            // Both app actions lead to the same UPDATE_MSG command, whatever the network state is.
            if ("com.teltezo.ui.notification_num_action".equals(intent.getAction())
                    || "com.teltezo.receive_openfiremsg".equals(intent.getAction())) {
                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_MSG));
            }
        }
    }
}
