package com.alsania.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.talritix.ui.R;

public class YBWebviewRecharge extends Activity {
    private WebView webView;
    private String title, url;

    private void loadPage(String url) {
        // The client is installed before loadUrl, so the first navigation already goes through it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            //当网页开始加载时，会调用该方法
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            //当页面加载结束时会调用该方法
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            //当页面加载失败时，会回调该方法，弹出错误提示框
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The error dialog's only button finishes the screen.
                showLoadErrorDialog();
            }

            @Override
            //拦截页面内的跳转
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Matching is by substring, so the return host anywhere in the URL ends the
                    // screen. Returning true keeps the WebView from navigating on its own.
                    if (url.contains("www.payreturn.example")) {
                        finish();//当返回自己的地址的时候，退出
                    } else if (url.startsWith("upwrp://")) {
                        // Custom-scheme links go to whatever app handles them. If none does,
                        // startActivity throws and false is returned, so the WebView handles the
                        // URL itself.
                        Intent result = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        startActivity(result);
                    } else {
                        // Other links load in this WebView instead of an outside browser.
                        view.loadUrl(url);
                    }
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });
        webView.loadUrl(url);
    }

    private void showExitDialog() {
        // The positive button finishes the screen; the negative button has a null listener, so it
        // only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.yb_webview_title).setPositiveButton(R.string.yb_webview_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setNegativeButton(R.string.yb_webview_no, null);
        builder.create().show();
    }

    private void showLoadErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.yb_load_error_message).setPositiveButton(R.string.positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.create().show();
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_nav_left:
                    showExitDialog();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yb_webview_recharge);
        url = this.getIntent().getStringExtra("url");
        title = this.getIntent().getStringExtra("title");
        TextView title_text = (TextView) findViewById(R.id.tv_nav_title);
        Button btn_left = (Button) findViewById(R.id.btn_nav_left);
        title_text.setText(title);
        btn_left.setOnClickListener(backClickListener);
        webView = (WebView) findViewById(R.id.yb_webview_recharge);
        // Mixed content is set to compatibility mode on API 21 and up.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Safe Browsing is enabled from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webView.getSettings().setSafeBrowsingEnabled(true);
        }
        // Text zoom is pinned at 100 and JavaScript is enabled before the page loads.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
        loadPage(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed to show the exit dialog, so the WebView history is not stepped back;
        // other keys get the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    showExitDialog();
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
