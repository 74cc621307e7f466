package com.alsania.utils;

/**
 * Shortening of nicknames for narrow rows.
 */
public class StringUtils2 {

    /** At most maxLength characters; longer text is cut and ends with "...". Null gives "". */
    public static String truncate(String text, int maxLength) {
        if (text == null) {
            return "";
        }
        if (text.codePointCount(0, text.length()) <= maxLength) {
            return text;
        }
        return text.substring(0, text.offsetByCodePoints(0, maxLength)) + "...";
    }

    public static String ellipsize(String text, int maxLength) {
        return truncate(text, maxLength);
    }
}
