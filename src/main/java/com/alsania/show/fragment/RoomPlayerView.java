/*
 * Hosts the room's video player and, while the room is not live, a slideshow of the anchor's photo
 * album, switching between the two in response to PlayerEvent messages delivered through EventBus.
 * Live playback runs from a status of 1 through getMediaUrl, whose JSON reply can switch the 9:16
 * layout before playUrl hands the stream to LivePlayer. Player errors loop back through retryPlay
 * for up to three delayed attempts. Statuses 2 and 3 show the stage and drive the album through
 * mainHandler messages: 1211 requests photo URLs, 1011 receives them, a background HandlerThread
 * downloads the bitmaps, and 1212 fills the ViewFlipper. liveStatus, requestingMedia and the two
 * synchronized album lists are shared by these paths, and destroy() must be called to release the
 * player, the handlers and the thread.
 */
package com.alsania.show.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.alsania.domain.PhotoInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.net.NetKeys;
import com.alsania.service.RequestTask2;
import com.alsania.show.bean.RoomInfo;
import com.alsania.show.view.ScrollingTextView;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.ImageLoadTask;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.event.PlayerEvent;
import app.event.RoomCommand;
import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.live.stream.LivePlayer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Room player layout: plays the live stream and shows the anchor's album when the room is not live.
 */

public class RoomPlayerView extends RelativeLayout {

    /**
     * Application context, used for inflation and as the context for the album and media-url
     * requests; the activity itself is held separately in activity.
     */
    private Context appContext;

    /**
     * Player obtained in initPlayer with the logged-in user id as its key; its listener triggers
     * retries and hides the loading cover on the first video frame.
     */
    private LivePlayer mPlayer;

    /**
     * Render target, handed to the player again before every play call.
     */
    private TextureView mTextureView;

    /**
     * mRetryCount:拉流失败已重试次数
     * mIsGetMediaUrl:是否正在获取视频url
     * mIsHaveAudioFocus:是否有音频焦点
     */
    private int mRetryCount = 0;

    // whether a media url request is in progress
    private boolean mIsGetMediaUrl = false;

    /**
     * Set by requestAudioFocus and cleared on focus loss or in destroy; pauseAudio and the focus
     * listener act only while it is true.
     */
    private boolean mIsHaveAudioFocus = false;

    /**
     * Created lazily in requestAudioFocus, so it stays null until focus is first requested.
     */
    private AudioManager mAudioManager;

    /**
     * Kept so destroy can abandon focus with the same listener that requested it.
     */
    private AudioFocusListener mAudioFocusListener;

    /**
     * Set in init by casting the constructor context, so this view can only be inflated inside an
     * AudioShowActivity; its roomInfo, anchorBean, room id and isExiting flag are read throughout.
     */
    private AudioShowActivity activity;

    /**
     * layouts
     * mTopView:顶部视图
     * mBottomView:底部视图
     * mLoadLayout:等待加载布局
     * mLoadingImage:动画
     */
    private View mTopView;

    /**
     * Background changes with the light mode and is hidden when a room theme is set.
     */
    private View mBottomView;

    /**
     * Loading overlay, visible in the loading state and hidden on the first video frame or when
     * the stage is shown.
     */
    private RelativeLayout mLoadLayout;

    private ImageView mLoadingImage;

    /**
     * Built frame by frame in init and started or stopped together with mLoadLayout's visibility.
     */
    private AnimationDrawable mLoadingAnimation;

    /**
     * stage background
     * playContainer:播放容器
     * playerCover:播放布局
     */
    private RelativeLayout playerContainer;

    /**
     * Covers the player while loading or showing the stage, and is hidden once video renders or
     * when a room theme is active.
     */
    private RelativeLayout playerCover;


    /**
     * Sized to the same player height as playerContainer in init.
     */
    private RelativeLayout playerUi;

    /**
     * photo live stage (album play)
     */
    private boolean requestingMedia;

    /**
     * Background-priority thread whose looper runs eventHandler, so album downloads stay off the
     * main thread; it is quit in destroy.
     */
    private HandlerThread eventThread;

    /**
     * Runs bitmap downloads on eventThread; destroy sets it to null.
     */
    private ImageLoadHandler eventHandler;

    /**
     * Album stage shown in place of video for live statuses 2 and 3; it starts out hidden.
     */
    private RelativeLayout stageLayout;

    /**
     * Holds one ImageView per album bitmap and cycles them in showAlbum.
     */
    private ViewFlipper flipper;

    /**
     * Shows the anchor's leave note or a default greeting; see updateMessageText.
     */
    private ScrollingTextView messageView;

    /**
     * Last stream URL; the delayed runnable in onMediaUrlResponse reads it back when it starts
     * playback.
     */
    private String mediaUrl;
    /**
     * room theme
     */
    private ImageView bgImage;

    /**
     * Background image load for the room theme, cancelled on reset and destroy.
     */
    private ImageLoadTask bgLoadTask;

