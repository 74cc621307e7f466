/*
 * A platform WebView that turns off its scroll bars and applies one fixed set of WebSettings in
 * every constructor, then hands downloads to other apps.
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
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class X5WebView extends WebView {

	public X5WebView(Context context) {
		super(context);
		applyDefaults();
	}

	public X5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaults();
	}

	public X5WebView(Context context, AttributeSet attrs, int defStyle) {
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
		WebSettings webSetting = getSettings();
		// JavaScript and DOM storage are on so that pages relying on scripts and localStorage
		// work.
		webSetting.setJavaScriptEnabled(true);  
    	webSetting.setBuiltInZoomControls(false);
    	webSetting.setDomStorageEnabled(true);
    	// Fixed at 100 percent so the system font size setting does not rescale page text.
    	webSetting.setTextZoom(100);
    	// Compatibility mode lets an HTTPS page load some HTTP content, such as images, that newer
    	// releases block by default.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    		webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    	webSetting.setSupportZoom(true); 
    	webSetting.setPluginState(WebSettings.PluginState.ON);
    	webSetting.setSupportMultipleWindows(false);
    	// Remote debugging of web contents is on only for debuggable builds. The call is static,
    	// so it applies to every WebView in the process.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            WebView.setWebContentsDebuggingEnabled(
                    (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    	// Media can start playing without a user tap.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
    		webSetting.setMediaPlaybackRequiresUserGesture(false);
	    // Hands every download URL to whatever app handles ACTION_VIEW. Without NEW_TASK this
	    // needs an Activity context. A URL no app handles is ignored.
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
