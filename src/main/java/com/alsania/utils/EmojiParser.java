/*
 * parse walks every alias in EmojiManager.emojiByAlias. For each alias that occurs in the text and
 * has a cached picture, it decodes the cached file and covers each occurrence with an ImageSpan.
 * Null text becomes an empty builder. The singleton keeps no state, and parseEmoji is an alias of
 * parse.
 */
package com.alsania.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.alsania.ui.ShowSelfApp;
import com.dalvatia.emoji.EmojiManager;
import com.dalvatia.emoji.model.EmojiInfo;

import java.util.Map;

/**
 * Turns emoji aliases such as "[微笑]" in profile texts, comments and private chat into pictures.
 * An alias is replaced by its picture once the picture is in the emoji cache
 * (EmojiManager.downloadEmoji); until then it stays as text. Pictures are drawn 20 dp high.
 */
public class EmojiParser {

    private static EmojiParser instance;

    public static synchronized EmojiParser getInstance() {
        if (instance == null) {
            instance = new EmojiParser();
        }
        return instance;
    }

    public CharSequence parse(String text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        // Skips the whole alias scan, and all decoding, when the text contains no '['.
        if (text == null || text.indexOf('[') < 0) {
            return builder;
        }
        int size = DensityUtils.dp2px(20);
        for (Map.Entry<String, EmojiInfo> entry : EmojiManager.emojiByAlias.entrySet()) {
            String alias = entry.getKey();
            String url = entry.getValue() == null ? null : entry.getValue().getUrl();
            // An alias is skipped while its picture is not cached, so it stays as plain text until
            // the download finishes.
            if (alias == null || alias.isEmpty() || url == null || !EmojiManager.isEmojiCached(url)) {
                continue;
            }
            int from = text.indexOf(alias);
            if (from < 0) {
                continue;
            }
            // Decoded once per alias and then shared by every span of that alias.
            Bitmap bitmap = BitmapFactory.decodeFile(EmojiManager.getEmojiCachePath(url));
            if (bitmap == null || bitmap.getHeight() == 0) {
                continue;
            }
            while (from >= 0) {
                // Each occurrence gets its own drawable, so that each span has its own bounds.
                BitmapDrawable drawable = new BitmapDrawable(ShowSelfApp.getInstance().getResources(), bitmap);
                // Keeps the aspect ratio at a 20 dp height. With size 55 px and a 64 x 48 bitmap,
                // the width is 55 * 64 / 48 = 3520 / 48 = 73 px, using integer division.
                drawable.setBounds(0, 0, size * bitmap.getWidth() / bitmap.getHeight(), size);
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), from, from + alias.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resumes the search after the end of the match, so overlapping occurrences are
                // never spanned twice.
                from = text.indexOf(alias, from + alias.length());
            }
        }
        return builder;
    }

    public CharSequence parseEmoji(String text) {
        return parse(text);
    }
}
