/*
 * Turns a list of resolved message fragments into one styled SpannableStringBuilder. For each
 * fragment it appends an image, a level badge, a dot marker, a generated image or colored text, in
 * list order. The branch is chosen from the fragment's type, the "name" key of its style map and
 * its value; RichTextSpans does the appending and BadgeBitmaps draws the bitmaps. Wherever a
 * fragment carries a url, the link listener is attached through a clickable span. Fragments with
 * no style or an empty value add nothing.
 */
package com.jalmeza.render;

import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.enmoli.themeservice.api.resolver.ResolvedMessage;
import com.sjbase.AppContextHolder;
import com.taltatec.util.StringUtils2;
import com.dalvatia.bitmap.BadgeBitmaps;
import com.dalvatia.bitmap.ClickableTextSpan;
import com.dalvatia.bitmap.DrawableImageSpan;
import com.dalvatia.bitmap.RichTextSpans;
import com.dalvatia.emoji.EmojiSpanBuilder;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRenderer {

    /**
     * Static and synchronized, so concurrent callers render one at a time on the class lock. Each
     * call fills its own builder and returns it, empty when no fragment qualifies.
     */
    public static synchronized SpannableStringBuilder buildSpannable(List<ResolvedMessage.Fragment> fragments,
            ClickableTextSpan.OnLinkClickListener linkClickListener) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");
        for (int i = 0;i < fragments.size();i++) {
            ResolvedMessage.Fragment fragment = fragments.get(i);
            if (fragment.getStyle() == null) continue;
            HashMap<String, Object> style = (HashMap<String, Object>) fragment.getStyle();
            String value = (String) fragment.getValue();
            // The value is cast to String, so every fragment the loop reaches must hold a String
            // or null as its value.
            if (TextUtils.isEmpty(value) || style == null) continue;

            String url = (String) fragment.getUrl();
            String styleName = (String) style.get("name");
            if ("Image".equals(fragment.getType().name())) {
                // A failed image append skips the fragment entirely, so neither the link span nor
                // the trailing placeholder is added.
                if (RichTextSpans.appendImage(builder, value, style, url)) {
                    if (!StringUtils2.isEmpty(url)) {
                        // Passes null text and a length of 1 together with the url.
                        RichTextSpans.appendClickableSpan(builder, null, url, 1, linkClickListener);
                    }
                    RichTextSpans.appendPlaceholder(builder);
                } else {
                    continue;
                }
            } else if ("armyStyle".equals(styleName)) {
                try {
                    int badgeLevelHeight;
                    // A badge uses the style's "height" when that key is present, and 14
                    // otherwise; createLevelBadge converts it to pixels.
                    if (style.containsKey("height")) {
                        badgeLevelHeight = (Integer) style.get("height");
                    } else {
                        badgeLevelHeight = 14;
                    }

                    // The badge value must be a JSON object; a malformed one is logged and the
                    // fragment adds nothing. Missing keys read as "" from optString and 0 from
                    // optInt.
                    JSONObject jsonObject = new JSONObject(value);
                    String army_name = jsonObject.optString("armyName");
                    String army_before_icon = jsonObject.optString("badgUrl");
                    String army_title_icon = jsonObject.optString("armyTitleUrl");
                    int armyLevel = jsonObject.optInt("armyLevel");
                    Bitmap bitmap = BadgeBitmaps.createLevelBadge(
                            AppContextHolder.getAppContext(), army_name, army_before_icon, army_title_icon,
                            armyLevel, badgeLevelHeight);
                    if (bitmap != null) {
                        RichTextSpans.appendImageSpan(builder,
                                new DrawableImageSpan(AppContextHolder.getAppContext(), bitmap));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (value.equals("systeminfo_flag")) {
                Bitmap bitmap = BadgeBitmaps.createDotBitmap();
                if (bitmap != null) {
                    RichTextSpans.appendImageSpan(builder,
                            new DrawableImageSpan(AppContextHolder.getAppContext(), bitmap));
                }
            } else {
                // Text defaults to white at size 13 unless the style sets fontColor or fontSize.
                String fontColor = "#ffffff";
                if (style.containsKey("fontColor")) {
                    fontColor = (String) style.get("fontColor");
                }
                int currentFontSize = 13;
                if (style.containsKey("fontSize")) {
                    currentFontSize = (int) style.get("fontSize");
                }
                if ("luckyNumberStyle".equals(styleName)) {
                    // A successful generated image falls through to the placeholder below; a
                    // failed one adds nothing for this fragment.
                    if (!RichTextSpans.appendGeneratedImage(builder, value, fontColor,
                            (Integer) style.get("height"))) {
                        continue;
                    }
                } else if (EmojiSpanBuilder.containsEmoji(value)) {
                    // Emoji text ends the fragment here, so no placeholder follows it even when an
                    // image comes next.
                    RichTextSpans.appendColoredEmojiText(value, builder, fontColor, currentFontSize);
                    continue;
                } else {
                    if (!StringUtils2.isEmpty(url)) {
                        // Profile links show at most 10 characters: a 14-character name becomes
                        // its first 10 plus "...", 13 characters in all, and that shortened length
                        // is what the clickable span receives.
                        if (url.startsWith("showself://user/")) {
                            int content_length = 10;
                            if (value.length() > content_length) {
                                value = value.substring(0, content_length) + "...";
                            }
                        }
                        RichTextSpans.appendStyledText(builder, value, currentFontSize, fontColor);
                        RichTextSpans.appendClickableSpan(builder, value, url, value.length(), linkClickListener);
                    } else {
                        RichTextSpans.appendStyledText(builder, value, currentFontSize, fontColor);
                    }

                    // Plain text gets a trailing placeholder only when a next fragment exists and
                    // is an Image. At the last index, or before a non-image fragment, the loop
                    // continues without one.
                    if (fragments.size() <= i + 1 || !"Image".equals(fragments.get(i + 1).getType().name())) {
                        continue;
                    }
                }
                RichTextSpans.appendPlaceholder(builder);
            }
        }
        return builder;
    }
}
