/*
 * Caches the default display's width in pixels in a static field, which reads 0 until
 * initScreenWidth has run with an Activity.
 */
package com.alsania.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {
    //屏幕宽度
    public static int screenWidth;

    /**
     * description：初始化屏幕宽度
     */
    public static void initScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay()
                .getMetrics(dm);
        screenWidth = dm.widthPixels;
    }
}
