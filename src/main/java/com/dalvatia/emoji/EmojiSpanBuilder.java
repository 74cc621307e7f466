/*
 * Turns text containing emoji codes into spanned text with GIF images. compilePattern builds,
 * once, a regex that alternates every alias in EmojiManager.emojiByAlias, and only containsEmoji
 * triggers it. appendEmojiText uses that pattern if it exists: it downloads each matched emoji's
 * image into the cache, covers the code with an image span, and gives the text between codes color
 * and size spans.
 */
package com.dalvatia.emoji;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.sjbase.util.DensityUtils;
import com.dalvatia.bitmap.DrawableImageSpan;
import com.dalvatia.bitmap.GifEmojiDrawable;
import com.dalvatia.emoji.model.EmojiInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description: 表情符号替换类
 */

public class EmojiSpanBuilder {

    /**
     * Built only while null, so aliases loaded after the first build are not matched.
     */
    protected static Pattern emojiPattern;

    protected static void compilePattern() {
        if (emojiPattern == null && EmojiManager.emojiByAlias.size() > 0) {
            StringBuilder patternString = new StringBuilder((EmojiManager.emojiByAlias.size() * 3));
            patternString.append('(');

            for (final String s : EmojiManager.emojiByAlias.keySet()) {
                // Pattern.quote makes each alias literal, so backslashes or regex characters in
                // codes match as plain text.
                patternString.append(Pattern.quote(s));
                patternString.append('|');
            }
            // Swaps the trailing '|' for ')'; e.g. aliases a and b give (\Qa\E|\Qb\E).
            // Alternatives are tried in map order, so when two codes overlap at one position, the
            // earlier alias wins.
            patternString.replace(patternString.length() - 1, patternString.length(), ")");
            emojiPattern = Pattern.compile(patternString.toString());
        }
    }


    public static boolean containsEmoji(CharSequence string) {
        if (string != null && !string.toString().equals("")) {
            compilePattern();
            if (emojiPattern != null && emojiPattern.matcher(string).find()) {
                return true;
            }
        }
        return false;
    }


    public static void appendEmojiText(String foundString, SpannableStringBuilder string, String textColor, int textSize) {
        try {
            if (!TextUtils.isEmpty(foundString)) {
                // The color is parsed before anything is appended, so an invalid color is caught
                // below and nothing is appended.
                int defaultTextColor = Color.parseColor(textColor);
                SpannableStringBuilder formatFoundString = new SpannableStringBuilder(foundString);
                // Without a compiled pattern, because containsEmoji was never called or the alias
                // map was empty, the text is appended with no spans at all.
                if (emojiPattern != null) {
                    Matcher matcher = emojiPattern.matcher(foundString);
                    int index = 0;
                    while (matcher.find()) {
                        // Plain run between the end of the previous match and the start of this
                        // one.
                        if (matcher.start() > index) {
                            // set before string
                            formatFoundString.setSpan(new ForegroundColorSpan(defaultTextColor), index, matcher.start(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            formatFoundString.setSpan(new AbsoluteSizeSpan(textSize, true), index, matcher.start(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        String code = matcher.group();

                        // set emoji image
                        EmojiInfo emojiInfo = EmojiManager.emojiByAlias.get(code);
                        if (null == emojiInfo) {
                            // A code missing from the map stays as text. Because index is not
                            // advanced, the next plain run's spans cover it too.
                            continue;
                        }

                        String imageName = emojiInfo.getUrl();
                        // Downloads on the calling thread when not cached, then decodes from the
                        // cache path. If the file is absent, the constructor throws, the whole
                        // append is aborted and nothing is appended.
                        EmojiManager.downloadEmoji(imageName);
                        GifEmojiDrawable gifDrawable = new GifEmojiDrawable(EmojiManager.getEmojiCachePath(imageName));

                        int height = DensityUtils.dp2px(24);
                        // Height is fixed at 24 dp and width keeps the aspect ratio; e.g. a 60x40
                        // GIF at a height of 48 px gets width 72.
                        gifDrawable.setBounds(0, 0, (height * gifDrawable.getIntrinsicWidth()) / gifDrawable.getIntrinsicHeight(), height);
                        formatFoundString.setSpan(new DrawableImageSpan(gifDrawable), matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        index = matcher.end();
                    }

                    if (index < foundString.length()) {
                        // set after string
                        formatFoundString.setSpan(new ForegroundColorSpan(defaultTextColor), index, foundString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        formatFoundString.setSpan(new AbsoluteSizeSpan(textSize, true), index, foundString.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The formatted copy goes onto the end of the target builder with its spans.
                string.append(formatFoundString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
