/*
 * Creates, on first request, a JavaScript-enabled WebView sized as a square the width of the
 * screen, which loads the red packet send page from ResourceConfig with activity and roomid query
 * parameters. Later calls return the same WebView.
 */
package com.alsania.view;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsania.manager.ResourceConfig;
import com.alsania.ui.show.AudioShowActivity;

/** The send-a-red-packet panel: the red packet H5 send page for this room. */
public class SendPacketPanel {
    private final AudioShowActivity activity;
    private final PopupDialog dialog;
    private final int roomId;
    private WebView webView;

    public SendPacketPanel(AudioShowActivity activity, PopupDialog dialog, int roomId) {
        this.activity = activity;
        this.dialog = dialog;
        this.roomId = roomId;
    }

    public View getContentView() {
        // Built only once, so the page loads on the first getContentView call alone.
        if (webView == null) {
            webView = new WebView(activity);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            int width = activity.getResources().getDisplayMetrics().widthPixels;
            webView.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            String url = ResourceConfig.getNewRedPacketH5SendUrl();
            // With a null or empty URL nothing is loaded and a blank WebView is returned.
            if (url != null && url.length() > 0) {
                // buildUpon keeps any query the URL already has, and appendQueryParameter encodes
                // the added values.
                webView.loadUrl(Uri.parse(url).buildUpon()
                        .appendQueryParameter("activity", com.alsania.utils.Utils.getActivityParam(activity))
                        .appendQueryParameter("roomid", String.valueOf(roomId)).build().toString());
            }
        }
        return webView;
    }
}
