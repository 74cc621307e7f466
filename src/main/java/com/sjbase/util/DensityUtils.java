/*
 * dp uses the density of the context from AppContextHolder, while sp needs a context from the
 * caller. Both round to nearest by adding 0.5 before truncating.
 */
package com.sjbase.util;

import android.content.Context;
import android.util.TypedValue;

import com.sjbase.AppContextHolder;

/** dp and sp to pixels, at the application's screen density. */
public class DensityUtils {

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPx(float dp) {
        float density = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        // For example, 2.5 dp at density 3 is 7.5, plus 0.5 is 8.0, which truncates to 8.
        return (int) (dp * density + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
