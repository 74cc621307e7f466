/*
 * Every conversion goes through dpToPixels or spToPixels, using metrics from the given Context or
 * the system metrics when none is given. The many public names are aliases of these two formulas.
 * dp uses density and sp uses scaledDensity, so sp sizes follow the user's font scale.
 */
package com.alsania.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp/sp to pixel conversions. The forms without a Context use the system display metrics, which
 * give the same density as the app's resources.
 */
public class DensityUtils {

    private static DisplayMetrics metrics(Context context) {
        if (context != null) {
            return context.getResources().getDisplayMetrics();
        }
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Rounds half up, so 0.5 px and more becomes a pixel. */
    private static int dpToPixels(DisplayMetrics dm, float dp) {
        // Example: 10 dp at density 2.75 is 27.5 + 0.5 = 28.0, cast to 28. At density 1.5 it is
        // 15.0 + 0.5 = 15.5, cast to 15. The cast truncates toward zero, so a negative -1.2 px
        // becomes -0.7 and then 0.
        return (int) (dp * dm.density + 0.5f);
    }

    private static int spToPixels(DisplayMetrics dm, float sp) {
        // Example: 14 sp at scaledDensity 3.0 (density 2.5 times font scale 1.2) is 42.0 + 0.5 =
        // 42.5, cast to 42.
        return (int) (sp * dm.scaledDensity + 0.5f);
    }

    public static int dp2px(float dp) { return dpToPixels(metrics(null), dp); }
    /**
     * The int overloads widen to float, so they round exactly like the float forms.
     */
    public static int dp2px(int dp) { return dpToPixels(metrics(null), dp); }
    public static int dp2px(Context context, float dp) { return dpToPixels(metrics(context), dp); }
    public static int dp2px(Context context, int dp) { return dpToPixels(metrics(context), dp); }
    public static int dp2pxWithoutContext(float dp) { return dpToPixels(metrics(null), dp); }
    public static int dpToPx(float dp) { return dpToPixels(metrics(null), dp); }
    public static int dpToPx(int dp) { return dpToPixels(metrics(null), dp); }
    public static int dpToPx(Context context, float dp) { return dpToPixels(metrics(context), dp); }
    public static int dpToPx(Context context, int dp) { return dpToPixels(metrics(context), dp); }
    public static int dp(float dp) { return dpToPixels(metrics(null), dp); }
    public static int toPx(float dp) { return dpToPixels(metrics(null), dp); }
    public static int dip2px(float dp) { return dpToPixels(metrics(null), dp); }
    public static int dip2px(int dp) { return dpToPixels(metrics(null), dp); }
    public static int dip2px(Context context, float dp) { return dpToPixels(metrics(context), dp); }
    public static int dip2px(Context context, int dp) { return dpToPixels(metrics(context), dp); }
    public static int dipToPx(float dp) { return dpToPixels(metrics(null), dp); }
    public static int dipToPx(Context context, float dp) { return dpToPixels(metrics(context), dp); }
    public static int dipToPx(Context context, int dp) { return dpToPixels(metrics(context), dp); }

    public static int sp2px(float sp) { return spToPixels(metrics(null), sp); }
    public static int spToPx(float sp) { return spToPixels(metrics(null), sp); }
    public static int spToPx(Context context, float sp) { return spToPixels(metrics(context), sp); }

    /** A text size given in sp, in pixels. */
    public static int getPixelSize(Context context, int sp) { return spToPixels(metrics(context), sp); }

    /**
     * Raw pixel counts from the same metrics, with no rounding applied.
     */
    public static int getScreenWidth(Context context) { return metrics(context).widthPixels; }
    public static int getScreenHeight(Context context) { return metrics(context).heightPixels; }
}
