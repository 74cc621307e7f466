/*
 * Turns room message packets into UI work. Packets that add or remove AR props go straight to the
 * FaceUnityPropQueue. Any other packet has the message JSON's templates resolved in the white or
 * black theme, and each resolved span is routed by region: animations to the activity, public and
 * private chat to the two TalkManagers, flying messages to the BannerController, and flip-in
 * bubbles to EventBus. setArCallback must be called before AR packets arrive, and setWhiteMode
 * decides the theme and the timestamp prefix. The class also syncs the PC resource version and
 * posts the gift-init event after resource sync; exceptions during dispatch are caught and logged.
 */
package app.gift.send;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.enmoli.core.util.JsonUtil;
import com.enmoli.themeservice.api.resolver.FragmentType;
import com.enmoli.themeservice.api.resolver.MessageResolver;
import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.alsania.domain.BubbleMessage;
import com.alsania.manager.ResourceConfig;
import com.alsania.show.rsparser.DefaultResourceProvider;
import com.alsania.show.utils.faceunity.FaceUnityPropQueue;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.FileDownloader;
import com.alsania.utils.LogUtil;
import com.jalmeza.TalkManager;

import app.event.InsertEvent;
import app.event.ShowUserDialogEvent;

import app.gift.room.widget.banner.BannerController;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 房间消息分发器
 *
 * 职责：
 * 1. 解析消息 JSON 并按 region 分发
 * 2. 处理公屏消息、私屏消息、飘屏消息的分发
 * 3. 处理飞入动画、超级飞屏动画
 * 4. 处理 AR 表情和变脸动画消息
 */
public class RoomMessageDispatcher {

    private AudioShowActivity activity;
    private TalkManager talkManager;
    private TalkManager secondTalkManager;
    public BannerController flyingMessageHandler;

    /**
     * The uid is read once when the object is built and is used to retarget animations at this
     * user.
     */
    private int myUserId = AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUid();
    private String textArrayKey = "textArray";
    private String picArrayKey = "picArray";
    private boolean whiteMode;
    private FaceUnityPropQueue messageCallback;
    private ExecutorService executor;
    /**
     * Read once from config: only the string "1" enables flip-in bubbles.
     */
    private boolean flipInEnabled;

    public RoomMessageDispatcher(AudioShowActivity activity,
                                  TalkManager talkManager,
                                  TalkManager secondTalkManager,
                                  BannerController flyingMessageHandler) {
        this.activity = activity;
        this.talkManager = talkManager;
        this.secondTalkManager = secondTalkManager;
        this.flyingMessageHandler = flyingMessageHandler;
        this.executor = Executors.newFixedThreadPool(1);
        flipInEnabled = "1".equals(ResourceConfig.getConstantString("flip.in.message.enabled"));
    }