    /**
     * Scale animation of the theme background; a running one is ended before a new one starts.
     */
    private AnimatorSet bgAnimator;

    /**
     * Value 1 is treated as live, while 2 and 3 switch to the album stage; it gates playUrl, the
     * retry path and pauseAudio.
     */
    private int liveStatus;

    /**
     * Set only by destroy; it stops onDetachedFromWindow from resetting the views after teardown.
     */
    private boolean destroyed;

    /**
     * Height set in init to the screen height minus the status bar.
     */
    private LinearLayout uiContainer;

    /**
     * Full physical display height, including system bars, because it comes from getRealMetrics.
     */
    private int screenHeight;

    /**
     * Passed as the third argument to LivePlayer.play on every start.
     */
    private boolean autoPlay = true;

    //=================
    public RoomPlayerView(Context context, AttributeSet attrs) {

        super(context, attrs);

        // Kept before anything else because inflation and the network requests below use it.
        appContext = context.getApplicationContext();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);


        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts the status and navigation bars, which is why init subtracts the
        // status bar height afterwards.
        wm.getDefaultDisplay().getRealMetrics(metrics);
        screenHeight = metrics.heightPixels;

        // Registered here and unregistered only in destroy, so a view that is never destroyed
        // keeps receiving PlayerEvent posts.
        EventBus.getDefault().register(this);

