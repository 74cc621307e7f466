/*
 * Builds PaintDrawable backgrounds with a solid colour and rounded corners; the string variants
 * parse the colour with ColorUtils, so an empty or unparsable string gives white.
 */
package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;

public class DrawableUtils {

    public static Drawable createRoundedDrawable(int color, int cornerRadius) {
        PaintDrawable drawable = new PaintDrawable(color);
        drawable.setCornerRadius(cornerRadius);
        return drawable;
    }

    /**
     * 创建圆角背景
     *
     * @param colorStr 颜色值例如:#FF00FF
     */
    public static Drawable createRoundedColorDrawable(String colorStr, float cornerRadiusDp) {
        int color = ColorUtils.parseColor(colorStr);
        // Only this variant converts the radius from dp; createColorDrawable passes its radius
        // straight through as pixels.
        int cornerRadiusPx = DensityUtils.dp2px(cornerRadiusDp);
        return createRoundedDrawable(color, cornerRadiusPx);
    }


    /**
     * 创建纯色背景
     *
     * @param colorStr 颜色值例如:#FF00FF
     */
    public static Drawable createColorDrawable(String colorStr, int cornerRadius) {
        int color = ColorUtils.parseColor(colorStr);
        return createRoundedDrawable(color, cornerRadius);
    }


}
