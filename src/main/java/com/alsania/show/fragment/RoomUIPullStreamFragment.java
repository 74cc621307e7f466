/*
 * Runs a viewer's room screen in a fixed sequence. initViews builds every controller and then
 * calls enterRoom. The 20001 reply, handled in handleRoomMessage, fills the host activity's base
 * info and anchor, starts the player and, 500 ms later, connects the room socket through
 * connectStream. A successful type 104 enter IQ starts the heartbeat and the first data requests.
 * From then on PacketReceiver hands each socket message to PacketRunnable on the UI thread, which
 * updates the counters, audience, posters, red packets and broadcasts. Shared state lives on the
 * PullStreamActivity (roomInfo, roomBaseInfo, anchorBean), and EventBus brings RoomCommand and
 * RoomRequest events in.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.alsania.domain.UserInfo;
import com.alsania.domain.room.RoomRequest;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.NetKeys;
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
import com.alsania.show.utils.FirstChargeController;
import com.alsania.show.utils.FreeFlowerController;
import com.alsania.show.utils.FullScreenPosterController;
import com.alsania.show.utils.GiftManager;
import com.alsania.show.utils.LeftSlideGuideDialog;
import com.alsania.show.utils.RedPacketNewView;
import com.alsania.show.utils.RedPacketQueue;
import com.alsania.show.utils.RoomGiftController;
import com.alsania.show.utils.RoomPosterController;
import com.alsania.show.utils.ShowObserverManager;
import com.alsania.show.utils.ShowPopupHelper;
import com.alsania.show.utils.StampGiftDialog;
import com.alsania.show.utils.UserProfileDialog;
import com.alsania.show.utils.popupstats.PopupStats;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.PullStreamActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.AvatarLoadListener;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.BroadcastFlyManager;
import com.alsania.utils.LogUtil;
import com.alsania.utils.LoginPrefs;
import com.alsania.utils.PosterDialog;
import com.alsania.utils.SoundHelper;
import com.alsania.utils.Utils;
import com.alsania.view.PopupDialog;
import com.jalmeza.TalkManager;
import com.talritix.ui.R;

import app.event.PlayerEvent;
import app.event.RoomCommand;
import app.event.UserSpeakEvent;
import app.gift.send.GiftSendController;
import app.gift.room.widget.banner.BannerController;
import app.gift.send.RoomMessageDispatcher;
import app.live.room.model.FirstRechargePopup;
import app.live.room.model.PopupListener;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.openfire.OpenfireConnector;
import app.openfire.ShowIQCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The room page of a viewer (PullStreamActivity), the audience's counterpart of
 * RoomUIPushStreamFragment: it enters the room (request 20001), starts the player, joins the room
 * socket and shows the room's chat, audience, posters, red packets, menu, gifts and user cards.
 * The host must be a PullStreamActivity.
 */
