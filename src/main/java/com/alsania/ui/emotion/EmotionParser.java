/*
 * Builds a spannable copy of a text in which every occurrence of an emoji alias whose image is
 * cached on disk is drawn as that image, 20dp high.
 */
package com.alsania.ui.emotion;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.alsania.utils.DensityUtils;
import com.dalvatia.emoji.EmojiManager;
import com.dalvatia.emoji.model.EmojiInfo;

import java.util.Map;

public class EmotionParser {

    public static SpannableStringBuilder parse(CharSequence content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        String text = builder.toString();
        // Without '[' no alias is searched for. Matches are found in the unchanged string, so span
        // offsets follow the original characters.
        if (text.indexOf('[') < 0) {
            return builder;
        }
        int size = DensityUtils.dp2px(20);
        for (Map.Entry<String, EmojiInfo> entry : EmojiManager.emojiByAlias.entrySet()) {
            String alias = entry.getKey();
            EmojiInfo info = entry.getValue();
            if (alias == null || alias.isEmpty() || info == null || info.getUrl() == null
                    || !EmojiManager.isEmojiCached(info.getUrl())) {
                continue;
            }
            int start = text.indexOf(alias);
            if (start < 0) {
                continue;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(EmojiManager.getEmojiCachePath(info.getUrl()));
            if (bitmap == null) {
                continue;
            }
            // Each occurrence gets its own drawable over one shared decoded bitmap. The search
            // resumes after the match, so overlapping repeats are not marked.
            while (start >= 0) {
                BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
                // Width keeps the bitmap's aspect at the fixed height: with size 60px a 120x60
                // bitmap is 120 wide. A zero height falls back to a square.
                int width = bitmap.getHeight() > 0 ? size * bitmap.getWidth() / bitmap.getHeight() : size;
                drawable.setBounds(0, 0, width, size);
                builder.setSpan(new ImageSpan(drawable), start, start + alias.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = text.indexOf(alias, start + alias.length());
            }
        }
        return builder;
    }
}