        // The layout must be inflated before init, because init looks every child up with
        // findViewById.
        View.inflate(appContext, R.layout.room_player_fragment_layout, this);
        init(context);
    }

    protected void init(Context context) {
        // Fails with ClassCastException unless the context is an AudioShowActivity.
        activity = (AudioShowActivity)context;
        bgImage = (ImageView) findViewById(R.id.iv_room_bg);

        // player holder
        playerContainer = (RelativeLayout)
                findViewById(R.id.rl_player_container);
        playerCover = (RelativeLayout) findViewById(R.id.rl_player_cover);


        // init player and set render view holder
        initPlayer();

        // set stream type for user operate volume
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);


        uiContainer = (LinearLayout) findViewById(R.id.ll_ui_container);
        // For example, a 2400 px display with a 72 px status bar gives a 2328 px container.
        uiContainer.getLayoutParams().height = screenHeight - Utils.getStatusBarHeight();

        mTopView = findViewById(R.id.view_player_top);
        mBottomView = findViewById(R.id.view_player_bottom);

        playerUi = (RelativeLayout) findViewById(R.id.rl_player_ui);
        // Player UI and container share Utils.getPlayerHeight, which the non-9:16 layout in
        // applyPlayerLayout also uses.
        playerUi.getLayoutParams().height = Utils.getPlayerHeight();

        // set player height
        playerContainer.getLayoutParams().height = Utils.getPlayerHeight();
        ((RelativeLayout.LayoutParams)
                playerContainer.getLayoutParams()).topMargin =
                (int) getResources().getDimension(R.dimen.room_player_top_margin);

        // init loading layout
        mLoadLayout = (RelativeLayout) findViewById(R.id.player_load);

        mLoadingImage = (ImageView) findViewById(R.id.iv_loading_anim);
        // Ten frames of 300 ms each, so one loop of the loading animation lasts 3000 ms.
        mLoadingAnimation = new AnimationDrawable();

        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_1), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_2), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_3), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_4), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_5), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_6), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_7), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_8), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_9), 300);
        mLoadingAnimation.addFrame(getResources().getDrawable(
                R.drawable.showself_mzbj_jiazai01_10), 300);
        mLoadingImage.setImageDrawable(mLoadingAnimation);
        // The view starts in the loading state; showStage or the first video frame stops the
        // animation.
        mLoadingAnimation.start();

        // photo album stage related
        flipper = (ViewFlipper)findViewById(R.id.photo_live_show_view_flipper);
        messageView= (ScrollingTextView) findViewById(R.id.photo_live_show_message);
        stageLayout = (RelativeLayout) findViewById(R.id.photo_live_show_stage);
        stageLayout.setBackgroundResource(R.drawable.room_player_album_bg);
        // The stage stays hidden until setLiveStatus receives 2 or 3.
        stageLayout.setVisibility(View.GONE);

        // Must be started before getLooper is called, otherwise the handler below would have no
        // looper.
        eventThread = new HandlerThread("event handler thread",
                android.os.Process.THREAD_PRIORITY_BACKGROUND);
        eventThread.start();
        eventHandler = new ImageLoadHandler(eventThread.getLooper());

        // apply current room theme
        updateRoomTheme();
    }



    /**
     * init player and its listener
     */
    private void initPlayer() {
        //获取播放窗
        mTextureView= (TextureView) findViewById(R.id.texture_view);
        //用户id生成实例player
        mPlayer = LivePlayer.getInstance(""+ AppPreferences.getLoginInfo(ShowSelfApp.getInstance()).getUserId());
        // Set once per view; both callbacks reach views only through mainHandler or the retry
        // path.
        mPlayer.setListener(new LivePlayer.PlayerListener() {
            @Override
            public void onStateChanged(int state) {
                // 视频播放状态改变回调
                switch (state) {
                    // State 0 is ignored; every other state may restart the stream.
                    case 0:
                        break;
                    default:
                        // While offline no retry is scheduled, so the retry budget is not used up
                        // without a network.
                        if (!Utils.isNetworkConnected(activity))
                            return;
                        // Only a live room retries; in the album states a player state change is
                        // ignored.
                        if (liveStatus == 1) {
                            showLoading();
                            retryPlay();
                        }
                        break;
                }
            }

            @Override
            public void onAudioFirstFrame(String s) {
            }

            @Override
            public void onRenderRemoteVideoFirstFrame(String s) {
                // 首个视频帧回调
                mRetryCount = 0;
                // mainHandler is null after destroy, which turns a late first-frame callback into
                // a no-op.
                if (mainHandler != null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view changes run 50 ms later on mainHandler's looper, leaving
                            // the first frame a moment to render before the cover is removed.
                            if (mLoadingAnimation.isRunning()) {
                                mLoadingAnimation.stop();
                            }
                            mLoadLayout.setVisibility(View.GONE);
                            playerCover.setVisibility(View.GONE);
                        }
                    }, 50);
                }
            }
        });
    }

    /*******************************************************************************************************************/
                /*****切换竖屏模式******/
    /*******************************************************************************************************************/

    private void applyPlayerLayout(boolean is9vs16) {
        int topMargin;
        int height;

        // 9:16 fills the parent with no top margin; otherwise the player gets the fixed player
        // height below the configured top margin.
        if (is9vs16) {
            topMargin = 0;
            // 9:16 model set player background color
            playerCover.setBackgroundColor(getResources().getColor(R.color.color_room_main_bg));
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            topMargin = (int) getResources().getDimension(R.dimen.room_player_top_margin);
            height = Utils.getPlayerHeight();
            playerCover.setBackgroundColor(getResources().getColor(R.color.color_room_player_bg));
        }

        // New params replace the container's old ones, so the height and margin chosen above are
        // the only layout values applied.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        lp.topMargin = topMargin;

        playerContainer.setLayoutParams(lp);
    }


    /*******************************************************************************************************************/
                /*****专辑******/
    /*******************************************************************************************************************/
    /** 视频播放handler*/
    private Handler mainHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Once the activity is exiting, every queued message is dropped.
            if (activity.isExiting()) {
                return;
            }

            // 1210 comes from retryPlay, 1211 and 1212 from setLiveStatus and the album thread,
            // and 1011 is the request code fetchAlbum gives to RequestTask2.
            switch (msg.what) {
                // 获取视频播放url
                case 1210:
                    getMediaUrl();
                    break;
                // 开始获取专辑
                case 1211:
                    fetchAlbum(0, 5);
                    break;
                // 显示专辑
                case 1212:
                    showAlbum();
                    break;
                    // Httptask 获取专辑的回调
                case 1011:
                    // The map carries a status code, a message and an "album" list of PhotoInfo.
                    HashMap<Object, Object> map = (HashMap<Object, Object>)msg.obj;
                    if(map!=null){
                        int status = (Integer)map.get(NetKeys.STATUS_CODE_KEY);
                        String retdes = (String)map.get(NetKeys.MESSAGE_KEY);
                        if(status == NetKeys.SUCCESS){
                            List<PhotoInfo> photos = (List<PhotoInfo>) map.get("album");
                            // A successful reply replaces the URL list instead of appending to it.
                            albumUrls.clear();
                            if(photos!=null && photos.size()>0){
                                for (PhotoInfo photoInfo:photos){
                                    albumUrls.add(photoInfo.getUrl());
                                }
                            }else {
                                // With no photos, the anchor's avatar becomes a one-image album,
                                // so the stage still shows a picture.
                                if (activity!=null && activity.anchorBean!=null){
                                    albumUrls.add(activity.anchorBean.getAnchor_avatar());
                                }
                            }
                            // The download is handed to eventThread only while that thread is
                            // alive; a failed reply shows its message as a toast instead.
                            if (eventThread!=null&&eventThread.isAlive()){
                                if (eventHandler!=null){
                                    eventHandler.sendEmptyMessage(1);
                                }
                            }
                        }else{
                            Utils.showToast(activity.getApplicationContext(), retdes);
                        }
                    }
                    // Runs on success and on failure alike, so the stage text matches the current
                    // anchor.
                    updateMessageText();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rebuilds the flipper from albumBitmaps on the main thread and restarts cycling.
     */
    private void showAlbum() {
        // The list is synchronized, but iterating over it still needs its lock, because the album
        // thread adds to it concurrently.
        synchronized (albumBitmaps) {
            if (!albumBitmaps.isEmpty()) {
                if (flipper.isFlipping()) {
                    flipper.stopFlipping();
                }
                // Old views are cleared first, so showing the album twice never duplicates pages.
                flipper.removeAllViews();
                for (Bitmap photo : albumBitmaps) {
                    ImageView iv = new ImageView(activity);
                    iv.setImageBitmap(photo);
                    iv.setBackgroundColor(Color.TRANSPARENT);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    iv.setLayoutParams(
                            new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT));

                    flipper.addView(iv);
                }
                Animation in = AnimationUtils.loadAnimation(activity, R.anim.in_alpha);
                Animation out = AnimationUtils.loadAnimation(activity, R.anim.out_alpha);
                // Two or more photos change every 4000 ms; a single photo uses 15000 ms.
                if (albumBitmaps.size()>=2){
                    flipper.setFlipInterval(4 * 1000);
                }else {
                    flipper.setFlipInterval(15 * 1000);
                }
                flipper.setInAnimation(in);
                flipper.setOutAnimation(out);

                flipper.startFlipping();
            }
        }
    }

    /**
     * Filled by message 1011 on the main thread and copied by the album thread before it
     * downloads.
     */
    private List<String> albumUrls = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Filled by the album thread; while it holds bitmaps, setLiveStatus reshows them without
     * fetching again, until clearAlbum empties it.
     */
    private List<Bitmap> albumBitmaps = Collections.synchronizedList(new ArrayList<Bitmap>());

    /**
     * Requests up to num photos starting at index start; the reply comes back to mainHandler as
     * message 1011.
     */
    private void fetchAlbum(int start, int num){
        // json request parameter
        if (activity.anchorBean!=null) {
            HashMap<Object, Object> map = new HashMap<Object, Object>();
            map.put("fuid", activity.anchorBean.getAnchor_uid());
            map.put("startindex", start);
            map.put("recordnum", num);
            map.put("type", 0);
            map.put("gender", 0);
            // activity.addTask runs the task and delivers its result to mainHandler.
            RequestTask2 getPhotoTask = new RequestTask2(1011, map);
            activity.addTask(getPhotoTask, appContext, mainHandler);
        }else {
            // Without an anchor nothing is requested, and clearing the flag lets a later status
            // change try again.
            requestingMedia = false;
        }
    }

    /**
     * get media url - entry method
     */
    private void getMediaUrl() {
        // do not send two request concurrently
        if (mIsGetMediaUrl) {
            return;
        }

        // Stays true until onMediaUrlResponse handles the reply, so refreshVideo and retries
        // cannot start a second request.
        mIsGetMediaUrl = true;

        RequestParams requestParams = new RequestParams();

        RequestOptions requestOptions = new RequestOptions(RequestOptions.TYPE_JSON);

        // For room id 123 the path is v2/yrooms/123/initialRooms.
        String url = BaseHttpRequest.resolveUrl(String.format(
                "v2/yrooms/%d/initialRooms", activity.getRoomId()),
                1);

        BaseHttpRequest request = new BaseHttpRequest(url, requestParams,
                requestOptions, appContext);

        // Every reply, whatever its type, is passed to onMediaUrlResponse.
        request.postSync(new ResponseCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                onMediaUrlResponse(result);
            }
        });
    }


    /**
     * get media url callback function ,with url,play
     */
    private void onMediaUrlResponse(Object result) {
        // Anything other than a JSON object counts as failure and goes through retryPlay.
        if (result instanceof JSONObject) {
            JSONObject json = (JSONObject) result;
            int statusCode = json.optInt("statuscode");

            // Cleared before the status check, so a JSON reply with a non-zero status also allows
            // a new request, though it starts no playback.
            mIsGetMediaUrl = false;

            if (statusCode == 0) {
                JSONObject data = json.optJSONObject("data");
                RoomInfo liveInfo = RoomInfo.jsonToBean(data.toString());
                // Only a change in the 9:16 flag updates the room info, notifies other components
                // and relayouts the player; an unchanged flag leaves the layout alone.
                if (activity.roomInfo.is_9vs16_player()!= liveInfo.is_9vs16_player()) {
                    activity.roomInfo.setIs_9vs16_player(liveInfo.is_9vs16_player());

                    boolean is9vs16 = liveInfo.is_9vs16_player();

                    activity.is9vs16Player = liveInfo.is_9vs16_player();

                    // Lets subscribers refresh the light mode after the player shape changes.
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.UPDATE_LIGHT_MODEL));

                    applyPlayerLayout(is9vs16);
                }

                // An empty URL leaves the player as it is.
                String mediaUrl = liveInfo.getMedia_url_app();

                if (!TextUtils.isEmpty(mediaUrl)) {
                    this.mediaUrl = mediaUrl;

                    // Playback starts 50 ms later on mainHandler, after the album is stopped, and
                    // is skipped once the activity is exiting.
                    if (mainHandler != null) {
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (RoomPlayerView.this != null &&
                                        activity != null && !activity.isExiting()) {
                                    stopAlbum();
                                    // check live status is playing before start play
                                    playUrl(RoomPlayerView.this.mediaUrl);
                                } else {
                                    LogUtil.info("VideoShowFragment",
                                            "onError() -> sub thread -> mShouldExitActivity=true");
                                }
                            }
                        }, 50);
                    }

                }
            }
        } else {
            // The flag must be cleared before retryPlay, whose delayed 1210 message calls
            // getMediaUrl again.
            mIsGetMediaUrl = false;
            retryPlay();
        }

    }

    /**
     * plays the given url when the room is live
     *
     * @param url
     */
    private void playUrl(String url) {

        // Plays only while liveStatus is 1, so a URL arriving after the room went to status 2 or 3
        // is ignored.
        if (liveStatus == 1 && !TextUtils.isEmpty(url)) {

            mediaUrl = url;

            try {
                // The render view is set again on every call, so the player always draws into this
                // view's TextureView.
                mPlayer.setPlayView(mTextureView);
                mPlayer.play(activity.getRoomId(), mediaUrl, autoPlay);
            } catch (Exception e) {
                // A player exception shows a dialog whose confirmation makes the activity leave
                // the room.
                Utils.showCustomDialog(activity, null, "播放器异常，请退出重试", null, 0,
                        Utils.getResString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive),
                        new ConfirmCallback() {
                            @Override
                            public void onConfirm(boolean exit) {
                                activity.onLeaveConfirmed(true);
                            }
                        }, false);
            }
        }
    }

    /**
     * stop album player
     */
    private void stopAlbum() {
        // Stops cycling and drops the flipper's views, but keeps albumBitmaps so the album can be
        // shown again without downloading.
        if (flipper.isFlipping()) {
            flipper.stopFlipping();
        }
        flipper.removeAllViews();
        // Cleared so the next status of 2 or 3 shows the stage again.
        requestingMedia = false;
    }

    /**
     * the following function is used for gift pk related
     */
    private void adjustPkLayout() {
        // Acts only for 9:16 rooms; other rooms keep their layout when PK starts.
        RoomInfo liveInfo = activity.roomInfo;
        if (liveInfo != null && liveInfo.is_9vs16_player()) {
            // player height follows a 9:16 ratio of the screen width
            ViewGroup.LayoutParams layoutParams = playerContainer.getLayoutParams();
            ViewGroup.LayoutParams textureParams = mTextureView.getLayoutParams();
            // The height follows a 9:16 ratio of the screen width: a 1080 px wide screen gives
            // 1080 / 9 * 16 = 1920 px.
            int height = (int) (Utils.getScreenWidth() * 1.0f / 9.0f * 16.0f);
            textureParams.height = height;
            // The container only grows; a container already taller than the computed height keeps
            // its size.
            if (height > layoutParams.height) {
                layoutParams.height = height;
                playerContainer.setLayoutParams(layoutParams);
            }
            mTextureView.setLayoutParams(textureParams);
        }
    }

    /**
     * Undoes adjustPkLayout by reapplying the layout that matches the room's current 9:16 flag.
     */
    private void resetPkLayout() {
        RoomInfo liveInfo = activity.roomInfo;
        if (liveInfo != null) {
            applyPlayerLayout(liveInfo.is_9vs16_player());
            // In 9:16 mode the texture's width and height go back to MATCH_PARENT.
            if (activity.roomInfo.is_9vs16_player()) {
                ViewGroup.LayoutParams textureParams = mTextureView.getLayoutParams();
                textureParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                textureParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }



    /**
     * show photo live stage
     */
    private void showStage() {
        // Switches to the stage state, the counterpart of showLoading: loading hidden, cover and
        // stage visible.
        if (mLoadLayout != null) {
            if (mLoadingAnimation.isRunning()) {
                mLoadingAnimation.stop();
            }

            mLoadLayout.setVisibility(View.GONE);
        }
        if (playerCover != null) {
            playerCover.setVisibility(View.VISIBLE);
        }

        if (stageLayout != null) {
            stageLayout.setVisibility(View.VISIBLE);
        }
        updateMessageText();
    }

    /**
     * Loading state: animation running, cover visible, stage hidden; flipping stops, but the
     * flipper keeps its views.
     */
    private void showLoading() {
        if (mLoadLayout != null) {
            if (!mLoadingAnimation.isRunning()) {
                mLoadingAnimation.start();
            }
            mLoadLayout.setVisibility(View.VISIBLE);
        }
        if (playerCover != null) {
            playerCover.setVisibility(View.VISIBLE);
        }

        if (stageLayout != null) {
            stageLayout.setVisibility(View.GONE);
        }

        // Stops the slideshow so it does not cycle behind the loading overlay.
        if (flipper!=null &&flipper.isFlipping()){
            flipper.stopFlipping();
        }
    }


    /**
     * The text is the anchor's nickname followed by the leave note, or by a fixed greeting when
     * the note is null or blank; without an anchor the text is empty.
     */
    private void updateMessageText() {
        if (messageView != null) {
            String text = "";
            if (activity!=null && activity.anchorBean!=null){
                String msg = activity.anchorBean.getLeaveNote();
                if (msg!=null&&msg.trim().length()>0){
                    text = activity.anchorBean.getAnchor_nickname()+" " + msg;
                }else {
                    text = activity.anchorBean.getAnchor_nickname() +" 期待再次与您相遇哦~~";
                }
            }
            messageView.setText(text);

        }
    }

    /**
     * Needs activity.roomInfo to be non-null.
     */
    private void updateRoomTheme() {
        int topVisible = View.VISIBLE;
        int bottomVisible = View.VISIBLE;
        // A non-empty theme hides the cover, makes the top view invisible and removes the bottom
        // view, so the theme background shows through.
        if (activity.roomInfo.getRoomTheme() != null && !TextUtils.isEmpty(activity.roomInfo.getRoomTheme().getTheme())) {
            playerCover.setVisibility(View.GONE);
            // 代表已经设置了房间主题,视频播放时黑屏的状态
            topVisible = View.INVISIBLE;
            bottomVisible = View.GONE;
        } else {
            playerCover.setVisibility(View.VISIBLE);
        }

        mTopView.setVisibility(topVisible);
        mBottomView.setVisibility(bottomVisible);

        // update room theme and setting bg
        RoomInfo.RoomThemeBean roomThemeBean =
                activity.roomInfo.getRoomTheme();
        // Without a theme bean, or with an empty theme name, the background image is hidden.
        if (roomThemeBean == null) {
            hideBackground();
            return;
        }
        final String theme = roomThemeBean.getTheme();
        if (!TextUtils.isEmpty(theme)) {
            // The theme name selects the background URL, target scale and animation duration from
            // ResourceConfig.
            String roomThemeBg =
                    ResourceConfig.getRoomThemePublicMessageBg(theme);
            float targetScale = ResourceConfig.getRoomThemeScale(theme);
            long duration = ResourceConfig.getRoomThemeScaleDuration(theme);
            showBackground(targetScale, duration, roomThemeBg);
        } else {
            hideBackground();
        }
    }

    /**
     * 设置房间背景光效果
     */
    private void applyLightMode() {
        // 9:16 rooms get a top background and no bottom one; other rooms get no top background and
        // a bottom color chosen by the light-mode preference.
        if (activity.roomInfo.is_9vs16_player()) {
            mTopView.setBackgroundResource(R.drawable.show_room_top_vertical_bg);
            mBottomView.setBackgroundDrawable(null);
        } else {
            mTopView.setBackgroundDrawable(null);
            // With the new light mode off, the bottom view is given the transparent color
            // resource.
            mBottomView.setBackgroundColor(AppPreferences.isNewLightMode(getContext()) ?
                    getResources().getColor(R.color.room_light_mode_talk_bg) :
                    getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Runs on eventThread's looper, so its network downloads never block the main thread.
     */
    class ImageLoadHandler extends Handler{

        public ImageLoadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Nothing runs once the activity is exiting or destroy has set mainHandler to null.
            if (activity != null && !activity.isExiting() && mainHandler != null) {
                switch (msg.what) {
                    case 1:  //获取专辑
                        // Downloads only when no bitmaps are cached, so a repeated message 1
                        // reuses the ones already loaded.
                        if (albumBitmaps.size() == 0) {
                            // Iterates over a copy, so a clear of albumUrls on the main thread
                            // cannot disturb this loop.
                            Iterator<String> it = new ArrayList<String>(albumUrls).iterator();
                            while (it.hasNext()) {
                                HttpURLConnection conn = null;
                                InputStream is = null;
                                try {
                                    URL url = new URL(it.next());
                                    conn = (HttpURLConnection) url.openConnection();
                                    // Ten-second connect timeout for each photo.
                                    conn.setConnectTimeout(10000);
                                    conn.setDoInput(true);
                                    conn.setUseCaches(false);
                                    is = conn.getInputStream();
                                    // Any exception skips that photo and moves on to the next URL.
                                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                                    albumBitmaps.add(bitmap);
                                } catch (Exception e) {
                                } finally {
                                    if (is != null) {
                                        try {
                                            is.close();
                                        } catch (Exception e) {
                                        }
                                    }
                                    if (conn != null) {
                                        conn.disconnect();
                                    }
                                }
                            }
                        }
                        // show bitmaps and autoflip
                        if (mainHandler != null) {
                            // Runs whether or not the downloads succeeded; showAlbum does nothing
                            // while albumBitmaps is empty.
                            mainHandler.sendEmptyMessage(1212);
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }


    /*******************************************************************************************************************/
                 /*****event******/
    /*******************************************************************************************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoomPlayerEvent(PlayerEvent event) {
        // args layout depends on the action: INIT_AND_PLAY reads status at 0, URL at 1 and the
        // 9:16 flag at 2; the status actions read index 0.
        Object[] datas = event.args;
        switch (event.action) {
            case INIT_AND_PLAY:
                // Layout and status are set before playUrl, because playUrl plays only while
                // liveStatus is 1.
                applyPlayerLayout((Boolean) datas[2]);
                setLiveStatus((Integer) datas[0]);
                playUrl((String) datas[1]);
                break;
            case SET_LIVE_STATUS_AND_GET_MEDIA:
                setLiveStatus((Integer) datas[0]);
                // get media url or stop the player
                retryOrResume();
                break;
            case SET_ROOM_THEME:
                applyLightMode();
                break;

            //拍照版块
            case GET_ALBUM:
                // Setting status 2 or 3 here is what starts the album flow.
                setLiveStatus((Integer) datas[0]);
                break;
            case REFRESH_VIDEO:{
                refreshVideo();
            }
            break;
            case STOP_AUDIO:
                pauseAudio();
                break;
            case START_PK:
                // The layout change is posted to run in a later main-thread message instead of
                // inside this event handler.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adjustPkLayout();
                    }
                });
                break;
            case STOP_PK:
                resetPkLayout();
                break;
            default:
                break;
        }
    }


    /**
     * Runs on the main thread, both from events and from this view's own calls.
     */
    private void setLiveStatus(int status) {
        // Stored first, so every check of liveStatus made after this point sees the new value.
        this.liveStatus = status;
        switch (status) {
            case 1:// 开始直播
                showLoading();
                break;
            case 2:// 结束直播
            case 3:// 暂停直播
                // While an album request or display is already underway, repeated 2 or 3 statuses
                // do nothing until stopAlbum clears the flag.
                if (requestingMedia) {
                    return;
                }
                showStage();

                // Cached bitmaps are shown directly with 1212; otherwise 1211 fetches the first
                // five photos.
                if (!albumBitmaps.isEmpty()) {
                    if (mainHandler != null){
                        mainHandler.sendEmptyMessage(1212);
                    }
                } else {
                    // After destroy mainHandler is null, and the method returns without marking
                    // the album as requested.
                    if (mainHandler == null){
                        return;
                    }
                    mainHandler.sendEmptyMessage(1211);
                }
                // Only statuses 2 and 3 reach this line.
                requestingMedia = true;

                break;
            default:
                break;
        }
    }

    /**
     * Live status fetches a fresh media URL; any other status stops the player.
     */
    private void retryOrResume() {
        if (liveStatus == 1) {
            getMediaUrl();
        } else {
            if (mPlayer != null) {
                mPlayer.stop();
            }
        }
    }
    /**
     * Shows the loading state and fetches a new URL; getMediaUrl ignores the call while a request
     * is pending.
     */
    private void refreshVideo() {
        if ( activity.roomInfo != null && mTextureView != null) {

            showLoading();
            // Playback itself starts later, from onMediaUrlResponse.
            getMediaUrl();
        }
    }

    /**
     * Pauses only a live stream while this view holds audio focus.
     */
    public void pauseAudio() {
        if (mPlayer != null && liveStatus == 1 && mIsHaveAudioFocus) {
            mPlayer.pause();
        }
    }

    /**
     * Requests music-stream focus once; later calls do nothing while the flag is set.
     */
    public void requestAudioFocus() {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) getContext().getSystemService(
                    Context.AUDIO_SERVICE);
        }

        if (!mIsHaveAudioFocus) {
            mAudioFocusListener = new AudioFocusListener();
            mAudioManager.requestAudioFocus(mAudioFocusListener,
                    AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            // Set right after the request, and cleared by the focus listener on loss or by
            // destroy.
            mIsHaveAudioFocus = true;
        }

    }

    /**
     * Stops the stream and cancels any pending 1210, so a queued retry cannot restart playback
     * afterwards.
     */
    public void pausePlayback() {

        if (mPlayer != null) {
            mPlayer.stop();
        }

        if (mainHandler != null) {
            mainHandler.removeMessages(1210);
        }
    }

    /**
     * Resource id 0 clears the image before the view is hidden.
     */
    public void hideBackground() {
        bgImage.setImageResource(0);
        bgImage.setVisibility(View.GONE);
    }

    /**
     * Loads url into bgImage and scales it from 1 to scale over duration milliseconds; an empty
     * url hides the background.
     */
    public void showBackground(float scale, long duration, String url) {
        if (TextUtils.isEmpty(url)) {
            hideBackground();
            return;
        }

        bgImage.setVisibility(View.VISIBLE);

        // The image is fetched with Glide with disk caching turned off.
        bgLoadTask = new ImageLoadTask(url, imgUrl -> Glide.with(RoomPlayerView.this)
                .load(imgUrl).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                .into(bgImage));
        bgLoadTask.start();

        // A running animation is ended first, so two animators never drive the same image.
        if (null != bgAnimator && bgAnimator.isRunning()) {
            bgAnimator.end();
        }

        // For scale 1.2 and duration 10000, both axes grow from 100% to 120% over ten seconds.
        ObjectAnimator oaX = ObjectAnimator.ofFloat(bgImage, "scaleX", 1, scale);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(bgImage, "scaleY", 1, scale);
        bgAnimator = new AnimatorSet();
        bgAnimator.setDuration(duration);
        bgAnimator.play(oaX).with(oaY);
        bgAnimator.start();
    }

    /**
     * Retries at most three times: each of the first three failures sends 1210 after 2000 ms, and
     * the fourth shows a failure dialog whose confirmation leaves the room.
     */
    protected void retryPlay() {
        if (activity.roomInfo != null) {
            LogUtil.debug("RoomPlayerFragment", "retry...............");

            // onRenderRemoteVideoFirstFrame resets the count to 0, so every successful start
            // restores the full three retries.
            if (mRetryCount < 3) { //重试
                mRetryCount++;
                if (mainHandler != null) {
                    mainHandler.sendEmptyMessageDelayed(1210, 2000);
                }
                showLoading();
            } else {
                // show failure dialog, confirming exits the room
                Utils.showCustomDialog(activity, null, Utils.getResString(R.string.tex_pull_stream_failed), null, 0, Utils.getResString(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new ConfirmCallback() {
                    @Override
                    public void onConfirm(boolean exit) {
                        activity.onLeaveConfirmed(true);

                    }
                }, true);

            }
        }
    }


    /**
     * Lets callers read the last status given to setLiveStatus.
     */
    public int getLiveStatus() {
        return liveStatus;
    }

    /**
     * Pauses a live stream when focus is lost and gives up focus, so requestAudioFocus can ask for
     * it again.
     */
    class AudioFocusListener implements
            AudioManager.OnAudioFocusChangeListener {
        @Override
        public void onAudioFocusChange(int focusChange) {

            // Pause playback
            switch (focusChange) {
                // Permanent and transient loss are handled alike; other focus changes are ignored.
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mPlayer != null) {
                        if (liveStatus == 1 && mIsHaveAudioFocus) {
                            mPlayer.pause();
                            mAudioManager.abandonAudioFocus(this);
                            mIsHaveAudioFocus = false;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view that was not destroyed returns to a clean loading state with no theme
        // background.
        if (!destroyed) {
            hideBackground();
            showLoading();
        }

    }

    /**
     * Final teardown; the view is not meant to be used afterwards.
     */
    public void destroy() {
        destroyed = true;
        // Unregistered first, so no later event can reach the released player.
        EventBus.getDefault().unregister(this);
        // After release, mPlayer is still non-null, so later calls into it are not guarded by the
        // null check.
        if (mPlayer != null) {
            mPlayer.release(); //注销播放器并清除画面
        }
        if (bgLoadTask != null) {
            bgLoadTask.cancel();
        }

        if (mAudioManager != null && mAudioFocusListener != null) {
            mAudioManager.abandonAudioFocus(mAudioFocusListener);
            mIsHaveAudioFocus = false;
        }

        // Both handlers are emptied and set to null, which the null checks elsewhere use to skip
        // late callbacks.
        if (eventHandler != null){
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
        if (mainHandler != null){
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }

        // quit drops any work still queued on eventThread.
        if (eventThread != null) {
            eventThread.quit();
        }

        // Clears the flipper's views so the slideshow stops with the view.
        stopAlbum();
    }

    /**
     * Returns the view to the loading state with an empty album, stopped playback and a freshly
     * applied theme.
     */
    public void reset() {
        stopAlbum();
        // Emptying both lists makes the next album display download again.
        clearAlbum();

        if (!mLoadingAnimation.isRunning()) {
            mLoadingAnimation.start();
        }
        mLoadLayout.setVisibility(View.VISIBLE);
        playerCover.setVisibility(View.VISIBLE);

        stageLayout.setVisibility(View.GONE);

        mTopView.setBackgroundDrawable(null);
        mBottomView.setBackgroundDrawable(null);

        // Also cancels a pending retry, so a reset view does not start playing on its own.
        pausePlayback();

        if (bgLoadTask != null){
            bgLoadTask.cancel();
            bgLoadTask = null;
        }

        // Applied last, so the theme decides the cover, top and bottom visibility after the reset.
        updateRoomTheme();
    }

    /**
     * clear album urls and bitmaps
     */
    private void clearAlbum() {
        // Empties both shared lists, so the next album display fetches URLs and downloads bitmaps
        // again.
        albumBitmaps.clear();
        albumUrls.clear();
    }

}
