/*
 * Stand-in for the JSON helper of the maker's com.enmoli core library (not served): JSON text to
 * objects and back, done with fastjson (served). Only the members the app calls.
 */
package com.enmoli.core.util;

import com.alibaba.fastjson.JSON;

public class JsonUtil {
    public static String toJson(Object value) {
        return JSON.toJSONString(value);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return JSON.parseObject(json, type);
    }
}
