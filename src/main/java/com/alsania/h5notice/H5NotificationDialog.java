/*
 * Shows one notice at a time in a plain Dialog whose content is a WebView loading the notice's
 * url. The single shared instance keeps the open dialog in a field. show closes any open dialog
 * first, and the dismiss listener clears the field, so dialogIsShowing tracks only the newest
 * dialog.
 */
package com.alsania.h5notice;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.webkit.WebView;

public class H5NotificationDialog {
    private static final H5NotificationDialog instance = new H5NotificationDialog();
    private Dialog dialog;

    public static H5NotificationDialog getInstance() {
        return instance;
    }

    public boolean dialogIsShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void show(Activity activity, NewsNoticeInfo info) {
        if (dialogIsShowing()) {
            dialog.dismiss();
        }
        dialog = new Dialog(activity);
        // An empty or null title leaves the dialog untitled. An empty url leaves the WebView blank
        // but still shown.
        if (!TextUtils.isEmpty(info.getTitle())) {
            dialog.setTitle(info.getTitle());
        }
        WebView webView = new WebView(activity);
        if (!TextUtils.isEmpty(info.getUrl())) {
            webView.loadUrl(info.getUrl());
        }
        dialog.setContentView(webView);
        // The old dialog dismissed above may report its dismissal after the field already holds
        // the new one. Comparing with d keeps that late call from clearing the new dialog.
        dialog.setOnDismissListener(d -> {
            if (dialog == d) {
                dialog = null;
            }
        });
        dialog.show();
    }
}
