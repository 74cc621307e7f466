package com.alsania.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * Rounded rectangles with a fill and a stroke, and two-colour gradients, from "#RRGGBB" or
 * "#AARRGGBB" strings. Where the radius or stroke is a float or named in dp it is converted; the
 * "Stroked" forms take pixels.
 */
public class ShapeUtil {

    private static GradientDrawable shape(float radiusPx, String fill, String stroke, int strokePx) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.RECTANGLE);
        d.setCornerRadius(radiusPx);
        d.setColor(ColorUtils.parseColor(fill));
        if (strokePx > 0) {
            d.setStroke(strokePx, ColorUtils.parseColor(stroke));
        }
        return d;
    }

    /** radius and stroke width in dp. */
    public static Drawable createStrokeDrawable(float radiusDp, String fill, String stroke, float strokeDp) {
        return shape(DensityUtils.dp2px(radiusDp), fill, stroke, Math.max(1, DensityUtils.dp2px(strokeDp)));
    }

    public static Drawable createStrokeRoundDrawable(int radiusDp, String fill, String stroke, int strokeDp) {
        return shape(DensityUtils.dp2px(radiusDp), fill, stroke, Math.max(1, DensityUtils.dp2px(strokeDp)));
    }

    public static Drawable createRoundRectDrawable(int radiusDp, String fill, String stroke, float strokeDp) {
        return shape(DensityUtils.dp2px(radiusDp), fill, stroke, Math.max(1, DensityUtils.dp2px(strokeDp)));
    }

    /** radius in pixels (a view's size gives a circle), stroke in dp. */
    public static Drawable createStrokedDrawable(int radiusPx, String fill, String stroke, float strokeDp) {
        return shape(radiusPx, fill, stroke, Math.max(1, DensityUtils.dp2px(strokeDp)));
    }

    /** radius and stroke in pixels. */
    public static Drawable createStrokedRoundedDrawable(int radiusPx, String fill, String stroke, int strokePx) {
        return shape(radiusPx, fill, stroke, strokePx);
    }

    /** Left-to-right gradient from startColor to endColor. */
    public static Drawable createGradientDrawable(String startColor, String endColor) {
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{ColorUtils.parseColor(startColor), ColorUtils.parseColor(endColor)});
    }
}
