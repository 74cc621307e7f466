/*
 * Static helpers that build rich text into a SpannableStringBuilder by appending content and
 * spanning it. Image helpers append one character and cover it with an image span: an animated
 * GifEmojiDrawable for .gif paths, otherwise a scaled bitmap. Styled text gets color and dp-size
 * spans, and emoji text is handed to EmojiSpanBuilder. Placeholder spans share one lazily created
 * bitmap.
 */
package com.dalvatia.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.sjbase.AppContextHolder;
import com.sjbase.util.BitmapUtils;
import com.sjbase.util.DensityUtils;
import com.dalvatia.emoji.EmojiSpanBuilder;

import java.util.HashMap;

public class RichTextSpans  {

    public static void appendClickableSpan(SpannableStringBuilder spannableString, String displayText, String linkValue, int length, ClickableTextSpan.OnLinkClickListener listener) {
        ClickableTextSpan clickableTextSpan = new ClickableTextSpan(displayText, linkValue, listener);
        // Covers the last length characters already in the builder, so the text must be appended
        // first. A length larger than the builder gives a negative start, which setSpan rejects
        // with an exception.
        spannableString.setSpan(clickableTextSpan, spannableString.length() - length, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }



    public static void appendImageSpan(SpannableStringBuilder spannableString, ImageSpan imageSpan) {
        // The appended character is replaced on screen by the image span, which covers exactly
        // that one character.
        spannableString.append("1");
        spannableString.setSpan(imageSpan, spannableString.length() - 1,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    // Span占据一个字的空间
    public static void appendPlaceholder(SpannableStringBuilder spannableString) {
        // The space is drawn as a 4dp wide, 1px high bitmap shared by all placeholder spans.
        spannableString.append(" ");
        spannableString.setSpan(getPlaceholderSpan(), spannableString.length() - 1,
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void appendColoredEmojiText(String foundString, SpannableStringBuilder string, String textColor, int textSize) {
        // Emoji codes become GIF spans, and the surrounding text gets color and size spans.
        EmojiSpanBuilder.appendEmojiText(foundString, string, textColor, textSize);
    }


    public static boolean appendImage(SpannableStringBuilder spannableString, String imgPath, HashMap<String, Object> styleInfo, String showText) {
        // Width and height fall back to 33 and 14 dp when absent. The (int) cast needs Integer
        // values; any other number type throws ClassCastException.
        int width = 0;
        if (styleInfo.containsKey("width")) {
            width = (int) styleInfo.get("width");
        } else {
            width = 33;
        }

        int height = 0;
        if (styleInfo.containsKey("height")) {
            height = (int) styleInfo.get("height");
        } else {
            height = 14;
        }

        // On failure in the GIF branch, for example an unreadable file, the exception is printed
        // and the method falls through to return false.
        if (imgPath.endsWith(".gif")) {
            try {
                GifEmojiDrawable gifDrawable = new GifEmojiDrawable(imgPath);
                gifDrawable.setBounds(0, 0, com.sjbase.util.DensityUtils.dp2px(width), com.sjbase.util.DensityUtils.dp2px(height));
                CenteredImageSpan imageSpan = new CenteredImageSpan(gifDrawable);
                RichTextSpans.appendImageSpan(spannableString, imageSpan);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Bitmap bitmap = null;
            String name = (String) styleInfo.get("name");
            // Names starting with plateStyle get a bitmap drawn by BadgeBitmaps with showText and
            // fontColor. Any other name is decoded from the file as is.
            if (name.startsWith("plateStyle")) { // 贴牌Style,自绘处理
                String fontColor = (String) styleInfo.get("fontColor");
                // An empty path leaves bitmap null, so nothing is appended and the method returns
                // false.
                if (!TextUtils.isEmpty(imgPath)) {
                    bitmap = BadgeBitmaps.createLabeledImage(showText, imgPath, width, height, fontColor);
                }
            } else { // 普通Style,按图片处理
                bitmap = BitmapFactory.decodeFile(imgPath);
            }
            if (null != bitmap) {   // 设置Image的Span
                // Both bitmap sources are scaled to the same dp-converted size before wrapping, so
                // the span shows the requested size whatever the source size.
                bitmap = BitmapUtils.scale(bitmap, com.sjbase.util.DensityUtils.dp2px(width), com.sjbase.util.DensityUtils.dp2px(height));
                DrawableImageSpan imageSpan = new DrawableImageSpan(AppContextHolder.getApplication(), bitmap);
                RichTextSpans.appendImageSpan(spannableString, imageSpan);
                return true;
            }
        }
        return false;
    }



    public static boolean appendGeneratedImage(SpannableStringBuilder spannableString, String displayName, String bgColor, int imgWidth) {
        // Badge Style
        if(Long.parseLong(displayName) > 0){
            Bitmap bitmap = BadgeBitmaps.createTagBitmap(displayName, imgWidth, bgColor);
            if (null != bitmap) {
                DrawableImageSpan imageSpan = new DrawableImageSpan(AppContextHolder.getApplication(), bitmap);
                appendImageSpan(spannableString, imageSpan);
                return true;
            }
        }
        return false;
    }


    public static boolean appendStyledText(SpannableStringBuilder spannableString, String foundString, int textSize, String textColor) {
        // textColor must be in a form Color.parseColor accepts, or it throws after the text has
        // already been appended. The method otherwise always returns true.
        spannableString.append(foundString);
        // set color span
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
        spannableString.setSpan(colorSpan,
                spannableString.length() - foundString.length(),
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // set size span
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
        // AbsoluteSizeSpan with dip true reads textSize as dp. Both spans cover exactly the text
        // just appended.
        spannableString.setSpan(sizeSpan,
                spannableString.length() - foundString.length(),
                spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }

    /**
     * Holder idiom: the bitmap is created once, by class initialization, on the first
     * getPlaceholderSpan call.
     */
    private static class PlaceholderHolder {
        private static final Bitmap placeholderBitmap = Bitmap.createBitmap(DensityUtils.dp2px(4), 1, Bitmap.Config.RGB_565);
    }

    private static ImageSpan getPlaceholderSpan() {
        // Each call makes a new span, but all of them share the one bitmap.
        return new ImageSpan(PlaceholderHolder.placeholderBitmap);
    }
}
