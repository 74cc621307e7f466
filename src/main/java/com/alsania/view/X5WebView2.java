/*
 * Applies the same defaults as X5WebView to a WebView from the com.tencent.smtt.sdk library:
 * scroll bars off, one fixed set of WebSettings in every constructor, and downloads handed to an
 * ACTION_VIEW handler.
 */
package com.alsania.view;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public class X5WebView2 extends WebView {

	public X5WebView2(Context context) {
		super(context);
		applyDefaults();
	}

	public X5WebView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaults();
	}

	public X5WebView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaults();
	}

	private void applyDefaults() {
	    setHorizontalScrollBarEnabled(false);
	    setVerticalScrollBarEnabled(false);
	    configureWebSettings();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	public void configureWebSettings() {
		// These are the SDK's own WebSettings and WebView types, except for the mixed content
		// constant below, which comes from android.webkit.
		WebSettings webSetting = getSettings();
		webSetting.setJavaScriptEnabled(true);  
    	webSetting.setBuiltInZoomControls(false);
    	webSetting.setDomStorageEnabled(true);
    	// A fixed text zoom keeps the system font size from rescaling pages.
    	webSetting.setTextZoom(100);
    	// Compatibility mode lets HTTPS pages load some HTTP subresources on Lollipop and later.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    		webSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    	webSetting.setSupportZoom(true); 
    	webSetting.setPluginState(WebSettings.PluginState.ON);
    	webSetting.setSupportMultipleWindows(false);
    	// Web contents debugging follows the app's debuggable flag. It is set through a static
    	// call, so it does not apply per instance.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	    // Downloads go to an ACTION_VIEW handler, as in X5WebView. This needs an Activity context.
	    // A URL no app handles is ignored.
	    setDownloadListener(new DownloadListener() {  
	           @Override  
	           public void onDownloadStart(String url, String userAgent,  
	                      String contentDisposition, String mimetype,  
	                      long contentLength) {  
	        	   Uri uri = Uri.parse(url);  
                   Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
                   try {
                       getContext().startActivity(intent);
                   } catch (ActivityNotFoundException e) {
                       // No installed app can view this URL.
                   }
	           }  
	       }); 
	}  
}
