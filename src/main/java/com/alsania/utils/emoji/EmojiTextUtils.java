package com.alsania.utils.emoji;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.dalvatia.emoji.EmojiTextHelper;

/**
 * Shows text holding animated emoji in a TextView and keeps the emoji animating there (the
 * view is invalidated on each frame, and released from the previous text's emoji).
 */
public class EmojiTextUtils {

    public static void setEmojiText(TextView textView, SpannableStringBuilder text) {
        if (textView != null) {
            EmojiTextHelper.setText(textView, text);
        }
    }

    public static void bindEmoji(TextView textView, SpannableStringBuilder text) {
        setEmojiText(textView, text);
    }
}
