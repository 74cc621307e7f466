/*
 * Clickable span that carries a display text and a link value, and on click passes the link value
 * to the listener given at construction. It also drops the underline a ClickableSpan would draw.
 */
package com.dalvatia.bitmap;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Description: 设置点击事件的类
 * textView.setMovementMethod(LinkMovementMethod.getInstance());
 */

public class ClickableTextSpan extends ClickableSpan implements View.OnClickListener {
    private String linkValue;
    private String displayText;
    private OnLinkClickListener listener;

    public ClickableTextSpan(String displayText, String linkValue, OnLinkClickListener listener) {
        this.linkValue = linkValue;
        this.displayText = displayText;
        this.listener = listener;
    }
    public String getDisplayText() {
        return displayText;
    }

    public String getLinkValue() {
        return linkValue;
    }


    @Override
    public void onClick(View view) {
        // A null listener turns the click into a no-op.
        if (listener != null) {
            listener.onLinkClick(linkValue);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so the default link color is not applied either and the text keeps
        // the paint's current color.
        ds.setUnderlineText(false);
    }

    public interface OnLinkClickListener {
        public void onLinkClick(String linkValue);
    }

}