public class RoomUIPullStreamFragment extends BaseFragment {
    private Context appContext;
    private PullStreamActivity activity;
    /**
     * The logged-in user, read in onCreate. Its uid, avatar and nickname go into the enter IQ and
     * the heartbeat, and its uid tells the viewer's own actions from other people's.
     */
    public UserInfo userInfo;
    private RelativeLayout slideGuide;
    private View llShowTop;
    private View llRoomLowerLayout;
    private ImageView ivBubbleTips;
    /**
     * The bubbles still to show, in config order. Index 0 is the one on screen, and it is removed
     * when its button is tapped.
     */
    private ArrayList<RoomInfo.Bubble> bubbleList;
    /**
     * Set to true by any scheduled bubble other than the first once its count-down ends.
     * sendBubbleClick moves on to the next bubble only while this is true.
     */
    private Boolean bubbleShowing;
    /**
     * The last bubble runnable posted, kept so that showBubbles can cancel it before scheduling
     * again.
     */
    private Runnable bubbleRunnable;
    private View minimizedGameView;
    private ImageView ivHeadIcon;
    private ImageView ivAnchorLevel;
    private TextView tvAnchorNickname;
    private TextView tvRoomId;
    private TextView tvMembers;
    private TextView tvFlowerNum;
    private ImageView ivVipIcon;
    private FrameLayout flPublic;
    private FrameLayout flPrivate;
    private View dotPublicTalk;
    private View dotPrivateTalk;
    private RelativeLayout rlTalkContainer;
    private RelativeLayout flGlobalMsg;
    private RelativeLayout smallGlobalMsg;
    private RelativeLayout broadcastMsg;
    private TalkManager publicTalkManager;
    private TalkManager privateTalkManager;
    /**
     * Receives every accepted room message first, through dispatchMessage. It also owns the gift
     * initialisation and resource version sync that initViews starts.
     */
    private RoomMessageDispatcher giftPanelController;
    private BannerController bannerController;
    private SoundHelper globalMsgController;
    private BroadcastFlyManager smallGlobalMsgView;
    private BroadcastFlyManager broadcastMsgView;
    private AnchorGradeProgress anchorHostValueController;
    private AudienceListController audienceController;
    private AudienceDialogHelper vipDialogController;
    private UserProfileDialog userCardController;
    private RoomPosterController posterController;
    private RedPacketNewView redPacketController;
    private RedPacketQueue redPacketQueue;
    private RoomGiftController treasureBoxController;
    private GiftManager giftController;
    private PosterDialog alertDialogController;
    private FreeFlowerController freeFlowerController;
    private FirstChargeController firstChargeController;
    private FirstRechargePopup firstRechargePopup;
    private ShowPopupHelper popupHelper;
    private FullScreenPosterController fullScreenPosterController;
    /**
     * The room socket. It is created in initViews but connected only after the entry reply, and it
     * is closed on a kick, a failed entry, a room switch and onDestroy.
     */
    private OpenfireConnector streamClient;
    /**
     * Added to the socket once; each connect path checks hasListener first so repeated connects do
     * not add it twice.
     */
    private PacketReceiver packetListener;
    private ViewClickListener clickListener;
    /**
     * Null while no heartbeat runs. restartHeartbeat always cancels the old timer before making a
     * new one.
     */
    private Timer heartbeatTimer;
    /**
     * True from enterRoom until the 20001 entry reply arrives, so a second entry request cannot be
     * sent in between. resetRoom clears it to force a new entry.
     */
    private boolean isEntering;
    /**
     * The handler of the latest entry request. Replies to older requests are ignored because their
     * handler no longer matches this field.
     */
    private Handler entryHandler;
    /**
     * Set in onStop, so onResume restarts the heartbeat only after a stop and not on the first
     * resume.
     */
    private boolean resumeNeeded;
    /**
     * Enter-IQ failures since the last entry. enterRoom and each successful enter reset it to 0.
     */
    private int retryCount;
    /** The room this page entered last, left when the viewer moves to another room. */
    private int enteredRoomId;
    /** Every message is a request result, passed to handleRoomMessage as (what, obj). */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // Request replies can still arrive after onDestroy has set uiHandler to null; this
            // check drops them.
            if (uiHandler == null) {
                return;
            }
            handleRoomMessage(message.what, message.obj);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        appContext = getHostActivity().getApplicationContext();
        // The host is cast to PullStreamActivity here, so any other host fails when the fragment
        // is created.
        activity = (PullStreamActivity) getHostActivity();
        userInfo = AppPreferences.getLoginInfo(getContext());
        // Registered here and unregistered in onDestroy; from now on the @Subscribe methods below
        // receive RoomCommand and RoomRequest events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected View createView() {
        return View.inflate(activity, R.layout.room_ui_pull_fragment_layout, null);
    }

    @Override
    protected void initViews() {
        bannerController = new BannerController(activity, (RelativeLayout) findView(R.id.rl_flying_screen_container));
        publicTalkManager = new TalkManager(activity, activity.getRoomId(), new TalkListener());
        privateTalkManager = new TalkManager(activity, activity.getRoomId(), new TalkListener());
        publicTalkManager.setTheme("teltezo", false);
        privateTalkManager.setTheme("teltezo", false);
        // The dispatcher takes both chat managers and the banner controller, so those three must
        // be built before it.
        giftPanelController = new RoomMessageDispatcher(activity, publicTalkManager, privateTalkManager, bannerController);
        giftPanelController.scheduleGiftInit();
        giftPanelController.syncPcResourceVersion();
        clickListener = new ViewClickListener();
        // The socket client and its listener are created now but are used only after a successful
        // entry reply.
        streamClient = new OpenfireConnector();
        packetListener = new PacketReceiver();
        llShowTop = findView(R.id.ll_show_top);
        llRoomLowerLayout = findView(R.id.ll_room_lower_layout);
        ivBubbleTips = (ImageView) findView(R.id.tv_bubble_tips);
        ivHeadIcon = (ImageView) findView(R.id.iv_head_icon);
        ivHeadIcon.setOnClickListener(clickListener);
        ivAnchorLevel = (ImageView) findView(R.id.iv_anchor_level);
        tvAnchorNickname = (TextView) findView(R.id.tv_anchor_nickname);
        tvRoomId = (TextView) findView(R.id.tv_roomid);
        findView(R.id.btn_nav_left).setOnClickListener(clickListener);
        findView(R.id.rl_audience_number).setOnClickListener(clickListener);
        tvMembers = (TextView) findView(R.id.tv_members);
        ivVipIcon = (ImageView) findView(R.id.iv_vip_icon_head);
        findView(R.id.rl_vip).setOnClickListener(clickListener);
        RelativeLayout rlAnchorRank = (RelativeLayout) findView(R.id.rl_anchor_rank_container);
        anchorHostValueController = new AnchorGradeProgress(activity);
        anchorHostValueController.createView(rlAnchorRank);
        audienceController = new AudienceListController(activity);
        ((RelativeLayout) findView(R.id.rl_horizontal_audience_container)).addView(audienceController.createView(ivVipIcon));
        vipDialogController = new AudienceDialogHelper(activity);
        redPacketQueue = new RedPacketQueue(activity);
        redPacketController = new RedPacketNewView(activity, (LinearLayout) findView(R.id.ll_red_packet_new));
        posterController = new RoomPosterController(activity);
        posterController.attachTo((RelativeLayout) findView(R.id.rl_poster_normal_container));
        posterController.createView((RelativeLayout) findView(R.id.rl_poster_banner_container));
        tvFlowerNum = (TextView) findView(R.id.tv_audio_flower_num);
        rlTalkContainer = (RelativeLayout) findView(R.id.rl_talk_container);
        flPublic = (FrameLayout) findView(R.id.fl_public);
        flPrivate = (FrameLayout) findView(R.id.fl_private);
        flPublic.addView(publicTalkManager.createView());
        flPrivate.addView(privateTalkManager.createView());
        dotPublicTalk = findView(R.id.dot_public_talk);
        dotPrivateTalk = findView(R.id.dot_private_talk);
        findView(R.id.tv_talk_switch_public).setOnClickListener(clickListener);
        findView(R.id.tv_talk_switch_private).setOnClickListener(clickListener);
        flGlobalMsg = (RelativeLayout) findView(R.id.fl_global_msg);
        globalMsgController = new SoundHelper(activity, flGlobalMsg);
        smallGlobalMsg = (RelativeLayout) findView(R.id.small_global_msg);
        smallGlobalMsgView = new BroadcastFlyManager(activity, smallGlobalMsg, false);
        broadcastMsg = (RelativeLayout) findView(R.id.broadcast_msg);
        broadcastMsgView = new BroadcastFlyManager(activity, broadcastMsg, true);
        findView(R.id.rl_talk).setOnClickListener(clickListener);
        findView(R.id.icon_show_chat).setOnClickListener(clickListener);
        findView(R.id.icon_show_game).setOnClickListener(clickListener);
        findView(R.id.icon_show_chest).setOnClickListener(clickListener);
        findView(R.id.icon_show_gift).setOnClickListener(clickListener);
        treasureBoxController = new RoomGiftController(activity);
        giftController = new GiftManager(activity);
        userCardController = new UserProfileDialog(activity);
        alertDialogController = new PosterDialog(activity);
        freeFlowerController = new FreeFlowerController(activity);
        freeFlowerController.createView((ViewGroup) findView(R.id.rl_free_flower_container));
        firstChargeController = new FirstChargeController(activity);
        // One listener object serves both the first-recharge popup and the popup helper, so the
        // helper's tip request and the popup's status reply call back into the same place.
        RechargeTipListener rechargeTipListener = new RechargeTipListener();
        firstRechargePopup = new FirstRechargePopup(activity, rechargeTipListener);
        popupHelper = new ShowPopupHelper(activity, rechargeTipListener);
        fullScreenPosterController = new FullScreenPosterController(activity);
        slideGuide = (RelativeLayout) findView(R.id.rl_slide_guide);
        slideGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.exitFullScreen();
            }
        });
        minimizedGameView = findView(R.id.view_minimized_game_icon);
        minimizedGameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentGameId is -1 when no game is minimized, and then the tap does nothing.
                if (activity.currentGameId != -1) {
                    openGame(activity.currentGameId);
                }
            }
        });
        // The room is entered last, so every controller that the entry reply touches already
        // exists.
        enterRoom();
    }

    @Override
    public void onFragmentReady() {
    }

    /**
     * Queues request 20001 for the activity's room, unless an entry is already pending.
     */
    private void enterRoom() {
        if (!isEntering) {
            isEntering = true;
            retryCount = 0;
            // Remembered so that resetRoom and onDestroy can leave this room even after the
            // activity's room id has changed.
            enteredRoomId = activity.getRoomId();
            // The previous room's gift data is dropped before the new entry.
            giftController.clearGiftData();
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
            hashMap.put("roomid", activity.getRoomId());
            // A fresh handler is made for each entry. Its identity check, entryHandler == this,
            // discards replies to entries that resetRoom has since replaced.
            entryHandler = new Handler() {
                @Override
                public void handleMessage(Message message) {
                    if (uiHandler != null && entryHandler == this) {
                        handleRoomMessage(message.what, message.obj);
                    }
                }
            };
            activity.addTask(new RequestTask2(20001, hashMap), activity, entryHandler);
        }
    }

    /**
     * Sends request 20001 again with type 1 for the given room. The reply goes to a bare Handler
     * whose handleMessage does nothing, so leaving never reaches handleRoomMessage.
     */
    private void leaveRoom(int roomId) {
        HashMap<Object, Object> hashMap = new HashMap<Object, Object>();
        hashMap.put("roomid", roomId);
        hashMap.put("type", 1);
        activity.addTask(new RequestTask2(20001, hashMap), activity, new Handler());
    }

    /**
     * args[0] is the request code and args[1] the result map. The entry's result sets the room's
     * base info and anchor, starts the player and joins the room socket after 500 ms.
     */
    private void handleRoomMessage(Object... args) {
        // Replies that arrive while the host is exiting are ignored.
        if (activity == null || activity.shouldExit) {
            return;
        }
        // The arguments must be an Integer and a HashMap, or these casts throw; the result map
        // must also carry an integer code.
        int requestCode = (Integer) args[0];
        HashMap<?, ?> result = (HashMap<?, ?>) args[1];
        if (result == null) {
            return;
        }
        int resultCode = (Integer) result.get(NetKeys.KEY_CODE);
        String message = (String) result.get(NetKeys.KEY_MESSAGE);
        if (requestCode == 20001) {
            // The reply to leaving the room carries no room info.
            if (result.get("roominfo") == null && NetKeys.CODE_SUCCESS == resultCode) {
                return;
            }
            // Any other entry reply, success or failure, ends the pending entry, so a later
            // enterRoom can send again.
            isEntering = false;
            if (NetKeys.CODE_SUCCESS == resultCode) {
                activity.userLevel = (Integer) result.get("grade");
                activity.roomBaseInfo = (BaseInfoInRoom) result.get("roominfo");
                // A kicked viewer sees the server's message, the socket is closed, and nothing
                // else of the room is set up.
                if (activity.roomBaseInfo.getKick() == 1) {
                    activity.showNoticeMessage(activity.roomBaseInfo.getMsg());
                    disconnectStream();
                    return;
                }
                setFlowerCount((Integer) result.get("flower_total_num"));
                // The first anchor in the base info is taken as the room's anchor. If there is
                // none, an error dialog is shown and setup stops.
                activity.anchorBean = activity.roomBaseInfo.getAnchors() != null
                    && !activity.roomBaseInfo.getAnchors().isEmpty()
                    ? activity.roomBaseInfo.getAnchors().get(0) : null;
                if (activity.anchorBean == null) {
                    activity.showNoticeDialog(R.string.dialog_text_get_baseinfo_failed);
                    return;
                }
                anchorHostValueController.setCurrentBrick(activity.anchorBean.getHostvalue());
                activity.pendingLevel = (Integer) result.get("has_subscribed");
                posterController.refreshLayout();
                // bindRoomData reads anchorBean and roomBaseInfo, and both were set just above.
                bindRoomData();
                EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.INIT));
                // The player starts from roomInfo's live status, media URL and aspect flag. This
                // reply does not set roomInfo, so the activity must already hold it.
                EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.INIT_AND_PLAY,
                    activity.roomInfo.getLive_status(), activity.roomInfo.getMedia_url_app(),
                    activity.roomInfo.is_9vs16_player()));
                activity.streamController.showRoomContainer();
                activity.stopStream();
                treasureBoxController.loadBoxList(activity.roomInfo.getPlayBoxCodes(),
                    activity.roomInfo.getTreasureBoxes());
                // The socket account is the session prefix, the room id and 2, joined by
                // underscores. For room 42 that gives prefix_42_2; a visitor gets the resource id
                // appended, giving prefix_42_2_res.
                String account = OpenfireConnector.sessionPrefix + "_" + activity.getRoomId() + "_2";
                if (LoginPrefs.isVisitorLogin()) {
                    // A visitor's uid, password and resource id come from this reply, and the
                    // credentials are stored under account type 4.
                    int touristUid = (Integer) result.get("visitor_uid");
                    String resource = (String) result.get("resource_id");
                    LoginPrefs.getInstance().saveAccountPassword(4, "" + touristUid, (String) result.get("visitor_pass"));
                    account = account + "_" + resource;
                }
                streamClient.setAccount(account);
                // The socket joins 500 ms later through uiHandler, and only if the host has not
                // started exiting by then.
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity != null && !activity.shouldExit) {
                            connectStream();
                        }
                    }
                }, 500L);
                if (activity.audioController != null) {
                    activity.audioController.start();
                }
                LeftSlideGuideDialog.showIfNeeded(activity);
                popupHelper.requestPopup();
            } else if (NetKeys.CODE_EXIT_A == resultCode || NetKeys.CODE_EXIT_B == resultCode) {
                activity.finish();
            } else if (resultCode == -4111) {
                activity.showBindPhoneDialog();
            } else {
                // Either of these codes flags the room list for refresh and shows the server's
                // message in the room-full dialog; any other code shows a generic connection
                // error.
                if (resultCode == -4004 || resultCode == -4009) {
                    ShowSelfApp.setNeedRefreshRoom(true);
                    activity.showRoomFullDialog(message);
                } else {
                    activity.showNoticeDialog(R.string.dialog_text_can_not_connect_serv);
                }
                // Every failure that does not close the page or ask for phone binding also closes
                // the socket.
                disconnectStream();
            }
        } else if (requestCode == 20004) {
            // Replies to sendRoomAction: for actions 5 and 6, the server's message is shown as a
            // toast.
            int action = (Integer) result.get("action");
            if (action == 5 || action == 6) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else if (action == 22 && (resultCode != 0 || (Integer) result.get("online") != 2)) {
                connectStream();
            }
        }
    }

    /**
     * Points the client at the room's server, attaches the listener and sends the type 104 enter
     * IQ; a failed entry is retried twice, 500 ms apart.
     */
    private void connectStream() {
        // Nothing happens without roomInfo, because it supplies the server address.
        if (activity.isFinishing() || activity.roomInfo == null || streamClient == null) {
            return;
        }
        streamClient.setHost(activity.roomInfo.getShall_serv_ip());
        streamClient.setPort(activity.roomInfo.getShall_serv_port());
        try {
            // connect runs on every attempt: the first call, each retry and each action-22 reply.
            streamClient.connect(userInfo.getUid());
            if (!streamClient.hasListener(packetListener)) {
                streamClient.addListener(packetListener);
            }
            JSONObject object = new JSONObject();
            object.put("type", 104);
            object.put("uid", userInfo.getUid());
            object.put("roomid", activity.getRoomId());
            object.put("avatar", userInfo.getAvatar());
            object.put("nickname", userInfo.getNickname());
            streamClient.sendIQ(new ShowIQCallback(object.toString()) {
                @Override
                public void onResult(JSONObject result) {
                    JSONObject status = result == null ? null : result.optJSONObject("status");
                    // A statuscode of 0 means the viewer has entered, so retries reset and the
                    // timers start.
                    if (status != null && status.optInt("statuscode") == 0) {
                        startStreamTimers();
                    } else if (++retryCount < 3 && uiHandler != null) {
                        uiHandler.postDelayed(() -> connectStream(), 500L);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the IQ callback. It restarts the heartbeat and moves the UI work to the UI
     * thread, where the first lists are fetched. Visitors skip the red packet list.
     */
    private void startStreamTimers() {
        retryCount = 0;
        restartHeartbeat();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                publicTalkManager.enableStackFromEnd();
                privateTalkManager.enableStackFromEnd();
                if (!LoginPrefs.isVisitorLogin()) {
                    redPacketController.loadPackets();
                }
                posterController.requestPosters();
                audienceController.requestAudience();
                redPacketQueue.requestPackets();
                freeFlowerController.requestFlowerDetail();
            }
        });
    }

    private void disconnectStream() {
        if (streamClient != null) {
            streamClient.closeConnect();
        }
    }

    private void cancelHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
    }

    private void restartHeartbeat() {
        cancelHeartbeat();
        // No heartbeat runs before base info exists or for a kicked viewer. The first tick comes
        // after 1 s, and after that one tick each second.
        if (activity.roomBaseInfo != null && activity.roomBaseInfo.getKick() != 1) {
            heartbeatTimer = new Timer();
            heartbeatTimer.schedule(new HeartbeatTask(), 1000L, 1000L);
        }
    }

    /**
     * The reply arrives through uiHandler as request 20004.
     */
    public void sendRoomAction(int action, int fuid, String note) {
        HashMap<Object, Object> hashMap = new HashMap<>();
        hashMap.put("roomid", activity.getRoomId());
        hashMap.put("fuid", fuid);
        hashMap.put("action", action);
        hashMap.put("note", note);
        activity.addTask(new RequestTask2(20004, hashMap), activity, uiHandler);
    }

    /**
     * Fills the top bar from anchorBean and roomBaseInfo, so both must be set. It then loads the
     * chat rendering resources into both chat managers and reloads the gifts.
     */
    public void bindRoomData() {
        AnchorBean anchor = activity.anchorBean;
        ImageLoader.getInstance(appContext).displayImage(anchor.getAnchor_avatar(), ivHeadIcon,
            new AvatarLoadListener(ivHeadIcon));
        tvAnchorNickname.setText(anchor.getAnchor_nickname());
        tvRoomId.setText("ID: " + activity.getRoomId());
        setAudienceCount(activity.roomBaseInfo.getMember_num());
        // Preset resources used to render public and private chat messages
        DefaultResourceProvider resourceProvider = DefaultResourceProvider.getInstance();
        // A new resolver is made for each entry, and it shares the provider's single resource set.
        MessageResolver messageResolver = new MessageResolver();
        messageResolver.setResourceProvider(resourceProvider);
        Map<String, List<Map<String, Object>>> resourceHash = resourceProvider.getResourceMap().getDataLists();
        publicTalkManager.loadMessages(resourceHash, messageResolver);
        privateTalkManager.loadMessages(resourceHash, messageResolver);
        giftController.reloadGifts();
    }

    public void setAudienceCount(String number) {
        tvMembers.setText(Utils.formatCount(number));
    }

    public void setFlowerCount(int flowerCount) {
        // Counts above 9999 are shown in thousands, rounded down: 12345 shows as 12k, and 9999
        // shows as 9999.
        tvFlowerNum.setText(flowerCount > 9999 ? flowerCount / 1000 + "k" : flowerCount + "");
    }

    public void showUserCard(int uid) {
        userCardController.loadProfile(uid);
    }

    /**
     * Position 0 shows the public chat, and any other value shows the private chat. The tab being
     * shown loses its unread dot.
     */
    private void switchTalkTab(int position) {
        flPublic.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        flPrivate.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        (position == 0 ? dotPublicTalk : dotPrivateTalk).setVisibility(View.GONE);
    }

    public void openGame(int gameType) {
        // The minimized icon is removed and touch handling restored before the game starts.
        showMinimizedGame(false, null);
        activity.startGame(gameType);
    }

    public void showSlideGuide() {
        if (slideGuide != null) {
            slideGuide.setVisibility(View.VISIBLE);
        }
    }

    public void hideSlideGuide() {
        if (slideGuide != null) {
            slideGuide.setVisibility(View.GONE);
        }
    }

    /**
     * A missing or undecodable image falls back to the default drawable. Activity touch handling
     * is off while the minimized icon is visible.
     */
    public void showMinimizedGame(boolean show, String imagePath) {
        if (minimizedGameView == null) {
            return;
        }
        if (show) {
            Bitmap bitmap = TextUtils.isEmpty(imagePath) ? null : BitmapFactory.decodeFile(imagePath);
            minimizedGameView.setVisibility(View.VISIBLE);
            if (bitmap != null) {
                minimizedGameView.setBackground(new BitmapDrawable(getResources(), bitmap));
            } else {
                minimizedGameView.setBackgroundResource(R.drawable.defalt_big_image);
            }
            activity.setShouldHandleTouch(false);
        } else {
            minimizedGameView.setVisibility(View.GONE);
            // Clearing the background drops the view's reference to the decoded bitmap.
            minimizedGameView.setBackground(null);
            activity.setShouldHandleTouch(true);
        }
    }

    /**
     * Called when the viewer moves to another room: the old room is left and its socket dropped,
     * the guide, the minimized game and the chat are cleared, and the new room is entered.
     */
    public void resetRoom() {
        hideSlideGuide();
        showMinimizedGame(false, null);
        cancelHeartbeat();
        // A leave request is needed only when the room has changed; re-entering the same room
        // skips it.
        if (enteredRoomId != activity.getRoomId()) {
            leaveRoom(enteredRoomId);
        }
        disconnectStream();
        ShowObserverManager.getInstance().notifyRefresh();
        // With roomBaseInfo cleared, clicks other than back and all socket messages are ignored
        // until the new entry reply arrives.
        activity.roomBaseInfo = null;
        publicTalkManager.clear();
        privateTalkManager.clear();
        // Cleared so enterRoom sends even if the previous entry reply never came. The identity
        // check on entryHandler then drops that late reply.
        isEntering = false;
        enterRoom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        treasureBoxController.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (resumeNeeded) {
            resumeNeeded = false;
            restartHeartbeat();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        resumeNeeded = true;
        // The heartbeat stops while the page is stopped; onResume restarts it.
        cancelHeartbeat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AnimationManager.getInstance().release();
        giftPanelController.release();
        // Leaves the room that was entered last, which may differ from the activity's current room
        // id.
        leaveRoom(enteredRoomId);
        EventBus.getDefault().unregister(this);
        userCardController.release();
        treasureBoxController.release();
        giftController.unregisterEvents();
        redPacketQueue.release();
        alertDialogController.release();
        bannerController.release();
        redPacketController.reset();
        freeFlowerController.stopGrow();
        ShowObserverManager.getInstance().notifyDestroy();
        cancelHeartbeat();
        // Pending bubble and connect runnables are removed, and the null uiHandler makes later
        // request replies stop in handleMessage.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        // Errors in socket teardown are only logged, so the chat cleanup below still runs.
        try {
            streamClient.removeListener(packetListener);
            streamClient.closeConnect();
            streamClient.cleanup();
        } catch (Exception e) {
            e.printStackTrace();
        }
        publicTalkManager.clear();
        publicTalkManager.destroy();
        privateTalkManager.clear();
        privateTalkManager.destroy();
    }

    /**
     * The commands the room's parts post in a viewer's room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RoomCommand event) {
        switch (event.type) {
            case SEND_IQ:
                // Other parts of the room send their IQs through this page's socket.
                streamClient.sendIQ((ShowIQCallback) event.args[0]);
                break;
            case SHOW_RED_PACKET_DIALOG:
                redPacketController.openDefault();
                break;
            case SHOW_DARK_LIGHT_MODE:
                new DarkLightModeDialog(activity).show();
                break;
            case CHANGE_POSTER_STATE:
                posterController.toggleExpanded();
                break;
            case SOFT_INPUT:
                posterController.setGamePosterVisible((Boolean) event.args[0]);
                break;
            case SWITCH_TO_PUBLIC_TALK:
                switchTalkTab(0);
                break;
            case HIDE_CHEST_BOX_DIALOG:
                treasureBoxController.dismissDialog();
                break;
            case SET_DIALOG_HEIGHT:
                // The chest dialog is sized to the chat area's current height.
                treasureBoxController.setDialogHeight(rlTalkContainer.getHeight());
                break;
            case UPDATE_AUDIENCE_COUNT:
                setAudienceCount((String) event.args[0]);
                break;
            case UPDATE_BANNER_LAYOUT:
                if (event.getPayload() != null) {
                    bannerController.updateLayout(event.getPayload().getValue());
                }
                break;
            case RESUME_MINIMIZED_GAME:
                openGame(activity.currentGameId);
                break;
            case ON_GAME_CLOSED:
                showMinimizedGame(false, null);
                break;
            case CLOSE_GIFT_DIALOG:
                giftController.dismissDialog();
                break;
            case CLOSE_VIP_DIALOG:
                vipDialogController.dismissDialog();
                break;
            case SHOW_TOP:
            case HIDE_TOP:
                showTopBar(event.type == RoomCommand.RoomAction.SHOW_TOP);
                break;
            case SHOW_STAMP_DIALOG:
                showStampDialog((Integer) event.args[0], (String) event.args[1]);
                break;
            case SHOW_BOTTOM:
            case HIDE_BOTTOM:
                boolean show = event.type == RoomCommand.RoomAction.SHOW_BOTTOM;
                // The animation starts before the visibility changes, so the exit animation runs
                // on a view that is already gone.
                llRoomLowerLayout.startAnimation(AnimationUtils.loadAnimation(appContext, show ? R.anim.bottom_enter : R.anim.bottom_exit));
                llRoomLowerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
                break;
            case GET_EXTRA_INFO:
                showBubbles();
                break;
            case POSTER_VISIBLE_CHANGE:
                ((RelativeLayout.LayoutParams) rlTalkContainer.getLayoutParams()).rightMargin = RoomPosterController.bannerMargin;
                rlTalkContainer.requestLayout();
                break;
            default:
                break;
        }
    }

    /** The room's links that open the gift panel (IntentRouter), while this room is on top. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNews(RoomRequest request) {
        if (request == null || !Utils.isActivityOnTop("com.alsania.ui.show.PullStreamActivity")) {
            return;
        }
        switch (request.action) {
            case PULL_UP_GIFT:
                giftController.showGiftPanel("default", true);
                break;
            case PULL_UP_GIFT_BY_TAB_NAME:
                giftController.openTabIfExists((String) request.args[0]);
                break;
            case PULL_UP_GIFT_BY_TAB_ID:
                // The tab id arrives as a string; one that is not a number throws out of the
                // handler. The name of the tab that opened is reported as a click.
                String giftTabName = giftController.openTabByCategory(Integer.parseInt((String) request.args[0]));
                PopupStats.reportClick(userInfo.getUid(), activity.getRoomId(), -1, giftTabName, null);
                break;
            default:
                break;
        }
    }

    /**
     * The input panel hides the room's top and bottom bars while it is open (HIDE_TOP) and brings
     * them back when it closes (SHOW_TOP).
     */
    private void showTopBar(boolean show) {
        // Before the bars hide, both chat lists are switched to stack from the end.
        if (!show) {
            publicTalkManager.enableStackFromEnd();
            privateTalkManager.enableStackFromEnd();
        }
        llShowTop.startAnimation(AnimationUtils.loadAnimation(appContext, show ? R.anim.top_enter : R.anim.top_exit));
        llShowTop.setVisibility(show ? View.VISIBLE : View.GONE);
        // The bottom bar follows the top bar without an animation.
        llRoomLowerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * The room's bubble tips (the room's extra info, GET_EXTRA_INFO): each shown one shows over the
     * gift (type 1) or game button after its count-down.
     */
    private void showBubbles() {
        // Rescheduling cancels the last posted runnable and every count-down posted with
        // ivBubbleTips as its token.
        if (uiHandler != null && bubbleRunnable != null) {
            uiHandler.removeCallbacks(bubbleRunnable);
            uiHandler.removeCallbacksAndMessages(ivBubbleTips);
        }
        bubbleShowing = Boolean.FALSE;
        ArrayList<RoomInfo.Bubble> config = activity.roomInfo.getBubbles();
        bubbleList = new ArrayList<>();
        if (config != null) {
            for (RoomInfo.Bubble bubble : config) {
                // Only bubbles with show equal to 1 are kept.
                if (bubble.show == 1) {
                    bubbleList.add(bubble);
                }
            }
        }
        for (int i = 0; i < bubbleList.size(); i++) {
            scheduleBubble(bubbleList.get(i), i);
        }
        if (bubbleList.isEmpty()) {
            ivBubbleTips.setVisibility(View.GONE);
        }
    }

    private void scheduleBubble(final RoomInfo.Bubble bubble, final int index) {
        // Each count-down runs from the moment of scheduling, and the first bubble always shows
        // when its count-down ends. A later bubble sets bubbleShowing, but it shows itself only if
        // the tip view is hidden and it is the only bubble left; otherwise it waits for
        // sendBubbleClick. Example: with bubbles at 5 s and 10 s, the first shows at 5 s. If it is
        // still on screen at 10 s, the second only sets the flag and appears 500 ms after the
        // first is tapped.
        uiHandler.postAtTime(bubbleRunnable = () -> {
            if (index != 0) {
                bubbleShowing = Boolean.TRUE;
                if (ivBubbleTips.getVisibility() != View.GONE || bubbleList.size() != 1) {
                    return;
                }
            }
            showBubble(bubble, 0);
        }, ivBubbleTips, SystemClock.uptimeMillis() + bubble.countDown * 1000L);
    }

    private void showBubble(final RoomInfo.Bubble bubble, int delay) {
        uiHandler.postDelayed(bubbleRunnable = () -> {
            ivBubbleTips.setVisibility(View.VISIBLE);
            // The right margin is dp(24.5 or 63.5) − (dip2px(32) / 65) × (36 or 109), using the
            // first values for type 1. With 32 dp as 64 px and 24.5 dp as 49 px, a gift bubble
            // gets 49 − 0.985 × 36 ≈ 13.6, which is truncated to 13 px.
            float scale = DensityUtils.dip2px(requireContext(), 32.0F) / 65.0F;
            float baseMargin = DensityUtils.dp2px(bubble.type == 1 ? 24.5F : 63.5F);
            ((RelativeLayout.LayoutParams) ivBubbleTips.getLayoutParams()).rightMargin =
                (int) (baseMargin - scale * (bubble.type == 1 ? 36.0F : 109.0F));
            ImageLoader.getInstance(appContext).displayImage(bubble.bg, ivBubbleTips);
        }, delay);
    }

    /** The tapped button's bubble goes (reported to the room), and the next one shows. */
    private void sendBubbleClick(int bubbleType) {
        // Only a bubble that is visible counts as tapped.
        if (ivBubbleTips.getVisibility() == View.GONE) {
            return;
        }
        ivBubbleTips.setVisibility(View.GONE);
        // The bubble on screen is always at index 0.
        bubbleList.remove(0);
        if (bubbleList.size() > 0 && bubbleShowing) {
            showBubble(bubbleList.get(0), 500);
        }
        String url = BaseHttpRequest.resolveUrl(String.format(Locale.CHINA, "v2/yrooms/%d/bubble/click?bubbleType=%d",
            activity.getRoomId(), bubbleType), 1);
        // The response handler is empty, so the result of the click report is ignored.
        new BaseHttpRequest(url, new RequestParams(), new RequestOptions(RequestOptions.TYPE_JSON), requireContext()).postSync((request, response) -> {
        });
    }

    /** The user card's stamp item: the stamps to give the user, from the room's resources. */
    private void showStampDialog(int stampId, String name) {
        PopupDialog popup = new PopupDialog();
        StampGiftDialog dialog = new StampGiftDialog(activity, treasureBoxController,
            new GiftSendController().loadStampCategories(), stampId, name, popup);
        // The popup spans the full width at the bottom, with a height of 280 dp plus 35 dp.
        popup.show(activity, dialog.createDialogView(),
            1.0F, Gravity.BOTTOM, -1, DensityUtils.dp2px(280.0F) + DensityUtils.dp2px(35.0F), 0);
    }

    /**
     * The popup table's recharge tip (ShowPopupHelper, type 2): when its time comes the user's
     * first-recharge status is asked (FirstRechargePopup), and a user who has not recharged yet is
     * offered the first charge (FirstChargeController), counted against the tip's daily limit.
     */
    private class RechargeTipListener implements PopupListener {
        @Override
        public void onShow() {
        }

        @Override
        public void showRechargeTip() {
            firstRechargePopup.checkFirstRecharge();
        }

        /** FirstRechargePopup's status has arrived. */
        @Override
        public void onDismiss() {
            // The tip is closed only when the status says the first recharge is still open and the
            // controller actually shows its dialog.
            if (firstRechargePopup.getFirstRechargePopupStatus() && firstChargeController.tryShowDialog()) {
                popupHelper.dismissPopup();
            }
        }
    }

    private class TalkListener implements TalkManager.TalkCallback {
        @Override
        public void onFoldChanged(boolean opened) {
        }

        @Override
        public void onActionClick(String nickname, String action) {
            Utils.handleUrlAction(action, activity);
        }

        @Override
        public void onUserClick(String nickname, String url) {
            int processUid = 0;
            try {
                String[] arr = url.substring(11).split("/");
                if (url.startsWith("showself://user/") && arr.length > 1) {
                    processUid = Integer.parseInt(arr[1]);
                }
            } catch (Exception e) {
                processUid = 0;
            }
            // Tapping one's own name or an invalid link does nothing. Any other user is posted as
            // an APPEND_USER speak event.
            if (processUid > 0 && processUid != userInfo.getUid()) {
                UserBean bean = new UserBean();
                bean.setNickname(nickname);
                bean.setUid(processUid);
                EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.APPEND_USER, new UserSpeakEvent.SpeakData(bean, false)));
            }
        }
    }

    class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            // Until the room has been entered, only the back button works.
            if (activity.roomBaseInfo == null && v.getId() != R.id.btn_nav_left) {
                return;
            }
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    activity.requestLeave();
                    break;
                case R.id.iv_head_icon:
                    // If the viewer is the anchor, tapping the head opens the card page; otherwise
                    // it opens the user card dialog.
                    if (userInfo.getUid() == activity.anchorBean.getAnchor_uid()) {
                        Intent intent = new Intent(appContext, CardActivity.class);
                        intent.putExtra("id", activity.anchorBean.getAnchor_uid());
                        startActivity(intent);
                    } else {
                        showUserCard(activity.anchorBean.getAnchor_uid());
                    }
                    break;
                case R.id.rl_audience_number:
                    vipDialogController.showDialog(0, true);
                    break;
                case R.id.rl_vip:
                    vipDialogController.showDialog(1, true);
                    break;
                case R.id.icon_show_chat:
                    activity.showChatMenu();
                    break;
                case R.id.icon_show_game:
                    // The game and gift buttons clear their bubble only when that bubble is the
                    // one on screen.
                    if (bubbleList != null && bubbleList.size() > 0 && bubbleList.get(0).type == 2) {
                        sendBubbleClick(2);
                    }
                    treasureBoxController.showBoxDialog(rlTalkContainer.getHeight(), 2);
                    break;
                case R.id.icon_show_chest:
                    treasureBoxController.showBoxDialog(rlTalkContainer.getHeight(), 1);
                    break;
                case R.id.icon_show_gift:
                    if (bubbleList != null && bubbleList.size() > 0 && bubbleList.get(0).type == 1) {
                        sendBubbleClick(1);
                    }
                    giftController.showGiftPanel("default", true);
                    break;
                case R.id.rl_talk:
                    // A viewer with silent set to 1 gets a toast instead of the input.
                    if (activity.roomBaseInfo.getSilent() != 1) {
                        EventBus.getDefault().post(new UserSpeakEvent(UserSpeakEvent.SpeakAction.NORMAL_SPEAK, new UserSpeakEvent.SpeakData(false)));
                    } else {
                        Utils.showToast(appContext, "您已经被禁言，请稍后再试");
                    }
                    break;
                case R.id.tv_talk_switch_public:
                    switchTalkTab(0);
                    break;
                case R.id.tv_talk_switch_private:
                    switchTalkTab(1);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the UI thread, posted by PacketReceiver: every message of this room reaches the
     * dispatcher (chat, gifts, entries), then the type-specific handling below.
     */
    private class PacketRunnable implements Runnable {
        private final Packet packet;

        PacketRunnable(Packet packet) {
            this.packet = packet;
        }

        @Override
        public void run() {
            try {
                // The packet is cast to a Smack Message; any other packet type throws here and is
                // logged by the catch below.
                String str = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                // Messages that arrive before the entry reply are dropped.
                if (TextUtils.isEmpty(str) || activity.roomBaseInfo == null) {
                    return;
                }
                // CDATA markers are removed before the JSON is parsed.
                str = str.replaceAll("<!\\[CDATA\\[", "").replaceAll("\\]\\]>", "");
                JSONObject jsonObject = new JSONObject(str);
                int msgType = jsonObject.optInt("type");
                LogUtil.debug("RoomUIPullStreamFragment", "" + msgType);
                // Type 222 is accepted from any room; every other type must carry this room's id.
                if (msgType != 222 && jsonObject.optInt("roomid") != activity.getRoomId()) {
                    return;
                }
                giftPanelController.dispatchMessage(jsonObject.optInt("roomid"), jsonObject, str, activity.getRoomId(),
                    userInfo.getUid(), flPublic, flPrivate, dotPublicTalk, dotPrivateTalk);
                switch (msgType) {
                    case 104:
                        // The anchor's own entry is not added to the audience; the dispatcher has
                        // already seen the message.
                        if (activity.anchorBean != null && activity.anchorBean.getAnchor_uid() == jsonObject.optInt("uid")) {
                            return;
                        }
                        audienceController.addAudience(jsonObject);
                        break;
                    case 105:
                    case 209:
                        setFlowerCount(jsonObject.optInt("flowerTotalNum"));
                        break;
                    case 107:
                    case 208:
                    case 220:
                        long hostValue = jsonObject.optLong("giftAddHostValue");
                        // Only a positive gift host value adds to the anchor's progress.
                        if (hostValue > 0L) {
                            anchorHostValueController.addBrick(hostValue);
                        }
                        // When present, vnum_plus_guest replaces the member count that is stored
                        // and shown.
                        String memberNumber = jsonObject.optString("vnum_plus_guest");
                        if (!TextUtils.isEmpty(memberNumber)) {
                            activity.roomBaseInfo.setMember_num(memberNumber);
                            setAudienceCount(memberNumber);
                        }
                        break;
                    case 116:
                        String url = jsonObject.optString("popUrl");
                        String data = jsonObject.optString("data");
                        // data is URL-encoded and appended as alertData, after & if the URL
                        // already has a ?, otherwise after ?. For example, page?x=1 becomes
                        // page?x=1&alertData=….
                        String alertData = !TextUtils.isEmpty(data) ? URLEncoder.encode(data) : data;
                        url = url + (url.contains("?") ? "&alertData=" : "?alertData=") + alertData;
                        alertDialogController.showPoster(activity, url, alertData, jsonObject.optInt("width"),
                            jsonObject.optInt("height"), activity.getRoomId(), jsonObject.optBoolean("closeIconOff"));
                        break;
                    case 121:
                        String subPosterurl = jsonObject.optString("subposterurl");
                        if (!TextUtils.isEmpty(subPosterurl)) {
                            posterController.refreshWebPoster(subPosterurl, jsonObject.optString("data"));
                        }
                        break;
                    case 201:
                    case 221:
                        // liveStatus is used first, live_status is the fallback, and the result is
                        // 0 if neither is present.
                        int liveStatus = jsonObject.optInt("liveStatus", jsonObject.optInt("live_status"));
                        activity.roomInfo.setLive_status(liveStatus);
                        EventBus.getDefault().post(new PlayerEvent(PlayerEvent.PlayerAction.SET_LIVE_STATUS_AND_GET_MEDIA, liveStatus));
                        break;
                    case 222:
                        // richTextV2 is preferred over richtext. The chosen text is Base64 of a
                        // JSON object with text, redirecturl and style.
                        String richtext = !TextUtils.isEmpty(jsonObject.optString("richTextV2"))
                            ? jsonObject.optString("richTextV2") : jsonObject.optString("richtext");
                        JSONObject notice = new JSONObject(new String(Base64.decode(richtext, Base64.DEFAULT)));
                        flGlobalMsg.setVisibility(View.VISIBLE);
                        globalMsgController.showMessage(notice.optString("text"), notice.optString("redirecturl"),
                            notice.optString("style"), jsonObject.optString("trackType"));
                        break;
                    case 223:
                        int subtype = jsonObject.optInt("subtype");
                        if (subtype == 4 || subtype == 5) {
                            JSONObject fly = new JSONObject(new String(Base64.decode(jsonObject.optString("richtext"), Base64.DEFAULT)));
                            // Subtype 4 goes to the small fly row and subtype 5 to the broadcast
                            // row.
                            RelativeLayout row = subtype == 4 ? smallGlobalMsg : broadcastMsg;
                            row.setVisibility(View.VISIBLE);
                            (subtype == 4 ? smallGlobalMsgView : broadcastMsgView).postBroadcast(fly.optString("text"),
                                fly.optString("color"), fly.optString("redirecturl"));
                        } else if (subtype == 10 || (subtype == 1 && jsonObject.optInt("event_type") == 10)) {
                            audienceController.updateAudienceLevel(jsonObject);
                        } else if (subtype == 11) {
                            audienceController.removeAudience(jsonObject);
                        }
                        break;
                    case 234:
                        if (jsonObject.optInt("productId") == 7606) {
                            redPacketQueue.enqueuePacket(jsonObject);
                        }
                        break;
                    case 239:
                        // Subtype 1 passes the whole message on; any other subtype passes an empty
                        // string.
                        activity.showPosterMessage(jsonObject.optInt("subtype") == 1 ? jsonObject.toString() : "");
                        break;
                    case 261:
                        // Visitors ignore red packet messages, just as they skip the red packet
                        // list.
                        if (!LoginPrefs.isVisitorLogin()) {
                            redPacketController.addPacketFromMsg(jsonObject);
                        }
                        break;
                    case 263:
                        if (!LoginPrefs.isVisitorLogin()) {
                            redPacketController.handleGame(jsonObject.optInt("gameId"), userInfo.getUid());
                        }
                        break;
                    case 291:
                        audienceController.updateContribution(jsonObject);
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
    }

    private class PacketReceiver implements PacketListener {
        @Override
        public void processPacket(Packet packet) {
            // Packets arrive on the connection's thread, and all handling is moved to the UI
            // thread.
            activity.runOnUiThread(new PacketRunnable(packet));
        }
    }

    /**
     * Runs every second on the Timer's thread; a type 109 heartbeat goes out every 15 ticks, and a
     * heartbeat without an answer reconnects and sends room action 22.
     */
    private class HeartbeatTask extends TimerTask {
        /**
         * Starts at -1, so the first tick makes it 0 and sends at once, one second after
         * scheduling; later sends come every 15 ticks, that is every 15 s. If the network is down
         * when a send is due, the count keeps rising and the send waits for the next multiple of
         * 15.
         */
        int tickCount = -1;

        @Override
        public void run() {
            try {
                // When the host is finishing, the timer is cancelled from its own thread.
                if (activity.isFinishing()) {
                    cancelHeartbeat();
                    return;
                }
                if (++tickCount % 15 != 0 || !Utils.isNetworkAvailable(activity)) {
                    return;
                }
                tickCount = 0;
                String heartbeatJson = new JSONObject().put("type", 109)
                    .put("uid", userInfo.getUid()).put("roomid", activity.getRoomId()).toString();
                streamClient.sendIQ(new ShowIQCallback(heartbeatJson) {
                    @Override
                    public void onResult(JSONObject result) {
                        // A null result counts as no answer. The socket is rebuilt, the listener
                        // is added again, and room action 22 is sent; its reply then retries the
                        // enter IQ.
                        if (result == null && !activity.isFinishing()) {
                            streamClient.closeConnect();
                            streamClient.connect(userInfo.getUid());
                            if (!streamClient.hasListener(packetListener)) {
                                streamClient.addListener(packetListener);
                            }
                            sendRoomAction(22, 0, "");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
