package com.alsania.ui.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ChatCache {

    private static final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

    public static void cache(String key) {
        if (key != null) {
            keys.add(key);
        }
    }

    public static void preload(String key) {
        cache(key);
    }

    public static void remove(String key) {
        if (key != null) {
            keys.remove(key);
        }
    }
}