    /**
     * 解析消息 - 按 region 分发不同区域的消息
     */
    public void dispatchMessage(final int currentRoomId,
                                final JSONObject packet,
                                final String message,
                                final int roomId,
                                final int viewerId,
                                final FrameLayout publicMsgLayout,
                                final FrameLayout privateMsgLayout,
                                final View publicMsgPlaceholder,
                                final View privateMsgPlaceholder) {
        try {
            int packetType = packet.optInt("type");
            // Types 3010 and 3009 return before any template work. 3010 removes the props listed
            // in ar_ids, and 3009 adds prop ar_id with a duration that defaults to 1. A missing AR
            // callback throws and is caught below.
            if (packetType == 3010) {
                LogUtil.info("analysisMessage-取消脸萌消息", message);
                JSONArray ar_ids = packet.getJSONArray("ar_ids");
                messageCallback.removeProps(ar_ids);
                return;
            } else if (packetType == 3009) {
                LogUtil.info("analysisMessage-佩戴脸萌消息", message);
                int arId = packet.optInt("ar_id");
                int duration = packet.optInt("duration", 1);
                messageCallback.addMyoteeProp(duration, arId, 1);
                return;
            }

            DefaultResourceProvider defaultResourceProvider = ResourceConfig.getResourceProvider();
            MessageResolver messageResolver = new MessageResolver();
            messageResolver.setResourceProvider(defaultResourceProvider);

            // The raw message string is parsed separately from packet, and one without a
            // "templates" key is dropped.
            Map parseMap = JsonUtil.fromJson(message, Map.class);
            if (!parseMap.containsKey("templates")) {
                return;
            }

            List<ResolvedMessage> spans = messageResolver.resolve(parseMap, whiteMode
                    ? "white" : "black");

            // The template names are loaded on first use, and names.get(i) pairs span i with
            // template i.
            List<String> names = null;
            for (int i = 0; i < spans.size(); i++) {
                ResolvedMessage span = spans.get(i);
                String region = span.getRegion().name();
                List<ResolvedMessage.Fragment> spanFragments = span.getFragments();
                // Spans that have no fragments are skipped.
                if (spanFragments == null || spanFragments.size() == 0) {
                    continue;
                }
                switch (region) {
                    case "Animation": {
                        // Parameters are merged in fragment order: the Animation fragment's own
                        // entries and its name and faceDetection, then any Param JSON, then the
                        // packet's textArray and picArray.
                        HashMap animationParams = new HashMap<>();
                        String animationName = "";
                        int faceDetection = 0;
                        for (ResolvedMessage.Fragment f : spanFragments) {
                            String fragmentType = f.getType().name();
                            if ("Animation".equals(fragmentType)) {
                                animationName = (String) f.getValue();
                                if (f.containsKey("faceDetection")) {
                                    faceDetection = (Integer) f.get("faceDetection");
                                }
                                animationParams.putAll(f);
                            } else if ("Param".equals(fragmentType)) {
                                String paramJson = (String) f.getValue();
                                if (!TextUtils.isEmpty(paramJson)) {
                                    animationParams.putAll(JsonUtil.fromJson(paramJson, HashMap.class));
                                }
                            }
                        }
                        if (!packet.isNull(textArrayKey)) {
                            animationParams.put(textArrayKey, packet.optJSONArray(textArrayKey));
                        }
                        if (!packet.isNull(picArrayKey)) {
                            animationParams.put(picArrayKey, packet.optJSONArray(picArrayKey));
                        }
                        int animationTimes = packet.optInt("animationTimes");
                        // Any animationTimes below 1, including a missing value, plays once: 0
                        // gives 1 and 3 gives 3.
                        int playTimes = animationTimes < 1 ? 1 : animationTimes;
                        String playTemplate = (String) animationParams.get("playTemplate");
                        // The animation plays only when a name was found and faceDetection is 0.
                        if (!TextUtils.isEmpty(animationName) && faceDetection == 0) {
                            int fromUid = packet.optInt("fromUid");
                            int packetUid = packet.optInt("uid");
                            int targetUid = packet.optInt("triggeredUid");
                            // 自己是发送方或接收方时以自己为目标
                            if (fromUid == myUserId) {
                                targetUid = fromUid;
                            } else if (packetUid == myUserId) {
                                targetUid = packetUid;
                            }
                            // The target is this user when they are the sender or the packet uid,
                            // and triggeredUid otherwise; for example, fromUid 7 with myUserId 7
                            // gives target 7.
                            activity.playRemoteAnimation(currentRoomId, targetUid, "gift", animationName, playTimes, animationParams, playTemplate);
                        }
                        break;
                    }
                    case "ArAnimation":
                        if (packet.optInt("type") == 3010) {
                        } else if (packet.optInt("type") == 3009) {
                            int arId = packet.optInt("ar_id");
                            int duration = packet.optInt("duration", 1);
                            messageCallback.addMyoteeProp(duration, arId, 1);
                        } else {
                            // Other packet types take the prop id from arAnimId and pass new_ar
                            // through, with the duration defaulting to 1.
                            int new_ar = packet.optInt("new_ar");
                            int arAnimId = packet.optInt("arAnimId");
                            int duration = packet.optInt("duration", 1);
                            messageCallback.addMyoteeProp(duration, arAnimId, new_ar);
                        }

                        LogUtil.debug("PkLaunchingManager--ArAnimation", packet.toString());
                        break;
                    case "PublicMessage":
                        if (whiteMode) {
                            // In white mode a timestamp fragment is inserted at the front of this
                            // span's own fragment list.
                            ResolvedMessage.Fragment timeFragment = ResourceConfig.buildFragment(packet.optString("timestamp"));
                            if (timeFragment != null) {
                                spanFragments.add(0, timeFragment);
                            }
                        }
                        // A room mismatch returns, so later spans are dropped as well; a missing
                        // talkManager only skips this span.
                        if (roomId != currentRoomId)
                            return;
                        if (talkManager == null)
                            continue;
                        String bgPathKey = packet.optString("newBg");
                        // newBg is a key into config constants, and the resolved value is the
                        // background path.
                        String bgPath = ResourceConfig.getConstantString(bgPathKey);
                        boolean noBG = packet.optInt("noBg") == 1;// 公屏消息是否有背景显示
                        boolean newLine = packet.optBoolean("newLine", false);
                        talkManager.enqueueMessage(newLine, spanFragments, bgPath, noBG, packetType);
                        // 设置布局可见性
                        int uid = packet.optInt("from_uid");
                        // The sender falls back from from_uid to uid. The placeholder is shown
                        // only when the public layout is hidden and the sender is not the viewer.
                        if (uid == 0) {
                            uid = packet.optInt("uid");
                        }
                        setViewVisibility(false, viewerId, uid, publicMsgLayout, privateMsgLayout, publicMsgPlaceholder, privateMsgPlaceholder);
                        break;
                    case "PrivateMessage":
                        if (roomId != currentRoomId)
                            return;
                        if (names == null) {
                            names = (List<String>) parseMap.get("templates");
                        }
                        if (whiteMode) {
                            ResolvedMessage.Fragment timeFragment = ResourceConfig.buildFragment(packet.optString("timestamp"));
                            if (timeFragment != null) {
                                spanFragments.add(0, timeFragment);
                            }
                        }

                        String templateKey = names.get(i);
                        int theFrom = packet.optInt("from_uid");
                        int theTo = packet.optInt("to_uid");
                        String privateBgPathKey = packet.optString("newBg");
                        String privateBgPath = ResourceConfig.getConstantString(privateBgPathKey);
                        boolean privateNoBg = packet.optInt("noBg") == 1;
                        boolean privateNewLine = packet.optBoolean("newLine", false);
                        // Templates ending in "ToUid" reach only the recipient viewer, templates
                        // ending in "FromUid" reach only the sender viewer, and all others reach
                        // everyone.
                        if (!TextUtils.isEmpty(templateKey) && templateKey.endsWith("ToUid")) {
                            if (theTo == viewerId) {
                                secondTalkManager.enqueueMessage(privateNewLine, spanFragments, privateBgPath, privateNoBg, packetType);
                                // 设置布局可见性
                                setViewVisibility(true, viewerId, theFrom, publicMsgLayout, privateMsgLayout, publicMsgPlaceholder, privateMsgPlaceholder);
                            }
                        } else if (!TextUtils.isEmpty(templateKey) && templateKey.endsWith("FromUid")) {
                            if (theFrom == viewerId) {
                                secondTalkManager.enqueueMessage(privateNewLine, spanFragments, privateBgPath, privateNoBg, packetType);
                                // 设置布局可见性
                                setViewVisibility(true, viewerId, theFrom, publicMsgLayout, privateMsgLayout, publicMsgPlaceholder, privateMsgPlaceholder);

                            }
                        } else {
                            secondTalkManager.enqueueMessage(privateNewLine, spanFragments, privateBgPath, privateNoBg, packetType);
                            // 设置布局可见性
                            setViewVisibility(true, viewerId, theFrom, publicMsgLayout, privateMsgLayout, publicMsgPlaceholder, privateMsgPlaceholder);
                        }
                        break;
                    case "FlyingMessage":
                        // With privileges disabled, the method returns and drops any remaining
                        // spans.
                        if (!activity.isPrivilegeEnabled)
                            return;
                        final String flyBg = packet.optString("flyBg");
                        // flyBg is a constants key. An empty key or an unresolved value shows the
                        // message at once without a background; otherwise a ".9.png" is downloaded
                        // and the message is shown from onSuccess.
                        if (TextUtils.isEmpty(flyBg)) {// 没有背景
                            flyingMessageHandler.showFlyingMessage(spanFragments, null, packet);
                        } else {
                            // 下载背景
                            String bg = ResourceConfig.getConstantString(flyBg);
                            if (TextUtils.isEmpty(bg)) {
                                flyingMessageHandler.showFlyingMessage(spanFragments, null, packet);
                                break;
                            }
                            new FileDownloader(bg, ".9.png", new FileDownloader.DownloadListener() {
                                @Override
                                public void onStart(String url, View view) {

                                }

                                @Override
                                public void onSuccess(String filePath) {
                                    // 设置背景
                                    flyingMessageHandler.showFlyingMessage(spanFragments, filePath, packet);

                                }

                                @Override
                                public void onProgress(int progress, int maxSize) {
                                }
                            }).start();
                        }
                        break;
                    case "FlyingSuperMessage":
                        Object template = parseMap.get("templates");
                        // The whole templates object is passed along, not only this span's
                        // template.
                        flyingMessageHandler.showFlyingSuperMessage(spanFragments, template, packet);
                        break;
                    case "FlipIn":
                        if (!flipInEnabled)
                            continue;
                        String imageUrl = null;
                        String msg = null;
                        // If several Text or Image fragments exist, the last of each wins.
                        for (ResolvedMessage.Fragment f : spanFragments) {
                            String fragmentType = f.getType().name();
                            if (FragmentType.Text.name().equals(fragmentType)) {
                                msg = (String) f.getValue();
                            } else if (FragmentType.Image.name().equals(fragmentType)) {
                                imageUrl = (String) f.getValue();
                            }
                        }
                        final BubbleMessage bubbleMessage = new BubbleMessage();
                        bubbleMessage.imageUrl = imageUrl;
                        bubbleMessage.text = msg;
                        bubbleMessage.subcategory = packet.optInt("subcategory");
                        bubbleMessage.toNickname = packet.optString("toNickname");
                        bubbleMessage.uid = packet.optInt("uid");
                        bubbleMessage.giftId = packet.optInt("giftId");
                        // The count used is the larger of num and realnum.
                        bubbleMessage.num = Math.max(packet.optInt("num"), packet.optInt("realnum"));
                        bubbleMessage.avatar = optStringOrFallback(packet, "avatar", "from_avatar");
                        bubbleMessage.nickname = optStringOrFallback(packet, "nickname", "from_nickname");
                        bubbleMessage.flipInType = packet.optInt("flipInType");
                        bubbleMessage.duration = packet.optInt("duration", 3);
                        bubbleMessage.flipInBg = packet.optString("flipInBg");
                        bubbleMessage.petName = packet.optString("petName");
                        JSONArray rewardNums = packet.optJSONArray("reward_nums");
                        JSONArray rewardTimes = packet.optJSONArray("reward_times");
                        // Without reward arrays or an image the bubble is posted once. Otherwise
                        // it is posted count times for each index up to the shorter array, with
                        // the image formatted by that reward time; for example, reward_nums [2,1]
                        // and reward_times [5,10] give two posts with "5" and one with "10".
                        if (rewardNums == null || rewardTimes == null || TextUtils.isEmpty(imageUrl)) {
                            postFlipInMessage(bubbleMessage);
                        } else {
                            int length = Math.min(rewardNums.length(), rewardTimes.length());
                            for (int rewardIndex = 0; rewardIndex < length; rewardIndex++) {
                                int count = rewardNums.getInt(rewardIndex);
                                for (int j = 0; j < count; j++) {
                                    bubbleMessage.imageUrl = String.format(imageUrl, String.valueOf(rewardTimes.optInt(rewardIndex)));
                                    postFlipInMessage(bubbleMessage);
                                }
                            }
                        }
                        break;
                }
            }


        } catch (Exception e) {
            // Any exception ends the whole dispatch, so spans after the failing one are not
            // processed.
            LogUtil.info("mmmmmmmmmmmmmmmmmm异常", e.getMessage());
            e.printStackTrace();
        }
    }

