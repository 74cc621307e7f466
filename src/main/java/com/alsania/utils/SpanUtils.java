/*
 * Adds styled runs to a SpannableStringBuilder and returns the same builder, so calls can be
 * chained. appendColorText and appendText just forward to appendColoredText. appendColoredText
 * reads colour resources through the app instance, while buildColorText takes ready ARGB ints.
 * Each span covers only its own appended range with SPAN_EXCLUSIVE_EXCLUSIVE, so text appended
 * later does not take on its style.
 */
package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;

import com.alsania.ui.ShowSelfApp;

/**
 * Builds styled text piece by piece: coloured text at a size in sp, and inline pictures sized in
 * dp.
 */
public class SpanUtils {

    /** Appends text in the colour resource colorRes at sizeSp. */
    public static SpannableStringBuilder appendColoredText(SpannableStringBuilder builder, String text, int colorRes, int sizeSp) {
        // Null or empty text leaves the builder unchanged and adds no spans.
        if (text == null || text.isEmpty()) {
            return builder;
        }
        // The length before and after the append bounds the span. For example, appending "Bob" to
        // "Hi " styles the range 3..6.
        int start = builder.length();
        builder.append(text);
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(ShowSelfApp.getInstance().getResources().getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Converting from sp follows the user's font scale: 14sp at a scaled density of 2 gives
        // 28px.
        int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, ShowSelfApp.getInstance().getResources().getDisplayMetrics()));
        builder.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder appendColorText(SpannableStringBuilder builder, String text, int colorRes, int sizeSp) {
        return appendColoredText(builder, text, colorRes, sizeSp);
    }

    public static SpannableStringBuilder appendText(SpannableStringBuilder builder, String text, int colorRes, int sizeSp) {
        return appendColoredText(builder, text, colorRes, sizeSp);
    }

    /** Appends the drawable as one inline picture of widthDp x heightDp. */
    public static SpannableStringBuilder appendDrawable(SpannableStringBuilder builder, Drawable drawable, int widthDp, int heightDp) {
        if (drawable == null) {
            return builder;
        }
        // ImageSpan draws the drawable at its bounds, so they must be set in pixels before it is
        // added.
        drawable.setBounds(0, 0, DensityUtils.dp2px(widthDp), DensityUtils.dp2px(heightDp));
        int start = builder.length();
        // The single space is the character that the picture replaces.
        builder.append(" ");
        builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /** first in firstColor followed by second in secondColor (colours as ARGB values). */
    public static SpannableString buildColorText(String first, int firstColor, String second, int secondColor) {
        // Null becomes "", so the concatenation never contains "null" and the span offsets stay
        // within the text. For "Lv" and "5", the spans are 0..2 and 2..3.
        String a = first == null ? "" : first;
        String b = second == null ? "" : second;
        SpannableString s = new SpannableString(a + b);
        s.setSpan(new ForegroundColorSpan(firstColor), 0, a.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new ForegroundColorSpan(secondColor), a.length(), a.length() + b.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }
}
