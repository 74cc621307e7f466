/*
 * Runs the room screen for the push-stream side: it builds the room widgets and their controllers,
 * enters the room, keeps a session to the room server alive, and turns incoming room messages into
 * UI updates. Entry starts with a request-code 20001 task. Its result comes back through uiHandler
 * into handleRoomMessage, which binds the room data and calls connectStream 500 ms later. A zero
 * statuscode in the reply to that type-104 IQ lets startStreamTimers start a one-second
 * HeartbeatTask and load the room panels; any other reply sends the entry through retryEnterRoom.
 * Packets from the OpenfireConnector are moved to the UI thread as PacketRunnable, filtered by
 * room id and dispatched on their type field, while RoomCommand and RoomRequest events from
 * EventBus drive layout changes, dialogs and the start and stop of pushing. onStop cancels the
 * heartbeat timer, onResume rebuilds it, and onDestroy queues a leave request, empties the handler
 * and closes the connection.
 */
package com.alsania.show.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.toolbox.ImageLoader;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.media.beauty.BeautySettingPanel;
import com.media.beauty.MoveImageView;
import com.alsania.domain.MessageCenter;
import com.alsania.domain.ShareInfo;
import com.alsania.domain.UserInfo;
import com.alsania.domain.room.RoomRequest;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.ImageLoader2;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.provider.ChatProvider;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.AnchorBean;
import com.alsania.show.bean.BaseInfoInRoom;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.bean.UserBean;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.AnchorGradeProgress;
import com.alsania.show.utils.AnimationManager;
import com.alsania.show.utils.AudienceDialogHelper;
import com.alsania.show.utils.AudienceListController;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.PkLaunchingManager;
import com.alsania.show.utils.RedPacketNewView;
import com.alsania.show.utils.RedPacketQueue;
import com.alsania.show.utils.RoomGiftController;
import com.alsania.show.utils.RoomPosterController;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.show.utils.UserProfileDialog;
import com.alsania.show.utils.faceunity.CameraSettingPanel;
import com.alsania.show.utils.faceunity.ExtraCardView;
import com.alsania.show.utils.faceunity.FaceUnityPropQueue;
import com.alsania.show.utils.pk.FightTheLandlordView;
import com.alsania.show.utils.pk.PkGoldCenterManager;
import com.alsania.show.utils.pk.PkManager;
import com.alsania.show.utils.pk.PkScoreView;
import com.alsania.show.utils.popupstats.PopupStats;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.share.ShareHelper;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.BroadcastFlyManager;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PosterDialog;
import com.alsania.utils.ShareUtils;
import com.alsania.utils.SoundHelper;
import com.alsania.utils.Utils;
import com.alsania.view.CustomShowMessageView;
import com.alsania.view.PopupDialog;
import com.jalmeza.TalkManager;
import com.talritix.ui.R;

import app.gift.send.GiftSendController;
import app.gift.send.RoomMessageDispatcher;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.event.ParamsEvent;
import app.event.PkEvent;
import app.event.PlayerEvent;
import app.event.RoomCommand;
import app.event.UserSpeakEvent;
import app.openfire.OpenfireConnector;
import app.openfire.ShowIQCallback;
import app.gift.room.widget.banner.BannerController;
import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;
import com.alsania.utils.StatusBarUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are views looked up in initViews and the controllers that wrap them. activity and
 * pushStreamActivity are the same host object, cast to two types in onCreate. Fields read by
 * uiHandler, the bubble runnables and the layout callbacks are only valid once initViews has run.
 */
public class RoomUIPushStreamFragment extends BaseFragment {
    /**
     * Holds a RedPacketQueue. startStreamTimers asks it for packets, type-234 messages with
     * productId 7606 are enqueued into it, and onDestroy releases it.
     */
    private RedPacketQueue pkTalkManager;
    private ImageView iconShowGame;
    private RedPacketNewView redPacketController;
    private ImageView iconShowChest;
    private LinearLayout llRedPacket;
    private RoomGiftController treasureBoxController;
    private RelativeLayout rlPkContainer;
    private ImageView iconShowGift;
    private PkManager pkController;
    private GiftManager giftController;
    private RelativeLayout rlScoreSelf;
    private RelativeLayout rlFlyingScreen;
    private PkScoreView scoreSelfController;
    private UserProfileDialog userCardController;
    private ImageView iconShowCamera;
    private TextView tvAudioBoxNum;
    private BeautySettingPanel beautyController;
    private RelativeLayout rlAudioBox;
    private CameraSettingPanel cameraSettingPanel;
    private RelativeLayout rlSmallGlobalMsgAndBroadcast;
    private ExtraCardView moveImageController;
    private RelativeLayout smallGlobalMsg;
    /**
     * Holds a FaceUnityPropQueue that is shared three ways: it is passed to pkController.onEvent,
     * set as the AR callback of giftPanelController, and asked for its next prop on every
     * HeartbeatTask tick.
     */
    private FaceUnityPropQueue pkTimerHelper;
    private BroadcastFlyManager smallGlobalMsgView;
    private View minimizedGameView;
    private RelativeLayout broadcastMsg;
    /**
     * Height of the area below the root content, worked out once the root has been measured in
     * initViews. It is added to the chat list and bubble margins and subtracted when the emoji
     * panel opens.
     */
    private int bottomOffset;
    private BroadcastFlyManager broadcastMsgView;
    /**
     * Bubbles from roomInfo whose show flag is 1, kept in config order. Index 0 is the bubble
     * currently on screen or next to show, and sendBubbleClick removes it once it has been
     * clicked.
     */
    private ArrayList<RoomInfo.Bubble> bubbleList;
    private CustomShowMessageView flipInMsgView;
    private ImageView ivBubbleTips;
    private RelativeLayout rlTalkContainer;
    /**
     * Boxed flag that showBubbles resets to FALSE and that scheduleBubble sets to TRUE when a
     * bubble after the first one comes due. Once it is TRUE, sendBubbleClick shows the following
     * bubble after a click.
     */
    private Boolean bubbleShowing;
    private RelativeLayout rlPublicMsg;
    /**
     * Holds the bubble runnable posted most recently, because showBubble and scheduleBubble
     * reassign it on every post. That runnable is the one showBubbles removes from uiHandler
     * before it rebuilds the list.
     */
    private Runnable bubbleRunnable;
    /**
     * Top padding of the chat container in PK mode, set by updatePkLayout. updateTalkLayout and
     * hideTopBar reuse it as the top margin of the broadcast holder while pkModeFlag is set.
     */
    private int pkPadding;
    private FrameLayout flPublic;
    private FrameLayout flPrivate;
    private TalkManager publicTalkManager;
    /**
     * Layout params of the small global message and broadcast holder, captured at the end of
     * initViews. updateTalkLayout, showTopBar and hideTopBar change them in place without calling
     * setLayoutParams.
     */
    RelativeLayout.LayoutParams rlLayoutParamsBroadcast;
    private TalkManager privateTalkManager;
    /**
     * Layout params of the chat container, captured at the end of initViews and changed in place
     * by updateTalkLayout and the POSTER_VISIBLE_CHANGE event.
     */
    RelativeLayout.LayoutParams talkLayoutParams;
    private View dotPublicTalk;
    private View dotPrivateTalk;
    private RelativeLayout rlVip;
    private RoomMessageDispatcher giftPanelController;
    private ImageView ivVipIcon;
    private RelativeLayout rlPlayerCover;
    private RelativeLayout rlPosterNormal;
    private ConstraintLayout llShowTop;
    public UserInfo userInfo;
    private RoomPosterController posterController;
    private RelativeLayout rlPushRoot;
    private RelativeLayout rlPosterBanner;
    private GiftSendController playerParams;
    public ImageView ivHeadIcon;
    private TextView tvFlowerNum;
    private PosterDialog alertDialogController;
    public ImageView ivAnchorLevel;
    private RelativeLayout rlFlowerRank;
    private FightTheLandlordView fightLandlordView;
    public TextView tvAnchorNickname;
    private ImageView ivStamp;
    private PopupWindow sharePopup;
    public TextView tvRoomId;
    private ConstraintLayout llRoomLowerLayout;
    public RelativeLayout flGlobalMsg;
    private RelativeLayout rlTalk;
    public SoundHelper globalMsgController;
    private RelativeLayout rlTalkSwitch;
    public BannerController bannerController;
    /**
     * Selected chat tab, 0 for public and 1 for private. It is written only when the indicator
     * animation ends, so switchTalkTab compares the request against the last tab that finished
     * switching.
     */
    private int talkMode;
    private AudioShowActivity activity;
    private TextView tvTalkSwitchPublic;
    private TextView tvTalkSwitchPrivate;
    private TextView talkSwitchIndicator;
    private RelativeLayout rlAudienceNumber;
    private PushStreamActivity pushStreamActivity;
    private TextView tvMembers;
    /**
     * Checked by enterRoom to skip a second entry request. handleRoomMessage clears it at the
     * start of every response.
     */
    private boolean isEntering;
    private RelativeLayout rlHorizontalAudience;
    private Context appContext;
    private AudienceDialogHelper vipDialogController;
    private ImageLoader imageLoader;
    private AudienceListController audienceController;
    /**
     * Set by onStop and consumed by onResume, so the heartbeat is rebuilt only when the fragment
     * comes back after being stopped.
     */
    private boolean resumeNeeded;
    private ViewClickListener clickListener;
    private OpenfireConnector streamClient;
    private ImageView iconShowShare;
    private PacketReceiver packetListener;
    private ImageView iconShowChat;
    /**
     * Counts failed entry replies since the last success. startStreamTimers resets it to 0 and
     * retryEnterRoom increments it before comparing it with 3.
     */
    private int retryCount;
    private RelativeLayout rlShowPk;
    /**
     * Timer that runs HeartbeatTask once a second. Before it is replaced it is cancelled in
     * startStreamTimers and restartHeartbeat; it is also cancelled in onStop and from inside the
     * task when the activity is finishing.
     */
    private Timer heartbeatTimer;
    private View dotRoomPk;
    private ImageView ivNavLeft;
    private PkLaunchingManager showPkController;
    private RelativeLayout rlAnchorRank;
    private View viewChatDot;
    private AnchorGradeProgress anchorHostValueController;
    private ChatProvider providerController;
    /**
     * Becomes true once a message carries anchorPower data. From then on, uiHandler message 1
     * shows the score view again when it collapses the rank panel.
     */
    private boolean isAnchorPowerShown = false;
    /**
     * True while updatePkLayout last reported PK mode. It picks the broadcast margin in
     * updateTalkLayout and hideTopBar and turns off the single-line layout in showTopBar.
     */
    private Boolean pkModeFlag = Boolean.FALSE;
    /**
     * Height of the chat container, captured on its first global layout. 0 means it has not been
     * measured yet, and the single-line broadcast margin is computed from it.
     */
    private int layoutHeight = 0;
    /**
     * Set by showTopBar and hideTopBar. showRichTextMessage reads it to decide whether a rich-text
     * notice is shown or dropped.
     */
    private boolean topBarVisible = true;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that constructs the fragment. Message 1 collapses and message 2 expands the rank panel,
     * message 15 hides the stamp, and every other what value is passed to handleRoomMessage as a
     * request code along with its result object.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // onDestroy clears the queue and then sets this field to null, so a message dispatched
            // after that does no work.
            if (uiHandler == null) {
                return;
            }
            switch (message.what) {
                // Collapse step, sent by RoomTouchListener either at once or five seconds after an
                // expand. It hides the flower rank panel and puts the score view back only if
                // anchor power data has arrived.
                case 1:
                    if (rlAnchorRank.isShown()) {
                        rlFlowerRank.setVisibility(View.GONE);
                        if (isAnchorPowerShown) {
                            rlScoreSelf.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Expand step: when the anchor rank view is not showing, it logs a VIPList view
                // event with the room id, shows the flower rank panel and hides the score view.
                case 2:
                    if (!rlAnchorRank.isShown()) {
                        EventTracker tracker21 = EventTracker.getInstance();
                        EventBuilder eventBuilder21 = EventBuilder.create();
                        eventBuilder21.setCategory("Room");
                        eventBuilder21.setPage("RoomHome");
                        eventBuilder21.setElement("VIPList");
                        eventBuilder21.put("roomId", activity.getRoomId());
                        eventBuilder21.setAction(EventAction.View);
                        tracker21.track(eventBuilder21.build());
                        rlFlowerRank.setVisibility(View.VISIBLE);
                        rlScoreSelf.setVisibility(View.GONE);
                    }
                    break;
                // Posted by showStamp with a delay equal to the stamp duration, so the stamp hides
                // itself when that time runs out.
                case 15:
                    hideStamp();
                    break;
                default:
                    // handleRoomMessage reads message.what as the request code and message.obj as
                    // the result map; arg1 is passed along but not read there.
                    handleRoomMessage(message.what, message.obj, message.arg1);
                    break;
            }
        }
    };

