/*
 * Hosts the camera live-push view for the audio show room: it builds and sizes the preview and
 * watermark, listens for stream callbacks, and reacts to EventBus events for stream control,
 * beauty settings and switching between full screen and the PK split layout. A START_STREAM event
 * plays a countdown and asks the server for the push status. handlePushStatus reads the push URL,
 * then a single background task waits for onResume before it starts, restarts or hands over to
 * RTC. Stream errors go through the main-thread handler into retryPkStatus, which gives up after
 * ten attempts with an error dialog. onCreate must run before initViews, since the stream config
 * it builds is passed to the view.
 */
package com.alsania.show.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.media.beauty.faceunity.FaceUnityPropInfo;
import com.media.laifeng.ui.CameraLivingView;
import com.alsania.fragment.BaseFragment;
import com.alsania.manager.DialogManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ConfirmCallback;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import app.net.BaseHttpRequest;
import app.net.RequestOptions;
import app.net.RequestParams;
import app.net.ResponseCallback;
import app.event.ParamsEvent;
import app.event.RoomCommand;
import app.event.LayoutEvent;
import core.effect.sdk.beauty.model.BeautyEffectParam;
import app.media.stream.StreamConfig;
import app.media.stream.config.StreamSettings;
import app.media.stream.effects.layer.LayerGroup;
import app.media.stream.effects.layer.TextLayer;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment state is touched from the main thread, the status request callback and the single
 * executor thread.
 */
public class JinshanPushFragment extends BaseFragment {

    /**
     * Created in onCreate from the "quality" argument and handed to liveView.setup in
     * initLiveView.
     */
    private StreamConfig beautyManager;
    private AudioShowActivity showActivity;
    private CameraLivingView liveView;
    private Context appContext;
    /**
     * Last code from onError; 0 makes the error dialog use the generic string resource instead of
     * a message carrying the code.
     */
    private int errorCode = 0;
    /**
     * Counts status retries after errors or failed responses, capped at 10; messages 1 and 2 reset
     * it to 0.
     */
    private int retryCount = 0;
    /**
     * Runs the task that waits for onResume before pushing; onDestroy shuts it down and
     * handlePushStatus skips submitting once it is shut down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Keeps at most one status request in flight; the response callback clears it before handling
     * the result.
     */
    private boolean pkRequesting = false;
    private boolean rtcStarted;
    /**
     * Volatile because the executor task polls it from another thread; only onResume sets it, to
     * true.
     */
    private volatile boolean resumed = false;
    /**
     * Assigned inside the condition in handlePushStatus; while empty, startRtc requests the status
     * instead of starting RTC.
     */
    private String pushUrl;
    /**
     * -1 until a push URL is known, then 1, 2 or 3 by URL substring; fed into the watermark
     * bitmap.
     */
    private int pushType = -1;
    private LinearLayout countLayout;
    private ImageView countImage;
    /**
     * Position in countDrawables; it only grows, so the countdown plays once per fragment
     * instance.
     */
    private int countIndex;
    private int[] countDrawables = {R.drawable.start_count_3, R.drawable.start_count_2, R.drawable.start_count_1};
    /**
     * Set when START_STREAM reports failure, so the waiting task restarts the stream with pushUrl
     * instead of starting it fresh.
     */
    private boolean streamFailed = false;
    /**
     * While true, props chosen by the anchor are refused with a toast.
     */
    private boolean pkFailed;
    /**
     * Built once on the first countdown tick and reused for every later tick's animator.
     */
    private PropertyValuesHolder scaleXHolder;
    private PropertyValuesHolder scaleYHolder;
    /**
     * True after onStartSuccess and false after onError; a successful START_STREAM while already
     * true just replays message 1.
     */
    private boolean streamStarted = false;
    private PhoneCallListener phoneListener;


