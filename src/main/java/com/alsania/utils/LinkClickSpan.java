/*
 * Makes a span of text clickable so that, for link type "1", a tap opens HtmlDisplayActivity with
 * the url and a fixed type of 2. Any other link type, including null or empty, does nothing.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alsania.ui.HtmlDisplayActivity;

public class LinkClickSpan extends ClickableSpan {
	/**
	 * These are fixed at construction, and onClick reads them on every tap.
	 */
	private String url;
	private String linkType;
	private Context context;

	public LinkClickSpan(Context context, String url, String linkType) {
		this.context = context;
		this.url = url;
		this.linkType = linkType;
	}

	@Override
	public void onClick(View v) {
		if (!TextUtils.isEmpty(linkType) && linkType.equals("1")) {
			Intent intent = new Intent(context, HtmlDisplayActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("type", 2);

			this.context.startActivity(intent);
		}
	}

}