    private void setViewVisibility(final boolean privateState,
                                   final int viewerId,
                                   final int theFrom,
                                   final FrameLayout publicMsgLayout,
                                   final FrameLayout privateMsgLayout,
                                   final View publicMsgPlaceholder,
                                   final View privateMsgPlaceholder) {
        // Visibility is changed through runOnUiThread. It only ever shows a placeholder and never
        // hides one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (privateState) {
                    if ((privateMsgLayout.getVisibility() != View.VISIBLE && theFrom != viewerId)) {
                        privateMsgPlaceholder.setVisibility(View.VISIBLE);
                    }
                } else {
                    if ((publicMsgLayout.getVisibility() != View.VISIBLE && theFrom != viewerId)) {
                        publicMsgPlaceholder.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * A missing or empty primary key falls back to the second key; optString returns "" when
     * neither key is present.
     */
    private String optStringOrFallback(JSONObject json, String key, String fallback) {
        String value = json.optString(key);
        if (TextUtils.isEmpty(value)) {
            value = json.optString(fallback);
        }
        return value;
    }

    private void sendInitGiftData() {
        EventBus.getDefault().post(new ShowUserDialogEvent(ShowUserDialogEvent.GiftCommand.INIT_GIFT_DATA, null));
    }

    private void postFlipInMessage(BubbleMessage message) {
        EventBus.getDefault().post(new InsertEvent(InsertEvent.InsertType.INSERT_MSG, message));
    }

    public void syncPcResourceVersion() {
        DefaultResourceProvider defaultResourceProvider = ResourceConfig.getResourceProvider();
        // When no PC data lists are loaded, the local version is seeded from
        // refreshAndgetPCVersion.
        if (defaultResourceProvider.getPcresourceMap().getDataLists() == null) {
            defaultResourceProvider.getPcresourceMap().setVersion(Long.valueOf(defaultResourceProvider.refreshAndgetPCVersion() + ""));
        }
        final long localVersion = defaultResourceProvider.getPcresourceMap().getVersion();
        ResourceConfig.getResourceProvider().getPCRsVersion(new DefaultResourceProvider.GetVersionCallBack() {
            @Override
            public void callBackVersion(int version) {
                // A remote version of -1 is ignored, and a remote version equal to the local one
                // triggers no fetch.
                if (version == -1)
                {
                    return;
                }
                if (version != localVersion) {
                    long preVersion = localVersion;
                    // A local version newer than the remote one resets the base to 0, so
                    // everything is fetched: local 12 with remote 10 uses base 0, while local 8
                    // with remote 10 uses base 8.
                    if (localVersion > version) {
                        preVersion = 0;
                    }
                    ResourceConfig.getResourceProvider().getPCRsData(version, (int) preVersion, new DefaultResourceProvider.GetDataCallBack() {
                        @Override
                        public void callBackData() {
                        }
                    });
                }
            }
        });
    }

    public void scheduleGiftInit() {
        // The gift-init event is posted only after resource sync has finished.
        ResourceConfig.syncResources(new ResourceConfig.ResourceSyncCallback() {
            @Override
            public void onFinished() {
                sendInitGiftData();
            }
        });
    }

    public void setArCallback(FaceUnityPropQueue callback) {
        this.messageCallback = callback;
    }

    public void setWhiteMode(boolean whiteMode) {
        this.whiteMode = whiteMode;
    }

    public void release() {
        // shutdownNow interrupts running tasks and discards queued ones.
        executor.shutdownNow();
    }
}
