/*
 * Hosts one X5WebView page given by URL and tab position, and reports to EventTracker when that
 * tab is shown or left. Arguments are read in onCreate and the page is loaded in initViews. The
 * client shows a loading indicator per page load, sends URLs beginning with "showself" to
 * IntentRouter, loads http and https links in place and hands other schemes to an ACTION_VIEW
 * intent. The chrome client swaps the web view for a custom view in its parent and back.
 */
package com.alsania.show.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.alsania.fragment.BaseFragment;
import com.alsania.utils.IntentRouter;
import com.alsania.utils.LogUtil;
import com.alsania.utils.Utils;
import com.alsania.view.X5WebView;
import com.talritix.ui.R;

import app.show.statistics.EventAction;
import app.show.statistics.EventBuilder;
import app.show.statistics.EventTracker;

public class WebViewFragment extends BaseFragment {
    private X5WebView webView;
    private String url; //地址
    /**
     * Zero-based position from newInstance; both events report it as index + 1.
     */
    private int index;
    /**
     * Previous visibility hint, kept to detect the change from visible to hidden.
     */
    private boolean isVisibleToUser;

    public static WebViewFragment newInstance(String url, int index){
        WebViewFragment fragment = new WebViewFragment();
        Bundle arg = new Bundle();
        arg.putString("url", url);
        arg.putInt("index", index);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected void initViews() {
        webView = (X5WebView) findView(R.id.webview);
        FragmentWebViewClient client = new FragmentWebViewClient(getContext());
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
        // Loads the url read from the arguments in onCreate.
        webView.loadUrl(url);
    }

    @Override
    protected View createView() {
        return View.inflate(getActivity(), R.layout.web_view_fragment_layout, null);
    }

    @Override
    public void onFragmentReady() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info("smallVideo", "onCreate");
        Bundle arg = getArguments();
        url = arg.getString("url");
        index = arg.getInt("index");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.info("smallVideo", "onDestroy");
        // The field is nulled after destroy so later setUserVisibleHint calls skip the web view.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.info("smallVideo", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.info("smallVideo", "onResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A Leave event is sent only on a change from visible to hidden, judged against the value
        // stored by the previous call.
        if (this.isVisibleToUser && !isVisibleToUser) {
            // 上报
            EventTracker tracker = EventTracker.getInstance();
            EventBuilder builder = EventBuilder.create();
            builder.setPage("Navigation");
            builder.setModule("SmallVideo");
            builder.setElement("Leave");
            builder.setAction(EventAction.View);
            builder.put("position", index + 1);
            tracker.track(builder.build());
        }
        this.isVisibleToUser = isVisibleToUser;
        LogUtil.info("smallVideo", "isVisibleToUser is " + isVisibleToUser);
        // While webView is null only the flag is recorded, so no tab event is sent and no script
        // is run.
        if (webView != null) {
            if (isVisibleToUser) {
                EventTracker tracker = EventTracker.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setPage("Navigation");
                builder.setModule("Tabs");
                builder.setElement("RoomList");
                builder.setAction(EventAction.View);
                builder.put("tabName", 100);
                builder.put("position", index + 1);
                tracker.track(builder.build());
            } else {
                // Hiding the tab calls the page's own videoStop JavaScript function.
                webView.loadUrl("javascript:videoStop()");
            }
        }
    }

    /**
     * Keeps the custom view and its callback between show and hide, putting the custom view into
     * the web view's parent in place of the web view.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        private View customView = null;
        private CustomViewCallback customViewCallback = null;

        @Override
        public void onHideCustomView() {
            // Nothing to restore when no custom view is shown.
            if (this.customView == null)
                return;
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
            }
            ViewGroup parent = (ViewGroup) this.customView.getParent();
            parent.removeView(this.customView);
            parent.addView(webView);
            this.customView = null;

        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback callback) {
            // If a callback is already held, that one is told its view was hidden and the new view
            // is not shown.
            if (this.customViewCallback != null) {
                this.customViewCallback.onCustomViewHidden();
                this.customViewCallback = null;
                return;
            }

            ViewGroup parent = (ViewGroup) webView.getParent();
            parent.removeView(webView);
            parent.addView(view);
            this.customView = view;
            this.customViewCallback = callback;

        }
    };

    public class FragmentWebViewClient extends WebViewClient {
        private Context context;

        public FragmentWebViewClient(Context context) {
            this.context = context;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Utils.dismissLoading(context);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The loading indicator is shown at each page start and dismissed in onPageFinished.
            Utils.showLoading(context);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any SSL error cancels the load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            try {
                // URLs beginning with "showself" never load in the web view; they become an app
                // intent, and a failed or null intent is skipped.
                if (url.startsWith("showself")) {
                    Intent intent = null;
                    try {
                        intent = IntentRouter.createIntent(url, getContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                    return true;
                }
                /**
                 * 跳到第三方应用
                 * */
                if (url.contains("http://") || url.contains("https://")) {
                    view.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning true in every branch means the web view never loads a URL on its own; http
            // and https pages load only through the explicit loadUrl above.
            return true;
        }
    }
}
