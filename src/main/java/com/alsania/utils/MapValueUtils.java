/*
 * Reads typed values from a HashMap with fallbacks: a null map or an empty key gives no value,
 * getInt converts any Number or numeric string, and the string getters return the default unless
 * the value is a String.
 */
package com.alsania.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MapValueUtils {
    private static Object getValue(HashMap<?, ?> map, String key) {
        if (map != null && !TextUtils.isEmpty(key)) {
            return map.get(key);
        }
        return null;
    }

    public static int getInt(HashMap<?, ?> map, String key, int defaultValue) {
        int value = defaultValue;
        Object oValue = getValue(map, key);
        if (oValue != null) {
            if (oValue instanceof Integer) {
                value = (int) oValue;
            } else if (oValue instanceof Number) {
                value = ((Number) oValue).intValue();
            } else if (oValue instanceof String) {
                try {
                    // Parsed as a double and then truncated, so "3.9" gives 3; text such as "abc"
                    // keeps the default.
                    value = (int) Double.parseDouble((String) oValue);
                } catch (NumberFormatException e) {
                    // 无法解析时使用默认值
                }
            }
        }
        return value;
    }

    public static String getString(HashMap<?, ?> map, String key) {
        return getStringOrDefault(map, key, "");
    }

    public static String getStringOrDefault(HashMap<?, ?> map, String key, String defaultValue) {
        String value = defaultValue;
        Object oValue = getValue(map, key);
        // Values that are not strings, such as Integer 5, give the default instead of "5".
        if (oValue != null && oValue instanceof String) {
            value = (String) oValue;
        }
        return value;
    }
}
