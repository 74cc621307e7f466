/*
 * Shows a web page in a dialog over a room activity, at half or full screen height, and routes the
 * custom-scheme links that page navigates to. showDialog inflates the layout and sizes the window
 * and WebView. It configures the WebView, loads the URL that buildUrl assembles, and records the
 * dialog in a static map keyed by game id. The dismiss listener undoes that map entry and destroys
 * the WebView. RedPacketWebViewClient intercepts every navigation: redpacket links open another
 * dialog, closedialog dismisses the current one unless the soft keyboard is up, getgold goes to
 * ContextLauncher, and other URLs become Intents. Error flags raised from the page title or a
 * main-frame HTTP status make the dialog dismiss itself once the page finishes loading.
 */
package com.alsania.show.view.redpacket;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.alsania.manager.ContextLauncher;
import com.alsania.manager.ResourceConfig;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.PushStreamActivity;
import com.alsania.ui.show.RoomLauncher;
import com.alsania.utils.DensityUtils;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.KeyboardHelper;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.talritix.ui.R;

import java.util.HashMap;
import java.util.Map;

public class RedPacketWebDialog {

    /**
     * Lazily created shared instance; volatile so the double-checked lock in getInstance publishes
     * a fully constructed object to other threads.
     */
    private static volatile RedPacketWebDialog instance;
    private Activity activity;
    private AudioShowActivity audioActivity;
    /**
     * Set by the chrome client (page title) or the web client (main-frame 403/404/500), read in
     * onPageFinished to dismiss, and reset to false by each setupWebView call.
     */
    private boolean pageError;
    /**
     * The dialog from the latest showDialog call on this instance; the web client reads this field
     * at callback time, so a second showDialog on the same instance redirects close handling to
     * the newer dialog.
     */
    private Dialog dialog;
    /**
     * Updated by the room window's keyboard listener; while true, the closedialog scheme leaves
     * the dialog open.
     */
    private boolean keyboardVisible = false;
    /**
     * Static, so one map is shared by every instance, including the ones created for nested
     * redpacket links; keys are nonzero game ids.
     */
    private static Map<Integer, Dialog> dialogMap = new HashMap<>();

    public static RedPacketWebDialog getInstance() {
        if (instance == null) {
            synchronized (RedPacketWebDialog.class) {
                if (instance == null) {
                    instance = new RedPacketWebDialog();
                }
            }
        }
        return instance;
    }


    public interface CloseListener {
        void closeOnclick();
    }

    /**
     * @param isHalf true 半屏   false 全屏
     */
    public void showDialog(final AudioShowActivity activity, String showUrl, int roomID, int gameId, int redPackectId, boolean isHalf, CloseListener closeListener) {

        // Both fields hold the same room activity: activity feeds URL parameters, the web client
        // and downloads, while audioActivity is used for room calls such as getRoomId and anchor
        // data.
        this.activity = activity;
        this.audioActivity = activity;

        View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_red_packet_web, null);
        RelativeLayout rl_web_root = (RelativeLayout) dialogLayout.findViewById(R.id.web_dialog_root_layout);

