/*
 * Null-or-empty check for strings.
 */
package com.taltatec.util;

public class StringUtils2 {

    //判断字符串是否为空
    public static boolean isEmpty(String str){
        // Null counts as empty, but a string of spaces does not.
        return str == null || str.length() <= 0;
    }
}