    /**
     * Hides the minimized game icon and drops its background so the decoded bitmap is no longer
     * attached to the view. Unlike showMinimizedGame(false), it leaves the activity's
     * touch-handling flag as it is.
     */
    private void hideMinimizedGame() {
        minimizedGameView.setVisibility(View.GONE);
        minimizedGameView.setBackground(null);
    }

    /**
     * Runs at the end of initViews, so treasureBoxController, rlTalkContainer and
     * giftPanelController already exist. A non-empty quality setting is posted as stream params,
     * GiftSendController is created once for showStampDialog, the box list is loaded, and a
     * one-shot layout listener is registered.
     */
    private void initRoomData() {
        String paramQuality = activity.roomInfo.getParamQuality();
        if (!TextUtils.isEmpty(paramQuality)) {
            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.SET_PARAMS,
                new ParamsEvent.StreamData(paramQuality)));
        }
        if (playerParams == null) {
            playerParams = new GiftSendController();
        }
        treasureBoxController.loadBoxList(activity.roomInfo.getPlayBoxCodes(),
            activity.roomInfo.getTreasureBoxes());
        listenLayoutChanges();
        refreshInviteState();
    }

    /**
     * Used when a 20004 reply for action 22 shows that the user is not online. It needs the host
     * and port that connectStream stored earlier, and otherwise does nothing. It reconnects with
     * the logged-in uid and resends the type-104 payload, but its callback does not override
     * onResult, so startStreamTimers and retryEnterRoom are not reached from here.
     */
    private void sendEnterRoomPacket() {
        if (activity.roomBaseInfo != null && streamClient != null && !TextUtils.isEmpty(streamClient.getHost()) && streamClient.getPort() != 0) {
            streamClient.connect(AppPreferences.getLoginInfo(activity.getApplicationContext()).getUid());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", 104);
                jsonObject.put("uid", userInfo.getUid());
                jsonObject.put("roomid", activity.getRoomId());
                jsonObject.put("avatar", userInfo.getAvatar());
                jsonObject.put("nickname", userInfo.getNickname());
                ShowIQCallback iqCallback = new ShowIQCallback(jsonObject.toString());
                streamClient.sendIQ(iqCallback);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gets the request code in args[0] and the result HashMap in args[1]. isEntering is cleared
     * and the progress dialog hidden before any check, so every response, even one that is
     * ignored, ends the entering state.
     */
    private void handleRoomMessage(Object... args) {
        isEntering = false;
        Utils.hideProgressDialog(null);
        if (activity == null || activity.shouldExit) {
            LogUtil.info("AudioShowActivity", "refresh->mShouldExitActivity=true");
            return;
        }
        // The casts and unboxing expect the handler to carry an Integer code and a HashMap result,
        // and the map to hold an integer under KEY_CODE. A missing code would fail on unboxing.
        int requestCode = (Integer) args[0];
        HashMap<?, ?> result = (HashMap<?, ?>) args[1];
        if (result == null) {
            return;
        }
        int resultCode = (Integer) result.get(NetKeys.KEY_CODE);
        String message = (String) result.get(NetKeys.KEY_MESSAGE);
        // Success on an entry request runs in a fixed order: the login check, then pool money,
        // base info, kick state, flower count, anchor, subscription, binding, the session account
        // and, last, the delayed connect.
        if (requestCode == 20001) {
            if (NetKeys.CODE_SUCCESS == resultCode) {
                // A login type of -1 sends the session-expired broadcast, limited to this app's
                // package with a re-login message, then finishes the activity before any room data
                // is bound.
                if (LoginPrefs.getInstance().getLoginType() == -1) {
                    Intent intent = new Intent();
                    intent.setPackage(Utils.getPackageInfo(getContext()).packageName);
                    intent.setAction("TELTEZO_SESSION_EXPIRED_ACTION");
                    intent.putExtra("message", "请重新登录");
                    intent.putExtra("skip_to_page", 1);
                    activity.sendBroadcast(intent);
                    activity.finish();
                    return;
                }
                // The pool amount is also cached in preferences so that a later type-236 message
                // with an empty poolMoneyNum can fall back to it.
                String poolMoneyNum = (String) result.get("poolMoneyNum");
                if (poolMoneyNum != null) {
                    setPoolMoney(poolMoneyNum);
                    AppPreferences.setPoolMonyNum(poolMoneyNum);
                }
                activity.userLevel = (Integer) result.get("grade");
                activity.roomBaseInfo = (BaseInfoInRoom) result.get("roominfo");
                if (activity.roomBaseInfo == null) {
                    activity.showNoticeDialog(R.string.dialog_text_get_baseinfo_failed);
                    return;
                }
                // A kick value of 1 shows the server's message and closes the socket, and returns
                // before anything is bound or connected.
                if (activity.roomBaseInfo.getKick() == 1) {
                    activity.showNoticeMessage(activity.roomBaseInfo.getMsg());
                    disconnectStream();
                    return;
                }
                setFlowerCount((Integer) result.get("flower_total_num"));
                // Only the first anchor in the list is used. A null or empty list leaves
                // anchorBean null and ends with the failure dialog.
                activity.anchorBean = activity.roomBaseInfo.getAnchors() != null
                    && !activity.roomBaseInfo.getAnchors().isEmpty()
                    ? activity.roomBaseInfo.getAnchors().get(0) : null;
                if (activity.anchorBean == null) {
                    activity.showNoticeDialog(R.string.dialog_text_get_baseinfo_failed);
                    return;
                }
                anchorHostValueController.setCurrentBrick(activity.anchorBean.getHostvalue());
                // Any live status other than 1 is posted to the player as a GET_ALBUM event
                // carrying that status.
                if (activity.roomInfo.getLive_status() != 1) {
                    EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.GET_ALBUM,
                        Integer.valueOf(activity.roomInfo.getLive_status())));
                }
                activity.pendingLevel = (Integer) result.get("has_subscribed");
                posterController.refreshLayout();
                bindRoomData();
                EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.INIT));
                // The session account is sessionPrefix, the room id and the suffix 2, joined by
                // underscores; visitors also get their resource id appended. For example, prefix
                // p, room 123 and resource r9 give p_123_2_r9.
                String account = OpenfireConnector.sessionPrefix + "_" + activity.getRoomId() + "_2";
                if (LoginPrefs.isVisitorLogin()) {
                    int touristUid = (Integer) result.get("visitor_uid");
                    String resource = (String) result.get("resource_id");
                    String sessionSign = (String) result.get("visitor_pass");
                    // The visitor uid and pass are saved as account type 4 before the account is
                    // set on the connector.
                    LoginPrefs.getInstance().saveAccountPassword(4, "" + touristUid, sessionSign);
                    account = account + "_" + resource;
                }
                if (streamClient != null) {
                    streamClient.setAccount(account);
                }
                if (uiHandler != null) {
                    // The connect runs 500 ms later and checks again that the activity is not
                    // exiting, because that state can change during the delay. A failure in
                    // connectStream is caught and logged.
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (activity != null && !activity.shouldExit) {
                                try {
                                    connectStream();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                LogUtil.info("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                            }
                        }
                    }, 500L);
                }
                if (activity.audioController != null) {
                    activity.audioController.start();
                }
            } else if (NetKeys.CODE_EXIT_A == resultCode || NetKeys.CODE_EXIT_B == resultCode) {
                activity.finish();
            } else {
                // -4111 opens the bind-phone dialog and returns before disconnectStream, so the
                // connection is left as it is. -4004 and -4009 show the room-full dialog with the
                // server message and mark the room list for refresh, and any other failure shows
                // the cannot-connect dialog.
                if (resultCode == -4111) {
                    activity.showBindPhoneDialog();
                    return;
                }
                if (resultCode == -4004 || resultCode == -4009) {
                    ShowSelfApp.setNeedRefreshRoom(true);
                    activity.showRoomFullDialog(message);
                } else {
                    activity.showNoticeDialog(R.string.dialog_text_can_not_connect_serv);
                }
                disconnectStream();
            }
        } else if (requestCode == 20004) {
            int action = (Integer) result.get("action");
            if (action == 5 || action == 6) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else if (action == 22 && (resultCode != 0 || (Integer) result.get("online") != 2)) {
                sendEnterRoomPacket();
            }
        }
    }

    /**
     * Asks the game to maximize on the GL thread, then hides the minimized icon and gives touch
     * handling back to the activity.
     */
    private void resumeMinimizedGame() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                activity.appToCocoMaximize();
            }
        });
        showMinimizedGame(false, null);
    }

    /**
     * Does nothing unless the bubble is visible. It hides the bubble, removes the head of
     * bubbleList and, if bubbleShowing is TRUE, shows the next one after 500 ms. For example, with
     * [gift, game] a gift click leaves [game], which appears half a second later. The click is
     * then reported with the bubble type.
     */
    private void sendBubbleClick(int bubbleType) {
        if (ivBubbleTips.getVisibility() == View.GONE) {
            return;
        }
        ivBubbleTips.setVisibility(View.GONE);
        bubbleList.remove(0);
        if (bubbleList.size() > 0 && bubbleShowing) {
            showBubble(bubbleList.get(0), 500);
        }
        RequestParams mRequestParams = new RequestParams();
        // The URL carries the room id and the bubble type as decimal numbers, and resolveUrl is
        // given mode 1 as in setPushStatus.
        String mUrl2 = BaseHttpRequest.resolveUrl(String.format(Locale.CHINA,
            "v2/yrooms/%d/bubble/click?bubbleType=%d",
            Integer.valueOf(activity.getRoomId()), Integer.valueOf(bubbleType)), 1);
        RequestOptions mRequestOptions = new RequestOptions(RequestOptions.TYPE_JSON);
        new BaseHttpRequest(mUrl2, mRequestParams, mRequestOptions, requireContext()).postSync((request, response) -> {
            JSONObject responseObject = (JSONObject) response;
            if (responseObject != null) {
                responseObject.optInt("statuscode");
            }
        });
    }

    private void setPushStatus(boolean action) {
        // The streaming flag changes before the request is sent and whatever its result, so the
        // guards in startPushing and stopPushing see the new state at once.
        pushStreamActivity.streaming = action;
        RequestParams params = new RequestParams();
        RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
        String methodUrl = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/pushStatus?pushStatus=%s&liveType=1",
            Integer.valueOf(activity.getRoomId()), action ? "true" : "false"), 1);
        new BaseHttpRequest(methodUrl, params, options, activity).postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest req, Object obj) {
            }
        });
    }

    private void refreshInviteState() {
        giftPanelController.setWhiteMode(false);
    }

    /**
     * The platform code from the share row is passed straight to ShareUtils.share with scene code
     * 100003. When a share finishes, the activity reports it once, using isShareReported as the
     * guard. buildShareInfo may return null.
     */
    private void shareTo(int platform) {
        ShareUtils.share(platform, 100003, activity, buildShareInfo(), new ShareHelper(activity, new ShareHelper.ShareCallback() {
            @Override
            public void onShareFinished() {
                if (activity != null && !activity.isShareReported()) {
                    activity.reportShare();
                }
            }
        }));
    }

    /**
     * Shows a bubble after the delay and places it with a right margin of baseMargin minus scale
     * times offset, where scale is the pixel size of 32 dp divided by 65. With 1 dp equal to 2 px,
     * scale is about 0.985; type 1 gives 49 - 35.45, or 13 px, and any other type gives 127 -
     * 107.3, or 19 px.
     */
    private void showBubble(final RoomInfo.Bubble bubble, int delay) {
        uiHandler.postDelayed(bubbleRunnable = () -> {
            ivBubbleTips.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams bubbleLP = (RelativeLayout.LayoutParams) ivBubbleTips.getLayoutParams();
            float scale = DensityUtils.dip2px(requireContext(), 32.0F) / 65.0F;
            float baseMargin;
            float offset;
            if (bubble.type == 1) {
                baseMargin = DensityUtils.dp2px(24.5F);
                offset = 36.0F;
            } else {
                baseMargin = DensityUtils.dp2px(63.5F);
                offset = 109.0F;
            }
            bubbleLP.rightMargin = (int) (baseMargin - scale * offset);
            ImageLoader.getInstance(appContext).displayImage(bubble.bg, ivBubbleTips);
        }, delay);
    }

    /**
     * The popup and its five share rows, all wired to clickListener, are built on the first call
     * and reused after that. A background drawable is set because PopupWindow needs one on older
     * Android versions for outside touches to dismiss it.
     */
    private void showSharePopup(View view) {
        if (sharePopup == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View menuView = inflater.inflate(R.layout.share_popup_layout, null);
            sharePopup = new PopupWindow(menuView, DensityUtils.dip2px(appContext, 105.0F), DensityUtils.dip2px(appContext, 163.0F));
            menuView.findViewById(R.id.ll_share_friend).setOnClickListener(clickListener);
            menuView.findViewById(R.id.ll_share_qq).setOnClickListener(clickListener);
            menuView.findViewById(R.id.ll_share_qzone).setOnClickListener(clickListener);
            menuView.findViewById(R.id.ll_share_weibo).setOnClickListener(clickListener);
            menuView.findViewById(R.id.ll_share_wx).setOnClickListener(clickListener);
        }
        sharePopup.setFocusable(true);
        sharePopup.setOutsideTouchable(true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // Centers the popup over the anchor view and places it just above it. For example, a view
        // at x 600, 100 px wide, with a 210 px popup gives offsetX 545, and offsetY is the view's
        // top minus the popup height.
        int offsetX = location[0] + view.getWidth() / 2 - sharePopup.getWidth() / 2;
        int offsetY = location[1] - sharePopup.getHeight();
        sharePopup.showAtLocation(view, Gravity.TOP | Gravity.LEFT, offsetX, offsetY);
    }

    /**
     * Runs on the GET_EXTRA_INFO event. It cancels the pending bubble runnable, resets
     * bubbleShowing, rebuilds bubbleList from the bubbles whose show flag is 1, and schedules each
     * one by its index. With no bubbles left, the bubble view is hidden.
     */
    private void showBubbles() {
        if (uiHandler != null && bubbleRunnable != null) {
            uiHandler.removeCallbacks(bubbleRunnable);
        }
        bubbleShowing = Boolean.FALSE;
        ArrayList<RoomInfo.Bubble> config = activity.roomInfo.getBubbles();
        bubbleList = new ArrayList<>();
        if (config != null && config.size() > 0) {
            for (int i = 0; i < config.size(); i++) {
                RoomInfo.Bubble bubble = config.get(i);
                if (bubble.show == 1) {
                    bubbleList.add(bubble);
                }
            }
        }
        if (bubbleList.size() > 0) {
            for (int i = 0; i < bubbleList.size(); i++) {
                scheduleBubble(bubbleList.get(i), i);
            }
        } else {
            ivBubbleTips.setVisibility(View.GONE);
        }
    }

    /**
     * With singleLine, the chat container is 276 dp tall and the broadcast holder sits near its
     * top: layoutHeight - 276 dp + 4 dp - 23 dp, which is 1200 - 552 + 8 - 46 = 610 px for a 1200
     * px height at 2 px per dp. Otherwise the container takes the full measured height with a 23
     * dp top margin, and the holder sits 4 dp down.
     */
    private void updateTalkLayout(boolean singleLine) {
        if (singleLine) {
            talkLayoutParams.width = rlTalkContainer.getWidth();
            talkLayoutParams.height = DensityUtils.dp2px(276.0F);
            rlLayoutParamsBroadcast.topMargin = layoutHeight - DensityUtils.dp2px(276.0F)
                + DensityUtils.dp2px(4.0F) - DensityUtils.dp2px(23.0F);
        } else {
            talkLayoutParams.width = rlTalkContainer.getWidth();
            talkLayoutParams.height = layoutHeight;
            talkLayoutParams.topMargin = DensityUtils.dp2px(23.0F);
            rlLayoutParamsBroadcast.topMargin = DensityUtils.dp2px(4.0F);
        }
        talkLayoutParams.rightMargin = RoomPosterController.bannerMargin;
        // In PK mode the broadcast holder's top margin becomes pkPadding, whichever branch ran
        // above.
        if (pkModeFlag) {
            rlLayoutParamsBroadcast.topMargin = pkPadding;
        }
    }

    private void disconnectStream() {
        if (streamClient != null) {
            streamClient.closeConnect();
        }
    }

    private void updatePosterSoftInput(boolean softInputShown) {
        posterController.setGamePosterVisible(softInputShown);
    }

    /**
     * Called when the entry IQ reply is not a success. Counts 1 and 2 retry after 500 ms, and the
     * third consecutive failure shows the cannot-connect dialog. The dialog goes through
     * runOnUiThread so it is shown on the main thread whichever thread delivers the reply.
     */
    private void retryEnterRoom() {
        ++retryCount;
        if (retryCount < 3 && uiHandler != null) {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity == null || activity.shouldExit) {
                        LogUtil.info("AudioShowActivity", "TASK_SHOW_ENTER->sub thread->mShouldExitActivity=true");
                        return;
                    }
                    try {
                        connectStream();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500L);
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.showNoticeDialog(R.string.dialog_text_can_not_connect_serv);
                }
            });
        }
    }

    /**
     * One-shot listener: on the first global layout it records the chat container height if none
     * has been recorded, applies the single-line layout, and unregisters itself. It runs after
     * initViews has assigned talkLayoutParams and rlLayoutParamsBroadcast.
     */
    private void listenLayoutChanges() {
        rlTalkContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layoutHeight == 0) {
                    layoutHeight = rlTalkContainer.getHeight();
                }
                updateTalkLayout(true);
                rlTalkContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    /**
     * Runs after a successful entry reply. It resets the retry count and replaces any running
     * timer with a new HeartbeatTask that first runs after 1 s and then every 1 s; the panel
     * loading that follows is moved to the UI thread.
     */
    private void startStreamTimers() {
        retryCount = 0;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publicTalkManager.enableStackFromEnd();
                privateTalkManager.enableStackFromEnd();
                // Red packets are not loaded for visitor logins, the same rule the type-261 and
                // type-263 handlers apply.
                if (!LoginPrefs.isVisitorLogin()) {
                    redPacketController.loadPackets();
                }
                if (activity != null && activity.anchorBean != null) {
                    // The anchor's stamp time is in seconds and is multiplied by 1000 because
                    // showStamp takes milliseconds.
                    showStamp(activity.anchorBean.getStampUrl(),
                        activity.anchorBean.getStampTime() * 1000);
                }
                posterController.requestPosters();
                audienceController.requestAudience();
                pkTalkManager.requestPackets();
                pkController.requestPkData();
                // Posted last, after the panels have started loading, to tell the stream layer to
                // start.
                EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.START_STREAM, Boolean.TRUE));
            }
        });
    }

    /**
     * Skips the attempt if the activity is finishing or if roomInfo or the connector is missing.
     * It takes the host and port from roomInfo, connects with the user uid and adds the packet
     * listener before it sends the type-104 IQ.
     */
    private void connectStream() {
        if (activity.isFinishing()) {
            return;
        }
        if (activity.roomInfo == null || streamClient == null) {
            return;
        }
        streamClient.setHost(activity.roomInfo.getShall_serv_ip());
        streamClient.setPort(activity.roomInfo.getShall_serv_port());
        try {
            streamClient.connect(userInfo.getUid());
            streamClient.addListener(packetListener);
            JSONObject object = new JSONObject();
            object.put("type", 104);
            object.put("uid", userInfo.getUid());
            object.put("roomid", activity.getRoomId());
            object.put("avatar", userInfo.getAvatar());
            object.put("nickname", userInfo.getNickname());
            ShowIQCallback iqCallback = new ShowIQCallback(object.toString()) {
                // The entry counts as a success only when the reply holds a status object whose
                // statuscode is 0. For example, {"status":{"statuscode":0}} starts the timers,
                // while a null reply or one without status goes to retryEnterRoom.
                @Override
                public void onResult(JSONObject result) {
                    boolean enterSuccess = false;
                    if (result != null) {
                        JSONObject status = result.optJSONObject("status");
                        if (status != null && status.optInt("statuscode") == 0) {
                            enterSuccess = true;
                        }
                    }
                    if (enterSuccess) {
                        startStreamTimers();
                    } else {
                        retryEnterRoom();
                    }
                }
            };
            streamClient.sendIQ(iqCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fires after countDown seconds. The bubble at index 0 is always shown. A later bubble sets
     * bubbleShowing and shows itself only when the bubble view is GONE and exactly one bubble
     * remains. For example, with countdowns of 3 and 10, the first bubble appears at 3 s and, if
     * it was clicked before 10 s, the second appears at 10 s.
     */
    private void scheduleBubble(final RoomInfo.Bubble bubble, final int index) {
        uiHandler.postDelayed(bubbleRunnable = () -> {
            if (index != 0) {
                bubbleShowing = Boolean.TRUE;
                if (ivBubbleTips.getVisibility() != View.GONE || bubbleList.size() != 1) {
                    return;
                }
            }
            showBubble(bubble, 0);
        }, bubble.countDown * 1000L);
    }

    /**
     * Clears the gift data, shows a progress dialog and queues request 20001 with the room id. The
     * reply reaches handleRoomMessage through uiHandler.
     */
    private void enterRoom() {
        if (!isEntering) {
            giftController.clearGiftData();
            Utils.showProgressDialog(activity, true, false);
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
            hashMap.put("roomid", activity.getRoomId());
            activity.addTask(new RequestTask2(20001, hashMap), activity, uiHandler);
        }
    }

    /**
     * Uses the same request code 20001 as entry, with type 1 added, so any reply goes through the
     * entry branch of handleRoomMessage.
     */
    private void leaveRoom() {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("roomid", activity.getRoomId());
        hashMap.put("type", 1);
        activity.addTask(new RequestTask2(20001, hashMap), activity, uiHandler);
    }

    /**
     * Picks one random entry from the configured JSON array and replaces {nickname} with the
     * anchor's nickname and {roomId} with the room id; for example, live/{roomId} becomes
     * live/123. It returns null when the config is empty, the array is empty or the JSON fails to
     * parse, and it needs anchorBean to be set.
     */
    private ShareInfo buildShareInfo() {
        Random random = new Random();
        String shareConfig = AppPreferences.getMyLive();
        ShareInfo shareInfo = null;
        if (!TextUtils.isEmpty(shareConfig)) {
            try {
                JSONArray jsonArray = new JSONArray(shareConfig);
                if (jsonArray.length() == 0) {
                    return null;
                }
                JSONObject jsonObject = jsonArray.optJSONObject(random.nextInt(jsonArray.length()));
                ShareInfo info = new ShareInfo();
                info.content = jsonObject.optString("content").replace("{nickname}",
                    activity.anchorBean.getAnchor_nickname());
                info.title = jsonObject.optString("title").replace("{nickname}",
                    activity.anchorBean.getAnchor_nickname());
                info.url = jsonObject.optString("url").replace("{roomId}", "" + activity.getRoomId());
                info.imageUrl = activity.anchorBean.getAnchor_avatar();
                shareInfo = info;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shareInfo;
    }

    private void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    /**
     * Rebuilds the heartbeat only when base info has been loaded and the user was not kicked. The
     * new HeartbeatTask starts its tick count at -1, so its first run sends a heartbeat at once.
     */
    private void restartHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (activity.roomBaseInfo != null && activity.roomBaseInfo.getKick() != 1) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
        }
    }

    /**
     * Starts a download of the given game id through the treasure box controller. It is called for
     * the PULL_UP_GAME request and does nothing before the controller exists.
     */
    public void setGameBoxCount(int gameId) {
        if (treasureBoxController == null) {
            return;
        }
        treasureBoxController.startGameDownload(gameId);
    }

    /**
     * Queues request 20004 with the target uid, action and note. Its reply is handled by the 20004
     * branch of handleRoomMessage, which resends the entry packet for action 22.
     */
    public void sendRoomAction(int action, int fuid, String note) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", this.activity.getRoomId());
        hashMap.put("fuid", fuid);
        hashMap.put("action", action);
        hashMap.put("note", note);
        RequestTask2 task = new RequestTask2(20004, hashMap);
        activity.addTask(task, activity, uiHandler);
    }

    /**
     * Sends nothing while the streaming flag is already set. Otherwise it sends a type-221 IQ with
     * status 3 and live_status 1 and then marks streaming through setPushStatus(true).
     */
    public void startPushing() {
        if (pushStreamActivity.streaming) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", 221);
            object.put("uid", userInfo.getUid());
            object.put("roomid", activity.getRoomId());
            object.put("status", 3);
            object.put("live_status", 1);
            ShowIQCallback iqCallback = new ShowIQCallback(object.toString());
            streamClient.sendIQ(iqCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPushStatus(true);
    }

    /**
     * Counterpart of startPushing: it needs streaming to be set, sends type 221 with status 4 and
     * clears the flag through setPushStatus(false).
     */
    public void stopPushing() {
        if (!pushStreamActivity.streaming) {
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("type", 221);
            object.put("uid", userInfo.getUid());
            object.put("roomid", activity.getRoomId());
            object.put("status", 4);
            ShowIQCallback iqCallback = new ShowIQCallback(object.toString());
            streamClient.sendIQ(iqCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setPushStatus(false);
    }

    /**
     * Counts above 9999 are shown as whole thousands with a k suffix, with the remainder dropped
     * by integer division: 9999 shows 9999, 10000 shows 10k and 12345 shows 12k.
     */
    public void setFlowerCount(int flowerCount) {
        String text;
        if (flowerCount > 9999) {
            text = flowerCount / 1000 + "k";
        } else {
            text = flowerCount + "";
        }
        tvFlowerNum.setText(text);
    }

    public void updateTalkLayoutHeight() {
        treasureBoxController.setDialogHeight(rlTalkContainer.getHeight());
    }

    /**
     * The null check is on the base info, but the values shown come from activity.anchorBean.
     * Errors while loading the images or text are caught and logged.
     */
    public void bindAnchorInfo(BaseInfoInRoom info) {
        if (info == null) {
            return;
        }
        AnchorBean anchor = activity.anchorBean;
        if (anchor != null) {
            try {
                ImageLoader.getInstance(appContext).displayImage(anchor.getAnchor_avatar(), ivHeadIcon,
                    new AvatarLoadListener(ivHeadIcon));
                tvAnchorNickname.setText(anchor.getAnchor_nickname());
                tvRoomId.setText("ID: " + activity.getRoomId());
                ImageLoader.getInstance(appContext).displayImage(anchor.getAnchor_grade(), ivAnchorLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty or null amount leaves the current text unchanged.
     */
    public void setPoolMoney(String poolMoneyNum) {
        if (!TextUtils.isEmpty(poolMoneyNum)) {
            tvAudioBoxNum.setText(poolMoneyNum);
        }
    }

    public void showBottomBar() {
        Animation bottomBarAnimation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_enter);
        llRoomLowerLayout.startAnimation(bottomBarAnimation);
        llRoomLowerLayout.setVisibility(View.VISIBLE);
    }

    /**
     * While the top bar is hidden, the notice is dropped and its holder hidden instead of queued.
     */
    public void showRichTextMessage(String message, String redirecturl, String style, String track) {
        if (topBarVisible) {
            flGlobalMsg.setVisibility(View.VISIBLE);
            globalMsgController.showMessage(message, redirecturl, style, track);
        } else {
            flGlobalMsg.setVisibility(View.GONE);
        }
    }

    public void showBroadcastMessage(String text, String color, String redirecturl) {
        broadcastMsg.setVisibility(View.VISIBLE);
        broadcastMsgView.postBroadcast(text, color, redirecturl);
    }

    public void showSmallGlobalMessage(String text, String color, String redirecturl) {
        smallGlobalMsg.setVisibility(View.VISIBLE);
        smallGlobalMsgView.postBroadcast(text, color, redirecturl);
    }

    /**
     * The duration is in milliseconds. Any pending hide message 15 is removed first, so the newest
     * stamp decides when the stamp hides. An empty URL changes nothing.
     */
    public void showStamp(String stampUrl, int duration) {
        if (!TextUtils.isEmpty(stampUrl)) {
            imageLoader.displayImage(stampUrl, ivStamp);
            if (uiHandler != null) {
                uiHandler.removeMessages(15);
                uiHandler.sendEmptyMessageDelayed(15, duration);
            }
            ivStamp.setVisibility(View.VISIBLE);
        }
    }

    public void showStampDialog(int stampId, String name) {
        PopupDialog popup = new PopupDialog();
        // Needs playerParams, which initRoomData creates. The popup is anchored at the bottom and
        // is 280 dp plus 35 dp tall.
        StampGiftDialog dialog = new StampGiftDialog(activity, treasureBoxController, playerParams.loadStampCategories(), stampId, name, popup);
        popup.show(activity, dialog.createDialogView(),
            1.0F, Gravity.BOTTOM, -1, DensityUtils.dp2px(280.0F) + DensityUtils.dp2px(35.0F), 0);
    }

    /**
     * Shows the anchor bar at the top and moves the public message area below the player.
     */
    public void showTopBar() {
        Animation topBarAnimation = AnimationUtils.loadAnimation(appContext, R.anim.top_enter);
        llShowTop.startAnimation(topBarAnimation);
        llShowTop.setVisibility(View.VISIBLE);
        topBarVisible = true;
        flGlobalMsg.setVisibility(View.VISIBLE);
        rlScoreSelf.setVisibility(View.VISIBLE);
        // The PK center panels are reset only in PK mode.
        if (pkModeFlag) {
            pkController.getPkCenter().resetPanels();
        }
        if (pkController != null) {
            pkController.setBannerState(true, 0);
        }
        RelativeLayout.LayoutParams rlPublicMsgLP = (RelativeLayout.LayoutParams) rlPublicMsg.getLayoutParams();
        // The public message area goes back under the player cover with zero margins.
        rlPublicMsgLP.addRule(RelativeLayout.BELOW, R.id.room_player_cover);
        rlPublicMsgLP.setMargins(0, 0, 0, 0);
        rlPublicMsg.setLayoutParams(rlPublicMsgLP);
        llRoomLowerLayout.setVisibility(View.VISIBLE);
        // The broadcast holder is also moved under the player cover before updateTalkLayout
        // recomputes its top margin.
        rlLayoutParamsBroadcast.removeRule(RelativeLayout.BELOW);
        rlLayoutParamsBroadcast.addRule(RelativeLayout.BELOW, R.id.room_player_cover);
        // The single-line chat layout is used only outside PK mode, while the room is visible and
        // when the live status is not 3.
        updateTalkLayout(!pkModeFlag && pushStreamActivity.roomVisible && activity.roomInfo.getLive_status() != 3);
        ((RelativeLayout.LayoutParams) ivBubbleTips.getLayoutParams()).bottomMargin =
            bottomOffset + DensityUtils.dp2px(46.0F);
    }

    public void showUserCard(int uid) {
        userCardController.loadProfile(uid);
    }

    /**
     * The order matters. Both TalkManagers must exist before RoomMessageDispatcher takes them, the
     * connector and packet listener are created before anything can connect, and the root stays
     * INVISIBLE until an ENTER_ROOM event.
     */
    @Override
    protected void initViews() {
        rlFlyingScreen = (RelativeLayout) findView(R.id.rl_flying_screen_container);
        bannerController = new BannerController(this.activity, rlFlyingScreen);
        imageLoader = ImageLoader.getInstance(appContext);
        publicTalkManager = new TalkManager(activity, activity.getRoomId(), new TalkListener());
        privateTalkManager = new TalkManager(activity, activity.getRoomId(), new TalkListener());
        publicTalkManager.setTheme("teltezo", false);
        privateTalkManager.setTheme("teltezo", false);
        giftPanelController = new RoomMessageDispatcher(activity, publicTalkManager, privateTalkManager, bannerController);
        giftPanelController.scheduleGiftInit();
        giftPanelController.syncPcResourceVersion();
        clickListener = new ViewClickListener();
        streamClient = new OpenfireConnector();
        packetListener = new PacketReceiver();
        rlPushRoot = (RelativeLayout) findView(R.id.rl_push_stream_root);
        rlPushRoot.setVisibility(View.INVISIBLE);
        ivBubbleTips = (ImageView) findView(R.id.tv_bubble_tips);
        llShowTop = (ConstraintLayout) findView(R.id.ll_show_top);
        rlPublicMsg = (RelativeLayout) findView(R.id.rl_public_msg);
        ivHeadIcon = (ImageView) findView(R.id.iv_head_icon);
        ivHeadIcon.setOnClickListener(clickListener);
        ivAnchorLevel = (ImageView) findView(R.id.iv_anchor_level);
        tvAnchorNickname = (TextView) findView(R.id.tv_anchor_nickname);
        tvRoomId = (TextView) findView(R.id.tv_roomid);
        findView(R.id.rl_follow).setVisibility(View.GONE);
        rlAnchorRank = (RelativeLayout) findView(R.id.rl_anchor_rank_container);
        anchorHostValueController = new AnchorGradeProgress(activity);
        anchorHostValueController.createView(rlAnchorRank);
        ivNavLeft = (ImageView) findView(R.id.btn_nav_left);
        ivNavLeft.setOnClickListener(clickListener);
        rlAudienceNumber = (RelativeLayout) findView(R.id.rl_audience_number);
        rlAudienceNumber.setOnClickListener(clickListener);
        tvMembers = (TextView) findView(R.id.tv_members);
        rlVip = (RelativeLayout) findView(R.id.rl_vip);
        ivVipIcon = (ImageView) findView(R.id.iv_vip_icon_head);
        rlVip.setOnClickListener(clickListener);
        rlHorizontalAudience = (RelativeLayout) findView(R.id.rl_horizontal_audience_container);
        audienceController = new AudienceListController(activity);
        rlHorizontalAudience.addView(audienceController.createView(ivVipIcon));
        vipDialogController = new AudienceDialogHelper(activity);
        pkTalkManager = new RedPacketQueue(activity);
        RelativeLayout rlRedPacketContainer = (RelativeLayout) findView(R.id.rlv_redpacket_container);
        llRedPacket = (LinearLayout) findView(R.id.ll_red_packet_new);
        redPacketController = new RedPacketNewView(activity, llRedPacket);
        rlPlayerCover = (RelativeLayout) findView(R.id.room_player_cover);
        rlPlayerCover.setOnTouchListener(new RoomTouchListener());
        // The player cover height comes from Utils.getPlayerHeight, and the public message area
        // and broadcast holder are laid out below this view.
        rlPlayerCover.getLayoutParams().height = Utils.getPlayerHeight();
        rlAudioBox = (RelativeLayout) findView(R.id.rl_audio_box);
        tvAudioBoxNum = (TextView) findView(R.id.tv_audio_box_num);
        rlAudioBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startGame(57);
            }
        });
        rlPosterNormal = (RelativeLayout) findView(R.id.rl_poster_normal_container);
        posterController = new RoomPosterController(activity);
        posterController.attachTo(rlPosterNormal);
        rlPosterBanner = (RelativeLayout) findView(R.id.rl_poster_banner_container);
        posterController.createView(rlPosterBanner);
        rlFlowerRank = (RelativeLayout) findView(R.id.rl_flower_anchor_rank_container);
        tvFlowerNum = (TextView) findView(R.id.tv_audio_flower_num);
        ivStamp = (ImageView) findView(R.id.iv_stamp);
        rlScoreSelf = (RelativeLayout) findView(R.id.rl_score_self_container);
        scoreSelfController = new PkScoreView(activity);
        scoreSelfController.inflateView(rlScoreSelf);
        RelativeLayout rlScoreTo = (RelativeLayout) findView(R.id.rl_score_to_container);
        ((ViewGroup.MarginLayoutParams) rlScoreTo.getLayoutParams()).leftMargin =
            Utils.getScreenWidth() / 2 + DensityUtils.dp2px(7.0F);
        PkScoreView scoreToController = new PkScoreView(activity);
        scoreToController.inflateView(rlScoreTo);
        flipInMsgView = (CustomShowMessageView) findView(R.id.flip_in_msg_view);
        pkTimerHelper = new FaceUnityPropQueue(activity);
        rlPkContainer = (RelativeLayout) findView(R.id.rl_pk_container);
        pkController = new PkManager(activity, rlPkContainer, scoreSelfController, scoreToController);
        pkController.onEvent(pkTimerHelper);
        rlTalkContainer = (RelativeLayout) findView(R.id.rl_talk_container);
        flPrivate = (FrameLayout) findView(R.id.fl_private);
        flPublic = (FrameLayout) findView(R.id.fl_public);
        flPublic.addView(publicTalkManager.createView());
        flPrivate.addView(privateTalkManager.createView());
        flPublic.setVisibility(View.VISIBLE);
        flPrivate.setVisibility(View.GONE);
        dotPublicTalk = findView(R.id.dot_public_talk);
        dotPrivateTalk = findView(R.id.dot_private_talk);
        dotPublicTalk.setVisibility(View.GONE);
        dotPrivateTalk.setVisibility(View.GONE);
        rlSmallGlobalMsgAndBroadcast = (RelativeLayout) findView(R.id.rl_small_global_msg_and_broadcast);
        flGlobalMsg = (RelativeLayout) findView(R.id.fl_global_msg);
        flGlobalMsg.setVisibility(View.GONE);
        globalMsgController = new SoundHelper(activity, flGlobalMsg);
        smallGlobalMsg = (RelativeLayout) findView(R.id.small_global_msg);
        smallGlobalMsg.setVisibility(View.GONE);
        smallGlobalMsgView = new BroadcastFlyManager(activity, smallGlobalMsg, false);
        broadcastMsg = (RelativeLayout) findView(R.id.broadcast_msg);
        broadcastMsg.setVisibility(View.GONE);
        broadcastMsgView = new BroadcastFlyManager(activity, broadcastMsg, true);
        llRoomLowerLayout = (ConstraintLayout) findView(R.id.ll_room_lower_layout);
        rlTalk = (RelativeLayout) findView(R.id.rl_talk);
        TextView tvTalkHint = (TextView) findView(R.id.tv_talk_hint);
        rlTalk.setOnClickListener(clickListener);
        rlTalkSwitch = (RelativeLayout) findView(R.id.rl_talk_switch);
        tvTalkSwitchPublic = (TextView) findView(R.id.tv_talk_switch_public);
        tvTalkSwitchPrivate = (TextView) findView(R.id.tv_talk_switch_private);
        talkSwitchIndicator = (TextView) findView(R.id.tv_talk_switch_indicator);
        tvTalkSwitchPublic.setOnClickListener(clickListener);
        tvTalkSwitchPrivate.setOnClickListener(clickListener);
        iconShowChat = (ImageView) findView(R.id.icon_show_chat);
        viewChatDot = findView(R.id.view_chat_dot);
        iconShowShare = (ImageView) findView(R.id.icon_show_share);
        iconShowChat.setOnClickListener(clickListener);
        iconShowShare.setOnClickListener(clickListener);
        providerController = new ChatProvider();
        rlShowPk = (RelativeLayout) findView(R.id.rl_show_pk);
        dotRoomPk = findView(R.id.dot_room_pk);
        rlShowPk.setOnClickListener(clickListener);
        showPkController = new PkLaunchingManager(activity);
        // Called here, after providerController and viewChatDot are set, so its early-return
        // checks pass and the unread dot is correct from the start.
        onFragmentReady();
        iconShowGame = (ImageView) findView(R.id.icon_show_game);
        iconShowGame.setOnClickListener(clickListener);
        iconShowChest = (ImageView) findView(R.id.icon_show_chest);
        iconShowChest.setOnClickListener(clickListener);
        treasureBoxController = new RoomGiftController(activity);
        iconShowGift = (ImageView) findView(R.id.icon_show_gift);
        iconShowGift.setOnClickListener(clickListener);
        giftController = new GiftManager(activity);
        userCardController = new UserProfileDialog(activity);
        alertDialogController = new PosterDialog(activity);
        iconShowCamera = (ImageView) findView(R.id.icon_show_camera);
        iconShowCamera.setOnClickListener(clickListener);
        beautyController = new BeautySettingPanel(activity);
        cameraSettingPanel = new CameraSettingPanel(activity);
        moveImageController = new ExtraCardView((MoveImageView) findView(R.id.rl_drop));
        giftPanelController.setArCallback(pkTimerHelper);
        minimizedGameView = findView(R.id.view_minimized_game_icon);
        minimizedGameView.setOnClickListener(clickListener);
        // Runs once treasureBoxController, giftPanelController and rlTalkContainer exist, all of
        // which initRoomData uses.
        initRoomData();
        // Posted so the code runs after the root has been measured, because getMeasuredHeight
        // returns 0 before the first layout.
        rlPushRoot.post(() -> {
            int rootContentHeight = rlPushRoot.getMeasuredHeight();
            int statusBarHeight = StatusBarUtils.getStatusBarHeight();
            RelativeLayout.LayoutParams llRoomLowerLayoutLP =
                (RelativeLayout.LayoutParams) llRoomLowerLayout.getLayoutParams();
            // The offset is the screen height less the root and the status bar (a virtual navigation
            // bar). Above 48 dp, 48 dp is subtracted. At or below 0 it becomes 0.
            int bottomVirtualNavigationHeight = Utils.getScreenHeight() - rootContentHeight - statusBarHeight;
            int defaultNavigationHeight = DensityUtils.dp2px(48.0F);
            // For example, with a 2340 px screen, a 2200 px root and a 60 px status bar the
            // difference is 80 px. That is no more than 48 dp at 2.75 px per dp (132 px) and above
            // 0, so 80 px is kept.
            if (bottomVirtualNavigationHeight > defaultNavigationHeight) {
                bottomVirtualNavigationHeight -= defaultNavigationHeight;
            } else if (bottomVirtualNavigationHeight <= 0 || bottomVirtualNavigationHeight > defaultNavigationHeight) {
                bottomVirtualNavigationHeight = 0;
            }
            bottomOffset = bottomVirtualNavigationHeight;
            llRoomLowerLayoutLP.bottomMargin = bottomVirtualNavigationHeight;
            RelativeLayout.LayoutParams itemLP = (RelativeLayout.LayoutParams) flPublic.getLayoutParams();
            RelativeLayout.LayoutParams itemLP2 = (RelativeLayout.LayoutParams) flPrivate.getLayoutParams();
            // The offset and 10 dp are added to the margins from the layout file, so both chat
            // lists clear the bottom area by the same amount.
            itemLP.bottomMargin += bottomOffset + DensityUtils.dp2px(10.0F);
            itemLP2.bottomMargin += bottomOffset + DensityUtils.dp2px(10.0F);
            ((RelativeLayout.LayoutParams) ivBubbleTips.getLayoutParams()).bottomMargin =
                bottomOffset + DensityUtils.dp2px(46.0F);
        });
        fightLandlordView = (FightTheLandlordView) findView(R.id.fight_landlord_view);
        // Captured after initRoomData registered its layout listener. The listener runs on a later
        // layout pass, by which time these fields are set.
        rlLayoutParamsBroadcast = (RelativeLayout.LayoutParams) rlSmallGlobalMsgAndBroadcast.getLayoutParams();
        talkLayoutParams = (RelativeLayout.LayoutParams) rlTalkContainer.getLayoutParams();
    }

    /**
     * Animates the indicator over 100 ms between 0 and the switch width minus the indicator width;
     * for example, 300 and 120 px give 180 px, and switching to private runs 0 to 180. When it
     * ends, the selected label gets the indicator width and the other label the rest. A tap during
     * the animation can start another one, because talkMode changes only at the end.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void switchTalkTab(final int position) {
        if (talkMode != position) {
            int width = rlTalkSwitch.getWidth();
            final int indicatorWidth = talkSwitchIndicator.getWidth();
            final int publicWidth = width - indicatorWidth;
            ValueAnimator animator;
            if (position == 0) {
                animator = ValueAnimator.ofFloat(publicWidth, 0f);
            } else {
                animator = ValueAnimator.ofFloat(0f, publicWidth);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    talkSwitchIndicator.setTranslationX((Float) animation.getAnimatedValue());
                }
            });
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    talkMode = position;
                    // Showing a tab also hides its unread dot, which the message dispatcher sets
                    // on the tab that is not showing.
                    if (position == 0) {
                        flPublic.setVisibility(View.VISIBLE);
                        flPrivate.setVisibility(View.GONE);
                        dotPublicTalk.setVisibility(View.GONE);
                        tvTalkSwitchPublic.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_selected));
                        tvTalkSwitchPrivate.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_un_selected));
                        tvTalkSwitchPublic.getLayoutParams().width = indicatorWidth;
                        tvTalkSwitchPrivate.getLayoutParams().width = publicWidth;
                        tvTalkSwitchPublic.setPadding(0, 0, 0, 0);
                        tvTalkSwitchPrivate.setPadding(0, 0, DensityUtils.dp2px(3.0F), 0);
                    } else {
                        flPublic.setVisibility(View.GONE);
                        flPrivate.setVisibility(View.VISIBLE);
                        dotPrivateTalk.setVisibility(View.GONE);
                        tvTalkSwitchPrivate.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_selected));
                        tvTalkSwitchPublic.setTextColor(getResources().getColor(R.color.room_dark_mode_talk_un_selected));
                        tvTalkSwitchPublic.getLayoutParams().width = publicWidth;
                        tvTalkSwitchPrivate.getLayoutParams().width = indicatorWidth;
                        tvTalkSwitchPrivate.setPadding(0, 0, 0, 0);
                        tvTalkSwitchPublic.setPadding(DensityUtils.dp2px(3.0F), 0, 0, 0);
                    }
                    // The label widths are set through getLayoutParams, so requestLayout is needed
                    // for the new sizes to apply.
                    tvTalkSwitchPublic.requestLayout();
                    tvTalkSwitchPrivate.requestLayout();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animator.setTarget(talkSwitchIndicator);
            animator.setDuration(100L).start();
        }
    }

    @Override
    protected View createView() {
        return View.inflate(activity, R.layout.room_ui_push_fragment_layout, null);
    }

    public void showAnchorLevel(int anchorLevel) {
        ImageLoader.getInstance(appContext).displayImage(ResourceConfig.getShallUserGradeExt1Image(anchorLevel), ivAnchorLevel);
    }

    /**
     * Reads the unread chat count for the user from ChatProvider, stores it in MessageCenter and
     * shows the chat dot when it is above 0. It returns early until both the provider and the user
     * are set, and it runs again on UPDATE_MSG.
     */
    @Override
    public void onFragmentReady() {
        if (providerController == null || userInfo == null) {
            return;
        }
        MessageCenter.getInstance().setUnreadCount(providerController.queryUnreadCount(userInfo.getUid()));
        if (MessageCenter.getInstance().getUnreadCount() > 0) {
            viewChatDot.setVisibility(View.VISIBLE);
        } else {
            viewChatDot.setVisibility(View.GONE);
        }
    }

    public void setAudienceCount(String number) {
        tvMembers.setText(Utils.formatCount(number));
    }

    /**
     * When showing, the icon uses the decoded image file, or a default drawable if the path is
     * empty or the decode returns null, and the activity stops handling touches. Hiding reverses
     * both.
     */
    public void showMinimizedGame(boolean show, String imagePath) {
        Bitmap bitmap = null;
        if (show) {
            minimizedGameView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(imagePath)) {
                bitmap = BitmapFactory.decodeFile(imagePath);
            }
            if (bitmap != null) {
                minimizedGameView.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameView.setBackgroundResource(R.drawable.defalt_big_image);
            }
            activity.setShouldHandleTouch(false);
        } else {
            minimizedGameView.setVisibility(View.GONE);
            minimizedGameView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    /**
     * Acts only while PushStreamActivity is the top activity, so requests sent while another room
     * screen is in front are ignored here. For PULL_UP_GIFT_BY_TAB_ID, args[0] must be a decimal
     * string, because it is parsed before the tab lookup.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(RoomRequest request) {
        if (request == null || !Utils.isActivityOnTop("com.alsania.ui.show.PushStreamActivity")) {
            return;
        }
        switch (request.action) {
            case PULL_UP_POSTER:
                activity.openRoomUrl((String) request.args[0]);
                break;
            case PULL_UP_GIFT:
                giftController.showGiftPanel("default", true);
                break;
            case PULL_UP_GIFT_BY_TAB_NAME:
                giftController.openTabIfExists((String) request.args[0]);
                break;
            case PULL_UP_GIFT_BY_TAB_ID:
                String giftTabName = giftController.openTabByCategory(Integer.parseInt((String) request.args[0]));
                PopupStats.reportClick(AppPreferences.getLoginInfo(activity).getUid(), activity.getRoomId(), -1, giftTabName, null);
                break;
            case PULL_UP_GAME:
                setGameBoxCount((Integer) request.args[0]);
                break;
            default:
                break;
        }
    }

    /**
     * Type 1 pads the chat container by the score bar height plus
     * PkGoldCenterManager.screenUnitHeight minus 2 dp. Type 2 uses 37 dp, which is 111 px at 3 px
     * per dp, and any other type in PK mode uses 0. The side paddings of 4 dp and 50 dp are the
     * same in both modes, and the poster banner is hidden while PK mode lasts.
     */
    public void updatePkLayout(boolean pkMode, int type) {
        pkModeFlag = pkMode;
        pkPadding = 0;
        if (rlTalkContainer != null) {
            if (pkMode) {
                if (1 == type) {
                    pkPadding = (int) getResources().getDimension(R.dimen.room_pk_score_bar_height)
                        + PkGoldCenterManager.screenUnitHeight - DensityUtils.dp2px(2.0F);
                } else if (2 == type) {
                    pkPadding = DensityUtils.dp2px(37.0F);
                }
                rlTalkContainer.setPadding(DensityUtils.dip2px(activity, 4.0F), pkPadding, DensityUtils.dip2px(activity, 50.0F), 0);
                posterController.setBannerHidden(true);
            } else {
                pkPadding = 0;
                rlTalkContainer.setPadding(DensityUtils.dip2px(activity, 4.0F), 0, DensityUtils.dip2px(activity, 50.0F), 0);
                posterController.setBannerHidden(false);
            }
            // PK mode gives the full-height chat layout and normal mode the single-line one.
            updateTalkLayout(!pkMode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The treasure box controller sees the result before the base class does.
        treasureBoxController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host is fetched before super.onCreate, so activity, pushStreamActivity and userInfo
        // are set before any base-class setup. This EventBus registration is undone in onDestroy.
        appContext = getHostActivity().getApplicationContext();
        pushStreamActivity = (PushStreamActivity) (activity = (AudioShowActivity) getHostActivity());
        userInfo = AppPreferences.getLoginInfo(getContext());
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnimationManager.getInstance().release();
        giftPanelController.release();
        // The leave request is queued after super.onDestroy but before the handler is nulled
        // further down.
        leaveRoom();
        EventBus.getDefault().unregister(this);
        if (beautyController != null) {
            EventBus.getDefault().unregister(beautyController);
        }
        if (userCardController != null) {
            userCardController.release();
        }
        if (treasureBoxController != null) {
            treasureBoxController.release();
        }
        if (giftController != null) {
            giftController.unregisterEvents();
        }
        if (pkTalkManager != null) {
            pkTalkManager.release();
        }
        if (alertDialogController != null) {
            alertDialogController.release();
        }
        if (bannerController != null) {
            bannerController.release();
        }
        if (redPacketController != null) {
            redPacketController.reset();
        }
        if (pkController != null) {
            pkController.release();
        }
        if (cameraSettingPanel != null) {
            cameraSettingPanel.unregisterEventBus();
        }
        if (moveImageController != null) {
            moveImageController.release();
        }
        if (showPkController != null) {
            showPkController.unregister();
        }
        if (flipInMsgView != null) {
            flipInMsgView.release();
        }
        // The handler is emptied and nulled before the connection closes, so delayed connects,
        // bubble runnables and stamp hides cannot run against released views.
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (streamClient != null) {
            try {
                // The listener is removed before the close, so no more packets are posted to the
                // UI thread.
                streamClient.removeListener(packetListener);
                streamClient.closeConnect();
                streamClient.cleanup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        isAnchorPowerShown = false;
        if (publicTalkManager != null) {
            publicTalkManager.clear();
            publicTalkManager.destroy();
        }
        if (privateTalkManager != null) {
            privateTalkManager.clear();
            privateTalkManager.destroy();
        }
    }

    /**
     * Most cases return. ADJUST_PK_CONTAINER_HEIGHT, and SHOW_DIALOG when it has a payload, break
     * out of the switch to the last line, which turns the PK banner state on with the payload
     * value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomCommand event) {
        switch (event.type) {
            case SEND_IQ:
                if (streamClient != null) {
                    streamClient.sendIQ((ShowIQCallback) event.args[0]);
                }
                return;
            case CHANGE_POSTER_STATE:
                if (posterController != null) {
                    posterController.toggleExpanded();
                }
                return;
            case SOFT_INPUT:
                updatePosterSoftInput((Boolean) event.args[0]);
                return;
            case SHOW_TOP:
                showTopBar();
                return;
            case HIDE_TOP:
                hideTopBar();
                return;
            case SWITCH_TO_PUBLIC_TALK:
                switchTalkTab(0);
                return;
            case HIDE_CHEST_BOX_DIALOG:
                hideChestDialog();
                return;
            case SET_DIALOG_HEIGHT:
                updateTalkLayoutHeight();
                return;
            case UPDATE_AUDIENCE_COUNT:
                setAudienceCount((String) event.args[0]);
                return;
            case ADJUST_PK_CONTAINER_HEIGHT:
                break;
            case SHOW_DIALOG:
                if (event != null && event.getPayload() != null) {
                    fightLandlordView.setBannerLayout(true, event.getPayload().getValue());
                    break;
                }
                return;
            case DISMISS_DIALOG:
                if (event != null && event.getPayload() != null) {
                    fightLandlordView.setBannerLayout(false, event.getPayload().getValue());
                    pkController.setBannerState(false, event.getPayload().getValue());
                }
                return;
            case SHOW_GIFT_DIALOG:
                GiftManager.sendMode = 1;
                giftController.showPkGiftPanel("", true, pkController.getPkId(), pkController.getPkType());
                return;
            case UPDATE_PK_RELATING_LAYOUT:
                updatePkLayout((Boolean) event.args[0], (Integer) event.args[1]);
                return;
            case UPDATE_BANNER_LAYOUT:
                if (event.getPayload() != null && bannerController != null) {
                    bannerController.updateLayout(event.getPayload().getValue());
                }
                return;
            case SHOW_STAMP_DIALOG:
                showStampDialog((Integer) event.args[0], (String) event.args[1]);
                return;
            case SHOW_BOTTOM:
                showBottomBar();
                return;
            case HIDE_BOTTOM:
                hideBottomBar();
                return;
            case UPDATE_MSG:
                onFragmentReady();
                return;
            case SHOW_BEAUTY_SETTING:
                beautyController.showPanel();
                return;
            // The root becomes visible before the entry request is queued, because initViews left
            // it INVISIBLE.
            case ENTER_ROOM:
                rlPushRoot.setVisibility(View.VISIBLE);
                enterRoom();
                return;
            case SEND_START_OF:
                startPushing();
                return;
            case SEND_STOP_OF:
                stopPushing();
                return;
            case RESUME_MINIMIZED_GAME:
                resumeMinimizedGame();
                return;
            case ON_GAME_CLOSED:
                hideMinimizedGame();
                return;
            case EMOJIOPEN:
                // The public message area's bottom margin becomes the input height plus 140 dp
                // minus bottomOffset; for example, 800 + 280 - 0 = 1080 px at 2 px per dp.
                int softInputHeight = event.getPayload().getValue();
                RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) rlPublicMsg.getLayoutParams();
                relativeParams.setMargins(0, 0, 0, softInputHeight + DensityUtils.dp2px(140.0F) - bottomOffset);
                rlPublicMsg.setLayoutParams(relativeParams);
                return;
            case EMOJICLOSE:
                ((RelativeLayout.LayoutParams) rlPublicMsg.getLayoutParams()).setMargins(0, 0, 0, DensityUtils.dp2px(15.0F));
                return;
            case UPDATE_PK_MESSAGE_DOT_STATUS:
                if ((Boolean) event.args[0]) {
                    dotRoomPk.setVisibility(View.VISIBLE);
                    return;
                }
                dotRoomPk.setVisibility(View.GONE);
                return;
            case SHOW_RED_PACKET_DIALOG:
                redPacketController.openDefault();
                return;
            case GET_EXTRA_INFO:
                showBubbles();
                return;
            case POSTER_VISIBLE_CHANGE:
                // Copies the static banner margin from RoomPosterController into the chat
                // container's right margin.
                talkLayoutParams.rightMargin = RoomPosterController.bannerMargin;
                return;
            case CLOSE_GIFT_DIALOG:
                giftController.dismissDialog();
                return;
            case CLOSE_VIP_DIALOG:
                vipDialogController.dismissDialog();
                return;
            default:
                return;
        }
        pkController.setBannerState(true, event.getPayload().getValue());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // The heartbeat is rebuilt only if onStop ran since the last resume.
        super.onResume();
        if (resumeNeeded) {
            resumeNeeded = false;
            restartHeartbeat();
        }
    }

    @Override
    public void onStop() {
        // resumeNeeded is set before the timer is cancelled, so the next onResume restarts it.
        super.onStop();
        resumeNeeded = true;
        cancelHeartbeat();
    }

    /**
     * The exit animation starts and the view is set to GONE straight away.
     */
    public void hideBottomBar() {
        Animation bottomBarAnimation = AnimationUtils.loadAnimation(appContext, R.anim.bottom_exit);
        llRoomLowerLayout.startAnimation(bottomBarAnimation);
        llRoomLowerLayout.setVisibility(View.GONE);
    }

    public void hideChestDialog() {
        if (treasureBoxController != null) {
            treasureBoxController.dismissDialog();
        }
    }

    public void hideStamp() {
        ivStamp.setVisibility(View.GONE);
    }

    /**
     * Hides the anchor bar at the top and moves the public message area up to the top.
     */
    public void hideTopBar() {
        // Both chat lists are switched to stack from the end before their container moves up.
        publicTalkManager.enableStackFromEnd();
        privateTalkManager.enableStackFromEnd();
        Animation topBarAnimation = AnimationUtils.loadAnimation(appContext, R.anim.top_exit);
        llShowTop.startAnimation(topBarAnimation);
        llShowTop.setVisibility(View.GONE);
        topBarVisible = false;
        flGlobalMsg.setVisibility(View.GONE);
        rlScoreSelf.setVisibility(View.GONE);
        pkController.getPkCenter().resetOtherPanel();
        if (pkController != null) {
            // The PK banner state gets the screen height minus the status bar and
            // PkGoldCenterManager.pkLayoutHeight; for example, 2340 - 60 - 900 = 1380 px.
            pkController.setBannerState(true,
                Utils.getScreenHeight() - Utils.getStatusBarHeight() - PkGoldCenterManager.pkLayoutHeight);
        }
        RelativeLayout.LayoutParams rlPublicMsgLP = (RelativeLayout.LayoutParams) rlPublicMsg.getLayoutParams();
        // The public message area goes under tv_top, with a 15 dp bottom margin in place of the 0
        // that showTopBar sets.
        rlPublicMsgLP.addRule(RelativeLayout.BELOW, R.id.tv_top);
        rlPublicMsgLP.setMargins(0, 0, 0, DensityUtils.dp2px(15.0F));
        rlPublicMsg.setLayoutParams(rlPublicMsgLP);
        llRoomLowerLayout.setVisibility(View.GONE);
        rlLayoutParamsBroadcast.removeRule(RelativeLayout.ABOVE);
        rlLayoutParamsBroadcast.addRule(RelativeLayout.BELOW, R.id.tv_top);
        // The broadcast holder hangs from tv_top, with pkPadding as its top margin in PK mode and
        // 0 otherwise.
        rlLayoutParamsBroadcast.topMargin = pkModeFlag ? pkPadding : 0;
        ((RelativeLayout.LayoutParams) ivBubbleTips.getLayoutParams()).bottomMargin = 0;
    }

    /**
     * Needs activity.roomBaseInfo to be set, which handleRoomMessage checks before calling it. The
     * member count comes from the base info, and the gift list is reloaded last.
     */
    public void bindRoomData() {
        bindAnchorInfo(activity.roomBaseInfo);
        setAudienceCount(activity.roomBaseInfo.getMember_num());
        // Preset resources used to render public and private chat messages
        DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
        // One resolver, backed by the shared resource provider, is given to both talk managers
        // along with the same resource map.
        MessageResolver messageResolver = new MessageResolver();
        messageResolver.setResourceProvider(resourceProvider);
        Map<String, List<Map<String, Object>>> resourceHash = resourceProvider.getResourceMap().getDataLists();
        publicTalkManager.loadMessages(resourceHash, messageResolver);
        privateTalkManager.loadMessages(resourceHash, messageResolver);
        giftController.reloadGifts();
    }

    /**
     * Receives callbacks from both talk managers. A fold change is logged with its open state, an
     * action link goes to Utils.handleUrlAction, and a user link is turned into an APPEND_USER
     * event.
     */
    private class TalkListener implements TalkManager.TalkCallback {
        @Override
        public void onFoldChanged(boolean opened) {
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder eventBuilder = EventBuilder.create();
            eventBuilder.setCategory("Chat");
            eventBuilder.setPage("RoomHome");
            eventBuilder.setElement("Fold");
            eventBuilder.setAction(EventAction.Click);
            eventBuilder.put("roomid", activity.getRoomId());
            eventBuilder.put("uid", activity.userInfo.getUid());
            eventBuilder.put("status", opened ? 1 : 0);
            tracker.track(eventBuilder.build());
        }

        @Override
        public void onActionClick(String nickname, String action) {
            Utils.handleUrlAction(action, activity);
        }

        @Override
        public void onUserClick(String nickname, String url) {
            if (url.startsWith("showself://user/")) {
                int processUid = 0;
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("showself")) {
                        String[] arr = url.substring(11).split("/");
                        if (arr.length > 1 && "user".endsWith(arr[0])) {
                            processUid = Integer.parseInt(arr[1]);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    processUid = 0;
                }
                // Only a positive uid other than the current user's is appended to the speak
                // input.
                if (processUid > 0 && processUid != activity.userInfo.getUid()) {
                    UserBean bean = new UserBean();
                    bean.setNickname(nickname);
                    bean.setUid(processUid);
                    EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.APPEND_USER, new UserSpeakEvent.SpeakData(bean, false)));
                }
            }
        }
    }

    /**
     * Shared by the room buttons and the share popup rows. Fast double clicks are dropped, and
     * until the base info has arrived only the back button responds.
     */
    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if (activity.roomBaseInfo == null && v.getId() != R.id.btn_nav_left) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    activity.requestLeave();
                    break;
                case R.id.icon_show_camera:
                    cameraSettingPanel.showCameraSettingPopup(iconShowCamera);
                    break;
                case R.id.icon_show_chat:
                    EventTracker tracker18 = EventTracker.getInstance();
                    EventBuilder eventBuilder19 = EventBuilder.create();
                    eventBuilder19.setCategory("PrivateChat");
                    eventBuilder19.setPage("RoomHome");
                    eventBuilder19.setElement("PrivateChat");
                    eventBuilder19.setAction(EventAction.Click);
                    eventBuilder19.put("roomId", activity.getRoomId());
                    tracker18.track(eventBuilder19.build());
                    pushStreamActivity.showChatMenu();
                    break;
                case R.id.icon_show_chest:
                    EventTracker tracker4 = EventTracker.getInstance();
                    EventBuilder eventBuilder5 = EventBuilder.create();
                    eventBuilder5.setCategory("TreasureBox");
                    eventBuilder5.setPage("RoomHome");
                    eventBuilder5.setElement("TreasureBox");
                    eventBuilder5.setAction(EventAction.View);
                    eventBuilder5.put("roomId", activity.getRoomId());
                    tracker4.track(eventBuilder5.build());
                    // The treasure box dialog takes the current chat container height with mode 1;
                    // the game icon below uses mode 2.
                    int height = rlTalkContainer.getHeight();
                    treasureBoxController.showBoxDialog(height, 1);
                    break;
                case R.id.icon_show_game:
                    // If the bubble at the head of the list belongs to this icon (type 2 for
                    // games, type 1 for gifts), the click also consumes and reports it.
                    if (bubbleList != null && bubbleList.size() > 0 && bubbleList.get(0).type == 2) {
                        sendBubbleClick(2);
                    }
                    int defaultHeight = rlTalkContainer.getHeight();
                    treasureBoxController.showBoxDialog(defaultHeight, 2);
                    EventTracker tracker1 = EventTracker.getInstance();
                    EventBuilder eventBuilder3 = EventBuilder.create();
                    eventBuilder3.setCategory("GameBox");
                    eventBuilder3.setPage("RoomHome");
                    eventBuilder3.setElement("GameBox");
                    eventBuilder3.setAction(EventAction.View);
                    eventBuilder3.put("roomId", activity.getRoomId());
                    tracker1.track(eventBuilder3.build());
                    break;
                case R.id.icon_show_gift:
                    if (bubbleList != null && bubbleList.size() > 0 && bubbleList.get(0).type == 1) {
                        sendBubbleClick(1);
                    }
                    giftController.showGiftPanel("default", true);
                    EventTracker tracker20 = EventTracker.getInstance();
                    EventBuilder eventBuilder20 = EventBuilder.create();
                    eventBuilder20.setCategory("Gift");
                    eventBuilder20.setPage("RoomHome");
                    eventBuilder20.setElement("Gift");
                    eventBuilder20.setAction(EventAction.Click);
                    eventBuilder20.put("roomId", activity.getRoomId());
                    tracker20.track(eventBuilder20.build());
                    break;
                case R.id.icon_show_share:
                    EventTracker tracker2 = EventTracker.getInstance();
                    EventBuilder eventBuilder4 = EventBuilder.create();
                    eventBuilder4.setCategory("Share");
                    eventBuilder4.setPage("RoomHome");
                    eventBuilder4.setElement("Share");
                    eventBuilder4.setAction(EventAction.Click);
                    eventBuilder4.put("roomId", activity.getRoomId());
                    tracker2.track(eventBuilder4.build());
                    showSharePopup(v);
                    break;
                case R.id.iv_head_icon:
                    EventTracker tracker10 = EventTracker.getInstance();
                    EventBuilder eventBuilder10 = EventBuilder.create();
                    eventBuilder10.setCategory("Room");
                    eventBuilder10.setPage("RoomHome");
                    eventBuilder10.setElement("AnchorAvatar");
                    eventBuilder10.setAction(EventAction.Click);
                    eventBuilder10.put("roomId", activity.getRoomId());
                    tracker10.track(eventBuilder10.build());
                    AnchorBean anchor = activity.anchorBean;
                    // Tapping one's own avatar opens the card screen, and tapping another anchor's
                    // avatar opens the profile dialog.
                    if (activity.userInfo.getUid() == anchor.getAnchor_uid()) {
                        Intent intent = new Intent(appContext, CardActivity.class);
                        intent.putExtra("id", anchor.getAnchor_uid());
                        startActivity(intent);
                    } else {
                        showUserCard(anchor.getAnchor_uid());
                    }
                    break;
                case R.id.ll_share_friend:
                    shareTo(22);
                    break;
                case R.id.ll_share_qq:
                    shareTo(1);
                    break;
                case R.id.ll_share_qzone:
                    shareTo(11);
                    break;
                case R.id.ll_share_weibo:
                    shareTo(3);
                    break;
                case R.id.ll_share_wx:
                    shareTo(2);
                    break;
                case R.id.rl_audience_number:
                    vipDialogController.showDialog(0, true);
                    break;
                case R.id.rl_show_pk:
                    showPkController.show();
                    break;
                case R.id.rl_talk:
                    // Muted users cannot open the chat input
                    if (activity.roomBaseInfo.getSilent() != 1) {
                        EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.NORMAL_SPEAK, new UserSpeakEvent.SpeakData(false)));
                    } else {
                        Utils.showToast(appContext, "您已经被禁言，请稍后再试");
                    }
                    break;
                case R.id.rl_vip:
                    vipDialogController.showDialog(1, true);
                    break;
                case R.id.tv_talk_switch_private:
                    EventTracker tracker12 = EventTracker.getInstance();
                    EventBuilder eventBuilder2 = EventBuilder.create();
                    eventBuilder2.setCategory("Chat");
                    eventBuilder2.setPage("RoomHome");
                    eventBuilder2.setElement("PrivateChat");
                    eventBuilder2.setAction(EventAction.View);
                    eventBuilder2.put("roomId", activity.getRoomId());
                    tracker12.track(eventBuilder2.build());
                    switchTalkTab(1);
                    break;
                case R.id.tv_talk_switch_public:
                    EventTracker tracker11 = EventTracker.getInstance();
                    EventBuilder eventBuilder = EventBuilder.create();
                    eventBuilder.setCategory("Chat");
                    eventBuilder.setPage("RoomHome");
                    eventBuilder.setElement("PublicChat");
                    eventBuilder.setAction(EventAction.View);
                    eventBuilder.put("roomId", activity.getRoomId());
                    tracker11.track(eventBuilder.build());
                    switchTalkTab(0);
                    break;
                case R.id.view_minimized_game_icon:
                    resumeMinimizedGame();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each touch removes a pending collapse message. When the anchor rank view is showing, a
     * collapse is sent at once; otherwise an expand is sent and a collapse is scheduled five
     * seconds later. Returning false lets the touch go on to other handlers.
     */
    class RoomTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            uiHandler.removeMessages(1);
            if (rlAnchorRank.isShown()) {
                uiHandler.sendEmptyMessage(1);
            } else {
                uiHandler.sendEmptyMessage(2);
                uiHandler.sendEmptyMessageDelayed(1, 5000L);
            }
            return false;
        }
    }

    /**
     * Runs on the UI thread for one packet. A packet that is not a smack Message, or a body that
     * fails to parse, throws into the catch at the end, so one bad packet does not affect the
     * next.
     */
    private class PacketRunnable implements Runnable {
        private Packet packet;

        public PacketRunnable(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            try {
                String str = ((org.jivesoftware.smack.packet.Message) this.packet).getBody();
                if (TextUtils.isEmpty(str) || activity.roomBaseInfo == null) {
                    return;
                }
                // Strips CDATA markers before parsing, so <![CDATA[{"type":105}]]> becomes
                // {"type":105}.
                str = str.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                JSONObject jsonObject = new JSONObject(str);
                int msgType = jsonObject.optInt("type");
                LogUtil.debug("RoomUIPushStreamFragment", "" + msgType);
                // Room-wide notices (222) are accepted for any room
                if (msgType != 222 && jsonObject.optInt("roomid") != activity.getRoomId()) {
                    return;
                }
                // Every accepted message goes to the dispatcher first, with both chat holders and
                // their unread dots, before the type-specific handling below.
                giftPanelController.dispatchMessage(jsonObject.optInt("roomid"), jsonObject, str, activity.getRoomId(),
                    activity.userInfo.getUid(), flPublic, flPrivate, dotPublicTalk, dotPrivateTalk);
                switch (msgType) {
                    // Entries for the anchor's own uid are skipped, and other users are added to
                    // the audience list.
                    case 104:
                        if (activity != null && activity.anchorBean != null
                            && activity.anchorBean.getAnchor_uid() == jsonObject.optInt("uid")) {
                            return;
                        }
                        audienceController.addAudience(jsonObject);
                        break;
                    case 105:
                        setFlowerCount(jsonObject.optInt("flowerTotalNum"));
                        break;
                    case 107:
                    case 208:
                        // Only a positive host value adds a brick, and a non-empty member count
                        // replaces both the stored and the shown count.
                        long hostValue = jsonObject.optLong("giftAddHostValue");
                        if (hostValue > 0L) {
                            anchorHostValueController.addBrick(hostValue);
                        }
                        String memberNumber = jsonObject.optString("vnum_plus_guest");
                        if (!TextUtils.isEmpty(memberNumber)) {
                            activity.roomBaseInfo.setMember_num(memberNumber);
                            setAudienceCount(memberNumber);
                        }
                        break;
                    case 111:
                        anchorHostValueController.addBrick(jsonObject.optLong("giftAddHostValue"));
                        break;
                    case 114:
                        // dataJson is a JSON string nested inside the message, so it is parsed a
                        // second time, and a non-empty taskUrl is opened in the room.
                        JSONObject dataJsonObject = new JSONObject(jsonObject.optString("dataJson"));
                        if (!TextUtils.isEmpty(dataJsonObject.optString("taskUrl"))) {
                            String taskUrl = dataJsonObject.optString("taskUrl");
                            activity.openRoomUrl(taskUrl);
                        }
                        break;
                    case 116:
                        String url = jsonObject.optString("popUrl");
                        String data = jsonObject.optString("data");
                        // Non-empty data is URL-encoded and appended as alertData, using & if the
                        // URL already has a query and ? otherwise; for example, page?a=1 becomes
                        // page?a=1&alertData= followed by the encoded data.
                        String alertData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
                        int width = jsonObject.optInt("width");
                        int height = jsonObject.optInt("height");
                        boolean isCanClose = jsonObject.optBoolean("closeIconOff");
                        if (url.contains("?")) {
                            url = url + "&alertData=" + alertData;
                        } else {
                            url = url + "?alertData=" + alertData;
                        }
                        alertDialogController.showPoster(activity, url,
                            alertData, width, height, activity.getRoomId(), isCanClose);
                        break;
                    case 121:
                        String subPosterurl = jsonObject.optString("subposterurl");
                        if (!TextUtils.isEmpty(subPosterurl)) {
                            posterController.refreshWebPoster(subPosterurl, jsonObject.optString("data"));
                        }
                        break;
                    case 201:
                    case 221:
                        // The live type and status are stored on roomInfo. Status 3 for the
                        // current user's uid confirms leaving through onLeaveConfirmed(true).
                        activity.roomInfo.setApp_live_status(jsonObject.optInt("liveType"));
                        int liveStatus = jsonObject.optInt("liveStatus");
                        activity.roomInfo.getLive_status();
                        activity.roomInfo.setLive_status(liveStatus);
                        if (liveStatus == 3 && userInfo.getUid() == jsonObject.optInt("uid")) {
                            activity.onLeaveConfirmed(true);
                        }
                        break;
                    case 202:
                        updateAnchorPower(jsonObject);
                        break;
                    case 209:
                        setFlowerCount(jsonObject.optInt("flowerTotalNum"));
                        // The flower count is always updated, but the host value is added only
                        // when the gift went to the current anchor.
                        int toUid = jsonObject.optInt("toUid");
                        if (activity.anchorBean != null && activity.anchorBean.getAnchor_uid() == toUid) {
                            anchorHostValueController.addBrick(jsonObject.optLong("giftAddHostValue"));
                        }
                        break;
                    case 220:
                        String onlineMember = jsonObject.optString("vnum_plus_guest");
                        // A non-empty member count is stored and shown, and the anchor power data
                        // in the same message is then applied.
                        if (!TextUtils.isEmpty(onlineMember)) {
                            activity.roomBaseInfo.setMember_num(onlineMember);
                            setAudienceCount(onlineMember);
                        }
                        updateAnchorPower(jsonObject);
                        break;
                    case 222:
                        String richtext;
                        // richTextV2 is used when present, otherwise richtext. The chosen text is
                        // Base64-decoded into a JSON notice with text, redirecturl and style, and
                        // the outer trackType is passed along.
                        if (!TextUtils.isEmpty(jsonObject.optString("richTextV2"))) {
                            richtext = jsonObject.optString("richTextV2");
                        } else {
                            richtext = jsonObject.optString("richtext");
                        }
                        String temp = new String(Base64.decode(richtext, Base64.DEFAULT));
                        JSONObject notice = new JSONObject(temp);
                        showRichTextMessage(notice.optString("text"), notice.optString("redirecturl"),
                            notice.optString("style"), jsonObject.optString("trackType"));
                        break;
                    case 223:
                        int subtype = jsonObject.optInt("subtype");
                        String richtext2 = jsonObject.optString("richtext");
                        switch (subtype) {
                            case 1:
                                int eventType = jsonObject.optInt("event_type");
                                int newlevel2 = jsonObject.optInt("newlevel");
                                // Event type 11 with a non-zero level updates the anchor level
                                // image, and event type 10 updates an audience member's level.
                                if (eventType == 11 && newlevel2 != 0) {
                                    showAnchorLevel(newlevel2);
                                } else if (eventType == 10 && audienceController != null) {
                                    audienceController.updateAudienceLevel(jsonObject);
                                }
                                JSONArray templates = jsonObject.optJSONArray("templates");
                                if (templates != null) {
                                    for (int i = 0; i < templates.length(); i++) {
                                        // When the templates include ContributeRankUpdateMessage
                                        // with periodType 1 and rank 1, a non-empty avatar
                                        // replaces the VIP icon.
                                        if (((String) templates.get(i)).equals("ContributeRankUpdateMessage")
                                            && jsonObject.optInt("periodType") == 1 && jsonObject.optInt("rank") == 1) {
                                            String avatarUrl = jsonObject.optString("avatar");
                                            if (!TextUtils.isEmpty(avatarUrl)) {
                                                ImageLoader2.loadImage(activity, avatarUrl, ivVipIcon);
                                            }
                                        }
                                    }
                                }
                                break;
                            case 2:
                                showAnchorLevel(jsonObject.optInt("newlevel"));
                                break;
                            case 4:
                                // Subtypes 4 and 5 both Base64-decode richtext into a notice with
                                // text, color and redirecturl; 4 feeds the small global line and 5
                                // the broadcast line.
                                String temp3 = new String(Base64.decode(richtext2, Base64.DEFAULT));
                                JSONObject notice3 = new JSONObject(temp3);
                                showSmallGlobalMessage(notice3.optString("text"), notice3.optString("color"), notice3.optString("redirecturl"));
                                break;
                            case 5:
                                String temp2 = new String(Base64.decode(richtext2, Base64.DEFAULT));
                                JSONObject notice2 = new JSONObject(temp2);
                                showBroadcastMessage(notice2.optString("text"), notice2.optString("color"), notice2.optString("redirecturl"));
                                break;
                            case 6:
                                activity.startGame(56);
                                break;
                            case 8:
                                activity.pendingCount = jsonObject.optInt("level");
                                break;
                            case 11:
                                audienceController.removeAudience(jsonObject);
                                break;
                            case 33:
                                LogUtil.debug("PkLaunchingManager-\u65b0\u7684\u9080\u8bf7", jsonObject.toString());
                                // Subtype 33 lights the PK message dot through a RoomCommand event
                                // and posts an invite-record update, while subtypes 34 and 35 post
                                // cancel events for PkLaunchingManager.
                                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_PK_MESSAGE_DOT_STATUS, Boolean.TRUE));
                                EventBus.getDefault().post(new PkEvent(PkEvent.PkAction.UPDATE_INVITE_RECORD));
                                break;
                            case 34:
                                LogUtil.debug("PkLaunchingManager-\u5bf9\u65b9\u53d1\u8d77pk\u540e\u53c8\u8fdb\u884c\u53d6\u6d88", jsonObject.toString());
                                EventBus.getDefault().post(new PkEvent(PkEvent.PkAction.CANCEL_PK_INVITE_OTHER));
                                break;
                            case 35:
                                LogUtil.debug("PkLaunchingManager-\u53d6\u6d88pk", jsonObject.toString());
                                EventBus.getDefault().post(new PkEvent(PkEvent.PkAction.CANCEL_PK_INVITE));
                                break;
                            default:
                                break;
                        }
                        break;
                    case 229:
                        String msg = jsonObject.optString("richtext");
                        int massSubtype = jsonObject.optInt("subtype");
                        int massRoomId = jsonObject.optInt("massRoomId");
                        String massRoomName = jsonObject.optString("massRoomName");
                        // Subtype 1 shows an invite with the sender's nickname and subtype 2 shows
                        // the richtext message, both for the given room id and name.
                        if (massSubtype == 1) {
                            String userName = jsonObject.optString("sendMassNickname");
                            Utils.showMassRoomInvite(activity, userName, massRoomName, massRoomId);
                        } else if (massSubtype == 2) {
                            Utils.showMassRoomMessage(activity, msg, massRoomName, massRoomId);
                        }
                        break;
                    case 232:
                        // Only messages flagged isAnchor 1 with a positive stamp id show a stamp,
                        // and the duration in seconds is converted to milliseconds.
                        if (jsonObject.optInt("isAnchor") == 1) {
                            int stampId = jsonObject.optInt("toStampId");
                            if (stampId > 0) {
                                String stampUrl = ResourceConfig.getStampImage(stampId);
                                int duration = jsonObject.optInt("duration");
                                showStamp(stampUrl, duration * 1000);
                            }
                        }
                        break;
                    case 234:
                        int productId = jsonObject.optInt("productId");
                        // productId 7605 goes to the PK manager and 7606 to the packet queue.
                        // Other ids are ignored.
                        if (productId == 7605) {
                            pkController.dispatchPkSubtype(jsonObject);
                        } else if (productId == 7606) {
                            pkTalkManager.enqueuePacket(jsonObject);
                        }
                        break;
                    case 235:
                        // Posts START_STREAM with FALSE, the opposite of the value
                        // startStreamTimers posts.
                        EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.START_STREAM, Boolean.FALSE));
                        break;
                    case 236:
                        // A non-empty amount is shown and cached, while an empty one shows the
                        // cached amount.
                        if (!TextUtils.isEmpty(jsonObject.optString("poolMoneyNum"))) {
                            String money = jsonObject.optString("poolMoneyNum");
                            setPoolMoney(money);
                            AppPreferences.setPoolMonyNum(jsonObject.optString("poolMoneyNum"));
                        } else {
                            String money = AppPreferences.getPoolMonyNum();
                            setPoolMoney(money);
                        }
                        break;
                    case 239:
                        int posterSubtype = jsonObject.optInt("subtype");
                        if (posterSubtype == 1) {
                            // Subtype 1 passes the whole message to the poster, and subtype 2
                            // passes an empty string.
                            activity.showPosterMessage(jsonObject.toString());
                        } else if (posterSubtype == 2) {
                            activity.showPosterMessage("");
                        }
                        break;
                    case 261:
                        if (!LoginPrefs.isVisitorLogin()) {
                            redPacketController.addPacketFromMsg(jsonObject);
                        }
                        break;
                    case 263:
                        if (!LoginPrefs.isVisitorLogin()) {
                            int gameId = jsonObject.optInt("gameId");
                            int uid = AppPreferences.getLoginInfo(getContext()).getUid();
                            redPacketController.handleGame(gameId, uid);
                        }
                        break;
                    case 270:
                        pkController.handlePkJson(jsonObject);
                        break;
                    case 271:
                        // getInt throws when subtype is missing, which the outer catch absorbs.
                        // The prop name is the last path part of ar_anim without .zip, so
                        // a/b/glow.zip gives glow.
                        if (jsonObject.getInt("subtype") == 2) {
                            String[] arName = jsonObject.optString("ar_anim").split("/");
                            String name = arName[arName.length - 1].replace(".zip", "");
                            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.ERASE_FACE_UNITY_PROP, name));
                        }
                        break;
                    case 291:
                        audienceController.updateContribution(jsonObject);
                        break;
                    case 299:
                        // Forwarded as raw JSON on the GL thread, and only when cocos is enabled.
                        if (ShowSelfApp.getInstance().cocosEnabled) {
                            activity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    activity.appToCocoXmppMessage(jsonObject.toString());
                                }
                            });
                        }
                        break;
                    case 334:
                        posterController.handleRoomUpdate(jsonObject);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs only when the message has an anchorPower object. It marks the power as shown, so
         * uiHandler message 1 brings the score view back, and it feeds grade, power and win streak
         * to both score views.
         */
        private void updateAnchorPower(JSONObject jsonObject) {
            JSONObject infoMap = jsonObject.optJSONObject("anchorPower");
            if (infoMap != null) {
                isAnchorPowerShown = true;
                scoreSelfController.setVisible(true);
                scoreSelfController.updateScore(infoMap.optInt("pkGrade"), infoMap.optInt("pkPower"));
                scoreSelfController.toggleStreak(infoMap.optInt("winTimes"));
                showPkController.updateAnchorGrade(infoMap.optInt("pkGrade"), infoMap.optInt("pkPower"));
            }
        }
    }

    /**
     * Posts each packet to the UI thread as a PacketRunnable, so the views are changed there.
     */
    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            activity.runOnUiThread(new PacketRunnable(packet));
        }
    }

    /**
     * Runs once a second on the Timer's thread. tickCount starts at -1, so the first run reaches 0
     * and sends a heartbeat at once. After a send it goes back to 0, so the next one goes out on
     * tick 15, or on the next multiple of 15 if the network was down then.
     */
    private class HeartbeatTask extends TimerTask {
        int tickCount = -1;
        String heartbeatJson = "";

        @Override
        public void run() {
            try {
                ++tickCount;
                // Once the activity is finishing, the task cancels its own timer and stops.
                if (activity.isFinishing()) {
                    if (heartbeatTimer != null) {
                        heartbeatTimer.cancel();
                    }
                    return;
                }
                // Queued animations are cleared when the room is closed. Otherwise at most one is
                // taken per tick, and only when a GL surface exists and cocos is enabled.
                if (activity.pendingAnimations != null && !activity.pendingAnimations.isEmpty()) {
                    if (activity.isRoomClosed) {
                        activity.pendingAnimations.clear();
                    } else if (activity.getGLSurfaceView() != null && ShowSelfApp.getInstance().cocosEnabled) {
                        JSONObject animationPayload = activity.pendingAnimations.remove(0);
                        activity.queueOrPlayAnimation(animationPayload);
                    }
                }
                pkTimerHelper.broadcastNextProp();
                // Heartbeat every 15 ticks
                if (tickCount % 15 == 0 && Utils.isNetworkAvailable(activity)) {
                    if (userInfo == null) {
                        userInfo = AppPreferences.getLoginInfo(activity);
                    }
                    // The packet listener is added again if the connector no longer has it.
                    if (streamClient != null && !streamClient.hasListener(packetListener)) {
                        streamClient.addListener(packetListener);
                    }
                    tickCount = 0;
                    // The type-109 payload is built on the first heartbeat and reused for the life
                    // of this task. A new task from restartHeartbeat builds it again.
                    if (TextUtils.isEmpty(heartbeatJson)) {
                        heartbeatJson = new JSONObject().put("type", 109)
                            .put("uid", userInfo.getUid()).put("roomid", activity.getRoomId())
                            .toString();
                    }
                    ShowIQCallback iqCallback = new ShowIQCallback(heartbeatJson) {
                        @Override
                        public void onResult(JSONObject result) {
                            // A null reply is treated as a lost session: the connector is closed
                            // and reconnected with the user uid, the listener is restored, and
                            // room action 22 is sent so that handleRoomMessage can resend the
                            // entry packet.
                            if (result == null) {
                                if (userInfo != null && !activity.isFinishing()) {
                                    LogUtil.info("ShowTimerTask", "empty response. Try to recover connection.");
                                    if (streamClient != null) {
                                        streamClient.closeConnect();
                                        streamClient.connect(userInfo.getUid());
                                        if (!streamClient.hasListener(packetListener)) {
                                            streamClient.addListener(packetListener);
                                        }
                                    }
                                    sendRoomAction(22, 0, "");
                                }
                            }
                        }
                    };
                    if (streamClient != null) {
                        streamClient.sendIQ(iqCallback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
