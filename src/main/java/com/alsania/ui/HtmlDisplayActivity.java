/*
 * Loads one web page in a WebView and keeps its navigation, progress and title in step with the
 * screen's own bar. onCreate reads url and title before init, because init writes the title and
 * wires the WebView; the page then loads only when url is non-empty. The WebViewClient decides
 * which links the WebView opens itself, and the WebChromeClient feeds the progress bar and, when
 * no title extra was given, the title. The WebView is stopped and destroyed in onDestroy.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsania.utils.IntentRouter;
import com.talritix.ui.R;

/**
 * Web page screen: shows the page at the "url" extra in a WebView under a title bar with the
 * "title" extra (the page's own title when none). "displayTitle" false hides the title bar;
 * "showShare" true adds a button that shares the page's address. Back goes back in the page's
 * history before it closes the screen.
 */
public class HtmlDisplayActivity extends BaseActivity {
    private WebView webView;
    private ProgressBar progressBar;
    private TextView titleView;
    /**
     * Holds the title extra as given; when it is empty, the page's own title fills the bar.
     */
    private String title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.html_display_activity);
        Intent intent = getIntent();
        // Read before init, which shows title and uses url as the share fallback.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        init();
        // With no url the WebView stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        View titleBar = findViewById(R.id.rl_html_title_bar);
        // The bar is shown when the extra is missing.
        titleBar.setVisibility(intent.getBooleanExtra("displayTitle", true) ? View.VISIBLE : View.GONE);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        titleView.setText(title);
        Button back = (Button) findViewById(R.id.btn_nav_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the back key, this button closes the screen without stepping back through
                // the page history.
                finish();
            }
        });
        Button share = (Button) findViewById(R.id.btn_nav_right);
        if (intent.getBooleanExtra("showShare", false)) {
            share.setVisibility(View.VISIBLE);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent send = new Intent(Intent.ACTION_SEND);
                    send.setType("text/plain");
                    // The subject is whatever the bar shows now, the extra or the page title; the
                    // text is the current page address, or the starting url when the WebView has
                    // none yet.
                    send.putExtra(Intent.EXTRA_SUBJECT, titleView.getText().toString());
                    send.putExtra(Intent.EXTRA_TEXT, webView.getUrl() != null ? webView.getUrl() : url);
                    startActivity(Intent.createChooser(send, getString(R.string.html_display_share)));
                }
            });
        } else {
            share.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.pb_html_progress);
        webView = (WebView) findViewById(R.id.wv_html_display);
        WebSettings settings = webView.getSettings();
        // Text zoom 100 keeps page text at 100% whatever the system font size; compatibility mode
        // lets a secure page load some insecure content.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setTextZoom(100);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String target) {
                // Web pages stay in the WebView; showself links go to IntentRouter, any other
                // scheme to the app that handles it.
                if (target.startsWith("http://") || target.startsWith("https://")) {
                    // Returning false lets the WebView load the address itself.
                    return false;
                }
                try {
                    if (target.startsWith("showself")) {
                        Intent intent = IntentRouter.createIntent(target, HtmlDisplayActivity.this);
                        if (intent != null) {
                            IntentRouter.dispatchIntent(HtmlDisplayActivity.this, intent);
                        }
                        // The link is consumed even when IntentRouter gives no intent, so it does
                        // nothing rather than load in the page.
                        return true;
                    }
                    // Other schemes go to whatever app handles ACTION_VIEW for them; when none
                    // does, the exception is logged and the link is still consumed.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(target)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String target, Bitmap favicon) {
                super.onPageStarted(view, target, favicon);
                // The bar is shown at each page start and hidden at its finish, so each new page
                // or redirect shows progress.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String target) {
                super.onPageFinished(view, target);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A non-empty title extra always wins over the page's title.
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first; at the first page it falls through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Loading is stopped before the WebView is destroyed.
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }
}