        dialog = createDialog(activity, dialogLayout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();

        attributes.width = DensityUtils.getScreenWidth(activity);

        // Half mode uses half the screen height anchored to the bottom, e.g. a 1920 px tall screen
        // gives a 960 px dialog; full mode keeps the default gravity at full height.
        if (isHalf) {
            attributes.height = DensityUtils.getScreenHeight(activity) / 2;
            attributes.gravity = Gravity.BOTTOM;
        } else {
            attributes.height = DensityUtils.getScreenHeight(activity);
        }

        WebView webView = (WebView) dialogLayout.findViewById(R.id.rea_packet_web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(activity);
        // The WebView takes the same height as the dialog so the page fills the window in either
        // mode.
        layoutParams.height = attributes.height;
        webView.setLayoutParams(layoutParams);

        setupWebView(webView);

        // An empty showUrl makes buildUrl return an empty string, which is still passed to
        // loadUrl.
        String url = buildUrl(showUrl, roomID, gameId, redPackectId);

        webView.loadUrl(url);

        // Game id 0 gets no map entry, so such a dialog is never found or removed through
        // dialogMap.
        if (gameId != 0) { //把dialog放入dialogMap ,gameId 红包ID
            dialogMap.put(gameId, dialog);
        }
        dialog.setOnDismissListener(dialog -> {
            LogUtil.logTagged("RedPacketWebDialog", "释放webview");
            // Removes the entry only if it still points at this dialog; a later showDialog with
            // the same game id may have replaced it, and removing blindly would drop the newer
            // dialog's entry.
            if (gameId != 0 && dialogMap.get(gameId) == dialog) {
                dialogMap.remove(gameId);
            }
            // Each showDialog inflates a fresh WebView, so this one is detached and destroyed on
            // every dismissal to release its page.
            rl_web_root.removeView(webView);
            webView.removeAllViews();
            webView.destroy();

            if (closeListener != null) {
                closeListener.closeOnclick();
            }

        });
        dialog.show();

        LogUtil.logTagged("RedPacketWebDialog", url);
        LogUtil.logTagged("RedPacketWebDialog", "当前dialog--show---gameId == " + gameId);

        LogUtil.logTagged("RedPacketWebDialog", "dialogMap---内容 = " + dialogMap.toString());
        LogUtil.logTagged("RedPacketWebDialog", dialog.toString());
        // Registered on each call; the callbacks write keyboardVisible on this instance.
        registerKeyboardListener();

    }

    /**
     * Builds the query string with ? or & depending on whether the base already has a query, then
     * adds only the ids that apply. Example: base "/p", room 12, game 5, packet 0 gives
     * "/p?activity=<param>&roomid=12&gameId=5". The red packet id, sent as uid, is added only when
     * the game id is also nonzero.
     */
    private String buildUrl(String url, int roomID, int gameId, int redPackectId) {

        String finalUrl;

        if (TextUtils.isEmpty(url)) return "";

        String symbol;

        if (url.contains("?")) {

            symbol = "&activity=";

        } else {

            symbol = "?activity=";

        }

        if (gameId == 0) {

            finalUrl = url +
                    symbol + Utils.getActivityParam(activity) +
                    "&roomid=" + roomID;

        } else if (redPackectId == 0) {

            finalUrl = url +
                    symbol + Utils.getActivityParam(activity) +
                    "&roomid=" + roomID +
                    "&gameId=" + gameId;

        } else {

            finalUrl = url +
                    symbol + Utils.getActivityParam(activity) +
                    "&roomid=" + roomID +
                    "&gameId=" + gameId +
                    "&uid=" + redPackectId;

        }

        return finalUrl;

    }

    private void registerKeyboardListener() {

        KeyboardHelper.setKeyboardListener(audioActivity.getWindow(), new KeyboardHelper.KeyboardListener() {

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                keyboardVisible = false;
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                keyboardVisible = true;
            }

        });

    }

