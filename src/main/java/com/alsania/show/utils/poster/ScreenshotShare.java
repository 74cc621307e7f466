/*
 * Listens for a screenshot broadcast while the app is in the foreground, shows a progress dialog,
 * waits 2.5 seconds, then opens a popup with a blurred copy of the screenshot plus share and
 * upload buttons. The receiver posts a delayed message to screenshotHandler, which calls
 * showScreenshot. The popup's click listener builds an AuthHelper and a ShareInfo from picPath and
 * passes both to ShareUtils.share, and ShareCallback turns the result into message codes handled
 * by ShareHandler. shareHelper is shared state: each share click sets it, ShareHandler clears it
 * on any result, and onActivityResult forwards results to it only while it is set.
 */
package com.alsania.show.utils.poster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.domain.ShareInfo;
import com.alsania.ui.ShowselfService;
import com.alsania.ui.auth.AuthHelper;
import com.alsania.ui.social.SocialCallback;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.takepicture.PictrueUploadActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.ScreenshotObserver;
import com.alsania.utils.ShareUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.PopupDialog;
import com.talritix.ui.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;

public class ScreenshotShare {
    private AudioShowActivity activity;
    private Dialog screenshotDialog;                  // 弹窗
    /**
     * Set in showScreenshot and read later by the upload-activity button and createShareInfo, so
     * both always use the most recent screenshot, even when an open popup is reused.
     */
    private String picPath;                           // 上一个截屏图片地址
    private ImageView screenshotView;                 // 截屏图片显示区
    private ImageView closeButton;                    // 截图弹窗关闭按钮
    private TextView dynamicButton;                   // 截图弹窗动态按钮(生成动态)
    private LinearLayout shareIcons;                  // 分享图标区
    private ShareHandler shareHandler;                // 分享消息处理
    private AuthHelper shareHelper;                   // 分享助手类
    private ScreenshotObserver screenshotObserver;   // 截屏监听
    private ProgressDialog progressDialog;            // 进度对话框

