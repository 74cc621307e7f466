/*
 * Keeps the emoji-parsed form of chat texts in a 200-entry LRU keyed by the raw text. preload
 * parses only on a miss, while cache always re-parses and replaces the entry; all three methods
 * ignore null.
 */
package com.alsania.ui.chat;

import android.util.LruCache;

import com.alsania.utils.EmojiParser;

public class ChatCache {
    private static final LruCache<String, CharSequence> cache = new LruCache<>(200);

    public static void cache(String content) {
        if (content != null) {
            cache.put(content, EmojiParser.getInstance().parse(content));
        }
    }

    public static void preload(String content) {
        if (content != null && cache.get(content) == null) {
            cache(content);
        }
    }

    public static void remove(String content) {
        if (content != null) {
            cache.remove(content);
        }
    }
}
