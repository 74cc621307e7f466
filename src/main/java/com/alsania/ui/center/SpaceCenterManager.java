/*
 * Drives a room event display from JSON data: it keeps the hosting activity and latest data,
 * slides the background banner in and out with translation animations, and opens a web dialog for
 * a rule or event page. init stores the activity, raw JSON and parsed info, looks up the entry
 * image and banner, then calls refreshView, which acts on the status: 3 slides the banner in and
 * reloads an open dialog, 2 hides the entry image and 1 shows it. The banner binds its content
 * when the slide-in starts and starts its countdown when it ends; the shared listener slides it
 * out when the countdown finishes. release tears down the banner, running animators, dialog and
 * info, and init must run again to use the banner afterwards.
 */
package com.alsania.ui.center;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alsania.domain.SpaceCenterInfo;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView2;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talritix.ui.R;

import app.event.RoomCommand;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

import java.net.URLEncoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SpaceCenterManager {
    @SuppressLint("StaticFieldLeak")
    private static SpaceCenterManager instance;
    private AudioShowActivity activity;
    private SpaceCenterBgView bgView;
    private ImageView robCenterImage;
    private SpaceCenterInfo spaceCenterInfo;
    /**
     * Raw event JSON kept for the event page URL, where it is serialized and URL-encoded as the
     * alertData parameter.
     */
    private JSONObject data;

    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    private Dialog dialog;
    private X5WebView2 webView;
    private RelativeLayout rootLayout;

    /**
     * Passed to every banner show; only the finish callback acts, sliding the banner out, while
     * ticks are ignored.
     */
    private final SpaceCenterContentView.CountDownListener countDownListener = new SpaceCenterContentView.CountDownListener() {
        @Override
        public void onCountDownTick(long millisUntilFinished) {
        }

        @Override
        public void onCountDownFinish() {
            slideOut();
        }
    };

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static SpaceCenterManager getInstance() {
        if (instance == null) {
            synchronized (SpaceCenterManager.class) {
                instance = new SpaceCenterManager();
            }
        }
        return instance;
    }

    /**
     * 上报事件
     */
    private void trackClick(String page, String action, int roomId) {
        // Records a click in the CPosition category with the target room id and the current room
        // id from the activity; callers pass 0 when no target room applies, and init must have set
        // the activity first.
        EventTracker tracker = EventTracker.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setPage(page);
        builder.setCategory("CPosition");
        builder.setAction(action);
        builder.setEventAction(EventAction.Click);
        builder.addParam("toroomId", roomId);
        builder.addParam("roomId", activity.getRoomId());
        tracker.track(builder.build());
    }

    /**
     * Stops running animations and hides the banner, then moves it from one screen width to the
     * right back to its resting place over 700 ms with ease-in-out timing.
     */
    private void slideIn(){
        stopAnimations();

        // 从右往左进入动画
        showAnimator = ObjectAnimator.ofFloat(bgView, "translationX", DensityUtils.getScreenWidth(activity), 0f);
        // 动画插值器（用于调整动画效果）
        showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnimator.setDuration(700); // 设置动画时长为700毫秒
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                LogUtil.debug("SpaceCenterMsgManager", "init---onAnimationStart 111111111111111111111");
                if(bgView != null) {
                    // Binding at the start makes the banner visible with its data while still off
                    // screen, so it slides in already filled.
                    bgView.show(spaceCenterInfo, countDownListener);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 重启倒计时
                if(bgView != null){
                    // The timer is only started here, so the countdown runs from the moment the
                    // banner is fully in place.
                    bgView.restartCountDown();
                }

                // Clears this animator's listeners once it has finished; each slideIn builds a
                // fresh animator.
                showAnimator.cancel();
                showAnimator.removeAllListeners();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // 启动动画
        showAnimator.start();
    }

    /**
     * Moves the banner from its resting place to one screen width to the right over 700 ms; the
     * view stays visible off screen and its Lottie animation is not stopped here, which
     * stopAnimations, release or the next slideIn handle.
     */
    private void slideOut(){
        // 从左往右飞出动画
        hideAnimator = ObjectAnimator.ofFloat(bgView, "translationX", 0f, DensityUtils.getScreenWidth(activity));
        hideAnimator.setDuration(700); // 设置动画时长
        hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtil.debug("SpaceCenterMsgManager", "animator.onAnimationEnd  22222222222222222222");
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                LogUtil.debug("SpaceCenterMsgManager", "animator.onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // 启动动画
        hideAnimator.start();
    }

    /**
     * Acts only while the dialog is showing: rebuilds the event page URL from the data set by init
     * and loads it into the existing web view.
     */
    private void reloadDialogUrl() {
        if (dialog != null && dialog.isShowing()) {
            String url = ResourceConfig.getCPositionRunUrl();
            // The activity parameter joins with & when the base already has a query, so page?a=1
            // becomes page?a=1&activity=..., while plain page becomes page?activity=...; alertData
            // then always follows with &.
            if (url.contains("?")) {
                url += "&activity=" + Utils.getActivityParam(activity);
            } else {
                url += "?activity=" + Utils.getActivityParam(activity);
            }
            String alertData = data.toString();
            // The one-argument encode uses the platform default charset and turns spaces into plus
            // signs.
            String encodeAlertData = URLEncoder.encode(alertData);
            url += "&alertData=" + encodeAlertData;

            if (webView != null)
                webView.loadUrl(url);
        }
    }

    /**
     * Builds the dialog and web view on first use and loads the URL; while a dialog exists it only
     * loads the new URL into the same web view before showing. The dismiss listener clears the
     * field, so the next call after a dismiss builds everything again.
     */
    private void showDialog(String url) {
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.grey_dialog);
            View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_room_h5, null);
            webView = contentView.findViewById(R.id.wv_show_poster_show_view);
            rootLayout = contentView.findViewById(R.id.rl_show_poster_show_root);
            webView.loadUrl(url);
            // A transparent page background, with the zero dim amount set below, lets the room
            // show through the page.
            webView.getView().setBackgroundColor(Color.TRANSPARENT);

            WebViewClient webViewClient = new WebViewClient() {
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Any certificate error aborts that load instead of going on.
                    handler.cancel();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Links in the custom scheme are handled here; any other URL loads inside
                        // the same web view and the click is consumed.
                        if (url.startsWith("showself")) {
                            if (url.startsWith("showself://pullupgift")) {
                                //showself://pullupgift
                                trackClick("Room", "CPositionGrab", 0);
                                dialog.dismiss();
                                // Closes the page and asks the room through EventBus to open the
                                // pack dialog.
                                EventBus.getDefault().post(new RoomCommand(RoomCommand.RoomAction.SHOW_PACK_DIALOG, new RoomCommand.PayloadValue()));
                                return true;
                            } else if (url.startsWith("showself://liveshow")) {
                                //showself://liveshow/roomId
                                url = url.substring("showself://".length());
                                // With the scheme prefix removed, a link such as liveshow/1234
                                // splits into liveshow and 1234; fewer than two parts falls
                                // through to the default handling at the end.
                                String[] strs = url.split("/");
                                if (strs != null && strs.length > 1 && "liveshow".endsWith(strs[0])) {
                                    // parseInt throws on a non-numeric id; the catch below logs it
                                    // and the URL goes to the default handling.
                                    int roomId = Integer.parseInt(strs[1]);
                                    // Same room: only a toast is shown and the dialog stays open.
                                    if (roomId == activity.getRoomId()) {
                                        Utils.showToast("你已在此房间!");
                                        return true;
                                    } else {
                                        trackClick("Room", "CPositionCircuSee", roomId);
                                        // release dismisses the dialog and hides the banner before
                                        // the new room starts, and the entry image is hidden as
                                        // well.
                                        release();
                                        robCenterImage.setVisibility(View.GONE);
                                        RoomLauncher.start(activity, roomId, RoomLauncher.RoomSource.ROOM_TAKE_CENTER_STAGE_H5_PAGE_PROTOCOL.getCode());
                                        return true;
                                    }
                                }
                            } else {
                                // Any other link in the custom scheme just closes the dialog.
                                dialog.dismiss();
                                return true;
                            }
                        } else {
                            view.loadUrl(url);
                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            };

            webView.setWebViewClient(webViewClient);
            dialog.setContentView(contentView);
            // Returns before show when there is no window; the dialog field stays set, so a later
            // call takes the reuse branch.
            if (dialog.getWindow() == null) return;
            // No dimming and a full-screen size let the page cover the screen without darkening
            // the room behind it.
            dialog.getWindow().setDimAmount(0.0f);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Touching outside dismisses, which runs the listener below and tears down the web
            // view.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // The page is blanked, detached and destroyed, and the field cleared, so this
                    // dialog instance is never reused.
                    webView.loadUrl("about:blank");
                    // The outer field is named through SpaceCenterManager.this because the
                    // listener parameter of the same name hides it.
                    SpaceCenterManager.this.dialog = null;
                    rootLayout.removeView(webView);
                    webView.removeAllViews();
                    webView.destroy();
                }
            });
        } else {
            // Reuses the live web view; only the page changes.
            webView.loadUrl(url);
        }
        dialog.show();
    }

    /**
     * 释放资源
     */
    public void release(){
        // 隐藏
        if(bgView != null) {
            // hide stops the Lottie animation and countdown and hides the view; with the reference
            // cleared, the null checks in this class skip the banner until init looks it up again.
            bgView.hide();
            bgView = null;
        }
        // 关闭动画
        if(showAnimator != null && showAnimator.isRunning()) {
            // Animators are cancelled only while running; a finished animator is left as it is.
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }
        // 关闭动画
        if(hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
        // 关闭弹框
        if(dialog != null) {
            // Dismissing runs the dismiss listener, which destroys the web view and clears the
            // dialog field.
            dialog.dismiss();
        }
        // 释放内容
        spaceCenterInfo = null;
    }

    /**
     * 隐藏入口
     */
    public void hideImage(){
        if(robCenterImage != null){
            robCenterImage.setVisibility(View.GONE);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimations(){
        // Hides the banner and cancels whichever animator is still running, so slideIn starts from
        // a stopped state.
        if (bgView != null) {
            bgView.hide();
        }

        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.cancel();
            showAnimator.removeAllListeners();
        }

        if(hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.cancel();
            hideAnimator.removeAllListeners();
        }
    }

    /**
     * 初始化
     * @param activity AudioShowActivity
     * @param data    消息数据
     */
    public void init(AudioShowActivity activity, JSONObject data){
       // Each call replaces the data and looks both views up again in the given activity, which
       // also restores the banner reference cleared by release.
       this.activity = activity;
       this.data = data;
       this.spaceCenterInfo = SpaceCenterInfo.parse(data);
       this.robCenterImage = activity.findViewById(R.id.room_rob_center_img);
       bgView = activity.findViewById(R.id.space_center_bg_view);
       refreshView();
    }

    public void refreshView(){
        // Without parsed data nothing happens, not even the click setup below.
        if(spaceCenterInfo == null) return;
        // Status values other than 1, 2 and 3 change no visibility but still get the click
        // handlers below.
        switch (spaceCenterInfo.getStatus()){
            // Status 3 slides the banner in and refreshes an already open event page with the new
            // data.
            case 3:
                showSpaceCenter();
                reloadDialogUrl();
                break;
            case 2:
                robCenterImage.setVisibility(View.GONE);
                break;
            case 1:
                robCenterImage.setVisibility(View.VISIBLE);
                break;
        }
        if (robCenterImage != null)
            robCenterImage.setOnClickListener(v -> {
                // The entry image opens the rule page, recorded as a button click.
                trackClick("Room", "CPositionButton", 0);
                String url = ResourceConfig.getCPositionRuleUrl();
                LogUtil.debug("SpaceCenterMsgManager === 抢C位---", url);
                showDialog(url);
            });

        if (bgView != null) {
            bgView.setOnClickListener(v -> {
                // A banner click opens the event page, its URL built the same way as in
                // reloadDialogUrl.
                trackClick("Track", "CPositionPage", 0);
                String url = ResourceConfig.getCPositionRunUrl();

                if (url.contains("?")) {
                    url += "&activity=" + Utils.getActivityParam(activity);
                } else {
                    url += "?activity=" + Utils.getActivityParam(activity);
                }
                String alertData = data.toString();
                String encodeAlertData = URLEncoder.encode(alertData);
                url += "&alertData=" + encodeAlertData;
                LogUtil.debug("SpaceCenterMsgManager === 展示C位内容---", url);
                showDialog(url);
            });
        }
    }

    /**
     * 展示C位
     */
    public void showSpaceCenter() {
        // Only starts the slide-in; binding the content and starting the countdown happen in its
        // animation callbacks.
        slideIn();
    }
}