    // 收到截屏广播并延迟后，在此展示图片
    public Handler screenshotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the activity is exiting during the 2.5 second wait, only the progress dialog is
            // closed and no popup is shown.
            if (activity == null || activity.shouldExit) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                return;
            }

            switch (msg.what) {
                // Code 10 is the only value sent, from the receiver's delayed runnable, and
                // msg.obj carries the screenshot path.
                case 10:
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    String path = (String) msg.obj;
                    showScreenshot(path);
                    break;
            }
        }
    };

    /**
     * One callback instance serves all four share targets, because the result handling does not
     * depend on the target.
     */
    private SocialCallback shareCallback = new ShareCallback();

    /**
     * 分享结果回调
     */
    private class ShareCallback implements SocialCallback {

        @Override
        public void onSuccess() {
            // Posting through shareHandler moves the toast and the shareRoom call onto the
            // handler's thread instead of running them inside the callback; 1005 means success,
            // 1006 cancel and 1004 error.
            shareHandler.sendEmptyMessage(1005);
        }

        @Override
        public void onCancel() {
            shareHandler.sendEmptyMessage(1006);
        }

        @Override
        public void onError() {
            shareHandler.sendEmptyMessage(1004);
        }
    }

    public ScreenshotShare(AudioShowActivity activity) {
        this.activity = activity;
        screenshotObserver = new ScreenshotObserver(activity);
        // The handler keeps only weak references, so a queued result message does not keep this
        // object or the activity alive.
        shareHandler = new ShareHandler(this, activity);
        // Registration happens at construction, so unregister must be called before the activity
        // is destroyed.
        registerReceiver();
    }

    /**
     * Static nested class, so it holds no implicit reference to the enclosing ScreenshotShare.
     */
    static class ShareHandler extends Handler {
        WeakReference<AudioShowActivity> activityRef;
        WeakReference<ScreenshotShare> screenshotRef;

        ShareHandler(ScreenshotShare screenshot, AudioShowActivity activity) {
            screenshotRef = new WeakReference<>(screenshot);
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ScreenshotShare screenshotShare = screenshotRef.get();
            if (screenshotShare != null) {
                // Any result ends the share flow, so later onActivityResult calls are no longer
                // forwarded to the old helper.
                screenshotShare.shareHelper = null;
            }

            switch (msg.what) {
                case 1005:
                    // Only a successful share is reported to the room, and only while the activity
                    // still exists; the toast is shown either way.
                    AudioShowActivity activity = activityRef.get();
                    if (activity != null) {
                        activity.shareRoom();
                    }
                    Utils.showToastRes(R.string.share_success);
                    break;
                case 1006:
                    Utils.showToastRes(R.string.share_cancel);
                    break;
                case 1004:
                    Utils.showToastRes(R.string.share_fail);
                    break;
            }
        }
    }

    /**
     * 接收截屏广播，展示图片之前的准备，等待2.5秒展示
     */
    private BroadcastReceiver screenshotReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"com.alsania.receive_screenshot".equals(intent.getAction())) {
                return;
            }
            // Screenshots taken while the app is not in the foreground are dropped without any
            // dialog.
            if (ShowselfService.appInForeground) {
                final String screenshotPath = intent.getStringExtra("filePath");
                // Created once on first use and reused for every later screenshot.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("处理中。。。");
                }
                progressDialog.show();
                // The path is captured as final and delivered 2500 ms later as message 10, so
                // showScreenshot runs on the handler thread after the delay.
                screenshotHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 10;
                        msg.obj = screenshotPath;
                        screenshotHandler.sendMessage(msg);
                    }
                }, 2500);
            }
        }
    };

    /**
     * 截屏到展示图片，加入图片滤镜
     *
     * @param path 截屏图片地址
     */
    private void showScreenshot(String path) {

        // A null or empty path does nothing; the progress dialog has already been dismissed by the
        // handler.
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Stored before the dialog check, so a popup that is already showing also switches to the
        // new screenshot.
        picPath = path;

        // Views are inflated only when no popup exists or the last one is hidden; a popup still on
        // screen keeps its views and just gets the new image.
        if (screenshotDialog == null || !screenshotDialog.isShowing()) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popView = inflater.inflate(R.layout.pop_screenshot_layout, null);
            screenshotView = (ImageView) popView.findViewById(R.id.iv_screenshot);
            closeButton = (ImageView) popView.findViewById(R.id.iv_screenshot_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    screenshotDialog.dismiss();
                }
            });
            dynamicButton = (TextView) popView.findViewById(R.id.tv_screenshot_dynamic);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) screenshotView.getLayoutParams();
            // Example: a 1080 x 1920 screen with dp2px(100) equal to 300 gives an image width of
            // 780 pixels.
            layoutParams.width = StatusBarUtils.getScreenWidth() - DensityUtils.dp2px(100.0F);// 图片宽度
            // Height keeps the screen's aspect ratio: 1920 * 780 / 1080 = 1386 after integer
            // division truncates 1386.67.
            layoutParams.height = StatusBarUtils.getScreenHeight() * layoutParams.width / StatusBarUtils.getScreenWidth(); //图片高度
            screenshotView.setLayoutParams(layoutParams);
            // The dialog is 48 dp wider than the image; with dp2px(48) equal to 144 that is 924
            // wide and 1920 * 924 / 1080 = 1642 high.
            int dialogWidth = layoutParams.width + DensityUtils.dp2px(48.0F);
            int dialogHeight = StatusBarUtils.getScreenHeight() * dialogWidth / StatusBarUtils.getScreenWidth();
            screenshotDialog = new PopupDialog().createDialog(activity, popView, 1.0F, Gravity.CENTER, dialogWidth, dialogHeight, 0);
            // The four share targets and the upload toggle share one listener that dispatches on
            // the view id.
            popView.findViewById(R.id.pop_share_qq).setOnClickListener(shareClickListener);
            popView.findViewById(R.id.pop_share_qzone).setOnClickListener(shareClickListener);
            popView.findViewById(R.id.pop_share_wx).setOnClickListener(shareClickListener);
            popView.findViewById(R.id.pop_share_wxf).setOnClickListener(shareClickListener);
            popView.findViewById(R.id.tv_screenshot_upload).setOnClickListener(shareClickListener);
            shareIcons = (LinearLayout) popView.findViewById(R.id.ll_share_icons);
        }
        // Set again on every call; it reads picPath at click time and opens PictrueUploadActivity
        // with that path and shareType 1.
        dynamicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, PictrueUploadActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("picPath", picPath);
                bundle.putInt("shareType", 1);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        // The file is decoded at full size and blurred with radius 25; if decoding fails, a toast
        // is shown and the popup stays hidden.
        Bitmap source = BitmapFactory.decodeFile(picPath);
        if (source != null) {
            Bitmap output = Utils.blur(source, 25.0F);

            screenshotView.setImageBitmap(output);

            screenshotDialog.show();
        } else {
            Utils.showToast("读取图片失败");
        }
        Log.i("screenShutPicUrl", picPath);
    }

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeated clicks are ignored, so one tap starts at most one share flow.
            if (Utils.isFastClick())
                return;
            switch (v.getId()) {
                case R.id.pop_share_qq:
                    // Each click replaces shareHelper; QQ and QZone use the QQ helper type, while
                    // WeChat and its timeline use the WEIXIN type.
                    shareHelper = new AuthHelper(AuthHelper.TYPE_QQ, activity);
                    ShareUtils.share(createShareInfo(), shareHelper, ShareUtils.TYPE_QQ, ShareUtils.SHARE_IMAGE, shareCallback);
                    break;
                case R.id.pop_share_qzone:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_QQ, activity);
                    ShareUtils.share(createShareInfo(), shareHelper, ShareUtils.TYPE_QZONE, ShareUtils.SHARE_IMAGE, shareCallback);
                    break;
                case R.id.pop_share_wx:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_WEIXIN, activity);
                    ShareUtils.share(createShareInfo(), shareHelper, ShareUtils.TYPE_WEIXIN, ShareUtils.SHARE_IMAGE, shareCallback);
                    break;
                case R.id.pop_share_wxf:
                    shareHelper = new AuthHelper(AuthHelper.TYPE_WEIXIN, activity);
                    ShareUtils.share(createShareInfo(), shareHelper, ShareUtils.TYPE_WEIXIN_TIMELINE, ShareUtils.SHARE_IMAGE, shareCallback);
                    break;
                case R.id.tv_screenshot_upload:
                    // The upload button only shows or hides the share icon row; it starts no share
                    // itself.
                    if (shareIcons.isShown()) {
                        shareIcons.setVisibility(View.GONE);
                    } else {
                        shareIcons.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 构造分享实例
     */
    private ShareInfo createShareInfo() {
        // Returns null unless the live-end setting is non-empty and parses as a JSON array; only
        // then is a ShareInfo with imagePath set to picPath built.
        ShareInfo info = null;
        String liveEnd = AppPreferences.getLiveEnd();
        if (!TextUtils.isEmpty(liveEnd)) {
            try {
                // 校验配置是否为合法的 JSON 数组
                new JSONArray(liveEnd);
                info = new ShareInfo();
                info.imagePath = picPath;
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        } else {
            // An empty setting triggers the config-missing handling and a failure toast, while
            // malformed JSON only prints the stack trace.
            Utils.handleShareConfigMissing(activity);
            Utils.showToast("分享失败");
        }
        return info;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only while a share is pending and only for request codes 10001,
        // 10103 and 10104.
        if (shareHelper != null &&
                (requestCode == 10001
                        || requestCode == 10103
                        || requestCode == 10104)) {
            shareHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void unregister() {
        if (screenshotReceiver != null) {
            // Undoes the registration done in the constructor.
            activity.unregisterReceiver(screenshotReceiver);
        }
    }

    public void enableScreenshot() {
        // Sets the foreground flag the receiver checks; disableScreenshot stops the observer but
        // leaves this flag unchanged.
        ShowselfService.appInForeground = true;
        screenshotObserver.startObserve();
    }

    public void disableScreenshot() {
        screenshotObserver.stopObserve();
    }

    public void registerReceiver() {
        IntentFilter msgIntentFilter = new IntentFilter();
        msgIntentFilter.addAction("com.alsania.receive_screenshot");
        // Priority only changes delivery order when the broadcast is sent as an ordered broadcast.
        msgIntentFilter.setPriority(1001);
        activity.registerReceiver(screenshotReceiver, msgIntentFilter);
    }
}
