/*
 * Reads the system display metrics; dp2px rounds dp times density, so 10 dp at density 2.75 gives
 * 28.
 */
package util;

import android.content.res.Resources;

public class ScreenUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
