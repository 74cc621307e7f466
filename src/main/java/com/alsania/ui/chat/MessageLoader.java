/*
 * Finds the emoji images a chat text names and downloads them off the main thread, then reports
 * back on the main thread.
 */
package com.alsania.ui.chat;

import android.os.Handler;
import android.os.Looper;

import com.dalvatia.emoji.model.EmojiInfo;
import com.dalvatia.emoji.EmojiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageLoader {

    public interface LoadCallback {
        void onLoaded();
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean containsEmotion(String content) {
        return !emojiUrlsIn(content).isEmpty();
    }

    public static void load(String content, final LoadCallback callback) {
        // The url list is built on the calling thread. Each call starts a new thread, which
        // downloads the images one after another and posts the callback to the main looper only
        // after all downloads return.
        final List<String> urls = emojiUrlsIn(content);
        new Thread(() -> {
            for (String url : urls) {
                EmojiManager.downloadEmoji(url);
            }
            if (callback != null) {
                mainHandler.post(callback::onLoaded);
            }
        }).start();
    }

    private static List<String> emojiUrlsIn(String content) {
        List<String> urls = new ArrayList<>();
        // Texts without '[' skip the alias scan. Otherwise each alias found in the text adds its
        // url once, so a text repeating one alias yields one url.
        if (content == null || content.indexOf('[') < 0) {
            return urls;
        }
        for (Map.Entry<String, EmojiInfo> entry : EmojiManager.emojiByAlias.entrySet()) {
            EmojiInfo info = entry.getValue();
            if (entry.getKey() != null && !entry.getKey().isEmpty() && info != null && info.getUrl() != null
                    && content.contains(entry.getKey())) {
                urls.add(info.getUrl());
            }
        }
        return urls;
    }
}
