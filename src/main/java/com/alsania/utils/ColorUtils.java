/*
 * Colour helpers: blendColor mixes two colours channel by channel, and the parse methods turn a
 * string into a colour int, giving the default when the string is null, empty or rejected by
 * Color.parseColor.
 */
package com.alsania.utils;

import android.graphics.Color;
import android.text.TextUtils;

public class ColorUtils {

    /**
     * Each channel moves linearly from color1 toward color2 and the cast truncates, so red 0 and
     * 200 at ratio 0.25 give 50. Alpha is dropped, so the result is opaque.
     */
    public static int blendColor(int color1, int color2, float ratio)
    {
        int r = (int) (Color.red(color1) + ratio * (Color.red(color2) - Color.red(color1)));
        int g = (int) (Color.green(color1) + ratio * (Color.green(color2) - Color.green(color1)));
        int b = (int) (Color.blue(color1) + ratio * (Color.blue(color2) - Color.blue(color1)));
        return Color.rgb(r, g, b);
    }

    /**
     * 解析颜色字符串为整数颜色值
     */
    public static int parseColor(String colorStr) {
        return parseColorOrDefault(colorStr, Color.WHITE);
    }

    /**
     * 解析颜色字符串,失败返回指定默认颜色值
     */
    public static int parseColorOrDefault(String colorStr,int defaultColor){
        if(!TextUtils.isEmpty(colorStr)){
            int color = defaultColor;
            try {
                color = Color.parseColor(colorStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return color;
        }
        return defaultColor;
    }
}