    /**
     * Clears pageError for the new page, installs both clients and the download handler, and
     * enables JavaScript, DOM storage, a wide viewport with overview mode, and zoom.
     */
    private void setupWebView(WebView webView) {
        pageError = false;
        webView.setWebViewClient(new RedPacketWebViewClient(activity));
        webView.setDownloadListener(new DownloadHandler());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(0);
        }
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Below Android M the page title is checked as well: a title containing 403, 404, 500, "Error"
     * or one of the two Chinese not-found phrases sets pageError, so onPageFinished closes the
     * dialog.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (s.contains("404") || s.contains("500") || s.contains("403") || s.contains("Error") || s.contains("找不到网页") || s.contains("网页无法打开")) {
                    pageError = true;
                }
            }
        }
    };

    /**
     * Only sets the style and content view; size, gravity and cancel rules are applied afterwards
     * by showDialog.
     */
    public Dialog createDialog(Context context, View layout) {
        Dialog dialog = new Dialog(context, R.style.RedPackDialog);
        dialog.setContentView(layout);
        return dialog;
    }


    /**
     * Download requests never load inside the dialog; the URL is handed to whatever external app
     * handles ACTION_VIEW for it.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No installed app can view this URL.
            }
        }

    }


    /**
     * Non-static inner class, so it reads the enclosing instance's dialog, pageError,
     * keyboardVisible and dialogMap at callback time.
     */
    public class RedPacketWebViewClient extends WebViewClient{

        public RedPacketWebViewClient(Activity activity) {
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            // Dismissing here also runs the dismiss listener, which removes the map entry and
            // destroys the WebView.
            if (pageError) {
                dialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // Any SSL error cancels the load instead of proceeding.
            sslErrorHandler.cancel();
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
        }

        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
            super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int statusCode = webResourceResponse.getStatusCode();
                // Only main-frame responses count, so a sub-resource such as an image returning
                // 404 does not close the dialog.
                if (webResourceRequest.isForMainFrame() && (404 == statusCode || 500 == statusCode || 403 == statusCode)) {
                    pageError = true;
                }
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            Log.i("dev", "-shouldOverrideUrlLoading-> " + url);

            if (url.startsWith("showself://redpacket/")) {

                int gameIdResult = Integer.parseInt(url.split("showself://redpacket/")[1]);
                String detailUrl = ResourceConfig.getNewRedPacketH5DetailUrl();
                new RedPacketWebDialog()
                        .showDialog(audioActivity, detailUrl, audioActivity
                                .getRoomId(), gameIdResult, 0, false, () -> {
                        });

            } else if (url.startsWith("showself://closedialog")) {

                // The map entry is removed even when the keyboard keeps the dialog open. Breaking
                // right after remove stops the for-each iterator before it can see the modified
                // map and throw.
                if (dialogMap.size() > 0) {

                    loop:
                    for (Map.Entry<Integer, Dialog> entry : dialogMap.entrySet()) {

                        if (entry.getValue().equals(dialog)) {

                            dialogMap.remove(entry.getKey());

                            LogUtil.logTagged("RedPacketWebDialog", dialog.toString() + "从dialogMap中移除");

                            break loop;

                        }

                    }

                }

                // 键盘弹出时不关闭
                if (!keyboardVisible)
                    dialog.dismiss();

                LogUtil.logTagged("RedPacketWebDialog", dialog.toString() + "关闭了");

            } else if (url.startsWith("showself://getgold")) {

                // The getgold scheme only hands the room activity to ContextLauncher; the dialog
                // stays open.
                ContextLauncher.launchWithContext(audioActivity);

            } else {
                // Any other URL is turned into an Intent; if creation throws, the stack trace is
                // printed and the link is ignored.
                Intent intent = null;
                try {
                    intent = IntentRouter.createIntent(url, audioActivity);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (intent != null) {

                    // A halfwebview extra keeps the target inside the room: the anchor uid is
                    // appended as anchorId and the URL goes to openRoomUrl.
                    String fmtUrl = intent.getStringExtra("halfwebview");

                    if (!TextUtils.isEmpty(fmtUrl)) {

                        if (fmtUrl.contains("?")) {
                            fmtUrl += "&anchorId=";
                        } else {
                            fmtUrl += "?anchorId=";
                        }

                        fmtUrl += audioActivity.anchorBean.getAnchor_uid();

                        audioActivity.openRoomUrl(fmtUrl);

                    } else {

                        boolean isToAudioShowActivity = intent.getBooleanExtra("isToAudioShowActivity", false);

                        // The Intent is started directly unless it asks to go to a room and the
                        // host is not a PushStreamActivity; in that case RoomLauncher opens the
                        // roomid extra, 0 if absent.
                        if (!isToAudioShowActivity || audioActivity instanceof PushStreamActivity) {

                            // For HtmlDisplayActivity targets, the current user id is appended to
                            // the url extra as uid, again choosing ? or &.
                            if (intent.getComponent() != null && HtmlDisplayActivity.class.getName().equals(intent.getComponent().getClassName())) {

                                String formattedUrl = intent.getStringExtra("url");

                                if (formattedUrl.contains("?")) {
                                    formattedUrl += "&uid=";
                                } else {
                                    formattedUrl += "?uid=";
                                }

                                formattedUrl += audioActivity.userInfo.getUserId();

                                intent.putExtra("url", formattedUrl);

                                Log.i("dev", "=11111=> " + formattedUrl);

                            }

                            audioActivity.startActivity(intent);

                        } else {

                            RoomLauncher.start(audioActivity, intent.getIntExtra("roomid", 0), RoomLauncher.RoomSource.ROOM_RED_PACKET_H5_PAGE_PROTOCOL.getCode());

                        }

                    }

                }

            }
            // Every scheme returns true, so the WebView itself never navigates to an intercepted
            // URL.
            return true;

        }

    }


    /**
     * Returns the live static map itself, so callers' changes affect the closedialog and dismiss
     * handling.
     */
    public Map<Integer, Dialog> getDialogMap() {
        return dialogMap;
    }
}