    /**
     * Main-thread dispatcher for stream callbacks, retries and countdown ticks, keyed by msg.what;
     * codes not listed show msg.obj as a toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            // A null obj becomes "" so the default toast branch has text to show.
            if (msg.obj != null) {
                result = msg.obj.toString();
            } else {
                result = "";
            }

            switch (msg.what) {

                case 2:
                    // Init done marks the room muted on the activity and clears the retry counter.
                    showActivity.isRoomMuted = true;
                    retryCount = 0;
                    break;
                case 1:
                    retryCount = 0;
                    // Stream start succeeded: retries reset and the room is told the stream
                    // started.
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SEND_START_OF));
                    break;

                case 9999:
                    // Posted by onError; each pass issues another status request until the 10-try
                    // cap.
                    retryPkStatus();
                    break;
                case 1001:
                    // Self-scheduled countdown tick, see startCountdown.
                    startCountdown();
                    break;
                case 9997:
                    break;
                default:
                    Utils.showToast(result);

                    break;

            }
        }
    };


    /**
     * Needs showActivity and liveView, so initViews calls it after initLiveView; the phone
     * listener it registers is removed in onDestroy.
     */
    private void initListener() {
        phoneListener = new PhoneCallListener();
        TelephonyManager telephoneManger = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        telephoneManger.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        liveView.setLivingStartListener(new CameraLivingView.LivingStartListener() {
            @Override
            public void onInitDone() {
                // Callbacks can arrive after the activity has finished; they are dropped then.
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }
                handler.obtainMessage(2, "KSYVIDEO_INIT_DONE").sendToTarget();

            }

            @Override
            public void onError(int error) {
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }
                // The code is kept for the error dialog text, and the retry path goes through the
                // handler so it runs on the main thread.
                errorCode = error;
                streamStarted = false;
                if (handler != null)
                    handler.obtainMessage(9999, "").sendToTarget();
                else
                    showErrorDialog();

            }

            @Override
            public void onStartSuccess() {
                if (!Utils.isActivityAlive(showActivity)) {
                    return;
                }
                streamStarted = true;
                handler.obtainMessage(1, "start stream succ").sendToTarget();
            }
        });
    }

    /**
     * The quality string travels in the arguments bundle and is read back in onCreate.
     */
    public static JinshanPushFragment newInstance(String quality) {
        JinshanPushFragment fragment = new JinshanPushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("quality", quality);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Does nothing once the activity is gone or finishing; confirming posts the stop command and
     * finishes the activity.
     */
    private void showErrorDialog() {
        if (null != showActivity && !showActivity.isFinishing()) {
            String mesg;
            if (errorCode == 0) {
                mesg = showActivity.getResources().getString(R.string.push_exception_tex);
            } else {
                // Non-zero codes get a fixed message followed by the numeric code instead of the
                // string resource.
                mesg = "直播异常，请检查网络环境 错误码:" + errorCode;
            }
            Utils.showDialog(showActivity, null, mesg, null, 0, getString(R.string.positive), showActivity.getResources().getColor(R.color.custom_dialog_positive), new ConfirmCallback() {
                @Override
                public void onResult(boolean ok) {
                    EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SEND_STOP_OF));
                    showActivity.finish();
                }
            }, false);
        }
    }

    /**
     * Margins of 60dp and 55dp become pixels via DensityUtils. The bitmap depends on the room id
     * and pushType, so it is rebuilt once the push URL fixes the type. Failures are only printed,
     * so a missing watermark never stops the stream setup.
     */
    private void addWatermark() {
        try {
            int marginRightDP = 60;
            int marginDownDP = 55;
            int mRightpx = DensityUtils.dp2px(marginRightDP);
            int mDown = DensityUtils.dp2px(marginDownDP);
            Bitmap bitmap = Utils.createWatermarkBitmap(showActivity.getRoomId(), pushType, mRightpx, mDown);

            TextLayer textLayer = new TextLayer(bitmap, mRightpx, mDown);
            //logo底标
            LayerGroup group = new LayerGroup();
            group.setName("waterTime");
            group.addLayer(textLayer);
            liveView.setWatermark(group);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When pkFailed only a toast appears. Otherwise the prop is applied and saved, with mode 0
     * saving null instead of the prop.
     */
    private void applyAnchorBeautyProp(FaceUnityPropInfo propInfo) {
        if (pkFailed) {
            Utils.showToastRes(R.string.pk_punish_tips_tex);
        } else {
            liveView.useFaceUnityProp(propInfo);
            AppPreferences.savePropUrl(propInfo.getMode() == 0 ? null : propInfo);
        }
    }

    /**
     * Sizes the view to the full screen, wires it to the stream config and the remote user view,
     * starts the preview, clips it to a 10dp rounded outline and adds a first watermark with
     * pushType still -1.
     */
    private void initLiveView() {
        StreamSettings.setEnabled(true);
        liveView = (CameraLivingView) findView(R.id.liveView);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
        params.width = Utils.getScreenWidth();
        params.height = Utils.getScreenHeight();
        liveView.setLayoutParams(params);
        liveView.setup(beautyManager, findView(R.id.remoteUserView));
        liveView.startPreview();
        liveView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
        liveView.setClipToOutline(true);
        addWatermark();
    }

    /**
     * Each call shows the next digit with a 400ms scale pulse (0.5, 4, 0.5, 1) and schedules
     * message 1001 one second later, which calls back here. Index 0, 1 and 2 give three ticks; the
     * fourth call hides the layout, about three seconds in total.
     */
    public void startCountdown() {
        if (countImage == null) {
            countImage = (ImageView) findView(R.id.start_live_count);
            countLayout = (LinearLayout) findView(R.id.ll_start_live_count);
        }
        if (scaleXHolder == null) {
            scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 4f, 0.5f, 1f);
            scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 4f, 0.5f, 1f);
        }

        if (countIndex < 3) {
            countLayout.setVisibility(View.VISIBLE);
            countImage.setBackgroundResource(countDrawables[countIndex]);
            ObjectAnimator.ofPropertyValuesHolder(countImage, scaleXHolder, scaleYHolder).setDuration(400).start();
            countIndex++;
            handler.sendEmptyMessageDelayed(1001, 1000);
        } else {
            countLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Ten retries are allowed; the eleventh call shows the error dialog instead. Messages 1 and 2
     * reset the counter.
     */
    protected void retryPkStatus() {
        if (retryCount < 10) {
            retryCount++;
            requestPkStatus();
        } else {
            showErrorDialog();
        }
    }

    @Override
    protected void initViews() {
        // The host activity must be cast first because initLiveView and initListener both use it.
        showActivity = (AudioShowActivity) getHostActivity();
        initLiveView();
        initListener();

    }

    @Override
    protected View createView() {
        // Inflated with the application context captured in onCreate.
        return View.inflate(appContext, R.layout.camera_activity, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Captured before super.onCreate; later used for inflation and for the status request.
        appContext = getActivity().getApplicationContext();
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods below, delivered on the main thread; unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);
        beautyManager = new StreamConfig();
        beautyManager.setQuality(getArguments().getString("quality"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the waiting task, so its sleep throws, is caught, and the loop
        // breaks without pushing.
        liveView.release();
        executor.shutdownNow();
        TelephonyManager tm = (TelephonyManager) showActivity.getSystemService(Context.TELEPHONY_SERVICE);
        tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        phoneListener = null;
        if (handler != null) {
            // Drops pending countdown ticks and retries; the handler is then nulled, which onError
            // and handlePushStatus check.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onJinShanPushEvent(ParamsEvent event) {
        ParamsEvent.StreamData data = event.getData();
        switch (event.getType()) {
            case START_STREAM:
                // Arg 0 tells whether the stream start succeeded; both outcomes go on to request
                // the push status.
                if (((boolean) event.getArgs()[0])) {

                    streamFailed = false;
                    // Already streaming: re-announce success and skip both the countdown and the
                    // status request.
                    if (streamStarted) {
                        handler.obtainMessage(1, "start stream succ").sendToTarget();
                        return;
                    }
                    startCountdown();
                } else {
                    streamFailed = true;
                }
                requestPkStatus();
                break;
            case START_RTC:
                startRtc((String) event.getArgs()[0]);
                break;
            case STOP_RTC:
                stopRtc();
                break;

            case SET_MUTE_AUDIO:
                // A true flag means mute, so audio is enabled with the flag negated.
                liveView.setAudioEnabled(!data.getFlag());
                break;

            case SET_CAMERA_MIRROR:
                liveView.setFrontCameraMirror(data.getFlag());
                break;
            case TOGGLE_TORCH:
                liveView.toggleTorch();
                break;
            case SWITCH_CAMERA:
                liveView.switchCamera();
                break;
            case SHOW_MAGIC_PROP:

                break;
            case IS_PK_FAILED_STATE:
                pkFailed = ((boolean) event.getArgs()[0]);
                break;

            case USE_FACE_UNITY_PROP:
                // Args are the prop and its duration in milliseconds; the prop is applied locally,
                // then reported to the server.
                FaceUnityPropInfo propInfo = (FaceUnityPropInfo) event.getArgs()[0];
                int duration = (int) event.getArgs()[1];
                liveView.useFaceUnityProp(propInfo);
                requestArAnimation(showActivity.getRoomId(), propInfo.getPath(), duration);

                break;
            case ERASE_FACE_UNITY_PROP:
                liveView.eraseFaceUnityProp((String) event.getArgs()[0]);
                break;
            case USE_FACE_UNITY_PROP_BY_ANCHOR:
                applyAnchorBeautyProp((FaceUnityPropInfo) event.getArgs()[0]);
                break;
            case CHANGE_LAYOUT_TO_PK_MODE:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                // Only mode 1 changes the layout; other modes leave the view as it is.
                int pkMode = (int) event.getArgs()[0];

                if (pkMode == 1) {
                    params.topMargin = Utils.getPkTopMargin();
                    // PK mode takes the left half-width slot under the PK top margin.
                    params.width = Utils.getScreenWidth() / 2;
                    params.height = Utils.getPkViewHeight();
                    liveView.setLayoutParams(params);
                }

                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                params1.topMargin = 0;
                params1.width = FrameLayout.LayoutParams.MATCH_PARENT;
                params1.height = FrameLayout.LayoutParams.MATCH_PARENT;
                liveView.setLayoutParams(params1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaEvent(LayoutEvent event) {
        switch (event.getType()) {
            case IF_H5_DIALOG_RESUME:
                liveView.resumePreview();
                break;
            case BEAUTY_CHANGE:
                liveView.updateBeauty((BeautyEffectParam) event.getArgs()[0]);
                break;
            case BEAUTY_RESET:
                liveView.resetBeauty();
                break;
            case BEAUTY_FILTER_NAME:
                liveView.setFilterName((String) event.getArgs()[0]);
                liveView.setFilterValue((Float) event.getArgs()[1]);

                break;
            case BEAUTY_FILTER_VALUE:

                liveView.setFilterValue((Float) event.getArgs()[0]);
                break;
            case CHANGE_LAYOUT_TO_PK_MODE:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                int pkMode = (int) event.getArgs()[0];
                // This local shadows the pkFailed field; a failed PK returns the view to full
                // screen and leaves the outline untouched.
                boolean pkFailed = (boolean) event.getArgs()[1];
                if (pkFailed) {
                    params.topMargin = 0;
                    params.width = Utils.getScreenWidth();
                    params.height = Utils.getScreenHeight();
                    liveView.setLayoutParams(params);
                    return;

                }

                if (pkMode == 1) {
                    params.topMargin = Utils.getPkTopMargin();
                    params.width = Utils.getScreenWidth() / 2;
                    params.height = Utils.getPkViewHeight();
                    liveView.setLayoutParams(params);
                    // Radius 0 squares off the corners while split for PK.
                    liveView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(0)));
                }
                break;
            case CHANGE_LAYOUT_TO_FULL_SCREEN:
                FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) liveView.getLayoutParams();
                params1.topMargin = 0;
                params1.width = Utils.getScreenWidth();
                params1.height = Utils.getScreenHeight();
                liveView.setLayoutParams(params1);
                // Back to full screen restores the 10dp rounded corners.
                liveView.setOutlineProvider(new RoundOutlineProvider(DensityUtils.dp2px(10)));
                // re-add the watermark once the new layout is applied
                liveView.post(() -> {
                    addWatermark();
                });
                break;
            case SHOW_RESET_DIALOG:
                DialogManager.showResetBeautyDialog(getContext(), new ConfirmCallback() {
                    @Override
                    public void onResult(boolean ok) {
                    // Only a confirmed dialog posts the reset.
                    if (ok)
                        EventBus.getDefault().post(new LayoutEvent(LayoutEvent.LayoutEventType.RESET_BEAUTY));
                }});
                break;
            case BEAUTY_DIALOG_DISMISS:
                // Without a network the settings are dropped, with no retry.
                if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance())) {
                    return;
                }
                String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%s/anchorBeautyParam", showActivity.getRoomId()), 1);
                RequestParams params2 = new RequestParams();
                // Arg 0 maps each beauty setting name to an integer, copied as-is into the JSON
                // body.
                Map<String, Integer> beauty = (Map<String, Integer>) event.getArgs()[0];
                Set<String> keys = beauty.keySet();
                for (String key:keys){
                    params2.putObject(key, beauty.get(key));
                }
                RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
                // Sent without a callback, so the response is not read.
                new BaseHttpRequest(url, params2, options, ShowSelfApp.getInstance()).postSync(null);
                break;
        }
    }

    /**
     * Without a push URL, this only requests the status, whose response may post START_RTC again.
     * With a URL, rtcStarted ensures RTC starts once until stopRtc.
     */
    public void startRtc(String params) {
        if (StringUtils.isEmpty(pushUrl)) {
            requestPkStatus();
        } else if (!rtcStarted) {
            liveView.startRtc("" + showActivity.getRoomId(), pushUrl, params);
            rtcStarted = true;
        }
    }

    public void stopRtc() {
        if (rtcStarted) {
            liveView.stopRtc();
            rtcStarted = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting resumed releases the executor task waiting in handlePushStatus.
        liveView.resumePreview();
        resumed = true;
    }

    /**
     * Only a JSONObject response is handled; other objects are ignored with no retry. Success
     * needs statuscode 0, a data object and a non-empty pushMediaUrl; anything else goes to
     * retryPkStatus.
     */
    protected void handlePushStatus(Object obj) {
        if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            if (json.optInt("statuscode") == 0 && json.optJSONObject("data") != null
                    && !TextUtils.isEmpty(pushUrl = json.optJSONObject("data").optString("pushMediaUrl"))) {
                // Substrings are tested in order; a URL matching none keeps the previous pushType.
                if (pushUrl.contains("jspush"))
                    pushType = 1;
                else if (pushUrl.contains("zmypush"))
                    pushType = 3;
                else if (pushUrl.contains("alpush"))
                    pushType = 2;
                // Rebuilds the watermark now that pushType reflects the URL.
                addWatermark();
                if (handler != null && !executor.isShutdown()) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Polls every 3 seconds until the fragment is resumed, then acts once
                            // and exits.
                            boolean retry = true;
                            // wait until the fragment is resumed, then start pushing
                            while (retry) {
                                try {
                                    if (resumed) {
                                        // A failed earlier start is restarted on the UI thread and
                                        // the flag cleared.
                                        if (streamFailed)
                                            showActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    liveView.restartStream(pushUrl);
                                                    streamFailed = false;
                                                }
                                            });
                                        else if (json.optJSONObject("data").optString("linkMicType").equals("PK")
                                                && json.optJSONObject("data").optInt("remainSeconds") > 2 && json.optJSONObject("data").optInt("id") > 0) {
                                            // RTC starts only when the PK still has more than 2
                                            // seconds left and a positive id, for example id 42
                                            // posts "teltezo_pk_42".
                                            EventBus.getDefault().post(new ParamsEvent(ParamsEvent.StreamAction.START_RTC, "teltezo_pk_" + json.optJSONObject("data").optInt("id")));
                                        } else {
                                            // Plain start with the room id as the stream name.
                                            liveView.startStream(showActivity.getRoomId() + "", pushUrl);
                                        }
                                        retry = false;
                                    } else {
                                        Thread.sleep(3 * 1000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // Interruption from shutdownNow or any other error ends the
                                    // loop without pushing.
                                    break;
                                }
                            }
                        }
                    });
                }
            } else {
                retryPkStatus();
            }
        }
    }

    /**
     * The bundle sent is the last path segment, so "a/b/c.bundle" sends "c.bundle". Duration is
     * turned from ms into whole seconds by integer division, 2500 becoming 2. An empty path sends
     * nothing.
     */
    public void requestArAnimation(int roomId, String animUrl, int duration) {
        if (!Utils.isNetworkAvailable(ShowSelfApp.getInstance())) {
            return;
        }
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%s/arAnimation", roomId), 1);
        String[] splits;
        if (!TextUtils.isEmpty(animUrl)) {
            splits = animUrl.split("/");
            RequestParams params = new RequestParams();
            params.putString("bundle", splits[splits.length - 1]);
            params.putInt("duration", (duration / 1000));
            RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
            new BaseHttpRequest(url, params, options, showActivity).postSync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                }
            });
        }
    }

    /**
     * Repeat calls while a request is pending are ignored; the async callback clears the flag,
     * then hands the result to handlePushStatus.
     */
    private void requestPkStatus() {
        if (!pkRequesting) {
            pkRequesting = true;
            RequestParams params = new RequestParams();
            RequestOptions options = new RequestOptions(RequestOptions.TYPE_JSON);
            String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%s/pk/status", showActivity.getRoomId()), 1);
            new BaseHttpRequest(url, params, options, appContext).postAsync(new ResponseCallback() {
                @Override
                public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                    pkRequesting = false;
                    handlePushStatus(object);
                }
            });
        }
    }

    /**
     * Forwards touches from the host activity to the live view.
     */
    public void dispatchTouchEvent(MotionEvent ev) {
        liveView.handleTouchEvent(ev);
    }

    /**
     * Ringing pauses the stream and idle resumes it; off-hook is not handled, so a paused stream
     * stays paused until the call ends.
     */
    private class PhoneCallListener extends PhoneStateListener {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (liveView != null) {
                        liveView.resumeStream();

                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING://响铃
                    if (liveView != null) {
                        liveView.pauseStream();
                    }
                    break;

            }
        }
    }


    /**
     * Rounds the view with a fixed radius over a rectangle at the origin.
     */
    public static class RoundOutlineProvider extends ViewOutlineProvider {
        float radius;

        public RoundOutlineProvider(float radius) {
            this.radius = radius;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect visibleRect = new Rect();
            view.getGlobalVisibleRect(visibleRect);
            // Sized from the globally visible area, so a view visible at 1080x960 gets rect
            // (0,0,1080,960) even if partly off screen.
            Rect rect = new Rect(0, 0, visibleRect.right - visibleRect.left, visibleRect.bottom - visibleRect.top);
            outline.setRoundRect(rect, radius);
        }
    }
}
